package com.tf.write.editor.action;

import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/* Insert column for cell selection.  
 */
public class InsertColumnLeft extends EditorAction
{
	/**
	 * Called when an AbstractButton is pressed.
	 * 
	 * @param e
	 *            AWT action event describing the action performed.
	 */
	public void actionPerformed(ActionEvent e)
	{
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
	    // The context comes from the focused window, which can differ from the window the event
	    // came from.
	    EditContext ec = getFocusedWindow( e ).getEditor().getContext();
	    ActionRegistry actionReg = ( ActionRegistry ) ec.getActions();
	    // An edit context that does not pass the cell check ends the action quietly.
	    if( CellUtil.isValid( ec ) == false ) {
	    	return;
	    }
	    // The work is handed to the registry's action of the same name, with the edit context as
	    // the event source.
	    actionReg.getAction( "InsertColumnLeft" ).actionPerformed( new ActionEvent( ec, ActionEvent.ACTION_PERFORMED, "InsertColumnLeft" ) );
	}
    
    /** The action applies outside of the modes 9 and 10 and outside of a
     * paragraph of type 7, when rows and columns are selected.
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

        // Modes 9 and 10 disable the action.
        if( (ec.getMode() == EditContext.EDIT_LOCKED) || (ec.getMode() == EditContext.EDIT_OBJECT) ) {
            return 0;
        }
        
        Element cell =
            ec.getDocument().getCellAt(ec.getStart());
        if (cell != null && ElementUtil.getParagraphType(cell.getAttributes()) == 7) {
            return 0;
        }

		// The action is enabled only when rows and columns are both selected.
		if( win.getPanel().getControls().hasRowSelection() && win.getPanel().getControls().hasColumnSelection() ) {
			return 1;
		}
        return 0;
    }
}
