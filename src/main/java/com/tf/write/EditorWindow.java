package com.tf.write;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;

import com.tf.common.control.ControlGroup;
import com.tf.common.util.IniSettings;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.event.n;
import com.tf.write.viewer.ui.control.StatusBar;

/**
 * An editor window (frame or applet): its actions, toolbars and boxes, and the route to the
 * document it edits, window → {@link DocumentContainer} → {@link DocumentSession} →
 * {@link EditContext}. The many names the actions use for each step lead to the same object.
 * It listens to command states (undo, redo) to enable its actions.
 */
public interface EditorWindow extends o, n
{
	/** Every action name. */
	String[] ALL_NAMES = ActionNames.ALL_ACTIONS;

	/**
	 * The result also serves as an ActionMap (see getFrameActionMap), so actions are found by name
	 * with get.
	 */
	LayoutModel getActionMap();

	InputMap getInputMap();

	JMenuBar getJMenuBar();

	void setToolBarVisible( int index, boolean visible );

	ControlGroup getToolBar( int index );

	int getToolBarCount();

	StatusBar getStatusBar();

	void setStatusBarVisible( boolean visible );

	IniSettings getSettings();

	JComboBox getParaListBox();

	JComboBox getFontSizeBox();

	JComboBox getFontNameBox();

	JComboBox getOutlineLevelBox();

	JComboBox[] getZoomBoxes();

	boolean canOpen();

	boolean quit( int saveOption );

	Window getWindow();

	void setTitle( String title );

	// ------------------------------------------------------------------ actions

	default LayoutModel getLayoutModel()
	{
		return getActionMap();
	}

	default LayoutModel getEditorActions()
	{
		return getActionMap();
	}

	default LayoutModel getActions()
	{
		return getActionMap();
	}

	default ActionMap getFrameActionMap()
	{
		return getActionMap();
	}

	default InputMap getFrameInputMap()
	{
		return getInputMap();
	}

	/** The window itself, as the owner of the actions. */
	default EditorWindow getApplication()
	{
		return this;
	}

	default EditorWindow getContext()
	{
		return this;
	}

	/** Runs the action named {@code name}; whether there is one. */
	default boolean performAction( String name, ActionEvent e )
	{
		Action a = getActionMap().get( name );
		if( a == null ) return false;
		a.actionPerformed( e );
		return true;
	}

	default boolean dispatchAction( String name, ActionEvent e )
	{
		return performAction( name, e );
	}

	/**
	 * Enables and names the undo and redo actions as a command-state change (after each edit, undo
	 * or redo) tells, and brings the other actions' states up to date.
	 */
	default void commandStateChanged( AttributeMap state )
	{
		Object command = state.getAttribute( ElementUtil.COMMAND_KEY );
		// Any command other than undo updates the redo action.
		boolean undo = ElementUtil.UNDO_COMMAND.equals( command );
		Action a = getActionMap() == null ? null : getActionMap().get( undo ? "Undo" : "Redo" );
		Object enabled = state.getAttribute( undo ? ElementUtil.UNDO_ENABLED : ElementUtil.REDO_ENABLED );
		Object name = state.getAttribute( undo ? ElementUtil.UNDO_NAME : ElementUtil.REDO_NAME );
		// A missing or non-Boolean enabled attribute leaves the action's enabled state as it was.
		// A missing name keeps its label.
		if( a != null && enabled instanceof Boolean ) a.setEnabled( ( (Boolean)enabled ).booleanValue() );
		if( a != null && name != null ) a.putValue( Action.NAME, name );
		// Runs even without an action map, so the other controls still follow the edit.
		getEventHandler().update();
	}

	// ------------------------------------------------------------------ route to the document

	/** The panel holding the documents (one of this and {@link #getEditorPanel()} is overridden). */
	default DocumentContainer getMainPanel()
	{
		EditorPanelHolder h = getEditorPanel();
		// A holder that is not a DocumentContainer gives null here, though getPanel still reaches
		// its current document.
		return h instanceof DocumentContainer ? (DocumentContainer)h : null;
	}

	default EditorPanelHolder getEditorPanel()
	{
		return getMainPanel();
	}

	default DocumentContainer getDocumentHolder()
	{
		return getMainPanel();
	}

	default DocumentContainer getDocumentPanel()
	{
		return getMainPanel();
	}

	default DocumentContainer getDocumentPane()
	{
		return getMainPanel();
	}

	default DocumentContainer getViewer()
	{
		return getMainPanel();
	}

	default DocumentContainer getLogic()
	{
		return getMainPanel();
	}

	default DocumentContainer getView()
	{
		return getMainPanel();
	}

	default DocumentContainer getEditorPane()
	{
		return getMainPanel();
	}

