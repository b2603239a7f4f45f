package com.tf.common.awt;

import java.awt.Image;

/**
 * AWT image helper; loads through {@link com.tf.common.util.ImageUtil#loadImage}.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	public static Image getImage(String path, Class<?> owner) {
		// The loader takes its arguments in the other order: owner first, then path.
		return com.tf.common.util.ImageUtil.loadImage(owner, path);
	}
}
