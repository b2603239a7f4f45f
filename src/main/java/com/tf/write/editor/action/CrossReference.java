/*
 * Opens the cross-reference dialog. In object or locked model types it is allowed only for NONE,
 * TEXT or FIELD content, and in every other model type it is always allowed once the inherited
 * check passes.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.CrossRefDialog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class CrossReference extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        CrossRefDialog.showDialog(getEditor(e));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        ContentType cType = context.getContentType();
        // The switch is on the model's type, not the context's edit mode, and it is compared
        // against the EditContext mode constants.
        switch(context.getModel().getModelType()){
        case EditContext.EDIT_OBJECT:
        case EditContext.EDIT_LOCKED:
            // In object or locked models, other content types such as pictures or tables disable
            // the command.
            if(ContentType.NONE.equals(cType) ||
                    ContentType.TEXT.equals(cType) ||
                    ContentType.FIELD.equals(cType)) return 1;
            return 0;
        default:
            // Any other model type returns 1, whatever the content type.
            return 1;
        }
	}
}
