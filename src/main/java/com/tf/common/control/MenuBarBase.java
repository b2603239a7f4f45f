package com.tf.common.control;

import javax.swing.JMenuBar;

/**
 * Menu bar of the application windows; its menus are {@link MenuItemBase}s.
 */
public class MenuBarBase extends JMenuBar {

	/**
	 * The class adds nothing to JMenuBar beyond this version id.
	 */
	private static final long serialVersionUID = 1L;
}
