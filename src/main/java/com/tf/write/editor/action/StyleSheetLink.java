/*
 * Opens the style sheet link dialog for the event's editor, with no state check before opening.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.StyleSheetLinkDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Executes the style sheet dialog.
 * 
 */
public class StyleSheetLink extends EditorAction
{
	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e){
		StyleSheetLinkDialog.open(getEditor(e));
	}
}
