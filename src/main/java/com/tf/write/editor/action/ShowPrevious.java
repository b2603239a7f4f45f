/*
 * Moves the caret back to the previous navigation position of navigable content, collapsing the
 * selection there and scrolling it into view.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.ModelException;

import java.awt.event.ActionEvent;

public class ShowPrevious extends EditorAction {

	public ShowPrevious() {
		super();
	}
	public void actionPerformed(ActionEvent ae) {
		EditContext context = getEditContext(ae);

		if (context.getContentType().isNavigable()) {
			int navPosition = context.getNavigator().getPreviousPosition();
			// A value of -1 means there is no earlier position, so the caret stays where it is.
			if (navPosition > -1) {
				context.setStartPosition(navPosition);
				context.setEndPosition(navPosition);
				
				try {
				// If looking up the bounds throws ModelException, the trace is printed and the
				// redraw below still runs.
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
