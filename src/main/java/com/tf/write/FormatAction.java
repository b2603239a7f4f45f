package com.tf.write;

import java.awt.event.ActionEvent;

import com.tf.write.editor.ui.control.DoubleClickButtonModel;

/**
 * A window action of the applet: it runs, enables and checks as the action of its name does in
 * the desktop window ({@code com.tf.write.editor.action.<name>}, else a {@link WindowCommand}).
 * Its active flag is the format painter's: each use of "FormatCopy" switches it on or off before
 * the formatting is captured or cleared; the second click of a double click keeps it on.
 */
public class FormatAction extends EditorAction
{
	private static final long serialVersionUID = 1L;
	private final EditorAction target;

	/**
	 * Starts inactive. The editor action class of the same name does the work when there is one,
	 * else a WindowCommand.
	 */
	public FormatAction( String name )
	{
		super( name );
		setActive( false );
		EditorAction a = LayoutModel.createAction( name );
		this.target = a != null ? a : new WindowCommand( name );
	}

	public void actionPerformed( ActionEvent e )
	{
		// The flag is toggled before the target runs. The second click of a double click does not
		// toggle it, so the painter stays on.
		if( "FormatCopy".equals( getName() ) && !DoubleClickButtonModel.DOUBLE_CLICK_COMMAND.equals( e.getActionCommand() ) ) setActive( !isActive() );
		this.target.actionPerformed( e );
	}

	public int getState( EditorWindow window )
	{
		// The target's state, plus the check mark while the painter is on.
		return this.target.getState( window ) | ( isActive() ? CHECKED : 0 );
	}

	/** Switches the format painter off (the view changed). */
	public void reset()
	{
		setActive( false );
	}
}
