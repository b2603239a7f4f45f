package com.tf.common.dlg;

import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.write.model.util.FieldFormats;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Date and Time dialog: the date and time pictures of a language, each shown as the
 * current time in it, the language, and whether to insert a field that updates itself (and,
 * for East Asian languages, full-width digits). It is modal: {@link #createDialog} returns when
 * it closes, {@link #getResult()} telling OK (0) or cancel (1).
 */
public class DateTimeDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/** Results. */
	public static final int OK = 0;
	public static final int CANCEL = 1;

	/**
	 * Taken once, so every shown picture and getFormattedDate use the same moment however long the
	 * dialog stays open.
	 */
	private final LocalDateTime now = LocalDateTime.now();
	private final JList<String> formats = new JList<String>();
	private final JComboBox<Locale> languages = new JComboBox<Locale>();
	private final JCheckBox asField = new JCheckBox( "Update automatically" );
	private final JCheckBox doubleByte = new JCheckBox( "Full-width characters" );
	/**
	 * Kept parallel to the list: entry i of the list is patterns[i] applied to now.
	 */
	private String[] patterns = new String[0];
	/**
	 * Only close() changes it, so closing the window any other way leaves CANCEL.
	 */
	private int result = CANCEL;

	/**
	 * @param owner the frame it is centred on
	 * @param locale the language selected first (the text's at the caret)
	 */
	public DateTimeDialog( Frame owner, Locale locale )
	{
		super( owner, "Date and Time", true );
		// A linked set keeps the caller's locale first, and a listed locale equal to it is not
		// added twice.
		Set<Locale> all = new LinkedHashSet<Locale>();
		all.add( locale != null ? locale : Locale.getDefault() );
		for( Locale l : new Locale[] { Locale.US, Locale.UK, Locale.KOREA, Locale.JAPAN, Locale.CHINA, Locale.GERMANY, Locale.FRANCE } ) all.add( l );
		for( Locale l : all ) this.languages.addItem( l );
		// Packed again for each language, so that its widest picture shows whole.
		this.languages.addActionListener( e -> { fill(); pack(); } );
		this.formats.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		this.formats.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 6 ) );
		this.formats.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				// A double click accepts the clicked picture, as OK does.
				if( e.getClickCount() == 2 ) close( OK );
			}
		} );
		JPanel side = new JPanel( new GridLayout( 0, 1, 4, 4 ) );
		side.add( new JLabel( "Language:" ) );
		side.add( this.languages );
		side.add( this.asField );
		side.add( this.doubleByte );
		JButton ok = new JButton( "OK" );
		JButton cancel = new JButton( "Cancel" );
		ok.setName( "IDC_OK" );
		cancel.setName( "IDC_CANCEL" );
		ok.addActionListener( e -> close( OK ) );
		cancel.addActionListener( e -> close( CANCEL ) );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( ok );
		buttons.add( cancel );
		JPanel content = new JPanel( new BorderLayout( 8, 8 ) );
		content.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		content.add( new JLabel( "Available formats:" ), BorderLayout.NORTH );
		content.add( new JScrollPane( this.formats ), BorderLayout.CENTER );
		content.add( side, BorderLayout.EAST );
		content.add( buttons, BorderLayout.SOUTH );
		setContentPane( content );
		getRootPane().setDefaultButton( ok );
		// fill() runs before pack() so the first size fits the first language's pictures.
		fill();
		pack();
		setLocationRelativeTo( owner );
	}

	/** Shows the dialog for {@code locale} and returns it once closed. */
	public static DateTimeDialog createDialog( Frame owner, Object locale, int selected )
	{
		// Only a Locale is passed on. A language code or id falls back to the default locale.
		DateTimeDialog d = new DateTimeDialog( owner, locale instanceof Locale ? (Locale)locale : null );
		// Clamped into the list: with 13 pictures, selected 20 picks 12 and a negative value picks
		// 0.
		d.formats.setSelectedIndex( Math.max( 0, Math.min( selected, d.patterns.length - 1 ) ) );
		// Blocks here until the modal dialog closes.
		d.setVisible( true );
		return d;
	}

	/** Lists the pictures of the selected language, keeping the selected index. */
	private void fill()
	{
		// No selection (-1) counts as the first picture.
		int index = Math.max( 0, this.formats.getSelectedIndex() );
		Locale l = getSelectedLocale();
		this.patterns = DateFormats.getPatterns( l );
		String[] shown = new String[this.patterns.length];
		for( int i = 0; i < shown.length; i++ ) shown[i] = FieldFormats.formatDate( this.patterns[i], this.now, l );
		this.formats.setListData( shown );
		// An index beyond a shorter new list moves to its last entry: index 15 in a western list
		// becomes 12 in an East Asian one.
		this.formats.setSelectedIndex( Math.min( index, shown.length - 1 ) );
		boolean eastAsian = LocaleScriptChecker.isEastAsian( l );
		this.doubleByte.setEnabled( eastAsian );
		// Full-width digits apply only to East Asian languages, so the option is cleared on
		// switching away from one.
		if( !eastAsian ) this.doubleByte.setSelected( false );
	}

	private void close( int result )
	{
		this.result = result;
		dispose();
	}

	/** {@link #OK} or {@link #CANCEL}. */
	public int getResult()
	{
		return this.result;
	}

	/** The picture chosen (such as {@code yyyy-MM-dd}). */
	public String getSelectedFormat()
	{
		// With nothing selected, the first picture is returned.
		return this.patterns[Math.max( 0, this.formats.getSelectedIndex() )];
	}

	/** Selects picture {@code pattern} of the language's list; false when it is not there. */
	public boolean selectFormat( String pattern )
	{
		for( int i = 0; i < this.patterns.length; i++ ) {
			if( this.patterns[i].equals( pattern ) ) {
				this.formats.setSelectedIndex( i );
				return true;
			}
		}
		return false;
	}

	/** The current time in the chosen picture. */
	public String getFormattedDate()
	{
		return FieldFormats.formatDate( getSelectedFormat(), this.now, getSelectedLocale() );
	}

	public Locale getSelectedLocale()
	{
		Object l = this.languages.getSelectedItem();
		return l instanceof Locale ? (Locale)l : Locale.getDefault();
	}

	public boolean isInsertAsField()
	{
		return this.asField.isSelected();
	}

	public void setInsertAsField( boolean field )
	{
		this.asField.setSelected( field );
	}

	public boolean isDoubleByte()
	{
		return this.doubleByte.isSelected();
	}
}
