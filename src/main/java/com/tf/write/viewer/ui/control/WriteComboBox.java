package com.tf.write.viewer.ui.control;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Toolbar combo box of an editor window. It keeps the window it belongs to, and its action and
 * enabled state come from the bound action.
 */
public class WriteComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private Object editorWindow;

	public WriteComboBox() {
		super();
		// The list shows up to 12 styles before it scrolls.
		setMaximumRowCount(12);
		setRequestFocusEnabled(true);
	}

	/** Sets the editor window this box belongs to. */
	public void setEditorWindow(Object window) {
		this.editorWindow = window;
	}

	/**
	 * Returns the editor window this box belongs to, typed as the caller needs it.
	 */
	@SuppressWarnings("unchecked")
	public <W> W getEditorWindow() {
		// This is an unchecked cast: a wrong type fails with ClassCastException at the caller's
		// assignment.
		return (W) editorWindow;
	}

	/** Keeps the fixed toolbar height when the box is stretched. */
	@Override
	public Dimension getMaximumSize() {
		Dimension max = super.getMaximumSize();
		// An explicit maximum size wins. Otherwise the height is held to the preferred height
		// while the width may still stretch.
		return isMaximumSizeSet() ? max : new Dimension(max.width, getPreferredSize().height);
	}
}
