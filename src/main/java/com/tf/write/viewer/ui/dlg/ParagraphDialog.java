package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.view5.format.ViewFormatUtil;

import java.util.Arrays;

/**
 * The paragraph dialog: alignment, outline level, left, right and first-line indents and the
 * space before and after in points, and line spacing of the selected paragraphs.
 */
public class ParagraphDialog extends BaseDialog
{
	private static final String[] ALIGNMENTS = { "left", "center", "right", "both", "distribute" };

	/**
	 * Indexed by the line-spacing combo; on load a value is rounded down to an entry, e.g. 420
	 * shows as 360.
	 */
	private static final int[] LINE_SPACINGS = { 240, 360, 480 };

	/**
	 * SPINS and KEYS are parallel arrays; index 2, the first-line indent, is the only spin that
	 * may go below 0.
	 */
	private static final String[] SPINS = { "IDC_INDENT_LEFT", "IDC_INDENT_RIGHT", "IDC_INDENT_FIRST",
			"IDC_SPACE_BEFORE", "IDC_SPACE_AFTER" };

	private static final Object[] KEYS = { ElementUtil.INDENT_LEFT, ElementUtil.INDENT_RIGHT,
			ElementUtil.INDENT_FIRST_LINE, ElementUtil.SPACING_BEFORE, ElementUtil.SPACING_AFTER };

	/** The indents and spacing shown at the start: OK sets only those changed (a list level's indents stay the list's). */
	private final double[] shown = new double[SPINS.length];

	public ParagraphDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgParagraph.ui", null);
		EditContext ctx = getEditContext();
		for (int i = 0; i < SPINS.length; i++) {
			// the first-line indent may be negative: a hanging indent
			setSpinRange(SPINS[i], i == 2 ? -1584 : 0, 1584);
			setSpinValue(SPINS[i], FormatValues.points(ctx, KEYS[i]));
			// The value is read back from the spin after it took its range and rounding, so an
			// untouched field compares equal in apply.
			shown[i] = getSpinValue(SPINS[i]);
		}
		int align = Arrays.asList(ALIGNMENTS).indexOf(FormatValues.paragraph(ctx, ElementUtil.ALIGNMENT));
		// An alignment not in the list shows as the first entry.
		setSelectedIndex("IDC_ALIGNMENT", Math.max(align, 0));
		int level = ViewFormatUtil.getInt(FormatValues.paragraph(ctx, ElementUtil.OUTLINE_LEVEL), 9);
		// Combo index 0 means no outline level (stored as 9); indices 1 to 9 are levels 0 to 8.
		setSelectedIndex("IDC_OUTLINE_LEVEL", level >= 0 && level < 9 ? level + 1 : 0);
		int line = ViewFormatUtil.getInt(FormatValues.paragraph(ctx, ElementUtil.LINE_SPACING), 240);
		setSelectedIndex("IDC_LINE_SPACING", line >= 480 ? 2 : line >= 360 ? 1 : 0);
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new ParagraphDialog(owner).setVisible(true);
	}

	/** Sets the dialog's values on the paragraphs of the selection. */
	@Override
	public void apply()
	{
		AttributeMap a = new AttributeMap();
		for (int i = 0; i < SPINS.length; i++) {
			// Only changed indents and spacing are written; alignment, outline level and line
			// spacing are always written.
			if (getSpinValue(SPINS[i]) != shown[i]) {
				a.addAttribute(KEYS[i], FormatValues.twips(getSpinValue(SPINS[i])));
			}
		}
		a.addAttribute(ElementUtil.ALIGNMENT, ALIGNMENTS[getSelectedIndex("IDC_ALIGNMENT")]);
		int level = getSelectedIndex("IDC_OUTLINE_LEVEL");
		// Index 0 writes 9, the value read as no level.
		ElementUtil.setOutlineLevel(a, level == 0 ? 9 : level - 1);
		a.addAttribute(ElementUtil.LINE_SPACING, Integer.valueOf(LINE_SPACINGS[getSelectedIndex("IDC_LINE_SPACING")]));
		getEditContext().setParagraphAttributes(a);
	}
}
