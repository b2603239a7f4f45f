/*
 * Declares the drawing menu as one flat token array: MENU_START and MENU_END bracket the whole
 * menu, each ITEM or SUBMENU_START is followed by its action name, SUBMENU_END closes the most
 * recently opened submenu, and SEPARATOR marks a break between groups. The marker constants are
 * used unqualified, so they come in through the implemented interfaces.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.ActionNames;
import com.tf.write.viewer.ui.ToolbarConstants;

public class DrawingMenuItems implements ActionNames, ToolbarConstants {

    /**
     * Tokens are positional, so every ITEM and SUBMENU_START must keep its name directly after it
     * and every SUBMENU_START needs a matching SUBMENU_END. For example, DrawingOrder holds six
     * items, and DrawingAlign holds nine items in four groups split by three separators. The
     * entries after the DrawingTextWrap SUBMENU_END, starting with DrawingRerouteConnectors, are
     * back at top level.
     */
    private static Object menuItems[] = { MENU_START,
        ITEM, "DrawingGroup",
        ITEM, "DrawingUngroup",
        ITEM, "DrawingRegroup",
        SEPARATOR, SUBMENU_START, "DrawingOrder",
                      ITEM, "DrawingToFront",
                      ITEM, "DrawingToBack",
                      ITEM, "DrawingForward",
                      ITEM, "DrawingBackward",
                      ITEM, "DrawingFrontText",
                      ITEM, "DrawingBehindText",
                   SUBMENU_END, SEPARATOR,
        ITEM, "DrawingGrid",
        SUBMENU_START, "DrawingNudge",
                      ITEM, "DrawingNudgeUp",
                      ITEM, "DrawingNudgeDown",
                      ITEM, "DrawingNudgeLeft",
                      ITEM, "DrawingNudgeRight",
                   SUBMENU_END, SUBMENU_START, "DrawingAlign",
                      ITEM, "DrawingAlignLeft",
                      ITEM, "DrawingAlignCenter",
                      ITEM, "DrawingAlignRight",
                      SEPARATOR, ITEM, "DrawingAlignTop",
                      ITEM, "DrawingAlignMiddle",
                      ITEM, "DrawingAlignBottom",
                      SEPARATOR, ITEM, "DrawingDistributeHori",
                      ITEM, "DrawingDistributeVert",
                      SEPARATOR, ITEM, "DrawingRelativeToPage",
                   SUBMENU_END, SEPARATOR, SUBMENU_START, "DrawingRotateFlip",
                      ITEM, "DrawingRotateFlipFree",
                      ITEM, "DrawingRotateFlipLeft90",
                      ITEM, "DrawingRotateFlipRight90",
                      SEPARATOR, ITEM, "DrawingRotateFlipHori",
                      ITEM, "DrawingRotateFlipVert",
                   SUBMENU_END, SUBMENU_START, "DrawingTextWrap",
                   ITEM, "DrawingTextWrapInLine",
                   SEPARATOR, ITEM, "DrawingTextWrapSquare",
                      ITEM, "DrawingTextWrapTight",
                      ITEM, "DrawingTextWrapBehind",
                      ITEM, "DrawingTextWrapInFront",
                      SEPARATOR, ITEM, "DrawingTextWrapTopBottom",
                      ITEM, "DrawingTextWrapThrough",
                      SEPARATOR, ITEM, "DrawingTextWrapEdit",
                   SUBMENU_END, ITEM, "DrawingRerouteConnectors",
        ITEM, "DrawingEditPoints",
        ITEM, "DrawingChangeAutoShape",
        SEPARATOR, ITEM, "DrawingAutoShapeDefault",
        MENU_END
    };

}
