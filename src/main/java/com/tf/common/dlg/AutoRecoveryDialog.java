package com.tf.common.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.tf.write.resource.StringResources;

/**
 * Offers the documents auto-saved before the program last ended: a list of their names (all
 * selected at first), "Recover" that runs the recovery action with the button as the event
 * source, and "Cancel" that closes the dialog and keeps the copies for the next start.
 */
public class AutoRecoveryDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JList<String> list = new JList<String>();

	private final JButton recover = new JButton( StringResources.getString( "IDS_AUTORECOVERY_RECOVER" ) );

	private ActionListener action;

	public AutoRecoveryDialog()
	{
		this( null );
	}

	public AutoRecoveryDialog( Frame owner )
	{
		super( owner, StringResources.getString( "IDS_AUTORECOVERY_TITLE" ), true );
		this.list.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		this.list.setVisibleRowCount( 6 );
		this.list.addListSelectionListener( e -> this.recover.setEnabled( !this.list.isSelectionEmpty() ) );
		JButton cancel = new JButton( StringResources.getString( "IDS_AUTORECOVERY_CANCEL" ) );
		cancel.addActionListener( e -> dispose() );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( this.recover );
		buttons.add( cancel );
		JPanel content = new JPanel( new BorderLayout( 0, 8 ) );
		content.setBorder( BorderFactory.createEmptyBorder( 10, 10, 6, 10 ) );
		content.add( new JLabel( StringResources.getString( "IDS_AUTORECOVERY_MESSAGE" ) ), BorderLayout.NORTH );
		content.add( new JScrollPane( this.list ), BorderLayout.CENTER );
		content.add( buttons, BorderLayout.SOUTH );
		setContentPane( content );
		getRootPane().setDefaultButton( this.recover );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
	}

	/** Lists the auto-saved documents (names without {@code .wbf}), all selected. */
	public void setFileNames( String[] names )
	{
		this.list.setListData( names );
		if( names.length > 0 ) this.list.setSelectionInterval( 0, names.length - 1 );
		this.recover.setEnabled( names.length > 0 );
	}

	/** The names chosen for recovery. */
	public String[] getRecoveryNames()
	{
		List<String> chosen = this.list.getSelectedValuesList();
		return chosen.toArray( new String[0] );
	}

	/** Sets what "Recover" runs (it gets the button as the event source). */
	public void setRecoveryAction( ActionListener l )
	{
		if( this.action != null ) this.recover.removeActionListener( this.action );
		this.action = l;
		if( l != null ) this.recover.addActionListener( l );
	}

	public void setRecoveryHandler( ActionListener l )
	{
		setRecoveryAction( l );
	}
}
