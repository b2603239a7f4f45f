package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Deletes the cell at the caret, shifting the row's cells left or the column's cells up, or
 * deletes its whole row or column, through the view's table actions.
 */
public class DeleteCellDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each pair is an option's control id and the name of the action it runs in the view's action
	 * registry.
	 */
	private static final String[][] CHOICES = { { "IDC_SHIFT_LEFT", "DeleteCellShiftLeft" },
			{ "IDC_SHIFT_UP", "DeleteCellShiftUp" }, { "IDC_DELETE_ROW", "DeleteRow" },
			{ "IDC_DELETE_COLUMN", "DeleteColumn" } };

	public DeleteCellDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgDeleteCell.ui", null);
		// Shift cells up is the option preset when the dialog opens.
		setChecked("IDC_SHIFT_UP", true);
	}

	public static void show(EditorWindow owner)
	{
		new DeleteCellDialog(owner).setVisible(true);
	}

	/** Runs the table action of the chosen option on the view. */
	public void apply()
	{
		EditContext ctx = getEditContext();
		// With no edit context there is no view, so nothing is deleted.
		if (ctx == null) {
			return;
		}
		for (String[] c : CHOICES) {
			if (isChecked(c[0])) {
				Action a = ctx.getActionRegistry().getAction(c[1]);
				// The edit context is the event's source, and the action name is its command.
				a.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, c[1]));
			}
		}
	}
}
