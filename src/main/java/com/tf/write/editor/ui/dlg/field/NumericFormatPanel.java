/*
 * Builds the field-dialog panel that sets two switches of a field: a numeric picture, picked from
 * a preset list or typed into a text field, and a general format option picked from a second list.
 * loadField copies an existing field's values into these controls. buildSwitches reads the text
 * field and the format list back into switch text. Entry 0 of the format list works as "no
 * format": it is the fallback selection and never produces a switch.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NumericFormatPanel extends FieldPanel
		implements ListSelectionListener
{
	/**
	 * Format options from FieldFormats; it has no selection listener and is read only by
	 * buildSwitches, where index 0 is skipped.
	 */
	private JList formatList;
	/**
	 * Preset numeric pictures from resources; picking one only copies it into numericFormatField.
	 */
	private JList numericFormatList;
	
	/**
	 * Source of the \# switch; editable, so it may hold a picture that is not in the preset list.
	 */
	private JTextField numericFormatField;
	
	public NumericFormatPanel(FieldDialog dlg, Field field) {
		super(dlg);
		setupPanel(
			"com/tf/write/editor/ui/dlg/field/template/PanNumWords.ui",
 			StringResources.getDialogResource(),
 			field);
	}
	
	public void setupPanel(String ternplatePath, DialogResource res, Field field) {
		super.loadTemplate(ternplatePath, res);
		
		((JSeparator) findComponent("IDC_SEP")).setOrientation(JSeparator.VERTICAL);
		
		((JComponent) findComponent("IDC_LBL_PROP")).setForeground(Color.BLUE);
		((JComponent) findComponent("IDC_LBL_OPTION")).setForeground(Color.BLUE);
		
		JTextArea txtMsg = (JTextArea) findComponent("IDC_TXT_MSG");
		txtMsg.setAutoscrolls(false);
		txtMsg.setOpaque(false);
		txtMsg.setLineWrap(true);
		txtMsg.setEditable(false);
		txtMsg.setFocusable(false);
		txtMsg.setWrapStyleWord(true);
		
		txtMsg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
		
		// Both lists must exist before loadField, which searches the format list model and writes
		// the numeric text field.
		initFormatList();
		initNumericFormatList();
		
		loadField(field);
	}
	
	private void initNumericFormatList() {
		JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_NUMERIC_FORMAT");
		numericFormatList = (JList) findComponent("IDC_LST_NUMERIC_FORMAT");
		numericFormatField = (JTextField) findComponent("IDC_TXT_NUMERIC_FORMAT");
		
		scrollPane.setBorder(DialogStyles.scrollBorder);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		numericFormatList.setBorder(DialogStyles.listBorder);
		
		// Add default formats
		String[] defaultFormats = StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS");
		numericFormatList.setListData(defaultFormats);
		// Registered here so that later selections in the preset list copy their picture into
		// numericFormatField through valueChanged.
		numericFormatList.addListSelectionListener(this);
	}
	
	private void initFormatList() {
		JScrollPane formatScrollPane = (JScrollPane) findComponent("IDC_SCP_FORMAT");
		
		formatList = (JList) findComponent("IDC_LST_FORMAT");
		
		formatScrollPane.setBorder(DialogStyles.scrollBorder);
		formatScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		formatScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(DialogStyles.listBorder);
		
		// Add default formats
		formatList.setListData(FieldFormats.getFormatOptions());
	}
	
	private void loadField(Field field) {
		if(field != null) {
			ComplexField complexField = (ComplexField)field;
			
			try {
				FieldValue value = null;
				
				if((value = complexField.getFormatValue()) != null) {
					String format = value.getField().getText(false);
					
					for(int i = 0; i < formatList.getModel().getSize(); i++) {
						FormatOption option = (FormatOption)formatList.getModel().getElementAt(i);
						
						// Format names are compared case-insensitively, and setSelectedValue with
						// true also scrolls the match into view.
						if(option.getFormat().equalsIgnoreCase(format)) {
							formatList.setSelectedValue(option, true);
							break;
						}
					}
				}
				
				value = null;
				// The picture is written straight into the text field without selecting a preset,
				// so a custom picture is kept unchanged.
				if((value = complexField.getNumericFormatValue()) != null) {
					String format = value.getField().getText(false);
					numericFormatField.setText(format);
				}
			} catch(FieldException e) {
				e.printStackTrace();
			}
		}
		
		// This also runs for a null field, for a field with no matching format, or after a
		// FieldException, so a non-empty format list ends up with entry 0 selected, which produces
		// no \* switch.
		if(formatList.getSelectedIndex() < 0)
			formatList.setSelectedIndex(0);
	}
	
	/**
	 * For example, picture 0.00 with format entry 2 selected gives a space, \# and "0.00", then a
	 * space, \* and that entry's format; an empty text field with entry 0 selected gives an empty
	 * string.
	 */
	public String buildSwitches() {
		StringBuffer buffer = new StringBuffer();
		
		// Numeric format
		if(numericFormatField.getText().length() > 0) {
			buffer.append(
				new StringBuffer().append(" \\# \"")
					.append(escapeString(numericFormatField.getText())).append('\"').toString());
		}
		
		// Other format
		if(formatList.getSelectedIndex() > 0) {
			buffer.append(
				new StringBuffer().append(" \\* ")
					.append(((FormatOption)formatList.getSelectedValue()).getFormat())
					.toString());
		}
		
		return buffer.toString();
	}
	
	// Implement ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
		String name = getControlName(e.getSource());
		
		if(name.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
			updateNumericField();
	}
	
	/**
	 * A cleared selection (index -1) leaves whatever the user typed in the text field.
	 */
	private void updateNumericField() {
		if(numericFormatList.getSelectedIndex() >= 0) {
			numericFormatField.setText((String)numericFormatList.getSelectedValue());
		}
	}
}
