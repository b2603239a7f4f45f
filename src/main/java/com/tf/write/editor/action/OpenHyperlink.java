/*
 * Opens the hyperlink field at the caret. actionPerformed takes the current field from the
 * window's field status and opens it only if it is a Hyperlink. getActionState disables the action
 * for several cases: a field of type 7 at the selection start, selection types 7, 9 or 10, a
 * locked caret, a read-only model, or a field count other than 1.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.HyperlinkUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Hyperlink;

import java.awt.event.ActionEvent;

public class OpenHyperlink extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        EditorWindow controller = getEditorWindow(e);
        // getActionState requires a field count of exactly 1, so this is normally the only field
        // in the selection.
        ComplexField field = controller.getFormatStatus().getFieldStatus().getCurrentField();

        if (field != null) {
            // getActionState allows the action only when exactly one field is present. Only a
            // hyperlink field is opened.
            if (field instanceof Hyperlink) {
                HyperlinkUtil.openHyperlink(controller, (Hyperlink) field);
            }
        } else {
            // Reaching here with no current field is reported through DebugLog.check(false) when
            // debug logging is on.
            if (DebugLog.enabled) {
                DebugLog.check(false);
            }
        }
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        EditContext target = controller.getDocumentPane().getEditor().getContext();
        XMLDocument document = target.getDocument();
        // The enclosing FIELD element at the selection start, or null outside any field.
        Element selfElement = document.getElement(target.getSelectionStart(), XML.Tag.FIELD);

        boolean selfCase = false;
        if (selfElement != null) {
            Element hyperElement = selfElement;
            // A field of type 7 at the start sets selfCase, which disables the action.
            if (ElementUtil.getFieldType(hyperElement.getAttributes()) == 7) {
                selfCase = true;
            }
        }

        // Selection types 9 and 10 are named SelectionInlineShape and SelectionShape in Macro1's
        // table.
        boolean inlineCase = target.getCaret().getSelectionType() == 9
                || target.getCaret().getSelectionType() == 10;

        boolean disable1 = inlineCase || selfCase;
        // The caret is cast to EditModel to ask for read-only state, so the caret must be an
        // EditModel. With two fields selected, the count is 2 and the state is 0.
        boolean disable = disable1 || target.getCaret().isLocked()
                || target.getCaret().getSelectionType() == 7
                || ((EditModel) target.getCaret()).isReadOnly()
                || (controller.getFormatStatus().getFieldStatus().getFieldCount() != 1);
        return disable ? 0 : 1;
    }
}
