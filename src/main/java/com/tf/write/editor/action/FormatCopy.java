/*
 * Captures formatting for a later paste into the edit context. When the window's "FormatCopy"
 * action is active, it stores start attributes and end attributes taken from the selection or the
 * caret, then strips field-related keys from the format attributes. When the action is not active,
 * it clears the copy state. A double-click command first marks the format as pending. FormatPaste
 * reads and clears the state stored here.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FormatAction;
import com.tf.write.editor.ui.control.DoubleClickButtonModel;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

/**
 * Format Copy(일명 Format Painter)의 역할을 수행하는 시작점이다.
 * 
 * 1. 더블클릭( Format Painter이면서 toggle되었을때 )or 2. 일반클릭 의 수행 중 하나를 수행한다.
 * 
 * 이 컴포넌트는 Format Copy(painter)가 toggle되었을 때 더블클릭의 event는 command값을 가지게 됨으로 이를 catch한다.
 */
public class FormatCopy extends EditorAction {
	/**
	 * No null check is made on the context, so this relies on the event resolving to an edit
	 * context.
	 */
	public void actionPerformed(final ActionEvent e) {
		EditContext eh = getContext(e);
		XMLDocument doc = eh.getDocument();

		// 1. 더블클릭(본래의미)으로 호출하는 경우
		if (e.getActionCommand().equals(DoubleClickButtonModel.DOUBLE_CLICK_COMMAND)) {
			// A pending format is the flag FormatPaste reads through isFormatActive, so that the
			// copy is not cleared after one paste.
			eh.setFormatPending(true);
		}

		// The "FormatCopy" entry in the action map must be a FormatAction. Its active flag decides
		// whether formatting is captured or cleared.
		if (((FormatAction) getWindow(e).getActionMap().get("FormatCopy")).isActive()) {
			TextRange[] tr = eh.getSelectedRanges();
			if (tr != null && tr.length > 0) {
				Element el = doc.getElementAt(tr[0].getStart());
				// Only the first selected range is used, even when several ranges are selected.
				if (el.equals(doc.getElementAt(tr[0].getEnd()))) {
					// The whole element counts as selected when the selection length equals the
					// element length minus 1. For example, an element spanning 10 to 16 with a
					// selection of 10 to 15 gives 5 == 6-1, so its attributes are copied. A
					// shorter selection stores null.
					if (tr[0].getEnd() - tr[0].getStart() == (el.getEndOffset() - el.getStartOffset() - 1)) {
						eh.setFormatStart(new AttributeMap(el.getAttributes()));
					} else {
						eh.setFormatStart((AttributeSet2) null);
					}
				} else {
					// When the selection crosses element boundaries, the attributes of the element
					// holding the start offset become the start format.
					eh.setFormatStart(new AttributeMap(el.getAttributes()));
				}
				// The end format is looked up starting with the element after the selection start,
				// not the element at the selection end.
				el = doc.getElementAfter(tr[0].getStart());

				// Inside a field, the loop moves element by element to the first field-end element
				// that has no field result, so the end format comes from that element.
				if (ElementUtil.isField(el.getAttributes())) {
					do {
						if (ElementUtil.isFieldEnd(el.getAttributes()) && ElementUtil.getFieldResult(el.getAttributes()) == null) {
							break;
						}
						el = doc.getElementAfter(el.getEndOffset());
					} while (el != null);
				}
				// AttributeMap wraps the attributes in a new map, which is what the removals below
				// then change.
				eh.setFormatEnd(new AttributeMap(el.getAttributes()));
			} else {
				// With no selection, the element at the caret supplies the start format and the
				// element after the caret supplies the end format.
				int offset = eh.getCaretPosition();
				eh.setFormatStart(new AttributeMap(doc.getElementAt(offset).getAttributes()));
				eh.setFormatEnd(new AttributeMap(doc.getElementAfter(offset).getAttributes()));
			}

			// The field marker keys are removed so that pasting the formatting does not turn plain
			// text into field parts.
			eh.getFormatAttributes().remove("visible");
			eh.getFormatAttributes().remove("field_instruction");
			eh.getFormatAttributes().remove(ElementUtil.FIELD_KEY);
			eh.getFormatAttributes().remove("field_result");
			eh.getFormatAttributes().remove("field nest level");
			eh.getFormatAttributes().remove("field run");
		} else {
			// If the action is not active, any stored start, end and pending state is dropped.
			eh.clearFormatCopy();
		}
	}

	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) return 0;

		// 3 means enabled and toggled, so the button shows as pressed while a format copy is
		// allowed. Otherwise the result is 1.
		if (window.getMainPanel().getSession().getContext().isFormatCopyAllowed()) return 3;

		return 1;
	}
}
