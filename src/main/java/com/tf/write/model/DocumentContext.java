package com.tf.write.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.UndoEditListener;
import com.tf.write.WriteUndoManager;

/**
 * The per-view object behind {@link EditContext#getActionRegistry()} and its other names: the
 * map from action name to model action, the document factory and plain-text reader, the edit
 * model (read-only, input mode), the document's saved state, and the view's undo history.
 */
public class DocumentContext implements ActionRegistry, DocumentFactory, ContentHolder, EditModel, WriteDocument
{
	private final EditContext context;
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private final XmlParser parser = new XmlParser();
	private final WriteUndoManager undoManager = new WriteUndoManager();
	private final UndoEditListener undoListener = new UndoEditListener( this.undoManager );
	private final Updater updater = new Updater();
	private final List<Object> views = new ArrayList<Object>();
	private int inputMode = INSERT;
	private boolean inputLocked;
	private boolean active;
	private final com.tf.xcom.nspeller.SpellHighlighter spellHighlighter = new com.tf.xcom.nspeller.SpellHighlighter();

	public DocumentContext( EditContext context )
	{
		this.context = context;
		ModelActions.register( this );
		putAction( "FieldSwitch", new FieldSwitchAction() );
	}

	/**
	 * The main-text offset a view goes back to from a header or footer: the first offset of the
	 * page it is edited on; the caret elsewhere.
	 */
	public int getCaret()
	{
		int caret = this.context.getCaretPosition();
		if( this.context.getDocument().getHeaderFooter( caret ) == null ) return caret;
		PageLayout l = this.context.getPageLayout();
		return Math.max( 0, l.getPage( l.getSelectedIndex() ).getStartOffset() );
	}

	/** The view this object belongs to. */
	public EditContext getEditContext()
	{
		return this.context;
	}

	/** Marks the misspelled words of this view while it runs. */
	public com.tf.xcom.nspeller.SpellHighlighter getSpellHighlighter()
	{
		return this.spellHighlighter;
	}

	/** The story of the range [{@code start}, {@code end}) of {@code view}'s document. */
	public static ContentType getContentType( int start, int end, EditContext view )
	{
		return view.getDocument().getContentTypeAt( start );
	}

	/** The view's laid-out pages. */
	public ViewLayout getLayoutCache()
	{
		return this.context.getLayout();
	}

	public com.tf.xcom.nspeller.SpellHighlighter getSpellChecker()
	{
		return getSpellHighlighter();
	}

	/** Moves the undo history to a newly shown document. */
	void documentChanged( XMLDocument old, XMLDocument doc )
	{
		if( old != null ) old.removeUndoableEditListener( this.undoListener );
		this.undoManager.discardAllEdits();
		doc.addUndoableEditListener( this.undoListener );
	}

	// ------------------------------------------------------------------ actions

	/** Registers {@code action} under {@code name}. */
	public void putAction( String name, Action action )
	{
		this.actions.put( name, action );
	}

	public Action getAction( String name )
	{
		return this.actions.get( name );
	}

	public Action[] getActions()
	{
		return this.actions.values().toArray( new Action[0] );
	}

	/** The names of the registered actions. */
	public String[] getActionNames()
	{
		return this.actions.keySet().toArray( new String[0] );
	}

	public XmlParser getParser()
	{
		return this.parser;
	}

	public AttributeSet2 getCurrentAttributes()
	{
		return this.context.getInputAttributes();
	}

	public AttributeSet2 getDefaultAttributes()
	{
		return getCurrentAttributes();
	}

	public AttributeSet2 getInputAttributes()
	{
		return getCurrentAttributes();
	}

	public AttributeSet2 getAttributes()
	{
		return getCurrentAttributes();
	}

	/** The story at the caret. */
	public ContentType getContentType()
	{
		return this.context.getContentType();
	}

	/** The view's undo history. */
	public WriteUndoManager getUndoManager()
	{
		return this.undoManager;
	}

	// ------------------------------------------------------------------ refreshing

	/**
	 * Brings what the window shows of a view (formatting at the caret, style, outline) up to
	 * date: the input attributes are re-read and an "attributes" property change is fired.
	 */
	public final class Updater
	{
		public void refresh( EditContext ctx )
		{
			ctx.updateInputAttributes();
			ctx.firePropertyChange( "attributes", false, true );
		}

		public void refresh()
		{
			refresh( DocumentContext.this.context );
		}

