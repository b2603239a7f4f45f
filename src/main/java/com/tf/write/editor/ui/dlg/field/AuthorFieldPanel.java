/*
 * Edits a field that takes one quoted text argument and a \* format switch, loading both from an
 * existing field and turning them back into field-code text. The constructor loads the PanAuthor
 * template through initControls, which styles the fixed controls, fills the format list and then
 * copies the field's first argument and format switch into the text box and the list.
 * buildSwitches later reads those same two controls, so they are the only state shared between
 * loading and building. The list must be filled before loading, because loading selects an entry
 * by matching list items.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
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

/**
 *  Author Field panel, extends FieldPanel
 */
public class AuthorFieldPanel extends FieldPanel {
    /** The format options*/
    private static final Object[] formatOptions = {
            FieldFormats.NONE,
            FieldFormats.UPPERCASE,
            FieldFormats.LOWERCASE,
            FieldFormats.FIRST_CAPITAL,
            FieldFormats.TITLE_CASE,
            FieldFormats.MERGE_FORMAT,
            FieldFormats.CHAR_FORMAT
    };

    /**
     * Holds the field's first argument; when non-empty it becomes the quoted argument written by
     * buildSwitches.
     */
    private JTextField nameField;
    /**
     * Single-selection list over formatOptions; index 0 is FieldFormats.NONE and means no \*
     * switch is written.
     */
    private JList             formatList;

    /**
     * Constructor
     * @param field
     */
    public AuthorFieldPanel(FieldDialog dialog, com.tf.write.model.field.Field field) {
        super(dialog);
        DialogResource res = StringResources.getDialogResource();
        // The template defines the components that getComponent finds by ID, so it must be loaded
        // before any lookup.
        initControls("com/tf/write/editor/ui/dlg/field/template/PanAuthor.ui", res, field);
    }

    /**
     * Set the component attributes and update the gui according to the field value
     * @param field
     */
    public void initControls(String theme, com.tf.common.util.DialogResource res, com.tf.write.model.field.Field field) {
        // Loads the template first; every getComponent call below depends on it.
        super.initControls(theme, res);

        JSeparator separator = (JSeparator)getComponent("IDC_SEP");
        separator.setOrientation(JSeparator.VERTICAL);

        JComponent label = (JComponent) getComponent("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getComponent("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);

        // Read-only, wrapping, non-focusable text area used as a fixed message, not as an input.
        JTextArea messageArea = (JTextArea)getComponent("IDC_TXT_MSG");
        messageArea.setAutoscrolls(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        messageArea.setFocusable(false);
        messageArea.setWrapStyleWord(true);
        messageArea.setText(com.tf.write.resource.StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

        nameField = (JTextField) getComponent("IDC_NEW_NAME");
        // Must run before loadFieldValues, which needs formatList assigned and its model filled to
        // search it.
        initFormatList();
        loadFieldValues(field);
    }

    private void initFormatList() {
        JScrollPane scrollPane = (JScrollPane)getComponent("IDC_SCP_FORMAT");
        formatList = (JList)getComponent("IDC_LST_FORMAT");
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.LIST_BORDER);
        // Entries keep the order of formatOptions, so index 0 is NONE, which buildSwitches relies
        // on.
        formatList.setListData(formatOptions);
    }

    private void loadFieldValues(Field field) {
        if (field != null) {
            // A non-null field must be a ComplexField, or this cast fails.
            ComplexField cField = ((ComplexField)field);
            try{
                if (cField.getArguments().size() > 0){

                    // Only the first argument is loaded, so any further arguments are not written
                    // back by buildSwitches.
                    String title = cField.getArguments().get(0).getText(false);
                    nameField.setText(title);
                }
                FieldValue value = null;
                if ((value = cField.getFormatSwitch()) != null) {
                    String format = value.getField().getText(false);
                    //select the matching format in the format list box
                    for (int i = 0; i < formatList.getModel().getSize(); i++){
                        FormatOption option = (FormatOption)formatList.getModel().getElementAt(i);

                        // Codes match without regard to case; a code matching no option leaves the
                        // list unselected, and the fallback below then picks NONE, so an unknown
                        // format is dropped when the code is rebuilt.
                        if (option.getCode().equalsIgnoreCase(format)){
                            // The true flag also scrolls the list to the matched entry.
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }

            } catch (com.tf.write.model.field.FieldException e){
                // A failing read is only printed; controls keep whatever was set before the
                // failure.
                e.printStackTrace();
            }
        }

        // Guarantees a selection, so a null field or an unmatched code shows NONE.
        if (formatList.getSelectedIndex() < 0){
            formatList.setSelectedIndex(0);
        }
    }

    /* (non-Javadoc)
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    /**
     * Builds the field code from the panels components specific to Author field
     * @return String - the field code
     * @see FieldPanel#buildSwitches()
     */
    public String buildSwitches() {
        StringBuffer buffer = new StringBuffer();
        // An empty box writes no argument.
        if (nameField.getText().length() > 0){
            // The escaped text is quoted and followed by a space, so a following switch stays
            // separate.
            buffer.append("\"" + escapeString(nameField.getText()) + "\" ");
        }

        // Greater than zero skips NONE; with an empty box and NONE selected the result is the
        // empty string.
        if (formatList.getSelectedIndex() > 0){
            FormatOption option = (FormatOption)formatList.getSelectedValue();
            buffer.append("\\* " + option.getCode());
        }
        return buffer.toString();
    }
}
