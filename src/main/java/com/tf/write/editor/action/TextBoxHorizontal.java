/*
 * Starts a text box by dispatching a "TEXTBOX" command through the editor context's action map,
 * and always unselects the button that fired it. getState disables the command for locked,
 * restricted or excluded content.
 */
package com.tf.write.editor.action;

import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Execute TextBox
 *
 */
public class TextBoxHorizontal extends EditorAction
{
	public void actionPerformed(ActionEvent ae){
		if(!isEnabledState(getState(getEditor(ae)))){
			return;
		}
		// The finally block casts the source to AbstractButton and unselects it even when dispatch
		// throws, so the source must be a button.
		try{
			EditorWindow editor = getEditor(ae);
			getEditContext(ae);
			Object source = ae.getSource();
			// The original source is kept on the new event, and the map must hold a "TEXTBOX"
			// entry or the dispatch throws.
			ActionEvent nae = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "TEXTBOX");
			editor.getContext().getActionMap().get("TEXTBOX").actionPerformed(nae);
		}finally{
			((AbstractButton)ae.getSource()).setSelected(false);
		}
	}

	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		EditContext ec = e.getViewer().getSession().getEditContext();
		ContentType ct = ec.getContentType();
		// Locked, restricted or excluded content gives 0, and every other content type gives 1.
		if(ContentType.LOCKED.equals(ct) || ContentType.RESTRICTED.equals(ct) || ContentType.EXCLUDED.equals(ct)){
			return 0;
		}
		return 1;
	}
}
