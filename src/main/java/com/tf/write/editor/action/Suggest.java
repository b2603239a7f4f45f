/*
 * Replaces the span from a suggestion menu item's start to its end with that item's action command
 * text.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.SuggestionMenuItem;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Replaces the checked word with the chosen suggestion.
 */
public class Suggest extends EditorAction
{
    public void actionPerformed(ActionEvent e){
        EditContext ec = getEditContext(e);
        if (ec == null) {
            return;
        }
        // The source is cast to SuggestionMenuItem, and any other source throws. The length is end
        // minus start, so 12 and 17 give 5. No enabled-state check runs first.
        SuggestionMenuItem source = (SuggestionMenuItem) e.getSource();
        WriteWordIterator.replaceText(source.getActionCommand(), source.getStart(), source.getEnd() - source.getStart(), ec, 0);
	}
}
