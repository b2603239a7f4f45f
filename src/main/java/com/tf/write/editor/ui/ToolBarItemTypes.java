package com.tf.write.editor.ui;

/**
 * The kinds of controls the toolbar factory puts on a toolbar.
 */
public interface ToolBarItemTypes
{
	/**
	 * Each kind needs its own value; a new kind must take one not yet used.
	 */
	int PUSH_BUTTON = 0;
	int TOGGLE_BUTTON = 1;
	int DOUBLE_CLICK_TOGGLE_BUTTON = 2;
	int TEXT_BUTTON = 3;
	/** A button opening a grid picker below itself. */
	int SHAPE_BUTTON = 4;
	int COMBO_BOX = 5;
	int FONT_COMBO_BOX = 6;
	int STYLE_COMBO_BOX = 7;
	int OUTLINE_COMBO_BOX = 8;
}
