/*
 * Applies a text color chosen in a TFColorChooser to the current selection by running a
 * ColorAction created for that color. Events from any other source are ignored.
 */
package com.tf.write.editor.action;

import com.tf.common.control.TFColorChooser;
import com.tf.write.EditorAction;
import com.tf.write.model.ColorAction;
import com.tf.write.model.EditContext;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CharColor extends EditorAction{
    
    public void actionPerformed(ActionEvent evt){
        Object src = evt.getSource();
        if(src instanceof TFColorChooser){
            TFColorChooser colorChooser = (TFColorChooser)src;
            final Color color       = colorChooser.getSelectedColor();
            
            // The chooser's selected color is used unless the color type is 2, in which case the
            // automatic color replaces it.
            Color selectedColor = color;
            // color type 2 takes the chooser's automatic color
            if(colorChooser.getColorType() == 2){
                selectedColor = colorChooser.getAutomaticColor();
            }
            
            EditContext context = getContext(evt);
            // Without an edit context there is nothing to color, so the event is dropped.
            if(context == null) return;
            // A new ColorAction is built for each event, carrying the resolved color, and fired
            // with the context as its source.
            Action action = new ColorAction(selectedColor);
            action.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "ColorAction"));
        }
    }
}
