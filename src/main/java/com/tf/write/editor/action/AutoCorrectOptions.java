/*
 * Opens the auto-correct options dialog for the acting editor, provided the inherited action state
 * allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class AutoCorrectOptions extends EditorAction{

	public void actionPerformed(ActionEvent e){
	    if(!isEnabledState(getState(getEditor(e)))) return;
	    
	    getEditor(e);
	    AutoCorrectInvoker.launch(getEditor(e));
	}
	
	public int getState(EditorWindow editor){
	    
	    return super.getState(editor);
	}
}
