/*
 * Lets the user pick or type a date pattern for a date field and turns it into a \@ switch. The
 * constructor loads the PanDate layout. initControls then styles the shared labels and message
 * area, fills the list with one DateFormatItem per locale pattern and preselects from the edited
 * field; the list must exist before selectCurrentFormat searches it. A list selection copies the
 * item's pattern into the text field through valueChanged, and buildSwitches reads only that text
 * field, so the last typed or picked pattern is what gets written.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.dlg.DateFormats;
import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldValue;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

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
 * Panel for Date Field
 */
public class DateFormatPanel2 extends FieldPanel implements ListSelectionListener {

  /**
   * Holds one DateFormatItem per pattern from DateFormats; its selection only feeds
   * dateFormatField and is never read by buildSwitches.
   */
  private JList dateFormatList;
  /**
   * The single source for buildSwitches; it may hold a pattern typed by hand that matches no list
   * entry.
   */
  private JTextField dateFormatField;

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public DateFormatPanel2(FieldDialog dialog, Field currentField) {
    super(dialog);

    initControls("com/tf/write/editor/ui/dlg/field/template/PanDate.ui",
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
    // Must run first, since every findComponent lookup below depends on the loaded layout.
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

    initDateFormatList();

    selectCurrentFormat(currentField);
  }

  private void initDateFormatList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_DATE_FORMAT");
    dateFormatList = (JList) findComponent("IDC_LST_DATE_FORMAT");
    dateFormatField = (JTextField) findComponent("IDC_TXT_DATE_FORMAT");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    dateFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dateFormatList.setBorder(DialogStyles.LIST_BORDER);
    // Registered before selectCurrentFormat runs, so preselecting a matching item also fires
    // valueChanged and copies its pattern into the text field.
    dateFormatList.addListSelectionListener(this);

    String[] dateFormatPatterns = DateFormats.getPatterns(LocaleUtil
        .getLocale(LocaleScriptChecker.getCurrentScript()));

    // One Date is shared by all items so every preview is built from the same instant.
    Date currentDate = new Date();
    Vector resultFormats = new Vector(dateFormatPatterns.length);
    for (int i = 0; i < dateFormatPatterns.length; i++) {
      resultFormats.add(new DateFormatItem(currentDate, dateFormatPatterns[i], getLocales(), getScriptType()));
    }
    dateFormatList.setListData(resultFormats);
  }

  private void selectCurrentFormat(Field currentField) {
    if (currentField != null) {
      // A non-null field must be a ComplexField, or this cast throws ClassCastException.
      ComplexField fc = (ComplexField) currentField;
      String fieldFormatName = null;

      try {
        FieldValue fieldFmt = fc.getDateFormatSwitch();
        if (fieldFmt != null) {
          fieldFormatName = fieldFmt.getArgument().getText(
              false);

          // Matching is exact and case-sensitive on the pattern string, and the first match wins.
          // No default entry is selected when the field has no \@ switch, so the text stays empty
          // and buildSwitches yields no switch.
          for (int i = 0; i < dateFormatList.getModel().getSize(); i++) {
            DateFormatItem itemFmt = (DateFormatItem) dateFormatList
                .getModel().getElementAt(i);
            String currentFmt = itemFmt.getPattern();

            if (currentFmt.equals(fieldFormatName)) {
              dateFormatList.setSelectedIndex(i);
              dateFormatList.ensureIndexIsVisible(i);
              break;
            }
          }

          // a custom pattern that is not in the list goes into the text field
          if (dateFormatList.getSelectedIndex() < 0) {
            dateFormatField.setText(fieldFormatName);
          }
        }
      } catch (FieldException e) {
        // On failure the controls keep whatever was set before the exception.
        e.printStackTrace();
      }
    }
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    StringBuffer switches = new StringBuffer();

    // Empty text means no \@ switch at all; text such as d MMMM yyyy becomes a leading space, \@
    // and the escapeString result in double quotes.
    if (dateFormatField.getText().length() > 0) {
      switches.append(" \\@ \"");
      switches.append(escapeString(dateFormatField.getText()));
      switches.append("\"");
    }

    return switches.toString();
  }

  /*
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    String eventComponentName = findComponentName(e.getSource());
    // findComponentName maps the event source back to its layout id, so only the format list
    // triggers an update.
    if (eventComponentName.equalsIgnoreCase("IDC_LST_DATE_FORMAT")) {
      updateFieldFromSelection();
    }
  }

  private void updateFieldFromSelection() {
    // The guard skips events with no selection, which keeps the last pattern in the text field
    // when the selection is cleared.
    if (dateFormatList.getSelectedIndex() >= 0) {
      dateFormatField.setText(((DateFormatItem) dateFormatList
          .getSelectedValue()).getPattern());
    }
  }
}
