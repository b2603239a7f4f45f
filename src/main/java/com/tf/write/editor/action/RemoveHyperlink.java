/*
 * Removes the single hyperlink field at the caret and keeps its text. It resets the field's
 * character style to "Default Paragraph Font" and runs the registered "FieldUnlink" action with
 * the caret on the field character. It then restores the original caret-to-mark selection. All of
 * this sits between beginEdit and an endEdit in a finally block. getEnableState needs exactly one
 * hyperlink, no shape selection, an editable and unprotected model, and the listed kind and
 * field-type exclusions.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.DocumentPosition;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.Style;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;

import java.awt.event.ActionEvent;

public class RemoveHyperlink extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            EditorWindow window = getEditorWindow(e);
            EditContext view = window.getEditorPane().getDocumentSession().getEditContext();
            XMLDocument document = view.getModelDocument();
            try {
                ComplexField field =
                    window.getSelectionInfo().getHyperlinkInfo().getHyperlinkField();

                // The edit is opened before any change, and the finally block closes it even after
                // a ModelException or when no field is found.
                document.beginEdit(view.getCaretOffset());

                if (field != null) {
                    // Caret and mark are captured as document positions before the caret moves,
                    // then read back as offsets to rebuild the selection.
                    DocumentPosition start = view.getModelDocument().getPosition(view.getCaretOffset());
                    DocumentPosition end = view.getModelDocument().getPosition(view.getMarkPosition());

                    // The caret is placed on the field's own character before FieldUnlink runs.
                    view.setCaretOffset(field.getFieldCharPos());

                    AttributeMap a = new AttributeMap();
                    Style apply = document.getStyleSheet().getStyle(
                        "Default Paragraph Font");
                    a.addAttribute(ElementUtil.RUN_STYLE, apply);
                    // The length runs from the field character to the field's end: a field
                    // character at 40 with end 65 restyles 25 characters.
                    document.applyCharacterAttributes(field.getFieldCharPos(),
                        field.getEndPosition() - field.getFieldCharPos(), a, false);

                    ((ActionRegistry) view.getActionContext()).getAction("FieldUnlink").actionPerformed(
                        new ActionEvent(view, ActionEvent.ACTION_FIRST, "FieldUnlink"));
                    view.setSelection(start.getOffset(), end.getOffset());
                } else {
                    // With no hyperlink field, debug builds raise an assertion failure and nothing
                    // in the document changes.
                    if (DebugLog.DEBUG) {
                        DebugLog.check(false);
                    }
                }
            } catch (ModelException me) {
                me.printStackTrace();
            } finally {
                document.endEdit();
            }
        }
    }

    public int getEnableState(EditorWindow w) {
        if (!isEnabledState(super.getEnableState(w))) {
            return 0;
        }
        EditContext view = w.getEditorPane().getDocumentSession().getEditContext();
        XMLDocument doc = view.getModelDocument();
        Element currentHyperlink =
            doc.getElement(view.getCaretOffset(), XML.Tag.HYPERLINK);
        // hyperlink elements of field type 7 cannot be removed here
        boolean excludedHyperlink = currentHyperlink != null
            && ElementUtil.getFieldType(currentHyperlink.getAttributes()) == 7;
        // Object and locked selection kinds both count as a shape selection, which disables the
        // action.
        boolean shapeSelection = view.getEditModel().getSelectionKind() == EditContext.EDIT_OBJECT
            || view.getEditModel().getSelectionKind() == EditContext.EDIT_LOCKED;

        // Exactly one hyperlink is required: zero, or several across the selection, gives 0.
        // Selection kind 7 and read-only or protected models also give 0.
        if (!shapeSelection && !excludedHyperlink && !view.getEditModel().isReadOnly()
                && view.getEditModel().getSelectionKind() != 7
                && !((EditModel) view.getEditModel()).isProtected()
                && w.getSelectionInfo().getHyperlinkInfo().getHyperlinkCount() == 1) {
            return 1;
        }
        return 0;
    }
}
