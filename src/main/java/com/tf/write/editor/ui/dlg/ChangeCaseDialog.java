/*
 * Dialog that puts seven radio buttons into one group, each carrying one of the type codes 1 to 7
 * as its action command, and on OK passes the chosen code with the current selection range to
 * CaseChanger.apply. Afterwards the same range is selected again and the dialog closes; Cancel
 * closes without changes.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ModelException;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 *          class for setting the case(upper, lower and etc)
 */
public class ChangeCaseDialog extends BaseDialog {

	/**
	 * Type codes handed to CaseChanger.apply as they are; they travel through the buttons as
	 * decimal strings, so each value must stay distinct.
	 */
	private final static int SENTENCE_CASE	= 1;
	private final static int LOWERCASE		= 2;
	private final static int UPPERCASE		= 3;
	private final static int TITLE_CASE		= 4;
	private final static int TOGGLE_CASE	= 5;
	private final static int HALF_WIDTH		= 6;
	private final static int FULL_WIDTH		= 7;

	private ButtonGroup caseGroup;

	public ChangeCaseDialog(EditorWindow parent) {

		super(parent, false, "com/tf/write/editor/ui/dlg/template/DlgChangeCase.ui", 
				StringResources.getBundle());

		initCaseButtons();
	}
    
	/**
     * 대화상자를 생성해서 비 대기 모드로 만든다.
     *
     * @param window
     */
    public static void show(EditorWindow window) {
        ChangeCaseDialog dialog = new ChangeCaseDialog(window);
        dialog.display();
    }

	/** show this dialog */
	private void display() {
		setVisible(true);
	}

    private void initCaseButtons() {
        caseGroup = new ButtonGroup();

        JRadioButton sentence = null;

        sentence = (JRadioButton) getControl("IDC_SENTENCE_CASE");
        // The command is set on the button model because applyCase reads it from
        // ButtonGroup.getSelection(), which returns a ButtonModel rather than the button.
        sentence.getModel().setActionCommand(SENTENCE_CASE + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_LOWERCASE");
        sentence.getModel().setActionCommand(LOWERCASE + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_UPPERCASE");
        sentence.getModel().setActionCommand(UPPERCASE + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_TITLE_CASE");
        sentence.getModel().setActionCommand(TITLE_CASE + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_TOGGLE_CASE");
        sentence.getModel().setActionCommand(TOGGLE_CASE + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_HALF_WIDTH");
        sentence.getModel().setActionCommand(HALF_WIDTH + "");
        caseGroup.add(sentence);

        sentence = (JRadioButton) getControl("IDC_FULL_WIDTH");
        sentence.getModel().setActionCommand(FULL_WIDTH + "");
        caseGroup.add(sentence);

		// Preselecting sentence case means the group always has a selection, so getSelection() in
		// applyCase never returns null.
		caseGroup.setSelected(((JRadioButton) getControl("IDC_SENTENCE_CASE")).getModel(), true);
    }

    /**
     * 다이얼로그 컨트롤의 클릭확인 이벤트 핸들러
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        String comp = getControlName(e.getSource());
        if (comp.equals("IDC_OK")) {
			// If applyCase throws, the exception is only printed and the dialog stays open,
			// because closeDialog is reached only after a successful apply.
			try {
				applyCase();
			} catch (ModelException e1) {
				e1.printStackTrace();
			}
        } else if (comp.equals("IDC_CANCEL")) {
            closeDialog();
        }
    }

	private void applyCase() throws ModelException {
		// The selected model's command is parsed back to its code; choosing the lowercase button
		// yields "2", which is LOWERCASE.
		int type = Integer.parseInt(caseGroup.getSelection().getActionCommand());
		int caretPos = getEditContext().getSelectionStart();
		int selectionEnd = getEditContext().getSelectionEnd();
		int selectionStart = caretPos;
		XMLDocument document = getEditContext().getDocument();
		Element caret = null;
		CaseChanger.apply(document, selectionStart, selectionEnd, type);
		// The original start and end offsets are reapplied after the change so the same range is
		// selected again.
		getEditContext().setSelection(selectionStart, selectionEnd);
		closeDialog();
    }
}
