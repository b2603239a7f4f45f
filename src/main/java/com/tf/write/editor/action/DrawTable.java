package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.control.PopupMenuOwner;
import com.tf.write.editor.ui.dlg.DrawDiagonalDialog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertTableAction;

import java.awt.event.ActionEvent;

/**
 * The table drawing tool: chosen on the grid of its toolbar button it inserts a table of the
 * columns and rows marked; otherwise it opens the diagonal drawing dialog (diagonal style, labels
 * and their size).
 */
public class DrawTable extends EditorAction
{
	public void actionPerformed(ActionEvent e)
	{
		// The state is checked again when the action runs, so a disabled tool does nothing.
		if (!isEnabledState(getState(getEditorWindow(e)))) {
			return;
		}
		// Only the grid button inserts a table; a click from any other source opens the diagonal
		// dialog.
		if (e.getSource() instanceof PopupMenuOwner) {
			PopupMenuOwner grid = (PopupMenuOwner) e.getSource();
			EditContext ctx = getEditContext(e);
			// The insert action is looked up by name in the context's registry and must be an
			// InsertTableAction.
			InsertTableAction table = (InsertTableAction) ((ActionRegistry) ctx.getActionRegistry()).getAction("InsertTable");
			// The marked grid width becomes the column count and its height the row count.
			table.setTableProperties(ctx, grid.getMenuWidth(), grid.getMenuHeight(), 0, null, null, false);
			table.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "InsertTable"));
			return;
		}
		DrawDiagonalDialog.showDialog(getEditorWindow(e));
	}
}
