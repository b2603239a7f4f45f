/*
 * Inserts a soft line break by forwarding to the edit context's registered "SoftLineBreak" action;
 * unlike most actions here, it does no enabled check first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SoftLineBreak extends EditorAction {

	public SoftLineBreak() {
		super();
	}
	public void actionPerformed(ActionEvent ae) {
		EditContext context = getDocumentHolder(ae).getSession().getEditContext();

		ActionRegistry registry = (ActionRegistry)context.getOwner();
		Action softLineBreakAction = registry.getAction("SoftLineBreak");

		softLineBreakAction.actionPerformed(new ActionEvent(context,
				ActionEvent.ACTION_PERFORMED, "SoftLineBreakAction"));
	}
}
