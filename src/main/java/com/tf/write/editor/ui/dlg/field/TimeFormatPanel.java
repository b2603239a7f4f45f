/*
 * Lets the user pick or type a time pattern for a time field and writes it as a \@ switch. The
 * constructor loads the PanTime layout; initControls styles the shared controls, fills the list
 * with DateFormatItem previews built from the locale's DateFormats patterns and preselects the
 * pattern held by the field's date-format switch. A list selection copies the item's pattern into
 * the text field, and buildSwitches reads only that text field.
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
 * Panel for Time Field
 */
public class TimeFormatPanel extends FieldPanel implements ListSelectionListener {
    /**
     * One DateFormatItem preview per pattern; its selection only feeds timeFormatField.
     */
    private JList timeFormatList;

    /**
     * Text written as the \@ argument; typed patterns that match no list entry are kept as they
     * are.
     */
    private JTextField timeFormatField;

    /**
     * Constructor.
     * 
     * @param dialog Owning field dialog.
     * @param currentField Field being edited, or null.
     */
    public TimeFormatPanel(FieldDialog dialog, Field currentField) {
        super( dialog);

        initControls("com/tf/write/editor/ui/dlg/field/template/PanTime.ui",
                StringResources.getDialogResource(), currentField);
    }

    /**
     * Initialize resource.
     * 
     * @param path Layout template path
     * @param resource Dialog Resource
     * @param currentField Current Field which will be updated.
     */
    public void initControls(String path, DialogResource resource, Field currentField) {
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

        initTimeFormatList();

        selectCurrentFormat(currentField);
    }

    private void initTimeFormatList() {
        // The lookups use the IDC_*_DATE_FORMAT ids, so the PanTime layout must define components
        // under these ids.
        JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_DATE_FORMAT");
        timeFormatList = (JList) findComponent("IDC_LST_DATE_FORMAT");
        timeFormatField = (JTextField) findComponent("IDC_TXT_DATE_FORMAT");

        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        timeFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        timeFormatList.setBorder(DialogStyles.LIST_BORDER);
        // Registered before selectCurrentFormat, so a preselected match fires valueChanged and
        // fills the text field.
        timeFormatList.addListSelectionListener(this);

        String[] timeFormatPatterns = DateFormats.getPatterns(LocaleUtil
                .getLocale(LocaleScriptChecker.getCurrentScript()));

        // One Date is shared by all items so every preview shows the same instant.
        Date currentDate = new Date();
        Vector resultFormats = new Vector(timeFormatPatterns.length);
        for (int i = 0; i < timeFormatPatterns.length; i++) {
            resultFormats.add(new DateFormatItem(currentDate, timeFormatPatterns[i], getLocales(), getScriptType()));
        }
        timeFormatList.setListData(resultFormats);
    }

    private void selectCurrentFormat(Field currentField) {
        if (currentField != null) {
            // A non-null field must be a ComplexField, or this cast throws ClassCastException.
            ComplexField fc = (ComplexField) currentField;

            try {
                FieldValue fieldFmt = fc.getDateFormatSwitch();
                if (fieldFmt != null) {
                    String fieldFormatName = fieldFmt.getArgument().getText(false);

                    for (int i = 0; i < timeFormatList.getModel().getSize(); i++) {
                        DateFormatItem itemFmt = (DateFormatItem) timeFormatList.getModel()
                                .getElementAt(i);
                        String currentFmt = itemFmt.getPattern();

                        // Exact, case-sensitive match with the first hit winning. Without a switch
                        // nothing is selected and no default applies, so buildSwitches writes
                        // nothing.
                        if (currentFmt.equals(fieldFormatName)) {
                            timeFormatList.setSelectedIndex(i);
                            timeFormatList.ensureIndexIsVisible(i);
                            break;
                        }
                    }

                    // a custom pattern that is not in the list goes into the text field
                    if (timeFormatList.getSelectedIndex() < 0) {
                        timeFormatField.setText(fieldFormatName);
                    }
                }
            } catch (FieldException e) {
                // On failure the controls keep whatever was set before the exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    public String buildSwitches() {
        StringBuffer switches = new StringBuffer();

        // Empty text omits the switch; text HH:mm becomes a leading space, \@ and the escapeString
        // result in double quotes.
        if (timeFormatField.getText().length() > 0) {
            switches.append(" \\@ \"");
            switches.append(escapeString(timeFormatField.getText()));
            switches.append("\"");
        }

        return switches.toString();
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        String eventComponentName = findComponentName(e.getSource());
        // findComponentName maps the source back to its layout id, so only the format list updates
        // the text.
        if (eventComponentName.equalsIgnoreCase("IDC_LST_DATE_FORMAT")) {
            updateFieldFromSelection();
        }
    }

    private void updateFieldFromSelection() {
        // A cleared selection leaves the typed or previous pattern in place.
        if (timeFormatList.getSelectedIndex() >= 0) {
            timeFormatField.setText(((DateFormatItem) timeFormatList.getSelectedValue()).getPattern());
        }
    }
}
