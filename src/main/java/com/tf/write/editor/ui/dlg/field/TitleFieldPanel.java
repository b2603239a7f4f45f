/*
 * Edits a title field: a free-text title that becomes the field's quoted argument, plus a \*
 * format option from a fixed list. initControls loads the PanTitle layout, fetches the title text
 * field and the list, fills the list and then copies the field's first argument and \* code into
 * them. No listeners are attached; buildSwitches reads both controls when called.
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

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class TitleFieldPanel extends FieldPanel {
  /**
   * Seven options; each must be a FormatOption for the casts below. Index 0, NONE, stands for no
   * \* switch.
   */
  private static final Object[] titleFormatNames = {
      FieldFormats.NONE, FieldFormats.UPPERCASE,
      FieldFormats.LOWERCASE, FieldFormats.FIRST_CAPITAL,
      FieldFormats.TITLE_CASE, FieldFormats.MERGE_FORMAT,
      FieldFormats.CHAR_FORMAT };

  /**
   * Its text becomes the quoted first argument; empty text omits the argument entirely.
   */
  private JTextField titleNameField;

  private JList titleFormatList;

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public TitleFieldPanel(FieldDialog dialog, Field currentField) {
    super(dialog);

    initControls("com/tf/write/editor/ui/dlg/field/template/PanTitle.ui", StringResources.getDialogResource(),
        currentField);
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

    JTextArea msg = (JTextArea) findComponent("IDC_TXT_MSG");
    msg.setAutoscrolls(false);
    msg.setOpaque(false);
    msg.setLineWrap(true);
    msg.setEditable(false);
    msg.setFocusable(false);
    msg.setWrapStyleWord(true);
    msg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

    // Must be fetched before selectCurrentTitle, which writes into it.
    titleNameField = (JTextField) findComponent("IDC_NEW_NAME");

    initTitleFormatList();

    selectCurrentTitle(currentField);
  }

  private void initTitleFormatList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_FORMAT");
    titleFormatList = (JList) findComponent("IDC_LST_FORMAT");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    titleFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    titleFormatList.setBorder(DialogStyles.LIST_BORDER);

    titleFormatList.setListData(titleFormatNames);
  }

  private void selectCurrentTitle(Field currentField) {
    if (currentField != null) {
      // A non-null field must be a ComplexField, or this cast throws ClassCastException.
      ComplexField fc = (ComplexField) currentField;
      String fieldTitleName = null;

      try {
        // Only the first argument is used; with none, the text field keeps its layout text.
        if (fc.getArguments().size() > 0) {
          fieldTitleName = fc.getArguments().get(0).getText(
              false);
          titleNameField.setText(fieldTitleName);
        }

        FieldValue fieldFmt = null;
        if ((fieldFmt = fc.getFormatSwitch()) != null) {
          String fieldFormatName = fieldFmt.getArgument().getText(false);

          for (int i = 0; i < titleFormatList.getModel().getSize(); i++) {
            FormatOption formatOption = (FormatOption) titleFormatList
                .getModel().getElementAt(i);
            String currentFmt = formatOption.getCode();

            // The comparison ignores case, and the loop stops at the first matching code.
            if (currentFmt.equalsIgnoreCase(fieldFormatName)) {
              titleFormatList.setSelectedValue(formatOption, true);
              break;
            }
          }
        }
      } catch (FieldException e) {
        e.printStackTrace();
      }
    }

    // Also runs after a caught exception, so NONE is selected whenever nothing matched.
    if (this.titleFormatList.getSelectedIndex() < 0) {
      this.titleFormatList.setSelectedIndex(0);
    }
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    StringBuffer switches = new StringBuffer();

    // The title comes first with a trailing space and no leading one: Report with format index 1
    // gives Report in double quotes, a space, then \* and that option's code. An empty title
    // leaves the \* part with no leading space.
    if (titleNameField.getText().length() > 0) {
      switches.append("\"");
      switches.append(escapeString(titleNameField.getText()));
      switches.append("\" ");
    }

    // the first entry stands for no format switch
    if (titleFormatList.getSelectedIndex() > 0) {
      switches.append("\\* ");
      switches.append(((FormatOption) titleFormatList
          .getSelectedValue()).getCode());
    }

    return switches.toString();
  }
}
