package com.tf.write.editor.ui.control;

import com.tf.common.control.ToolBarButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

/**
 * Toolbar button that opens a popup menu panel below itself.
 */
public class PopupMenuOwner extends ToolBarButton implements MouseListener, MouseMotionListener
{
    /**
     * Color of border
     */
    public static final Color borderColor = new Color(0x2d96);

    /**
     * Color of background
     */
    public static final Color backgroundColor = new Color(0xf6f6f6);

    /**
     * StyleMenu instance
     */
    private GridMenuPanel menuPanel;

    /**
     * The popup menu holding the menu panel
     */
    private JPopupMenu popupMenu;

    private String text;

    private boolean initialized = false;

    private Vector actionListeners = new Vector();

    /**
     * Passes null for both texts, so the panel gets the "Cancel" text and the default hint format.
     */
    public PopupMenuOwner(String name, ShapeGeometry geometry) {
        this(name, geometry, null, null);
    }

    public PopupMenuOwner(String name, ShapeGeometry geometry, int width, int height) {
        this(name, geometry, null, null);

        setPreferredSize(new Dimension(width, height));
    }

    public PopupMenuOwner(String name,
                          ShapeGeometry geometry,
                          String emptyText,
                          String cellFormat) {
        super(name);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // The panel is created once per button and reused for every opening of the popup.
        this.menuPanel = new GridMenuPanel(this, this, geometry);
        this.popupMenu = new JPopupMenu();
        this.popupMenu.add(menuPanel);
        this.popupMenu.setVisible(false);
        // Sets this button as the popup's invoker, so the popup belongs to the button even before
        // show() is called.
        this.popupMenu.setInvoker(this);
        this.popupMenu.setBorder(new LineBorder(borderColor));

        // A default is applied only when no empty text is given.
        if (emptyText == null) {
            this.setMenuText("Cancel");
        } else {
            this.setMenuText(emptyText);
        }

        if (cellFormat == null) {
            this.setHintText("GET-X X GET-Y");
        } else {
            this.setHintText(cellFormat);
        }

        final PopupMenuOwner pmb = this;
        this.popupMenu.addPopupMenuListener(new PopupCloseListener(this));
    }

    /**
     * returns the popup menu.
     */
    public JPopupMenu getPopupMenu()           {
        return this.popupMenu;
    }

    /**
     * returns the popup menu panel width.
     */
    public int getMenuWidth()              {
        return this.menuPanel.columns;
    }

    /**
     * returns the popup menu panel height.
     */
    public int getMenuHeight()             {
        return this.menuPanel.rows;
    }

    /**
     * sets the text of the menu panel
     */
    public void setMenuText(String text)   {
        // Kept here as well, because togglePopup copies it into the panel label on the first
        // opening.
        this.text          = text;
        this.menuPanel.emptyText = this.text;
    }

    /**
     * sets the hint text format of the menu panel
     */
    public void setHintText(String text)   {
        this.menuPanel.cellFormat = text;
    }

    /**
     * sets the highlight color of the menu panel.
     */
    public void setMenuColor(Color c)      {
        this.menuPanel.setHighlightColor(c);
    }

    public void addActionListener(ActionListener al) {
        this.actionListeners.addElement(al);
    }

    public void removeActionListener(ActionListener al) {
        this.actionListeners.removeElement(al);
    }

    /**
     * Listeners are called in the order they were added, and each gets the same event carrying
     * this button's action command.
     */
    public void notifyActionListeners() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.getActionCommand());

        for (int i = 0; i < this.actionListeners.size(); i ++) {
            ((ActionListener)this.actionListeners.elementAt(i)).actionPerformed(ev);
        }
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released) on
     * a component.
     */
    public void mouseClicked(MouseEvent e) { }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent e) {
        // A press on a disabled button does nothing. On an enabled button, a second press closes
        // the popup that the first one opened.
        if (this.isEnabled()) {
            this.togglePopup();
        }
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e) {
        popupMenu.requestFocus();
        // A release inside the button ends the click that opened the popup, so it is ignored. Only
        // a release outside the button, over the popup, is passed on to the panel.
        if ( (e.getX() >= 0)
                && (e.getX() < getBounds().width)
                && (e.getY() >= 0)
                && (e.getY() < getBounds().height)
        ) {
            return;
        }

        menuPanel.mouseReleased(e);
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) { }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) { }

    /**
     * Invoked when a mouse button is pressed on a component and then dragged.
     */
    public void mouseDragged(MouseEvent e) {
        //1. check popup menu is visible.
        //2. translate MouseEvent.
        //3. notify menu panel.

        if (this.popupMenu.isVisible()) {
            // Converts button coordinates into panel coordinates, because the popup opens directly
            // below the button at y = button height. For example, with a 22-pixel button, the
            // point (10, 40) becomes (9, 15).
            e.translatePoint(-1, ( -this.getBounds().height - 3));
            menuPanel.mouseDragged(e);
        }
    }

    /**
     * Invoked when the mouse button has been moved on a component (with no
     * buttons no down).
     */
    public void mouseMoved(MouseEvent e) {
        //1. check popup menu is visible.
        //2. translate MouseEvent.
        //3. notify menu panel.

        if (this.popupMenu.isVisible()) {
            // Same conversion as in mouseDragged. Without it, the panel would highlight a cell
            // offset by the button height.
            e.translatePoint(-1, ( -this.getBounds().height - 3));
            menuPanel.mouseMoved(e);
        }
    }

    /*
     * fixed size of the button.
     */
    public Dimension getPreferredSize()    {
        // Preferred, minimum and maximum size all return 22x22, or the size the constructor was
        // given, so layouts never stretch or shrink the button.
        return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(22, 22);
    }

    public Dimension getMaximumSize()      {
        return this.getPreferredSize();
    }

    public Dimension getMinimumSize()      {
        return this.getPreferredSize();
    }

    /*
     * private methods
     */

    /**
     * opens/closes the menu panel.
     */
    private void togglePopup() {
        if (this.popupMenu.isVisible()) {
            this.popupMenu.setVisible(false);
        } else {
            // The label is set only on the first opening. Later calls to setMenuText update the
            // empty text but not this label.
            if (! this.initialized) {
                this.menuPanel.setLabel(text);
                this.initialized = true;
            }

            // The panel is reset before each showing, so the state left from the last opening does
            // not carry over.
            this.menuPanel.reset();
            // Offset (0, height) places the popup's top-left corner at the button's bottom-left
            // corner.
            this.popupMenu.show(this, 0, getBounds().height);
            this.popupMenu.requestFocus();
        }
    }

}
