package com.tf.write.model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import com.tf.drawing.DrawingContainer;
import com.tf.ole.compatibility.OleObjectPool;
import com.tf.write.model.event.ModelEvent;
import com.tf.write.model.event.ModelListener;

/**
 * A word-processing document: one flat character content (a story) under a tree of
 * {@link Element}s. The main story's root is the body, whose children are sections, holding
 * paragraphs and tables (rows, cells, paragraphs); paragraphs hold runs and other character
 * elements, and every paragraph ends with a paragraph mark {@code '\n'} in its last run.
 * Headers and footers sit under a section's properties, its last child; footnotes, endnotes,
 * comments and text boxes sit inside the paragraph where they are anchored. Their paragraphs
 * are part of the one content; {@link #getContentTypeAt(int)} tells which story an offset is in.
 * Only the note separators are documents of their own ({@link #getSubDocument(int)}).
 * <p>
 * Every edit is undoable: it records a copy of the blocks it touches and posts an
 * {@link UndoableEdit} that swaps them back; edits between {@link #beginEdit(int)} and
 * {@link #endEdit()} post as one.
 */
public class XMLDocument implements EditableDocument, Section, WriteDocument
{
	public static final char PARAGRAPH_MARK = '\n';
	public static final char FIELD_BEGIN = '\u0013';
	public static final char FIELD_SEPARATOR = '\u0014';
	public static final char FIELD_END = '\u0015';
	public static final char LINE_BREAK = '\u000b';
	public static final char PAGE_BREAK = '\f';
	/** The character an inline object (picture, note reference) occupies. */
	public static final char OBJECT_CHAR = '\ufffc';
	/** The end-of-row mark. */
	public static final char ROW_MARK = '\u0007';
	/** The column break. */
	public static final char COLUMN_BREAK = '\u000e';

	public static final StringBuffer FIELD_BEGIN_CHARS = new StringBuffer( String.valueOf( FIELD_BEGIN ) );
	public static final StringBuffer FIELD_SEPARATOR_CHARS = new StringBuffer( String.valueOf( FIELD_SEPARATOR ) );
	public static final StringBuffer FIELD_END_CHARS = new StringBuffer( String.valueOf( FIELD_END ) );
	/** The field marker characters. */
	public static final Character[] MARKER_CHARS = { Character.valueOf( FIELD_BEGIN ), Character.valueOf( FIELD_SEPARATOR ), Character.valueOf( FIELD_END ) };
	/** Characters that are not text: markers, breaks and objects. */
	public static final Character[] SKIPPED_CHARS = { Character.valueOf( FIELD_BEGIN ), Character.valueOf( FIELD_SEPARATOR ), Character.valueOf( FIELD_END ), Character.valueOf( LINE_BREAK ), Character.valueOf( PAGE_BREAK ), Character.valueOf( OBJECT_CHAR ) };

	private final XMLDocument owner;
	private final ContentType contentType;
	private final StringBuilder content = new StringBuilder();
	private final Element root;
	private boolean dirty = true;
	private final List<WeakReference<Position>> positions = new ArrayList<WeakReference<Position>>();

	// Shared parts, used on the main document only.
	private StyleSheet2 styleSheet;
	private final AttributeMap documentInfo = new AttributeMap();
	private final AttributeMap settings = new AttributeMap();
	private final EventListenerList listeners = new EventListenerList();
	private final List<XMLDocument> stories = new ArrayList<XMLDocument>();
	private int editDepth;
	private Group group;
	private boolean modified;
	private boolean untitled = true;
	private StyleRegistry styleRegistry;
	private Position mark;
	private DrawingContainer drawing;
	private boolean hasDrawing;
	private OleObjectPool oleObjects;

	/** An empty document (one section with one empty paragraph) with the built-in styles. */
	public XMLDocument()
	{
		this( new StyleSheet2() );
	}

	/** An empty document using {@code styles} (a plain style sheet gets the built-ins added). */
	public XMLDocument( StyleSheet styles )
	{
		this.owner = null;
		this.contentType = ContentType.MAIN;
		if( styles instanceof StyleSheet2 ) this.styleSheet = (StyleSheet2)styles;
		else {
			this.styleSheet = new StyleSheet2();
			if( styles != null ) for( Style s : styles.getStyleList() ) this.styleSheet.addStyle( s );
		}
		this.root = new Element( this, XML.Tag.BODY, null, false );
		Element section = new Element( this, XML.Tag.SECTION, null, false );
		this.root.add( section );
		section.add( newParagraph( null ) );
		this.content.append( PARAGRAPH_MARK );
	}

	/** A story of {@code owner}: one empty paragraph under a root of the type's tag. */
	XMLDocument( XMLDocument owner, ContentType type )
	{
		this.owner = owner;
		this.contentType = type;
		this.root = new Element( this, type.getStoryTag(), null, false );
		this.root.add( newParagraph( null ) );
		this.content.append( PARAGRAPH_MARK );
	}

	private Element newParagraph( AttributeSnapshot attrs )
	{
		Element p = new Element( this, XML.Tag.PARAGRAPH, attrs, false );
		Element mark = new Element( this, XML.Tag.RUN, null, true );
		mark.length = 1;
		p.add( mark );
		return p;
	}

	/** The document that owns the shared parts: this one or the story's owner. */
	public XMLDocument getMainDocument()
	{
		return this.owner == null ? this : this.owner;
	}

	public ContentType getContentType()
	{
		return this.contentType;
	}

	// ------------------------------------------------------------------ offsets

	void invalidate()
	{
		this.dirty = true;
	}

	/** Recomputes element offsets from the leaf lengths after a change. */
	void validate()
	{
		if( !this.dirty ) return;
		this.dirty = false;
		layout( this.root, 0 );
	}

	private int layout( Element e, int pos )
	{
		e.start = pos;
		if( e.children == null ) pos += e.length;
		else for( Element c : e.children ) pos = layout( c, pos );
		e.end = pos;
		return pos;
	}

	/** The length of this story's content, including the final paragraph mark. */
	public int getLength()
	{
		return this.content.length();
	}

	public String getText( int offset, int length )
	{
		if( offset < 0 || length < 0 || offset + length > this.content.length() ) {
			throw new ModelException( "Invalid range " + offset + "+" + length );
		}
		return this.content.substring( offset, offset + length );
	}

	/** The whole content of this story. */
	public String getText()
	{
		return this.content.toString();
	}

	public char charAt( int offset )
	{
		return this.content.charAt( offset );
	}

	// ------------------------------------------------------------------ lookup

	/** The root of this story (the body for the main story). */
	public Element getRootElement()
	{
		return this.root;
	}

	/** The root of story {@code index}: 0 is the main story, then the separator stories. */
	public Element getRootElement( int index )
	{
		XMLDocument main = getMainDocument();
		if( index == 0 ) return main.root;
		return index - 1 < main.stories.size() ? main.stories.get( index - 1 ).root : null;
	}

	/** The leaf (run, break, marker) holding {@code offset}; the last leaf for the end offset. */
	public Element getLeafElement( int offset )
	{
		validate();
		offset = Math.max( 0, Math.min( offset, getLength() - 1 ) );
		Element e = this.root;
		while( !e.isLeaf() ) {
			Element c = e.getElement( e.getElementIndex( offset ) );
			if( c == null ) break;
			e = c;
		}
		return e;
	}

	public Element findLeafElement( int offset )
	{
		return getLeafElement( offset );
	}

	/** The paragraph holding {@code offset}: the element the caret is in. */
	public Element getElementAt( int offset )
	{
		return getParagraphElement( offset );
	}

	/** The element after the caret at {@code offset}: the leaf holding it. */
	public Element getElementAfter( int offset )
	{
		return getLeafElement( offset );
	}

	/**
	 * The innermost element with tag {@code tag} that holds {@code offset}, or null. A
	 * zero-length element (bookmark) is found when it sits at the offset in the paragraph there.
	 */
	public Element getElement( int offset, Object tag )
	{
		if( !( tag instanceof XML.Tag ) ) return null;
		XML.Tag t = (XML.Tag)tag;
		Element leaf = getLeafElement( offset );
		for( Element e = leaf; e != null; e = e.parent ) {
			if( t.matches( e.tag ) ) return e;
		}
		Element p = leaf.parent;
		if( p != null && p.tag == XML.Tag.PARAGRAPH ) {
			for( Element c : p.children ) {
				if( c.tag == t && c.start == offset ) return c;
			}
		}
		return null;
	}

	public Element findElement( int offset, Object tag )
	{
		return getElement( offset, tag );
	}

	public Element getElementAt( int offset, Object tag )
	{
		return getElement( offset, tag );
	}

	/**
	 * The block (paragraph or table) at {@code offset} that is a direct child of its section or
	 * story root.
	 */
	public Element getElement( int offset )
	{
		Element e = getLeafElement( offset );
		while( e.parent != null && e.parent.tag != XML.Tag.SECTION && e.parent != this.root ) {
			e = e.parent;
		}
		return e;
	}

