package com.tf.write.resource;

/**
 * Start-up check of the application's resources: the string bundle and the action texts must both
 * be loadable before a window is built.
 */
public class ApplicationResource {

	private ApplicationResource() {
	}

	/**
	 * Loads the string and action resources.
	 *
	 * @return whether both could be loaded
	 */
	public static boolean init() {
		// If the strings cannot be loaded, the action texts are not tried.
		return StringResources.init() && WriteActionResource.init();
	}

	/** Same as {@link #init()}. */
	public static boolean initialize() {
		return init();
	}
}
