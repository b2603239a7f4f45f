/*
 * Panel for a hyperlink field that keeps no options of its own. It loads its template, colours its
 * label blue and wires one button. Pressing that button hides the host field dialog and opens the
 * hyperlink dialog on the host's editor view. buildSwitches adds nothing, because the hyperlink
 * dialog does the actual editing.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.editor.ui.dlg.HyperlinkDialog;
import com.tf.write.model.field.Field;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class HyperlinkPanel extends FieldPanel implements ActionListener {

    public HyperlinkPanel(FieldDialog host, Field field) {
        super(host);

        // This calls the override below, so both the base template load and the button wiring
        // happen here.
        loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanHyperlink.ui", StringResources.getDialogResource());
    }

    /**
     * Initialize the controls.
     */
    public void loadTemplate(String parentKey, DialogResource resources) {

        // The base load has to come first so that getControl can find the label and the button.
        super.loadTemplate(parentKey, resources);

        // set the label to blue
        JComponent label = (JComponent) getControl("IDC_HYPERLINK_LBL_PROP");
        label.setForeground(Color.BLUE);

        JButton btnEdit = (JButton) getControl("IDC_HYPERLINK_BTN_PROP");
        // The panel is the button's listener; actionPerformed acts only when the source maps to
        // this button's key.
        btnEdit.addActionListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {

        Object source = evt.getSource();
        if (getControlKey(source).equals("IDC_HYPERLINK_BTN_PROP")) {
            openHyperlinkEditor();
        }
    }

    private void openHyperlinkEditor() {

        // The host dialog is hidden before HyperlinkDialog opens for the same editor view.
        host.setVisible(false);

        HyperlinkDialog.open(host.getEditorView());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    public String buildSwitches() {

        // An empty string means this panel adds no switches.
        return "";
    }
}
