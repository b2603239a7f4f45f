/*
 * Resets the current paragraphs to normal body text by forwarding to the editor's registered
 * "DemoteBodyText" action. It then queues a refresh of the style and outline trackers. The action
 * is offered only while the edit context is neither in object mode nor locked.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class ApplyNormal extends EditorAction{

    public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        final EditContext context = getContext(e);
        // The context's handler serves both as the action registry and, in the queued refresh
        // below, as the DocumentContext that owns the trackers.
        final ActionRegistry registry = (ActionRegistry) context.getHandler();
        if(registry == null) {
            if(DebugLog.enabled){
                DebugLog.check(false);
            }
            return;
        }
        
        // The forwarded event uses the edit context as its source, so the registered action works
        // on this document's selection.
        registry.getAction("DemoteBodyText").actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "DemoteBodyText"));
        
        // invokeLater makes the tracker refresh run after the current event has been handled, once
        // the paragraph change is in place.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                ((DocumentContext)registry).getStyleTracker().update(context);
                ((DocumentContext)registry).getOutlineTracker().update(context);
            }
        });
	}
	
	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        // Object and locked edit modes disable the command. Any other mode that passes the
        // inherited check yields 1.
        if(context.getEditMode() == EditContext.EDIT_OBJECT ||context.getEditMode() == EditContext.EDIT_LOCKED) return 0;
        
	    return 1;
	}
}
