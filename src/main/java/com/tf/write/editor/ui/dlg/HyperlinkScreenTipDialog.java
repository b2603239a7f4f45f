package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

/**
 * Dialog for entering a screen tip.
 */
public class HyperlinkScreenTipDialog extends BaseDialog {

	/**
	 * The screen tip entered.
	 */
	private String screenTip = null;

	/**
	 * Creates a new hyperlink screen tip dialog.
	 * 
	 * @param owner The parent frame
	 * @param screenTip The screen tip.
	 */
	public HyperlinkScreenTipDialog(final EditorWindow owner, final String screenTip) {
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgHyperlinkScreenTip.ui", StringResources.getBundle());
		this.setScreenTip(screenTip);
	}

	/**
	 * Shows the hyperlink screen tip dialog.
	 * 
	 * @param owner The parent frame
	 * 
	 * @param screenTip The ScreenTip to show on
	 */
	public static String showScreenTip(final EditorWindow owner, final String screenTip) {
		HyperlinkScreenTipDialog dialog = new HyperlinkScreenTipDialog(owner, screenTip);
		dialog.showDialog();
		// Returns the initial tip on cancel or close, null for an empty entry, otherwise the
		// entered text.
		return dialog.screenTip;
	}

	/**
	 * Shows the dialog.
	 */
	private void showDialog() {
		this.setVisible(true);
	}

	/**
	 * Sets the screen tip to show on.
	 * 
	 * @param screenTip The initial ScreenTip.
	 */
	private void setScreenTip(final String screenTip) {
		JTextField tfScreenTip = (JTextField) this.findComponent("IDC_TXT_SCREEN_TIP");
		tfScreenTip.setBorder(DialogStyles.TEXT_FIELD_BORDER);
		if (screenTip != null) {
			tfScreenTip.setText(screenTip);
		}
		// Kept as the result when the dialog is cancelled.
		this.screenTip = screenTip;
	}

	/**
	 * Handles the event on the ok and cancel button.
	 * 
	 * @param evt The action that happened.
	 */
	public void actionPerformed(final ActionEvent evt) {
		Object source = evt.getSource();
		String name = getComponentName(source);

		if (name.equals("IDC_BTN_OK")) {
			this.acceptInput();
		} else if (name.equals("IDC_BTN_CANCEL")) {
			this.closeDialog();
		}
	}

	/**
	 * Return the entered value.
	 */
	private void acceptInput() {
		JTextField tfScreenTip = (JTextField) this.findComponent("IDC_TXT_SCREEN_TIP");
		this.screenTip = tfScreenTip.getText();
		// An empty entry is returned as null.
		if (this.screenTip.length() == 0) {
			this.screenTip = null;
		}
		this.closeDialog();
	}
}
