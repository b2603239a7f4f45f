package com.tf.write.editor.ui.dlg;

import com.tf.common.control.ItemListModel;
import com.tf.write.model.util.FontUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list model whose additional font names are loaded the first time an element
 * is requested.
 */
class LazyListModel extends ItemListModel {

    /**
     * loaded covers the lazy system font names; the inherited initialized flag covers the common
     * font names.
     */
    private boolean loaded = false;
    private String[] lazyItems = null;
   
    /** owning dialog */
    private final DropCapDialog owner;   
   
   
    LazyListModel(DropCapDialog dialog) {
        super();
        this.owner = dialog;
        this.loaded = false;
        this.lazyItems = null;
    }
    
    /**
     * We do our own implementation, to adjust array size.
     * @see com.tf.common.control.ItemListModel#loadItems()
     */
    protected void loadItems() {
           // init the model with the non-lazy items
           String[] fonts =  FontUtil.getCommonFontNames();
           this.items =
               new ArrayList(fonts.length + 20);
           this.items.addAll(Arrays.asList(fonts));
           this.initialized = true;
       }

    /**
     * Loads the base items if needed, then the lazy font names.
     */
    private void loadLazyItems() {
        if (!this.initialized) {
            loadItems();
        }
        // System font names are fetched once, on the first getSize or getElementAt call, not when the model
        // is built.
        this.lazyItems = FontUtil.getSystemFontNames();
        this.loaded = true;
    }

    /**
     * Counts the common names and the system font names after them.
     *
     * @see javax.swing.ListModel#getSize()
     */
    public int getSize() {
        if (!this.loaded) {
            this.loadLazyItems();
        }
        return this.items.size() + this.lazyItems.length;
    }

    /**
     * Returns the base item for indexes within the common list, else the lazy item after it.
     * 
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        if (!this.loaded) {
            this.loadLazyItems();
        }
        
        // Indexes below the common list size return common items; the following indexes return
        // system fonts. Example: with 5 common fonts, index 3 returns common item 3, and index 6
        // returns system font 1.
        if (0 <= index && index < this.items.size()) {
            return this.items.get(index);
        } else if (index >= this.items.size() && index - this.items.size() < lazyItems.length) {
            return this.lazyItems[index - this.items.size()];
        }
        // Any other index, negative or beyond both lists, returns null instead of throwing.
        return null;
    }
}
