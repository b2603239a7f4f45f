/*
 * Dialog that inserts a numbered caption into the document. When it opens it looks for a picture
 * or a table at the caret, preselects a label for it and records it in captionElement. The header
 * field previews the label with its next sequence number and is rebuilt whenever the label, its
 * options or its numbering change. On OK it inserts an empty caption paragraph above or below the
 * object or selection, or restyles the caret's paragraph. It then inserts the label text, a SEQ
 * field and the caption text, and updates fields and the label's sequence, all inside one
 * beginEdit/endEdit pair. Label settings come from LabelRegistry as CaptionSettings items in the
 * label combo.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.write.AppSettings.LabelRegistry;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.InsertParagraphAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldEvaluator;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FontNameUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.CaptionSettings;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class CaptionDialog extends BaseDialog implements FocusListener
{
    private JTextField headerField = null;
    private JTextField captionField = null;
    private JComboBox labelCombo = null;
    private JComboBox positionCombo = null;
    private TFCheckBox excludeLabelCheck = null;
    private JButton newLabelButton = null;
    private JButton deleteLabelButton = null;
    private JButton numberingButton = null;
    private JButton autoCaptionButton = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

    /**
     * Holds the picture or table found at the caret by updateLabelSelection. applyCaption uses it
     * to choose where the caption paragraph goes.
     */
    private Element captionElement = null;

    public CaptionDialog(EditorWindow window)
    {
        super(window, true, "com/tf/write/editor/ui/dlg/template/DlgCaption.ui",
              StringResources.getBundle());

        // Controls are fetched by id after the base constructor has loaded the template.
        initControls();
    }

    public static void open(EditorWindow window)
    {
        CaptionDialog dlg = new CaptionDialog(window);
        dlg.showDialog();
    }

    private void showDialog()
    {
        // The label preselection is repeated here, right before the dialog is shown.
        updateLabelSelection();
        setVisible(true);
    }

    /**
     * The casts require the template to hold controls of these types under these ids.
     */
    private void initControls()
    {
        headerField = (JTextField)getControl("IDC_TXT_HEADER");
        captionField = (JTextField)getControl("IDC_TXT_CAPTION");
        labelCombo = (JComboBox)getControl("IDC_CMB_LABEL");
        positionCombo = (JComboBox)getControl("IDC_CMB_POSITION");

        excludeLabelCheck = (TFCheckBox)getControl("IDC_CHK_EXCLUDE_LABEL");
        newLabelButton = (JButton)getControl("IDC_BTN_NEW_LABEL");
        deleteLabelButton = (JButton)getControl("IDC_BTN_DELETE_LABEL");
        numberingButton = (JButton)getControl("IDC_BTN_NUMBERING");
        autoCaptionButton = (JButton)getControl("IDC_BTN_AUTOCAPTION");
        okButton = (JButton)getControl("IDC_BTN_OK");
        cancelButton = (JButton)getControl("IDC_BTN_CANCEL");

        // Apply design
        JComponent comp = (JComponent)getControl("IDC_PAN1");
        comp.setBorder(DialogStyles.COMPONENT_BORDER);

        headerField.setBorder(DialogStyles.TEXT_BORDER);
        captionField.setBorder(DialogStyles.TEXT_BORDER);
        labelCombo.setBorder(DialogStyles.COMPONENT_BORDER);
        positionCombo.setBorder(DialogStyles.COMPONENT_BORDER);

        // The header is read-only. focusGained passes focus on to the caption text field.
        headerField.setEditable(false);
        headerField.addFocusListener(this);
        headerField.setFont(headerField.getFont().deriveFont(Font.BOLD));

        // This routes check box clicks through actionPerformed to toggleExcludeLabel.
        excludeLabelCheck.addActionListener(this);

        comp = (JComponent)getControl("IDC_SEP1");
        comp.setBackground(DialogStyles.SEPARATOR_COLOR);

        comp = (JComponent)getControl("IDC_SEP2");
        comp.setBackground(DialogStyles.SEPARATOR_COLOR);

        comp = (JComponent)getControl("IDC_LBL_OPTION");
        comp.setForeground(Color.BLUE);

        JButton defaultButton = (JButton)getControl("IDC_BTN_OK");
        this.getRootPane().setDefaultButton(defaultButton);

        // The labels must be loaded first, because updateLabelSelection and updateOptions read the
        // label combo's selected item, and updateOptions casts it to CaptionSettings and
        // dereferences it.
        loadLabels();
        loadPositions();
        hideAutoCaptionButton();
        updateLabelSelection();
        updateOptions();
    }

    private void updateLabelSelection()
    {
        // Preselect the label of the object at the caret
        final XMLDocument doc = getTextPane().getContentDocument();
        // Both lookups use the selection start. The picture is checked first, so when the caret
        // lies in a picture inside a table, the picture's label wins.
        Element caption = doc.findElement(getTextPane().selectionStart(), XML.Tag.TABLE);
        Element caption2 = doc.findElement(getTextPane().selectionStart(), XML.Tag.PICTURE);
        boolean hasCaption = false;

        if (caption2 != null)
        {
            labelCombo.setSelectedItem(LabelRegistry.getSetting(LabelRegistry.getLabelName(1)));

            captionElement = caption2;
            hasCaption = true;
        }
        else if (caption != null)
        {
            // For a table the selection is stretched over the whole table, from its start to its
            // end offset.
            getTextPane().setCaret(caption.getStart());
            getTextPane().moveCaret(caption.getEnd());
            labelCombo.setSelectedItem(LabelRegistry.getSetting(LabelRegistry.getLabelName(2)));
            captionElement = caption;
            hasCaption = true;
        }

        // With no picture, no table and an empty selection, the position choice is disabled.
        // applyCaption then restyles the caret's paragraph instead of inserting a new one.
        positionCombo.setEnabled(hasCaption || (getTextPane().selectionStart() != getTextPane().selectionEnd()));
    }

    private void loadLabels()
    {
        // Rebuilding the model from the registry makes the combo select the first label.
        labelCombo.setModel(new DefaultComboBoxModel(LabelRegistry.getLabels()));
    }

    private void loadPositions()
    {
        positionCombo.setModel(new DefaultComboBoxModel(StringResources.getArray("IDMS_CT_CMB_POSITION")));
    }

    private void hideAutoCaptionButton()
    {
        autoCaptionButton.setVisible(false);
    }

    /**
     * Dispatches on the id of the source control. Ids not listed here are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        String id = getControlName(e.getSource());

        if (id.equals("IDC_BTN_OK"))
        {
            applyCaption();
        }
        else if (id.equals("IDC_BTN_CANCEL"))
        {
            onCancel();
        }
        else if (id.equals("IDC_CHK_EXCLUDE_LABEL"))
        {
            toggleExcludeLabel();
        }
        else if (id.equals("IDC_BTN_NEW_LABEL"))
        {
            addLabel();
        }
        else if (id.equals("IDC_BTN_DELETE_LABEL"))
        {
            deleteLabel();
        }
        else if (id.equals("IDC_BTN_NUMBERING"))
        {
            openNumbering();
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        String id = getControlName(e.getSource());

        // Only SELECTED events are handled, so one label change refreshes the options once and not
        // again for the DESELECTED event.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            if (id.equals("IDC_CMB_LABEL"))
            {
                updateOptions();
            }
        }
    }

    public void focusGained(FocusEvent e)
    {
        String id = getControlName(e.getSource());

        if (id.equals("IDC_TXT_HEADER"))
        {
            focusCaptionField();
        }
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * deleteLabel passes true, because the label is already gone from the registry and Cancel no
     * longer undoes anything.
     */
    public void setCloseLabel(boolean b)
    {
        if (b)
            cancelButton.setText(StringResources.getString("IDMS_CLOSE"));
        else
            cancelButton.setText(StringResources.getString("IDMS_CANCEL"));
    }
    
    private void focusCaptionField()
    {
        captionField.grabFocus();
    }

    private void openNumbering()
    {
        CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();
        CaptionNumberingDialog.show(this, setting);
        // The header is refreshed after the numbering dialog returns, so a changed setting shows
        // up in the preview.
        updateHeaderText();
    }

    private void deleteLabel()
    {
        CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();

        // Built-in labels are never removed. For them only the header is refreshed.
        if (!setting.builtIn)
        {
            LabelRegistry.removeLabel(setting.name);
            // After removal the combo model is rebuilt from the registry, which selects its first
            // label. updateOptions then syncs the check box and the delete button to that label.
            labelCombo.setModel(new DefaultComboBoxModel(LabelRegistry.getLabels()));
            updateOptions();

            setCloseLabel(true);
        }
        updateHeaderText();
    }

    private void addLabel()
    {
        // A null result skips everything but the header refresh.
        String label = NewCaptionLabelDialog.promptLabel(this);

        if (label != null)
        {
            boolean exists = LabelRegistry.contains(label);

            // A name already in the registry is selected instead of being added a second time.
            if (exists)
            {
                labelCombo.setSelectedItem(LabelRegistry.getSetting(label));
            }
            else
            {
                CaptionSettings setting = new CaptionSettings(label);
                LabelRegistry.addSetting(setting);

                labelCombo.setModel(new DefaultComboBoxModel(LabelRegistry.getLabels()));
                labelCombo.setSelectedItem(setting);
            }

            updateOptions();
        }
        updateHeaderText();
    }

    private void toggleExcludeLabel()
    {
        CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();
        // The flag is stored on the selected label's settings object, so it travels with that
        // label rather than with the dialog.
        setting.excludeLabel = excludeLabelCheck.isSelected();

        updateHeaderText();
    }

    private void updateOptions()
    {
        CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();
        setControlSelected("IDC_CHK_EXCLUDE_LABEL", setting.excludeLabel);
        // The delete button is enabled only for labels that are not built in.
        setComponentEnabled(deleteLabelButton, !setting.builtIn);

        updateHeaderText();
    }

    private void applyCaption()
    {
        // By default the caption is placed around the current selection. For a table, the range
        // becomes the table's own start and end offsets.
        int insertedPos = getTextPane().selectionStart();
        int pos = getTextPane().selectionEnd();

        if (captionElement != null && captionElement.getTagName().equals(XML.Tag.TABLE.toString()))
        {
            insertedPos = captionElement.getStart();
            pos = captionElement.getEnd();
        }

        XMLDocument doc = getTextPane().getContentDocument();
        // The finally block pairs this beginEdit with endEdit, even when an exception leaves the
        // method.
        doc.beginEdit(insertedPos);

        try
        {
            boolean append = false;
            Style captionStyle = ((StyleSheet)doc.getStyles()).findStyle("caption");
            // If a style named caption exists, its escaped id becomes a pStyle element. Otherwise
            // the empty paragraph carries no style.
            String styleXml = captionStyle != null
                    ? "<w:pStyle w:val=\"" + FontNameUtil.escape(captionStyle.getStyleId()) + "\" />"
                    : "";

            if (positionCombo.isEnabled())
            {
                String captionXml = "";

                if (captionElement != null)
                {
                    // Index 0 of the position combo means above, and any other index means below.
                    if (positionCombo.getSelectedIndex() == 0)
                    { // above
                        // The above variant adds keepNext to the empty paragraph's properties. The
                        // below variant does not.
                        captionXml = "<?StartFragment?><w:p><w:pPr>"
                                + "<w:keepNext />" + styleXml
                                + "</w:pPr></w:p><?EndFragment?>";
                        // append is true only for a table captioned above. It makes the insert
                        // action place the paragraph through a child index rather than the
                        // position alone.
                        append = captionElement.getTagName().equals(XML.Tag.TABLE.getXmlName());
                        // A picture's caption goes before the paragraph holding it.
                        if (!append) insertedPos = doc.findElement(insertedPos, XML.Tag.PARAGRAPH).getStart();
                    }
                    else
                    { // below
                        // Below: the caption paragraph starts at the table's end offset, or where
                        // the paragraph holding the picture ends.
                        insertedPos = captionElement.getTagName().equals(XML.Tag.TABLE.toString()) ? pos
                                : doc.findElement(pos, XML.Tag.PARAGRAPH).getEnd();
                        captionXml = "<?StartFragment?><w:p><w:pPr>"
                                + styleXml + "</w:pPr></w:p><?EndFragment?>";

                    }
                }
                else
                {
                    if (positionCombo.getSelectedIndex() == 0)
                    { // above
                        try
                        {
                            // Inserting a line break at the selection start splits the paragraph.
                            // Incrementing insertedPos puts the caption after the break. For a
                            // selection starting at 100, the break goes in at 100 and the caption
                            // paragraph at 101.
                            doc.insertText(insertedPos, "\n", null);
                        }
                        catch (ModelException ex)
                        {
                            // A failed insert is only printed, and the caption is still inserted.
                            ex.printStackTrace();
                        }

                        captionXml = "<?StartFragment?><w:p><w:pPr>"
                                + "<w:keepNext />" + styleXml
                                + "</w:pPr></w:p><?EndFragment?>";

                        insertedPos++;
                    }
                    else
                    { // below
                        try
                        {
                            doc.insertText(pos, "\n", null);
                        }
                        catch (ModelException ex)
                        {

                            ex.printStackTrace();
                        }
                        // This mirrors the above case: the break goes in at the selection end, and
                        // the caption follows one offset after it.
                        insertedPos = pos + 1;
                        captionXml = "<?StartFragment?><w:p><w:pPr>"
                                + styleXml + "</w:pPr></w:p><?EndFragment?>";

                    }
                }

                if (captionXml.length() > 0)
                {
                    InsertParagraphAction action = new InsertParagraphAction();
                    action.setPosition(insertedPos);

                    try
                    {
                        action.setContent(captionXml.getBytes("UTF-8"));
                        if (append)
                        {
                            // A table at offset 0 has no content before it. The caption is
                            // therefore inserted into the parent as the child right after the
                            // table's index.
                            if (insertedPos == 0)
                            {
                                int index = action.getChildIndex(doc, captionElement.getStart(),
                                            XML.Tag.TABLE);
                                action.setChildIndex(index + 1);
                                action.setInsertIntoChild(true);
                            }
                            else {
                                // count the elements that end at the caret
                                int index = -1;
                                // The index counts the chain of elements, from the leaf just
                                // before the selection start upward, whose end equals the
                                // selection start. It starts at -1, so a leaf alone gives 0, and a
                                // leaf plus its parent gives 1.
                                Element element = doc.findLeafElement(getTextPane().selectionStart() - 1);

                                while (element != null && element.getEnd() == getTextPane().selectionStart())
                                {
                                    element = element.getParent();
                                    index++;
                                }

                                action.setChildIndex(index);
                                action.setInsertIntoChild(true);
                            }
                        }
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        ex.printStackTrace();
                    }

                    // The action is still performed if setting the content failed.
                    action.actionPerformed(new ActionEvent(getTextPane(),
                                           ActionEvent.ACTION_PERFORMED, "\n"));
                }
            }
            else
            {
                // This branch runs when the position combo is disabled. The caption goes into the
                // paragraph at the caret, which only gets the caption style.
                Element r = doc.findElement(getTextPane().selectionStart(), XML.Tag.PARAGRAPH);

                if (r != null)
                {
                    // Apply the caption style to the paragraph.
                    if (captionStyle != null)
                    {
                        AttributeMap attr = new AttributeMap();
                        attr.putAttribute(ElementUtil.PARAGRAPH_STYLE, captionStyle);

                        // The style is applied over a length of 1 from the paragraph start, which
                        // targets just that paragraph.
                        doc.applyParagraphAttributes(r.getStart(), 1, attr, false);
                    }
                    else
                    {
                        // Caption Style not found.

                        if (DebugLog.enabled)
                        {
                            DebugLog.check(false, true);
                        }
                    }
                }

            }

            CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();
            // The fragment is the label text with a trailing space unless excluded, a SEQ field,
            // and then the caption text with a trailing space. For label L and format F the field
            // instruction reads "SEQ L \* F".
            StringBuffer buf = new StringBuffer();
            buf.append("<w:p><?StartFragment?>");

            if (!setting.excludeLabel)
            {
                // The label name and the caption text are escaped. numberFormat is appended as it
                // is.
                buf.append("<w:r><w:t>" + escapeText(setting.name) + " " + "</w:t></w:r>");
            }

            buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>");
            buf.append("<w:r><w:instrText>SEQ " + escapeText(setting.name) + " \\* "
                       + setting.numberFormat + "</w:instrText></w:r>");
            buf.append("<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");

            if (captionField.getText().length() > 0)
            {
                buf.append("<w:r><w:t>" + escapeText(captionField.getText()) + " "
                           + "</w:t></w:r>");
            }

            buf.append("<?EndFragment?></w:p>");
            InsertFragmentAction action = new InsertFragmentAction();
            action.setPosition(insertedPos);

            try
            {
                action.setContent(buf.toString().getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException ignored)
            {
            }

            ActionEvent event = new ActionEvent(getTextPane(),
                                                ActionEvent.ACTION_PERFORMED, "InsertRun");

            FieldInfo info = new FieldInfo();
            // The new field is nested under any complex field that encloses the selection start,
            // and it is marked dirty.
            info.setParentField(
                ComplexField.findEnclosing(getTextPane().selectionStart(), getTextPane()));
            info.setDirty(true);
            action.setFieldInfo(info);
            action.actionPerformed(event);

            Element r = doc.findElement(insertedPos, XML.Tag.PARAGRAPH);
            // The new caption paragraph is selected before FieldUpdate runs, from insertedPos to
            // the end of that paragraph.
            getTextPane().setCaret(insertedPos);
            getTextPane().moveCaret(r.getEnd());

            // The detour through Object lets the compiler accept a cast between types it cannot
            // relate.
            ActionRegistry actionRegistry = (ActionRegistry)(Object)getTextPane().getActionTable();
            Action a = actionRegistry.getAction("FieldUpdate");

            event = new ActionEvent(getTextPane(), ActionEvent.ACTION_PERFORMED,
                                    "FieldUpdate");
            FieldUpdateAction fieldUpdateAction = (FieldUpdateAction)a;
            fieldUpdateAction.setEditorWindow(getEditorWindow());
            fieldUpdateAction.perform(event, false);

            try
            {
                // This renumbers the label's sequence. A FieldException is printed and does not
                // stop the dialog from closing.
                FieldEvaluator.updateSequence(setting.name, getEditorWindow());
            }
            catch (FieldException ex)
            {
                ex.printStackTrace();
            }

            // r's end is read before the field updates, and the caret goes one offset before it,
            // behind the caption text.
            getTextPane().setCaret(r.getEnd() - 1);
        }
        finally
        {
            doc.endEdit();
        }
        // The dialog closes only when no exception escaped the edit.
        closeDialog();
    }

    // Escapes characters that have a meaning in XML markup.
    private static String escapeText(String text)
    {
        // Quotes are not escaped. Every call site puts the result in element text, not in an
        // attribute value.
        StringBuffer buf = new StringBuffer(text.length());

        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            switch (ch)
            {
            case '&':
                buf.append("&amp;");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            default:
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    private void onCancel()
    {
        closeDialog();
    }

    private void updateHeaderText()
    {
        CaptionSettings setting = (CaptionSettings)labelCombo.getSelectedItem();
        StringBuffer buf = new StringBuffer();

        if (!setting.excludeLabel)
        {
            String name = setting.name;

            if (name.length() > 20)
            {
                // Names longer than 20 characters keep only their last 20. A 25-character name
                // keeps characters 5 to 24.
                name = name.substring(name.length() - 20);
            }
            buf.append(" " + name);
        }

        try
        {
            // The number is the label's sequence number at the selection start, formatted with the
            // label's numberFormat. For label L and number 3 the header reads " L 3", or " 3" when
            // the label is excluded.
            int number = FieldEvaluator.getSequenceNumber(
                             setting.name, getTextPane().selectionStart(), null, getEditorWindow(), false);

            buf.append(' ' + FieldFormats.format(setting.numberFormat, String.valueOf(number)));
        }
        catch (FieldException ex)
        {
            // On failure the number is left out, and the label part is still shown.
            ex.printStackTrace();
        }

        headerField.setText(buf.toString());
        // pack resizes the dialog to fit the new header text.
        pack();
    }
}
