package com.tf.write;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import com.tf.common.swing.SwingAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.resource.WriteActionResource;

/**
 * An action of the editor window. It finds its window and the active view from the event,
 * computes its state (flag 1 enabled, flag 2 checked) for a window, and by default fires the
 * view's model action of the same name. Subclasses override one of the state methods; the base
 * versions call each other in one chain ({@code getState(EditorWindow)} →
 * {@code getActionState} → {@code getEnableState} → {@code getEnabledState} →
 * {@code isEnabled(EditorWindow)} → {@code getState(o)}), so a query reaches whichever one a
 * subclass overrode and {@code super} calls end.
 */
public class EditorAction extends SwingAction
{
	private static final long serialVersionUID = 1L;

	/** An action named after its class. */
	public EditorAction()
	{
		// Uses the runtime class, so each subclass is named after itself. An anonymous subclass
		// gets an empty name.
		init( getClass().getSimpleName() );
	}

	/** An action named {@code name}. */
	public EditorAction( String name )
	{
		init( name );
	}

	private void init( String name )
	{
		// The command key keeps the raw name, which getName answers and model actions are looked
		// up by. NAME may be replaced by the label below.
		putValue( ACTION_COMMAND_KEY, name );
		putValue( NAME, name );
		try {
			String[] texts = WriteActionResource.getResourceMap().get( name );
			// Entry 0 is the label and entry 2 the tooltip. Missing or empty entries leave the raw
			// name and no tooltip.
			if( texts != null && texts.length > 0 && texts[0].length() > 0 ) putValue( NAME, texts[0] );
			if( texts != null && texts.length > 2 && texts[2].length() > 0 ) putValue( SHORT_DESCRIPTION, texts[2] );
		}
		catch( RuntimeException e ) {
			// No texts: the name is the label.
		}
	}

	/** The action's name (its command). */
	public String getName()
	{
		return (String)getValue( ACTION_COMMAND_KEY );
	}

	/** Hands the event to {@link #onEvent}. */
	public void actionPerformed( ActionEvent e )
	{
		onEvent( e );
	}

