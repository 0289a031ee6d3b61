/*
 * Stand-in for the KNX visualisation server, for trying and testing the program's
 * device functions on this machine. It is not the device: it only answers the
 * install requests the program sends, keeps what is uploaded and advertises itself.
 *
 * - HTTP (JDK server) on 127.0.0.1 and the given port (0 picks a free one).
 * - GET /install/getFwInfo: the firmware info XML (product, platform, platformVariant, version, config).
 * - GET and multipart POST on /install/autoconfig[?keep=...] and /install/autofirmware:
 *   the uploaded file is saved in the folder as it arrived, and a line
 *   "received <path> keep=<letters> file=<saved name> bytes=<n>" is printed.
 * - Basic authentication with the given user and password (401 otherwise).
 * - mDNS (jmdns) advertisement of _http._tcp.local. on 127.0.0.1 with the TXT keys
 *   vendor=iddero, model, serial, ethaddr, firmware, runmode.
 *
 * Run: java -cp <jmdns and slf4j jars> stubs/StandInDevice.java PORT USER PASSWORD PRODUCT PLATFORM VARIANT VERSION CONFIG FOLDER
 * It prints "ready <port>" once it answers.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInDevice {

	public static void main(String[] args) throws Exception {
		final String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		final String info = "<fwinfo><product>" + args[3] + "</product><platform>" + args[4] + "</platform><platformVariant>"
				+ args[5] + "</platformVariant><version>" + args[6] + "</version><config>" + args[7] + "</config></fwinfo>";
		final Path folder = Files.createDirectories(Path.of(args[8]));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/install/", exchange -> {
			try {
				if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"install\"");
					reply(exchange, 401, "");
				} else if (exchange.getRequestURI().getPath().equals("/install/getFwInfo")) {
					reply(exchange, 200, info);
				} else if (exchange.getRequestMethod().equals("POST")) {
					receive(exchange, folder);
				} else {
					reply(exchange, 200, "");
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "");
			}
		});
		server.start();

		JmDNS mdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), "standin");
		mdns.registerService(ServiceInfo.create("_http._tcp.local.", "knxview-standin", server.getAddress().getPort(), 0, 0,
				Map.of("vendor", "iddero", "model", args[3], "serial", "0001", "ethaddr", "02:00:00:00:00:01",
						"firmware", args[6], "runmode", "normal")));
		System.out.println("ready " + server.getAddress().getPort());
	}

	/** Saves the one part of the multipart body; its name is the file name the program gave. */
	private static void receive(HttpExchange exchange, Path folder) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("\r\n\r\n");
		int end = text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), head);
		String headers = text.substring(0, head);
		int name = headers.indexOf("filename=\"") + 10;
		String file = Path.of(headers.substring(name, headers.indexOf('"', name))).getFileName().toString();
		byte[] data = java.util.Arrays.copyOfRange(body, head + 4, end);
		Files.write(folder.resolve(file), data);
		String query = exchange.getRequestURI().getQuery();
		String keep = query != null && query.startsWith("keep=") ? query.substring(5) : "-";
		Files.writeString(folder.resolve(file + ".keep"), keep);
		System.out.println("received " + exchange.getRequestURI().getPath() + " keep=" + keep + " file=" + file + " bytes=" + data.length);
		reply(exchange, 200, "");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}
}
