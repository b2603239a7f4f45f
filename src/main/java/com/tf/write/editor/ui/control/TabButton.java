/*
 * Button that steps through tab-stop kinds, showing an icon named after the current one.
 */
package com.tf.write.editor.ui.control;

import javax.swing.Icon;
import javax.swing.JButton;

import com.tf.common.swing.IconLoader;

public class TabButton extends JButton {

    private int tabStop;

    public TabButton() {
        // Starts at -2 with no icon until the first advance.
        tabStop = -2;
    }

    public void advance() {
        String label = null;
        // The cycle is -2, 0, 1, 2, 3, 4, -3 and back to -2; the label names the new value, e.g.
        // advancing from -2 sets 0 and shows Left.
        switch (tabStop) {
        case -3:
            tabStop = -2;
            label = "Hanging";
            break;
        case -2:
            tabStop = 0;
            label = "Left";
            break;
        case 0:
            tabStop = 1;
            label = "Center";
            break;
        case 1:
            tabStop = 2;
            label = "Right";
            break;
        case 2:
            tabStop = 3;
            label = "Decimal";
            break;
        case 3:
            tabStop = 4;
            label = "Bar";
            break;
        case 4:
            tabStop = -3;
            label = "First";
            break;
        }
        setIcon(loadIcon(label));
    }

    public int getAlignment() {
        return tabStop;
    }

    public int getTabType() {
        return getAlignment();
    }

    /**
     * "Left" loads /com/tf/write/images/tab/Left.gif relative to this class.
     */
    private static Icon loadIcon(String name) {
        return IconLoader.getIcon((new StringBuffer("/com/tf/write/images/tab/")).append(
                name).append(".gif").toString(), TabButton.class);
    }
}
