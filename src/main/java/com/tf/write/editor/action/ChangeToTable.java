/*
 * Opens the convert-text-to-table dialog once getState confirms the selection can be converted.
 * The checks run from cheapest to most detailed, and any failure disables the command.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.ChangeToTableDlg;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ChangeToTable extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        ChangeToTableDlg.show(getEditor(e));
	}

	public int getState(EditorWindow editor){
        // The checks are, in order: the inherited state, edit mode, an empty model, a collapsed
        // selection, the type of the leaf at the selection end, and shared parents.
        if(!isEnabledState(super.getState(editor))) return 0;
        
        // check currentContext whether document is empty
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        if(context.getEditMode() == EditContext.EDIT_LOCKED || context.getEditMode() == EditContext.EDIT_OBJECT) return 0;
        
        EditModel oModel = (EditModel)context.getModel();
        if (oModel.isEmpty()) return 0;
        
        int nStartPos, nEndPos = 0;
        
        nStartPos = context.getSelectionStart();
        nEndPos = context.getSelectionEnd();
        
        // A caret with no extent cannot be converted. For example, a selection of 10..10 returns
        // 0.
        if (nStartPos == nEndPos) return 0;
        
        XMLDocument xmlDoc = context.getXMLDocument();
        
        // The leaf at the selection end is examined. If its tag type is 13, the action is
        // disabled.
        Element oElement = xmlDoc.getLeafElement(nEndPos);
        //Note: 줄의 끝이 table이 되지 않도록
        if( ElementUtil.getTypeOf(oElement.getTag()) == 13) return 0;

        // check Selection's start's parent to end's parent
        Object oStartParent = xmlDoc.getParentElement(nStartPos);
        Object oEndParent = xmlDoc.getParentElement(nEndPos);
        
        // The start and end offsets must share the same parent element. A selection that crosses
        // parents returns 0.
        if (!oStartParent.equals(oEndParent)) return 0;
        
	    return 1;
	}
}
