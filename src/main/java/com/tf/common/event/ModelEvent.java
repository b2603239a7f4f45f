package com.tf.common.event;

import java.util.EventObject;

/**
 * Tells that the numeric value of a control (a spin control, a list) changed; carries the new
 * value.
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final double value;

	public ModelEvent(Object source, double value) {
		// EventObject rejects a null source with IllegalArgumentException, so the control must be
		// given.
		super(source);
		this.value = value;
	}

	/** Returns the new value. */
	public double getValue() {
		return value;
	}
}
