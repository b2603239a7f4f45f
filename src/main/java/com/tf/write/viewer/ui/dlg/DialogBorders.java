package com.tf.write.viewer.ui.dlg;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the hyperlink dialog's controls: text fields and panels take the dialogs' field
 * border, the link-type image buttons a raised bevel.
 */
public final class DialogBorders
{
	/** Border of text fields and panels. */
	public static final Border TEXT_BORDER = DialogStyles.FIELD_BORDER;

	/** Border of the link-type image buttons. */
	public static final Border BUTTON_BORDER = BorderFactory.createRaisedBevelBorder();

	private DialogBorders()
	{
	}
}
