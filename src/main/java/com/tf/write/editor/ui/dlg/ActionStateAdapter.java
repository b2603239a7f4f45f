/*
 * Holds a reference to its owning table-of-contents dialog and offers item, change and notify
 * callbacks whose bodies do nothing.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.event.ModelEvent;

import java.awt.event.ItemEvent;

class ActionStateAdapter {
    
    TableOfContentsDialog owner;
    
    public ActionStateAdapter(TableOfContentsDialog owner){
        this.owner = owner;
    }
    
    
    public void onItemStateChanged(ItemEvent e) {
        
    }

    public void onChange() { }
    
    public void onNotify(ModelEvent e) {}
}
