package com.tf.write.editor.action;

import com.tf.write.EditorWindow;
import com.tf.xcom.install.InstallHelper;
import com.tf.xcom.install.Installable;
import com.tf.xcom.nspeller.SpellListener;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Runs the spell check for an editor window.
 */
public class SpellCheckInvoker implements Installable {
    
    private EditorWindow editor;
    
    private SpellCheckInvoker(EditorWindow editor){
        this.editor = editor;
    }
    
    /**
     * Start the natural spell check.
     * 
     * @param editor	the editor window
     */
    public static void startSpellCheck(EditorWindow editor) {
        // The editor becomes the owner frame only when it is a JFrame; otherwise null is passed to
        // the installer.
        InstallHelper.install(new SpellCheckInvoker(editor), editor instanceof JFrame ? (JFrame)editor : null);
    }
    
    /**
     * Runs the spell check unless one is already in progress.
     */
    public void runSpellCheck() {
        try {
            // InstallHelper.busy is a shared flag, so a second request made while a check is
            // running returns without starting another one.
            if (InstallHelper.busy) {
                return;
            }

            InstallHelper.busy = true;
            SpellListener spellListener = SpellListener.getInstance();
            // The iterator walks the words of the current edit context. The listener is attached
            // before checkSpelling so that results reach the shared SpellListener.
            WriteWordIterator itor = new WriteWordIterator(editor.getViewer().getSession().getEditContext());
            itor.setListener(spellListener);
            spellListener.checkSpelling((Component)editor, itor, false);
            InstallHelper.busy = false;
        } 
        catch (Throwable ex) {
            // Any failure, including an Error, is printed and not rethrown to the caller.
            ex.printStackTrace();
        }
    }
}
