/*
 * Implements the field-dialog panel for the section field's options: a general format list, a list
 * of preset numeric formats, and an editable numeric-format text field. initSection loads the
 * layout, styles the controls, fills both lists, and then copies the existing field's \* and \#
 * switch values into the controls. Choosing a preset copies it into the text field, and
 * buildSwitches turns the text field and the format selection back into switch text. The first
 * entry of the format list acts as "no format", since it is the fallback selection and produces no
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own numeric-format list to copy presets into the text field.
 */
public class SectionFieldPanel extends FieldPanel implements ListSelectionListener
{
    /**
     * Holds the FormatOption entries from FieldFormats; index 0 means no \* switch.
     */
    private JList formatList;
    private JList numericFormatList;
    /**
     * The numeric format that buildSwitches emits; the user can edit it directly or fill it from
     * numericFormatList.
     */
    private JTextField numericFormatField;

    public SectionFieldPanel(FieldDialog u, Field field)
    {
        super(u);
        initSection(SECTION_PANEL_UI, StringResources.getDialogResource(), field);
    }

    /**
	 * @param ui
	 */
    public void initSection(String ui, DialogResource r, Field field)
    {
        // Everything after this depends on controls created by the layout, and populateFromField
        // must come after both init methods because it reads formatList and numericFormatField.
        super.loadLayout(ui, r);
        
        JSeparator sep = (JSeparator)getControl("IDC_SEP");
        sep.setOrientation(JSeparator.VERTICAL);

        JComponent comp = (JComponent)getControl("IDC_LBL_PROP");
        comp.setForeground(Color.BLUE);
        comp = (JComponent)getControl("IDC_LBL_OPTION");
        comp.setForeground(Color.BLUE);
        
        // The message area is styled as read-only wrapped text that takes no focus, so it reads
        // like a label showing the no-options message.
        JTextArea ta = (JTextArea)getControl("IDC_TXT_MSG");
        ta.setAutoscrolls(false);
        ta.setOpaque(false);
        ta.setLineWrap(true);
        ta.setEditable(false);
        ta.setFocusable(false);
        ta.setWrapStyleWord(true);
        ta.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
        
        initFormatList();
        initNumericFormat();
        populateFromField ( field );
    }

	private void initNumericFormat ( )
	{
        JScrollPane sp = (JScrollPane)getControl("IDC_SCP_NUMERIC_FORMAT");
        numericFormatList = (JList)getControl("IDC_LST_NUMERIC_FORMAT");
        numericFormatField = (JTextField)getControl("IDC_TXT_NUMERIC_FORMAT");
        
        sp.setBorder(DialogStyles.PANEL_BORDER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Single selection lets valueChanged always copy exactly one preset.
        numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        numericFormatList.setBorder(DialogStyles.FIELD_BORDER);
        numericFormatList.setListData(StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));
        // Registered after setListData, so filling the list does not copy anything into the text
        // field.
        numericFormatList.addListSelectionListener(this);
	}

	private void initFormatList( )
	{
        JScrollPane sp = (JScrollPane)getControl("IDC_SCP_FORMAT");
        formatList = (JList)getControl("IDC_LST_FORMAT");
        
        sp.setBorder(DialogStyles.PANEL_BORDER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.FIELD_BORDER);
        // Only the numeric-format list gets a selection listener; the format list is read only
        // when buildSwitches runs.
        formatList.setListData(FieldFormats.getFormats());
	}

    /**
     * Preselects controls from an existing field; a null field, as when adding a new one, leaves
     * only the index-0 fallback.
     */
    private void populateFromField ( Field field )
	{
        if (field != null)
        {
            // The cast assumes every field passed to this panel is a ComplexField.
            ComplexField cf = (ComplexField)field;
            
            try
            {
                FieldValue fv = null;
                // set the general-format option
                if ((fv = cf.getFormatSwitch())!= null)
                {
                    // The \* switch argument is matched to a FormatOption code ignoring case; the
                    // first match is selected and scrolled into view, and no match leaves the list
                    // unselected.
                    String str = fv.getValue().getText(false); 
                    FormatOption opt;
                    for (int i = 0; i<formatList.getModel().getSize(); i++)
                    {
                        opt = (FormatOption)formatList.getModel().getElementAt(i);
                        if (opt.getCode().equalsIgnoreCase(str))
                        {
                            formatList.setSelectedValue(opt, true);
                            break;
                        }
                    }
                }
                // set the numeric-format option
                if ((fv = cf.getNumericFormatSwitch())!= null)
                {
                    // The \# argument is copied as plain text, so buildSwitches writes it back in
                    // quotes later.
                    String str = fv.getValue().getText(false); 
                    numericFormatField.setText(str);
                }
            }
            catch (FieldException fe)
            {
                // A malformed switch is only printed; controls filled before the exception keep
                // their values, and the fallback below still runs.
                fe.printStackTrace();
            }
        }
        // Ensures some format is always selected, so a missing or unmatched \* switch ends up on
        // the no-format first entry.
        if (formatList.getSelectedIndex() < 0)
        {
            // nothing selected, fall back to the first format
            formatList.setSelectedIndex(0);
        }
	}

    /**
     * Emits the \# switch before the \* switch; for example numeric text 0.00 with a format whose
     * code is ROMAN selected gives  \# "0.00" \* ROMAN.
     */
    public String buildSwitches()
	{
        StringBuffer sb = new StringBuffer();
        // An empty text field means no numeric switch; non-empty text is escaped so embedded
        // quotes or backslashes stay inside the quoted argument.
        if (numericFormatField.getText().length() > 0)
        {
            sb.append(" \\# \"")
              .append(escapeString(numericFormatField.getText()))
              .append("\"");
        }
        // Index 0 is deliberately skipped, so the fallback entry never produces a \* switch.
        if (formatList.getSelectedIndex() > 0)
        {
            sb.append(" \\* ")
              .append(((FormatOption)formatList.getSelectedValue()).getCode());
        }
		return sb.toString();
	}

    public void valueChanged(ListSelectionEvent e)
    {
        String nm = getControlName(e.getSource());
        // The name check keeps the copy limited to events from the numeric-format list.
        if (nm.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
        {
            updateFieldFromSelection();
        }
    }
    
	/**
	 * A cleared selection, index -1, leaves the text field unchanged instead of blanking it.
	 */
	private void updateFieldFromSelection()
	{
		if(numericFormatList.getSelectedIndex() >= 0)
		{
			numericFormatField.setText((String)numericFormatList.getSelectedValue()); 
		}
	}

}