	/** Fires the active view's model action of this action's name, when there is one and the state allows. */
	public void onEvent( ActionEvent e )
	{
		// The state is computed afresh for the event's window, so the action does not run on a
		// stale enabled flag.
		if( !isEnabledState( getState( getEditorWindow( e ) ) ) ) return;
		EditContext ctx = getEditContext( e );
		// Looked up by command name, not by the label.
		Action a = ctx == null ? null : ( (ActionRegistry)ctx.getActionRegistry() ).getAction( getName() );
		// The view is the source of the forwarded event, so the model action finds its view from
		// it.
		if( a != null ) a.actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, getName() ) );
	}

	// ------------------------------------------------------------------ window and view

	/**
	 * The window an event concerns: the source itself, the window of a view, the window a
	 * component (or the invoker of its popup menu) is in, none for a component not yet in a window
	 * (a new window's zoom box being filled), else the focused window.
	 */
	public EditorWindow getEditorWindow( EventObject e )
	{
		Object source = e == null ? null : e.getSource();
		if( source instanceof EditorWindow ) return (EditorWindow)source;
		if( source instanceof EditContext && ( (EditContext)source ).getEditorWindow() != null ) return ( (EditContext)source ).getEditorWindow();
		for( Component c = source instanceof Component ? (Component)source : null; c != null; ) {
			if( c instanceof EditorWindow ) return (EditorWindow)c;
			// A popup menu is not a child of its invoker, so the invoker stands in as its parent.
			Component up = c instanceof JPopupMenu ? ( (JPopupMenu)c ).getInvoker() : c.getParent();
			// A component outside any window gives null rather than the focused window. A
			// top-level Window ends the walk and falls through to the focused window.
			if( up == null && !( c instanceof Window ) ) return null;
			c = up;
		}
		// Reached for sources that are not components, and for a top-level window that is not an
		// editor window.
		Object w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		return w instanceof EditorWindow ? (EditorWindow)w : null;
	}

	public EditorWindow getEditorWindow( ActionEvent e )
	{
		return getEditorWindow( (EventObject)e );
	}

	public EditorWindow getEditor( ActionEvent e )
	{
		return getEditorWindow( e );
	}

	public EditorWindow getWindow( ActionEvent e )
	{
		return getEditorWindow( e );
	}

	public EditorWindow getWindow( EventObject e )
	{
		return getEditorWindow( e );
	}

	public EditorWindow getFocusedWindow( ActionEvent e )
	{
		return getEditorWindow( e );
	}

	/** The view an event concerns: the source when it is one, else the window's active view. */
	public EditContext getEditContext( ActionEvent e )
	{
		// A view as source wins even when the focused window shows another view.
		if( e != null && e.getSource() instanceof EditContext ) return (EditContext)e.getSource();
		EditorWindow w = getEditorWindow( e );
		return w == null ? null : w.getEditContext();
	}

	public EditContext getContext( ActionEvent e )
	{
		return getEditContext( e );
	}

	/** The document panel of the event's window. */
	public DocumentContainer getDocumentHolder( ActionEvent e )
	{
		EditorWindow w = getEditorWindow( e );
		return w == null ? null : w.getMainPanel();
	}

	public DocumentContainer getDocumentPanel( ActionEvent e )
	{
		return getDocumentHolder( e );
	}

	public DocumentContainer getDocumentPane( ActionEvent e )
	{
		return getDocumentHolder( e );
	}

	public DocumentContainer getDocumentManager( ActionEvent e )
	{
		return getDocumentHolder( e );
	}

	public DocumentContainer getLogic( ActionEvent e )
	{
		return getDocumentHolder( e );
	}

	/** The active session of the event's window. */
	public DocumentSession getDocumentSession( ActionEvent e )
	{
		EditorWindow w = getEditorWindow( e );
		return w == null ? null : w.getPanel();
	}

	public DocumentSession getViewController( ActionEvent e )
	{
		return getDocumentSession( e );
	}

	public DocumentSession getPanel( ActionEvent e )
	{
		return getDocumentSession( e );
	}

	// ------------------------------------------------------------------ state

	/** The state for {@code window}: flag 1 enabled, flag 2 checked. */
	public int getState( EditorWindow window )
	{
		return getActionState( window );
	}

	public int getActionState( EditorWindow window )
	{
		return getEnableState( window );
	}

	public int getEnableState( EditorWindow window )
	{
		return getEnabledState( window );
	}

	public int getEnabledState( EditorWindow window )
	{
		return isEnabled( window );
	}

	public int isEnabled( EditorWindow window )
	{
		// The cast picks the getState(o) overload. Without it the call would go back to
		// getState(EditorWindow) and round the chain again.
		return getState( (o)window );
	}

	/** The base state: enabled when the window shows a document. */
	public int getState( o window )
	{
		// Enabled needs a window, a session and a view. The checked flag is never set here.
		return window != null && window.getPanel() != null && window.getPanel().getEditContext() != null ? ENABLED : 0;
	}

	/** Computes and applies the state for {@code window}. */
	public void updateState( EditorWindow window )
	{
		// Applies what the chain gives, so an override of any state method shows in the action.
		setState( getState( window ) );
	}

	public boolean isEnabledState( int state )
	{
		// Only the enabled flag counts; the checked flag is ignored.
		return ( state & ENABLED ) != 0;
	}

	public boolean isStateEnabled( int state )
	{
		return isEnabledState( state );
	}

	public boolean isEnabled( int state )
	{
		return isEnabledState( state );
	}

	public boolean hasEnabledFlag( int state )
	{
		return isEnabledState( state );
	}

	public boolean isAvailable( int state )
	{
		return isEnabledState( state );
	}

	/** Whether the action is a toggle (shown checked by flag 2). */
	public boolean isToggle()
	{
		return false;
	}

	public boolean isToggleable()
	{
		return isToggle();
	}

	public boolean canToggle()
	{
		return isToggle();
	}

	/** Whether the action changes formatting. */
	public boolean isFormatAction()
	{
		return false;
	}

	/** Answered by a few actions; without a document none is enabled (see {@link #getState(o)}). */
	public boolean isAlwaysEnabled()
	{
		return false;
	}

	/**
	 * Puts the window into full screen (or back) through its "FullScreen" action, which switches
	 * the full-screen mode of the settings.
	 */
	public static void apply( EditorWindow window, boolean fullScreen )
	{
		Action a = window.getActionMap().get( "FullScreen" );
		// A window without the action is left as it is, and the setting is not touched.
		if( a == null ) return;
		// Set to the opposite of the wanted mode so that the action, which switches it, ends at
		// fullScreen.
		com.tf.write.AppSettings.fullScreenMode = !fullScreen;
		a.actionPerformed( new ActionEvent( window, ActionEvent.ACTION_PERFORMED, "FullScreen" ) );
	}
}
