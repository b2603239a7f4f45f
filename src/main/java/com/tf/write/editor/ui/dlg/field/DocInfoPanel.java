package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldOptionsProvider;
import com.tf.write.model.field.FieldValue;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Implementation of the panel for the INFO field.
 * 
 * @see FieldDialog
 */
public class DocInfoPanel extends FieldPanel implements FieldOptionsProvider {

	// keywords for inserting document info values
	private static final Object[] keywordLabels = new Object[] { "Author", "Comments", "CreateDate", "EditTime",
			"FileName", "FileSize", "Keywords", "LastSavedBy", "NumChars", "NumPages", "NumWords", "PrintDate",
			"RevNum", "SaveDate", "Subject", "Template", "Title" };

	// controls
	private JList infoList;

	private JTextField newValueField;

	private JComboBox formatCombo;

	// saves all available format options
	private static final Object[] formatOptions = { FieldFormats.TEXT_FORMAT_NONE, FieldFormats.TEXT_FORMAT_UPPER,
			FieldFormats.TEXT_FORMAT_LOWER, FieldFormats.TEXT_FORMAT_FIRST_CAP, FieldFormats.TEXT_FORMAT_CAPS,
			FieldFormats.TEXT_FORMAT_CHARFORMAT, FieldFormats.TEXT_FORMAT_MERGEFORMAT };

	/**
	 * The base constructor for document info fields. Creates and initializes the controls and inserts the UI into the
	 * host dialog.
	 * 
	 * @param host
	 *            The host dialog.
	 * @param field
	 *            The field to load, or null.
	 */
	public DocInfoPanel(FieldDialog host, Field field) {
		super(host);

		initFields("com/tf/write/editor/ui/dlg/field/template/PanInfo.ui", StringResources.getDialogResource(), field);
	}

	/**
	 * The keyword list and the format combo must be initialised before loadFieldValues, which
	 * selects entries in both.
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
		
		// set auto-generated message
		JTextArea msg = (JTextArea) getControl("IDC_TXT_MSG");
		msg.setAutoscrolls(false);
		msg.setOpaque(false);
		msg.setLineWrap(true);
		msg.setEditable(false);
		msg.setFocusable(false);
		msg.setWrapStyleWord(true);
		msg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
		
		// get default value
		newValueField = (JTextField) getControl("IDC_TXT_NEW_VALUE");
		
		// initialize info keyword list
		initInfoList();
		
		// initialize format options list
		initFormatCombo();
		loadFieldValues(field);
	}

	/**
	 * Initialize the combo box that displays the available formats.
	 */
	private void initFormatCombo() {

		formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");

		formatCombo.setModel(new DefaultComboBoxModel(formatOptions));
		// Limits the visible rows of the drop-down to four. The remaining options are reached by
		// scrolling.
		formatCombo.setMaximumRowCount(4);
	}

	/**
	 * Initialize the list that displays the available keywords.
	 * 
	 * @see #keywordLabels
	 */
	private void initInfoList() {

		// get the scrollpane that contains the list
		JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_INFO");

		infoList = (JList) getControl("IDC_LST_INFO");

		// set list scrollpane border
		scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		infoList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		infoList.setBorder(DialogStyles.LIST_BORDER);

		infoList.setListData(keywordLabels);
	}

	/**
	 * Load the values of the given field to the controls/input fields.
	 * 
	 * @param field
	 *            The field instance that should be loaded.
	 */
	private void loadFieldValues(Field field) {

		if (field != null) {

			ComplexField complexField = (ComplexField) field;

			FieldValue fieldValue = null;

			try {
				// load info keyword
				if (complexField.getArguments().size() > 0) {

					// The first argument is the info keyword. It is matched case-insensitively
					// against keywordLabels, and an unknown keyword leaves the default selection
					// in place.
					String info = complexField.getArguments().get(0).getText(false);

					if (info != null) {
						// set the selected item
						for (int i = 0; i < infoList.getModel().getSize(); i++) {
							if (info.equalsIgnoreCase((String) infoList.getModel().getElementAt(i))) {
								infoList.setSelectedIndex(i);
								infoList.ensureIndexIsVisible(i);
								break;
							}
						}
					}
				}

				// load new info value
				if (complexField.getArguments().size() > 1) {

					// The second argument, if present, is the new value to assign to the info
					// property.
					String value = complexField.getArguments().get(1).getText(false);
					newValueField.setText(value);
				}

				// load format option
				if ((fieldValue = complexField.getFormatSwitch()) != null) {
					String format = fieldValue.getValue().getText(false);

					// set the selected format item
					for (int i = 0; i < formatCombo.getModel().getSize(); i++) {
						FormatOption option = (FormatOption) formatCombo.getModel().getElementAt(i);
						if (option.getCode().equalsIgnoreCase(format)) {
							// An unmatched format code leaves the combo at its initial item.
							formatCombo.setSelectedItem(option);
							break;
						}
					}
				}
			} catch (FieldException fe) {
				fe.printStackTrace();
			}
		}
		// select the default item.
		if (infoList.getSelectedIndex() < 0) {
			// Defaults to the first keyword, so buildSwitches always has a keyword to write.
			infoList.setSelectedIndex(0);
		}
	}

	public String buildSwitches() {

		StringBuffer switches = new StringBuffer();

		// add the selected info keyword
		if (infoList.getSelectedIndex() >= 0) {
			// The keyword is written first, then the quoted value, then the format. For example:
			// Author "x" \* Upper.
			switches.append(" " + (String) infoList.getSelectedValue());
		}
		// add the new value
		if (newValueField.getText().length() > 0) {
			switches.append(" \"" + escapeString(newValueField.getText()) + "\"");
		}
		// set the selected format (if applicable)
		if (formatCombo.getSelectedIndex() > 0) {

			FormatOption format = (FormatOption) formatCombo.getSelectedItem();
			switches.append(" \\* " + format.getCode());
		}
		return switches.toString();
	}

}
