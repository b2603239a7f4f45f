package com.tf.common.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

/**
 * Loads images from the class path and places new windows in a cascade.
 */
public final class ImageUtil {

	/** Offset between cascaded windows, in pixels. */
	static final int CASCADE_STEP = 22;

	private ImageUtil() {
	}

	/**
	 * Finds a class-path resource. The path is taken from the class-path root, with or without a
	 * leading slash; the owner (a Class, or any object whose class is used) picks the class
	 * loader. Returns null when there is no such resource.
	 */
	public static URL getResource(Object owner, String path) {
		if (path == null)
			return null;
		// Removed because ClassLoader.getResource takes names without a leading slash.
		String name = path.startsWith("/") ? path.substring(1) : path;
		// A null owner uses this class's loader.
		Class<?> cls = (owner instanceof Class) ? (Class<?>) owner
				: (owner != null ? owner.getClass() : ImageUtil.class);
		ClassLoader loader = cls.getClassLoader();
		// Classes of the bootstrap loader have no class loader, so they go straight to the
		// fallback.
		URL url = (loader != null) ? loader.getResource(name) : null;
		// The fallback finds resources beside this class when the owner's loader does not.
		return (url != null) ? url : ImageUtil.class.getClassLoader().getResource(name);
	}

	/**
	 * Loads the image at a class-path location and waits until it is fully read; returns null
	 * when the resource is missing.
	 */
	public static Image loadImage(Object owner, String path) {
		URL url = getResource(owner, path);
		if (url == null)
			return null;
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		// ImageIcon waits for the image through a MediaTracker.
		return new javax.swing.ImageIcon(image).getImage();
	}

	/**
	 * Moves a window one cascade step right and down from the showing frame of the same class
	 * that is furthest down, wrapping back to the top left when it would leave the screen.
	 */
	public static void cascade(Window window) {
		Rectangle last = null;
		for (Frame frame : Frame.getFrames()) {
			// Only showing frames of exactly the same class count, never the window itself.
			if (frame != window && frame.isShowing() && frame.getClass() == window.getClass()) {
				Rectangle b = frame.getBounds();
				// The furthest down wins; on equal y, the furthest right.
				if (last == null || b.y > last.y || (b.y == last.y && b.x > last.x))
					last = b;
			}
		}
		// The first window of its class keeps its location.
		if (last == null)
			return;
		// Headless, a 1024 × 768 screen is assumed. Otherwise the bounds leave out task bars.
		Rectangle screen = GraphicsEnvironment.isHeadless() ? new Rectangle(0, 0, 1024, 768)
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int x = last.x + CASCADE_STEP;
		int y = last.y + CASCADE_STEP;
		// For example, an 800 × 600 window on 1024 × 768 cascades from (100,100) to (122,122),
		// (144,144) and (166,166); the next step would end at y = 788, so it wraps to the top
		// left.
		if (x + window.getWidth() > screen.x + screen.width || y + window.getHeight() > screen.y + screen.height) {
			x = screen.x;
			y = screen.y;
		}
		window.setLocation(x, y);
	}
}
