/*
 * Collapses the selection by putting anchor and caret at the same position, then asks the edit
 * view for keyboard focus on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class HeaderFooterClose extends EditorAction
{
	public void actionPerformed( ActionEvent e ) 
	{
        final EditContext view = getEditContext( e );
        if( view == null ) return;
        
        int caretPos = view.getModel().getCaret();
        // A negative caret position leaves the selection as it is; focus is still requested.
        if( caretPos > -1 ) {
            view.setAnchor( caretPos );
            view.setCaretPosition( caretPos );
        }
        SwingUtilities.invokeLater( new Runnable(){
            public void run()
            {
                view.requestFocus();  
            }
        }); 
	}
}
