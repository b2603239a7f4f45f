package com.tf.write.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import com.tf.xcom.autocorrect.AutoCorrectManager;

/**
 * The keys and mouse of an {@link EditContext}: typing inserts at the caret with the input
 * attributes (or overwrites), Enter splits the paragraph, Backspace and Delete remove, Tab
 * inserts a tab; arrows, Home, End, Page Up and Down, Ctrl+Home and Ctrl+End move the caret,
 * with Shift extending the selection; a click places the caret, a drag selects, a double click
 * selects a word, and a selection made while the format painter holds a format takes it. The
 * bound keys are the component's InputMap/ActionMap entries, named as {@link DefaultEditorKit}
 * names them.
 */
final class EditInput extends MouseAdapter
{
	private static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3, LINE_START = 4, LINE_END = 5, PAGE_UP = 6, PAGE_DOWN = 7, DOC_START = 8, DOC_END = 9, WORD_LEFT = 10, WORD_RIGHT = 11;

	private final EditContext ctx;
	/** The x (view pixels) Up and Down keep to; negative when the caret's own x is used. */
	private int magicX = -1;

	private EditInput( EditContext ctx )
	{
		this.ctx = ctx;
	}

	/** Binds the keys and mouse of {@code ctx}. */
	static void install( EditContext ctx )
	{
		EditInput in = new EditInput( ctx );
		// Without this, Tab would move focus instead of reaching the insert-tab binding.
		ctx.setFocusTraversalKeysEnabled( false );
		InputMap im = ctx.getInputMap( JComponent.WHEN_FOCUSED );
		ActionMap am = ctx.getActionMap();
		in.bind( im, am, KeyEvent.VK_ENTER, 0, DefaultEditorKit.insertBreakAction, in.new Type( "\n" ) );
		in.bind( im, am, KeyEvent.VK_TAB, 0, DefaultEditorKit.insertTabAction, in.new Type( "\t" ) );
		in.bind( im, am, KeyEvent.VK_BACK_SPACE, 0, DefaultEditorKit.deletePrevCharAction, in.new Delete( false ) );
		in.bind( im, am, KeyEvent.VK_DELETE, 0, DefaultEditorKit.deleteNextCharAction, in.new Delete( true ) );
		in.bind( im, am, KeyEvent.VK_INSERT, 0, "toggle-overwrite", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e )
			{
				ctx.setOverwriteMode( !ctx.isOverwriteMode() );
			}
		} );
		in.move( im, am, KeyEvent.VK_LEFT, 0, LEFT, DefaultEditorKit.backwardAction, DefaultEditorKit.selectionBackwardAction );
		in.move( im, am, KeyEvent.VK_RIGHT, 0, RIGHT, DefaultEditorKit.forwardAction, DefaultEditorKit.selectionForwardAction );
		in.move( im, am, KeyEvent.VK_UP, 0, UP, DefaultEditorKit.upAction, DefaultEditorKit.selectionUpAction );
		in.move( im, am, KeyEvent.VK_DOWN, 0, DOWN, DefaultEditorKit.downAction, DefaultEditorKit.selectionDownAction );
		in.move( im, am, KeyEvent.VK_HOME, 0, LINE_START, DefaultEditorKit.beginLineAction, DefaultEditorKit.selectionBeginLineAction );
		in.move( im, am, KeyEvent.VK_END, 0, LINE_END, DefaultEditorKit.endLineAction, DefaultEditorKit.selectionEndLineAction );
		in.move( im, am, KeyEvent.VK_PAGE_UP, 0, PAGE_UP, DefaultEditorKit.pageUpAction, "selection-page-up" );
		in.move( im, am, KeyEvent.VK_PAGE_DOWN, 0, PAGE_DOWN, DefaultEditorKit.pageDownAction, "selection-page-down" );
		in.move( im, am, KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK, DOC_START, DefaultEditorKit.beginAction, DefaultEditorKit.selectionBeginAction );
		in.move( im, am, KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK, DOC_END, DefaultEditorKit.endAction, DefaultEditorKit.selectionEndAction );
		in.move( im, am, KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK, WORD_LEFT, DefaultEditorKit.previousWordAction, DefaultEditorKit.selectionPreviousWordAction );
		in.move( im, am, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK, WORD_RIGHT, DefaultEditorKit.nextWordAction, DefaultEditorKit.selectionNextWordAction );
		ctx.addKeyListener( new KeyAdapter()
		{
			public void keyTyped( KeyEvent e )
			{
				char c = e.getKeyChar();
				int mods = e.getModifiersEx();
				// Ctrl or Meta always makes a command. Alt makes one only without AltGr, so
				// characters typed with AltGr still go in.
				boolean command = ( mods & ( InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK ) ) != 0 || ( mods & InputEvent.ALT_DOWN_MASK ) != 0 && ( mods & InputEvent.ALT_GRAPH_DOWN_MASK ) == 0;
				// Control characters and DEL are left to the InputMap bindings (Enter, Tab,
				// Backspace, Delete), so they are not inserted twice.
				if( c == KeyEvent.CHAR_UNDEFINED || c < 0x20 || c == 0x7f || command ) return;
				in.type( String.valueOf( c ) );
				e.consume();
			}
		} );
		ctx.addMouseListener( in );
		ctx.addMouseMotionListener( in );
	}

	private void bind( InputMap im, ActionMap am, int key, int mods, String name, javax.swing.Action a )
	{
		im.put( KeyStroke.getKeyStroke( key, mods ), name );
		am.put( name, a );
	}

	private void move( InputMap im, ActionMap am, int key, int mods, int kind, String name, String selectName )
	{
		bind( im, am, key, mods, name, new Move( kind, false ) );
		bind( im, am, key, mods | InputEvent.SHIFT_DOWN_MASK, selectName, new Move( kind, true ) );
	}

	// ------------------------------------------------------------------ editing

	/** Whether the view takes edits. */
	private boolean editable()
	{
		return !this.ctx.isEditLocked() && this.ctx.getEditMode() == EditContext.EDIT_TEXT;
	}

	/** Removes the selection (every range), leaving the caret where it started; false without one. */
	private boolean removeSelection( XMLDocument doc )
	{
		TextRange[] ranges = this.ctx.getSelectedRanges();
		if( ranges.length == 0 ) return false;
		// Ranges are removed from last to first so that each removal leaves the offsets of the
		// ranges before it valid. The caret stays at the first range's start.
		for( int i = ranges.length - 1; i >= 0; i-- ) doc.removeText( ranges[i].getStart(), ranges[i].getLength() );
		return true;
	}

	/**
	 * Types {@code text} at the caret, in place of the selection, with the input attributes, as
	 * one undoable edit; in overwrite mode a character replaces the one after the caret (never a
	 * paragraph mark). A space or punctuation typed lets AutoCorrect fix the word before it.
	 */
	void type( String text )
	{
		if( !editable() ) return;
		XMLDocument doc = this.ctx.getDocument();
		int at = this.ctx.getSelectionStart();
		AttributeMap attrs = new AttributeMap( this.ctx.getInputAttributes() );
		// The insertion and any overwrite removal form one undoable edit, and `endEdit` runs even
		// if one of them throws.
		doc.beginEdit( at );
		try {
			// Overwrite applies only when there was no selection and the text holds no newline. It
			// never removes the document's last character, since `at` must be below `length - 1`.
			if( !removeSelection( doc ) && this.ctx.isOverwriteMode() && text.indexOf( '\n' ) < 0 && at < doc.getLength() - 1 ) {
				char next = doc.charAt( at );
				if( next != XMLDocument.PARAGRAPH_MARK && next != XMLDocument.PAGE_BREAK && next != XMLDocument.LINE_BREAK ) doc.removeText( at, 1 );
			}
			doc.insertText( at, text, attrs );
		}
		finally {
			doc.endEdit();
		}
		int caret = at + text.length();
		char last = text.charAt( text.length() - 1 );
		// Only a single typed character that is not a letter, digit or newline triggers
		// AutoCorrect, which returns the caret's new offset. `text` must not be empty, or `charAt`
		// above throws.
		if( text.length() == 1 && !Character.isLetterOrDigit( last ) && last != '\n' ) caret = AutoCorrectManager.getInstance().correct( doc, caret );
		this.magicX = -1;
		this.ctx.setCaretPosition( caret );
		this.ctx.scrollToCaret();
	}

	/** Backspace ({@code forward} false) and Delete: the selection, else the character before or after the caret. */
	void delete( boolean forward )
	{
		com.tf.drawing.DrawingLayer layer = com.tf.drawing.DrawingLayer.of( this.ctx );
		// A selected shape takes Backspace and Delete before the text does. Only the edit lock is
		// checked here, not the edit mode.
		if( !this.ctx.isEditLocked() && layer.isShapeSelected() ) {
			layer.deleteSelection();
			return;
		}
		if( !editable() ) return;
		XMLDocument doc = this.ctx.getDocument();
		int at = this.ctx.getSelectionStart();
		if( removeSelection( doc ) ) {
			// done
		}
		else if( forward ) {
			// Delete never removes the document's last character.
			if( at < doc.getLength() - 1 ) doc.removeText( at, 1 );
		}
		else if( at > 0 ) {
			// The caret lands where the removed character was.
			doc.removeText( --at, 1 );
		}
		this.magicX = -1;
		this.ctx.setCaretPosition( at );
		this.ctx.scrollToCaret();
	}

	final class Type extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private final String text;

		Type( String text )
		{
			this.text = text;
		}

		public void actionPerformed( ActionEvent e )
		{
			type( this.text );
		}
	}

	final class Delete extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private final boolean forward;

		Delete( boolean forward )
		{
			this.forward = forward;
		}

		public void actionPerformed( ActionEvent e )
		{
			delete( this.forward );
		}
	}

	// ------------------------------------------------------------------ caret moves

	/** The offset a move of {@code kind} from the caret goes to. */
	int target( int kind, boolean select )
	{
		EditContext c = this.ctx;
		PageLayout l = c.getPageLayout();
		XMLDocument doc = c.getDocument();
		int caret = c.getCaretPosition();
		int last = doc.getLength() - 1;
		switch( kind ) {
			case LEFT:
				// A row's end mark holds no paragraph: the caret steps over it.
				return c.hasSelection() && !select ? c.getSelectionStart() : Math.max( 0, caret - ( caret > 1 && doc.charAt( caret - 1 ) == XMLDocument.ROW_MARK ? 2 : 1 ) );
			case RIGHT:
				// For example, with caret 5 and a row mark at 6, the target is 7. The result never
				// passes `last`.
				return c.hasSelection() && !select ? c.getSelectionEnd() : Math.min( last, caret + ( caret + 1 < last && doc.charAt( caret + 1 ) == XMLDocument.ROW_MARK ? 2 : 1 ) );
			case UP:
			case DOWN: {
				// `magicX` is set once and then kept over successive vertical moves, so Up and
				// Down hold one column across short lines. Any other move, typing, deleting or
				// clicking resets it.
				if( this.magicX < 0 ) this.magicX = l.modelToView( caret ).x;
				int off = l.getVerticalOffset( caret, this.magicX, kind == DOWN );
				// A negative result means there is no line further that way, and the caret stays
				// put.
				return off < 0 ? caret : off;
			}
			case LINE_START:
				return l.getLineStart( caret );
			case LINE_END:
				return l.getLineEnd( caret );
			case PAGE_UP:
			case PAGE_DOWN: {
				Rectangle r = l.modelToView( caret );
				Rectangle vis = c.getVisibleRect();
				// A component with no visible height pages by 600 pixels.
				int h = vis.height > 0 ? vis.height : 600;
				if( this.magicX < 0 ) this.magicX = r.x;
				// The target point is the middle of the caret's line, shifted by one viewport
				// height. For example, `r.y` 100, height 20 and `h` 500 give y 610 for Page Down.
				int y = r.y + r.height / 2 + ( kind == PAGE_DOWN ? h : -h );
				// The view scrolls by the same height, so the caret keeps its place on screen.
				if( vis.height > 0 ) c.scrollRectToVisible( new Rectangle( vis.x, vis.y + ( kind == PAGE_DOWN ? h : -h ), vis.width, vis.height ) );
				return y < 0 ? 0 : l.viewToModel( new Point( this.magicX, y ) );
			}
			case DOC_START:
				return 0;
			case DOC_END: {
				// The end of the caret's story: its header's or footer's, else the main text's, before the headers and footers after it.
				Element story = doc.getHeaderFooter( caret );
				// `getEndOffset` is exclusive, so this is the story's last offset.
				if( story != null ) return story.getEndOffset() - 1;
				while( doc.getHeaderFooter( last ) != null ) last = doc.getHeaderFooter( last ).getStartOffset() - 1;
				return last;
			}
			case WORD_LEFT: {
				int i = caret;
				while( i > 0 && !Character.isLetterOrDigit( doc.charAt( i - 1 ) ) ) i--;
				while( i > 0 && Character.isLetterOrDigit( doc.charAt( i - 1 ) ) ) i--;
				return i;
			}
			case WORD_RIGHT: {
				int i = caret;
				while( i < last && Character.isLetterOrDigit( doc.charAt( i ) ) ) i++;
				// A row's end mark holds no paragraph: the caret steps over it, as with RIGHT.
				if( i == caret && i < last && doc.charAt( i ) != ' ' ) i += i + 1 < last && doc.charAt( i + 1 ) == XMLDocument.ROW_MARK ? 2 : 1;
				while( i < last && doc.charAt( i ) == ' ' ) i++;
				return i;
			}
			default:
				return caret;
		}
	}

	final class Move extends NavigationAction
	{
		private static final long serialVersionUID = 1L;
		private final int kind;
		private final boolean select;

		Move( int kind, boolean select )
		{
			super( null );
			this.kind = kind;
			this.select = select;
		}

		public void actionPerformed( ActionEvent e )
		{
			boolean vertical = this.kind == UP || this.kind == DOWN || this.kind == PAGE_UP || this.kind == PAGE_DOWN;
			if( !vertical ) EditInput.this.magicX = -1;
			// A key move goes back to the text, as a click into it does.
			com.tf.drawing.DrawingLayer.of( ctx ).clearSelection();
			int off = target( this.kind, this.select );
			// `moveDot` keeps the mark, so Shift variants extend the selection from it.
			if( this.select ) ctx.moveDot( off );
			else ctx.setCaretPosition( off );
			ctx.scrollToCaret();
		}
	}

	// ------------------------------------------------------------------ mouse

	/** Selects the word at {@code offset} (the character alone when it is not part of a word). */
	private void selectWord( int offset )
	{
		XMLDocument doc = this.ctx.getDocument();
		int last = doc.getLength() - 1;
		int s = offset;
		int e = offset;
		while( s > 0 && Character.isLetterOrDigit( doc.charAt( s - 1 ) ) ) s--;
		while( e < last && Character.isLetterOrDigit( doc.charAt( e ) ) ) e++;
		// A character outside any word is selected alone. At the last offset the selection stays
		// empty.
		if( e == s && offset < last ) e = offset + 1;
		// A word takes the spaces after it.
		while( e > s && e < last && doc.charAt( e ) == ' ' ) e++;
		this.ctx.setSelection( s, e );
	}

	public void mousePressed( MouseEvent e )
	{
		// The popup trigger is checked on both press and release because platforms differ on which
		// event carries it.
		if( e.isPopupTrigger() ) com.tf.write.viewer.ui.control.ViewPopupMenu.show( this.ctx, e );
		if( !SwingUtilities.isLeftMouseButton( e ) ) return;
		this.ctx.requestFocusInWindow();
		// When the drawing layer takes the press, the text caret and selection are left unchanged.
		if( com.tf.drawing.DrawingLayer.of( this.ctx ).mousePressed( e ) ) return;
		this.magicX = -1;
		int off = this.ctx.viewToModel( e.getPoint() );
		if( e.getClickCount() == 2 ) selectWord( off );
		else if( e.isShiftDown() ) extendTo( off );
		else this.ctx.setCaretPosition( off );
	}

	public void mouseDragged( MouseEvent e )
	{
		if( !SwingUtilities.isLeftMouseButton( e ) || com.tf.drawing.DrawingLayer.of( this.ctx ).mouseDragged( e ) ) return;
		extendTo( this.ctx.viewToModel( e.getPoint() ) );
		this.ctx.scrollRectToVisible( new Rectangle( e.getX(), e.getY(), 1, 1 ) );
	}

	/**
	 * Moves the caret to {@code off}, keeping the mark; taken into a later cell, the selection ends
	 * after that cell's mark so it holds the cell even at its start (an empty cell's only offset).
	 */
	private void extendTo( int off )
	{
		Element from = this.ctx.getDocument().getCellAt( this.ctx.getMarkPosition() );
		Element to = this.ctx.getDocument().getCellAt( off );
		// A drag from cell A into a later cell B puts the dot at B's end offset, not at the
		// pointer's offset.
		this.ctx.moveDot( from != null && to != null && from != to && off > this.ctx.getMarkPosition() ? to.getEndOffset() : off );
	}

	public void mouseReleased( MouseEvent e )
	{
		if( e.isPopupTrigger() ) com.tf.write.viewer.ui.control.ViewPopupMenu.show( this.ctx, e );
		com.tf.drawing.DrawingLayer.of( this.ctx ).mouseReleased( e );
		// Painting happens only after a left-button release that leaves a selection.
		if( SwingUtilities.isLeftMouseButton( e ) && this.ctx.hasSelection() && this.ctx.isFormatCopyAllowed() ) paintFormat();
	}

	/**
	 * The format painter holds a format: the text just selected takes it (the window's
	 * "FormatPaste"), and the painter goes off unless a double click on it keeps it on.
	 */
	private void paintFormat()
	{
		com.tf.write.EditorWindow w = this.ctx.getEditorWindow();
		if( w == null ) return;
		w.performAction( "FormatPaste", new ActionEvent( this.ctx, ActionEvent.ACTION_PERFORMED, "FormatPaste" ) );
	}
}
