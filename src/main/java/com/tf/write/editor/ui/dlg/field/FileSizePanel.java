/*
 * Builds the options panel for a file-size field from the PanFileSize.ui template. The panel has a
 * list of general format options, a list of preset numeric formats, a numeric-format text field
 * and KB and MB check boxes. The constructor calls initFields, which loads the template, fills
 * both lists and then calls loadFieldValues, so an existing field's switches can be matched
 * against list items that are already present. Picking a preset reaches valueChanged, which copies
 * it into the text field. buildSwitches reads that text field, not the preset list, so a format
 * the user types or edits is what gets written.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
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
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementation of the panel for the FILESIZE field.
 */
public class FileSizePanel extends FieldPanel implements ListSelectionListener {

    /**
     * Filled from FieldFormats.getFormatOptions(); buildSwitches treats index 0 as "no format" and
     * writes no \* switch for it.
     */
    private JList formatList;

    /** Used for generating a custom output */
    private JList numericFormatList;

    /**
     * Mirrors the \k switch, both when loading and when building.
     */
    private JCheckBox kbCheckBox;

    /**
     * Mirrors the \m switch, both when loading and when building.
     */
    private JCheckBox mbCheckBox;

    /** Used for generating a custom output */
    private JTextField numericFormatField;

    /**
     * The field may be null, in which case only the default list selection is applied.
     */
    public FileSizePanel(FieldDialog host, Field field) {
        super(host);
        initFields("com/tf/write/editor/ui/dlg/field/template/PanFileSize.ui", StringResources.getDialogResource(), field);
    }

    /**
     * The template must be loaded before any getControl call, and both lists must have their data
     * before loadFieldValues runs, or no stored format could be matched.
     */
    public void initFields(String parentKey, DialogResource resources, Field field) {
        super.loadTemplate(parentKey, resources);

        // set the separator's orientation to vertical
        JSeparator seperator = (JSeparator) getControl("IDC_SEP");
        seperator.setOrientation(SwingConstants.VERTICAL);

        // set the Properties and Options labels to blue
        JComponent label = (JComponent) getControl("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getControl("IDC_LBL_OPTION");

        label.setForeground(Color.BLUE);

        // Fetched here so that loadFieldValues can set their state.
        kbCheckBox = (JCheckBox) getControl("IDC_CHK_KB");
        mbCheckBox = (JCheckBox) getControl("IDC_CHK_MB");

        // initialize the list of available formats
        initFormatList();

        initNumericFormat();

        loadFieldValues(field);
    }

    /**
     * Initialize the numeric format user interface.
     */
    private void initNumericFormat() {

        JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_NUMERIC_FORMAT");
        numericFormatList = (JList) getControl("IDC_LST_NUMERIC_FORMAT");
        numericFormatField = (JTextField) getControl("IDC_TXT_NUMERIC_FORMAT");

        // set list scrollpane border
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // set list properties
        numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        numericFormatList.setBorder(DialogStyles.LIST_BORDER);

        // The panel registers itself as the listener, so choosing a preset copies it into
        // numericFormatField.
        numericFormatList.setListData(StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));
        numericFormatList.addListSelectionListener(this);
    }

    /**
     * Initialize the list that displays the available formats.
     */
    private void initFormatList() {

        // get the scrollpane that contains the list
        JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_FORMAT");

        formatList = (JList) getControl("IDC_LST_FORMAT");

        // set list scrollpane border
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // set list properties
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.LIST_BORDER);

        // The option objects themselves become list items; loading matches them by
        // FormatOption.getCode().
        formatList.setListData(FieldFormats.getFormatOptions());
    }

    /**
     * Load the values of the given field to the controls/input fields.
     * 
     * @param field
     */
    private void loadFieldValues(Field field) {

        // With a null field, the block is skipped and the default selection below still runs.
        if (field != null) {

            // The field is assumed to be a ComplexField; any other Field type throws
            // ClassCastException here.
            ComplexField complexField = (ComplexField) field;
            FieldValue fieldValue = null;

            try {
                // load field format
                if ((fieldValue = complexField.getFormatSwitch()) != null) {
                    // The match ignores case, so a stored code that differs from an option's code
                    // only in letter case still selects it. If nothing matches, nothing is
                    // selected, and the default below picks index 0.
                    String format = fieldValue.getValue().getText(false);

                    // set the selected item
                    ListModel model = formatList.getModel();

                    for (int i = 0; i < model.getSize(); i++) {
                        FormatOption option = (FormatOption) model.getElementAt(i);
                        if (option.getCode().equalsIgnoreCase(format)) {
                            // The true argument also scrolls the list so the selected option is
                            // visible.
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }

                // load custom numeric format
                if ((fieldValue = complexField.getNumericFormatSwitch()) != null) {
                    String format = fieldValue.getValue().getText(false);
                    // The stored text goes straight into the text field and is not matched against
                    // the preset list, so no preset is shown as selected.
                    numericFormatField.setText(format);
                }

                // load KB property
                if (complexField.getSwitches().hasSwitch('k')) {
                    // Each check box is set in both directions, so its state always reflects the
                    // loaded field.
                    kbCheckBox.setSelected(true);
                }
                else {
                    kbCheckBox.setSelected(false);
                }

                // load MB property
                if (complexField.getSwitches().hasSwitch('m')) {
                    mbCheckBox.setSelected(true);
                }
                else {
                    mbCheckBox.setSelected(false);
                }
            }
            catch (FieldException fe) {
                // The failure is only printed. Controls set before the exception keep their
                // values, and the default selection below is still applied.
                fe.printStackTrace();
            }
        }
        // select the default item.
        if (formatList.getSelectedIndex() < 0) {
            // This guarantees a selection. Index 0 means no \* switch in buildSwitches.
            formatList.setSelectedIndex(0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    public String buildSwitches() {

        // The switches come out in a fixed order: numeric format, general format, \k, then \m.
        // Each part begins with a space. For example, text 0.00 with both boxes ticked and no
        // format gives ` \# "0.00" \k \m`.
        StringBuffer switches = new StringBuffer();

        // add the custom numeric format
        if (numericFormatField.getText().length() > 0) {
            // The text is escaped and then wrapped in quotes. An empty field adds no \# switch at
            // all.
            switches.append(" \\# \"" + escapeString(numericFormatField.getText()) + "\"");
        }

        // set the selected format (if applicable)
        if (formatList.getSelectedIndex() > 0) {
            // Index 0 is skipped by the check above, so a chosen "no format" entry adds nothing.
            FormatOption format = (FormatOption) formatList.getSelectedValue();
            switches.append(" \\* " + format.getCode());
        }

        // read KB property
        if (kbCheckBox.isSelected()) {
            switches.append(" \\k");
        }

        // read MB property
        if (mbCheckBox.isSelected()) {
            switches.append(" \\m");
        }

        return switches.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent evt) {

        // getControlKey maps the event's source component back to its template key, so the handler
        // acts only on events from the numeric format list.
        String key = getControlKey(evt.getSource());

        if (key.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {

            updateFromNumericSelection();
        }
    }

    /**
     * Updates the numeric format field with the selected item
     */
    private void updateFromNumericSelection() {

        // A cleared selection gives index -1; this guard stops the text field from being
        // overwritten in that case.
        if (numericFormatList.getSelectedIndex() >= 0) {
            numericFormatField.setText((String) numericFormatList.getSelectedValue());
        }
    }
}
