/*
 * ViewPaneLayout tagged with the UIResource marker, with no added behavior or state.
 */
package com.tf.write.editor.ui;

import javax.swing.plaf.UIResource;

public class UIViewPaneLayout
                extends ViewPaneLayout 
                implements UIResource {
                    
    /**
     * Constructor
     **/
    public UIViewPaneLayout() {
    	super();
    }
}
