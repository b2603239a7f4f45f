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
        // System font names are fetched once, on the first getElementAt call, not when the model
        // is built.
        this.lazyItems = FontUtil.getSystemFontNames();
        this.loaded = true;
    }

    
    /**
     * Returns the lazy item for indexes 1 to their count, else the base item.
     * 
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        if (!this.loaded) {
            this.loadLazyItems();
        }
        
        // Indexes 1 to lazyItems.length return system fonts; index 0 and any index past that range
        // fall back to the common list. Example: with 5 system fonts, index 3 returns system font
        // 2, and index 6 returns common item 6.
        if (1 <= index && index <= lazyItems.length) {
            return this.lazyItems[index -1];
        } else if (0 <= index && index < this.items.size()) {
            return this.items.get(index);
        }
        // Any other index, negative or beyond both lists, returns null instead of throwing.
        return null;
    }
}
