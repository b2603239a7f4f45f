package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.InsertColumnDialog;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Insert a colum at specified index
 */
public class InsertColumn extends EditorAction {

	public void actionPerformed(ActionEvent e) {
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
	    
	    InsertColumnDialog.show(getWindow(e));
	}
	
    /** The action applies in the body outside of the modes 7, 9 and 10,
     * unless the caret is in a cell of a nested table.
	 * 
	 *  @param win The window for which the state is returned
	 *  @return 1 if the action is enabled, otherwise 0
     */    
    public int getState(EditorWindow win)
    {
        // First check whether this action is globally disabled
        if (!isEnabled(super.getState(win))) {
            return 0;
        }
        EditContext ec = win.getView().getEditor().getContext();
        ContentType currentContentType = ec.getContentType();
        if (ContentType.BODY.equals(currentContentType)) {
            // Modes 7, 9 and 10 disable the action in the body.
            switch (ec.getState().getKind()) {
                case 10:
                case 9:
                case 7:
                    return 0;
                default :
                ;
            }
        } else {
            return 0;
	    }
        Element cell =
            ec.getDocument().getElementAt(ec.getStart(), XML.Tag.CELL);
        // A column cannot be inserted into a table nested inside a cell.
        if (cell != null && ElementUtil.getTableOf(cell.getAttributes()) != null)
            return 0; // cell in cell

        return 1;
    }
}
