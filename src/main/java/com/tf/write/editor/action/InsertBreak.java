package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.InsertBreakDialog2;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * This will activate the modal dialog for inserting a break.
 */
public class InsertBreak extends EditorAction {
	public void actionPerformed(ActionEvent e) {
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
		EditContext ec = getContext(e);
		XMLDocument doc = ec.getDocument();
		int startOffset = ec.getStart();
		int endOffset = ec.getEnd();
		boolean removeFlag = false;
		// A page or section break at either end of the selection lets the dialog offer to remove
		// it.
		if (doc.getBreakAt(startOffset) != null || doc.getBreakAt(endOffset) != null || doc.getSectionBreakAt(startOffset) != null || doc.getSectionBreakAt(endOffset) != null)
			removeFlag = true;
		InsertBreakDialog2.open(getWindow(e), removeFlag);
	}
	
	/** The action applies only in the body, outside of the modes 3 to 7, 9 and 10,
	 * where there is no break at the caret and the caret is not in a cell of a nested table.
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
        ContentType currentEditType = ec.getContentType();
        // allow only body content
        if (!ContentType.BODY.equals(currentEditType)) {
            return 0;
        }
        // Modes 3 to 7, 9 and 10 disable the action in the body.
        switch (ec.getState().getKind()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                return 0;
            default :
                break;
        }
        
        // No new break can be inserted where one already sits at the caret.
        if( ec.getDocument().getBreakAt( ec.getStart()) != null ) {
        	return 0;
        }
        
        // Now the inside of cell case.
        Element cell =
            ec.getDocument().getElementAt(ec.getStart(), XML.Tag.CELL);
        // A cell that belongs to a table found from its attributes is inside another table, and
        // breaks are not allowed there.
        if (cell != null && ElementUtil.getTableOf(cell.getAttributes()) != null)
            return 0; // cell in cell

        return 1;
    }
}
