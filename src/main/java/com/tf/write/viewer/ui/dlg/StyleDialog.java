package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleKeys;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.FontUtil;

import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * The style dialog: creates a paragraph style or modifies one (name, based-on style, font, size,
 * bold, italic, alignment, left indent, space after); every paragraph of the style takes the
 * change, and the style can be applied to the selected paragraphs.
 */
public class StyleDialog extends BaseDialog
{
	private static final String[] ALIGNMENTS = { "left", "center", "right", "both", "distribute" };

	/**
	 * First entry of the based-on combo, meaning no parent style.
	 */
	private static final String NO_BASE = "(no style)";

	/** The style modified, or null for a new one. */
	private final Style style;

	public StyleDialog(EditorWindow owner, Style style)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgStyle.ui", null);
		this.style = style;
		setTitle(style == null ? "New Style" : "Modify Style");
		StyleSheet sheet = getDocument().getStyleSheet();
		@SuppressWarnings("unchecked")
		JComboBox<Object> base = (JComboBox<Object>) getControl("IDC_BASED_ON");
		base.addItem(NO_BASE);
		for (Style s : sheet.getStyleList()) {
			// Only paragraph styles are offered, and never the modified style as its own base.
			if (s.getType() == Style.PARAGRAPH && s != style) {
				base.addItem(s.getName());
			}
		}
		@SuppressWarnings("unchecked")
		JComboBox<Object> names = (JComboBox<Object>) getControl("IDC_FONT_NAME");
		for (String name : FontUtil.getSystemFontNames()) {
			names.addItem(name);
		}
		FontUtil.populateFontSizes((JComboBox<?>) getControl("IDC_FONT_SIZE"));
		setSpinRange("IDC_INDENT_LEFT", 0, 1584);
		setSpinRange("IDC_SPACE_AFTER", 0, 1584);
		Object dflt = sheet.getDefaultParagraphStyle();
		// A new style starts from the default paragraph style, which may be given as a Style or as
		// a style id.
		Style from = style != null ? style : sheet.getStyle(dflt instanceof Style ? (String) ((Style) dflt).getStyleId() : (String) dflt);
		setControlText("IDC_NAME", style == null ? "" : style.getName());
		// A new style is based on the default style at first; an existing one shows its own
		// based-on style.
		Style parent = style == null ? from : style.getBasedOn() == null ? null : sheet.getStyle(style.getBasedOn());
		setControlText("IDC_BASED_ON", parent == null ? NO_BASE : parent.getName());
		Object font = value(from, ElementUtil.Family);
		setControlText("IDC_FONT_NAME", font == null ? FontUtil.getDefaultFontName() : font);
		Object size = value(from, ElementUtil.FONT_SIZE);
		int halfPoints = size instanceof Number ? ((Number) size).intValue() : ElementUtil.DEFAULT_FONT_SIZE;
		// Sizes are in half-points: 24 shows as 12 and 21 as 10.5.
		setControlText("IDC_FONT_SIZE", halfPoints % 2 == 0 ? String.valueOf(halfPoints / 2) : String.valueOf(halfPoints / 2.0));
		setChecked("IDC_BOLD", Boolean.TRUE.equals(value(from, ElementUtil.BOLD)));
		setChecked("IDC_ITALIC", Boolean.TRUE.equals(value(from, ElementUtil.ITALIC)));
		setSelectedIndex("IDC_ALIGNMENT", Math.max(0, Arrays.asList(ALIGNMENTS).indexOf(value(from, ElementUtil.ALIGNMENT))));
		setSpinValue("IDC_INDENT_LEFT", points(value(from, ElementUtil.INDENT_LEFT)));
		setSpinValue("IDC_SPACE_AFTER", points(value(from, ElementUtil.SPACING_AFTER)));
		// Applying to the selection is checked at first only for a new style.
		setChecked("IDC_APPLY", style == null);
	}

	/**
	 * Opens the dialog for {@code style}, or for a new style when it is null, on the window
	 * {@code owner} (an {@link EditorWindow}).
	 */
	public static void open(Object owner, Style style)
	{
		// Without an editor window that has an edit context nothing opens.
		if (owner instanceof EditorWindow && ((EditorWindow) owner).getEditContext() != null) {
			new StyleDialog((EditorWindow) owner, style).setVisible(true);
		}
	}

	/** Same as {@link #open(Object, Style)} for a style given as any object. */
	public static void open(Object owner, Object style)
	{
		// Anything that is not a Style opens the dialog for a new style.
		open(owner, style instanceof Style ? (Style) style : null);
	}

	/** A style's value of {@code key}, its own or inherited; null without a style. */
	private Object value(Style s, Object key)
	{
		return s == null ? null : getDocument().getStyleSheet().getStyleAttribute(s.getStyleId(), key);
	}

	private static double points(Object twips)
	{
		// A missing or non-numeric value shows as 0.
		return twips instanceof Number ? ((Number) twips).doubleValue() / FormatValues.TWIPS_PER_POINT : 0;
	}

	/**
	 * Writes the values into the style (a new one is added under an id made from its name),
	 * tells the style sheet, and applies the style to the selected paragraphs when asked.
	 */
	@Override
	public void apply()
	{
		XMLDocument doc = getDocument();
		StyleSheet sheet = doc.getStyleSheet();
		String name = getControlText("IDC_NAME").trim();
		Style base = sheet.findStyle(getControlText("IDC_BASED_ON"));
		Style s = style;
		if (s == null) {
			// A new style with an empty name or with the name of an existing style is not created,
			// and nothing is written.
			if (name.isEmpty() || sheet.findStyle(name) != null) {
				return;
			}
			// The id keeps only word characters, e.g. "My Style-2" gives "MyStyle2"; if that is
			// empty or taken, the first free of Style1, Style2 and so on is used.
			String id = name.replaceAll("\\W", "");
			for (int i = 1; id.isEmpty() || sheet.getStyle(id) != null; i++) {
				id = "Style" + i;
			}
			s = new Style(id, name, Style.PARAGRAPH, null);
			sheet.addStyle(s);
		}
		AttributeMap a = s.getAttributes();
		// An empty name leaves an existing style's name unchanged.
		if (!name.isEmpty()) {
			a.addAttribute(StyleKeys.NAME, name);
		}
		// With no based-on style found, null is stored.
		a.addAttribute(StyleKeys.BASED_ON, base == null ? null : base.getStyleId());
		ElementUtil.setFontName(a, getControlText("IDC_FONT_NAME"));
		try {
			// Points to half-points, e.g. 10.5 gives 21.
			ElementUtil.setFontSize(a, (int) Math.round(Double.parseDouble(getControlText("IDC_FONT_SIZE")) * 2));
		} catch (NumberFormatException e) {
			// the size stays as it was
		}
		ElementUtil.setBold(a, isChecked("IDC_BOLD"));
		ElementUtil.setItalic(a, isChecked("IDC_ITALIC"));
		a.addAttribute(ElementUtil.ALIGNMENT, ALIGNMENTS[getSelectedIndex("IDC_ALIGNMENT")]);
		a.addAttribute(ElementUtil.INDENT_LEFT, FormatValues.twips(getSpinValue("IDC_INDENT_LEFT")));
		a.addAttribute(ElementUtil.SPACING_AFTER, FormatValues.twips(getSpinValue("IDC_SPACE_AFTER")));
		// Fired after all attributes are written, so the style sheet's listeners see the whole
		// style.
		sheet.fireStateChanged();
		// Not an undoable edit: marks the document changed, so closing it offers to save the style.
		doc.setModified(true);
		if (isChecked("IDC_APPLY")) {
			AttributeMap p = new AttributeMap();
			p.addAttribute(ElementUtil.STYLE, s.getStyleId());
			getEditContext().setParagraphAttributes(p);
		}
		// The views are refreshed after the style is applied to the paragraphs.
		doc.refreshViews();
	}
}
