/*
 * Copies the hyperlink field under the caret to the clipboard. It selects the field's whole span,
 * runs the editor's "Copy" action, and then puts the caret back where it was. getState decides
 * availability from the field at the selection start, the model type, protection and emptiness.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.field.ComplexField;

import java.awt.event.ActionEvent;

/**
 * 입력한 하이퍼텍스트 복사
 */
public class CopyHyperlink extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		if(!isEnabledState(getState(getEditor(e)))) return;
		
	    // HyperLink에 커서가 위치하지 않았을 때는 기능무시..
	    EditorWindow editor = getEditor(e);
		// The current field comes from the selection info. When there is none, the action does
		// nothing apart from a debug check.
		ComplexField currentField = editor.getSelectionInfo().getFieldInfo().getCurrentField();
		
		if( currentField != null) {
			// 현재 Field를 구해오고 
			// select  
			EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
			// The original selection is saved because it is replaced by the field span for the
			// copy.
			int saveStart = context.getSelectionStart();
			int saveEnd = context.getSelectionEnd();
			int start = currentField.getStartOffset();
			int end = currentField.getEndOffset();
			// Selecting from the field's start to its end offset makes "Copy" take the whole field
			// rather than just the caret's position.
			context.setSelection(start, end);
			
			EditorAction action = (EditorAction)editor.getActions().get("Copy");			
			action.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "Copy"));
			// Only a caret position is restored. When the original selection had an extent, the
			// field stays selected.
			if (saveStart == saveEnd)
				context.moveCaretTo(saveStart);
		}
		else
			if(DebugLog.enabled)
				DebugLog.check(false);    

	}
	
	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;

        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        // The selection start is used to find an enclosing FIELD element.
        Element eh = context.getXMLDocument().findElement(context.getSelectionStart(), XML.Tag.FIELD);
        
        // The element counts as isHyperLink when its tag type is 7.
        boolean isHyperLink = (eh != null && ElementUtil.getTypeOf(eh.getTag()) == 7);
        boolean isHeadOrFoot = (context.getModel().getModelType() == EditContext.EDIT_OBJECT || context.getModel().getModelType() == EditContext.EDIT_LOCKED);
        // Object or locked model types, protected or empty models, model type 7, and a field at
        // the caret with tag type 7 all return 0.
        if (isHeadOrFoot || isHyperLink || context.getModel().isProtected() || context.getModel().getModelType() == 7 || ((EditModel)context.getModel()).isEmpty()) return 0;  
        
        // Otherwise the command is available only when the field state is 1.
        return editor.getSelectionInfo().getFieldInfo().getFieldState() == 1 ? 1 : 0;
	}
}
