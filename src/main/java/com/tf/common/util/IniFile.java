package com.tf.common.util;

/**
 * The settings file of the standalone program ({@code jcomposer.ini} in the configuration
 * directory); an {@link IniSettings} under the name the frame uses.
 */
public class IniFile extends IniSettings {

	/**
	 * @param path
	 *            the file
	 * @param section
	 *            the section the settings are in
	 */
	public IniFile(String path, String section) {
		// Adds nothing to IniSettings; the file path and section are passed on unchanged.
		super(path, section);
	}
}
