package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;

import java.util.Arrays;

/**
 * The borders and shading dialog: a box border (line style, width, distance from the text) and
 * a fill, for the selected paragraphs or, inside a table, the selected cells.
 */
public class OutlineDialog extends BaseDialog
{
	private static final String[] STYLES = { "single", "double", "dotted", "dashed" };

	/** Line widths in eighths of a point. */
	private static final int[] WIDTHS = { 2, 4, 6, 8, 12, 18, 24 };

	/** Fills as RRGGBB; "auto" is none. */
	private static final String[] FILLS = { "auto", "E6E6E6", "C0C0C0", "808080", "FFFF00", "CCE8FF", "CCFFCC" };

	public OutlineDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgOutline.ui", null);
		setSpinRange("IDC_SPACE", 0, 31);
		Element cell = getCell();
		// Apply to is enabled only inside a table, where index 1 means the selected cells.
		setControlEnabled("IDC_APPLY_TO", cell != null);
		// Cells are preselected when the selection is in a mode other than text editing.
		setSelectedIndex("IDC_APPLY_TO", cell != null && getEditContext().getSelectionMode() != EditContext.EDIT_TEXT ? 1 : 0);
		load(cell != null ? cell.getAttributes() : FormatValues.paragraph(getEditContext()).getAttributes());
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new OutlineDialog(owner).setVisible(true);
	}

	/** The table cell at the start of the selection, or null. */
	private Element getCell()
	{
		return getEditContext().getDocument().getCellAt(getEditContext().getSelectionStart());
	}

	/** Shows the border and fill of {@code attrs}. */
	private void load(AttributeSnapshot attrs)
	{
		Object b = attrs.getAttribute(ElementUtil.PARA_BORDER);
		if (b instanceof BorderSpec && ((BorderSpec) b).isVisible()) {
			BorderSpec border = (BorderSpec) b;
			setChecked("IDC_BOX", true);
			setSelectedIndex("IDC_LINE_STYLE", Math.max(0, Arrays.asList(STYLES).indexOf(border.getStyle())));
			int w = Arrays.binarySearch(WIDTHS, border.getWidth());
			// A width not in the list shows as entry 1, half a point; a paragraph with no box gets
			// the same default.
			setSelectedIndex("IDC_LINE_WIDTH", w >= 0 ? w : 1);
			setSpinValue("IDC_SPACE", border.getSpace());
		} else {
			setSelectedIndex("IDC_LINE_WIDTH", 1);
		}
		int fill = Arrays.asList(FILLS).indexOf(attrs.getAttribute(ElementUtil.PARA_SHADING));
		setSelectedIndex("IDC_FILL", Math.max(fill, 0));
	}

	/** Sets the border and fill on the paragraphs or cells of the selection. */
	@Override
	public void apply()
	{
		AttributeMap a = new AttributeMap();
		ElementUtil.setBorder(a, isChecked("IDC_BOX")
				? new BorderSpec(WIDTHS[getSelectedIndex("IDC_LINE_WIDTH")], STYLES[getSelectedIndex("IDC_LINE_STYLE")],
						(int) getSpinValue("IDC_SPACE"))
				: new BorderSpec(0, "none", 0));
		a.addAttribute(ElementUtil.PARA_SHADING, FILLS[getSelectedIndex("IDC_FILL")]);
		EditContext ctx = getEditContext();
		if (getSelectedIndex("IDC_APPLY_TO") == 1) {
			// The cell attributes cover the whole range from the selection's start to its end.
			ctx.getDocument().setCellAttributes(ctx.getSelectionStart(), ctx.getSelectionEnd() - ctx.getSelectionStart(), a, false);
		} else {
			ctx.setParagraphAttributes(a);
		}
	}
}
