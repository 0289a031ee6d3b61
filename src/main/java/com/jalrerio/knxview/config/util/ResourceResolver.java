package com.jalrerio.knxview.config.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the images a project refers to and names them; the project file
 * keeps each image under its name.
 */
public final class ResourceResolver {

	private final Map<String, Background> images = new LinkedHashMap<String, Background>();

	/** @return A new name for the image, under which it is kept */
	public String store(Background bg) {
		String name = "images/bg" + images.size() + ".png";
		images.put(name, bg);
		return name;
	}

	/** The images stored, by name, in order. */
	public Map<String, Background> getImages() {
		return Collections.unmodifiableMap(images);
	}
}
