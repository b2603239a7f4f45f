package com.tf.write.viewer.ui;

/**
 * The entries of the flat menu tables (popup and drawing menus): an item is {@link #ITEM}
 * followed by its action name; menus and submenus are bracketed by start and end marks.
 */
public interface ToolbarConstants
{
	/**
	 * The marks are distinct strings, so an entry matches at most one of them.
	 */
	Object ITEM = "item";
	Object SEPARATOR = "separator";
	Object MENU_START = "menuStart";
	Object MENU_END = "menuEnd";
	Object SUBMENU_START = "submenuStart";
	Object SUBMENU_END = "submenuEnd";
}
