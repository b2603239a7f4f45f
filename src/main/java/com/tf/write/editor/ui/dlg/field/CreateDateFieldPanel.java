/*
 * Edits the \@ date-format switch of a field by pairing a list of locale-based date patterns with
 * a free-text pattern box. initDateFormats builds one DateFormatItem per pattern for the current
 * locale and registers this panel as the list's selection listener. Picking a list entry copies
 * its pattern into the text box through valueChanged and updateDateField, so the box is the only
 * control buildSwitches reads. When an existing field is loaded, a pattern found in the list is
 * selected, which fills the box through that listener; a pattern not in the list is written
 * straight into the box.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CreateDate Field panel, extends FieldPanel
 *  
 */
public class CreateDateFieldPanel extends FieldPanel 
	implements ListSelectionListener
{
	
    /**
     * One DateFormatItem per locale pattern; selecting an entry only copies its pattern into
     * dateFormatField.
     */
    private JList dateFormatList;
	/**
	 * Holds the pattern buildSwitches writes, whether picked from the list or typed freely.
	 */
	private JTextField dateFormatField;
    
	
    /**
     * Constructor
     * @param field
     */
    public CreateDateFieldPanel(FieldDialog dialog, Field field)
    {
        super(dialog);
        DialogResource res = StringResources.getDialogResource();
        initControls("com/tf/write/editor/ui/dlg/field/template/PanCreateDate.ui", res, field);
    }
    
    /**
     * Set the component attributes and update the gui according to the field value
     */
    public void initControls(String theme, com.tf.common.util.DialogResource res, Field field) 
    {
        super.initControls(theme, res);
        
        JSeparator separator = (JSeparator)getComponent("IDC_SEP");
        separator.setOrientation(JSeparator.VERTICAL);
        
        JComponent label = (JComponent) getComponent("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getComponent("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);
        
        JTextArea messageArea = (JTextArea)getComponent("IDC_TXT_MSG");
        
        messageArea.setAutoscrolls(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        messageArea.setFocusable(false);
        messageArea.setWrapStyleWord(true);
        messageArea.setText( com.tf.write.resource.StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS") );
        
		// Must precede loadFieldValues, which searches this list and writes the text box assigned
		// here.
		initDateFormats();
						
        loadFieldValues(field);
    }
    
	private void initDateFormats() 
	{
        JScrollPane scrollPane = (JScrollPane)getComponent("IDC_SCP_DATE_FORMAT");
        dateFormatList = (JList)getComponent("IDC_LST_DATE_FORMAT");
        dateFormatField = (JTextField)getComponent("IDC_TXT_DATE_FORMAT");
        
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        dateFormatList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        dateFormatList.setBorder(DialogStyles.LIST_BORDER);
        // Registered before the list is filled and loaded, so the selection made in
        // loadFieldValues also fills the text box.
        dateFormatList.addListSelectionListener(this);
        
		// locale sensitive
		int lang = LocaleUtil.toLanguageId(LocaleScriptChecker.getCurrentLocale());
		// The language ID of the current locale decides which pattern set is offered.
		String[] patterns = DateFormatPatterns.getPatterns(lang);
		
        // One timestamp is shared by every item, so all entries are built from the same moment and
        // stay fixed while the panel is open.
        Date now = new Date(); // get current date
		Vector dateFormats = new Vector(patterns.length);
		for (int i = 0; i < patterns.length; i++) {
			// Each item keeps its raw pattern, which is used for matching and output, and also
			// receives the panel's locales and script type.
			dateFormats.add(new DateFormatItem(now, patterns[i], getLocales(), getScriptType()));
		}
		
		dateFormatList.setListData(dateFormats); 
    }
    
    private void loadFieldValues(Field field) 
    {
        if (field != null) 
        {
            ComplexField cField = ((ComplexField)field);
            try
            {
                FieldValue value = null;
                // Only the date-format switch is read; a field without one leaves the list
                // unselected and the box empty.
                if ((value = cField.getDateFormatSwitch()) != null) 
                {
                    String format = value.getField().getText(false);
                    //select the matching format in the format list box
                    for (int i = 0; i < dateFormatList.getModel().getSize(); i++)
                    {
                        DateFormatItem option = (DateFormatItem)dateFormatList.getModel().getElementAt(i);
                        // Matching is exact and case-sensitive, unlike the format-code matching
                        // used with format lists.
                        if (option.getPattern().equals(format)) 
                        {
							// found
							dateFormatList.setSelectedIndex(i);
							// scroll to this one
							dateFormatList.ensureIndexIsVisible(i);
                            break;
                        }
                    }
					// A selection still at -1 means no entry matched; the raw pattern goes into
					// the box so it survives when the switch is rebuilt, and no default entry is
					// selected.
					if (dateFormatList.getSelectedIndex() < 0) {
						// not found
						dateFormatField.setText(format);
					}
                }
            } 
            catch (FieldException e) 
            {
                // A failing read is only printed and leaves the controls empty.
                e.printStackTrace();
            }
        }        
    }
    
    /* (non-Javadoc)
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    /**
	 * Builds the date format switch from the date format text field.
     * @return String - the field code
     * @see FieldPanel#buildSwitches()
     */
    public String buildSwitches() 
    {
		StringBuffer buffer = new StringBuffer();
				
		// An empty box writes no switch, so clearing it removes the date format.
		if (dateFormatField.getText().length() > 0) {
			// The result starts with a space: for box text T it is a space, \@, a space, then the
			// escaped T in double quotes.
			buffer.append(" \\@ \"" + escapeString(dateFormatField.getText()) + "\"");
		}
		
        return buffer.toString();
    }
    
	public void valueChanged(ListSelectionEvent e) 
	{
		// Reacts only to events from the list with this ID, compared without regard to case.
		if (getComponentName(e.getSource()).equalsIgnoreCase("IDC_LST_DATE_FORMAT")) 
		{
			updateDateField();
		}
	}
	
	private void updateDateField() 
	{
		// A cleared selection (index -1) leaves the box as it is, so typed text is not erased.
		if (dateFormatList.getSelectedIndex() >= 0) 
		{
			DateFormatItem dateItem = (DateFormatItem)(dateFormatList.getSelectedValue());
			dateFormatField.setText(dateItem.getPattern()); 
		}				
	}	
}
