/*
 * Tests TemplateLoader in two ways. The first test parses a small inline template and builds it,
 * then checks label lookup, nesting through in=, radio groups and reverse lookup of control names.
 * The second test scans the sources under editor/ui to map each template path to the files that
 * load it or look controls up in it. It parses every template, builds those whose control classes
 * all load, and collects each looked-up IDC_ id the template lacks and each cast the declared
 * control class cannot pass. It fails once, listing every problem.
 */
package com.tf.common.abs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.util.DialogResource;

import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/**
 * Tests the template format and the 86 dialog and panel templates against the sources that
 * look their controls up.
 */
class TemplateLoaderTest
{
	/**
	 * A relative path, so the tests must run with the project root as the working directory.
	 */
	private static final Path SRC = Paths.get("src/main/java");
	/**
	 * Captures quoted .ui resource paths under the dlg directory.
	 */
	private static final Pattern PATH = Pattern.compile("\"(com/tf/write/editor/ui/dlg/[\\w/]+\\.ui)\"");
	private static final Pattern CONST = Pattern.compile("(\\w+_PANEL_UI)\\s*=\\s*\"([^\"]+)\"");
	/**
	 * Matches a cast applied to getControl, findComponent or getComponent with a literal IDC_ id,
	 * for example (JList) this.getControl("IDC_LST"). Group 1 is the cast type and group 2 is the
	 * id.
	 */
	private static final Pattern CAST = Pattern.compile(
			"\\(\\s*(\\w+)\\s*\\)\\s*\\(?\\s*(?:this\\.|\\w+\\.)?(?:getControl|findComponent|getComponent)\\(\\s*\"(IDC_\\w+)\"\\s*\\)");
	/**
	 * Matches any call whose first argument is a literal IDC_ id. Group 1 is the method name,
	 * which is filtered at the lookup check.
	 */
	private static final Pattern LOOKUP = Pattern.compile("(\\w+)\\(\\s*\"(IDC_\\w+)\"\\s*[,)]");
	/** Classes that look controls up in another class's template. */
	private static final String[][] HELPERS = {
		{ "ColumnCountListener", "DlgInsertColumn.ui" }, { "TablePreviewPanel", "DlgInsertColumn.ui" },
		{ "TocController", "DlgIndexAndTables.ui" }, { "PagePositionPanel", "DlgInsertPageNumber.ui" } };

	@Test
	void labelsNestingAndGroups() throws IOException
	{
		// Header lines give the title, size and OK id. Each control line gives an id, a class, a
		// label that is a resource key or literal text, x y width height, and options such as in=,
		// group= and selected.
		String text = "title | IDS_T\nsize | 200 100\nok | IDC_OK\n"
				+ "IDC_SCP | JScrollPane | | 0 0 100 50\nIDC_LST | JList | | 0 0 0 0 | in=IDC_SCP\n"
				+ "IDC_A | JRadioButton | IDS_A | 0 60 50 20 | group=g selected\n"
				+ "IDC_B | JRadioButton | Plain text | 50 60 50 20 | group=g\n"
				+ "IDC_OK | JButton | OK | 100 60 50 20\n";
		TemplateLoader.Template t = TemplateLoader.parse(new StringReader(text), "test");
		assertEquals("IDC_OK", t.okId);
		// The bundle holds only IDS_A, so IDC_A's label is resolved to "Alpha" while "Plain text"
		// stays as written.
		DialogResource res = new DialogResource(new ListResourceBundle() {
			protected Object[][] getContents()
			{
				return new Object[][] { { "IDS_A", "Alpha" } };
			}
		});
		JPanel panel = new JPanel();
		Map<String, Component> controls = new LinkedHashMap<String, Component>();
		TemplateLoader.build(t, panel, res, controls);
		JScrollPane scroll = (JScrollPane) controls.get("IDC_SCP");
		// in=IDC_SCP makes the list the scroll pane's viewport view.
		assertSame(controls.get("IDC_LST"), scroll.getViewport().getView());
		JRadioButton a = (JRadioButton) controls.get("IDC_A");
		JRadioButton b = (JRadioButton) controls.get("IDC_B");
		assertEquals("Alpha", a.getText());
		assertEquals("Plain text", b.getText());
		assertTrue(a.isSelected());
		// Both buttons share group g, so selecting b deselects a.
		b.doClick();
		assertFalse(a.isSelected());
		assertEquals("IDC_LST", TemplateLoader.getControlName(controls.get("IDC_LST"), controls));
		// A component not in the map yields the empty string, not null.
		assertEquals("", TemplateLoader.getControlName(new JLabel(), controls));
	}

