package com.tf.write.model;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.charset.Charset;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import com.tf.write.DocumentHost;
import com.tf.write.EditorWindow;
import com.tf.write.model.event.EditListener;
import com.tf.write.model.event.ModelEvent;
import com.tf.write.model.event.ModelListener;
import com.tf.writefilter.ImportInfo;

/**
 * The component that shows and edits one document: the document, the caret and selection (a
 * dot and a mark that follow edits, or several ranges), the input attributes at the caret, the
 * edit and view modes, zoom, read-only and preview state, and the format painter's copied
 * formats. Its per-view {@link DocumentContext} holds the named model actions, which are fired
 * with this context as the event source. Property changes "document", "caret" and "preview" let a
 * view follow it. It lays its document out in pages ({@link PageLayout}, through one
 * {@link ViewRenderer}) at its view mode and zoom, paints it with the caret, selection, marks,
 * field shading and spelling squiggles (print preview shows none of these but the marks), and
 * edits it from keys and the mouse ({@link EditInput}).
 */
public class EditContext extends JComponent implements DocumentHost, DocumentModel, Scrollable
{
	private static final long serialVersionUID = 1L;

	/** Edit mode: text editing. */
	public static final int EDIT_TEXT = 0;
	/** Edit mode: an object (picture, shape) is selected rather than text. */
	public static final int EDIT_OBJECT = 9;
	/** Edit mode: the view cannot be edited (preview or read-only). */
	public static final int EDIT_LOCKED = 10;

	/** View modes. */
	public static final int VIEW_NORMAL = 10;
	/**
	 * View modes run from VIEW_NORMAL (10) to 13. The value 10 is also EDIT_LOCKED, so a bare mode
	 * number does not say which set it belongs to.
	 */
	public static final int VIEW_PRINT_LAYOUT = 11;
	public static final int VIEW_WEB = 12;
	public static final int VIEW_SCRIPT = 13;

	private final DocumentContext registry;
	private final String encoding;
	private final EventListenerList editListeners = new EventListenerList();
	private final AttributeMap inputAttributes = new AttributeMap();
	private XMLDocument document;
	private ImportInfo importInfo;
	private Position dot;
	private Position mark;
	private TextRange[] ranges;
	private int editMode = EDIT_TEXT;
	private int viewMode = VIEW_NORMAL;
	private float zoom = 1f;
	private boolean readOnly;
	private boolean preview;
	private boolean marksShown;
	private EditorWindow window;
	private AttributeMap formatStart;
	private AttributeMap formatEnd;
	private boolean formatPending;
	private ViewRenderer renderer;
	private boolean caretVisible = true;
	private boolean overwrite;
	private RulerSupport rulerSupport;
	private final ViewLayout viewLayout = new ViewLayout( this );
	/**
	 * These initializers run before the constructor body, while registry and document are still
	 * null.
	 */
	private final Caret caret = new Caret( this );
	private final Navigator navigator = new Navigator( this );
	private int lastCaret;
	private Position mainCaret;
	/**
	 * Repaints the view whenever the spell highlighter reports a change; the constructor registers
	 * it.
	 */
	private final ChangeListener spellListener = e -> repaint();

	private final ModelListener documentListener = new ModelListener()
	{
		public void onDocumentEdited( ModelEvent e )
		{
			// The caret positions follow the edit; the input attributes follow the text.
			if( e.getType() != ModelEvent.CHANGE || e.getLength() > 0 ) updateInputAttributes();
			if( EditContext.this.renderer != null ) EditContext.this.renderer.getLayout().invalidate();
			// The rulers are only rescheduled once getRulerSupport has created them.
			if( EditContext.this.rulerSupport != null ) EditContext.this.rulerSupport.schedule();
			revalidate();
			repaint();
		}

		public void onDocumentSaved( ModelEvent e )
		{
		}

		public void onDocumentClosed( ModelEvent e )
		{
		}
	};

	/** A view of a new empty document, reading plain text in the platform encoding. */
	public EditContext()
	{
		// Uses the name of the JVM's default charset.
		this( Charset.defaultCharset().name() );
	}

	/** A view of a new empty document, reading plain text in {@code encoding}. */
	public EditContext( String encoding )
	{
		this.encoding = encoding;
		// The registry must exist before setDocument, which calls registry.documentChanged.
		this.registry = new DocumentContext( this );
		setFocusable( true );
		setOpaque( true );
		// The first setDocument sees a null old document, so no listener is removed and the undo
		// history starts empty.
		setDocument( this.registry.createDocument( null ) );
		this.registry.getSpellHighlighter().addChangeListener( this.spellListener );
		EditInput.install( this );
	}

