package com.tf.common.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.tf.common.manager.AppManager;
import com.tf.write.resource.StringResources;

/**
 * Offers the documents that auto-save kept from a session that did not end normally: Open hands
 * the ones selected (all at first) to the recovery action, Discard deletes every kept file.
 */
public class AutoRecoveryDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JList<String> list = new JList<String>();
	private final JButton open = new JButton();
	private ActionListener recovery;

	public AutoRecoveryDialog()
	{
		this( null );
	}

	public AutoRecoveryDialog( Frame owner )
	{
		// Modal, so showing the dialog blocks until it is closed.
		super( owner, StringResources.getString( "IDS_AR_TITLE" ), true );
		JPanel content = new JPanel( new BorderLayout( 0, 6 ) );
		content.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		content.add( new JLabel( StringResources.getString( "IDS_AR_MESSAGE" ) ), BorderLayout.NORTH );
		content.add( new JScrollPane( this.list ), BorderLayout.CENTER );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		this.open.setText( StringResources.getString( "IDS_AR_OPEN" ) );
		// Component names let the buttons be found by name.
		this.open.setName( "Open" );
		this.open.addActionListener( e -> {
			// Without a recovery action, Open only closes the dialog. With one, closing is up to
			// the action, which can read getRecoveryNames.
			if( this.recovery != null ) this.recovery.actionPerformed( e );
			else dispose();
		} );
		JButton discard = new JButton( StringResources.getString( "IDS_AR_DISCARD" ) );
		discard.setName( "Discard" );
		discard.addActionListener( e -> discardAll() );
		buttons.add( this.open );
		buttons.add( discard );
		content.add( buttons, BorderLayout.SOUTH );
		setContentPane( content );
	}

	/** The kept documents listed, by name (without the auto-save extension); all are selected. */
	public void setFileNames( String[] names )
	{
		this.list.setListData( names );
		// Everything is selected at first, so Open alone recovers all.
		this.list.setSelectionInterval( 0, names.length - 1 );
	}

	/** What Open runs (its event comes from a button inside this dialog). */
	public void setRecoveryAction( ActionListener action )
	{
		this.recovery = action;
	}

	public void setRecoveryHandler( ActionListener action )
	{
		setRecoveryAction( action );
	}

	/** The names selected for opening. */
	public String[] getRecoveryNames()
	{
		// In list order, not in the order they were clicked.
		List<String> chosen = this.list.getSelectedValuesList();
		return chosen.toArray( new String[0] );
	}

	private void discardAll()
	{
		File dir = new File( AppManager.getInstance().getAutoSaveDirectory() );
		for( int i = 0; i < this.list.getModel().getSize(); i++ ) {
			// Every listed file is deleted, not only the selected ones, under its name plus ".wbf"
			// in the auto-save directory.
			new File( dir, this.list.getModel().getElementAt( i ) + ".wbf" ).delete();
		}
		// Hidden first, then disposed to release the window.
		setVisible( false );
		dispose();
	}
}
