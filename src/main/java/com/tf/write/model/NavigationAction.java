package com.tf.write.model;

import javax.swing.AbstractAction;

/**
 * An action that moves the caret of the view it is fired on without editing; it stays enabled
 * in print preview.
 */
public abstract class NavigationAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name becomes the action's NAME; subclasses supply the caret move.
	 */
	protected NavigationAction( String name )
	{
		super( name );
	}
}
