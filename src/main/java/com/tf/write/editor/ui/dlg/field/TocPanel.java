/*
 * Stands for the table of contents entry in the field dialog; it collects no options itself and
 * instead offers a button that hides the host and opens the separate table of contents dialog on
 * the host's editor. buildSwitches always returns an empty string, and the field passed to the
 * constructor is not used.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.editor.ui.dlg.TableOfContentsDialog;
import com.tf.write.model.field.Field;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Panel for Table of Contents Field
 */
public class TocPanel extends FieldPanel implements ActionListener {

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public TocPanel(FieldDialog dialog, Field currentField) {
    super(dialog);

    // This call dispatches to the override below, so the label colour and the button listener are
    // set up as soon as the layout loads.
    loadLayout("com/tf/write/editor/ui/dlg/field/template/PanTOC.ui",
        StringResources.getDialogResource());
  }

  /**
   * 
   * @param path
   * @param dialogRscManager
   */
  public void loadLayout(String path, DialogResource dialogRscManager) {
    // Must run first so the lookups below find the loaded components.
    super.loadLayout(path, dialogRscManager);
    ((JComponent) findComponent("IDC_FORMULA_LBL_PROP"))
        .setForeground(Color.BLUE);
    ((JButton) findComponent("IDC_TOC_BTN_TOC")).addActionListener(this);
  }

  /*
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    String eventComponentName = findComponentName(e.getSource());
    // findComponentName maps the source back to its layout id; only the table of contents button
    // opens the dialog.
    if (eventComponentName.equals("IDC_TOC_BTN_TOC")) {
      openTocDialog();
    }
  }

  /**
   * Show table of contents dialog.
   */
  private void openTocDialog() {
    // The host is hidden before the table of contents dialog opens, and nothing here shows it
    // again.
    host.setVisible(false);
    TableOfContentsDialog.open(host
        .getEditor());
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    return "";
  }
}
