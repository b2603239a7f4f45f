/*
 * Opens the bookmark dialog for the acting editor when the current content is not of type NONE.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.BookmarkDialog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class BookMark extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        BookmarkDialog.showDialog(getEditor(e));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        ContentType cType = context.getContentType();
        // Content type NONE disables bookmarks. Any other type that passes the inherited check
        // returns 1.
        if(ContentType.NONE.equals(cType)) return 0;
        
	    return 1;
	}
}
