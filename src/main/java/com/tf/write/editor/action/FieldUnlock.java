/*
 * Runs the field-unlock command: it checks that the window has a session, an edit context and a
 * document, then hands the work to the registry's "FieldUnlock" action with lock state 1.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldLockToggle;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class FieldUnlock extends EditorAction {

    public void actionPerformed(final ActionEvent e) {
    	EditorWindow window = getWindow(e);
    	
		DocumentSession session = window.getMainPanel().getSession();
		// Returning early on each missing link (session, then context, then document) means a
		// window with no open document does nothing instead of failing.
		if (session == null) {
			return;
		}

		// Step 1: Test for non NULL EditContext instance
		EditContext context = session.getContext();
		if (context == null) {
			return;
		}

		// Step 2: Test that context responds to document
		XMLDocument doc = context.getDocument();
		if (doc == null) {
			return;
		}
    	
        // The cast requires the registry to hold a FieldLockToggle under "FieldUnlock"; any other
        // type throws ClassCastException.
        FieldLockToggle action = (FieldLockToggle) ((ActionRegistry) context.getActionRegistry()).getAction("FieldUnlock");
        action.setWindow(window);
        // The window and lock state must be set before actionPerformed. FieldLock uses state 0
        // with the same action command, so the state is the only thing that tells the two apart.
        action.setLockState(1);
        action.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "FieldLockUnlock"));
    }
}
