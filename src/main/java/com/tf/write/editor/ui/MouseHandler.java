package com.tf.write.editor.ui;

import com.tf.write.model.EditContext;
import com.tf.write.model.GotoModel;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

/**
 * This class handles the mouse event when scrollbar is pulled(pushed). It shows up the target message window.
 * 
 */
public class MouseHandler
        extends JWindow
        implements MouseListener, MouseMotionListener {
    private static final Color BACKGROUND_COLOR = new Color(0xFFFFE1);
    private static final Color HIGHLIGHT_COLOR = new Color(0xF1EFE2);
    private static final Color SHADOW_COLOR = new Color(0x716F64);

    private EditContext document;

    /**
     * Null outside a press and release. It is created by the first refreshTarget and dropped on
     * release, so mouseDragged relies on a prior mousePressed.
     */
    private GotoModel gotoModel = null;

    // the model value to show.
    private int lastValue = -1;
    /**
     * Built once when the class loads, from the first entry of the resource array.
     */
    private static final String PREFIX_TEXT = "    "
                                          + StringResources.getStrings("IDMS_FRG_GO_TO_WHAT")[0] + " : ";

    private JLabel label = null;

    public MouseHandler(EditContext doc) {
        this.document = doc;
        initComponents();
    }

    /**
     * initialize the components.
     */
    private void initComponents() {
        label = new JLabel();
        getContentPane().add(label);
        getContentPane().setBackground(BACKGROUND_COLOR);

        label.setBorder(new BevelBorder(BevelBorder.RAISED, HIGHLIGHT_COLOR, SHADOW_COLOR));
    }

    public void mousePressed(MouseEvent e) {
        // This handler must only be registered on a JScrollBar.
        JScrollBar scrollBar = (JScrollBar) e.getSource();

        // After a release the model is null, so lastValue stays -1 and updateLabel sets the text
        // unless the target value is itself -1.
        lastValue = -1;
        refreshTarget();

        // for saving the time, do not show in the case the check is true.
        if (gotoModel.getState() == 1) {
            return;
        }

        updateLabel();

        Point scrollBarLoc = scrollBar.getLocationOnScreen();
        int width = getWidth();
        int height = getHeight();
        // the message must draw at the left of the scrollbar, so subtract the width of message window.
        int widthInterval = 30;
        // updateLabel runs first, so the size reflects the packed label; it keeps the previous
        // size if the value is unchanged. The popup sits 30 px left of the bar, centred on the
        // pointer. Example: bar at screen x 900 and width 150 give x = 720.
        setLocation(scrollBarLoc.x - width - widthInterval, e.getY() + scrollBarLoc.y - height / 2);
        setVisible(true);
    }

    public void mouseReleased(MouseEvent e) {
        // Dropping the model makes the next press start from a fresh GotoModel.
        gotoModel = null;

        setVisible(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        // for the saving time, do not update in the case the check is true
        if (gotoModel.getState() == 1) {
            return;
        }

        refreshTarget();
        updateLabel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * update the message.
     */
    private void updateLabel() {
        // Skips relabel and pack when the target has not changed since the last refresh.
        if (lastValue == gotoModel.getValue()) {
            return;
        }

        // Spaces on both sides of the value widen the label.
        label.setText(PREFIX_TEXT + gotoModel.getValue() + "         ");
        pack();
    }

    /**
     * update the model value.
     */
    private void refreshTarget() {
        // check lastValue
        if (gotoModel != null) {
            // Keeps the value from before the refill, so updateLabel can tell whether the target
            // moved.
            lastValue = gotoModel.getValue();
        } else {
            gotoModel = new GotoModel();
        }

        // The target is the model position at the top-left corner of the document's visible area.
        Point pt = document.getVisibleRect().getLocation();

        int y = document.getViewManager().viewToModel(document, pt);

        // The model is emptied first, so fillGotoModel starts from a clear state.
        gotoModel.clear();

        ((PageView) document.getViewManager().getRootView(document).getView(0)).fillGotoModel(y, gotoModel);
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }
}
