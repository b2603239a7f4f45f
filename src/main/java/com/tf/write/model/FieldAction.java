package com.tf.write.model;

import java.awt.event.ActionEvent;

import com.tf.write.EditorWindow;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

/**
 * A model action on the fields of the view it is fired from, through the field engine: the
 * window it runs for (set by the editor actions) and the field context of the view, whose page
 * numbers come from a page layout of the document. The nested {@link Command} carries the
 * named ones (unlink, next, previous, blank field).
 */
public abstract class FieldAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private EditorWindow window;

	protected FieldAction( String name )
	{
		super( name );
	}

	/** Registers the field actions of a view. */
	static void register( DocumentContext c )
	{
		// Each lock toggle gets its state here: 0 locks and 1 unlocks. The four Command names are
		// also the cases that Command.perform switches on.
		for( FieldAction a : new FieldAction[] { new FieldUpdateAction(), new FieldLockToggle( "FieldLock", 0 ),
				new FieldLockToggle( "FieldUnlock", 1 ), new FieldSwitchAction(), new FieldDateAction(), new FieldTimeAction(),
				new FieldPageAction(), new FieldPageNumberAction(), new Command( "FieldUnlink" ), new Command( "FieldGoToNext" ),
				new Command( "FieldGoToPrevious" ), new Command( "FieldBlankInsert" ) } ) {
			// The key is the action's NAME value, so renaming an action changes both its key and,
			// for a Command, which branch it runs.
			c.putAction( (String)a.getValue( NAME ), a );
		}
	}

	/** The window the action runs for (may be null). */
	public EditorWindow getWindow()
	{
		return this.window;
	}

	public void setWindow( EditorWindow window )
	{
		this.window = window;
	}

	/**
	 * Same as setWindow, as are setOwner and setOwnerWindow.
	 */
	public void setEditorWindow( EditorWindow window )
	{
		setWindow( window );
	}

	public void setOwner( EditorWindow window )
	{
		setWindow( window );
	}

	public void setOwnerWindow( EditorWindow window )
	{
		setWindow( window );
	}

	/** Takes the window of {@code owner} (a dialog or a window), if it has one. */
	public void setEditor( Object owner )
	{
		// Any other kind of owner leaves the current window as it was.
		if( owner instanceof EditorWindow ) setWindow( (EditorWindow)owner );
		else if( owner instanceof com.tf.write.viewer.ui.dlg.BaseDialog ) setWindow( ( (com.tf.write.viewer.ui.dlg.BaseDialog)owner ).getEditorWindow() );
	}

	public void setContext( Object owner )
	{
		setEditor( owner );
	}

	/** The field context of view {@code ctx}: its document, paged by a layout made when first asked. */
	public static FieldContext fieldContext( EditContext ctx )
	{
		XMLDocument doc = ctx.getDocument();
		FieldContext c = new FieldContext( null, doc );
		// Each call gets its own page numbers. A layout is built only when a field first asks for
		// a page number or count, and that context then reuses it.
		c.setPageNumbers( new FieldContext.PageNumbers()
		{
			private PageLayout layout;

			private PageLayout layout()
			{
				if( this.layout == null ) this.layout = new PageLayout( doc );
				return this.layout;
			}

			public int getPageNumber( int offset )
			{
				return layout().getPageNumber( offset );
			}

			public int getPageCount()
			{
				return layout().getPageCount();
			}
		} );
		return c;
	}

	/** Runs the action on the view of {@code e} (an {@link EditContext} source). */
	protected static EditContext viewOf( ActionEvent e )
	{
		return getEditContext( e );
	}

	/** Unlinks the selected fields, moves to the next or previous field, or inserts a blank field. */
	static final class Command extends FieldAction
	{
		private static final long serialVersionUID = 1L;

		Command( String name )
		{
			super( name );
		}

		protected boolean isEditing()
		{
			// Only the FieldGoTo commands report false, since they move the caret and leave the
			// text alone.
			return !( (String)getValue( NAME ) ).startsWith( "FieldGoTo" );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			int start = ctx.getSelectionStart();
			switch( (String)getValue( NAME ) ) {
				case "FieldUnlink":
					FieldEngine.unlink( doc, start, ctx.getSelectionEnd() );
					// Unlinking can shorten the text, so the old start is clamped to the last
					// offset.
					ctx.setCaretPosition( Math.min( start, doc.getLength() - 1 ) );
					break;
				case "FieldGoToNext": {
					int at = FieldEngine.nextField( doc, ctx.getCaretPosition() );
					// A negative result means there is no field that way, and the caret stays.
					if( at >= 0 ) ctx.setCaretPosition( at );
					break;
				}
				case "FieldGoToPrevious": {
					int at = FieldEngine.previousField( doc, ctx.getCaretPosition() );
					if( at >= 0 ) ctx.setCaretPosition( at );
					break;
				}
				// Handles FieldBlankInsert and any other name.
				default: {
					// An empty field; the caret goes inside its instruction.
					int at = removeSelection( ctx, doc );
					FieldRange r = FieldEngine.insertField( doc, at, "", null );
					// For a field inserted at 10, the caret goes to 12.
					ctx.setCaretPosition( r.start + 2 );
				}
			}
		}
	}
}