	default DocumentContainer getPane()
	{
		return getMainPanel();
	}

	default DocumentContainer getMainPane()
	{
		return getMainPanel();
	}

	default DocumentContainer getDocumentManager()
	{
		return getMainPanel();
	}

	default DocumentContainer getDocumentContainer()
	{
		return getMainPanel();
	}

	default DocumentContainer getEditor()
	{
		return getMainPanel();
	}

	/** The active session, or null. */
	default DocumentSession getPanel()
	{
		EditorPanelHolder h = getEditorPanel();
		// Goes through the holder, so it works whichever of the two panel getters the window
		// overrides.
		return h == null ? null : h.getCurrentDocument();
	}

	default DocumentSession getSession()
	{
		return getPanel();
	}

	/** The active view, or null. */
	default EditContext getEditContext()
	{
		DocumentSession s = getPanel();
		return s == null ? null : s.getEditContext();
	}

	// ------------------------------------------------------------------ selection snapshot

	/** What is at the caret of the active view. */
	default SelectionInfo getSelectionInfo()
	{
		return SelectionInfo.of( getEditContext() );
	}

	default SelectionInfo getSelection()
	{
		return getSelectionInfo();
	}

	default SelectionInfo getFormatStatus()
	{
		return getSelectionInfo();
	}

	default SelectionInfo getEditState()
	{
		return getSelectionInfo();
	}

	default SelectionInfo getViewState()
	{
		return getSelectionInfo();
	}

	default SelectionInfo getTableInfo()
	{
		return getSelectionInfo();
	}

	// ------------------------------------------------------------------ drawing

	/** The window's drawing host (its picture panel and toolbar), or null. */
	default com.tf.drawing.DrawingSurface getToolBarPanel()
	{
		return null;
	}

	default com.tf.drawing.DrawingSurface getPanelManager()
	{
		return getToolBarPanel();
	}

	default com.tf.drawing.DrawingSurface getDrawingHost()
	{
		return getToolBarPanel();
	}

	// ------------------------------------------------------------------ controls

	default void setToolbarVisible( int index, boolean visible )
	{
		setToolBarVisible( index, visible );
	}

	default ControlGroup getControlGroup( int index )
	{
		return getToolBar( index );
	}

	default ControlGroup getControl( int index )
	{
		return getToolBar( index );
	}

	/** Tool bar {@code index} (a window that is a container answers with its own child). */
	/** The window as a component (dialogs and file choosers center on it). */
	default java.awt.Component getComponent()
	{
		return getWindow();
	}

	/** The file of the document shown (its name is the document's name), or null. */
	default java.io.File getDocumentInfo()
	{
		DocumentSession s = getPanel();
		return s == null || s.getFilePath() == null ? null : new java.io.File( s.getFilePath() );
	}

	default java.awt.Component getComponent( int index )
	{
		return getControl( index );
	}

	default Object getMenu( int index )
	{
		return getToolBar( index );
	}

	default JComboBox getFontComboBox()
	{
		return getFontSizeBox();
	}

	default JComboBox getStyleCombo()
	{
		return getParaListBox();
	}

	default JComboBox getComboBox()
	{
		return getParaListBox();
	}

	default JComboBox getOutlineLevelCombo()
	{
		return getOutlineLevelBox();
	}

	// ------------------------------------------------------------------ window jobs

	/** The window's settings (view options, toolbar visibility). */
	default AppSettings getOptions()
	{
		return getViewSettings();
	}

	default AppSettings getViewSettings()
	{
		return getOptions();
	}

	default AppSettings getAppSettings()
	{
		return getOptions();
	}

	/** What reports the window's document events; its attributes are the caret's formatting. */
	default WriteHandler getEventHandler()
	{
		// A new handler on every call. A caller that must remove it later keeps it itself, as
		// setActiveDocument does in the view's client property.
		return new WriteHandler( this );
	}

	/** The window's workspace: itself, whose tracker is the format painter. */
	default EditorWindow getWorkspace()
	{
		return this;
	}

	/** The format painter, switched off whenever the view changes. */
	default FormatAction getTracker()
	{
		Action a = getActionMap().get( "FormatCopy" );
		// Without a FormatCopy action of this type, each call returns a new painter, so state set
		// on one is not kept.
		return a instanceof FormatAction ? (FormatAction)a : new FormatAction( "FormatCopy" );
	}

	/** The views shared between windows (none: each window has its own). */
	default DocumentContext getViewRegistry()
	{
		return null;
	}

	/** Shows {@code zoom} (1.0 = 100%, -1 for none) in the zoom boxes; answers what is shown. */
	default float setZoom( float zoom )
	{
		// The default shows nothing and answers zoom unchanged.
		return zoom;
	}

