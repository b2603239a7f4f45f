/*
 * Toggles superscript by forwarding to the "Superscript" action of the edit context's registry.
 * getState returns 0 for locked or object content and 1 otherwise. It returns 3 when the script
 * selection's position is 1, and isToggle marks the command as a toggle.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class Superscript extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		// The edit context comes from the editor window's session. A null context or registry ends
		// the action without effect.
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		if (ec == null) {
			return;
		}
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		if (ar == null) {
			return;
		}
		Action a = ar.getAction("Superscript");
		// The command string "SuperscriptAction" differs from the registry key, and the edit
		// context is the event source.
		ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SuperscriptAction");
		a.actionPerformed(ae);
	}

    public int getState(EditorWindow e) {
        if (!isEnabledState(super.getState(e))) {
            return 0;
        }
        EditContext ec = e.getViewer().getSession().getEditContext();
        if (ec.getElementKind() == EditContext.EDIT_LOCKED || ec.getElementKind() == EditContext.EDIT_OBJECT) {
            return 0;
        }
        int state = 1;
        // Position 1 adds bit 2, giving 3. Subscript sets the same bit for position 2.
        if (e.getTableInfo().getScriptSelection().getScriptPosition() == 1) {
            state |= 2;
        }
        return state;
    }
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isToggle(){
		// Declared a toggle, matching the checked bit getState can add.
		return true;
	}
}
