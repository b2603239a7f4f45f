package com.tf.write;

import java.awt.event.ActionEvent;

/**
 * The format painter's window action: a toggle that is active while formatting is being copied.
 * Each use switches it on or off and then runs the editor action of its name
 * ({@code com.tf.write.editor.action.<name>}), which captures or clears the formatting.
 */
public class FormatAction extends EditorAction
{
	private static final long serialVersionUID = 1L;
	private final EditorAction target;

	public FormatAction( String name )
	{
		super( name );
		setActive( false );
		EditorAction a = LayoutModel.createAction( name );
		this.target = a != null ? a : new EditorAction( name );
	}

	public void actionPerformed( ActionEvent e )
	{
		setActive( !isActive() );
		this.target.actionPerformed( e );
	}

	public int getState( EditorWindow window )
	{
		return this.target.getState( window ) | ( isActive() ? CHECKED : 0 );
	}

	public boolean isToggle()
	{
		return true;
	}

	/** Switches the format painter off (the view changed). */
	public void reset()
	{
		setActive( false );
	}
}