	public Element findElement( int offset )
	{
		return getElement( offset );
	}

	/** The first element of tag {@code tag}; for a number, the block at that offset ({@link #getElement(int)}). */
	public Element getElement( Object tag )
	{
		if( tag instanceof Number ) return getElement( ( (Number)tag ).intValue() );
		ElementIterator it = iterator( tag );
		return it.isValid() ? it.current() : null;
	}

	public Element findElement( Object tag )
	{
		return getElement( tag );
	}

	public Element getParagraphElement( int offset )
	{
		return getElement( offset, XML.Tag.PARAGRAPH );
	}

	public Element getParagraphAt( int offset )
	{
		return getParagraphElement( offset );
	}

	/** The paragraph that starts at {@code offset}, or null. */
	public Element getParagraphStartingAt( int offset )
	{
		Element p = getParagraphElement( offset );
		return p != null && p.getStartOffset() == offset ? p : null;
	}

	/** The container of the paragraph holding {@code offset}: its cell, else its story (main text, header, note, text box...). */
	public Object getParentElement( int offset )
	{
		Element e = getLeafElement( offset ).getParent();
		while( e.parent != null && e.tag != XML.Tag.CELL && e.tag != XML.Tag.BODY && e.tag != XML.Tag.HEADER && e.tag != XML.Tag.FOOTER
				&& e.tag != XML.Tag.FOOTNOTE && e.tag != XML.Tag.ENDNOTE && e.tag != XML.Tag.COMMENT && e.tag != XML.Tag.TEXT_BOX ) e = e.parent;
		return e;
	}

	public Element getTableAt( int offset )
	{
		return getElement( offset, XML.Tag.TABLE );
	}

	public Element getTableElement( int offset )
	{
		return getTableAt( offset );
	}

	public Object getTable( int offset )
	{
		return getTableAt( offset );
	}

	public Element getRowAt( int offset )
	{
		return getElement( offset, XML.Tag.ROW );
	}

	public Element getCellAt( int offset )
	{
		return getElement( offset, XML.Tag.CELL );
	}

	public Element getSectionElement( int offset )
	{
		return getElement( offset, XML.Tag.SECTION );
	}

	public Object getSectionAt( int offset )
	{
		return getSectionElement( offset );
	}

	/** The break element at {@code offset}, or null. */
	public Element getBreakAt( int offset )
	{
		Element e = getLeafElement( offset );
		return e.tag == XML.Tag.BREAK && e.getStartOffset() == offset ? e : null;
	}

	/** The break at {@code offset} when it ends a section, or null. */
	public Element getSectionBreakAt( int offset )
	{
		Element b = getBreakAt( offset );
		return b != null && ElementUtil.BREAK_SECTION.equals( b.getAttribute( ElementUtil.BREAK_TYPE ) ) ? b : null;
	}

	/** The elements with tag {@code tag} in document order. */
	public ElementIterator iterator( Object tag )
	{
		List<Element> list = new ArrayList<Element>();
		collect( this.root, tag instanceof XML.Tag ? (XML.Tag)tag : null, list );
		return new ElementIterator( list );
	}

	public ElementIterator getIterator( Object tag )
	{
		return iterator( tag );
	}

	public ElementIterator getElements( Object tag )
	{
		return iterator( tag );
	}

	private static void collect( Element e, XML.Tag tag, List<Element> out )
	{
		if( tag == null || tag.matches( e.tag ) ) out.add( e );
		if( e.children != null ) for( Element c : e.children ) collect( c, tag, out );
	}

	/** The elements of {@code tag} that overlap {@code [start, end)}, or the one at start if empty. */
	List<Element> elementsIn( XML.Tag tag, int start, int end )
	{
		validate();
		List<Element> all = new ArrayList<Element>();
		collect( this.root, tag, all );
		List<Element> out = new ArrayList<Element>();
		for( Element e : all ) {
			boolean hit = end > start ? e.start < end && e.end > start : e.start <= start && start < e.end;
			if( hit ) out.add( e );
		}
		if( out.isEmpty() && end <= start ) {
			Element e = getElement( start, tag );
			if( e != null ) out.add( e );
		}
		return out;
	}

	// ------------------------------------------------------------------ positions

	/** A position at {@code offset} that follows later edits. */
	/** A position at {@code offset} that follows edits, as {@link #createPosition(int)}. */
	public DocumentPosition getPosition( int offset )
	{
		return new DocumentPosition( createPosition( offset ) );
	}

	public Position createPosition( int offset )
	{
		if( offset < 0 || offset > getLength() ) throw new ModelException( "Invalid offset " + offset );
		Position p = new Position( offset );
		synchronized( this.positions ) {
			this.positions.add( new WeakReference<Position>( p ) );
		}
		return p;
	}

	/** Moves positions for {@code oldLength} characters at {@code offset} replaced by {@code newLength}. */
	private void movePositions( int offset, int oldLength, int newLength )
	{
		synchronized( this.positions ) {
			for( Iterator<WeakReference<Position>> it = this.positions.iterator(); it.hasNext(); ) {
				Position p = it.next().get();
				if( p == null ) {
					it.remove();
					continue;
				}
				if( oldLength == 0 ) {
					// Insertion: a position at the offset moves with the text after it, except at 0.
					if( p.offset > offset || ( p.offset == offset && offset > 0 ) ) p.offset += newLength;
				}
				else if( p.offset >= offset + oldLength ) p.offset += newLength - oldLength;
				else if( p.offset > offset ) p.offset = offset;
			}
		}
	}

	// ------------------------------------------------------------------ edit groups and undo

	/** Starts an edit group; edits until the matching {@link #endEdit()} undo as one. */
	public void beginEdit( int caret )
	{
		XMLDocument main = getMainDocument();
		if( main.editDepth++ == 0 ) main.group = new Group();
	}

	/**
	 * As {@link #beginEdit(int)} for the job {@code name}: the group undoes and redoes under the
	 * name of the outermost job that names it, not under its last change's.
	 */
	public void beginEdit( int caret, String name )
	{
		beginEdit( caret );
		if( getMainDocument().group.name == null ) getMainDocument().group.name = name;
	}

	public void beginEdit( Object caret )
	{
		beginEdit( 0 );
	}

	public void beginUpdate( int caret )
	{
		beginEdit( caret );
	}

	public void startCompoundEdit( int caret )
	{
		beginEdit( caret );
	}

	/**
	 * Within an open edit group, posts the changes made so far as one undo step and goes on
	 * collecting the next; outside a group each change is its own step already.
	 */
	public void startUndoGroup()
	{
		XMLDocument main = getMainDocument();
		if( main.editDepth == 0 ) return;
		CompoundEdit g = main.group;
		g.end();
		if( g.isSignificant() ) main.fireUndoableEdit( g );
		main.group = new Group();
		// The next step is still the named job's.
		main.group.name = ( (Group)g ).name;
	}

	/** Ends an edit group; the outermost end posts the group to the undoable-edit listeners. */
	public void endEdit()
	{
		XMLDocument main = getMainDocument();
		if( main.editDepth == 0 ) return;
		if( --main.editDepth > 0 ) return;
		CompoundEdit g = main.group;
		main.group = null;
		g.end();
		// A group in which nothing changed posts nothing.
		if( g.isSignificant() ) main.fireUndoableEdit( g );
	}

	public void endUpdate()
	{
		endEdit();
	}

	public void endCompoundEdit()
	{
		endEdit();
	}

	/** Opens an edit group for a fragment inserted at {@code offset}; {@link #releaseFragmentGroup()} closes it. */
	public void expandFragmentGroup( int offset )
	{
		beginEdit( offset );
	}

	public void releaseFragmentGroup()
	{
		endEdit();
	}

	/** Marks the caret position of the next edit and opens an edit group that {@link #endEdit()} closes. */
	public void setEditPosition( int offset )
	{
		markPosition( offset );
		beginEdit( offset );
	}

	/** Remembers {@code offset} as a position that follows edits. */
	public void markPosition( int offset )
	{
		getMainDocument().mark = createPosition( Math.max( 0, Math.min( offset, getLength() ) ) );
	}

	/** The offset last marked, or -1. */
	public int getMarkedPosition()
	{
		Position p = getMainDocument().mark;
		return p == null ? -1 : p.getOffset();
	}

	/** Brings the element offsets up to date before reading at {@code offset}. */
	public void prepareOffset( int offset )
	{
		validate();
	}

	/** Tells the model listeners that the whole document may look different. */
	public void refreshViews()
	{
		fireModelEvent( ModelEvent.CHANGE, 0, getLength() );
	}

	/** Whether an edit group is open. */
	public boolean isInEdit()
	{
		return getMainDocument().editDepth > 0;
	}

