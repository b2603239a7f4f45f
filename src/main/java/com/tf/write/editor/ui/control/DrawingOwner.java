/*
 * Combo box listing nine numbered outline levels plus one last entry; picking one applies it to
 * every paragraph under the selection, or to the caret's paragraph when nothing is selected,
 * inside one begin/end edit. Paragraphs with an outline style get a heading or Normal style, and
 * other paragraphs get an outline-level attribute. A refresh is then queued on the Swing event
 * thread.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.StyleSheet2;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.control.WriteComboBox;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class DrawingOwner extends WriteComboBox implements ActionListener {
    public DrawingOwner() {
        // Resource entry 0 plus the numbers 1 to 9 fill indexes 0 to 8, and entry 1 fills index 9,
        // so the array needs at least two entries.
        String[] strings = StringResources.getStringArray("IDMS_OUTLINING");
        ArrayList list = new ArrayList(10);
        for(int i=1; i<=9; i++) {
            list.add(strings[0]+" "+i);
        }
        list.add(strings[1]);
        setModel(new DefaultComboBoxModel(list.toArray()));
        addActionListener(this);                
    }

    /**
     *  apply the selected outline level to the selected paragraphs
     */
    public void actionPerformed(ActionEvent ae) {
        EditorWindow ehost = getEditorWindow();
        if(ehost == null || ehost.getDocumentPane() == null || ehost.getDocumentPane().getEditor() == null ||
                ehost.getDocumentPane().getEditor().getEditContext() == null) {
            return;
        }

        // means an action is performed by programme (not user)
        if(ComboBoxUtil.isAdjusting(this)) {
            return;
        }

        // get the edit context of the current document
        EditContext editContext = ehost.getDocumentPane().getEditor().getEditContext();
        XMLDocument xmldocument = editContext.getDocument();
        StyleSheet2 stylesheet = xmldocument.getStyleSheet();
        ActionRegistry actionregistry = (ActionRegistry)editContext.getActionRegistry();

        // begin recordable transaction of changes
        Element element = null;
        TextRange[] selectedRange = editContext.getSelectedRanges();
        // The changes below form one edit, which endEdit closes after the refresh is queued.
        xmldocument.beginEdit(editContext.getCaretPosition());
        // Start offset of the last changed paragraph; when a range begins in the paragraph the
        // previous range ended in, that paragraph is not set twice.
        int prevField = -1;
        if(selectedRange!=null && selectedRange.length>0) {
            for(int j = 0; j<selectedRange.length; j++) {
                int currentOffset = selectedRange[j].getStart();
                int nextOffset    = selectedRange[j].getEnd();
                // For range 10 to 45 over paragraphs 0–20 and 20–50: offset 10 finds the first
                // paragraph and the offset jumps to 20, then the second paragraph is changed, the
                // offset jumps to 50 and the loop ends.
                while(currentOffset < nextOffset) {
                    element = xmldocument.getElement(currentOffset, XML.Tag.PARAGRAPH);
                    if(prevField != element.getStartOffset()) {
                        applyOutlineLevel(element, getSelectedIndex(), stylesheet, xmldocument);
                        prevField = element.getStartOffset();
                    }
                    currentOffset = element.getEndOffset();
                }
            }
        } else { // simply change the current line
            element = xmldocument.getElement(editContext.getCaretPosition(), XML.Tag.PARAGRAPH);
            applyOutlineLevel(element, getSelectedIndex(), stylesheet, xmldocument);
        }
        // Runs after this handler returns, so after endEdit below.
        SwingUtilities.invokeLater( new RefreshTask(this, actionregistry, editContext));
        xmldocument.endEdit();
    }

    private void applyOutlineLevel(Element element, int i, StyleSheet stylesheet, XMLDocument xmldocument) {
        if (ElementUtil.isOutlineStyle((Style) element.getAttributes().getAttribute(ElementUtil.STYLE))) {
            Style style = null;
            // Indexes 0 to 8 pick heading 1 to 9, e.g. index 2 gives heading 3; index 9 uses the
            // Normal style.
            if (i >= 0 && i <= 8) {
                style = stylesheet.getHeadingStyle(i+1);
            } else {
                style = stylesheet.getStyle("Normal");
            }
            
            // If the style is missing, the paragraph is left as it is; the assertion only runs
            // with debug logging on.
            if (style != null) {
                AttributeSet2 attributeset = new AttributeMap();
                attributeset.addAttribute(ElementUtil.STYLE, style);
                xmldocument.setParagraphAttributes(element.getStartOffset(), 1, attributeset, false, true);
            } else {
                if (DebugLog.ENABLED) {
                    DebugLog.assertTrue(false);
                }
            }
        } else {
            AttributeSet2 attributeset = new AttributeMap();
            int j = i;
            // The last entry is stored as level -1; indexes 0 to 8 are stored unchanged.
            if (i == 9)
                j = -1;
            attributeset.addAttribute(ElementUtil.OUTLINE_LEVEL, new Integer(j));
            xmldocument.setParagraphAttributes(element.getStartOffset(), 1, attributeset, false);
        }
    }
}
