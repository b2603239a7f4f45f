/*
 * Keeps the table-of-contents options set in TableOfContentsDialog: whether page numbers show,
 * whether they are right-aligned, the tab-leader combo index and the number of heading levels.
 * onItemChanged and onSpinChanged store each value and return early when it is unchanged. While
 * autoUpdate is on, a change calls refreshToc. refreshToc empties the preview document, inserts
 * one sample paragraph per level from buildTocXml and resets its viewport. insertTableOfContents
 * uses the same options to write a TOC complex field into the editor inside one compound edit. It
 * can replace an existing table after a prompt, then runs the FieldUpdate action with the chosen
 * leader.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.common.manager.ProductInfo;
import com.tf.write.editor.action.GoToTOC;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Element;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.InsertParagraphAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.Style;
import com.tf.write.model.ViewRenderer;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.TocFormat;
import com.tf.write.model.view5.ElementViewport;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FontNameUtil;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The Table of Content manager.
 */
class TocController {

    /**
     * Supplies the controls, the editor and the application window. The preview document, panel
     * and scroll pane are reached through TableOfContentsDialog's static accessors.
     */
    TableOfContentsDialog dialog;
    
    /**
     * These hold Java defaults (false, 0) until change events arrive. With showLevels 0 the
     * preview section is empty and the field instruction reads \o"1-0".
     */
    boolean showPageNumber;
    boolean rightAlign;
    int tabLeader;
    int showLevels;
    /**
     * While true, every stored change rebuilds the preview at once.
     */
    boolean autoUpdate = false;