	private void fireUndoableEdit( UndoableEdit edit )
	{
		UndoableEditEvent e = new UndoableEditEvent( this, edit );
		for( UndoableEditListener l : this.listeners.getListeners( UndoableEditListener.class ) ) {
			l.undoableEditHappened( e );
		}
	}

	/** Records the blocks around {@code [start, end]} before a change. */
	private StoryEdit record( int start, int end, String name, boolean atRoot )
	{
		validate();
		Element c = this.root;
		if( !atRoot && this.root.tag == XML.Tag.BODY ) {
			int i1 = this.root.getElementIndex( start );
			if( i1 == this.root.getElementIndex( end ) ) c = this.root.getElement( i1 );
		}
		return new StoryEdit( c, c.getElementIndex( start ), c.getElementIndex( end ), name );
	}

	/** Puts a recorded edit into the open group, marking the document changed. */
	private void post( StoryEdit edit, int type, int offset, int length )
	{
		edit.finish();
		XMLDocument main = getMainDocument();
		main.group.addEdit( edit );
		main.modified = true;
		fireModelEvent( type, offset, length );
	}

	private void fireModelEvent( int type, int offset, int length )
	{
		ModelEvent e = new ModelEvent( this, type, offset, length );
		for( ModelListener l : getMainDocument().listeners.getListeners( ModelListener.class ) ) {
			l.onDocumentEdited( e );
		}
	}

	/** An edit group, named by the job that opened it or else by its last change. */
	private static final class Group extends CompoundEdit
	{
		private static final long serialVersionUID = 1L;
		String name;

		public String getUndoPresentationName()
		{
			return this.name == null ? super.getUndoPresentationName() : UIManager.getString( "AbstractUndoableEdit.undoText" ) + " " + this.name;
		}

		public String getRedoPresentationName()
		{
			return this.name == null ? super.getRedoPresentationName() : UIManager.getString( "AbstractUndoableEdit.redoText" ) + " " + this.name;
		}
	}

	/**
	 * An undoable change of a story: the blocks (children of a section or story root) it
	 * touched, swapped with their other version on undo and on redo.
	 */
	private final class StoryEdit extends AbstractUndoableEdit
	{
		private static final long serialVersionUID = 1L;
		private final int[] path;
		private final int index;
		private final int sizeBefore;
		private final String name;
		private List<Element> blocks = new ArrayList<Element>();
		private String text;
		private int count;

		StoryEdit( Element container, int from, int to, String name )
		{
			this.name = name;
			List<Integer> p = new ArrayList<Integer>();
			for( Element e = container; e.parent != null; e = e.parent ) p.add( 0, Integer.valueOf( e.parent.indexOf( e ) ) );
			this.path = new int[p.size()];
			for( int i = 0; i < this.path.length; i++ ) this.path[i] = p.get( i ).intValue();
			// One block after the range is kept too: removing a paragraph mark joins the next one.
			to = Math.min( to + 1, container.getElementCount() - 1 );
			this.index = from;
			this.sizeBefore = container.getElementCount();
			for( int i = from; i <= to; i++ ) this.blocks.add( container.getElement( i ).deepCopy() );
			int s = container.getElement( from ).start;
			this.text = content.substring( s, container.getElement( to ).end );
			this.count = to - from + 1;
		}

		void finish()
		{
			this.count += resolve().getElementCount() - this.sizeBefore;
		}

		private Element resolve()
		{
			Element e = root;
			for( int i : this.path ) e = e.getElement( i );
			return e;
		}

		/** Exchanges the current blocks and text with the recorded ones. */
		private void swap()
		{
			validate();
			Element c = resolve();
			int s = this.index < c.getElementCount() ? c.getElement( this.index ).start : c.end;
			int len = this.count > 0 ? c.getElement( this.index + this.count - 1 ).end - s : 0;
			List<Element> sub = c.children.subList( this.index, this.index + this.count );
			List<Element> current = new ArrayList<Element>( sub );
			sub.clear();
			String currentText = content.substring( s, s + len );
			content.replace( s, s + len, this.text );
			for( int i = 0; i < this.blocks.size(); i++ ) {
				Element b = this.blocks.get( i );
				c.add( this.index + i, b );
			}
			this.count = this.blocks.size();
			this.blocks = current;
			movePositions( s, len, this.text.length() );
			this.text = currentText;
			invalidate();
			getMainDocument().modified = true;
			fireModelEvent( ModelEvent.CHANGE, s, len );
		}

		public void undo()
		{
			super.undo();
			swap();
		}

		public void redo()
		{
			super.redo();
			swap();
		}

		public String getPresentationName()
		{
			return this.name;
		}
	}

	// ------------------------------------------------------------------ text editing