	/** A view of {@code doc} (a new empty document when null); a preview ({@code preview}) takes no focus. */
	public EditContext( XMLDocument doc, boolean preview )
	{
		this();
		// With a null doc, the empty document set by this() stays.
		if( doc != null ) setDocument( doc );
		// This overrides the setFocusable(true) done in this().
		setFocusable( !preview );
	}

	// ------------------------------------------------------------------ document

	/** The document shown. */
	public XMLDocument getDocument()
	{
		return this.document;
	}

	public XMLDocument getXmlDocument()
	{
		return getDocument();
	}

	public XMLDocument getXMLDocument()
	{
		return getDocument();
	}

	public XMLDocument getModelDocument()
	{
		return getDocument();
	}

	public XMLDocument getContent()
	{
		return getDocument();
	}

	public XMLDocument getSection()
	{
		return getDocument();
	}

	/** Shows {@code doc} (an {@link XMLDocument}), with the caret at its start; fires "document". */
	public void setDocument( EditableDocument doc )
	{
		XMLDocument old = this.document;
		// Showing the same document again does nothing and fires no event.
		if( old == doc ) return;
		if( old != null ) old.removeModelListener( this.documentListener );
		// doc must be an XMLDocument, because the cast fails on any other type.
		this.document = (XMLDocument)doc;
		this.document.addModelListener( this.documentListener );
		// The old layout is disposed before the new renderer replaces it.
		if( this.renderer != null ) this.renderer.getLayout().dispose();
		this.renderer = new ViewRenderer( new PageLayout( this.document ) );
		// Runs after the new renderer exists, so the new layout takes this view's mode, zoom and
		// marks.
		syncLayout();
		this.registry.documentChanged( old, this.document );
		this.ranges = null;
		// dot, mark and mainCaret share one position at 0. They are set before
		// updateInputAttributes, which reads the caret in the new document.
		this.dot = this.document.createPosition( 0 );
		this.mark = this.dot;
		this.mainCaret = this.dot;
		updateInputAttributes();
		firePropertyChange( "document", old, this.document );
	}

	public void setSection( EditableDocument doc )
	{
		setDocument( doc );
	}

	/** The per-view object: action registry, document factory, content reader and edit model. */
	public DocumentContext getActionRegistry()
	{
		return this.registry;
	}

	public DocumentContext getFactory()
	{
		return getActionRegistry();
	}

	public DocumentContext getActionTable()
	{
		return getActionRegistry();
	}

	public DocumentContext getHandler()
	{
		return getActionRegistry();
	}

	public DocumentContext getActions()
	{
		return getActionRegistry();
	}

	public DocumentContext getActionContext()
	{
		return getActionRegistry();
	}

	public DocumentContext getDocumentContext()
	{
		return getActionRegistry();
	}

	public DocumentContext getHost()
	{
		return getActionRegistry();
	}

	public DocumentContext getModel()
	{
		return getActionRegistry();
	}

	public DocumentContext getEditModel()
	{
		return getActionRegistry();
	}

	public DocumentContext getContext()
	{
		return getActionRegistry();
	}

