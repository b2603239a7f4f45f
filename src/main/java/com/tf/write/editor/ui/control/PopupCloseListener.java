/*
 * Popup menu listener that acts only on cancellation, hiding the owner's popup and then setting
 * the owner's button active again; the become-visible and become-invisible callbacks are empty.
 */
package com.tf.write.editor.ui.control;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {

    private final PopupMenuOwner menu;

    PopupCloseListener(PopupMenuOwner menu) {
        this.menu = menu;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        PopupMenuOwner.getPopup(menu).setVisible(false);
        PopupMenuOwner.getButton(menu).setActive(true);
    }
}
