/*
 * Inserts a section break at the caret by delegating to the registry's "SectionBreak" model action
 * and passing along the configured break type.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.SectionBreakAction;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SectionBreak extends EditorAction {

	/**
	 * Break type handed to the model action; it stays 0 until setBreakType is called.
	 */
	int breakType = 0;

	public SectionBreak() {
		super();
	}
	public void setBreakType(int type) {
		breakType = type;
	}
	public int getBreakType() {
		return breakType;
	}
	public void actionPerformed(ActionEvent ae) {
		EditContext context = getDocumentHolder(ae).getSession().getEditContext();
		ActionRegistry registry = (ActionRegistry)context.getOwner();
		
		XMLDocument document = context.getDocument();
		// The edit position is set to the caret before delegating, and endEdit closes the edit
		// afterwards, so the break is made at the caret within that edit.
		document.setEditPosition(context.getCaretPosition());
		Action sectionBreakAction = registry.getAction("SectionBreak");
		((SectionBreakAction)sectionBreakAction).setBreakType(getBreakType());
		sectionBreakAction.actionPerformed(new ActionEvent(context,
			ActionEvent.ACTION_PERFORMED, breakType + ""));

		document.endEdit();
	}
}
