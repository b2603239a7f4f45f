/*
 * Shows one of two dialogs. When the JVM system property write.developerMode is true, it shows a
 * message describing the caret, story type and selection type of the current edit context.
 * Otherwise it shows the product about dialog with its image and product string.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.ProductInfo;
import com.tf.common.util.AboutDialog;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Caret;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class Macro1 extends EditorAction {
    /**
     * Indexed directly by the caret's selection type, so the order of these eleven names must
     * match the numbering the caret uses.
     */
    private final String[] selectionNames = { "SelectionNoSelection", "SelectionIP", "SelectionText",
            "SelectionColumn", "SelectionRow", "SelectionCell", "SelectionCellDrag", "SelectionFrame",
            "SelectionBlock", "SelectionInlineShape", "SelectionShape" };

    // Breaks the text into lines of the given length.
    private String wrapText(String str, int count) {
        String result = "";
        int i = 0;
        // For a 320-character string and count 150, the loop appends [0,150) and [150,300), each
        // followed by a newline, then stops at i = 450.
        for (i = count; i < str.length(); i = i + count) {
            result = result + str.substring(i - count, i) + "\n";
        }
        // The remainder goes in without a trailing newline, e.g. [300,320) in the example above.
        // For a string shorter than count, i stays at count and the whole string is returned
        // unchanged.
        result = result + str.substring(i - count, str.length());
        return result;
    }

    public void actionPerformed(ActionEvent e) {
        // Boolean.getBoolean reads a system property, not an application setting, so the debug
        // branch needs -Dwrite.developerMode=true at launch.
        if (Boolean.getBoolean("write.developerMode")) {
            EditContext target = null;
            target = getEditorWindow(e).getDocumentPane().getEditor().getContext();
            Caret caret = target.getCaret();
            System.err.println("Caret : " + caret);
            String resultMsg = wrapText(((Object) caret).toString(), 150);

            String strMessageSeparator = "-----------------------------------------";
            resultMsg += "\n" + strMessageSeparator;
            ContentType storyType = target.getContentType();
            resultMsg += "\nStoryType : " + storyType + " (" + storyType + ")";
            resultMsg += "\n" + strMessageSeparator;
            int selectionType = caret.getSelectionType();

            // The selection type must lie in 0 to 10 to index the name table.
            resultMsg += "\nSelectionType : " + selectionType + " (" + selectionNames[selectionType] + ")";
            JOptionPane.showMessageDialog(null, resultMsg, "Selection Information",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            EditorWindow ia = getEditorWindow(e);
            AboutDialog.show((Frame) ia, AboutDialog.loadImage("com/tf/common/images/about_write.jpg"),
                    Color.BLACK, ProductInfo.getString("@@TFWRITE@@"));
        }
    }
}
