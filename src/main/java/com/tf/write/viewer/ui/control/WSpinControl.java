package com.tf.write.viewer.ui.control;

import com.tf.common.control.TFSpinControl;

/**
 * Spin control of the editor dialogs; one decimal step and two fraction digits when it is not
 * integer-only.
 */
public class WSpinControl extends TFSpinControl {

	private static final long serialVersionUID = 1L;

	public WSpinControl() {
		super();
		// Two fraction digits are shown.
		setFractionDigits(2);
	}
}
