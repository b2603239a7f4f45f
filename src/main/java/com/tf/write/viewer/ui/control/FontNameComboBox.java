package com.tf.write.viewer.ui.control;

import com.tf.common.control.FontNameComboModel;

/**
 * Combo box of the installed font families.
 */
public class FontNameComboBox extends WriteComboBox {

	private static final long serialVersionUID = 1L;

	public FontNameComboBox() {
		super();
		setModel(new FontNameComboModel());
		// The width comes from this sample text rather than from measuring every font name.
		setPrototypeDisplayValue("Times New Roman");
	}
}
