package com.tf.write.editor.ui.dlg;

import com.tf.write.resource.StringResources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A dialog to get a label for a new caption which is not in the list.
 */
public class NewCaptionLabelDialog extends BaseDialog 
{    
	/** the field for the new label */
	private JTextField labelField = null;
	
	/**
	 * Upper bound on label length, presumably enforced by LengthLimitedDocument.
	 */
	private static final int MAX_LABEL_LENGTH = 40;
	/** the label for a new caption */
	private String label = null;
	  
	/**
	 * Class constructor.
	 *
	 * @param owner  the owner dialog.
	 */
	public NewCaptionLabelDialog(Dialog owner) 
	{ 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgNewCaptionLabel.ui", 
		  StringResources.getInstance());
      
		this.initComponents();
	}
  
	/**
	 * Returns null when the dialog is cancelled or closed without a valid label.
	 */
	public static String promptLabel(Dialog dialog) 
	{
		NewCaptionLabelDialog newCaptionLabelDialog = new NewCaptionLabelDialog(dialog);
		newCaptionLabelDialog.display();
		return newCaptionLabelDialog.label;
	}
  
	/** Displays this dialog. */
	private void display() {
		this.setVisible(true);
	}
  
	/** 
	   * Initializes the components.
	   */
	private void initComponents() 
	{    
		labelField = (JTextField)this.findComponent("IDC_TXT_LABEL");
	    labelField.setBorder(DialogStyles.FIELD_BORDER);
	    // Replacing the document limits what can be typed into the label field.
	    labelField.setDocument(new LengthLimitedDocument(this)); 
	    this.getRootPane().setDefaultButton((JButton)findComponent("IDC_BTN_OK"));
	}
  
	/*
	(non-Javadoc)
	@see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	*/
	public void actionPerformed(ActionEvent e) 
	{
		String commandString = getComponentName(e.getSource());
      
		if ( commandString.equals("IDC_BTN_OK") )
			applyLabel();      
		else if ( commandString.equals("IDC_BTN_CANCEL") )
			this.cancel();
	}

	/** Applies the input label. */
	private void applyLabel() 
	{   
		String input = this.labelField.getText();
		// Empty labels and labels containing a backslash are rejected and the dialog stays open.
		if ( input.length() == 0 || input.indexOf("\\") >= 0 ) {
			DialogUtil.showMessage(this, "IDMS_CT_INVALID_LABEL", 1);
		} else {
			this.label = input;
			((CaptionDialog)this.getParent()).setCloseLabel(true);
	  
			this.close();
		}
	}

	/** Cancels this dialog. */
	private void cancel() {
		this.close();
	}
}
