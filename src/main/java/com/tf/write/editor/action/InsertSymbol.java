/*
 * Opens a modal symbol picker and writes each chosen character into the document at the current
 * edit context. While the dialog has focus, the edit model's input is locked and its input mode
 * forced to 0; the earlier mode is put back when focus leaves. The symbol listener is added before
 * show and removed after it returns, so it only receives choices made while the dialog is open.
 * isEnabled accepts only view types 8, 1, 0 and 2.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugFlags;
import com.tf.common.event.SymbolEvent;
import com.tf.common.event.SymbolListener;
import com.tf.common.font.FontUtil;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.SymbolInfo;
import com.tf.write.viewer.ui.dlg.SymbolDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class InsertSymbol extends EditorAction {

	EditContext cursor;

	public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}
		cursor = window.getLogic().getModel().getEditContext();

		// The dialog is owned by the window only when the window is a JFrame; otherwise a null
		// owner is passed.
		SymbolDialog symbolDialog = SymbolDialog.createDialog((window instanceof JFrame) ? (JFrame)window : (JFrame)null);
		if (symbolDialog != null) {
			symbolDialog.setModal(true);
			symbolDialog.initialize();

			final EditContext selection = window.getLogic().getModel().getEditContext();
			
			symbolDialog.addWindowFocusListener(new WindowFocusListener() {
				// The input mode is read once, when the listener is built before the dialog
				// appears, and each focus loss restores that value.
				private int savedValue = ((EditModel)selection.getEditModel()).getInputMode();
				public void windowGainedFocus(WindowEvent e) {
					if(selection != null) {
						((EditModel)selection.getEditModel()).setInputLocked(true);
						((EditModel)selection.getEditModel()).setInputMode(0);
					}
				}
				public void windowLostFocus(WindowEvent e) {
					if(selection != null) {
						((EditModel)selection.getEditModel()).setInputLocked(false);
						((EditModel)selection.getEditModel()).setInputMode(savedValue);
					}
				}
			});
			
            // Listen symbol choice changes at SymbolDialog
			SymbolListener symbolListener = new SymbolListener() {
				public void onSymbolChanged(SymbolEvent e) {
					if(selection != null) {
						DocumentContext docCtx = selection.getDocumentContext();
						AttributeSet2 attr = docCtx.getInputAttributes();
						// The input attributes are snapshotted before any change so they can be
						// rolled back after the character goes in.
						AttributeSnapshot snapshot = attr.createSnapshot();
						EditableDocument doc = selection.getDocument();
						int begOffset = selection.getStartOffset();
						int length = selection.getEndOffset()-begOffset;
						// The chosen font decides the path: a symbol font gives a symbol run, and
						// any other font a normal character in that font.
						boolean isCompletion = FontUtil.getFontInfo(e.getSelFont()).isSymbolFont();

						if(isCompletion) { // Symbol
							try {
								// The range from start to end offset is removed first; for a
								// collapsed selection the length is 0. The run is then marked
								// runtype 8 and carries a SymbolInfo with the font and character.
								doc.remove(begOffset, length);
								attr.addAttribute("runtype", new Integer(8));
								attr.addAttribute("symbol", 
										new SymbolInfo(e.getSelFont(), e.getSelChar()));
								doc.insertString(begOffset, String.valueOf(e.getSelChar()), attr);
							} catch(ModelException exception) {
								exception.printStackTrace();
							}
						} else { // Normal character
							try {
								// The chosen font is set on the family and on all four east-Asian
								// and complex-script family attributes, so every script slot of
								// the run names that font.
								attr.addAttribute(ElementUtil.Family, e.getSelFont());
								attr.addAttribute(ElementUtil.EastAsianFamilyName, e.getSelFont());
								attr.addAttribute(ElementUtil.ComplexScriptFamilyName, e.getSelFont());
								attr.addAttribute(ElementUtil.EastAsianAsciiFamilyName, e.getSelFont());
								attr.addAttribute(ElementUtil.ComplexScriptAsciiFamilyName, e.getSelFont());
								doc.insertString(begOffset, String.valueOf(e.getSelChar()), attr);
							} catch (ModelException exception) {
								exception.printStackTrace();
							}
	
						}
						
						// The edited set is written back and then restored to the snapshot, so the
						// added symbol and font attributes do not stay on the input attributes.
						docCtx.getInputAttributes().setAttributes(attr);
						docCtx.getInputAttributes().restoreSnapshot(snapshot);
					}
					if (DebugFlags.enabled) {
						System.out.println("e.getSelFont() = " + e.getSelFont());
						System.out.println("e.getSelChar() = " + e.getSelChar());
					}
				}
	
				public void onSymbolPreview(SymbolEvent e) {
				}
			};
			symbolDialog.addSymbolListener(symbolListener);
			
			// With the dialog modal, show blocks until it closes, so the listener is removed only
			// after the user is done.
			symbolDialog.show();
			symbolDialog.removeSymbolListener(symbolListener);
		}
	}
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}
		
		int curView = editorWindow.getLogic().getModel().getEditContext().getEditModel().getViewType();
		
		if(curView != 8
				&& curView != 1
				&& curView != 0
				&& curView != 2) {
			return 0;
		}else{
			return 1;
		}
	}
}
