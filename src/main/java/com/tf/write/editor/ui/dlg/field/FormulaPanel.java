/*
 * Panel for a formula field that keeps no options of its own. It loads its template, colours its
 * label blue and wires one button. Pressing that button hides the host dialog and opens a separate
 * formula dialog on the host's editor view. buildSwitches contributes nothing to the field code.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.Field;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class FormulaPanel extends FieldPanel implements ActionListener {

    public FormulaPanel(FieldDialog host, Field field) {
        super(host);

        // This calls the override below, so both the base template load and the button wiring
        // happen here.
        loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanFormula.ui", StringResources.getDialogResource());
    }

    /**
     * Initialize the controls.
     */
    public void loadTemplate(String parentKey, DialogResource resources) {

        // The base load has to come first so that getControl can find the label and the button.
        super.loadTemplate(parentKey, resources);

        // set the label to blue
        JComponent label = (JComponent) getControl("IDC_FORMULA_LBL_PROP");
        label.setForeground(Color.BLUE);

        JButton btnEdit = (JButton) getControl("IDC_FORMULA_BTN_PROP");
        // The panel is the button's listener; actionPerformed checks the control key before
        // acting.
        btnEdit.addActionListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {

        Object source = evt.getSource();
        if (getControlKey(source).equals("IDC_FORMULA_BTN_PROP")) {
            openFormulaEditor();
        }
    }

    private void openFormulaEditor() {

        // The host dialog is hidden first, and then the formula dialog opens for the same editor
        // view.
        host.setVisible(false);
        FormulaDialog.show(host.getEditorView());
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
