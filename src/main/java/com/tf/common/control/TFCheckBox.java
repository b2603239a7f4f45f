package com.tf.common.control;

import javax.swing.JCheckBox;

/**
 * Check box of the control kit; transparent so it sits on any dialog background.
 */
public class TFCheckBox extends JCheckBox implements CheckControl {

	private static final long serialVersionUID = 1L;

	public TFCheckBox() {
		this(null, false);
	}

	public TFCheckBox(String text) {
		this(text, false);
	}

	public TFCheckBox(String text, boolean selected) {
		super(text, selected);
		// Not opaque, so the dialog or panel behind shows through instead of the look-and-feel
		// fill.
		setOpaque(false);
	}
}
