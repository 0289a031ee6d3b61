package app.writer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.jalrerio.knxview.config.model.params.AbstractParameter;
import com.jalrerio.knxview.config.util.Background;
import com.jalrerio.knxview.config.util.ResourceResolver;

import app.configtree.ConfigNode;
import app.configtree.Project;
import json.JsonParser;
import settings.ProjectManager;

/**
 * Project files and copied nodes. A project file is one zip: the project as
 * JSON in project.json and each background image, as PNG, under the name the
 * JSON gives it.
 */
public final class ProjectFiles {

	private static final String PROJECT_ENTRY = "project.json";

	private final ZipFile zip;
	private final ZipEntry projectEntry;

	/**
	 * Opens a project file and checks its version, before any project is touched.
	 *
	 * @throws VersionException For a file of a later version
	 * @throws IOException For a file that is not a project
	 */
	public ProjectFiles(File file) throws IOException {
		zip = new ZipFile(file);
		projectEntry = zip.getEntry(PROJECT_ENTRY);
		try {
			if (projectEntry == null) {
				throw new IOException("Not a project file: " + file);
			}
			String version = JsonParser.parse(zip.getInputStream(projectEntry), true).getString("version");
			if (version == null) {
				throw new IOException("Not a project file: " + file);
			}
			if (Project.isLaterVersion(version)) {
				throw new VersionException("Later version " + version, version);
			}
		} catch (IOException | RuntimeException e) {
			zip.close();
			throw e instanceof IOException ? (IOException) e : new IOException("Not a project file: " + file, e);
		}
	}

	/** Reads the project into the manager's (new) project and gives the image parameters their images; closes the file. */
	public void read(ProjectManager manager) throws IOException {
		try (ZipFile in = zip) {
			ProjectReader reader = new ProjectReader(in.getInputStream(projectEntry), manager);
			reader.readProject(manager.getProjectModel().getRoot());
			for (Object o : reader.getBackgrounds().entrySet()) {
				Map.Entry<?, ?> image = (Map.Entry<?, ?>) o;
				ZipEntry entry = in.getEntry((String) image.getKey());
				if (entry == null) {
					throw new IOException("Image not found: " + image.getKey());
				}
				try (InputStream imageIn = in.getInputStream(entry)) {
					((AbstractParameter) image.getValue()).setValue(new Background(ImageIO.read(imageIn)));
				}
			}
		}
	}

	/** The project file of the tree: what is saved and what the device receives. */
	public static byte[] write(ConfigNode root, Project project) throws IOException {
		ResourceResolver resolver = new ResourceResolver();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(PROJECT_ENTRY));
			new ProjectWriter(new OutputStreamWriter(zip, StandardCharsets.UTF_8), resolver).writeProject(root, project);
			for (Map.Entry<String, Background> image : resolver.getImages().entrySet()) {
				zip.putNextEntry(new ZipEntry(image.getKey()));
				ImageIO.write(image.getValue().getImage(), "png", zip);
			}
		}
		return bytes.toByteArray();
	}

	/** A copied node as text. */
	public static String writeNode(ConfigNode node) throws IOException {
		StringWriter out = new StringWriter();
		new ProjectWriter(out, null).writeNode(node);
		return out.toString();
	}

	/** Reads a copied node into a node of its kind. */
	public static void readNode(String text, ProjectManager manager, ConfigNode node) throws IOException {
		new ProjectReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), manager).readNode(node);
	}
}