	@Test
	void everyTemplateLoadsWithTheControlsItsSourcesLookUp() throws IOException
	{
		Map<String, List<Path>> users = templateUsers();
		assertEquals(87, users.size());
		List<String> problems = new ArrayList<String>();
		int built = 0;
		int skipped = 0;
		for (Map.Entry<String, List<Path>> e : users.entrySet()) {
			TemplateLoader.Template t = TemplateLoader.parse(e.getKey());
			// A template naming a control class that cannot be loaded is only parsed, not built.
			// Its lookups and casts are still checked.
			if (t.controls.stream().allMatch(c -> exists(c.getClassName()))) {
				TemplateLoader.build(t, new JPanel(), new DialogResource(), new LinkedHashMap<String, Component>());
				built++;
			} else {
				skipped++;
			}
			for (Path src : e.getValue()) {
				String code = Files.readString(src);
				Matcher m = LOOKUP.matcher(code);
				while (m.find()) {
					// equals, equalsIgnoreCase and startsWith compare strings with an id rather
					// than look a control up, so they are excluded.
					if (!m.group(1).matches("equals(IgnoreCase)?|startsWith") && t.getControl(m.group(2)) == null) {
						problems.add(e.getKey() + ": missing " + m.group(2) + " looked up by " + src.getFileName());
					}
				}
				m = CAST.matcher(code);
				while (m.find()) {
					TemplateLoader.Control c = t.getControl(m.group(2));
					// Only ids present in the template are checked here. Absent ids are already
					// reported by the lookup check.
					if (c != null && !castable(c.getClassName(), resolve(m.group(1), code))) {
						problems.add(e.getKey() + ": " + m.group(2) + " is " + c.type + ", cast to " + m.group(1));
					}
				}
			}
		}
		System.out.println("templates built: " + built + ", skipped for missing control classes: " + skipped);
		// Joining all problems into the message lets one run report every mismatch.
		assertTrue(problems.isEmpty(), String.join("\n", problems));
	}

	/** Maps each template path to the sources that load it or look controls up in it. */
	private static Map<String, List<Path>> templateUsers() throws IOException
	{
		Path dlg = SRC.resolve("com/tf/write");
		// FieldPanel defines the *_PANEL_UI path constants. A source that names a constant counts
		// as a user of that template, and FieldPanel itself is skipped further down.
		String fieldPanel = Files.readString(dlg.resolve("editor/ui/dlg/field/FieldPanel.java"));
		Map<String, String> constants = new TreeMap<String, String>();
		for (Matcher m = CONST.matcher(fieldPanel); m.find();) {
			constants.put(m.group(1), m.group(2));
		}
		Map<String, List<Path>> users = new TreeMap<String, List<Path>>();
		List<Path> files;
		try (Stream<Path> s = Files.walk(dlg.resolve("editor/ui"))) {
			files = s.filter(p -> p.toString().endsWith(".java")).toList();
		}
		for (Path f : files) {
			String name = f.getFileName().toString().replace(".java", "");
			if (name.equals("FieldPanel")) {
				continue;
			}
			String code = Files.readString(f);
			List<String> paths = new ArrayList<String>();
			for (Matcher m = PATH.matcher(code); m.find();) {
				paths.add(m.group(1));
			}
			constants.forEach((k, v) -> {
				// Whole-word match over the entire source. (?s) lets . cross line breaks.
				if (code.matches("(?s).*\\b" + k + "\\b.*")) {
					paths.add(v);
				}
			});
			for (String[] h : HELPERS) {
				if (h[0].equals(name)) {
					paths.add("com/tf/write/editor/ui/dlg/template/" + h[1]);
				}
			}
			for (String p : paths) {
				List<Path> list = users.computeIfAbsent(p, k -> new ArrayList<Path>());
				// Keeps each source once, even when it names the same template several times.
				if (!list.contains(f)) {
					list.add(f);
				}
			}
		}
		return users;
	}

	/** The class a simple cast name stands for: an import of the source, else javax.swing. */
	private static String resolve(String simple, String code)
	{
		Matcher m = Pattern.compile("import\\s+([\\w.]+\\." + simple + ");").matcher(code);
		// Names that have no matching import are taken to be javax.swing classes.
		return m.find() ? m.group(1) : "javax.swing." + simple;
	}

	/**
	 * Whether a control of the declared class passes a cast. A control-kit class that does not
	 * exist yet passes a cast to its own name or to any existing class (checked once it exists).
	 */
	private static boolean castable(String declared, String cast)
	{
		if (!exists(declared)) {
			// When the declared class cannot be loaded, the cast passes if its target exists or
			// has the same name.
			return exists(cast) || declared.equals(cast);
		}
		try {
			// The cast target must be the declared class or one of its supertypes.
			return exists(cast) && Class.forName(cast).isAssignableFrom(Class.forName(declared));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static boolean exists(String className)
	{
		try {
			// false skips static initialisers, and LinkageError covers classes whose dependencies
			// fail to load.
			Class.forName(className, false, TemplateLoaderTest.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}
}
