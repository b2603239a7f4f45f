/*
 * Configures an edit-time field with two independent options: a general format switch chosen from
 * FieldFormats options and a numeric picture typed or picked from a resource list. initControls
 * loads the PanEditTime layout, fills both lists and then reads the field's \* and \# switches
 * back into the controls. Only the numeric list has a listener, which copies its choice into the
 * text field; buildSwitches combines that text field and the format list selection into one switch
 * string.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for Edit Time Field
 */
public class EditTimePanel extends FieldPanel implements ListSelectionListener {

  /**
   * Holds FormatOption entries; index 0 stands for no \* switch.
   */
  private JList formatList;

  /**
   * Choices from the IDMS_FI_DEFAULT_NUMERIC_FORMATS string array; its selection only feeds
   * numericFormatField.
   */
  private JList numericFormatList;

  /**
   * Written as the \# picture; the user may type any value here.
   */
  private JTextField numericFormatField;

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public EditTimePanel(FieldDialog dialog, Field currentField) {
    super(dialog);

    initControls("com/tf/write/editor/ui/dlg/field/template/PanEditTime.ui",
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

    JTextArea msg = (JTextArea) findComponent("IDC_TXT_MSG");
    msg.setAutoscrolls(false);
    msg.setOpaque(false);
    msg.setLineWrap(true);
    msg.setEditable(false);
    msg.setFocusable(false);
    msg.setWrapStyleWord(true);
    msg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

    initFormatList();
    initNumericFormatList();
    // Runs after both lists are filled, since it searches formatList and writes
    // numericFormatField.
    selectCurrentFormat(currentField);
  }

  private void initNumericFormatList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_NUMERIC_FORMAT");
    numericFormatList = (JList) findComponent("IDC_LST_NUMERIC_FORMAT");
    numericFormatField = (JTextField) findComponent("IDC_TXT_NUMERIC_FORMAT");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    numericFormatList.setBorder(DialogStyles.LIST_BORDER);

    numericFormatList.setListData(StringResources
        .getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));

    // Added after setListData; selectCurrentFormat never selects in this list, so it starts
    // unselected and only user picks reach the text field through it.
    numericFormatList.addListSelectionListener(this);
  }

  private void initFormatList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_FORMAT");
    formatList = (JList) findComponent("IDC_LST_FORMAT");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    formatList.setBorder(DialogStyles.LIST_BORDER);

    formatList.setListData(FieldFormats.getFormatOptions());
  }

  private void selectCurrentFormat(Field currentField) {
    if (currentField != null) {
      ComplexField fc = (ComplexField) currentField;

      try {
        FieldValue fieldFmt = null;
        if ((fieldFmt = fc.getFormatSwitch()) != null) {
          String fieldFormatName = fieldFmt.getArgument().getText(false);

          // Matching ignores case, so a stored code in any case selects the option; the first
          // match is kept.
          for (int i = 0; i < formatList.getModel().getSize(); i++) {
            FormatOption formatOption = (FormatOption) formatList.getModel()
                .getElementAt(i);
            String currentFmt = formatOption.getCode();

            if (currentFmt.equalsIgnoreCase(fieldFormatName)) {
              // Selecting by value relies on the option's equals; the true argument scrolls it
              // into view.
              formatList.setSelectedValue(formatOption, true);

              break;
            }
          }
        }

        FieldValue numericFieldFmt = null;
        // The numeric picture goes straight into the text field without touching
        // numericFormatList, which keeps its empty selection.
        if ((numericFieldFmt = fc.getNumericFormatSwitch()) != null) {
          String fieldFormatName = numericFieldFmt.getArgument().getText(
              false);

          numericFormatField.setText(fieldFormatName);
        }
      } catch (FieldException e) {
        e.printStackTrace();
      }
    }

    // A null field, a missing \* switch or an unknown code falls back to index 0, which writes no
    // \* switch.
    if (this.formatList.getSelectedIndex() < 0) {
      this.formatList.setSelectedIndex(0);
    }
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    StringBuffer switches = new StringBuffer();

    // The \# part comes first: text 0.00 with format index 2 gives a leading space, \#, the
    // escapeString result in double quotes, then a space, \* and that option's code; empty text
    // with index 0 gives an empty string.
    if (numericFormatField.getText().length() > 0) {
      switches.append(" \\# \"");
      switches.append(escapeString(numericFormatField.getText()));
      switches.append("\"");
    }

    // the first entry stands for no format switch
    if (formatList.getSelectedIndex() > 0) {
      switches.append(" \\* ");
      switches.append(((FormatOption) formatList.getSelectedValue())
          .getCode());
    }

    return switches.toString();
  }

  /*
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    String eventComponentName = findComponentName(e.getSource());
    // findComponentName maps the source back to its layout id, so events from any other source
    // cannot overwrite the text.
    if (eventComponentName.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {
      updateNumericFieldFromSelection();
    }
  }

  private void updateNumericFieldFromSelection() {
    // A cleared selection leaves the typed or previous picture in place.
    if (numericFormatList.getSelectedIndex() >= 0) {
      numericFormatField.setText((String) numericFormatList
          .getSelectedValue());
    }
  }
}
