package com.tf.common.event;

import java.util.EventListener;

/**
 * Receives the value changes of a spin control.
 */
public interface SpinListener extends EventListener {

	/**
	 * Called with the spin control as source and its new value.
	 */
	void onSpinChanged(ModelEvent e);
}
