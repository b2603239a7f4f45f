/*
 * Toggles the repeat-header flag on the first row of the innermost table at the caret.
 * findHeaderRow walks down through tables nested in cells. Both actionPerformed and getEnableState
 * act only when the caret lies in row index 0 of that table. getEnableState returns 3 when the
 * flag is already set, 1 when it is clear, and 0 otherwise.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class RepeatTableHeader extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        // toggle repeat table header
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            EditContext view = getEditContext(e);
            XMLDocument document = view.getModelDocument();
            int caretOffset = view.getCaretOffset();

            // A null table means the caret is outside any table, and nothing changes.
            Element tableElm = document.getTableElement(caretOffset);

            if (tableElm != null) {
                Element rowElm = findHeaderRow(tableElm, caretOffset);
                // Only index 0, the first row, is toggled. A caret in any later row leaves the
                // table unchanged.
                int rowIndex = rowElm.getElementIndex(caretOffset);

                if (rowIndex == 0) {
                    Element headerRow = rowElm.getElement(rowIndex);
                    AttributeMap attrs = new AttributeMap();
                    // The new value is the negation of the current flag, so a set flag is cleared
                    // and a clear one is set.
                    ElementUtil.setRepeatHeader(attrs,
                        !ElementUtil.isRepeatHeader(headerRow.getAttributes()));

                    // The attributes are applied starting at the header row's first offset with
                    // length 1.
                    document.applyRowAttributes(headerRow.getStartOffset(), 1, attrs,
                            false);
                }
            }

        }

    }

    /**
     * From table elm it takes the child at pos, that child's child at pos, and then one more
     * level. If that deepest element is tagged TABLE, the search repeats inside it. For a caret in
     * a table nested within an outer cell, the first call finds the nested table and recurses. The
     * second call finds no further table and returns the nested table. pos must lie within elm.
     */
    private static Element findHeaderRow(Element elm, int pos) {
        Element rowElm =
            elm.getElement(elm.getElementIndex(pos));
        Element trowCellElm =
            rowElm.getElement(rowElm.getElementIndex(pos));
        Element nCellElm =
            trowCellElm.getElement(trowCellElm.getElementIndex(pos));
        // recursive
        if (nCellElm.getAttributes().getAttribute(ElementUtil.ELEMENT_TAG) ==
                XML.Tag.TABLE) {
            return findHeaderRow(nCellElm, pos);
        }

        return elm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.EditorAction#getEnableState(com.tf.write.EditorWindow)
     */
    public int getEnableState(EditorWindow w) {
        if (!isEnabledState(super.getEnableState(w))) {
            return 0;
        }

        EditContext view = w.getEditorPane().getDocumentSession().getEditContext();

        // An object or locked selection disables the toggle even when it is inside a table.
        if ((view.getSelectionType() == EditContext.EDIT_LOCKED ||
                view.getSelectionType() == EditContext.EDIT_OBJECT)) {
            return 0;
        }

        // Whether the caret is in a table comes from the window's selection info. getTableElement
        // is only called once that says yes.
        boolean inTable = w.getSelectionInfo().getTableInfo().isInTable();

        if (inTable) {
            int caretOffset = view.getCaretOffset();
            XMLDocument document = view.getModelDocument();
            Element tableElem = document.getTableElement(caretOffset);

            Element rowElem = findHeaderRow(tableElem, caretOffset);
            int rowIndex = rowElem.getElementIndex(caretOffset);
            if (rowIndex == 0) {
                Element headerRow = rowElem.getElement(rowIndex);
                if (ElementUtil.isRepeatHeader(headerRow.getAttributes())) {
                    // 3 marks a header row that already repeats, while 1 means the flag is off.
                    // Both mean the caret is in the first row.
                    return 3;
                }
                return 1;
            }
        }
        return 0;
    }

}
