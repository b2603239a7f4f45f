/*
 * Event listener whose notifyChange callback receives an attribute snapshot and, here, does
 * nothing.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.model.AttributeSnapshot;

import java.util.EventListener;

public class ModelListener implements EventListener {

    public void notifyChange(AttributeSnapshot attrs) {
    }

}
