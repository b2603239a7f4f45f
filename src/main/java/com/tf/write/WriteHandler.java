package com.tf.write;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.control.StatusBar;

/**
 * Follows the view of an editor window: after every caret move or edit it brings the menus and
 * toolbars up to date (enabled and checked from each action's state) and refreshes the status
 * bar, whose page, line and overwrite mode it reports.
 */
public class WriteHandler implements PropertyChangeListener, StatusBar.Source
{
	private final EditorWindow window;
	/**
	 * True from the first change of a burst until the queued update starts. It is guarded by this
	 * object's lock.
	 */
	private boolean pending;

	public WriteHandler( EditorWindow window )
	{
		this.window = window;
	}

	public EditorWindow getWindow()
	{
		return this.window;
	}

	/** The formatting at the caret (font name, size in half points...). */
	public SelectionInfo.CharFormat getAttributes()
	{
		return SelectionInfo.of( this.window.getEditContext() ).getCharFormat();
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		update();
	}

	/** Brings the actions and the status bar up to date, once for a burst of changes. */
	public void update()
	{
		synchronized( this ) {
			// Later changes in the same burst return here, so one queued update serves them all.
			if( this.pending ) return;
			this.pending = true;
		}
		EventQueue.invokeLater( () -> {
			synchronized( this ) {
				// Cleared before the update runs, so a change made during the update queues
				// another pass.
				this.pending = false;
			}
			DocumentUtil.updateActions( this.window );
			StatusBar bar = this.window.getStatusBar();
			if( bar != null ) {
				// The source is set on every pass, so the status bar reads page, line and mode
				// from this handler.
				bar.setSource( this );
				bar.refresh();
			}
		} );
	}

	public boolean isOverwriteMode()
	{
		EditContext c = this.window.getEditContext();
		return c != null && c.isOverwriteMode();
	}

	/** "Page 2/5  Line 7" for the caret, "" without a document. */
	public String getPositionText()
	{
		EditContext c = this.window.getEditContext();
		// With no view the text is empty rather than an error.
		if( c == null ) return "";
		try {
			PageLayout l = c.getPageLayout();
			int caret = c.getCaretPosition();
			// The page index is shown plus one, so index 1 prints as page 2.
			int page = l.indexOfPage( caret );
			int target = l.getLineStart( caret );
			int off = l.getPageStart( page + 1 );
			int line = 1;
			// Counts lines from the page's start to the caret's line, one getVerticalOffset step
			// per line, for at most 1000 steps.
			for( int guard = 0; guard < 1000 && l.getLineStart( off ) < target; guard++ ) {
				int next = l.getVerticalOffset( off, 0, true );
				// A negative offset, or one whose line does not start further on, ends the count
				// where it stands.
				if( next < 0 || l.getLineStart( next ) <= l.getLineStart( off ) ) break;
				off = next;
				line++;
			}
			return StringResources.getString( "IDS_STATUS_PAGE" ) + " " + ( page + 1 ) + "/" + l.getPageCount() + "   "
					+ StringResources.getString( "IDS_STATUS_LINE" ) + " " + line;
		}
		catch( RuntimeException e ) {
			// A runtime failure from the layout shows an empty position instead of reaching the
			// status bar.
			return "";
		}
	}
}
