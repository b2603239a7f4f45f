package com.tf.write;

import java.awt.event.ActionEvent;

/**
 * Which modifier keys were held when an action was invoked.
 */
public final class ModifierKeys
{
	private ModifierKeys()
	{
	}

	public static boolean isCtrlDown( ActionEvent e )
	{
		// A null event counts as no key held.
		return e != null && ( e.getModifiers() & ActionEvent.CTRL_MASK ) != 0;
	}

	public static boolean isShiftDown( ActionEvent e )
	{
		return e != null && ( e.getModifiers() & ActionEvent.SHIFT_MASK ) != 0;
	}
}
