/*
 * Forwards the request to the application-wide action registered as "CLIPART", but only while
 * getState reports the action as enabled. getState follows the inherited global state and turns
 * the action off while a frame is being edited. The ClipArtListener methods receive events from
 * the clip art component.
 */
package com.tf.write.editor.action;

import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;
import com.tf.xcom.clipart.event.ClipArtListener;
import com.tf.xcom.clipart.event.ClipArtEvent;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * This will run the CLIPART action for inserting a clip art.
 */

public class InsertClipArt extends EditorAction
implements ClipArtListener {
	
	public void actionPerformed(ActionEvent e) {
	    // The state is checked again here, so the action does nothing when it is invoked while
	    // getState returns 0.
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
	    
	    EditorWindow win = getWindow( e );
    	 EditContext context = getContext( e );
	     // The new event uses the edit context as its source rather than the original event's
	     // source.
	     win.getApplication().getActionMap().get( "CLIPART" ).actionPerformed( new ActionEvent( context, ActionEvent.ACTION_PERFORMED, "CLIPART" ) );
	}

	public int getState(EditorWindow win) 
    {
        // First check whether this action is globally disabled
        if (!isEnabled(super.getState(win))) {
            return 0;
        }
        EditContext ec = win.getView().getEditor().getContext();
        ContentType currentEditType = ec.getContentType();
        // Every content type other than FRAME returns 1 once the global check has passed.
        if (ContentType.FRAME.equals(currentEditType)) {
            // DISALLOW for frames
            return 0;
        }

        return 1;
    }

	public void clipArtSelected( ClipArtEvent eventObject ) {
		final byte []   contentBytes = eventObject.getContentBytes();
		eventObject.getProperties();

		if ( contentBytes != null && getWindow( ( EventObject ) eventObject ) != null ) {
		}
	}

	public void clipArtOpened( ClipArtEvent event ) {
		return;
	}

	public void clipArtClosed( ClipArtEvent event ) {
		return;
	}

	public void clipArtCancelled( ClipArtEvent event ) {
		return;
	}
}