	/**
	 * Inserts {@code text} at {@code offset}; each {@code '\n'} splits the paragraph. With
	 * {@code attrs} null the text takes the attributes of the run before it (or at it); an
	 * attribute set gives the run's attributes; a style id or {@link Style} gives the run that
	 * character style.
	 */
	public void insertText( int offset, String text, Object attrs )
	{
		if( text == null || text.length() == 0 ) return;
		if( offset < 0 || offset > getLength() ) throw new ModelException( "Invalid offset " + offset );
		// Text inserted at the very end goes before the final paragraph mark.
		if( offset == getLength() ) offset--;
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset, "Typing", false );
			int pos = offset;
			int from = 0;
			for( int i = 0; i <= text.length(); i++ ) {
				if( i == text.length() || text.charAt( i ) == PARAGRAPH_MARK ) {
					if( i > from ) {
						insertChars( pos, text.substring( from, i ), attrs );
						pos += i - from;
					}
					if( i < text.length() ) splitParagraph( pos++ );
					from = i + 1;
				}
			}
			post( edit, ModelEvent.INSERT, offset, text.length() );
		}
		finally {
			endEdit();
		}
	}

	public void insertString( int offset, String text, Object attrs )
	{
		insertText( offset, text, attrs );
	}

	/** Replaces {@code length} characters at {@code offset} with {@code text}, as one edit. */
	public void replaceText( int offset, int length, String text, Object attrs )
	{
		beginEdit( offset );
		try {
			if( attrs == null && length > 0 && text != null && text.length() > 0 ) {
				// The new text keeps the formatting of the first replaced character.
				attrs = new AttributeMap( getLeafElement( offset ).getAttributes() );
			}
			removeText( offset, length );
			insertText( offset, text, attrs );
		}
		finally {
			endEdit();
		}
	}

	public void replaceContent( int offset, int length, String text, Object attrs )
	{
		replaceText( offset, length, text, attrs );
	}

	/** The leaf at {@code offset}, which must be inside a paragraph (not an end-of-row mark). */
	private Element paragraphLeaf( int offset )
	{
		Element leaf = getLeafElement( offset );
		if( leaf.parent.tag != XML.Tag.PARAGRAPH ) throw new ModelException( "No paragraph at " + offset );
		return leaf;
	}

	private void insertChars( int offset, String s, Object attrs )
	{
		validate();
		Element leaf = paragraphLeaf( offset );
		Element prev = null;
		if( offset == leaf.start ) {
			int i = leaf.parent.indexOf( leaf );
			if( i > 0 && leaf.parent.getElement( i - 1 ).isLeaf() ) prev = leaf.parent.getElement( i - 1 );
		}
		Element source = prev != null ? prev : leaf;
		// A field mark is one character: text beside it goes into a run of its own.
		if( attrs == null && source.tag == XML.Tag.RUN && !ElementUtil.isField( source.attrs ) ) {
			source.length += s.length();
		}
		else {
			Element run = new Element( this, XML.Tag.RUN, runAttributes( attrs, source ), true );
			run.length = s.length();
			if( offset > leaf.start ) splitLeaf( leaf, offset );
			int i = leaf.parent.indexOf( leaf );
			leaf.parent.add( offset > leaf.start ? i + 1 : i, run );
		}
		this.content.insert( offset, s );
		invalidate();
		movePositions( offset, 0, s.length() );
		normalize( leaf.parent );
	}

	/** The attributes for a new run: {@code attrs} itself, or {@code source}'s with a style. */
	private AttributeMap runAttributes( Object attrs, Element source )
	{
		if( attrs instanceof Style ) attrs = ( (Style)attrs ).getStyleId();
		AttributeMap a = new AttributeMap( attrs instanceof AttributeSnapshot ? (AttributeSnapshot)attrs : source.attrs );
		for( Object key : ElementUtil.LEAF_KEYS ) a.removeAttribute( key );
		if( attrs instanceof AttributeSnapshot ) return a;
		if( attrs != null ) a.addAttribute( ElementUtil.STYLE, attrs );
		return a;
	}

	/** Splits a run at {@code offset}, giving the part after it to a new run; returns that run. */
	private Element splitLeaf( Element leaf, int offset )
	{
		Element right = new Element( this, leaf.tag, leaf.attrs, true );
		right.length = leaf.end - offset;
		leaf.length = offset - leaf.start;
		leaf.parent.add( leaf.parent.indexOf( leaf ) + 1, right );
		right.start = offset;
		right.end = leaf.end;
		leaf.end = offset;
		return right;
	}

	/** Inserts a paragraph mark at {@code offset}, ending the paragraph there. */
	private void splitParagraph( int offset )
	{
		validate();
		Element leaf = paragraphLeaf( offset );
		Element para = leaf.parent;
		int i = para.indexOf( leaf );
		Element mark;
		if( offset == leaf.start ) {
			Element source = i > 0 && para.getElement( i - 1 ).isLeaf() ? para.getElement( i - 1 ) : leaf;
			mark = new Element( this, XML.Tag.RUN, runAttributes( null, source ), true );
			mark.length = 1;
			para.add( i, mark );
		}
		else {
			splitLeaf( leaf, offset );
			mark = leaf;
			mark.length++;
		}
		Element next = new Element( this, XML.Tag.PARAGRAPH, para.attrs, false );
		// Ended at its end, the paragraph is followed by one of its style's next style.
		Object paraStyle = para.attrs.getAttribute( ElementUtil.STYLE );
		Object nextStyle = paraStyle instanceof Style ? ( (Style)paraStyle ).getAttribute( StyleKeys.NEXT ) : null;
		if( offset == para.end - 1 && nextStyle != null ) next.attrs.addAttribute( ElementUtil.STYLE, nextStyle );
		int first = para.indexOf( mark ) + 1;
		while( para.children.size() > first ) next.add( para.children.remove( first ) );
		para.parent.add( para.parent.indexOf( para ) + 1, next );
		this.content.insert( offset, PARAGRAPH_MARK );
		invalidate();
		movePositions( offset, 0, 1 );
	}

	/**
	 * Inserts a table of {@code rows} by {@code columns} empty cells before the paragraph at
	 * {@code offset} (splitting it first when the offset is inside it); returns the table.
	 */
	public Element insertTable( int offset, int rows, int columns, AttributeSnapshot attrs )
	{
		if( rows < 1 || columns < 1 ) throw new ModelException( "Empty table" );
		if( offset < 0 || offset >= getLength() ) throw new ModelException( "Invalid offset " + offset );
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset, "Insert Table", false );
			if( getParagraphElement( offset ).getStartOffset() != offset ) splitParagraph( offset++ );
			validate();
			Element para = getParagraphElement( offset );
			Element table = new Element( this, XML.Tag.TABLE, attrs, false );
			for( int r = 0; r < rows; r++ ) {
				Element row = new Element( this, XML.Tag.ROW, null, false );
				for( int c = 0; c < columns; c++ ) {
					Element cell = new Element( this, XML.Tag.CELL, null, false );
					cell.add( newParagraph( para.attrs ) );
					row.add( cell );
				}
				Element end = new Element( this, XML.Tag.ROW_END, null, true );
				end.length = 1;
				row.add( end );
				table.add( row );
			}
			para.parent.add( para.parent.indexOf( para ), table );
			int n = rows * ( columns + 1 );
			StringBuilder marks = new StringBuilder();
			for( int r = 0; r < rows; r++ ) {
				for( int c = 0; c < columns; c++ ) marks.append( PARAGRAPH_MARK );
				marks.append( ROW_MARK );
			}
			this.content.insert( offset, marks );
			invalidate();
			movePositions( offset, 0, n );
			post( edit, ModelEvent.INSERT, offset, n );
			return table;
		}
		finally {
			endEdit();
		}
	}

	/**
	 * Replaces block {@code old} (a table) with the blocks {@code change} returns, as one
	 * undoable edit named {@code name}; {@code change} runs after the old state is recorded and
	 * may reuse and modify the old elements. Every old leaf keeps its characters, and the
	 * positions in it (the caret and selection) when it stays; a new leaf holds an end-of-row
	 * mark, or paragraph marks. Used by the table edits ({@link TableOps}).
	 */
	void rebuildBlock( Element old, String name, java.util.function.Supplier<List<Element>> change )
	{
		validate();
		int start = old.start;
		int end = old.end;
		java.util.Map<Element, String> texts = new java.util.IdentityHashMap<Element, String>();
		leafTexts( old, texts );
		List<Object[]> held = positionsIn( texts.keySet() );
		beginEdit( start );
		try {
			StoryEdit edit = record( start, end - 1, name, false );
			List<Element> blocks = change.get();
			Element parent = old.parent;
			int i = parent.indexOf( old );
			parent.children.remove( i );
			StringBuilder text = new StringBuilder();
			for( Element b : blocks ) {
				parent.add( i++, b );
				blockText( b, texts, text );
			}
			this.content.replace( start, end, text.toString() );
			movePositions( start, end - start, text.length() );
			invalidate();
			keepPositions( blocks, texts, held );
			post( edit, ModelEvent.CHANGE, start, text.length() );
		}
		finally {
			endEdit();
		}
	}

	/** The positions inside {@code leaves}: each with its leaf and its distance from the leaf's start. */
	private List<Object[]> positionsIn( java.util.Set<Element> leaves )
	{
		List<Object[]> held = new ArrayList<Object[]>();
		synchronized( this.positions ) {
			for( WeakReference<Position> r : this.positions ) {
				Position p = r.get();
				for( Element e : leaves ) {
					if( p != null && e.start <= p.offset && p.offset < e.end ) held.add( new Object[] { p, e, Integer.valueOf( p.offset - e.start ) } );
				}
			}
		}
		return held;
	}

	/** Puts the {@code held} positions back in their leaves that kept their characters in {@code blocks}. */
	private void keepPositions( List<Element> blocks, java.util.Map<Element, String> texts, List<Object[]> held )
	{
		validate();
		java.util.Map<Element, String> now = new java.util.IdentityHashMap<Element, String>();
		for( Element b : blocks ) leafTexts( b, now );
		for( Object[] h : held ) {
			Element e = (Element)h[1];
			if( texts.get( e ).equals( now.get( e ) ) ) ( (Position)h[0] ).offset = e.start + ( (Integer)h[2] ).intValue();
		}
	}

	private void leafTexts( Element e, java.util.Map<Element, String> texts )
	{
		if( e.isLeaf() ) texts.put( e, this.content.substring( e.start, e.end ) );
		else for( Element c : e.children ) leafTexts( c, texts );
	}

	private static void blockText( Element e, java.util.Map<Element, String> texts, StringBuilder out )
	{
		if( !e.isLeaf() ) {
			for( Element c : e.children ) blockText( c, texts, out );
			return;
		}
		String s = texts.get( e );
		if( s != null && s.length() == e.length ) out.append( s );
		else for( int i = 0; i < e.length; i++ ) out.append( e.tag == XML.Tag.ROW_END ? ROW_MARK : PARAGRAPH_MARK );
	}

	/**
	 * Inserts a leaf of {@code tag} with {@code attrs} at {@code offset}, holding {@code text}:
	 * one marker character for a field marker, nothing for a bookmark marker. It goes before the
	 * character at the offset, splitting the run there. Returns the new leaf.
	 */
	public Element insertLeaf( int offset, XML.Tag tag, String text, AttributeSnapshot attrs )
	{
		if( offset < 0 || offset >= getLength() ) throw new ModelException( "Invalid offset " + offset );
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset, "Insert", false );
			validate();
			Element leaf = paragraphLeaf( offset );
			if( offset > leaf.start ) splitLeaf( leaf, offset );
			Element para = leaf.parent;
			Element e = new Element( this, tag, attrs, true );
			e.length = text.length();
			para.add( para.indexOf( leaf ) + ( offset > leaf.start ? 1 : 0 ), e );
			this.content.insert( offset, text );
			invalidate();
			movePositions( offset, 0, text.length() );
			post( edit, ModelEvent.INSERT, offset, text.length() );
			return e;
		}
		finally {
			endEdit();
		}
	}

	/** Removes leaf {@code e} of this story (a marker or a run) with its characters. */
	public void removeLeaf( Element e )
	{
		int offset = e.getStartOffset();
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset + e.length, "Delete", false );
			Element para = e.parent;
			para.children.remove( e );
			deleteChars( offset, offset + e.length );
			invalidate();
			normalize( para );
			post( edit, ModelEvent.REMOVE, offset, e.length );
		}
		finally {
			endEdit();
		}
	}

	/** Merges neighbouring runs of a paragraph that have equal attributes. */
	private void normalize( Element para )
	{
		if( para == null || para.children == null ) return;
		for( int i = para.children.size() - 1; i > 0; i-- ) {
			Element a = para.children.get( i - 1 );
			Element b = para.children.get( i );
			if( a.tag == XML.Tag.RUN && b.tag == XML.Tag.RUN && a.attrs.equals( b.attrs ) ) {
				a.length += b.length;
				para.children.remove( i );
				invalidate();
			}
		}
	}

	/**
	 * Removes {@code length} characters at {@code offset}. Removing a paragraph mark joins the
	 * paragraph with the next one; marks that cannot be joined (the last of a cell, section or
	 * story, or one before a table) stay. Tables, rows and sections wholly in the range go.
	 */
	public void removeText( int offset, int length )
	{
		if( length <= 0 ) return;
		if( offset < 0 || offset + length > getLength() ) throw new ModelException( "Invalid range " + offset + "+" + length );
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset + length, "Delete", false );
			validate();
			int before = getLength();
			List<Element> joins = new ArrayList<Element>();
			removeIn( this.root, offset, offset + length, joins );
			for( Element p : joins ) {
				Element parent = p.parent;
				Element next = parent.getElement( parent.indexOf( p ) + 1 );
				while( !next.children.isEmpty() ) p.add( next.children.remove( 0 ) );
				parent.children.remove( next );
			}
			invalidate();
			normalize( getParagraphElement( offset ) );
			// Only protected marks in the range: nothing changed.
			if( getLength() < before ) post( edit, ModelEvent.REMOVE, offset, before - getLength() );
		}
		finally {
			endEdit();
		}
	}

	public void remove( int offset, int length )
	{
		removeText( offset, length );
	}

	public void deleteRange( int offset, int length, boolean keepMarks )
	{
		removeText( offset, length );
	}

	private void removeIn( Element e, int s, int t, List<Element> joins )
	{
		for( int i = e.children.size() - 1; i >= 0; i-- ) {
			Element c = e.children.get( i );
			int cs = c.start;
			int ce = c.end;
			if( cs == ce ) {
				if( c.isLeaf() && s < cs && cs < t ) e.children.remove( i );
				continue;
			}
			if( ce <= s || cs >= t ) continue;
			if( s <= cs && ce <= t && canRemoveWhole( c, e, i ) ) {
				deleteChars( cs, ce );
				e.children.remove( i );
			}
			else if( c.isLeaf() ) {
				// End-of-row marks stay with their rows.
				if( e.tag != XML.Tag.PARAGRAPH ) continue;
				int a = Math.max( s, cs );
				int b = Math.min( t, ce );
				// (The last child ends with the mark only if nothing after it was removed already.)
				if( b == ce && ce == e.end && i == e.children.size() - 1 && e.tag == XML.Tag.PARAGRAPH ) {
					// The paragraph mark: removable only when the next sibling is a paragraph.
					Element next = e.parent.getElement( e.parent.indexOf( e ) + 1 );
					if( next != null && next.tag == XML.Tag.PARAGRAPH ) joins.add( e );
					else b--;
				}
				if( b > a ) {
					deleteChars( a, b );
					c.length -= b - a;
					if( c.length == 0 ) e.children.remove( i );
				}
			}
			else removeIn( c, s, t, joins );
		}
	}

	private boolean canRemoveWhole( Element c, Element parent, int index )
	{
		if( c.isLeaf() ) return parent.tag == XML.Tag.PARAGRAPH && index < parent.children.size() - 1;
		if( c.tag == XML.Tag.PARAGRAPH ) {
			for( int j = index + 1; j < parent.children.size(); j++ ) {
				if( parent.children.get( j ).tag == XML.Tag.PARAGRAPH ) return true;
			}
			return false;
		}
		if( c.tag == XML.Tag.TABLE ) return index < parent.children.size() - 1;
		if( c.tag == XML.Tag.ROW ) return parent.children.size() > 1;
		if( c.tag == XML.Tag.SECTION ) return index < parent.children.size() - 1;
		// Notes, comments and text boxes go with their place in the text.
		return c.tag == XML.Tag.FOOTNOTE || c.tag == XML.Tag.ENDNOTE || c.tag == XML.Tag.COMMENT || c.tag == XML.Tag.TEXT_BOX
				|| c.tag == XML.Tag.SECTION_PROPERTIES || c.tag == XML.Tag.HEADER || c.tag == XML.Tag.FOOTER;
	}

	private void deleteChars( int a, int b )
	{
		this.content.delete( a, b );
		movePositions( a, b - a, 0 );
	}

	/**
	 * Copies the content of {@code [start, end)} of {@code source} (paragraph text with run and
	 * paragraph attributes; table cells become paragraphs) to {@code offset}.
	 */
	public void copyRange( Element target, int offset, Element source, int start, int end )
	{
		copyRange( this, offset, start, end );
	}

	/** Copies the content of {@code [start, end)} of this story to {@code offset} of {@code dest}. */
	public void copyRange( XMLDocument dest, int offset, int start, int end )
	{
		// The pieces are read first: inserting before the source would move it.
		List<String> texts = new ArrayList<String>();
		List<Element> leaves = leavesIn( start, end );
		// End-of-row marks have no text to copy: the cells' paragraphs carry it.
		for( int i = leaves.size() - 1; i >= 0; i-- ) {
			if( leaves.get( i ).tag == XML.Tag.ROW_END ) leaves.remove( i );
		}
		for( Element leaf : leaves ) {
			int a = Math.max( start, leaf.getStartOffset() );
			texts.add( getText( a, Math.min( end, leaf.getEndOffset() ) - a ) );
		}
		dest.beginEdit( offset );
		try {
			int pos = offset;
			for( int i = 0; i < texts.size(); i++ ) {
				Element leaf = leaves.get( i );
				String s = texts.get( i );
				// Field marks, breaks and pictures stay what they are; text joins the runs there.
				if( leaf.tag != XML.Tag.RUN || ElementUtil.isField( leaf.attrs ) ) dest.insertLeaf( pos, leaf.tag, s, new AttributeMap( leaf.attrs ) );
				else dest.insertText( pos, s, new AttributeMap( leaf.attrs ) );
				if( s.length() > 0 && s.charAt( s.length() - 1 ) == PARAGRAPH_MARK ) {
					dest.setParagraphAttributes( pos, 0, new AttributeMap( leaf.parent.attrs ), true );
				}
				pos += s.length();
			}
		}
		finally {
			dest.endEdit();
		}
	}

	/**
	 * Copies {@code [start, end)} of paragraph {@code source} to the start of {@code target} (a
	 * cell) as a paragraph of its own: a paragraph break (with the source paragraph's attributes
	 * when {@code withAttributes}) comes first, so the target starts with a break that the caller
	 * removes when the copy is to join the target's first paragraph.
	 */
	public void copyContent( Element target, Element source, int start, int end, boolean withAttributes, boolean keepTarget )
	{
		int at = target.getStartOffset();
		beginEdit( at );
		try {
			copyRange( target, at, source, start, end );
			insertText( at, String.valueOf( PARAGRAPH_MARK ), null );
			if( withAttributes && source != null && source.tag == XML.Tag.PARAGRAPH ) {
				setParagraphAttributes( at, 0, new AttributeMap( source.attrs ), true );
			}
		}
		finally {
			endEdit();
		}
	}

	/** The leaves overlapping {@code [start, end)}, in order (copied before any change). */
	private List<Element> leavesIn( int start, int end )
	{
		List<Element> out = new ArrayList<Element>();
		for( Element e : elementsIn( XML.Tag.CHARACTER, start, end ) ) {
			if( e.isLeaf() ) out.add( e );
		}
		return out;
	}

	// ------------------------------------------------------------------ reading

	/**
	 * A new output that replaces this document's content with the native-format events it
	 * receives (see {@link XmlParser}); its {@link XmlOutput#flush()} completes the build. The
	 * content is replaced without an undoable edit. {@code index} 0 is the main story, the only
	 * one built this way.
	 */
	public XmlOutput getOutput( int index )
	{
		return new DocumentBuilder( getMainDocument(), false );
	}

	/** Makes {@code sections} (elements of this document) and {@code text} the whole content. */
	void replaceContent( List<Element> sections, CharSequence text )
	{
		this.root.children.clear();
		for( Element s : sections ) this.root.add( s );
		this.content.setLength( 0 );
		this.content.append( text );
		invalidate();
		synchronized( this.positions ) {
			for( WeakReference<Position> r : this.positions ) {
				Position p = r.get();
				if( p != null ) p.offset = Math.max( 0, Math.min( p.offset, text.length() - 1 ) );
			}
		}
		fireModelEvent( ModelEvent.CHANGE, 0, getLength() );
	}

	/**
	 * Inserts the blocks of {@code fragment}'s first section at {@code offset}, in one edit group.
	 * With {@code openStart} the first paragraph's content joins the paragraph at the offset (a
	 * paragraph mark follows it unless it is also the open end); with {@code openEnd} the last
	 * paragraph's content joins the text after the offset. Other blocks go in whole, before the
	 * paragraph that then starts at the insertion point (split there first). Returns the offset
	 * after the inserted content.
	 */
	int insertFragment( int offset, XMLDocument fragment, boolean openStart, boolean openEnd )
	{
		if( offset < 0 || offset > getLength() ) throw new ModelException( "Invalid offset " + offset );
		if( offset == getLength() ) offset--;
		fragment.validate();
		List<Element> blocks = new ArrayList<Element>();
		Element section = fragment.root.getElement( 0 );
		if( section != null ) {
			for( Element b : section.children ) if( b.tag != XML.Tag.SECTION_PROPERTIES ) blocks.add( b );
		}
		int pos = offset;
		beginEdit( offset );
		try {
			for( int i = 0, n = blocks.size(); i < n; i++ ) {
				Element b = blocks.get( i );
				boolean end = i == n - 1 && openEnd;
				if( b.tag == XML.Tag.PARAGRAPH && ( i == 0 && openStart || end ) ) {
					pos = insertInline( pos, b, fragment );
					if( !end ) insertText( pos++, String.valueOf( PARAGRAPH_MARK ), null );
				}
				else {
					if( getParagraphElement( pos ).getStartOffset() != pos ) insertText( pos++, String.valueOf( PARAGRAPH_MARK ), null );
					pos = insertBlock( pos, b, fragment );
				}
			}
		}
		finally {
			endEdit();
		}
		return pos;
	}

	/** Inserts the content of paragraph {@code p} of {@code source} but its mark at {@code pos}. */
	private int insertInline( int pos, Element p, XMLDocument source )
	{
		List<Element> leaves = new ArrayList<Element>();
		for( Element c : p.children ) leaves.add( c.copyTo( this ) );
		Element last = leaves.get( leaves.size() - 1 );
		if( --last.length == 0 ) leaves.remove( last );
		if( leaves.isEmpty() ) return pos;
		String text = source.getText( p.getStartOffset(), p.getEndOffset() - p.getStartOffset() - 1 );
		StoryEdit edit = record( pos, pos, "Paste", false );
		validate();
		Element leaf = paragraphLeaf( pos );
		Element para = leaf.parent;
		int index = para.indexOf( leaf );
		if( pos > leaf.start ) {
			splitLeaf( leaf, pos );
			index++;
		}
		for( Element e : leaves ) para.add( index++, e );
		this.content.insert( pos, text );
		invalidate();
		movePositions( pos, 0, text.length() );
		normalize( para );
		post( edit, ModelEvent.INSERT, pos, text.length() );
		return pos + text.length();
	}

	/** Inserts a copy of block {@code b} of {@code source} before the paragraph starting at {@code pos}. */
	private int insertBlock( int pos, Element b, XMLDocument source )
	{
		String text = source.getText( b.getStartOffset(), b.getEndOffset() - b.getStartOffset() );
		StoryEdit edit = record( pos, pos, "Paste", false );
		Element p = getParagraphElement( pos );
		p.parent.add( p.parent.indexOf( p ), b.copyTo( this ) );
		this.content.insert( pos, text );
		invalidate();
		movePositions( pos, 0, text.length() );
		post( edit, ModelEvent.INSERT, pos, text.length() );
		return pos + text.length();
	}

	// ------------------------------------------------------------------ attributes

	/**
	 * Sets character attributes on {@code [offset, offset + length)}, splitting runs at the
	 * ends; {@code replace} replaces the runs' attributes instead of adding to them.
	 */
	public void setCharacterAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		if( length <= 0 || attrs == null ) return;
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset + length, "Format", false );
			validate();
			Element first = getLeafElement( offset );
			if( offset > first.start && first.tag == XML.Tag.RUN ) splitLeaf( first, offset );
			invalidate();
			Element last = getLeafElement( offset + length - 1 );
			if( offset + length < last.getEndOffset() && last.tag == XML.Tag.RUN ) splitLeaf( last, offset + length );
			invalidate();
			List<Element> paras = new ArrayList<Element>();
			for( Element leaf : leavesIn( offset, offset + length ) ) {
				apply( leaf, attrs, replace );
				if( !paras.contains( leaf.parent ) ) paras.add( leaf.parent );
			}
			for( Element p : paras ) normalize( p );
			invalidate();
			post( edit, ModelEvent.CHANGE, offset, length );
		}
		finally {
			endEdit();
		}
	}

	public void applyAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setCharacterAttributes( offset, length, attrs, replace );
	}

	public void applyCharacterAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setCharacterAttributes( offset, length, attrs, replace );
	}

	public void applyCharacterAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace, boolean notify )
	{
		setCharacterAttributes( offset, length, attrs, replace );
	}

	/** Gives the range the character formatting {@code attrs} (an attribute set), replacing what it had. */
	public void applyFormatAttributes( int offset, int length, Object attrs )
	{
		if( attrs instanceof AttributeSnapshot ) setCharacterAttributes( offset, length, (AttributeSnapshot)attrs, true );
	}

	/**
	 * Pastes copied formatting: an attribute set is character formatting; an array holds the
	 * character formatting and then the paragraph formatting.
	 */
	public void applyCopiedAttributes( int offset, int length, Object attrs )
	{
		if( attrs instanceof AttributeSnapshot[] ) {
			AttributeSnapshot[] a = (AttributeSnapshot[])attrs;
			beginEdit( offset );
			try {
				if( a.length > 0 ) applyFormatAttributes( offset, length, a[0] );
				if( a.length > 1 && a[1] != null ) setParagraphAttributes( offset, length, a[1], true );
			}
			finally {
				endEdit();
			}
		}
		else applyFormatAttributes( offset, length, attrs );
	}

	/** Sets the attributes of every paragraph overlapping the range (the one at offset if empty). */
	public void setParagraphAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		applyToElements( XML.Tag.PARAGRAPH, offset, length, attrs, replace, false );
	}

	public void setParagraphAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace, boolean notify )
	{
		setParagraphAttributes( offset, length, attrs, replace );
	}

	public void applyParagraphAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setParagraphAttributes( offset, length, attrs, replace );
	}

	public void applyParagraphAttributes( int offset, AttributeSnapshot attrs, boolean replace )
	{
		setParagraphAttributes( offset, 0, attrs, replace );
	}

	public void applyParagraphAttrs( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setParagraphAttributes( offset, length, attrs, replace );
	}

	/** Replaces (or adds to) the attributes of the paragraphs in the range. */
	public void replaceAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setParagraphAttributes( offset, length, attrs, replace );
	}

	public void setRowAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		applyToElements( XML.Tag.ROW, offset, length, attrs, replace, false );
	}

	public void applyRowAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setRowAttributes( offset, length, attrs, replace );
	}

	/** Sets table attributes (indent) of the tables in the range. */
	public void setTableAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		applyToElements( XML.Tag.TABLE, offset, length, attrs, replace, false );
	}

	/** Sets cell attributes (borders, shading) of the table cells in the range. */
	public void setCellAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		applyToElements( XML.Tag.CELL, offset, length, attrs, replace, false );
	}

	public void setSectionAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		applyToElements( XML.Tag.SECTION, offset, length, attrs, replace, true );
	}

	/** Gives every note of kind {@code tag} (footnote or endnote) the attributes {@code attrs} (numbering and format). */
	public void setNoteAttributes( XML.Tag tag, AttributeSnapshot attrs )
	{
		applyToElements( tag, 0, getLength(), attrs, false, true );
	}

	/** Sets section-level settings (columns, page numbering) of the sections in the range. */
	public void setElementAttributes( int offset, int length, AttributeSnapshot attrs, boolean replace )
	{
		setSectionAttributes( offset, length, attrs, replace );
	}

	private void applyToElements( XML.Tag tag, int offset, int length, AttributeSnapshot attrs, boolean replace, boolean atRoot )
	{
		if( attrs == null ) return;
		int end = offset + Math.max( length, 0 );
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, end, "Format", atRoot );
			for( Element e : elementsIn( tag, offset, end ) ) apply( e, attrs, replace );
			post( edit, ModelEvent.CHANGE, offset, length );
		}
		finally {
			endEdit();
		}
	}

	private static void apply( Element e, AttributeSnapshot attrs, boolean replace )
	{
		if( replace ) {
			AttributeMap keep = new AttributeMap();
			for( Object key : ElementUtil.LEAF_KEYS ) keep.addAttribute( key, e.attrs.getAttribute( key ) );
			e.attrs.setFrom( keep );
		}
		e.attrs.setAttributes( attrs );
		e.attrs.addAttribute( ElementUtil.TAG, e.tag );
	}

	// ------------------------------------------------------------------ stories

	/**
	 * Adds a header or footer to section {@code sectionIndex}: an element with one empty
	 * paragraph under the section's properties (created as its last child if missing), at the
	 * end of the section's content; {@code type} is 1 for the default one, 2 for the first page,
	 * 3 for even pages. Returns the new element.
	 */
	public Element addHeaderFooter( int sectionIndex, XML.Tag tag, int type )
	{
		if( this.root.tag != XML.Tag.BODY ) throw new ModelException( "Not a main story" );
		Element section = this.root.getElement( sectionIndex );
		if( section == null ) throw new ModelException( "No section " + sectionIndex );
		int offset = section.getEndOffset();
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset, "Header", true );
			Element props = section.getElement( section.getElementCount() - 1 );
			if( props.tag != XML.Tag.SECTION_PROPERTIES ) {
				props = new Element( this, XML.Tag.SECTION_PROPERTIES, null, false );
				section.add( props );
			}
			AttributeMap attrs = new AttributeMap();
			attrs.addAttribute( tag == XML.Tag.HEADER ? ElementUtil.HEADER_TYPE : ElementUtil.FOOTER_TYPE, Integer.valueOf( type ) );
			Element story = new Element( this, tag, attrs, false );
			story.add( newParagraph( null ) );
			props.add( story );
			insertMark( offset );
			post( edit, ModelEvent.INSERT, offset, 1 );
			return story;
		}
		finally {
			endEdit();
		}
	}

	/**
	 * Splits the section at {@code offset} (a section break): the blocks from the one starting at
	 * or after {@code offset} go to a new section after it, with a copy of the section's settings
	 * and no headers or footers of its own, so that it shows the previous section's ("link to
	 * previous"). Returns the new section, or null when there is no block before and after
	 * {@code offset} in its section.
	 */
	public Element splitSection( int offset )
	{
		if( this.root.tag != XML.Tag.BODY ) throw new ModelException( "Not a main story" );
		validate();
		int si = this.root.getElementIndex( offset );
		Element s = this.root.getElement( si );
		Element props = sectionProperties( s );
		int last = s.getElementCount() - ( props != null ? 1 : 0 );
		int bi = s.getElementIndex( offset );
		if( bi < last && s.getElement( bi ).start < offset ) bi++;
		if( bi <= 0 || bi >= last ) return null;
		beginEdit( offset );
		try {
			StoryEdit edit = record( s.start, s.end, "Section Break", true );
			int at = s.getElement( bi ).start;
			if( props != null ) {
				// The section keeps its headers and footers: their text moves before the blocks that leave.
				String hf = this.content.substring( props.start, props.end );
				this.content.delete( props.start, props.end );
				movePositions( props.start, hf.length(), 0 );
				this.content.insert( at, hf );
				movePositions( at, 0, hf.length() );
			}
			Element ns = new Element( this, XML.Tag.SECTION, s.attrs, false );
			List<Element> moved = s.children.subList( bi, last );
			for( Element e : moved ) ns.add( e );
			moved.clear();
			this.root.add( si + 1, ns );
			invalidate();
			post( edit, ModelEvent.CHANGE, at, 0 );
			return ns;
		}
		finally {
			endEdit();
		}
	}

	/** The properties element (headers and footers) of a section, or null. */
	static Element sectionProperties( Element section )
	{
		Element last = section.getElement( section.getElementCount() - 1 );
		return last != null && last.tag == XML.Tag.SECTION_PROPERTIES ? last : null;
	}

	/**
	 * The section whose headers and footers section {@code sectionIndex} shows: itself when it
	 * has its own, else the nearest earlier one that has (it is "linked to previous"); null when
	 * none has.
	 */
	public Element getHeaderFooterSection( int sectionIndex )
	{
		for( int i = Math.min( sectionIndex, this.root.getElementCount() - 1 ); i >= 0; i-- ) {
			Element props = sectionProperties( this.root.getElement( i ) );
			if( props != null && props.getElementCount() > 0 ) return this.root.getElement( i );
		}
		return null;
	}

	/**
	 * Links section {@code sectionIndex}'s headers and footers to the previous section's
	 * ({@code link} true: its own are removed) or gives it its own copies of the ones it shows
	 * ({@code link} false). Returns whether anything changed.
	 */
	public boolean setLinkedToPrevious( int sectionIndex, boolean link )
	{
		validate();
		Element s = this.root.getElement( sectionIndex );
		Element shown = getHeaderFooterSection( sectionIndex );
		if( s == null || sectionIndex == 0 || ( shown == s ) != link || shown == null ) return false;
		beginEdit( s.start );
		try {
			StoryEdit edit = record( s.start, s.end, link ? "Link to Previous" : "Unlink", true );
			Element props = sectionProperties( s );
			int at;
			if( link ) {
				at = props.start;
				this.content.delete( props.start, props.end );
				movePositions( at, props.end - at, 0 );
				s.children.remove( props );
			}
			else {
				if( props == null ) {
					props = new Element( this, XML.Tag.SECTION_PROPERTIES, null, false );
					s.add( props );
				}
				at = s.end;
				Element from = sectionProperties( shown );
				StringBuilder text = new StringBuilder();
				for( Element e : from.children ) {
					props.add( e.deepCopy() );
					text.append( this.content, e.start, e.end );
				}
				this.content.insert( at, text );
				movePositions( at, 0, text.length() );
			}
			invalidate();
			post( edit, ModelEvent.CHANGE, at, 0 );
			return true;
		}
		finally {
			endEdit();
		}
	}

	/** The header or footer holding {@code offset} (the frame edited there), or null. */
	public Element getFrameContaining( int offset )
	{
		return getHeaderFooter( offset );
	}

	/** The headers and footers (section properties) of the section holding {@code offset}, or null when it shows another's. */
	public Element findFrameBefore( int offset )
	{
		return ownFrame( getSectionElement( offset ) );
	}

	/** The headers and footers of the first section after the one holding {@code offset} that has its own, or null. */
	public Element findFrameAfter( int offset )
	{
		for( int i = this.root.getElementIndex( offset ) + 1; i < this.root.getElementCount(); i++ ) {
			Element props = ownFrame( this.root.getElement( i ) );
			if( props != null ) return props;
		}
		return null;
	}

	private static Element ownFrame( Element section )
	{
		Element props = section == null ? null : sectionProperties( section );
		return props != null && props.getElementCount() > 0 ? props : null;
	}

	/**
	 * Gives the section holding {@code target} (the section itself or its last block) its own
	 * copies of the headers and footers it shows from an earlier section; the other arguments
	 * (the frame edited, indexes, flags) do not change what is copied.
	 */
	public void linkElements( Element target, Element frame, int from, int to, boolean a, boolean b, boolean c )
	{
		Element section = target;
		while( section != null && section.tag != XML.Tag.SECTION ) section = section.parent;
		if( section != null ) setLinkedToPrevious( this.root.indexOf( section ), false );
	}

	/** Same as {@link #linkElements(Element, Element, int, int, boolean, boolean, boolean)}. */
	public void relinkElements( Element section, Element frame, int from, int to, boolean a, boolean b, boolean c )
	{
		linkElements( section, frame, from, to, a, b, c );
	}

	/**
	 * Inserts a footnote, endnote, comment or text box at {@code offset}: an element with one
	 * empty paragraph placed in the paragraph there, its content following the text before it.
	 * Returns the new element.
	 */
	public Element insertNote( int offset, XML.Tag tag )
	{
		if( offset < 0 || offset >= getLength() ) throw new ModelException( "Invalid offset " + offset );
		beginEdit( offset );
		try {
			StoryEdit edit = record( offset, offset, "Insert Note", false );
			validate();
			Element leaf = paragraphLeaf( offset );
			if( offset > leaf.start ) splitLeaf( leaf, offset );
			Element para = leaf.parent;
			int i = para.indexOf( leaf ) + ( offset > leaf.start ? 1 : 0 );
			Element note = new Element( this, tag, null, false );
			note.add( newParagraph( null ) );
			para.add( i, note );
			insertMark( offset );
			post( edit, ModelEvent.INSERT, offset, 1 );
			return note;
		}
		finally {
			endEdit();
		}
	}

	private void insertMark( int offset )
	{
		this.content.insert( offset, PARAGRAPH_MARK );
		invalidate();
		movePositions( offset, 0, 1 );
	}

	/** The footnote holding {@code offset}, or null. */
	public Element getFootnote( int offset )
	{
		return getElement( offset, XML.Tag.FOOTNOTE );
	}

	public Element findFootnote( int offset )
	{
		return getFootnote( offset );
	}

	public Element getEndnote( int offset )
	{
		return getElement( offset, XML.Tag.ENDNOTE );
	}

	public Element findEndnote( int offset )
	{
		return getEndnote( offset );
	}

	/** The footnote or endnote holding {@code offset}, or null. */
	public Element getNote( int offset )
	{
		Element note = getFootnote( offset );
		return note != null ? note : getEndnote( offset );
	}

	/** The header or footer holding {@code offset}, or null. */
	public Element getHeaderFooter( int offset )
	{
		Element e = getElement( offset, XML.Tag.HEADER );
		return e != null ? e : getElement( offset, XML.Tag.FOOTER );
	}

	public Element getHeaderFooterAt( int offset )
	{
		return getHeaderFooter( offset );
	}

	/** The header of index {@code index} (an Integer) in document order, or null. */
	public Element getHeaderElement( Object index )
	{
		return nth( XML.Tag.HEADER, index );
	}

	public Element getFooterElement( Object index )
	{
		return nth( XML.Tag.FOOTER, index );
	}

	private Element nth( XML.Tag tag, Object index )
	{
		int n = index instanceof Number ? ( (Number)index ).intValue() : 0;
		ElementIterator it = iterator( tag );
		for( ; it.isValid() && n > 0; n-- ) it.next();
		return it.current();
	}

	/** The kind of story {@code offset} is in: main text, header, footer, note, comment, text box. */
	public ContentType getContentTypeAt( int offset )
	{
		for( Element e = getLeafElement( offset ); e != null; e = e.parent ) {
			if( e.tag == XML.Tag.HEADER ) {
				int type = ElementUtil.getHeaderType( e.attrs );
				return type == 2 ? ContentType.HEADER_FIRST : type == 3 ? ContentType.HEADER_EVEN : ContentType.HEADER;
			}
			if( e.tag == XML.Tag.FOOTER ) return ContentType.FOOTER;
			if( e.tag == XML.Tag.FOOTNOTE ) return ContentType.FOOTNOTE;
			if( e.tag == XML.Tag.ENDNOTE ) return ContentType.ENDNOTE;
			if( e.tag == XML.Tag.COMMENT ) return ContentType.COMMENT;
			if( e.tag == XML.Tag.TEXT_BOX ) return ContentType.TEXT_BOX;
		}
		return this.contentType;
	}

	/**
	 * A document-level story of {@code type} (the footnote or endnote separators), a document
	 * of its own created on first use.
	 */
	public XMLDocument getStory( ContentType type )
	{
		XMLDocument main = getMainDocument();
		for( XMLDocument s : main.stories ) {
			if( s.contentType == type ) return s;
		}
		XMLDocument story = new XMLDocument( main, type );
		main.stories.add( story );
		return story;
	}

	/** The root of the footnote (0) or endnote (1) separator story; its children are the separators. */
	public Element getSubDocument( int index )
	{
		ContentType[] types = { ContentType.FOOTNOTE, ContentType.ENDNOTE };
		return index >= 0 && index < types.length ? getStory( types[index] ).root : null;
	}

	// ------------------------------------------------------------------ document parts

	/** The document's style sheet (also its {@link StyleSheetModel} and {@link DocumentStyleSheet}). */
	public StyleSheet2 getStyleSheet()
	{
		return getMainDocument().styleSheet;
	}

	/** Makes this document use {@code sheet} (shared with another document, as previews do). */
	public void setStyleSheet( StyleSheet2 sheet )
	{
		getMainDocument().styleSheet = sheet;
	}

	public Object getStyles()
	{
		return getStyleSheet();
	}

	/** Document information: title, author, dates... (live). */
	public AttributeSet2 getDocumentInfo()
	{
		return getMainDocument().documentInfo;
	}

	/** Document settings: zoom, line-break rules, options (live). */
	public AttributeSet2 getDocumentSettings()
	{
		return getMainDocument().settings;
	}

	/** Same as {@link #getDocumentSettings()}. */
	public AttributeSet2 getDocumentProperties()
	{
		return getDocumentSettings();
	}

	public AttributeSet2 getSettings()
	{
		return getDocumentSettings();
	}

	/**
	 * The drawing of the document: the pictures an importer found, which the content's pictures
	 * name as {@code wordml://<name>} (set before the content is built, so the builder can take
	 * them into the content), and the shapes of the content. Made empty when there is none.
	 */
	public DrawingContainer getDrawing()
	{
		XMLDocument main = getMainDocument();
		if( main.drawing == null ) main.drawing = new DrawingContainer();
		main.drawing.setDocument( main );
		return main.drawing;
	}

	public void setDrawing( DrawingContainer drawing )
	{
		getMainDocument().drawing = drawing;
	}

	/** Whether the document holds drawing objects (pictures, shapes). */
	public boolean hasDrawing()
	{
		return getMainDocument().hasDrawing;
	}

	public void setHasDrawing( boolean hasDrawing )
	{
		getMainDocument().hasDrawing = hasDrawing;
	}

	/** The embedded OLE objects an imported document brought, or null. */
	public OleObjectPool getOleObjectPool()
	{
		return getMainDocument().oleObjects;
	}

	public void setOleObjectPool( OleObjectPool pool )
	{
		getMainDocument().oleObjects = pool;
	}

	/**
	 * Takes the line-break rules of {@code attrs} (an attribute set) into the settings, or with
	 * {@code useDefaults} drops the document's own rules.
	 */
	public void applyLineBreakSettings( Object attrs, boolean useDefaults )
	{
		AttributeSet2 settings = getDocumentSettings();
		String before = lineBreakChars( settings );
		if( useDefaults || !( attrs instanceof AttributeSnapshot ) ) {
			ElementUtil.clearNoLineStartRule( settings );
			ElementUtil.clearNoLineEndRule( settings );
		}
		else {
			AttributeSnapshot a = (AttributeSnapshot)attrs;
			settings.addAttribute( ElementUtil.NO_LINE_START, a.getAttribute( ElementUtil.NO_LINE_START ) );
			settings.addAttribute( ElementUtil.NO_LINE_END, a.getAttribute( ElementUtil.NO_LINE_END ) );
		}
		if( !before.equals( lineBreakChars( settings ) ) ) getMainDocument().modified = true;
	}

	/** The characters of the document's two line-break rules, to tell whether they changed. */
	private static String lineBreakChars( AttributeSet2 settings )
	{
		LineBreakRule start = ElementUtil.getNoLineStartRule( settings ), end = ElementUtil.getNoLineEndRule( settings );
		return ( start == null ? null : start.getNoLineStartChars() ) + "\n" + ( end == null ? null : end.getNoLineEndChars() );
	}

	/** The list definitions: they are kept in the style sheet as list styles. */
	public Object getLists()
	{
		return getStyleSheet();
	}

	/** A copy of the document information, as word-count and property dialogs show it. */
	public AttributeSnapshot getAttributeSnapshot()
	{
		return getMainDocument().documentInfo.createSnapshot();
	}

	/** The page setup: the attributes of the first section. */
	public Object getPageSetup()
	{
		return getMainDocument().root.getElement( 0 ).getAttributes();
	}

	/** The registry of styles a dialog offers; kept for the dialogs that set it. */
	public StyleRegistry getStyleRegistry()
	{
		XMLDocument main = getMainDocument();
		if( main.styleRegistry == null ) main.styleRegistry = new StyleRegistry();
		return main.styleRegistry;
	}

	/** Shares {@code registry} (another document's) with this document. */
	public void setStyleRegistry( StyleRegistry registry )
	{
		getMainDocument().styleRegistry = registry;
	}

	public boolean isModified()
	{
		return getMainDocument().modified;
	}

	public void setModified( boolean modified )
	{
		getMainDocument().modified = modified;
		if( !modified ) {
			ModelEvent e = new ModelEvent( this, ModelEvent.SAVED, 0, 0 );
			for( ModelListener l : getMainDocument().listeners.getListeners( ModelListener.class ) ) {
				l.onDocumentSaved( e );
			}
		}
	}

	public boolean isUntitled()
	{
		return getMainDocument().untitled;
	}

	public void setUntitled( boolean untitled )
	{
		getMainDocument().untitled = untitled;
	}

	public boolean isSaveable()
	{
		return true;
	}

	public boolean hasEnabledOption()
	{
		return getMainDocument().settings.getAttributeCount() > 0;
	}

	// ------------------------------------------------------------------ listeners

	public void addUndoableEditListener( UndoableEditListener l )
	{
		getMainDocument().listeners.add( UndoableEditListener.class, l );
	}

	public void removeUndoableEditListener( UndoableEditListener l )
	{
		getMainDocument().listeners.remove( UndoableEditListener.class, l );
	}

	public void addModelListener( ModelListener l )
	{
		getMainDocument().listeners.add( ModelListener.class, l );
	}

	public void removeModelListener( ModelListener l )
	{
		getMainDocument().listeners.remove( ModelListener.class, l );
	}

	public void setAutoSaveTimer( ModelListener timer )
	{
		XMLDocument main = getMainDocument();
		for( ModelListener l : main.listeners.getListeners( ModelListener.class ) ) {
			if( l.getClass() == timer.getClass() ) removeModelListener( l );
		}
		addModelListener( timer );
		// The window stops the timer before handing it over; a new document starts its clock again.
		if( timer instanceof com.tf.common.manager.TimerBase ) ( (com.tf.common.manager.TimerBase)timer ).setInterval( ( (com.tf.common.manager.TimerBase)timer ).getInterval() );
	}

	/** Tells model listeners the document is being closed. */
	public void close()
	{
		ModelEvent e = new ModelEvent( this, ModelEvent.CLOSED, 0, 0 );
		for( ModelListener l : getMainDocument().listeners.getListeners( ModelListener.class ) ) {
			l.onDocumentClosed( e );
		}
	}
}
