/*
 * Offers a fixed list of document property names for a property field and writes the chosen name
 * as the field's argument. initControls loads the PanDocProperty layout, styles the shared labels
 * and message area, fills the list and then selects the property named by the field's first
 * argument. No list listener is attached; buildSwitches reads the selection directly each time it
 * is called.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldConstants;
import com.tf.write.model.field.FieldException;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class DocPropertyPanel extends FieldPanel implements FieldConstants {

  /**
   * Twenty-six property names in alphabetical order; index 0, Author, is the fallback selection.
   */
  private static final Object[] propertyNames = {
      "Author", "Bytes",
      "Category",
      "Characters",
      "CharactersWithSpaces",
      "Comments", "Company",
      "CreateTime",
      "HyperlinkBase",
      "Keywords",
      "LastPrinted",
      "LastSavedBy",
      "LastSavedTime", "Lines",
      "Manager", "NameofApplication",
      "ODMADocId", "Pages",
      "Paragraphs",
      "RevisionNumber",
      "Security", "Subject",
      "Template", "Title",
      "TotalEditingTime",
      "Words" };

  /**
   * Single-selection list of propertyNames whose selected value is the whole output of
   * buildSwitches.
   */
  private JList propertyList;

  /**
   * 
   * @param dialog
   *          owning field dialog
   * @param currentField
   *          field being edited, or null
   */
  public DocPropertyPanel(FieldDialog dialog, Field currentField) {
    super(dialog);

    initControls("com/tf/write/editor/ui/dlg/field/template/PanDocProperty.ui",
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

    initPropertyList();

    selectCurrentProperty(currentField);
  }

  private void initPropertyList() {
    JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_PROP");
    propertyList = (JList) findComponent("IDC_LST_PROP");

    scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    propertyList.setBorder(DialogStyles.LIST_BORDER);

    propertyList.setListData(propertyNames);
  }

  private void selectCurrentProperty(Field currentField) {
    if (currentField != null) {
      // A non-null field must be a ComplexField, or this cast throws ClassCastException.
      ComplexField fc = (ComplexField) currentField;

      try {
        // Only the first argument is read; a field with no arguments leaves the list unselected
        // until the fallback below.
        if (fc.getArguments().size() > 0) {
          String fieldPropertyName = fc.getArguments().get(0)
              .getText(false);

          // setSelectedValue matches by equals, so the name must match case exactly; author in
          // lower case finds nothing and the fallback then picks Author. The true argument scrolls
          // the match into view.
          propertyList.setSelectedValue(fieldPropertyName, true);
        }
      } catch (FieldException e) {
        e.printStackTrace();
      }
    }

    // Runs for null fields, missing arguments and caught exceptions alike, so an entry is selected
    // once construction ends.
    if (this.propertyList.getSelectedIndex() < 0) {
      this.propertyList.setSelectedIndex(0);
    }
  }

  /*
   * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
   */
  public String buildSwitches() {
    StringBuffer switches = new StringBuffer();

    if (propertyList.getSelectedIndex() >= 0) {
      // The name goes out unquoted with a trailing space and no leading space, for example "Title
      // "; with no selection the result is empty.
      switches.append((String) propertyList.getSelectedValue() + " ");
    }

    return switches.toString();
  }
}
