/*
 * Token list for a popup of seven shape-category entries, each an ITEM marker followed by its
 * action name, enclosed by MENU_START and MENU_END.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.ActionNames;
import com.tf.write.viewer.ui.ToolbarConstants;

public class PopMenuItems implements ActionNames, ToolbarConstants {

    private static Object menuItems[] = { MENU_START,
    	ITEM, "PopLine",
		ITEM, "PopConnectors",
		ITEM, "PopBasicShapes",
		ITEM, "PopBlockArrows",
		ITEM, "PopFlowChart",
		ITEM, "PopStarsBanners",
		ITEM, "PopCallouts",
        MENU_END
    };

}
