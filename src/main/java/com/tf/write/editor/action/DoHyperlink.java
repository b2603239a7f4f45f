package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.HyperlinkDialog;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Opens the hyperlink dialog, which inserts a hyperlink at the selection or edits the one there;
 * enabled where the text may be edited, outside cell selections (kinds 9 and 10).
 */
public class DoHyperlink extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		// The state is checked again when the action runs, so a disabled action opens no dialog.
		if (!isEnabledState(getState(getEditor(e)))) return;
		HyperlinkDialog.open(getEditor(e));
	}

	public int getState(EditorWindow editor) {
		// The base state is checked first; the caret is only looked at when that allows it.
		if (!isEnabledState(super.getState(editor))) return 0;
		EditContext context = editor.getEditContext();
		if (context == null) return 0;
		int kind = context.getCaret().getKind();
		// Kinds 9 and 10 and a locked caret give 0 (disabled); everything else gives 1.
		return kind == 9 || kind == 10 || context.getCaret().isLocked() ? 0 : 1;
	}
}
