/*
 * Backs a field-dialog page that picks a bookmark, a text format and eight on/off switches, one of
 * which takes a text argument. initialize loads the template, looks up the controls, and fills the
 * bookmark list from the host document and the format combo from a fixed table. It reads an
 * existing field only after that, because matching the field needs both lists filled. The bookmark
 * list holds a "none" string at index 0 followed by BookmarkItem objects, and both initControls
 * and buildSwitches rely on that layout by skipping index 0.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.AppSettings;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldValue;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ReferencePanel extends FieldPanel {
    
    // the first entry stands for "no format"
    private static final Object[] formatItems = {
        FieldFormats.FORMAT_NONE,
        FieldFormats.FORMAT_UPPER,
        FieldFormats.FORMAT_LOWER,
        FieldFormats.FORMAT_FIRST_CAP,
        FieldFormats.FORMAT_CAPS,
        FieldFormats.FORMAT_CHAR,
        FieldFormats.FORMAT_MERGE
    };

    /**
     * Index 0 is a String and every later entry is a BookmarkItem, so code that casts entries must
     * start at index 1.
     */
    private JList bookmarkList;
    private JCheckBox optionDCheck;
    private JCheckBox optionFCheck;
    private JCheckBox optionHCheck;
    private JCheckBox optionNCheck;
    private JCheckBox optionPCheck;
    private JCheckBox optionRCheck;
    private JCheckBox optionTCheck;
    private JCheckBox optionWCheck;
    private JTextField dOptionText;
    private JComboBox formatCombo;

    public ReferencePanel(FieldDialog dialog, Field field) {
        super(dialog);
        
        // required controls
        final String ui_template = "com/tf/write/editor/ui/dlg/field/template/PanRef.ui"; //$NON-NLS-1$
        final DialogResource res = StringResources.getDialogResource();
        
        initialize(ui_template, res, field);
    }

    public void initialize(String tpl, DialogResource res, Field field) {
        super.loadTemplate(tpl, res);
        ((JSeparator)getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL); //$NON-NLS-1$
        ((JComponent)getControl("IDC_LBL_PROP")).setForeground(Color.BLUE); //$NON-NLS-1$ 
        ((JComponent)getControl("IDC_LBL_OPTION")).setForeground(Color.BLUE); //$NON-NLS-1$
        
        // options
        optionDCheck = (JCheckBox)getControl("IDC_CHK_D"); //$NON-NLS-1$
        optionFCheck = (JCheckBox)getControl("IDC_CHK_F"); //$NON-NLS-1$
        optionHCheck = (JCheckBox)getControl("IDC_CHK_H"); //$NON-NLS-1$
        optionNCheck = (JCheckBox)getControl("IDC_CHK_N"); //$NON-NLS-1$
        optionPCheck = (JCheckBox)getControl("IDC_CHK_P"); //$NON-NLS-1$
        optionRCheck = (JCheckBox)getControl("IDC_CHK_R"); //$NON-NLS-1$
        optionTCheck = (JCheckBox)getControl("IDC_CHK_T"); //$NON-NLS-1$
        optionWCheck = (JCheckBox)getControl("IDC_CHK_W"); //$NON-NLS-1$
        // Holds the argument of the d switch; buildSwitches reads it only while the d box is
        // checked.
        dOptionText = (JTextField)getControl("IDC_TXT_D"); //$NON-NLS-1$

        // bookmark list
        initBookmarkList();
        
        // format combo box
        initFormatCombo();

        initControls(field);
    }

    private void initFormatCombo() {
        formatCombo = (JComboBox)getControl("IDC_CMB_FORMAT"); //$NON-NLS-1$
        // Index 0 of formatItems is the no-format entry, which buildSwitches skips; the model
        // selects that first entry until initControls finds a match.
        formatCombo.setModel(new DefaultComboBoxModel<Object>(formatItems));
        formatCombo.setMaximumRowCount(4);
    }

    private void initBookmarkList() {
        JScrollPane scrollPane = (JScrollPane)getControl("IDC_SCP_BM"); //$NON-NLS-1$
        bookmarkList = (JList)getControl("IDC_LST_BM"); //$NON-NLS-1$
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        // 22 and 31 are the Swing ScrollPaneConstants values for an always-shown vertical bar and
        // a never-shown horizontal bar; selection mode 0 is single selection.
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        bookmarkList.setSelectionMode(0);
        bookmarkList.setBorder(DialogStyles.LIST_BORDER);

        BookmarkHelper helper = new BookmarkHelper(host.getDocument());
        Object[] data = helper.getBookmarks(
            0, AppSettings.BOOKMARK_LIST_TYPE);
        
        // The array is one longer than the bookmark list so that the none entry fits in front;
        // with two bookmarks A and B the list shows none, A, B at indexes 0, 1 and 2.
        Object[] newData = new Object[data.length + 1];
        // first item is the "none" entry
        newData[0] = StringResources.getString("IDMS_CT_FORMAT_NONE");
        // i is advanced inside the assignment, so bookmark i lands at slot i + 1.
        for (int i=0; i<data.length;) {
            newData[i+1] = data[i++];
        }
        bookmarkList.setListData(newData);
    }

    /**
     * Reads an existing field into the controls, and the field must be a ComplexField. The first
     * argument is taken as a bookmark name, and the format switch and the switch letters d, f, h,
     * n, p, r, t and w set the matching controls. A FieldException is printed and stops the
     * reading where it happened.
     */
    private void initControls(Field field) {
        // initialize controls
        if (field != null) {
            ComplexField _field = (ComplexField)field;
            try {
                Field subfield;

                // bookmark
                if (_field.getArguments().size() > 0) {
                    subfield = _field.getArguments().get(0);
                    String bookmark = subfield.getText(false);
                    if (bookmark != null) {
                        // Starting at 1 skips the none String, which would fail the BookmarkItem
                        // cast. Names compare case-insensitively, and the first match is selected
                        // and scrolled into view. A name with no bookmark leaves the list
                        // unselected.
                        for (int i=1; i<bookmarkList.getModel().getSize(); i++) {
                            BookmarkItem item = (BookmarkItem) bookmarkList.getModel().getElementAt(i);
                            if (bookmark.equalsIgnoreCase(item.getName())) {
                                bookmarkList.setSelectedIndex(i);
                                bookmarkList.ensureIndexIsVisible(i);
                                break;
                            }
                        }
                    }
                }
                
                FieldValue fieldValue = null;
                // formatting
                if ((fieldValue = _field.getFormatSwitch()) != null) {
                    String value = fieldValue.getValue().getText(false);
                    // Same case-insensitive lookup against the format names; without a match the
                    // combo stays on its first, no-format entry.
                    for (int i=0; i<formatCombo.getModel().getSize(); i++) {
                        FormatOption option = (FormatOption)formatCombo.getModel().getElementAt(i);
                        if (option.getName().equalsIgnoreCase(value)) {
                            formatCombo.setSelectedItem(option);
                            break;
                        }
                    }
                }
                
                // d
                if (_field.getSwitches().hasSwitch('d')) {
                    optionDCheck.setSelected(true);
                    // A d switch without an argument still checks the box and leaves the text
                    // field unchanged.
                    Field dField = _field.getSwitches().getSwitch('d').getArgument();
                    if (dField != null) {
                        dOptionText.setText(dField.getText(false));
                    }
                } else {
                    optionDCheck.setSelected(false);
                }
                
                // f
                if (_field.getSwitches().hasSwitch('f')) {
                    optionFCheck.setSelected(true);
                } else {
                    optionFCheck.setSelected(false);
                }
                
                // h
                if (_field.getSwitches().hasSwitch('h')) {
                    optionHCheck.setSelected(true);
                } else {
                    optionHCheck.setSelected(false);
                }
                
                // n
                if (_field.getSwitches().hasSwitch('n')) {
                    optionNCheck.setSelected(true);
                } else {
                    optionNCheck.setSelected(false);
                }
                
                // p
                if (_field.getSwitches().hasSwitch('p')) {
                    optionPCheck.setSelected(true);
                } else {
                    optionPCheck.setSelected(false);
                }
                
                // r
                if (_field.getSwitches().hasSwitch('r')) {
                    optionRCheck.setSelected(true);
                } else {
                    optionRCheck.setSelected(false);
                }
                
                // t
                if (_field.getSwitches().hasSwitch('t')) {
                    optionTCheck.setSelected(true);
                } else {
                    optionTCheck.setSelected(false);
                }
                
                // w
                if (_field.getSwitches().hasSwitch('w')) {
                    optionWCheck.setSelected(true);
                } else {
                    optionWCheck.setSelected(false);
                }
                
            } catch (FieldException fe) { fe.printStackTrace(); }
        }
        // Falls back to the none entry when no bookmark matched or no field was given, so
        // buildSwitches writes no bookmark.
        if (bookmarkList.getSelectedIndex() < 0) {
            bookmarkList.setSelectedIndex(0);
        }
    }
    
    /**
     * Builds the field text in a fixed order: bookmark name, format switch, then d, f, h, n, p, r,
     * t and w. For example a chosen bookmark, no format and the h and p boxes checked give the
     * escaped name followed by \h and \p.
     */
    public String buildSwitches() {
        StringBuffer fieldOption = new StringBuffer();
        if (bookmarkList.getSelectedIndex() > 0) {
            BookmarkItem item = (BookmarkItem) bookmarkList.getSelectedValue();
            // The name is escaped but not quoted, unlike the d argument.
            fieldOption.append(" " + escapeString(item.getName()));
        }
        
        if (formatCombo.getSelectedIndex() > 0) {
            FormatOption option = (FormatOption)formatCombo.getSelectedItem();
            fieldOption.append(" \\* " + option.getName());
        }

        if (optionDCheck.isSelected()) {
            fieldOption.append(" \\d");
            // \d is written whenever its box is checked; the quoted argument follows only when the
            // text field is non-empty.
            if (dOptionText.getText().length() > 0) {
                fieldOption.append(" \"" + escapeString(dOptionText.getText()) + "\"");
            }
        }
        if (optionFCheck.isSelected()) {
            fieldOption.append(" \\f");
        }
        if (optionHCheck.isSelected()) {
            fieldOption.append(" \\h");
        }
        if (optionNCheck.isSelected()) {
            fieldOption.append(" \\n");
        }
        if (optionPCheck.isSelected()) {
            fieldOption.append(" \\p");
        }
        if (optionRCheck.isSelected()) {
            fieldOption.append(" \\r");
        }
        if (optionTCheck.isSelected()) {
            fieldOption.append(" \\t");
        }
        if (optionWCheck.isSelected()) {
            fieldOption.append(" \\w");
        }
        
        String fieldString = fieldOption.toString();
        return fieldString;
    }    
}
