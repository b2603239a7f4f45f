/*
 * When its state allows, runs the registry action "ApplyHeading2" on the edit context, then
 * reapplies character and then paragraph styles on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.o;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * <p>Editor ApplyHeading2
 */
public class ApplyHeading2 extends EditorAction {

  @Override
  public void actionPerformed( ActionEvent ae ) {
  	// State is recomputed at perform time, so invoking the action while disabled does nothing.
  	if (isStateEnabled(getState(getEditorWindow(ae))) == false) return;
    final EditContext editContext = getEditContext(ae);
    final ActionRegistry registry = (ActionRegistry) editContext.getFactory();
		// A null factory only switches tracing off, if it is on, and returns.
		if (registry == null) {
			if (DebugLog.traceEnabled) {
				DebugLog.setTraceEnabled(false);
			}
			return;
		}

    Action action = registry.getAction("ApplyHeading2");
    action.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "ApplyHeading2"));

    // The style refresh is deferred until after the current event, so it runs after the heading
    // action's changes; the registry must also be a DocumentContext.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        ((DocumentContext)registry).getCharacterStyles().apply( editContext );
        ((DocumentContext)registry).getParagraphStyles().apply( editContext );
      }
    });
    
  }

  /**
   * Returns 0 when disabled and 1 when available; no checked bit is ever set.
   */
  public int getState( o editorWindow ) {
  	if (isStateEnabled(super.getState(editorWindow)) == false) return 0;
  	EditContext editContext = editorWindow.getPanel().getProperties().getEditContext();
  	// disabled in view types 9 and 10
  	if (editContext.getViewType() == EditContext.EDIT_OBJECT || editContext.getViewType() == EditContext.EDIT_LOCKED) return 0;
    return 1 ;
  }
} // class ApplyHeading2
