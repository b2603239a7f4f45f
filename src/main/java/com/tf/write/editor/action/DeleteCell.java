/*
 * Opens the delete-cell dialog when the caret sits in a table whose row and column can both be
 * selected. getEnabledState gates it: it requires the base state to be available, the edit mode to
 * be neither locked nor object, and the element at the caret not to be of type 7. actionPerformed
 * checks that state again before showing the dialog.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.DeleteCellDialog;

import java.awt.event.ActionEvent;

/**
 * Table Delete Cell related menu action.
 *
 */
public class DeleteCell extends EditorAction {
	
	/**
	 * Shows the delete cell dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		
        // Rechecks the enabled state, so a call from a key binding cannot open the dialog when it
        // is disabled.
        if(!isAvailable(getEnabledState(getEditorWindow(event)))) {
            return;
        }
		DeleteCellDialog.show(getEditorWindow(event));
	}
	
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
        
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		
		if(context.getMode() == EditContext.EDIT_LOCKED || context.getMode() == EditContext.EDIT_OBJECT) {
			
		    return 0;
		    
		}
		
		XMLDocument xmlDoc = context.getDocument();
		
		// The element at the selection start may be null; only a non-null element of type 7
		// disables the action.
		Element cur = xmlDoc.findElement(context.getSelectionStart());
		
		if(cur != null && ElementUtil.getElementType(cur.getAttributes()) == 7) {
			
			return 0;
		}
		
		// Both row and column selection are required.
		if(window.getViewState().getCaretInfo().isRowSelectable() && window.getViewState().getCaretInfo().isColumnSelectable()) {
			
			return 1;
		}
		
        return 0;
    }
}
