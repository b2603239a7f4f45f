/*
 * Modal dialog that writes the current document as HTML into a string, shows that text in
 * IDC_TXT_SOURCE and moves the caret to the start.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.HtmlWriter;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Modal source view dialog: the template's text area shows the document written as HTML.
 */
public class ViewSourceDialog extends BaseDialog implements DialogStyles {
           
    public ViewSourceDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgViewSource.ui", StringResources.getBundle());
        StringWriter html = new StringWriter();
        try {
            // If write throws, the empty catch lets whatever text was already written still be
            // shown.
            new HtmlWriter(html, getDocument()).write();
        } catch (IOException e) {
            // a StringWriter does not fail
        }
        // The next line moves the caret to 0 after the text is set, so the view opens at the top
        // of the source.
        setControlText("IDC_TXT_SOURCE", html.toString());
        ((javax.swing.text.JTextComponent) getControl("IDC_TXT_SOURCE")).setCaretPosition(0);
    }

    public static void open(EditorWindow mainFrame) {
        (new ViewSourceDialog(mainFrame)).show();
    }

}
