/*
 * Toggles display of paragraph marks in every window through a static flag. It then refreshes all
 * documents and keeps the menu item's check mark in step with the flag.
 */
package com.tf.write.editor.action;

import com.tf.common.control.MenuBarBase;
import com.tf.common.control.MenuItemBase;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.DocumentUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ShowHideParaMark extends EditorAction {
	
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getEditorWindow(e)))) return;
		AppSettings.showParaMarks = !AppSettings.showParaMarks;
		DocumentOpener2.refreshAll();
		syncMenuItem(getEditorWindow(e));
	}
	
	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) {
			return 0;
		}
		
		int state = 0;
		state |= 1;
		state |= AppSettings.showParaMarks ? 2 : 0;
		// Syncing here as well means the menu check follows the flag whenever the state is polled,
		// not only after this action runs.
		syncMenuItem(window);
		
		return state;
	}
	
	private void syncMenuItem(EditorWindow window) {
		MenuBarBase menuBar = (MenuBarBase)window.getJMenuBar();
		// Scans only the top-level menu bar components and stops at the first "ShowHideParaMark"
		// item found; the cast assumes the bar is a MenuBarBase.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			Component c = menuBar.getComponent(i);
			if (c instanceof MenuItemBase) {
				JMenuItem item = DocumentUtil.findMenuItem((MenuItemBase)c, "ShowHideParaMark");
				if (item != null) {
					item.setSelected(AppSettings.showParaMarks);
					return;
				}
			}
		}
	}
}
