/*
 * Builds the field-dialog panel for a page-reference field, made of a bookmark list, an editable
 * numeric-picture combo, a format-option combo and two check boxes. setupPanel fills these from
 * the template, the document's bookmarks and resources. loadField then copies an existing field's
 * bookmark, formats and switches into them. buildSwitches reads them back in a fixed order
 * (bookmark name, \#, \*, \h, \p), and each piece starts with a space.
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
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class PageRefPanel extends FieldPanel {
	/**
	 * Entry 0 is a "none" string and entries from 1 on are BookmarkItem objects, so code that
	 * casts entries must skip index 0.
	 */
	private JList pageList;
	
	/**
	 * Mirrors the field's h switch, written back as \h.
	 */
	private JCheckBox hyperlinkCheck;
	/**
	 * Mirrors the field's p switch, written back as \p.
	 */
	private JCheckBox positionCheck;
	
	/**
	 * Editable; the text in its editor, not its selected item, is what becomes the \# switch.
	 */
	private JComboBox numericFormatCombo;
	/**
	 * Holds FieldFormats options; index 0 is treated as no format.
	 */
	private JComboBox formatCombo;
	
	public PageRefPanel(FieldDialog dlg, Field field) {
		super(dlg);
		setupPanel(
			"com/tf/write/editor/ui/dlg/field/template/PanPageRef.ui",
 			StringResources.getDialogResource(),
 			field);
	}
	
	public void setupPanel(String ternplatePath, DialogResource res, Field field) {
		super.loadTemplate(ternplatePath, res);
		
		((JSeparator) findComponent("IDC_SEP")).setOrientation(JSeparator.VERTICAL);
		
		((JComponent) findComponent("IDC_LBL_PROP")).setForeground(Color.BLUE);
		((JComponent) findComponent("IDC_LBL_OPTION")).setForeground(Color.BLUE);
		
		hyperlinkCheck = (JCheckBox) findComponent("IDC_CHK_HYPER");
		positionCheck = (JCheckBox) findComponent("IDC_CHK_POS");
		
		initPageList();
		initNumericFormatCombo();
		initFormatCombo();
		
		// All controls must be built before loadField, which reads their models and writes their
		// state.
		loadField(field);
	}
	
	private void initFormatCombo() {
		formatCombo = (JComboBox) findComponent("IDC_CMB_FORMAT");
		formatCombo.setModel(new DefaultComboBoxModel<>(FieldFormats.getFormatOptions()));
		formatCombo.setMaximumRowCount(4);
	}
	
	private void initNumericFormatCombo() {
		numericFormatCombo = (JComboBox) findComponent("IDC_CMB_NUMERIC_FORMAT");
		numericFormatCombo.setModel(new DefaultComboBoxModel<>(
				StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS")));
		numericFormatCombo.setEditable(true);
		// DefaultComboBoxModel selects its first item on creation; clearing the selection here
		// lets the editor start empty instead of showing the first preset.
		numericFormatCombo.setSelectedIndex(-1);
		numericFormatCombo.setMaximumRowCount(4);
	}
	
	private void initPageList() {
		JScrollPane scrollPane = (JScrollPane) findComponent("IDC_SCP_BM");
		pageList = (JList) findComponent("IDC_LST_BM");
		
		scrollPane.setBorder(DialogStyles.scrollBorder);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.setBorder(DialogStyles.listBorder);
		
		BookmarkHelper helper = new BookmarkHelper(host.getDocument());
		// Bookmarks come from the host's document, filtered by AppSettings.bookmarkFilter.
		Object[] items = helper.getBookmarks(0, AppSettings.bookmarkFilter);		
		
		// Add the 'none' option
		Object[] pageItems = new Object[items.length + 1];
		// The "none" entry is prepended and every bookmark is shifted by one, so two bookmarks
		// become a three-entry list.
		pageItems[0] = StringResources.getString("IDMS_CT_FORMAT_NONE");
		
		for(int i = 0; i < items.length; i++)
			pageItems[i + 1] = items[i];
		
		pageList.setListData(pageItems);
	}
	
	private void loadField(Field field) {
		if(field != null) {
			ComplexField complexField = (ComplexField)field;
			
			try {
				// Bookmarks.
				List<Field> bmFields = complexField.getBookmarkFields();
				
				// Only the first bookmark field is used; any others are ignored.
				if(bmFields.size() > 0) {
					Field fld = bmFields.get(0);
					
					String bmName = fld.getText(false);
					
					if (bmName != null) {
						// Starts at 1 to skip the "none" string, which is not a BookmarkItem;
						// names match case-insensitively.
						for(int i = 1; i< pageList.getModel().getSize(); i++) {
							BookmarkItem bmItem = (BookmarkItem)pageList.getModel().getElementAt(i);
							
							if(bmName.equalsIgnoreCase(bmItem.getName())) {
								pageList.setSelectedIndex(i);
								pageList.ensureIndexIsVisible(i);
								break;
							}
						}
					}
				}
				
				// Format.
				FieldValue value = null;
				if((value = complexField.getFormatValue()) != null) {
					String format = value.getField().getText(false);
					
					// No fallback is set when nothing matches, so the combo keeps the first item
					// that DefaultComboBoxModel selected, which produces no \* switch.
					for(int i = 0; i < formatCombo.getModel().getSize(); i++) {
						FormatOption option = (FormatOption)formatCombo.getModel().getElementAt(i);
						
						if(option.getFormat().equalsIgnoreCase(format)) {
							formatCombo.setSelectedItem(option);
							break;
						}
					}
				}
				
				// Numeric format.
				value = null;
				// The picture goes straight into the combo's editor, so values outside the preset
				// list are kept.
				if((value = complexField.getNumericFormatValue()) != null) {
					String format = value.getField().getText(false);
					((JTextField) numericFormatCombo.getEditor().getEditorComponent()).setText(format);
				}
				
				//hyperlink switch.
				if (complexField.getSwitches().hasSwitch('h')) {
					// Both check boxes are set on each branch, so they reflect exactly whether the
					// field carries the switch.
					hyperlinkCheck.setSelected(true);
				} else {
					hyperlinkCheck.setSelected(false);
				}
				
				// above/below switch.
				if (complexField.getSwitches().hasSwitch('p')) {
					positionCheck.setSelected(true);
				} else {
					positionCheck.setSelected(false);
				}
				
			} catch(FieldException e) {
				e.printStackTrace();
			}
		}
		
		// A null field, an unmatched bookmark or a FieldException leaves no selection, so the
		// "none" entry is chosen.
		if(pageList.getSelectedIndex() < 0)
			pageList.setSelectedIndex(0);
	}
	
	/**
	 * For example, bookmark Sec1, picture 0 and the hyperlink box checked give a space and Sec1,
	 * then a space, \# and "0", then a space and \h; with "none" selected, an empty editor, format
	 * index 0 and both boxes clear, the result is empty.
	 */
	public String buildSwitches() {
		StringBuffer buffer = new StringBuffer();
		
		// Bookmark name
		if (pageList.getSelectedIndex() > 0) {
			// Index greater than 0 means the entry is a BookmarkItem, not the "none" string.
			BookmarkItem item = (BookmarkItem)pageList.getSelectedValue();
			buffer.append(new StringBuffer().append(" ").append(escapeString(item.getName())).toString());
		}
		
		// Numeric format
		String numericFormatText = ((JTextField) numericFormatCombo.getEditor().getEditorComponent()).getText();
		// The editor text is read directly, so a typed picture is used even if it was never
		// committed as the selected item.
		if(numericFormatText != null && numericFormatText.length() > 0) {
			buffer.append(
				new StringBuffer().append(" \\# \"")
					.append(escapeString(numericFormatText)).append('\"').toString());
		}
		
		// Other format
		if(formatCombo.getSelectedIndex() > 0) {
			// Format index 0 and a cleared selection (-1) both produce no \* switch.
			buffer.append(
				new StringBuffer().append(" \\* ")
					.append(((FormatOption)formatCombo.getSelectedItem()).getFormat())
					.toString());
		}
		
		// 'hyperlink' check.
		if (hyperlinkCheck.isSelected()) {
			buffer.append("" + " \\h");
		}
		
		// 'above, below' check.
		if (positionCheck.isSelected()) {
			buffer.append(" \\p");
		}
		
		return buffer.toString();
	}
}
