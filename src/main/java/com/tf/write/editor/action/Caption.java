/*
 * Opens the caption dialog. It is offered only when the current content is a picture or a table.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.CaptionDialog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class Caption extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        CaptionDialog.open(getEditor(e));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        ContentType cType = context.getContentType();
	    // Only picture and table content can take a caption. Text and every other type return 0.
	    if(ContentType.PICTURE.equals(cType) || ContentType.TABLE.equals(cType)) return 1;
	    
	    return 0;
	}
}