		public void refreshAll()
		{
			refresh();
		}

		public void update( EditContext ctx )
		{
			refresh( ctx );
		}

		public void update()
		{
			refresh();
		}

		public void apply( EditContext ctx )
		{
			refresh( ctx );
		}
	}

	public Updater getRefresher()
	{
		return this.updater;
	}

	public Updater getController()
	{
		return getRefresher();
	}

	public Updater getView()
	{
		return getRefresher();
	}

	public Updater getSelectionUpdater()
	{
		return getRefresher();
	}

	public Updater getViewUpdater()
	{
		return getRefresher();
	}

	public Updater getCharacterStyles()
	{
		return getRefresher();
	}

	public Updater getParagraphStyles()
	{
		return getRefresher();
	}

	public Updater getStyleTracker()
	{
		return getRefresher();
	}

	public Updater getOutlineTracker()
	{
		return getRefresher();
	}

	public Updater getStyleView()
	{
		return getRefresher();
	}

	public Updater getAttributeView()
	{
		return getRefresher();
	}

	/** Tells the view that the formatting of {@code ctx} changed. */
	public void fireFormatChanged( Object source, EditContext ctx )
	{
		getRefresher().refresh( ctx );
	}

	// ------------------------------------------------------------------ windows and panels

	/** Attaches the view to the window showing it. */
	public void addFrame( EditorWindow window )
	{
		this.context.setEditorWindow( window );
	}

	public void removeFrame( EditorWindow window )
	{
		if( this.context.getEditorWindow() == window ) this.context.setEditorWindow( null );
	}

	/** Attaches the view to the session (panel) showing it; the session's properties name it. */
	public void addPanel( DocumentSession panel )
	{
		if( panel.getProperties() != null ) panel.getProperties().setEditContext( this.context );
		this.views.add( panel );
	}

	public void removePanel( DocumentSession panel )
	{
		this.views.remove( panel );
	}

	public void addView( EditContext view )
	{
		if( !this.views.contains( view ) ) this.views.add( view );
	}

	public void removeView( EditContext view )
	{
		this.views.remove( view );
	}

	// ------------------------------------------------------------------ factory

	public XMLDocument createDocument( StyleSheet styles )
	{
		return styles == null ? new XMLDocument() : new XMLDocument( styles );
	}

	// ------------------------------------------------------------------ edit model

	public boolean isReadOnly()
	{
		return this.context.isReadOnly();
	}

	public void setEditable( boolean editable )
	{
		this.context.setReadOnly( !editable );
	}

	public boolean isProtected()
	{
		return this.context.isEditLocked() || !this.context.getContentType().isEditable();
	}

	public boolean isEmpty()
	{
		return this.context.getDocument().getLength() <= 1;
	}

	public int getViewType()
	{
		return this.context.getEditMode();
	}

	public int getState()
	{
		return this.context.getEditMode();
	}

	public void setState( int mode )
	{
		this.context.setEditMode( mode );
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}

	/** Whether a dialog working on the view has the focus. */
	public boolean isActive()
	{
		return this.active;
	}

	public int getInputMode()
	{
		return this.inputMode;
	}

	public void setInputMode( int mode )
	{
		if( !this.inputLocked ) this.inputMode = mode;
	}

	public void setInputLocked( boolean locked )
	{
		this.inputLocked = locked;
	}

	// ------------------------------------------------------------------ saved state

	public boolean isModified()
	{
		return this.context.getDocument().isModified();
	}

	public void setModified( boolean modified )
	{
		this.context.getDocument().setModified( modified );
	}

	public boolean isSaveable()
	{
		return this.context.getDocument().isSaveable();
	}

	public boolean hasEnabledOption()
	{
		return this.context.getDocument().hasEnabledOption();
	}

	public boolean isUntitled()
	{
		return this.context.getDocument().isUntitled();
	}

	public void setUntitled( boolean untitled )
	{
		this.context.getDocument().setUntitled( untitled );
	}

	/** After the caret's paragraph changed style: the window shows the formatting at the caret again. */
	public void updateCaret( Caret caret, EditContext ctx )
	{
		getRefresher().refresh( ctx );
	}

	/** Tells {@code l} of every change of the view (document, caret, zoom, layout). */
	public void addViewListener( java.beans.PropertyChangeListener l )
	{
		this.context.addPropertyChangeListener( l );
	}
}
