package com.tf.common.abs;

import com.tf.common.util.DialogResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * Reads dialog and panel layout templates (<code>.ui</code> files on the classpath) and builds
 * their controls into a container.
 * <p>
 * A template is plain UTF-8 text, one entry a line, fields separated by <code>|</code>; blank
 * lines and lines starting with <code>#</code> are skipped. Header lines:
 * <pre>
 * title  | Bookmark             dialog title (resource key or plain text)
 * size   | 380 300              width and height of the content area in pixels
 * ok     | IDC_BTN_OK           id of the default button
 * cancel | IDC_BTN_CANCEL       id of the button that Escape stands for
 * </pre>
 * Every other line is a control:
 * <pre>
 * id | type | label | x y width height | options
 * </pre>
 * <code>id</code> is the name the code looks the control up by (<code>-</code> for a control that
 * is never looked up); <code>type</code> is a class with a no-arg constructor, a bare name meaning
 * <code>javax.swing.</code>name; <code>label</code> is a resource key or plain text: the text of a
 * button, label or text component, the tab title of a tab-pane child, else a titled border; the
 * bounds are relative to the parent (the view of a scroll pane takes only its size, as preferred
 * size, and only when it is not zero). Options, separated by spaces: <code>in=ID</code> puts the
 * control into an earlier container (the view of a scroll pane, a tab of a tab pane, or a child
 * of a panel), <code>group=NAME</code> joins buttons into a button group, <code>selected</code>,
 * <code>disabled</code>, <code>editable</code> (combo box), <code>items=a;b;c</code> (combo box
 * items, each resolved like a label; this option comes last and takes the rest of the line).
 */
public final class TemplateLoader
{
	private TemplateLoader()
	{
	}

	/**
	 * One control line of a template.
	 */
	public static final class Control
	{
		public final String id;
		public final String type;
		public final String label;
		public final Rectangle bounds;
		public final Map<String, String> options;

		Control(String id, String type, String label, Rectangle bounds, Map<String, String> options)
		{
			this.id = id;
			this.type = type;
			this.label = label;
			this.bounds = bounds;
			this.options = options;
		}

		/**
		 * The fully qualified class name of the control's type.
		 */
		public String getClassName()
		{
			// A dot marks a qualified name: JButton becomes javax.swing.JButton, while a dotted
			// name such as my.pkg.Spin stays as it is.
			return type.indexOf('.') < 0 ? "javax.swing." + type : type;
		}
	}

	/**
	 * A parsed template: header values and the controls in file order.
	 */
	public static final class Template
	{
		public String title = "";
		public Dimension size = new Dimension(0, 0);
		public String okId;
		public String cancelId;
		public final List<Control> controls = new ArrayList<Control>();

		/**
		 * The control with the given id, or null.
		 */
		public Control getControl(String id)
		{
			for (Control c : controls) {
				// Anonymous controls have a null id and never match; with duplicate ids the first
				// one wins.
				if (c.id != null && c.id.equals(id)) {
					return c;
				}
			}
			return null;
		}
	}

	/**
	 * Reads the template at the given classpath path (with or without a leading slash).
	 *
	 * @throws IllegalArgumentException when the template is missing or malformed
	 */
	public static Template parse(String path)
	{
		// ClassLoader resource names take no leading slash, unlike Class.getResource, so one is
		// stripped.
		String res = path.startsWith("/") ? path.substring(1) : path;
		ClassLoader loader = TemplateLoader.class.getClassLoader();
		try (InputStream in = loader.getResourceAsStream(res)) {
			if (in == null) {
				throw new IllegalArgumentException("Template not found: " + path);
			}
			return parse(new InputStreamReader(in, StandardCharsets.UTF_8), path);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read template " + path, e);
		}
	}

