package com.tf.write.editor.action;

import com.tf.common.control.CheckableMenuItem;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.util.ActionLookup;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Turns bullets on or off through the registry's ListBullet action.
 */
public class ListBullet extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}
		
		// Redirect to add/remove bullet list 
		EditContext ctx = getEditContext(e);
		// Uncheck the numbered list item
    	CheckableMenuItem comp = 
			(CheckableMenuItem)ActionLookup.findItem(
				getEditorWindow(e).getMenu(2),
							"ListNumbered");
		if (comp.isSelected())
			comp.setSelected(false);

		// Null context or registry ends the action quietly after the menu update.
		if(ctx == null) {
			return;
		}
    	ActionRegistry registry = (ActionRegistry)ctx.getDocumentContext();
		
		if(registry == null) {
			return;
		}

    	Action act;
    	ActionEvent evtBullet;
		act = registry.getAction("ListBullet");
		     
		evtBullet = new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "BulletListAction");
		act.actionPerformed(evtBullet);
	}
	
	/**
	 * Disabled for context types 9 and 10; bit 2 marks the menu item checked when the paragraph
	 * is in a bulleted list (list type 1).
	 */
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}else{
			EditContext ctx = editorWindow.getLogic().getModel().getEditContext();
			// check whether current context is inside list item 
			// to determine whether the menu item should be selected or not
			int enabledFlag = 1;
			
			int type = ctx.getContextType();			
			if(type == EditContext.EDIT_LOCKED || type == EditContext.EDIT_OBJECT){
				enabledFlag = 0;
			}else{
				if(editorWindow.getView().getParagraphState().getListType() == 1){
					enabledFlag |= 2;
				}
			}
			
			return enabledFlag;
		}
	}

}
