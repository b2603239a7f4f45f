package com.tf.write.viewer.ui.dlg;

import javax.swing.JButton;
import javax.swing.JLabel;

import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FileNameUtil;
import com.tf.write.viewer.action.Save;

/**
 * Asks whether the changes to a document are to be saved before it closes: Yes (0), No (1) or
 * Cancel (2; also closing the dialog).
 */
public class SaveConfirmDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	public static final int YES = 0;
	public static final int NO = 1;
	public static final int CANCEL = 2;

	/**
	 * Starts at Cancel, so closing the dialog without a button answers Cancel.
	 */
	private int answer = CANCEL;

	public SaveConfirmDialog( EditorWindow owner, String path )
	{
		super( owner, true, "com/tf/write/viewer/ui/dlg/template/DlgSaveConfirm.ui", null );
		// A null path shows an empty name.
		String name = path == null ? "" : FileNameUtil.getDisplayName( path );
		JLabel message = (JLabel)getControl( "IDC_MESSAGE" );
		message.setText( StringResources.getString( "IDMS_SO_NEED_SAVE" ).replace( "@@FILE@@", name ) );
		// The dialog widens as far as the question needs, so that the document's name shows whole.
		int wider = Math.max( 0, message.getPreferredSize().width - message.getWidth() );
		message.setSize( message.getWidth() + wider, message.getHeight() );
		for( String id : new String[] { "IDC_YES", "IDC_NO", "IDC_CANCEL" } ) {
			JButton button = (JButton)getControl( id );
			// The buttons move right by the same amount as the label grows.
			button.setLocation( button.getX() + wider, button.getY() );
		}
		setSize( getWidth() + wider, getHeight() );
	}

	public void actionPerformed( java.awt.event.ActionEvent e )
	{
		String id = getControlName( e.getSource() );
		// Any source other than Yes or No answers Cancel.
		this.answer = "IDC_YES".equals( id ) ? YES : "IDC_NO".equals( id ) ? NO : CANCEL;
		closeDialog();
	}

	public int getAnswer()
	{
		return this.answer;
	}

	/**
	 * Shows the question for the document {@code path} and answers 0 (yes), 1 (no) or 2 (cancel).
	 * A window whose document has no changes is not asked: the answer is 1.
	 */
	public static int show( EditorWindow owner, String path )
	{
		EditContext c = owner == null ? null : owner.getEditContext();
		// With no owner or no edit context the question is always shown.
		if( c != null && !c.getDocument().isModified() ) return NO;
		SaveConfirmDialog d = new SaveConfirmDialog( owner, path );
		// A null owner centres the dialog on the screen.
		d.setLocationRelativeTo( owner == null ? null : owner.getWindow() );
		d.setVisible( true );
		return d.getAnswer();
	}

	/**
	 * Before the window's document closes: a modified document asks, and is saved on Yes.
	 * Answers whether closing may go on (not on Cancel, nor when the save did not happen).
	 */
	public static boolean confirm( EditorWindow window )
	{
		DocumentSession s = window.getPanel();
		EditContext c = s == null ? null : s.getEditContext();
		// With no session or no edit context closing goes on without asking.
		if( c == null || !c.getDocument().isModified() ) return true;
		switch( show( window, s.getFilePath() ) ) {
			case YES:
				// Closing goes on only if the save reports success.
				return new Save().save( window );
			case NO:
				return true;
			default:
				return false;
		}
	}
}
