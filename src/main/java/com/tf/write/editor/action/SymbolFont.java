/*
 * Applies the "Symbol" font family to the current edit context through a parameterized
 * FontFamilyAction.
 */
package com.tf.write.editor.action;

import com.tf.write.model.ParameterizedAction;
import com.tf.write.model.Action2;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Applies the Symbol font family.
 */
public class SymbolFont extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		// A new action is built on every call and carries "Symbol" as its parameter. The edit
		// context is the event source.
		Action2 action = (Action2) new ParameterizedAction("FontFamilyAction", "Symbol");
		ActionEvent ae = new ActionEvent(getEditContext(e), ActionEvent.ACTION_PERFORMED, "FontFamilyAction");
		action.actionPerformed(ae);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isToggle(){
		return true;
	}
}
