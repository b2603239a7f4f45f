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
public class AlignCenter extends EditorAction {

  public void actionPerformed(ActionEvent ae) {
  	// The state is checked again at invocation time, so a stale enabled menu item does nothing.
  	if (isStateEnabled(getState(getEditorWindow(ae))) == false) return;
  	// get target
  	EditContext editContext = getPanel(ae).getProperties().getEditContext();
  	// The real work is done by the model's action registered as "AlignCenter", with the edit
  	// context as the event source.
  	Action action = ((ActionRegistry)editContext.getFactory()).getAction("AlignCenter");
  	action.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "align center"));
  } // actionPerformed
  
  public int getState(o hostComponent) {
    if (isStateEnabled(super.getState(hostComponent)) == false) return 0;
    EditContext editContext = hostComponent.getPanel().getProperties().getEditContext();
    // disabled in view types 10 and 9
    if (editContext.getViewType() == EditContext.EDIT_LOCKED || editContext.getViewType() == EditContext.EDIT_OBJECT) return 0;
    // 1: available, 2: checked when the paragraph is centered
    return 1 | 
    	((hostComponent.getSelection().getParagraph().getAlignment() == 1) ? 2 : 0);
  }
  /**
   * Availability comes from getState: the enabled flag of the state last applied.
   */
  public boolean isEnabled(){
  	return isEnabledState(getState());
  }
} // class AlignCenter
