/*
 * Edits the table at the selection start: loadValues fills the controls when the dialog is built,
 * and apply writes them back between beginEdit and endEdit. Indent and row height show in points
 * and are stored in twips, a factor of 20. apply sets the table indent, the height of the rows the
 * selection spans, the repeat-header flag of the row at the table's start, and then fires the
 * alignment action whose control is checked. Both methods do nothing when the selection start is
 * not in a table.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.CellSelection;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditTransaction;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.WriteActionResource;

import java.awt.event.ActionEvent;

/**
 * The properties of the table at the caret: its indent, the height of the selected rows,
 * whether the first row repeats as a header, and the vertical alignment of the selected cells.
 * All changes made on OK undo as one.
 */
public class TablePropertiesDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Row attribute read for the caret's row and written to the selected rows.
	 */
	private static final String ROW_HEIGHT = "w:trHeight";

	private static final String[] ALIGN_IDS = { "IDC_VALIGN_TOP", "IDC_VALIGN_CENTER", "IDC_VALIGN_BOTTOM" };

	/**
	 * Matched by index with ALIGN_IDS: the checked control at index i fires the action at index i.
	 */
	private static final String[] ALIGN_ACTIONS = { "TableCellTopAlign", "TableCellCenterAlign", "TableCellBottomAlign" };

	public TablePropertiesDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgTableProperties.ui", null);
		loadValues();
	}

	public static void open(EditorWindow owner)
	{
		new TablePropertiesDialog(owner).setVisible(true);
	}

	private Element table()
	{
		EditContext ctx = getEditContext();
		return ctx == null ? null : ctx.getDocument().getTableAt(ctx.getSelectionStart());
	}

	private void loadValues()
	{
		Element table = table();
		if (table == null) {
			return;
		}
		EditContext ctx = getEditContext();
		Element row = ctx.getDocument().getRowAt(ctx.getSelectionStart());
		Object h = row == null ? null : row.getAttribute(ROW_HEIGHT);
		// Twips become whole points by integer division, e.g. 730 twips shows as 36 points.
		setSpinValueRange("IDC_INDENT", ElementUtil.getTableIndent(table.getAttributes()) / 20, -100, 500);
		setSpinValueRange("IDC_ROW_HEIGHT", h instanceof Number ? ((Number) h).intValue() / 20 : 0, 0, 1584);
		setChecked("IDC_HEADER", ElementUtil.isRepeatHeader(table.getElement(0).getAttributes()));
		int align = CellSelection.of(ctx).getVerticalAlign();
		// A negative alignment value checks the top control.
		setChecked(ALIGN_IDS[Math.max(0, align)], true);
	}

	public void apply()
	{
		Element table = table();
		if (table == null) {
			return;
		}
		EditContext ctx = getEditContext();
		XMLDocument doc = ctx.getDocument();
		doc.beginEdit(ctx.getCaretPosition(), WriteActionResource.getResourceMap().get("TableProperties")[1]);
		try {
			EditTransaction.createTableEdit(doc, ctx.getSelectionStart(), false).setIndent(
					new IndentAttribute((int) getSpinValue("IDC_INDENT") * 20));
			AttributeMap rows = new AttributeMap();
			rows.addAttribute(ROW_HEIGHT, Integer.valueOf((int) getSpinValue("IDC_ROW_HEIGHT") * 20));
			int start = ctx.getSelectionStart();
			// The length is the selection's span minus one, never below zero; a caret with no
			// selection gives 0.
			doc.setRowAttributes(start, Math.max(0, ctx.getSelectionEnd() - start - 1), rows, false);
			AttributeMap header = new AttributeMap();
			ElementUtil.setRepeatHeader(header, isChecked("IDC_HEADER"));
			// Length 0 at the table's start offset changes only the row there.
			doc.setRowAttributes(table().getStartOffset(), 0, header, false);
			for (int i = 0; i < ALIGN_IDS.length; i++) {
				if (isChecked(ALIGN_IDS[i])) {
					// Fired while the edit is still open, before endEdit.
					ctx.getActionRegistry().getAction(ALIGN_ACTIONS[i]).actionPerformed(
							new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, ALIGN_ACTIONS[i]));
				}
			}
		} finally {
			// In finally, so the edit closes even when a step throws.
			doc.endEdit();
		}
	}
}