	/**
	 * Reads a template from a reader; <code>name</code> is used in error messages.
	 */
	public static Template parse(Reader reader, String name) throws IOException
	{
		Template t = new Template();
		BufferedReader in = new BufferedReader(reader);
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null) {
			lineNo++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The -1 limit keeps trailing empty fields, so a line ending in a bar still has 5
			// fields, the last one empty.
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			try {
				// The field count alone decides the line kind, so a label containing a bar changes
				// the count and makes the line invalid or misread.
				if (f.length == 2) {
					readHeader(t, f[0], f[1]);
				} else if (f.length == 4 || f.length == 5) {
					t.controls.add(new Control(f[0].equals("-") ? null : f[0], f[1], f[2],
							readBounds(f[3]), readOptions(f.length == 5 ? f[4] : "")));
				} else {
					throw new IllegalArgumentException("expected 2, 4 or 5 fields");
				}
			} catch (RuntimeException e) {
				// Every failure, including NumberFormatException from bad numbers, is reported
				// with the template name and the 1-based file line, counting skipped lines.
				throw new IllegalArgumentException(name + ":" + lineNo + ": " + e.getMessage(), e);
			}
		}
		return t;
	}

	private static void readHeader(Template t, String key, String value)
	{
		switch (key) {
			case "title":
				t.title = value;
				break;
			case "size":
				// Needs two numbers; a single number fails with an index error, reported with the
				// line like any other.
				String[] s = value.split("\\s+");
				t.size = new Dimension(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
				break;
			case "ok":
				t.okId = value;
				break;
			case "cancel":
				t.cancelId = value;
				break;
			default:
				throw new IllegalArgumentException("unknown header " + key);
		}
	}

	private static Rectangle readBounds(String text)
	{
		String[] s = text.split("\\s+");
		if (s.length != 4) {
			throw new IllegalArgumentException("bounds need x y width height: " + text);
		}
		return new Rectangle(Integer.parseInt(s[0]), Integer.parseInt(s[1]),
				Integer.parseInt(s[2]), Integer.parseInt(s[3]));
	}

	private static Map<String, String> readOptions(String text)
	{
		Map<String, String> options = new HashMap<String, String>();
		// items= is cut off first because its value may contain spaces; everything after it is
		// taken whole, so options written after it become list items.
		int items = text.indexOf("items=");
		if (items >= 0) {
			options.put("items", text.substring(items + 6).trim());
			text = text.substring(0, items);
		}
		for (String o : text.split("\\s+")) {
			if (!o.isEmpty()) {
				int eq = o.indexOf('=');
				// A flag without = maps to an empty string, so flags are tested with containsKey.
				// A repeated key keeps the last value.
				options.put(eq < 0 ? o : o.substring(0, eq), eq < 0 ? "" : o.substring(eq + 1));
			}
		}
		return options;
	}

	/**
	 * Creates an instance of the named control type through its no-arg constructor.
	 *
	 * @throws IllegalArgumentException when the class is missing or cannot be built
	 */
	public static Component createControl(String className)
	{
		try {
			// Loads and initializes through this class's loader, so control types must be visible
			// to that loader.
			Class<?> type = Class.forName(className, true, TemplateLoader.class.getClassLoader());
			return (Component) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			throw new IllegalArgumentException("Cannot create control " + className, e);
		}
	}

	/**
	 * Loads the template at <code>path</code> and builds it into <code>target</code>; see
	 * {@link #build(Template, Container, DialogResource, Map)}.
	 */
	public static Template load(String path, Container target, DialogResource res,
			Map<String, Component> controls)
	{
		Template t = parse(path);
		build(t, target, res, controls);
		return t;
	}

	/**
	 * Builds the controls of a template into <code>target</code>, which gets an absolute (null)
	 * layout and the template size as preferred size. Each control is named with its id, buttons
	 * and combo boxes also get the id as action command, and every control with an id is put into
	 * <code>controls</code> in file order. Later lines lie on top of earlier ones.
	 */
	public static void build(Template t, Container target, DialogResource res,
			Map<String, Component> controls)
	{
		// Without resources a fresh DialogResource resolves the labels.
		if (res == null) {
			res = new DialogResource();
		}
		target.setLayout(null);
		// Zero width means no size line was read; the container's preferred size is then left as
		// it is.
		if (t.size.width > 0 && target instanceof JComponent) {
			((JComponent) target).setPreferredSize(new Dimension(t.size));
		}
		Map<String, ButtonGroup> groups = new HashMap<String, ButtonGroup>();
		for (Control c : t.controls) {
			Component comp = createControl(c.getClassName());
			// An empty label is never looked up.
			String text = c.label.isEmpty() ? "" : res.getString(c.label);
			String parentId = c.options.get("in");
			// in= can only name a control registered before this one. Since controls fill in file
			// order, a container from a later line counts as unknown.
			Component parent = parentId == null ? target : controls.get(parentId);
			if (parent == null) {
				throw new IllegalArgumentException("Unknown container " + parentId + " for " + c.id);
			}
			boolean tab = parent instanceof JTabbedPane;
			// A duplicate id replaces the earlier control in the map, so later lookups and in=
			// options see the last one.
			if (c.id != null) {
				comp.setName(c.id);
				controls.put(c.id, comp);
			}
			// A tab child gets no text or border here, because its label becomes the tab title
			// below.
			setup(comp, c, tab ? "" : text, res, groups);
			if (parent instanceof JScrollPane) {
				// Only a positive size becomes the preferred size; the viewport positions the view
				// itself.
				if (c.bounds.width > 0 && c.bounds.height > 0) {
					comp.setPreferredSize(c.bounds.getSize());
				}
				((JScrollPane) parent).setViewportView(comp);
			} else if (tab) {
				((JTabbedPane) parent).addTab(text, comp);
			} else {
				comp.setBounds(c.bounds);
				Container box = (Container) parent;
				// A panel used as a parent is switched to absolute layout so its children's bounds
				// hold. The target was already switched above.
				if (box != target && box.getLayout() != null) {
					box.setLayout(null);
				}
				// Index 0 is the topmost in Swing's paint order, so each later line lies on top of
				// the earlier ones.
				box.add(comp, 0);
			}
		}
	}

	/**
	 * The id of the control an event came from: the source itself when it is one of
	 * <code>controls</code>, else the nearest ancestor that is (a spin control's text box answers
	 * the spin control's id); an empty string when there is none.
	 */
	public static String getControlName(Object source, Map<String, Component> controls)
	{
		for (Component c = source instanceof Component ? (Component) source : null; c != null;
				c = c.getParent()) {
			String name = c.getName();
			// The identity check skips components that only share a name with a control, so the
			// walk continues up to the real control.
			if (name != null && controls.get(name) == c) {
				return name;
			}
		}
		return "";
	}

	private static void setup(Component comp, Control c, String text, DialogResource res,
			Map<String, ButtonGroup> groups)
	{
		if (comp instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) comp;
			b.setText(text);
			// A null id leaves the command null, in which case AbstractButton reports its text as
			// the command.
			b.setActionCommand(c.id);
			// Always set, so a button without the selected option is explicitly unchecked.
			b.setSelected(c.options.containsKey("selected"));
			String group = c.options.get("group");
			if (group != null) {
				// Groups live only for this build call, so the same group name in two templates
				// makes two separate groups.
				groups.computeIfAbsent(group, g -> new ButtonGroup()).add(b);
			}
		} else if (comp instanceof JLabel) {
			((JLabel) comp).setText(text);
		} else if (comp instanceof JTextComponent) {
			((JTextComponent) comp).setText(text);
		} else if (comp instanceof JComboBox) {
			@SuppressWarnings("unchecked")
			JComboBox<Object> box = (JComboBox<Object>) comp;
			box.setActionCommand(c.id);
			box.setEditable(c.options.containsKey("editable"));
			String items = c.options.get("items");
			if (items != null) {
				for (String item : items.split(";")) {
					box.addItem(res.getString(item.trim()));
				}
			}
		} else if (!text.isEmpty() && !setTextByName(comp, text) && comp instanceof JComponent) {
			((JComponent) comp).setBorder(BorderFactory.createTitledBorder(text));
		}
		if (c.options.containsKey("disabled")) {
			comp.setEnabled(false);
		}
	}

	/** Calls a public setText(String) of a control type not known here, if it has one. */
	private static boolean setTextByName(Component comp, String text)
	{
		try {
			// getMethod finds only public methods, including inherited ones.
			Method m = comp.getClass().getMethod("setText", String.class);
			m.invoke(comp, text);
			return true;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
