package com.tf.write.model.event;

import javax.swing.event.ChangeListener;

/**
 * Told when a document part such as its style sheet changes; the event source is the part.
 */
public interface DocumentChangeListener extends ChangeListener
{
}
