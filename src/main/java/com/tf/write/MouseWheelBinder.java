package com.tf.write;

public class MouseWheelBinder {

	/**
	 * Each call adds another listener, so binding the same panel twice makes it handle wheel
	 * events twice.
	 */
	static public void bind(WritePanel panel) {
		panel.addMouseWheelListener(new MouseWheelHandler(panel));
	} // bind

} // class MouseWheelBinder

// end of MouseWheelBinder.java ----------------------------------------------------------------------
