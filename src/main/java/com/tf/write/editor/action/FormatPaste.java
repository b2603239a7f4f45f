/*
 * Applies stored formatting to the current selection inside a single document edit. It applies the
 * copied attributes, restores any field elements that the paste replaced, then applies the format
 * attributes, and clears the copy state unless it is still active.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldRangeUtil;
import com.tf.write.model.ListUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;
import java.util.Set;

public class FormatPaste extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		EditContext eh = getContext(e);
		XMLDocument doc = eh.getDocument();
		TextRange[] tr = eh.getSelectedRanges();

		try {
			// beginEdit pairs with the endEdit in the finally block. That pairing holds even on
			// the early returns further down.
			doc.beginEdit(eh.getCaretPosition());

			if (eh.getCopiedAttributes() != null) {
				// Field elements are collected before any attributes change, so they can still be
				// restored afterwards.
				Set fieldList = ListUtil.collectFieldElements(tr, eh.getCaretPosition(), doc);

				if (tr != null && tr.length > 1) {

					for (int i = 0; i < tr.length; i++) {
						// Each range gets at least one character. For example, a range from 7 to 7
						// becomes length 1.
						doc.applyCopiedAttributes(tr[i].getStart(), Math.max(tr[i].getEnd() - tr[i].getStart(), 1),
								eh.getCopiedAttributes());
					}
				} else {
					// With one selection or none, the span runs from the caret to the selection
					// end, again at least 1 long.
					doc.applyCopiedAttributes(eh.getCaretPosition(), Math.max(eh.getSelectionEnd() - eh
							.getCaretPosition(), 1), eh.getCopiedAttributes());
				}

				// 필드를 바꿀 경우 바뀌기 전에 존재했던 필드 반영 방법
				if (ElementUtil.findMatchingElement(eh.getCopiedAttributes(), doc.getStyleSheet()) != null) {
					// When the copied attributes match a style in the sheet, the fields are
					// collected again after the paste and those are restored instead.
					fieldList = ListUtil.collectFieldElements(tr, eh.getCaretPosition(), doc);
					ListUtil.restoreFieldElements(doc, eh.getCaretPosition(), fieldList);

				} else {
					// Otherwise only the fields found before the paste are restored, and only if
					// there were any.
					if (fieldList.size() > 0) {
						ListUtil.restoreFieldElements(doc, eh.getCaretPosition(), fieldList);
					}
				}
			}

			if (tr == null || tr.length <= 0) {
				// Returning here still runs the finally block, so the edit is closed and the copy
				// state cleared.
				if (eh.getFormatAttributes() == null) { return; }

				try {
					// With no selection, the format covers the field span around the caret.
					int fieldPosI = FieldRangeUtil.getFieldStart(eh, eh.getCaretPosition());

					int fieldPosE = FieldRangeUtil.getFieldEnd(eh, eh.getCaretPosition());

					// When the caret sits at the field start, nothing is applied.
					if (eh.getCaretPosition() != fieldPosI) {
						doc.applyFormatAttributes(fieldPosI, Math.max(fieldPosE - fieldPosI, 1), eh.getFormatAttributes());
					}
				} catch (ModelException me) {
					// A ModelException from the field lookup is printed and the rest of the paste
					// continues.
					me.printStackTrace();
				}
			} else {
				if (eh.getFormatAttributes() == null) { return; }

				for (int i = 0; i < tr.length; i++) {
					doc.applyFormatAttributes(tr[i].getStart(), Math.max(tr[i].getEnd() - tr[i].getStart(), 1), eh
							.getFormatAttributes());
				}
			}
		} finally {
			// Pending or double-click mode keeps the copied format for further pastes. A single
			// click clears it after this paste.
			if (!eh.isFormatActive()) {
				eh.clearFormatCopy();
			}
			doc.endEdit();
		}
	}
}
