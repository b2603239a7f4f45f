package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;

/**
 * The borders and shading dialog opened where cells or an object are selected: the
 * {@link OutlineDialog} applying to the selected cells when there are any.
 */
public class ShadeDialog extends OutlineDialog
{
	public ShadeDialog(EditorWindow owner)
	{
		super(owner);
		// Only the title differs from OutlineDialog.
		setTitle("Shading");
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new ShadeDialog(owner).setVisible(true);
	}
}
