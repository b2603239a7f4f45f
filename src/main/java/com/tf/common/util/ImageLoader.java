package com.tf.common.util;

import java.awt.Image;

/**
 * Image loading entry point for the applet; same lookup as {@link ImageUtil#loadImage}.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	public static Image load(Object owner, String path) {
		// owner may be a Class, any object, or null; see ImageUtil.getResource.
		return ImageUtil.loadImage(owner, path);
	}
}
