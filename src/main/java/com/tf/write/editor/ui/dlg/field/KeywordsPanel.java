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

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Implementation of the panel for the KEYWORDS field.
 */
public class KeywordsPanel extends FieldPanel {

	private JList formatList;

	private JTextField keywordField;

	// saves all available format options
	private static final Object[] formatOptions = new Object[] { FieldFormats.TEXT_FORMAT_NONE,
			FieldFormats.TEXT_FORMAT_UPPER, FieldFormats.TEXT_FORMAT_LOWER, FieldFormats.TEXT_FORMAT_FIRST_CAP,
			FieldFormats.TEXT_FORMAT_CAPS, FieldFormats.TEXT_FORMAT_CHARFORMAT, FieldFormats.TEXT_FORMAT_MERGEFORMAT };

	public KeywordsPanel(FieldDialog host, Field field) {
		super(host);

		initFields("com/tf/write/editor/ui/dlg/field/template/PanKeywords.ui", StringResources.getDialogResource(), field);
	}

	/**
	 * The format list must exist before loadFieldValues selects an entry in it.
	 */
	public void initFields(String parentKey, DialogResource resources, Field field) {
		super.loadTemplate(parentKey, resources);

		// set the seperator's orientation to vertical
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
		keywordField = (JTextField) getControl("IDC_NEW_KEYWORD");

		// initialize format options list
		initFormatList();

		loadFieldValues(field);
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

		formatList.setListData(formatOptions);
	}

	/**
	 * Load the values of the given field to the controls/input fields.
	 * 
	 * @param field
	 */
	private void loadFieldValues(Field field) {

		if (field != null) {

			ComplexField complexField = (ComplexField) field;
			FieldValue fieldValue = null;

			try {
				// load keyword
				if (complexField.getArguments().size() > 0) {
					// The first argument is taken as the keyword text and shown for editing.
					String keyword = complexField.getArguments().get(0).getText(false);
					keywordField.setText(keyword);
				}

				// load field format
				if ((fieldValue = complexField.getFormatSwitch()) != null) {
					String format = fieldValue.getValue().getText(false);

					// set the selected item
					ListModel model = formatList.getModel();

					for (int i = 0; i < model.getSize(); i++) {
						FormatOption option = (FormatOption) model.getElementAt(i);
						if (option.getCode().equalsIgnoreCase(format)) {
							formatList.setSelectedValue(option, true);
							break;
						}
					}
				}
			} catch (FieldException fe) {
				fe.printStackTrace();
			}
		}
		// select the default item.
		if (formatList.getSelectedIndex() < 0) {
			// Falls back to the first ("none") option when no field was given or the code did not
			// match.
			formatList.setSelectedIndex(0);
		}
	}

	public String buildSwitches() {

		StringBuffer switches = new StringBuffer();

		if (keywordField.getText().length() > 0) {
			// The quoted keyword ends with a trailing space so that a following \* switch stays
			// separated. For example: "abc" \* Upper. With no format selected, the trailing space
			// remains.
			switches.append("\"" + escapeString(keywordField.getText()) + "\" ");
		}

		// set the selected format (if applicable)
		if (formatList.getSelectedIndex() > 0) {

			FormatOption format = (FormatOption) formatList.getSelectedValue();
			switches.append("\\* ").append(format.getCode());
		}
		return switches.toString();
	}
}
