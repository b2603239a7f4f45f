package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.PageNumberFormatDialog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * PageNumber에 대한 클로즈 팝업 다이얼로그를 그려준다.
 *
 */
public class FormatPageNumber extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		EditContext eh = getContext(e);
		// The dialog opens only when there is a selection, but the page element comes from the
		// cursor, not from the selection.
		if (eh.getSelectionStart() >= 0) {
			Element page = eh.getSectionInfo().getSectionElement();
			PageNumberFormatDialog.showDialog(getWindow(e), page);
		}
	}
}