    /**
     * TOC manager construction.
     * 
     * @param dialog  the dialog owning this manager
     */
    public TocController(TableOfContentsDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * listener for showing page number, right align, tab leader.
     */
    public void onItemChanged(ItemEvent e) {
        Object target = e.getSource();
        String targetName = dialog.getControlName(target);
        
        // Each branch returns early when the value equals the stored one. A source that matches no
        // branch still falls through to the refresh.
        if (targetName.equals("IDC_TOC_CHK_SHOW_PAGE")) {
            boolean value = dialog.isChecked("IDC_TOC_CHK_SHOW_PAGE");
            if (value == showPageNumber) return;   // unchanged
            
            showPageNumber = value;
            // The right-align box and the tab-leader combo and label are enabled or disabled
            // together with page numbers.
            dialog.setControlEnabled("IDC_TOC_CHK_RIGHT_ALIGN_PAGE", value);
            dialog.setControlEnabled("IDC_TOC_CMB_TAB_LEADER", value);
            ((JComponent)dialog.getControl("IDC_TOC_LBL_TAB_LEADER")).setEnabled(value);
        } else if (targetName.equals("IDC_TOC_CHK_RIGHT_ALIGN_PAGE")) {
            boolean value = dialog.isChecked("IDC_TOC_CHK_RIGHT_ALIGN_PAGE");
            if (value == rightAlign) return;   // unchanged
            
            rightAlign = value;
            // Right alignment governs only the tab-leader combo and label.
            dialog.setControlEnabled("IDC_TOC_CMB_TAB_LEADER", value);
            ((JComponent)dialog.getControl("IDC_TOC_LBL_TAB_LEADER")).setEnabled(value);
        } else if (targetName.equals("IDC_TOC_CMB_TAB_LEADER")) {
            // The raw combo index is stored. tabLeaderName and tabLeaderCode convert it when
            // needed.
            int value = ((JComboBox)dialog.getControl("IDC_TOC_CMB_TAB_LEADER")).getSelectedIndex();
            if (value == tabLeader) return;   // unchanged
            
            tabLeader = value;
        }
        
        if (autoUpdate) {
            refreshToc();
        }
    }
    
    /**
     * listener for the number of levels shown.
     */
    public void onSpinChanged(ModelEvent e) {
        Object target = e.getSource();
        String targetName = dialog.getControlName(target);
        
        if (targetName.equals("IDC_TOC_SPN_SHOW_LEVELS")) {
            // The spin value is truncated to int, so 2.7 becomes 2.
            int value = (int)((TFSpinControl)dialog.getControl("IDC_TOC_SPN_SHOW_LEVELS")).getValue();
            // Anything outside 1 to 9, such as 0 or 12, resets both the control and the value to
            // 3.
            if (value < 1 || value > 9) {   // out of range
                ((TFSpinControl)dialog.getControl("IDC_TOC_SPN_SHOW_LEVELS")).setValue(3.0);
                value = 3;
            }
            if (value == showLevels) return;   // unchanged
            
            showLevels = value;
        }
        
        if (autoUpdate) {
            refreshToc();
        }
    }
    
    /**
     * Insert a table of contents.
     */
    public void insertTableOfContents() {
        // save the current fragment start
        int startFragment = dialog.getEditor().getSelectionStart();

        {
            // Both normal exits, the cancel return and the end of the method, end this compound
            // edit, so the whole insertion is a single edit.
            dialog.getEditor().getDocument().startCompoundEdit(startFragment);

            GoToTOC tocAction = new GoToTOC();
            // The prompt appears only when GoToTOC reports a table was found. Otherwise the field
            // goes straight in at the saved position.
            tocAction.goToToc(dialog.getAppWindow());

            if ( tocAction.getTocFound() ){
                dialog.setVisible(false);

                boolean found = false;

                // The field at the saved selection start counts as found only if the field built
                // from it is named TOC, ignoring case. Either exception leaves found false.
                FieldRange fieldRange = ComplexField.getFieldRange(startFragment, dialog.getEditor());
                if (fieldRange != null) {
                    try {
                        FieldContext fieldContext = new FieldContext(fieldRange, dialog.getEditor());
                        Field.reset();
                        if ("TOC".equalsIgnoreCase(Field.createField(fieldContext, dialog.getAppWindow(), null).getName())) {
                            found = true;
                        }
                    } catch (ModelException e) {
                        e.printStackTrace();
                    } catch (FieldException e) {
                        e.printStackTrace();
                    }
                }

                // found picks an OK/Cancel prompt, otherwise Yes/No/Cancel. OK_OPTION and
                // YES_OPTION are both 0, so OK takes the replace branch.
                int answer = 0;
                String title = ProductInfo.resolve("@@TFWRITE@@");
                if (found) {
                    answer = JOptionPane.showConfirmDialog((Component)dialog.getAppWindow(),
                            StringResources.getString("IDMS_REPLACE_TOC"), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                } else {
                    answer = JOptionPane.showConfirmDialog((Component)dialog.getAppWindow(),
                            StringResources.getString("IDMS_REPLACE_TOC"), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                }

                // Replace all
                if (answer == JOptionPane.YES_OPTION || answer == JOptionPane.YES_OPTION) {
                    try {
                        // Deletes the editor's current selection, from start to end, as it stands
                        // after goToToc. The new field then goes where that text was.
                        dialog.getEditor().getDocument().remove(dialog.getEditor().getSelectionStart(), dialog.getEditor().getSelectionEnd()-dialog.getEditor().getSelectionStart());
                    } catch (ModelException e) {
                        e.printStackTrace();
                    }

                    // update startFragment
                    startFragment = dialog.getEditor().getSelectionStart();
                } else if (answer == JOptionPane.NO_OPTION) {
                    // No keeps the existing table and inserts the new one back at the original
                    // selection start.
                    dialog.getEditor().setCaretPosition(startFragment);
                } else {
                    dialog.getEditor().setCaretPosition(startFragment);
                    // Cancel or closing the prompt leaves without inserting; the compound edit
                    // started above is closed on this path.
                    dialog.getEditor().getDocument().endCompoundEdit();
                    return;
                }
            }
        }

        // create field code
        StringBuffer buffer = new StringBuffer();
        // Builds one paragraph holding a complex field: a begin fldChar, the instruction text,
        // then an end fldChar. With 3 levels, page numbers shown, right alignment on and outline
        // unchecked, the instruction reads TOC \o"1-3" \z, with spaces around it.
        buffer.append("<?StartFragment?><w:p>");
        buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");

        buffer.append("<w:instrText> ");
        buffer.append("TOC");
        buffer.append(" \\o\"1-" + showLevels + "\"");
        // Page numbers off appends \n. Right alignment off appends \p with a quoted space.
        if (!showPageNumber) {
            buffer.append(" \\n");
        }
        if (!rightAlign) {
            buffer.append(" \\p \" \"");
        }
        
        if (dialog.isChecked("IDC_TOC_CHK_INCLUDE_OUTLINE") == true) {
            buffer.append(" \\u");
        }
        
        buffer.append(" \\z");
        buffer.append(" </w:instrText>");
        buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
        buffer.append("</w:p><?EndFragment?>");
        
        // insert the field
        InsertFragmentAction action = new InsertFragmentAction();
        try {
            // Every Java platform must support UTF-8, so the empty catch is not reached.
            byte[] bytes = buffer.toString().getBytes("UTF-8");
            action.setData(bytes);
        } catch (UnsupportedEncodingException e) {}
        ActionEvent e = new ActionEvent(dialog.getEditor(), 
                ActionEvent.ACTION_PERFORMED, "InsertRun");

        // Marks the inserted field as new, based on the field at the current selection start.
        FieldInfo info = new FieldInfo();
        info.setField(ComplexField.getField(dialog.getEditor().getSelectionStart(), dialog.getEditor()));
        info.setNewField(true);
        action.setFieldInfo(info);
        
        action.actionPerformed(e);
        
        // update
        TocFormat.tabLeader = tabLeaderCode(tabLeader);
        
        // After a replace, startFragment is the selection start left by the removal. Otherwise it
        // is the original start.
        dialog.getEditor().setCaretPosition(startFragment);
        
        // The FieldUpdate action comes from the editor's action table and runs with this window as
        // owner and false as its second argument.
        Action a = ((ActionRegistry)(Object)dialog.getEditor().getActionTable()).getAction("FieldUpdate");
        ActionEvent ae = new ActionEvent(dialog.getEditor(), 
                ActionEvent.ACTION_PERFORMED, "FieldUpdate");
        FieldUpdateAction update = (FieldUpdateAction)a;
        update.setOwner(dialog.getAppWindow());
        update.perform(ae, false);

        TocFormat.tabLeader = 1;
        dialog.getEditor().getDocument().endCompoundEdit();
     }

    /**
     * apply the set of toc.
     */
    private void refreshToc() {
        // delete current toc
        try {
            // Empties the whole preview document first. A null result from buildTocXml therefore
            // leaves the preview blank.
            TableOfContentsDialog.getDocument (dialog).getDocument().remove(0, TableOfContentsDialog.getDocument (dialog).getDocument().getLength());
        } catch (ModelException e) {
            e.printStackTrace();
        }
        
        String xml = buildTocXml();
        if (xml == null) return;
        
        // insert
        InsertParagraphAction action = new InsertParagraphAction();
        action.setOffset(0);
        try {
            // Inserts at offset 0 of the now-empty preview document.
            action.setData(TableOfContentsDialog.getDocument (dialog), xml.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        action.actionPerformed(new ActionEvent(TableOfContentsDialog.getDocument (dialog),
                ActionEvent.ACTION_PERFORMED, "ParaInsertAction"));
        
        // re-configure
        Element namedEntity = TableOfContentsDialog.getDocument (dialog).getDocument().getRootElement();
        // The viewport is as wide as the preview panel and 30 pixels shorter. For example, a
        // 400×300 panel gives 400×270.
        ElementViewport viewport = new ElementViewport(namedEntity, TableOfContentsDialog.getPreviewPanel (dialog).getWidth(), TableOfContentsDialog.getPreviewPanel (dialog).getHeight()-30);
        
        ((ViewRenderer)(Object)TableOfContentsDialog.getDocument (dialog).getRenderer()).setViewport(viewport);
        
        // Revalidate then repaint, so the scroll pane lays out the new content before it is drawn.
        TableOfContentsDialog.getPreviewScroll (dialog).revalidate();
        TableOfContentsDialog.getPreviewScroll (dialog).repaint();
    }

    /**
     * build XML for TOC
     */
    private String buildTocXml() {
        // Without a style sheet there are no toc or heading styles to use, so the stack is dumped
        // and null returned.
        StyleSheet docStyleSheet = TableOfContentsDialog.getDocument (dialog).getDocument().getStyleSheet();
        
        if (docStyleSheet == null) {
            Thread.dumpStack();
            return null;   // something is wrong
        }
        
        StringBuffer buffer = new StringBuffer("<wx:sect><?StartFragment?>");
        
        // Level i (0-based) uses paragraph style "toc i+1", and its text is the display name of
        // "heading i+1". Both styles are looked up in the preview document.
        for (int i = 0; i < showLevels; i++) {
            Style tocStyle = docStyleSheet.getStyle("toc " + String.valueOf(i + 1));
            Style headingStyle = docStyleSheet.getStyle("heading " + String.valueOf(i + 1));

            // paragraph start
            buffer.append("<w:p>");
            buffer.append("<w:pPr>");
            buffer.append("<w:pStyle w:val=\"" + tocStyle.getStyleId() + "\" />");
            // A right tab stop sits at the preview panel width converted to twips, with the leader
            // name for the chosen combo index.
            buffer.append("<w:tabs><w:tab w:val=\"right\" w:leader=\"" +
                    tabLeaderName(tabLeader) + "\" " + 
                    "w:pos=\"" + com.tf.write.util.UnitConverter.toTwips(TableOfContentsDialog.getPreviewPanel (dialog).getWidth()) + "\" />" +
                    "</w:tabs>");
            buffer.append("</w:pPr>");

            // heading text
            String textValue = FontNameUtil.escape(ElementUtil.getDisplayName(headingStyle));
            // The display name is escaped before it goes into the XML, and a space follows it.
            buffer.append("<w:r><w:t>" + textValue + " " + "</w:t></w:r>");

            // page number
            if (showPageNumber && rightAlign) {
                // The tab run appears only when page numbers are both shown and right-aligned.
                // Otherwise the number follows the text directly.
                buffer.append("<w:r><w:tab /></w:r>");
            }
            if (showPageNumber) {
                // Sample page numbers are 2i+1, so levels 1, 2 and 3 show 1, 3 and 5.
                buffer.append("<w:r><w:t>" + " " + String.valueOf((i * 2) + 1) + "</w:t></w:r>");
            }
            
            // paragraph end
            buffer.append("</w:p>");
        }

        buffer.append("<?EndFragment?></wx:sect>");
        return buffer.toString();
    }
    
    /**
     * set up an option whether the table of contents is updated automatically.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        // Turning the option on rebuilds the preview at once. Turning it off leaves the current
        // preview as it is.
        this.autoUpdate = autoUpdate;
        
        if (this.autoUpdate) {
            refreshToc();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Example output: show page number : true, right align : true, leader : 2, show level : 3.
        StringBuffer buffer = new StringBuffer();
        buffer.append("show page number : ");
        buffer.append(showPageNumber);
        buffer.append(", right align : ");
        buffer.append(rightAlign);
        buffer.append(", leader : ");
        buffer.append(tabLeader);
        buffer.append(", show level : ");
        buffer.append(showLevels);

        return buffer.toString();
    }
    
    ////////////////////////////////////////////////////////////////
    //// functions that convert the Tab Leader
    ////////////////////////////////////////////////////////////////
    
    private String tabLeaderName(int tabLeader) {
        // Combo indices 1 to 3 map to the leaderNames entries of the same number, 4 maps to entry
        // 6, and any other value maps to entry 0.
        switch (tabLeader) {
        case 1 : return RulerTabStop.leaderNames[1];
        case 2 : return RulerTabStop.leaderNames[2];
        case 3 : return RulerTabStop.leaderNames[3];
        case 4 : return RulerTabStop.leaderNames[6];
        default : return RulerTabStop.leaderNames[0];
        }
    }
    
    /**
     * Uses the same numeric mapping as tabLeaderName, so the preview and the inserted field get
     * the same leader.
     */
    private int tabLeaderCode(int tabLeader) {
        switch (tabLeader) {
        case 1 : return 1;
        case 2 : return 2;
        case 3 : return 3;
        case 4 : return 6;
        default : return 0;
        }
    }

    /**
     * Rebuilds the preview of the given controller.
     */
    static void refreshPreview(TocController controller) {
        // Rebuilds the preview whether or not autoUpdate is on, and gives package code access to
        // the private refreshToc.
        controller.refreshToc();
    }

    /** Same as {@link #refreshPreview(TocController)}. */
    static void updatePreview(TocController controller) {
        refreshPreview(controller);
    }
}