	default void updateZoomDisplay( float zoom )
	{
		setZoom( zoom );
	}

	/** After the view was taken away: the window shows no document. */
	default void clearView()
	{
		// The title goes back to the product name alone.
		setTitle( com.tf.common.manager.ProductInfo.resolve( "@@TFWRITE@@" ) );
		if( getStatusBar() != null ) getStatusBar().refresh();
	}

	/** The document just shown: the window follows its caret from now on. */
	default void setActiveDocument( EditableDocument document )
	{
		EditContext c = getEditContext();
		WriteHandler h = getEventHandler();
		if( c != null ) {
			// The handler attached before is kept on the view so it can be removed. Otherwise a
			// view shown again would get one more listener each time.
			Object old = c.getClientProperty( "window.eventHandler" );
			if( old instanceof WriteHandler ) c.removePropertyChangeListener( (WriteHandler)old );
			c.addPropertyChangeListener( h );
			c.putClientProperty( "window.eventHandler", h );
		}
		// Runs even without a view, so the controls show that no document is open.
		h.update();
	}

	default void setWaitCursor( boolean wait )
	{
		getWindow().setCursor( Cursor.getPredefinedCursor( wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
	}

	default void restoreCursor()
	{
		getWindow().setCursor( Cursor.getDefaultCursor() );
	}

	default int getState()
	{
		// A window that is not a frame counts as NORMAL.
		return getWindow() instanceof Frame ? ( (Frame)getWindow() ).getState() : Frame.NORMAL;
	}

	/** Opens {@code path} (a new document for null) in this window. */
	default void openFileInBackground( String path )
	{
		// Needs a main panel; a window whose holder is not a DocumentContainer throws here.
		getMainPanel().openFile( path );
	}

	/** Closes the document shown, without asking. */
	default void closeDocument()
	{
		getMainPanel().closeDocument();
	}

	/** Closes the window, without asking. */
	default void close()
	{
		quit( 2 );
	}

	/** Shows or hides the styles side panel; the "Style" action follows. */
	default void setChecked( boolean checked )
	{
		Action a = getActionMap().get( "Style" );
		// Only an EditorAction is marked. The side panel is shown or hidden either way.
		if( a instanceof EditorAction ) ( (EditorAction)a ).setActive( checked );
		setSidePanelVisible( checked );
	}

	default void setSidePanelVisible( boolean visible )
	{
	}

	default void setMainPanelVisible( boolean visible )
	{
		DocumentContainer c = getMainPanel();
		// Without a main panel nothing is shown or hidden.
		if( c != null ) c.setPanelVisible( visible );
	}

	/** Shows or hides the rulers of the document shown. */
	default void setRulerVisible( boolean visible )
	{
		DocumentSession s = getPanel();
		if( s != null ) s.updateRulerVisibility( visible );
	}

	/** Lays the view out again (after view options changed). */
	default void refreshView()
	{
		EditContext c = getEditContext();
		if( c != null ) c.getLayout().invalidate();
	}

	/** Switches every open view to {@code mode} (10 normal, 11 print layout, 12 web, 13 script). */
	default void setViewMode( int mode )
	{
		DocumentSession s = getPanel();
		if( s != null ) s.setViewMode( mode );
	}

	/** Lets the window know an auto-save wrote its document. */
	default void notifyAutoSaved()
	{
		if( getStatusBar() != null ) getStatusBar().refresh();
	}

	/** Turns editing of the document shown on or off (print preview turns it off). */
	default void setEditingEnabled( boolean enabled )
	{
		DocumentContainer c = getMainPanel();
		if( c != null ) c.setEditingEnabled( enabled );
	}

	// ------------------------------------------------------------------ print preview

	/** Shows the active document in print layout for the preview, remembering its view mode. */
	default void enterPreview()
	{
		EditContext c = getEditContext();
		if( c == null ) return;
		// The mode is kept on the view itself. Entering twice keeps print layout as the mode to
		// return to.
		c.putClientProperty( "preview.viewMode", Integer.valueOf( c.getViewMode() ) );
		c.setViewMode( com.tf.write.model.PageLayout.VIEW_PRINT );
	}

	/** Gives the active document back its view mode from before the preview, and editing. */
	default void exitPreview()
	{
		EditContext c = getEditContext();
		if( c == null ) return;
		Object mode = c.getClientProperty( "preview.viewMode" );
		// A view without a stored mode keeps its current one. Editing is turned back on in either
		// case.
		if( mode instanceof Integer ) c.setViewMode( ( (Integer)mode ).intValue() );
		// Cleared so a later exit does not restore an old mode.
		c.putClientProperty( "preview.viewMode", null );
		setEditingEnabled( true );
	}
}
