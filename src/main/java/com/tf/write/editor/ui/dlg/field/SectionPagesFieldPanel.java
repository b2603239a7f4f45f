/*
 * Implements the field-dialog panel for the section-pages field, loading SECTION_PAGES_PANEL_UI.
 * It uses the same controls and flow as SectionFieldPanel: initSection builds and styles the
 * layout, fills the general format list and the preset numeric formats, then fills the controls
 * from the existing field's \* and \# switches. Picking a preset copies it into the numeric text
 * field, and buildSwitches turns the text field and format selection into switch text, treating
 * the first format entry as no format.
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
 * Registers itself on its own numeric-format list so that picking a preset fills the text field.
 */
public class SectionPagesFieldPanel extends FieldPanel implements ListSelectionListener
{
	/**
	 * FormatOption entries; only a selection after index 0 produces a \* switch.
	 */
	private JList formatList;
	private JList numericFormatList;
	/**
	 * Source of the \# argument, whether typed or copied from numericFormatList.
	 */
	private JTextField numericFormatField;

	public SectionPagesFieldPanel(FieldDialog u, Field field)
	{
		super(u);
		initSection(SECTION_PAGES_PANEL_UI, StringResources.getDialogResource(), field);
	}

	/**
	 * @param ui
	 */
	public void initSection(String ui, DialogResource r, Field field)
	{
		// The layout must exist before any getControl call, and both lists must be initialised
		// before populateFromField reads them.
		super.loadLayout(ui, r);
		
		JSeparator sep = (JSeparator)getControl("IDC_SEP");
		sep.setOrientation(JSeparator.VERTICAL);

		JComponent comp = (JComponent)getControl("IDC_LBL_PROP");
		comp.setForeground(Color.BLUE);
		comp = (JComponent)getControl("IDC_LBL_OPTION");
		comp.setForeground(Color.BLUE);
		
		// Read-only, non-focusable wrapped text used as the panel's no-options message.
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
		numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		numericFormatList.setBorder(DialogStyles.FIELD_BORDER);
		numericFormatList.setListData(StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));
		// The listener is added after the data is set, so loading the presets does not overwrite
		// the text field.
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
		formatList.setListData(FieldFormats.getFormats());
	}

	/**
	 * A null field leaves the controls at their defaults, apart from selecting format index 0.
	 */
	private void populateFromField ( Field field )
	{
		if (field != null)
		{
			ComplexField cf = (ComplexField)field;
			
			try
			{
				FieldValue fv = null;
				// set the general-format option
				if ((fv = cf.getFormatSwitch())!= null)
				{
					// Finds the first FormatOption whose code equals the \* argument ignoring
					// case, then selects it and scrolls it into view.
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
					// The raw \# argument goes into the text field and is escaped again only when
					// buildSwitches runs.
					String str = fv.getValue().getText(false); 
					numericFormatField.setText(str);
				}
			}
			catch (FieldException fe)
			{
				// On a FieldException the panel keeps whatever was already set, and the index-0
				// fallback below still applies.
				fe.printStackTrace();
			}
		}
		// Guarantees a selection, so a missing or unknown \* code shows the first entry, which
		// produces no switch.
		if (formatList.getSelectedIndex() < 0)
		{
			// nothing selected, fall back to the first format
			formatList.setSelectedIndex(0);
		}
	}

	/**
	 * Builds the numeric switch and then the format switch; numeric text a"b with index 0 selected
	 * gives only  \# "a\"b".
	 */
	public String buildSwitches()
	{
		StringBuffer sb = new StringBuffer();
		if (numericFormatField.getText().length() > 0)
		{
			sb.append(" \\# \"")
			  .append(escapeString(numericFormatField.getText()))
			  .append("\"");
		}
		// Index 0 is the no-format entry, so only a later choice writes \* with that option's
		// code.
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
        // Reacts only to events from the numeric-format list, matching its name ignoring case.
        if (nm.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
        {
            updateFieldFromSelection();
        }
    }
    
	/**
	 * Copies the chosen preset over the current text; a cleared selection, index -1, leaves the
	 * text as it is.
	 */
	private void updateFieldFromSelection()
	{
		if(numericFormatList.getSelectedIndex() >= 0)
		{
			numericFormatField.setText((String)numericFormatList.getSelectedValue()); 
		}
	}
}
