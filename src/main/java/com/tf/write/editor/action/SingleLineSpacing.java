/*
 * Applies single line spacing through the registry's "SingleLineSpacing" action. getState reports
 * whether the paragraph already has single spacing, so the command can show as checked.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SingleLineSpacing extends EditorAction {

	public SingleLineSpacing() {
		super();
	}
	public void actionPerformed(ActionEvent ae) {
		if(!isEnabled(getState(getEditorWindow(ae)))) {
			return;
		}

		EditContext context = getDocumentHolder(ae).getSession().getEditContext();
		ActionRegistry registry = (ActionRegistry)context.getOwner();
		Action lsa = registry.getAction("SingleLineSpacing");
		lsa.actionPerformed(new ActionEvent(context,
				ActionEvent.ACTION_PERFORMED, "LineSpacingAction"));
	}
	
	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) {
			return 0;
		}
		
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		// Locked content and object editing disable the action.
		if (context.getCurrentType() == EditContext.EDIT_LOCKED
			|| context.getCurrentType() == EditContext.EDIT_OBJECT) {
			return 0;
		}

		int state = 1;
		// line spacing is stored in 240ths of a line
		int percentage = window.getEditState().getParagraphState().getLineSpacing() * 100 / 240;
		// Bit 2 is set only when the spacing rule is 0 and the spacing works out to exactly 100
		// percent.
		if (window.getEditState().getParagraphState().getLineSpacingRule() == 0
			&& percentage == 100) {
			state |= 2;
		}
		
		return state;
	}
	
	@Override
	public boolean isToggleable() {
		return true;
	}
}
