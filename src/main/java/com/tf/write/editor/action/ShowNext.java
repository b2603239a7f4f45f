/*
 * Moves the caret to the next navigation position of navigable content, collapsing the selection
 * there and scrolling it into view.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.ModelException;

import java.awt.event.ActionEvent;

public class ShowNext extends EditorAction {

	public ShowNext() {
		super();
	}
	public void actionPerformed(ActionEvent ae) {
		EditContext context = getEditContext(ae);
		if (context.getContentType().isNavigable()) {
			int navPosition = context.getNavigator().getNextPosition();
			// A value of -1 means there is no next position, and nothing changes.
			if (navPosition > -1) {
				context.setStartPosition(navPosition);
				context.setEndPosition(navPosition);

				try {
				// A ModelException from the bounds lookup is printed, and the caret is still
				// redrawn.
				context.scrollRectToVisible(
					context.getNavigator().getBounds(context, navPosition));
				} catch (ModelException ex) {
					ex.printStackTrace();
				}

				context.getCaret().setRedraw(true);
			}
		}
	}
}
