/*
 * Opens the auto-correct dialog through InstallHelper, which calls install on this object with the
 * editor as parent frame. The shared InstallHelper.running flag stops a second dialog from opening
 * while one is showing. Afterwards, keyboard focus is returned to the editor's edit context.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.write.EditorWindow;
import com.tf.xcom.autocorrect.AutoCorrectManager;
import com.tf.xcom.install.InstallHelper;
import com.tf.xcom.install.Installable;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AutoCorrectInvoker implements Installable {

    private EditorWindow frame;
    /**
     * Path of the auto-correct dictionary, built as the application user directory plus the file
     * name.
     */
    public static String dictionaryPath = AppManager.getInstance().getUserDirectory()
            + File.separator + "TFCorrecor.dic";


    private AutoCorrectInvoker(EditorWindow frame){
        this.frame = frame;
    }
	
	public static void launch(EditorWindow frame) {
	    // Only a JFrame editor can act as the dialog owner. Any other editor passes null.
	    InstallHelper.execute(new AutoCorrectInvoker(frame), frame instanceof JFrame ? (JFrame) frame : null);
	}
	
	public void install() {
        
        try {
            // The early return still runs the finally block, so focus is requested even when a
            // dialog was already open.
            if (InstallHelper.running)
                return;
            InstallHelper.running = true;
            AutoCorrectManager.getInstance().showDialog((frame instanceof JFrame ? (JFrame) frame : null));
            InstallHelper.running = false;

        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Focus is requested on the event thread after the dialog closes, on every exit path
            // including exceptions.
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    frame.getDocumentPanel().getEditorView().getEditContext().requestFocus();
                }
            });
        }
	}
}
