package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.InsertCellDialog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.util.ActionLookup;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Inserts a cell at the starting offset
 */
public class InsertCell extends EditorAction {
	public void actionPerformed(ActionEvent e) 
	{
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
	    InsertCellDialog.show(getWindow(e));
	}
   
    /** Shows the InsertCell component only while it is the active control and
     * enables the action when rows and columns are selected outside of the modes
     * 9 and 10 and outside of a paragraph of type 7.
	 * 
	 *  @param win The window for which the state is returned
	 *  @return 1 if the action is enabled, otherwise 0
     */
    public int getState(EditorWindow win)
    {
        // The toolbar is shown or hidden each time the state is asked, before any check can
        // return.
        JComponent toolbar = ( JComponent ) ActionLookup.find (win.getComponent( 0 ), "InsertCell" );
        // The name is compared with ==, so it must be the same String instance as this literal.
        if ( win.getPanel().getControls().getActiveName() == "InsertCell" ) {
        	toolbar.setVisible( true );
        } else {
        	toolbar.setVisible( false );
        }
    	
        // First check whether this action is globally disabled
        if (!isEnabled(super.getState(win))) {
            return 0;
        }
        EditContext ec = win.getView().getEditor().getContext();

        // Modes 9 and 10 disable the action even before the cell is checked.
        if( (ec.getMode() == EditContext.EDIT_LOCKED) || (ec.getMode() == EditContext.EDIT_OBJECT) ) {
            return 0;
        }
        
        Element cell =
            ec.getDocument().getCellAt(ec.getStart());
        if (cell != null && ElementUtil.getParagraphType(cell.getAttributes()) == 7) {
            return 0;
        }
        
		// Cells can be inserted only when rows and columns are both selected.
		if( win.getPanel().getControls().hasRowSelection() && win.getPanel().getControls().hasColumnSelection() ) {
			return 1;
		}
		
        return 0;
    }
}
