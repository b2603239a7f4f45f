package com.tf.write.editor.ui.dlg;

/**
 * An empty class with no members.
 */
public class Placeholder2 {
    /**
     * Creates a new <code>Placeholder2</code> instance.
     */
    public Placeholder2() {
    }
}
