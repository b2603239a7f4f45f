package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

/**
 * View Footnotes Dialog.
 */
public class ViewFootnotesDialog extends BaseDialog {

	/**
	 * The radio button for showing footnotes.
	 */
	private JRadioButton footnoteButton;

	/**
	 * The radio button for showing endnotes.
	 */
	private JRadioButton endnoteButton;

	/**
	 * The indicator if the footnote should be shown.
	 */
	private boolean footnoteSelected = true;

	/**
	 * Creates Footnote dialog, which switches between footnote and endnotes.
	 * 
	 * @param owner
	 *            The parent frame
	 */
	public ViewFootnotesDialog(final EditorWindow owner) {
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgViewFootnotes.ui", StringResources.getBundle());
		this.initRadioButtons();
	}

	/**
	 * Blocks while the modal dialog is shown. Returns true for footnotes, false for endnotes;
	 * cancel or close keeps the initial true.
	 */
	public static boolean showFootnoteDialog(final EditorWindow owner) {
		ViewFootnotesDialog dialog = new ViewFootnotesDialog(owner);
		dialog.showDialog();
		return dialog.footnoteSelected;
	}

	/**
	 * Shows the dialog.
	 */
	private void showDialog() {
		this.setVisible(true);
	}

	/**
	 * create initial field values and radio buttons
	 */
	private void initRadioButtons() {
		final ButtonGroup radioGroup = new ButtonGroup();

		this.footnoteButton = (JRadioButton) this.findComponent("IDC_CHK_FOOTNOTE");
		this.endnoteButton = (JRadioButton) this.findComponent("IDC_CHK_ENDNOTE");

		radioGroup.add(this.footnoteButton);
		radioGroup.add(this.endnoteButton);

		// Footnotes are preselected whatever was chosen before.
		radioGroup.setSelected(this.footnoteButton.getModel(), true);
	}
	
	/**
	 * Handles the ok and cancel buttons.
	 */
	public void actionPerformed(final ActionEvent evt) {

		Object source = evt.getSource();
		String name = getComponentName(source);

		if (name.equals("IDC_BTN_OK")) {
			this.confirm();
		} else if (name.equals("IDC_BTN_CANCEL")) {
			this.cancel();
		}
	}

	/**
	 * Confirm the input value
	 */
	private void confirm() {
		// The two buttons share one group, so not footnotes means endnotes.
		if (this.footnoteButton.isSelected()) {
			this.footnoteSelected = true;
		} else {
			this.footnoteSelected = false;
		}
		this.closeDialog();
	}

	/**
	 * Cancel the input.
	 */
	private void cancel() {
		this.closeDialog();
	}
}
