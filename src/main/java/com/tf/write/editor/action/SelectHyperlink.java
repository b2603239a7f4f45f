/*
 * Selects the whole range of the field reported as current by the field state. getState decides
 * whether this is offered by inspecting the caret, the element at the caret position and the field
 * selection count.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;

import java.awt.event.ActionEvent;

public class SelectHyperlink extends EditorAction {

	public SelectHyperlink() {
		super();
	}

	public void actionPerformed (ActionEvent e) {
		if(!isEnabled(getState(getEditorWindow(e)))) {
			return;
		}
				
		EditorWindow editorWindow = getEditorWindow(e);
		ComplexField hyperlinkField = editorWindow.getEditState().getFieldState().getCurrentField();
		
		// With no current field nothing is selected and the handler returns.
		if (hyperlinkField == null) {
		  if (DebugLog.enabled) {
		    DebugLog.setEnabled(false);
		  }
		  return;
		}
		
		EditContext context = editorWindow.getDocumentHolder().getSession().getEditContext();
		// Selects from the field's start offset to its end offset.
		context.select(hyperlinkField.getStart(), hyperlinkField.getEnd());
	}
	
	public int getState(EditorWindow window) {
		if(!isEnabled(super.getState(window))) {
			return 0;
		}
		
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		int pos = context.getCaretPosition();
		XMLDocument document = context.getDocument();
		Element hyperlinkElement = document.findElement(pos, XML.Tag.HYPERLINK);
		boolean findHyperlinkElement = false;
		if (hyperlinkElement != null) {
			// field type 7 is a hyperlink field
			findHyperlinkElement = (ElementUtil.getFieldType(hyperlinkElement.getTypeCode()) == 7);
		}
		
		// Caret kinds 9 and 10 count as a multi-cell selection, which disables the action.
		boolean	isMultiCellSelected = context.getCaret().getKind() == 9
								   || context.getCaret().getKind() == 10;
		// Any field selection count other than exactly one, including zero, disables the action.
		boolean isMultiFieldSelected = window.getEditState().getFieldState().getSelectionCount() != 1;
		
		// Every condition must hold for state 1. The cast to EditModel is reached only after the
		// earlier tests pass, and it requires the caret to be an EditModel.
		boolean active = !isMultiCellSelected
					&&   !findHyperlinkElement
					&&   !context.getCaret().isReadOnly()
					&& ((context.getCaret().getKind() != 7)
					&& (!((EditModel)context.getCaret()).isHyperlinkSelected())
					&& !isMultiFieldSelected);
		
		return active ? 1 : 0;
	}
}