	public DocumentContext getOwner()
	{
		return getActionRegistry();
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	public void setImportInfo( ImportInfo info )
	{
		this.importInfo = info;
	}

	/** What the document was imported from, or null for a native document. */
	public ImportInfo getImportInfo()
	{
		return this.importInfo;
	}

	/** The window showing this view: the one set, else the nearest enclosing one. */
	public EditorWindow getEditorWindow()
	{
		if( this.window != null ) return this.window;
		for( Component c = getParent(); c != null; c = c.getParent() ) {
			if( c instanceof EditorWindow ) return (EditorWindow)c;
		}
		return null;
	}

	public void setEditorWindow( EditorWindow window )
	{
		this.window = window;
	}

	// ------------------------------------------------------------------ caret and selection

	private int clamp( int offset )
	{
		// Keeps offsets within [0, length - 1]. For example, with length 10: 15 gives 9 and -3
		// gives 0.
		return Math.max( 0, Math.min( offset, this.document.getLength() - 1 ) );
	}

	/** The caret offset (the moving end of the selection). */
	public int getCaretPosition()
	{
		return clamp( this.dot.getOffset() );
	}

	public int getCaretOffset()
	{
		return getCaretPosition();
	}

	public int getCurrentOffset()
	{
		return getCaretPosition();
	}

	/** The fixed end of the selection. */
	public int getMarkPosition()
	{
		return clamp( this.mark.getOffset() );
	}

	/** Moves the caret to {@code offset}, dropping the selection; fires "caret". */
	public void setCaretPosition( int offset )
	{
		setSelection( offset, offset );
	}

	public void setCaretOffset( int offset )
	{
		setCaretPosition( offset );
	}

	public void setCurrentOffset( int offset )
	{
		setCaretPosition( offset );
	}

	public void moveCaretTo( int offset )
	{
		setCaretPosition( offset );
	}

	public void moveTo( int offset )
	{
		setCaretPosition( offset );
	}

	public void setDot( int offset )
	{
		setCaretPosition( offset );
	}

	/** Moves the caret to {@code offset}, keeping the mark (extends the selection). */
	public void moveDot( int offset )
	{
		setSelection( getMarkPosition(), offset );
	}

	/** Puts the mark at {@code offset}, keeping the caret. */
	public void setAnchor( int offset )
	{
		setSelection( offset, getCaretPosition() );
	}

	/** Where an edit of the selection starts: the selection's start (the caret without one), as an integer. */
	public Object getPosition()
	{
		return Integer.valueOf( getSelectionStart() );
	}

	/** The view itself, for the layout queries it answers ({@link #getIndentAt(int)}). */
	public EditContext getView()
	{
		return this;
	}

	public EditContext getEditContext()
	{
		return this;
	}

	/** The left indent, in twips, of the paragraph (or the table's indent in a table) at {@code offset}. */
	public int getIndentAt( int offset )
	{
		Element table = this.document.getTableAt( offset );
		if( table != null ) return ElementUtil.getTableIndent( table.getAttributes() );
		Element p = this.document.getParagraphElement( offset );
		return p == null ? 0 : ElementUtil.getIndent( p.getAttributes(), this.document.getStyleSheet() );
	}

	/** Selects from {@code mark} to {@code dot} (the caret); fires "caret". */
	public void setSelection( int mark, int dot )
	{
		// The old caret and mark are taken before the positions are replaced, for the "caret"
		// event below. A null old value there makes the event fire even when the caret did not
		// move, since equal old and new values are not sent.
		int oldDot = this.dot == null ? -1 : getCaretPosition();
		int oldMark = this.mark == null ? -1 : getMarkPosition();
		// lastCaret is never negative, even when there was no caret yet.
		this.lastCaret = Math.max( 0, oldDot );
		this.ranges = null;
		this.mark = this.document.createPosition( clamp( mark ) );
		// An empty selection uses one shared position for dot and mark.
		this.dot = mark == dot ? this.mark : this.document.createPosition( clamp( dot ) );
		updateInputAttributes();
		// mainCaret moves only while the caret is in the main story, so leaving it for a header or
		// note keeps the way back.
		if( this.document.getContentTypeAt( getCaretPosition() ) == ContentType.MAIN ) this.mainCaret = this.dot;
		// A selection that changes around a caret that stays is a change too.
		firePropertyChange( "caret", oldDot == getCaretPosition() && oldMark != getMarkPosition() ? null : Integer.valueOf( oldDot ), Integer.valueOf( getCaretPosition() ) );
		repaint();
	}

	public void select( int start, int end )
	{
		setSelection( start, end );
	}

	public void setSelectionStart( int offset )
	{
		// The end is kept and the selection runs from offset to it. For example, with 5..9:
		// setSelectionStart(3) gives 3..9, and setSelectionStart(12) gives 12..12.
		setSelection( offset, Math.max( offset, getSelectionEnd() ) );
	}

	public void setSelectionEnd( int offset )
	{
		// The start is kept unless offset is before it. For example, with 5..9:
		// setSelectionEnd(12) gives 5..12, and setSelectionEnd(3) gives 3..3.
		setSelection( Math.min( offset, getSelectionStart() ), offset );
	}

	public void setStartPosition( int offset )
	{
		setSelectionStart( offset );
	}

	public void setEndPosition( int offset )
	{
		setSelectionEnd( offset );
	}

	public void setStartOffset( int offset )
	{
		setSelectionStart( offset );
	}

	public void setEndOffset( int offset )
	{
		setSelectionEnd( offset );
	}

	/** The start of the selection (the first range's start when there are several). */
	public int getSelectionStart()
	{
		// Several ranges are only stored sorted by start (setSelectedRanges), so the first one
		// starts earliest.
		if( this.ranges != null ) return this.ranges[0].getStart();
		return Math.min( getCaretPosition(), getMarkPosition() );
	}

	/** The end of the selection (the last range's end when there are several). */
	public int getSelectionEnd()
	{
		if( this.ranges != null ) return this.ranges[this.ranges.length - 1].getEnd();
		return Math.max( getCaretPosition(), getMarkPosition() );
	}

	public int getStart()
	{
		return getSelectionStart();
	}

	public int getStartOffset()
	{
		return getSelectionStart();
	}

	public int getEnd()
	{
		return getSelectionEnd();
	}

	public int getEndOffset()
	{
		return getSelectionEnd();
	}

	/** Whether text is selected. */
	public boolean hasSelection()
	{
		return getSelectionEnd() > getSelectionStart();
	}

	/** The selected ranges in document order; empty when nothing is selected. */
	public TextRange[] getSelectedRanges()
	{
		if( this.ranges != null ) return this.ranges.clone();
		if( !hasSelection() ) return new TextRange[0];
		return new TextRange[] { new TextRange( getSelectionStart(), getSelectionEnd() ) };
	}

	public TextRange[] getSelectionRanges()
	{
		return getSelectedRanges();
	}

	public TextRange[] getSelections()
	{
		return getSelectedRanges();
	}

	public TextRange[] getSelection()
	{
		return getSelectedRanges();
	}

	/** Selects several ranges; one range is an ordinary selection, none puts the caret at 0. */
	public void setSelectedRanges( TextRange[] ranges )
	{
		if( ranges == null || ranges.length == 0 ) {
			// With no ranges, the selection collapses onto the caret, which stays where it is.
			setCaretPosition( getCaretPosition() );
			return;
		}
		TextRange[] sorted = ranges.clone();
		// Subtracting offsets is safe here, since offsets are clamped and never negative.
		java.util.Arrays.sort( sorted, ( a, b ) -> a.getStart() - b.getStart() );
		// setSelection clears ranges, so they are stored only after it returns.
		setSelection( sorted[0].getStart(), sorted[sorted.length - 1].getEnd() );
		if( sorted.length > 1 ) this.ranges = sorted;
	}

	public void setSelection( TextRange[] ranges )
	{
		setSelectedRanges( ranges );
	}

	/** Selects the whole story at the caret but its final paragraph mark. */
	public void selectAll()
	{
		Element root = this.document.getRootElement();
		// The end is one less than the root's end, which leaves out the final paragraph mark.
		setSelection( root.getStartOffset(), root.getEndOffset() - 1 );
	}

	// ------------------------------------------------------------------ input attributes

	/**
	 * The character attributes text typed at the caret gets: those of the run before the caret
	 * (of the run at it at a paragraph's start), reset whenever the caret moves or the text
	 * changes; toggles without a selection change them.
	 */
	public AttributeMap getInputAttributes()
	{
		return this.inputAttributes;
	}

	public AttributeMap getCharAttributes()
	{
		return getInputAttributes();
	}

	public AttributeMap getDefaultAttributes()
	{
		return getInputAttributes();
	}

	/** Puts the input attributes back to the formatting of the text at the caret. */
	public void updateInputAttributes()
	{
		int caret = getCaretPosition();
		Element p = this.document.getParagraphElement( caret );
		// Inside a paragraph the character before the caret is read; at its start, the one at the
		// caret. For example, in a paragraph starting at 10: caret 14 reads 13, and caret 10 reads
		// 10.
		int at = p != null && caret > p.getStartOffset() ? caret - 1 : caret;
		AttributeMap a = new AttributeMap( this.document.getLeafElement( at ).getAttributes() );
		// The keys in ElementUtil.LEAF_KEYS are dropped, so typed text does not take them from the
		// run.
		for( Object key : ElementUtil.LEAF_KEYS ) a.removeAttribute( key );
		// The field's map object is kept, so a map obtained from getInputAttributes stays current.
		this.inputAttributes.setFrom( a );
	}

	public void refreshAttributes()
	{
		updateInputAttributes();
	}

	/**
	 * Whether {@code attrs} asks for a reset: its {@link AttributeSnapshot#NAME} is an element
	 * tag and its {@link AttributeSnapshot#STYLE} the style to reset to.
	 */
	private static boolean isReset( AttributeSnapshot attrs )
	{
		return attrs.getAttribute( AttributeSnapshot.NAME ) instanceof XML.Tag;
	}

	/** The attributes a reset leaves: only the style's id. */
	private static AttributeMap resetAttributes( AttributeSnapshot attrs )
	{
		AttributeMap a = new AttributeMap();
		Object style = attrs.getAttribute( AttributeSnapshot.STYLE );
		// A Style object is reduced to its id before it is stored.
		if( style instanceof Style ) style = ( (Style)style ).getStyleId();
		if( style != null ) a.addAttribute( ElementUtil.STYLE, style );
		return a;
	}

	/**
	 * Sets character attributes on the selection, or on the input attributes without one. A
	 * reset (see {@link #isReset}) replaces the formatting by the given character style.
	 */
	public void setCharacterAttributes( AttributeMap attrs )
	{
		boolean reset = isReset( attrs );
		AttributeMap a = reset ? resetAttributes( attrs ) : attrs;
		TextRange[] sel = getSelectedRanges();
		// Without a selection, only the input attributes change; the document is untouched.
		if( sel.length == 0 ) {
			if( reset ) this.inputAttributes.setFrom( a );
			else this.inputAttributes.setAttributes( a );
			return;
		}
		// All ranges go into one edit group, and finally closes it even when a range fails.
		this.document.beginEdit( getCaretPosition() );
		try {
			for( TextRange r : sel ) this.document.setCharacterAttributes( r.getStart(), r.getLength(), a, reset );
		}
		finally {
			this.document.endEdit();
		}
	}

	/**
	 * Sets paragraph attributes on the paragraphs of the selection (or at the caret). A reset
	 * (see {@link #isReset}) replaces their formatting by the given paragraph style.
	 */
	public void setParagraphAttributes( AttributeMap attrs )
	{
		boolean reset = isReset( attrs );
		// Covers the whole span from the first range's start to the last range's end, not the
		// separate ranges. With no selection the length is 0, which means the paragraph at the
		// caret.
		this.document.setParagraphAttributes( getSelectionStart(), getSelectionEnd() - getSelectionStart(), reset ? resetAttributes( attrs ) : attrs, reset );
	}

	/** The styles of the document shown. */
	public StyleSheet2 getStyleSheet()
	{
		return this.document.getStyleSheet();
	}

	// ------------------------------------------------------------------ modes

	/**
	 * The edit mode: {@link #EDIT_TEXT}, {@link #EDIT_OBJECT} when an object is selected, or
	 * {@link #EDIT_LOCKED} in preview; most editing actions are off in modes 9 and 10.
	 */
	public int getEditMode()
	{
		// Preview reports EDIT_LOCKED without overwriting editMode, so leaving preview gives back
		// the stored mode.
		return this.preview ? EDIT_LOCKED : this.editMode;
	}

	public int getViewType()
	{
		return getEditMode();
	}

	public int getMode()
	{
		return getEditMode();
	}

	public int getCurrentType()
	{
		return getEditMode();
	}

	public int getSelectionMode()
	{
		return getEditMode();
	}

	public int getSelectionType()
	{
		return getEditMode();
	}

	public int getContextType()
	{
		return getEditMode();
	}

	public int getElementKind()
	{
		return getEditMode();
	}

	public void setEditMode( int mode )
	{
		this.editMode = mode;
	}

	/** Makes the view editable or read-only. */
	public void setEditMode( boolean editable )
	{
		setReadOnly( !editable );
	}

	/** The view mode: 10 normal, 11 print layout, 12 web, 13 script. */
	public int getViewMode()
	{
		return this.viewMode;
	}

	public void setViewMode( int mode )
	{
		int old = this.viewMode;
		this.viewMode = mode;
		syncLayout();
		firePropertyChange( "viewMode", old, mode );
		revalidate();
		repaint();
	}

	/** The zoom factor (1 is 100%). */
	public float getZoom()
	{
		return this.zoom;
	}

	public void setZoomFactor( float zoom )
	{
		float old = this.zoom;
		// Kept between 0.1 and 5. For example, 8 gives 5 and 0 gives 0.1.
		this.zoom = Math.max( 0.1f, Math.min( 5f, zoom ) );
		syncLayout();
		firePropertyChange( "zoom", old, this.zoom );
		revalidate();
		repaint();
	}

	public void setZoomRatio( float zoom )
	{
		setZoomFactor( zoom );
	}

	/** Whether formatting marks and hidden text show: set on this view or for all views in the settings. */
	public boolean isMarksShown()
	{
		return this.marksShown || com.tf.write.AppSettings.showAllMarks || com.tf.write.AppSettings.showAllFormattingMarks;
	}

	public void setMarksShown( boolean shown )
	{
		this.marksShown = shown;
		syncLayout();
		revalidate();
		repaint();
	}

	/**
	 * The content at the caret: {@link ContentType#PICTURE} while a picture is selected,
	 * {@link ContentType#TABLE} while a whole table is, else its story, or {@link ContentType#TOC}
	 * in a table of contents of the main story.
	 */
	public ContentType getContentType()
	{
		// A selected picture wins over any text selection.
		for( com.tf.drawing.Shape s : com.tf.drawing.DrawingLayer.of( this ).getSelection() ) {
			if( com.tf.drawing.util.ShapeTypeUtil.isPicture( s.getShapeType() ) || s.getFormat().contains( com.tf.drawing.FormatKeys.IMAGE ) ) return ContentType.PICTURE;
		}
		Element table = this.document.getTableAt( getSelectionStart() );
		// TABLE only when the selection matches the table's bounds exactly.
		if( table != null && table.getStartOffset() == getSelectionStart() && table.getEndOffset() == getSelectionEnd() ) return ContentType.TABLE;
		int at = getCaretPosition();
		ContentType story = this.document.getContentTypeAt( at );
		return story == ContentType.MAIN && com.tf.write.model.field.References.isInTableOfContents( this.document, at ) ? ContentType.TOC : story;
	}

	/** {@link ContentType#OUTLINE} in the main story's paragraphs, which the outline is made of; else {@link #getContentType()}. */
	public ContentType getContentKind()
	{
		ContentType type = getContentType();
		return type == ContentType.MAIN ? ContentType.OUTLINE : type;
	}

	public ContentType getDocumentType()
	{
		return getContentType();
	}

	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	public void setReadOnly( boolean readOnly )
	{
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		// The "editable" event carries the inverse of readOnly.
		firePropertyChange( "editable", !old, !readOnly );
	}

	public boolean isEditLocked()
	{
		return isReadOnly() || isPreview();
	}

	/**
	 * Turns the user's editing of this view (a dialog's sample) on or off: off, it takes no focus
	 * and shows no caret, while the dialog's own edits still fill it.
	 */
	public void setEditingEnabled( boolean enabled )
	{
		setFocusable( enabled );
		setCaretVisible( enabled );
	}

	public void setEditorEnabled( boolean enabled )
	{
		setEditingEnabled( enabled );
	}

	/** Whether the view shows a print preview (no editing). */
	public boolean isPreview()
	{
		return this.preview;
	}

	public boolean isPreviewMode()
	{
		return isPreview();
	}

	/** Turns the print preview on or off; fires "preview". */
	public void setPreviewMode( boolean preview )
	{
		boolean old = this.preview;
		this.preview = preview;
		firePropertyChange( "preview", old, preview );
		repaint();
	}

	// ------------------------------------------------------------------ edits

	public void addEditListener( EditListener l )
	{
		this.editListeners.add( EditListener.class, l );
	}

	public void removeEditListener( EditListener l )
	{
		this.editListeners.remove( EditListener.class, l );
	}

	/** Opens an edit group at the caret and tells the edit listeners. */
	public void beginEdit()
	{
		// Listeners hear of the start before the group opens and of the end after it closes. Each
		// beginEdit must be paired with endEdit.
		for( EditListener l : this.editListeners.getListeners( EditListener.class ) ) l.editStarted( this );
		this.document.beginEdit( getCaretPosition() );
	}

	/** Closes the edit group {@link #beginEdit()} opened and tells the edit listeners. */
	public void endEdit()
	{
		this.document.endEdit();
		for( EditListener l : this.editListeners.getListeners( EditListener.class ) ) l.editFinished( this );
	}

	// ------------------------------------------------------------------ format painter

	/** Keeps the paragraph formatting copied by the format painter (null clears it). */
	public void setFormatStart( AttributeSet2 attrs )
	{
		// Stored as a copy, while setFormatEnd keeps the caller's map itself.
		this.formatStart = attrs == null ? null : new AttributeMap( attrs );
	}

	public void setFormatStart( AttributeMap attrs )
	{
		setFormatStart( (AttributeSet2)attrs );
	}

	/** Keeps the character formatting copied by the format painter. */
	public void setFormatEnd( AttributeMap attrs )
	{
		this.formatEnd = attrs;
	}

	/** Keeps the painter on for several pastes (double click). */
	public void setFormatPending( boolean pending )
	{
		this.formatPending = pending;
	}

	public boolean isFormatActive()
	{
		return this.formatPending;
	}

	/** Whether the painter holds copied formatting. */
	public boolean isFormatCopyAllowed()
	{
		return this.formatEnd != null;
	}

	/** The copied character formatting, or null. */
	public AttributeMap getFormatAttributes()
	{
		return this.formatEnd;
	}

	/** The copied character and paragraph formatting, or null without paragraph formatting. */
	public AttributeSnapshot[] getCopiedAttributes()
	{
		// Both are given only when the copied paragraph formatting is tagged PARAGRAPH. The
		// character formatting comes first.
		if( this.formatStart == null || ElementUtil.getTag( this.formatStart ) != XML.Tag.PARAGRAPH ) return null;
		return new AttributeSnapshot[] { this.formatEnd, this.formatStart };
	}

	/** Drops the copied formatting; the window's format painter goes off with it. */
	public void clearFormatCopy()
	{
		this.formatStart = null;
		this.formatEnd = null;
		this.formatPending = false;
		EditorWindow w = getEditorWindow();
		// Without a window, only this view's copy is cleared.
		if( w != null ) w.getTracker().reset();
	}

	// ------------------------------------------------------------------ selection state (formatting dialogs)

	/** Same as {@link #getCaret()}. */
	public SelectionState getCurrentStyle()
	{
		return getCaret();
	}

	/** Same as {@link #getCaret()}. */
	public SelectionState getParagraphState()
	{
		return getCaret();
	}

	/** Same as {@link #getCaret()}: the region the caret is in is its selection type. */
	public SelectionState getHitInfo()
	{
		return getCaret();
	}

	/** Same as {@link #getSelectionStart()}. */
	public int getSelectionStartOffset()
	{
		return getSelectionStart();
	}

	/** Same as {@link #getPageLayout()}. */
	public PageLayout getLayoutView()
	{
		return getPageLayout();
	}

	// ------------------------------------------------------------------ layout and painting

	/** Passes the view mode, zoom and marks to the layout. */
	private void syncLayout()
	{
		if( this.renderer == null ) return;
		PageLayout l = this.renderer.getLayout();
		l.setViewMode( this.viewMode );
		l.setZoomRatio( this.zoom );
		l.setMarksShown( isMarksShown() );
	}

	/** Show next and show previous. */
	public Navigator getNavigator()
	{
		return this.navigator;
	}

	/** The caret as the actions query it. */
	public Caret getCaret()
	{
		return this.caret;
	}

	/** The page layout seen from the caret, and the cache of laid-out pages. */
	public ViewLayout getLayout()
	{
		return this.viewLayout;
	}

	/** The component showing the document: this view. */
	public Component getComponent()
	{
		return this;
	}

	/** Where the caret was last in the main text (to go back to from a header, footer or note). */
	public int getMainCaretPosition()
	{
		// Capped at the last offset. For example, with length 10 it is at most 9.
		return Math.min( this.mainCaret.getOffset(), this.document.getLength() - 1 );
	}

	/** Where the caret was before it last moved. */
	public int getLastCaretPosition()
	{
		return this.lastCaret;
	}

	/** The renderer of this view, which is also its layout provider. */
	public ViewRenderer getRenderer()
	{
		return this.renderer;
	}

	public ViewRenderer getViewManager()
	{
		return getRenderer();
	}

	public ViewRenderer getLayoutManager()
	{
		return getRenderer();
	}

	public ViewRenderer getViewRoot()
	{
		return getRenderer();
	}

	/** The page layout of the document shown, sized to the viewport hosting this view. */
	public PageLayout getPageLayout()
	{
		PageLayout l = this.renderer.getLayout();
		// Each call pushes the current marks setting, and the viewport size when the view sits in
		// a JViewport, into the shared layout.
		l.setMarksShown( isMarksShown() );
		if( getParent() instanceof JViewport ) {
			Dimension d = ( (JViewport)getParent() ).getExtentSize();
			l.setViewportSize( d.width, d.height );
		}
		return l;
	}

	/** The page geometry at the caret, for the rulers. */
	public LayoutInfo getLayoutInfo()
	{
		int caret = getCaretPosition();
		return getPageLayout().getLayoutInfo( caret, caret );
	}

	/** The caret rectangle of {@code offset} in view pixels. */
	public Rectangle modelToView( int offset )
	{
		return getPageLayout().modelToView( offset );
	}

	/** The offset at view point {@code p}. */
	public int viewToModel( Point p )
	{
		return getPageLayout().viewToModel( p );
	}

	/** The top left corner of the visible part of the view. */
	public Point getViewPosition()
	{
		return getVisibleRect().getLocation();
	}

	/** The offset edits at the caret apply to. */
	public int getTargetIndex()
	{
		return getCaretPosition();
	}

	/** Scrolls the caret into sight. */
	public void scrollToCaret()
	{
		Rectangle r = modelToView( getCaretPosition() );
		r.grow( 2, 2 );
		scrollRectToVisible( r );
	}

	public void setCaretVisible( boolean visible )
	{
		this.caretVisible = visible;
		repaint();
	}

	public boolean isCaretVisible()
	{
		return this.caretVisible;
	}

	/** Whether typing replaces the character after the caret (the model's input mode). */
	public boolean isOverwriteMode()
	{
		return this.registry.getInputMode() == EditModel.OVERWRITE;
	}

	public void setOverwriteMode( boolean overwrite )
	{
		boolean old = isOverwriteMode();
		this.registry.setInputMode( overwrite ? EditModel.OVERWRITE : EditModel.INSERT );
		firePropertyChange( "overwrite", old, isOverwriteMode() );
	}

	/** Keeps the rulers of this view on the caret's paragraph. */
	public RulerSupport getRulerSupport()
	{
		if( this.rulerSupport == null ) this.rulerSupport = new RulerSupport( this );
		return this.rulerSupport;
	}

	public Dimension getPreferredSize()
	{
		if( isPreferredSizeSet() ) return super.getPreferredSize();
		return getPageLayout().getPreferredSize();
	}

	protected void paintComponent( Graphics g )
	{
		PageLayout l = getPageLayout();
		// Field shading follows the global setting but is never shown in preview.
		this.renderer.setFieldShading( com.tf.write.AppSettings.fieldShading && !this.preview );
		Rectangle clip = g.getClipBounds();
		if( clip == null ) clip = new Rectangle( 0, 0, getWidth(), getHeight() );
		g.setColor( l.getViewMode() == PageLayout.VIEW_PRINT ? ViewRenderer.BACKGROUND : java.awt.Color.WHITE );
		g.fillRect( clip.x, clip.y, clip.width, clip.height );
		TextRange[] misspelled = null;
		com.tf.xcom.nspeller.SpellHighlighter sh = this.registry.getSpellHighlighter();
		if( sh.isRunning() && !this.preview ) {
			// The clip corners can map to offsets in either order. The range is ordered, its end
			// is taken one past the far corner, and it is capped at the document length.
			int from = l.viewToModel( clip.getLocation() );
			int to = l.viewToModel( new Point( clip.x + clip.width, clip.y + clip.height ) );
			misspelled = sh.getMisspelledRanges( this.document, Math.min( from, to ), Math.min( this.document.getLength(), Math.max( from, to ) + 1 ) );
		}
		// The caret is drawn only when nothing is selected.
		boolean caret = this.caretVisible && !this.preview && !hasSelection();
		// -1 for both ends means no selection is painted.
		int s = this.preview ? -1 : getSelectionStart();
		int e = this.preview ? -1 : getSelectionEnd();
		TableOps.Sel block = this.preview ? null : TableOps.selection( this );
		// A block selection is painted only when it spans more than one cell.
		this.renderer.setBlockSelection( block != null && block.isMultiCell() ? block : null );
		this.renderer.paint( g, s, e, caret ? getCaretPosition() : -1, misspelled );
		// Shapes are painted after the text, so they lie on top of it.
		com.tf.drawing.DrawingLayer.of( this ).paint( g );
	}

	// ------------------------------------------------------------------ Scrollable

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement( Rectangle visible, int orientation, int direction )
	{
		return 20;
	}

	public int getScrollableBlockIncrement( Rectangle visible, int orientation, int direction )
	{
		// One viewport less 20 pixels, and at least 20. For example, a height of 500 gives 480,
		// and 30 gives 20.
		return Math.max( 20, ( orientation == SwingConstants.VERTICAL ? visible.height : visible.width ) - 20 );
	}

	/** The view fills a viewport wider than itself (and the web view wraps to it). */
	public boolean getScrollableTracksViewportWidth()
	{
		// The web view always tracks the width; other views track it only while the viewport is
		// wider than the page layout.
		return getParent() instanceof JViewport && ( this.viewMode == VIEW_WEB || getParent().getWidth() > getPageLayout().getPreferredSize().width );
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return getParent() instanceof JViewport && getParent().getHeight() > getPageLayout().getPreferredSize().height;
	}

	/** The first level of the view's key-bound actions (its action map, then the parents'). */
	public ActionProxy getActionProxy()
	{
		// A new proxy on each call, over the action map as it is then.
		return new ActionProxy( getActionMap() );
	}

	/** The section of the caret's page and its bounds. */
	public SectionInfo getSectionInfo()
	{
		return new SectionInfo( this );
	}

	public SelectionState getState()
	{
		return getCaret();
	}

	/** Ends an edit in progress: a format copy waiting for its target is dropped. */
	public void finishEditing()
	{
		clearFormatCopy();
	}

	/** The window showing this view became active: the view takes the focus. */
	public void onActivated()
	{
		requestFocusInWindow();
		repaint();
	}

	/** Reads the formatting at the caret again and tells the listeners. */
	public void updateState()
	{
		getActionRegistry().getRefresher().refresh( this );
	}

	/** Same as {@link #finishEditing()}. */
	public void flushEdits()
	{
		finishEditing();
	}

	/** The view as its selection's owner ({@link #getStart()} is the selection start). */
	public EditContext getSelectionModel()
	{
		return this;
	}
}
