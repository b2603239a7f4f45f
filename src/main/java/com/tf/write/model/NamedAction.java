package com.tf.write.model;

/**
 * Applies a style, found by id or name, to the selection: a paragraph style to its
 * paragraphs, a character style to its text.
 */
public class NamedAction extends ParameterizedAction
{
	private static final long serialVersionUID = 1L;

	public NamedAction( String name, String styleName )
	{
		super( "StyleChangeAction", styleName );
		// NAME stays "StyleChangeAction", so perform takes the style branch; the name only sets
		// the action command.
		putValue( ACTION_COMMAND_KEY, name );
	}
}
