package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;

/**
 * The notice shown when a row is to be inserted with the caret just after a table: rows go in
 * only with the caret in a table row.
 */
public class RowInsertWarning extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	public RowInsertWarning(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgRowInsertWarning.ui", null);
	}

	/** Shows the notice and waits until it is closed. */
	public static void showWarning(EditorWindow owner)
	{
		new RowInsertWarning(owner).setVisible(true);
	}

	/**
	 * Same as showWarning; shows the notice and returns when it is closed.
	 */
	public static void open(EditorWindow owner)
	{
		showWarning(owner);
	}
}
