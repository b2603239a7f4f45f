package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.o;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * <p>Editor builtin action
 */
public class AlignDistributed extends EditorAction {

	/**
	 * Default constructor
	 */
	public AlignDistributed() {
	}
	
	public void actionPerformed(ActionEvent ae) {
		// The state is checked again so that a disabled state blocks the call.
		if (isStateEnabled(getState(getEditorWindow(ae))) == false) return;
		// get target
		EditContext editContext = getPanel(ae).getProperties().getEditContext();
		// The work is handed to the model's "AlignDistributed" action.
		Action action = ((ActionRegistry)editContext.getFactory()).getAction("AlignDistributed");
		action.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "align distributed"));
	} // actionPerformed
	
	/**
	 * The result is a bit mask: 0 means disabled, 1 means enabled, and 3 means enabled and checked
	 * because the alignment code is 5.
	 */
	public int getState(o hostComponent) {
		if (isStateEnabled(super.getState(hostComponent)) == false) return 0;
		EditContext editContext = hostComponent.getPanel().getProperties().getEditContext();
		// disabled in view types 10 and 9
		if (editContext.getViewType() == EditContext.EDIT_LOCKED || editContext.getViewType() == EditContext.EDIT_OBJECT) return 0;
		// 1: available, 2: checked when the paragraph is distributed
		return 1 | 
			((hostComponent.getSelection().getParagraph().getAlignment() == 5) ? 2 : 0);
	} // getState
	/**
	 * Availability comes from getState: the enabled flag of the state last applied.
	 */
	public boolean isEnabled(){
  	return isEnabledState(getState());
  }
} // class AlignDistributed
