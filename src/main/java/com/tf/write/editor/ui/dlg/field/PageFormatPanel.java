/*
 * Builds the field-dialog panel for a field's general format. A template is loaded, then a single
 * list is filled with the FieldFormats options. An existing field's format is preselected, with a
 * fallback to entry 0. buildSwitches turns the selection into a \* switch and treats entry 0 as no
 * switch.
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class PageFormatPanel extends FieldPanel {
	/**
	 * The only control read by buildSwitches; it has no selection listener.
	 */
	private JList formatList;
	
	public PageFormatPanel(FieldDialog dlg, Field field) {
		super(dlg);
		setupPanel(
			"com/tf/write/editor/ui/dlg/field/template/PanPage.ui",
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
		
		// The list must be filled before loadField, which searches its model for the field's
		// format.
		initFormatList();
		
		loadField(field);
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
						
						// Names match case-insensitively and the first match wins;
						// setSelectedValue with true scrolls it into view.
						if(option.getFormat().equalsIgnoreCase(format)) {
							formatList.setSelectedValue(option, true);
							break;
						}
					}
				}
			} catch(FieldException e) {
				e.printStackTrace();
			}
		}
		
		// A null field, an unmatched format or a FieldException all leave no selection, so entry 0
		// is chosen.
		if(formatList.getSelectedIndex() < 0)
			formatList.setSelectedIndex(0);
	}
	
	/**
	 * For example, entry 3 selected gives \* and a space followed by that entry's format, with no
	 * leading space; entry 0 or index -1 gives an empty string.
	 */
	public String buildSwitches() {
		StringBuffer buffer = new StringBuffer();
		
		// Other format
		if(formatList.getSelectedIndex() > 0) {
			buffer.append(
				new StringBuffer().append("\\* ")
					.append(((FormatOption)formatList.getSelectedValue()).getFormat())
					.toString());
		}
		
		return buffer.toString();
	}
}
