package com.tf.common.util;

import com.tf.write.AppSettings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A settings file in ini format ({@code [section]} headers and {@code key=value} lines) whose one
 * section holds the application's settings. It is itself an {@link AppSettings}: the fields the
 * windows keep on it (the picture panel's visibility) are stored in its section too. Loading makes
 * it the store {@link AppSettings#load(Object)} and {@link AppSettings#save(Object)} work on.
 * Sections other than its own are kept as they are.
 */
public class IniSettings extends AppSettings {

	private final String path;

	private final String section;

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

	/**
	 * @param path
	 *            the file
	 * @param section
	 *            the section the settings are in
	 */
	public IniSettings(String path, String section) {
		this.path = path;
		this.section = section;
	}

	/** @return the file */
	public String getPath() {
		return path;
	}

	private Map<String, String> values() {
		// Reading a key creates the section when it is missing, so save writes at least an empty
		// header for it.
		return sections.computeIfAbsent(section, s -> new LinkedHashMap<>());
	}

	/**
	 * @param key
	 *            a key of the section
	 * @return its value, or null
	 */
	public String get(String key) {
		return values().get(key);
	}

	/**
	 * @param key
	 *            a key of the section
	 * @param value
	 *            its value; null removes the key
	 */
	public void put(String key, String value) {
		if (value == null)
			values().remove(key);
		else
			values().put(key, value.replace("\r", "").replace("\n", " "));
	}

	/**
	 * Reads the file (a missing or unreadable file gives empty settings) and makes these the
	 * settings store.
	 */
	public void load() {
		// Cleared first so a reload never keeps keys that are no longer in the file.
		sections.clear();
		File file = new File(path);
		if (file.isFile()) {
			try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Map<String, String> current = null;
				for (String line; (line = in.readLine()) != null;) {
					String t = line.trim();
					if (t.isEmpty() || t.startsWith(";") || t.startsWith("#"))
						continue;
					if (t.startsWith("[") && t.endsWith("]")) {
						// A repeated header reopens the same section; its later keys overwrite
						// earlier ones.
						current = sections.computeIfAbsent(t.substring(1, t.length() - 1).trim(), s -> new LinkedHashMap<>());
					} else if (current != null && t.indexOf('=') > 0) {
						int eq = t.indexOf('=');
						current.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
					}
				}
			} catch (IOException e) {
				// A read error discards everything read so far, so the settings start empty rather
				// than half loaded.
				sections.clear();
			}
		}
		// Runs after parsing so the fields take the file's values, and before this becomes the
		// store.
		readOwnFields(this);
		setStore(this);
	}

	/**
	 * Writes the settings to the file, creating its directory if needed.
	 */
	public void save() {
		// Copied into the section first so the file holds the fields' current values.
		writeOwnFields(this);
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		// The whole file is rewritten, other sections included, in read order; comments and blank
		// lines of the old file are not kept.
		try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, Map<String, String>> s : sections.entrySet()) {
				out.write("[" + s.getKey() + "]");
				out.newLine();
				for (Map.Entry<String, String> e : s.getValue().entrySet()) {
					out.write(e.getKey() + "=" + e.getValue());
					out.newLine();
				}
				out.newLine();
			}
		} catch (IOException e) {
			// Only reported on standard error; the caller is not told that saving failed.
			System.err.println("Cannot write settings " + path + ": " + e);
		}
	}
}
