package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

public class InsertBreakDialog extends BaseDialog implements DialogStyles {
	/**
	 * Creates a new instance of the dialog
	 * 
	 * @param owner
	 *            The parent of the dialog
	 */
	public InsertBreakDialog(EditorWindow owner) {
		// the third parameter is the template filename
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgInsertBr.ui",
				StringResources.getResources());
	}

	/**
	 * Shows a dialog
	 * 
	 * @param owner
	 *            The parent of the dialog
	 */
	public static void showDialog(EditorWindow owner) {
		// The dialog is modal, so this call blocks until the dialog is closed.
		new InsertBreakDialog(owner).show();
	}

	/**
	 * Handles button clicks
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String name = this.getControlName(e.getSource());
		// The extended button opens a further dialog first; the base handler still runs
		// afterwards.
		if (name.equals("IDC_EXTENDED")) {
			UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
		}
		super.actionPerformed(e);
	}
}
