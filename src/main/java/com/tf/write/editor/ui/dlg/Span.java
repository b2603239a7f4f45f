/*
 * Holds a start index, end index and count, with a DropCapDialog set at construction.
 */
package com.tf.write.editor.ui.dlg;

public class Span {
        int startIndex;
        int endIndex;
        int count;
        private final DropCapDialog dialog;
        
        public Span(DropCapDialog dlg){
            this.dialog = dlg;
        }
    }
