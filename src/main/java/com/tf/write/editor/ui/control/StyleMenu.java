/*
 * Builds and runs the popup menu for one style entry of a DocumentSession. The constructor picks
 * the items by the session's mode and enables or disables them from the style's name and the
 * active document's style registry. actionPerformed opens the StyleDialog to modify or create a
 * style, renaming the style in the registry when its name changes, or deletes the style after a
 * yes/no confirmation. The popup listener tells the owner when the menu shows and hides, and on
 * hiding restores the item's default border (unless the session is active) and swaps the menu
 * button back for the icon label.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.control.MessageBox;
import com.tf.common.manager.ProductInfo;
import com.tf.write.DocumentFrame;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.StyleDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class StyleMenu extends JPopupMenu implements PopupMenuListener, ActionListener {
    private static final CompoundBorder normalBorder =
        new CompoundBorder(new LineBorder(Color.WHITE), new LineBorder(new Color(0x80)));
    private static final CompoundBorder highlightBorder =
        new CompoundBorder(new LineBorder(new Color(0xE8F2FE), 2), new LineBorder(new Color(0x80)));
    private static final LineBorder selectedBorder =
        new LineBorder(Color.WHITE, 2);
    /**
     * Serves as the preferred size and as the horizontal offset in showAt, so the menu's right
     * edge lines up with the component's.
     */
    private static final Dimension menuSize = new Dimension(150, 50);

    /**
     * The session whose style the menu acts on; its owner, item panel, menu button and icon label
     * are reached through DocumentSession's static accessors.
     */
    private DocumentSession host;

    private JMenuItem modifyItem = new JMenuItem(StringResources.getString("IDS_SF_MODIFY"));
    private JMenuItem deleteItem = new JMenuItem(StringResources.getString("IDS_SF_DELETE"));
    private JMenuItem newStyleItem = new JMenuItem(StringResources.getString("IDS_SF_NEW_STYLE"));

    StyleMenu(DocumentSession host) {
        this.host = host;
        Style style = host.getStyle();
        // The registry comes from the content of the owner window's active document, not from the
        // session itself.
        XMLDocument document = DocumentSession.getOwner(host).getWindow().getDocumentManager().getActiveDocument().getEditContext().getContent();
        // mode 0 offers modify and delete, mode 1 offers new style and modify
        if (DocumentSession.getMode(host) == 0) {
            addListener(modifyItem);
            addListener(deleteItem);
            add(modifyItem);
            add(deleteItem);
            // styles protected by the registry can't be deleted
            if (document.getStyleRegistry().isProtected((String) style.getAttribute(XML.Tag.NAME))) {
                deleteItem.setEnabled(false);
            } else {
                deleteItem.setEnabled(true);
            }
        } else if (DocumentSession.getMode(host) == 1) {
            addListener(newStyleItem);
            addListener(modifyItem);
            add(newStyleItem);
            add(modifyItem);
        }
        // This check runs after the mode branch, so for these three names it disables modify in
        // both modes even though modifyItem was enabled by default.
        String styleName = (String)style.getAttribute(XML.Tag.NAME);
        if ("Default Paragraph Font".equals(styleName) || "Normal Table".equals(styleName) || "No List".equals(styleName)) {
            modifyItem.setEnabled(false);
        }
        setPreferredSize(menuSize);
        addPopupMenuListener(this);
    }

    private void addListener(JMenuItem item) {
        item.addActionListener(this);
    }

    public void showAt(Component component) {
        // Example: a component 200 wide and 30 high puts the menu at x = 50, y = 30 relative to
        // it.
        super.show(component,
            component.getWidth() - menuSize.width,
            component.getHeight());  // right-align the menu below the component
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(modifyItem)) {
            // The name is read before and after the dialog call so that a rename can be detected;
            // the registry is only touched when both names are non-null and differ.
            String oldName = (String)host.getStyle().getAttribute(XML.Tag.NAME);
            StyleDialog.open(DocumentSession.getOwner(host).getWindow(), host.getStyle());
            String newName = (String)host.getStyle().getAttribute(XML.Tag.NAME);
            if (oldName != null && newName != null && !oldName.equals(newName)) {
                XMLDocument document = DocumentSession.getOwner(host).getWindow().getDocumentManager().getActiveDocument().getEditContext().getContent();
                document.getStyleRegistry().removeStyleName(oldName);
                document.getStyleRegistry().addStyleName(newName);
                // Reloading runs after the registry swap so the reloaded list sees the new name
                // and not the old one.
                DocumentSession.getOwner(host).reloadStyles();
            }
        } else if (e.getSource().equals(deleteItem)) {
            String title = ProductInfo.replaceTokens("@@TFWRITE@@");
            String message = StringResources.getString("IDS_SF_DELETE_CONFIRM").replace(
                "@@STYLE@@", ElementUtil.getDisplayName(host.getStyle()));
            Object[] options = { UIManager.get("OptionPane.yesButtonText"), UIManager.get("OptionPane.noButtonText") };
            // Only the YES_OPTION result deletes; No, or closing the dialog, leaves the style in
            // place.
            if (MessageBox.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION) {
                DocumentSession.getOwner(host).deleteStyle(host);
                DocumentFrame active = DocumentSession.getOwner(host).getWindow().getDocumentManager().getActiveDocument();
                // The active document is checked for null because deleting the style may run with
                // no document active.
                if (active != null) {
                    active.refresh();
                }
            }
        } else if (e.getSource().equals(newStyleItem)) {
            // A null style asks the dialog to create a new style rather than edit the host's.
            StyleDialog.open(DocumentSession.getOwner(host).getWindow(), null);
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        DocumentSession.getOwner(host).setPopupVisible(true);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        DocumentSession.getOwner(host).setPopupVisible(false);
        
        // An active session keeps its border; an inactive one goes back to the default border once
        // the menu closes.
        if (!host.isActive()) {
            DocumentSession.getItemPanel(host).setBorder(DocumentSession.DEFAULT_BORDER);
        }
        DocumentSession.getMenuButton(host).setVisible(false);
        DocumentSession.getIconLabel(host).setVisible(true);
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        // do nothing
    }
}
