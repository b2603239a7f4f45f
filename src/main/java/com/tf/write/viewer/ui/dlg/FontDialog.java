package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.util.FontUtil;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The font dialog: font name, size in points, bold, italic, underline and strikethrough of the
 * selection (of the text typed next without one), with a preview.
 */
public class FontDialog extends BaseDialog
{
	public FontDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgFont.ui", null);
		EditContext ctx = getEditContext();
		@SuppressWarnings("unchecked")
		JComboBox<Object> names = (JComboBox<Object>) getControl("IDC_FONT_NAME");
		for (String name : FontUtil.getSystemFontNames()) {
			names.addItem(name);
		}
		FontUtil.populateFontSizes((JComboBox<?>) getControl("IDC_FONT_SIZE"));
		Object name = FormatValues.character(ctx, ElementUtil.Family);
		setControlText("IDC_FONT_NAME", name == null ? FontUtil.getDefaultFontName() : name);
		Object size = FormatValues.character(ctx, ElementUtil.FONT_SIZE);
		// Sizes are held in half-points; without a size value, the default size is used.
		int half = size instanceof Number ? ((Number) size).intValue() : ElementUtil.DEFAULT_FONT_SIZE;
		// Half-points are shown as points. For example, 24 shows as "12" and 21 shows as "10.5".
		setControlText("IDC_FONT_SIZE", half % 2 == 0 ? String.valueOf(half / 2) : String.valueOf(half / 2.0));
		setChecked("IDC_BOLD", Boolean.TRUE.equals(FormatValues.character(ctx, ElementUtil.BOLD)));
		setChecked("IDC_ITALIC", Boolean.TRUE.equals(FormatValues.character(ctx, ElementUtil.ITALIC)));
		Object u = FormatValues.character(ctx, ElementUtil.RUN_UNDERLINE);
		// Underline counts as on for any value other than null, false or "none".
		setChecked("IDC_UNDERLINE", u != null && !Boolean.FALSE.equals(u) && !"none".equals(u));
		setChecked("IDC_STRIKE", Boolean.TRUE.equals(FormatValues.character(ctx, ElementUtil.STRIKE)));
		loaded = true;
		updatePreview();
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new FontDialog(owner).setVisible(true);
	}

	/** The size typed or chosen, in points, or 0 when it is no number. */
	private double getFontSize()
	{
		try {
			// A size such as "10.5" is accepted; any text that is not a number gives 0.
			return Double.parseDouble(getControlText("IDC_FONT_SIZE").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shows the sample text in the chosen font, underlined and struck through as chosen. */
	private void updatePreview()
	{
		// Controls fire events while the constructor fills them, and the preview waits until all
		// of them are set.
		if (!loaded) {
			return;
		}
		double size = getFontSize();
		int style = (isChecked("IDC_BOLD") ? Font.BOLD : 0) | (isChecked("IDC_ITALIC") ? Font.ITALIC : 0);
		((JLabel) getControl("IDC_PREVIEW")).setFont(new Font(getControlText("IDC_FONT_NAME"), style,
				(int) Math.round(Math.min(Math.max(size, 1), 48))).deriveFont(Map.of(TextAttribute.UNDERLINE,
						isChecked("IDC_UNDERLINE") ? TextAttribute.UNDERLINE_ON : -1, TextAttribute.STRIKETHROUGH, isChecked("IDC_STRIKE"))));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		updatePreview();
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		updatePreview();
	}

	/** Sets the chosen font on the selection; a size that is no positive number is left alone. */
	@Override
	public void apply()
	{
		AttributeMap a = new AttributeMap();
		String name = getControlText("IDC_FONT_NAME").trim();
		if (!name.isEmpty()) {
			ElementUtil.setFontName(a, name);
			// The same name is set for both the regular font and the East Asian font.
			ElementUtil.setEastAsianFontName(a, name);
		}
		double size = getFontSize();
		if (size > 0) {
			// Points are converted back to half-points; for example, 10.5 is stored as 21.
			ElementUtil.setFontSize(a, (int) Math.round(size * 2));
		}
		// Bold, italic, underline and strikethrough are always set, either on or off, so the whole
		// selection ends up with the same values.
		ElementUtil.setBold(a, isChecked("IDC_BOLD"));
		ElementUtil.setItalic(a, isChecked("IDC_ITALIC"));
		ElementUtil.setUnderline(a, isChecked("IDC_UNDERLINE"));
		a.addAttribute(ElementUtil.STRIKE, Boolean.valueOf(isChecked("IDC_STRIKE")));
		getEditContext().setCharacterAttributes(a);
	}
}
