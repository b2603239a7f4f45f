/*
 * Configures a file-name field with a format switch from a fixed option list and a checkbox for
 * the \p switch. initControls loads the PanFileName layout, takes the checkbox and list from it,
 * fills the list and then mirrors the field's \* and \p switches into the controls. No listeners
 * are attached; buildSwitches reads both controls when it is called.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldValue;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Panel for File Name Field
 */
public class FileNamePanel extends FieldPanel {

  /**
   * Seven options; the cast in selectCurrentFormat requires each to be a FormatOption. Index 0,
   * NONE, stands for no \* switch.
   */
  private static final Object[] fileNameFormatNames = {
      FieldFormats.NONE, FieldFormats.UPPERCASE,
      FieldFormats.LOWERCASE, FieldFormats.FIRST_CAPITAL,
      FieldFormats.TITLE_CASE, FieldFormats.MERGE_FORMAT,
      FieldFormats.CHAR_FORMAT };

  private JList fileNameFormatList;

  private JCheckBox pathCheckBox;

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public FileNamePanel(FieldDialog dialog, Field currentField) {
    super(dialog);

    initControls(
        "com/tf/write/editor/ui/dlg/field/template/PanFileName.ui",
        StringResources.getDialogResource(), currentField);
  }

  /**
   * initControls
   * 
   * @param path
   *          layout template path
   * @param resource
   *          DialogResource
   * @param currentField
   *          Field
   */
  public void initControls(String path, DialogResource resource,
      Field currentField) {
    super.loadLayout(path, resource);

    JSeparator separator = (JSeparator) findComponent("IDC_SEP");
    separator.setOrientation(SwingConstants.VERTICAL);

    ((JComponent) findComponent("IDC_LBL_PROP")).setForeground(Color.BLUE);
    ((JComponent) findComponent("IDC_LBL_OPTION")).setForeground(Color.BLUE);

    // Looked up before selectCurrentFormat, which sets its state; with no field being edited it
    // keeps the state given by the layout.
    pathCheckBox = (JCheckBox) findComponent("IDC_CHK_PATH");

    initFormatList();

    selectCurrentFormat(currentField);
  }

  private void initFormatList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_FORMAT");
    fileNameFormatList = (JList) findComponent("IDC_LST_FORMAT");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    fileNameFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileNameFormatList.setBorder(DialogStyles.LIST_BORDER);

    fileNameFormatList.setListData(fileNameFormatNames);
  }

  private void selectCurrentFormat(Field currentField) {
    if (currentField != null) {
      // A non-null field must be a ComplexField, or this cast throws ClassCastException.
      ComplexField fc = (ComplexField) currentField;

      try {
        FieldValue fieldFmt = null;
        if ((fieldFmt = fc.getFormatSwitch()) != null) {
          String fieldFormatName = fieldFmt.getArgument().getText(false);

          for (int i = 0; i < fileNameFormatList.getModel().getSize(); i++) {
            FormatOption formatOption = (FormatOption) fileNameFormatList
                .getModel().getElementAt(i);
            String currentFmt = formatOption.getCode();

            // The comparison ignores case, and the loop stops at the first matching code.
            if (currentFmt.equalsIgnoreCase(fieldFormatName)) {
              fileNameFormatList.setSelectedValue(formatOption,
                  true);
              break;
            }
          }
        }

        // the \p switch adds the path to the file name
        if (fc.getSwitches().hasSwitch('p')) {
          pathCheckBox.setSelected(true);
        } else {
          // Clearing explicitly keeps a box that the layout left checked from adding \p to a field
          // that lacks it.
          pathCheckBox.setSelected(false);
        }
      } catch (FieldException e) {
        e.printStackTrace();
      }
    }

    // Also runs after a caught exception, so NONE is selected whenever nothing matched.
    if (this.fileNameFormatList.getSelectedIndex() < 0) {
      this.fileNameFormatList.setSelectedIndex(0);
    }
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    StringBuffer switches = new StringBuffer();

    // the first entry stands for no format switch
    if (fileNameFormatList.getSelectedIndex() > 0) {
      // Each switch has a leading space, as FieldPanel#buildSwitches asks, so output reads e.g.
      // " \* Upper \p", or " \p" alone.
      switches.append(" \\* ");
      switches.append(((FormatOption) fileNameFormatList
          .getSelectedValue()).getCode());
    }

    // With the box unchecked and index 0 selected the result is empty, leaving the field with no
    // switches.
    if (pathCheckBox.isSelected()) {
      switches.append(" \\p");
    }

    return switches.toString();
  }
}
