/*
 * Builds the field-dialog panel for choosing a date format. A template is loaded, then a list is
 * filled with one DateFormatItem per default pattern for the default locale's script. If a field
 * is given, its date format is preselected in the list or copied into the text field. Selecting a
 * list entry copies its pattern into the text field, and buildSwitches reads only that text field,
 * so a typed pattern and a picked one produce the same output.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.dlg.DateFormatPatterns;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DateFormatPanel extends FieldPanel
		implements ListSelectionListener
{
	/**
	 * Holds DateFormatItem entries, each showing a sample formatted with the current date while
	 * carrying its raw pattern for getPattern.
	 */
	private JList formatList;
	/**
	 * Its text becomes the \@ switch; it can be typed into freely or filled from the list.
	 */
	private JTextField dateFormatField;
	
	public DateFormatPanel(FieldDialog dlg, Field field) {
		super(dlg);
		setupPanel(
			"com/tf/write/editor/ui/dlg/field/template/PanPrintDate.ui",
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
		
		// The list must be filled and its listener registered before loadField runs, because
		// loadField searches the list model and relies on the selection event to fill the text
		// field.
		initDateFormatList();
		loadField(field);
	}
	
	private void initDateFormatList() {
		JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_DATE_FORMAT");
		formatList = (JList) findComponent("IDC_LST_DATE_FORMAT");
		dateFormatField = (JTextField) findComponent("IDC_TXT_DATE_FORMAT");
		
		scrollPane.setBorder(DialogStyles.scrollBorder);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(DialogStyles.listBorder);
		formatList.addListSelectionListener(this);
		
		// The set of patterns depends on the default locale's script type, while each sample is
		// formatted with this panel's getLocales and getScriptType values.
		String[] defaultFormats = DateFormatPatterns.getPatterns(
				LocaleScriptChecker.getScriptType(LocaleUtil.getDefaultLocale()));
		// One Date instance is shared so every sample in the list shows the same moment.
		Date date = new Date();
		Vector<DateFormatItem> vector = new Vector<DateFormatItem>(defaultFormats.length);
		
		// Add default formats
		for(int i = 0; i < defaultFormats.length; i++)
			vector.add(new DateFormatItem(date, defaultFormats[i], getLocales(), getScriptType()));
		
		formatList.setListData(vector);
	}
	
	private void loadField(Field field) {
		if(field != null) {
			ComplexField complexField = (ComplexField)field;
			
			try {
				FieldValue value = null;
				
				// Selecting a match fires valueChanged, which copies the pattern into the text
				// field; the comparison is exact and case-sensitive.
				if((value = complexField.getDateFormatValue()) != null) {
					String format = value.getField().getText(false);
					
					for(int i = 0; i < formatList.getModel().getSize(); i++) {
						DateFormatItem item = (DateFormatItem)formatList.getModel().getElementAt(i);
						
						if(item.getPattern().equals(format)) {
							formatList.setSelectedIndex(i);
							formatList.ensureIndexIsVisible(i);
							break;
						}
					}
					
					// A pattern with no list match leaves the selection at -1, so the text field
					// is set directly and the custom pattern is kept.
					if(formatList.getSelectedIndex() < 0)
						dateFormatField.setText(format);
				}
			} catch(FieldException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an empty string when the text field is empty; otherwise text d MMMM yields a leading
	 * space, \@ and "d MMMM" with the text passed through escapeString.
	 */
	public String buildSwitches() {
		StringBuffer buffer = new StringBuffer();
		
		// Date format
		if(dateFormatField.getText().length() > 0) {
			buffer.append(
				new StringBuffer().append(" \\@ \"")
					.append(escapeString(dateFormatField.getText())).append('\"').toString());
		}
		
		return buffer.toString();
	}
	
	// Implement ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
		String name = getControlName(e.getSource());
		
		// Only events whose source resolves to the date list update the text field;
		// updateDateField ignores a cleared selection (index -1).
		if(name.equalsIgnoreCase("IDC_LST_DATE_FORMAT"))
			updateDateField();
	}
	
	private void updateDateField() {
		if(formatList.getSelectedIndex() >= 0) {
			dateFormatField.setText(((DateFormatItem)formatList.getSelectedValue()).getPattern());
		}
	}
}
