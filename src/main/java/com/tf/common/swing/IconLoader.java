package com.tf.common.swing;

import com.tf.common.util.ImageUtil;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from class-path images, caching them by path; a strip image can be cut into
 * equally sized icons.
 */
public final class IconLoader {

	private static final Map<String, Icon> cache = new HashMap<String, Icon>();

	private IconLoader() {
	}

	/**
	 * Returns the icon at a class-path location (with or without a leading slash), or null when
	 * the image is missing.
	 */
	public static synchronized Icon getIcon(String path, Class<?> owner) {
		// The leading slash is removed so that "/a.png" and "a.png" share one cache entry.
		String key = path.startsWith("/") ? path.substring(1) : path;
		Icon icon = cache.get(key);
		if (icon == null) {
			// The cache key is the path alone, so the owner of the first load picks the class
			// loader for every later call. Missing images are not cached and are looked up again
			// each time.
			Image image = ImageUtil.loadImage(owner, key);
			if (image == null)
				return null;
			icon = new ImageIcon(image);
			cache.put(key, icon);
		}
		return icon;
	}

	/**
	 * Cuts a horizontal strip image into icons of the given size, left to right. An image narrower
	 * than two cells gives one icon. Returns an empty array when the image is missing.
	 */
	public static Icon[] getIcons(String path, Class<?> owner, int width, int height) {
		Icon strip = getIcon(path, owner);
		if (strip == null)
			return new Icon[0];
		// The cast holds because the cache only ever stores ImageIcons.
		Image image = ((ImageIcon) strip).getImage();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		// For example, a strip 85 px wide cut at width 16 gives 5 icons; the 5 spare columns are
		// dropped. A width of 0 or less gives the whole strip.
		int count = (width > 0) ? Math.max(1, w / width) : 1;
		if (count == 1)
			return new Icon[] { strip };
		Icon[] icons = new Icon[count];
		for (int i = 0; i < count; i++) {
			// Cells are never taller than the image.
			BufferedImage cell = new BufferedImage(width, Math.min(h, height), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = cell.createGraphics();
			// Drawing shifted left by i cells puts cell i at the origin; the rest is clipped.
			g.drawImage(image, -i * width, 0, null);
			g.dispose();
			icons[i] = new ImageIcon(cell);
		}
		return icons;
	}

	/**
	 * Same as {@link #getIcons(String, Class, int, int)}; the owner may be a Class or an object.
	 */
	public static Icon[] loadIcons(String path, Object owner, int width, int height) {
		// owner must not be null, as getClass is called on it.
		return getIcons(path, (owner instanceof Class) ? (Class<?>) owner : owner.getClass(), width, height);
	}
}
