/*
 * Opens a file from the recent-files list, using the event's action command as the list index. The
 * open runs on a new thread. For local files that thread then records the file's directory as the
 * last directory. The action is enabled unless the application has opening disabled.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.io.custom.CustomFileUtil;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.util.FileNameUtil;

import java.awt.event.ActionEvent;

public class RecentFile extends EditorAction {
    private static final long serialVersionUID = -4782051902108911582L;

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            // The action command must be a decimal integer: "2" looks up recent entry 2, and a
            // non-numeric command throws NumberFormatException.
            int docNumber = Integer.parseInt(e.getActionCommand());
            final String path = AppSettings.getRecentFile(docNumber);
            if (path == null) {
                return;
            }

            final EditorWindow owner = getEditorWindow(e);
            // The open runs off the event thread. The last directory is updated only after open
            // returns, and only for local paths.
            new Thread(new Runnable () {
                public void run() {
                    DocumentOpener2.open(path, owner);
                    if(CustomFileUtil.isLocalFile(path)) {
                        AppSettings.setLastDirectory(FileNameUtil.getDirectory(path));
                    }
                }
            }).start();
        }
    }


    /* (non-Javadoc)
     * @see com.tf.write.EditorAction#getEnableState(com.tf.write.EditorWindow)
     */
    public int getEnableState(EditorWindow w) {
        if( !AppManager.isOpenDisabled() )
            return 1;
        else
            return 0;
    }
}
