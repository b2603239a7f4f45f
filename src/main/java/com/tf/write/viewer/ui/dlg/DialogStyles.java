package com.tf.write.viewer.ui.dlg;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The borders and colours the dialogs give their controls: a thin grey line around fields, lists
 * and scroll panes, an etched line around groups, and the colour of separator lines. Dialogs and
 * panels implement this interface to use the constants unqualified.
 */
public interface DialogStyles
{
	/** Colour of the line borders and of separators. */
	Color SEPARATOR_COLOR = new Color(0x9a, 0x9a, 0x9a);

	/** Border of text fields, lists, combo boxes and scroll panes. */
	Border FIELD_BORDER = BorderFactory.createLineBorder(SEPARATOR_COLOR);

	/** Border of a panel that groups controls. */
	Border PANEL_BORDER = BorderFactory.createEtchedBorder();

	/** Border of a label that frames a preview. */
	Border LABEL_BORDER = BorderFactory.createCompoundBorder(FIELD_BORDER,
			BorderFactory.createEmptyBorder(0, 2, 0, 2));

	/** Same as {@link #FIELD_BORDER}. */
	Border BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border COMBO_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border COMPONENT_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border TEXT_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border TEXT_FIELD_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border LIST_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border listBorder = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border SCROLL_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border SCROLL_PANE_BORDER = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border scrollBorder = FIELD_BORDER;

	/** Same as {@link #FIELD_BORDER}. */
	Border scrollPaneBorder = FIELD_BORDER;
}
