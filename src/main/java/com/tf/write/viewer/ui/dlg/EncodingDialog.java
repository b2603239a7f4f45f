package com.tf.write.viewer.ui.dlg;

import java.nio.charset.Charset;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FileNameUtil;

/**
 * Asked when a text file opens: the encoding to read it in, preset from a byte order mark at the
 * file's start (UTF-8, UTF-16), else from bytes that are valid UTF-8, else the platform's.
 */
public class EncodingDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	/** The Java names of the encodings listed (in the order of ID_CHARACTER_SET_NAME). */
	static final String[] CHARSETS = { "UTF-8", "UTF-16", "ISO-8859-1", "windows-1252", "ISO-8859-2", "ISO-8859-5", "ISO-8859-7", "Shift_JIS", "EUC-JP", "EUC-KR", "GB2312", "Big5" };

	private boolean confirmed;

	public EncodingDialog( EditorWindow owner, byte[] head, String path )
	{
		super( owner, true, "com/tf/write/viewer/ui/dlg/template/DlgEncoding.ui", null );
		( (JLabel)getControl( "IDC_FILE" ) ).setText( FileNameUtil.getDisplayName( path ) );
		JComboBox<String> box = combo();
		String[] names = StringResources.getStringArray( "ID_CHARACTER_SET_NAME" );
		for( int i = 0; i < CHARSETS.length; i++ ) {
			box.addItem( names != null && i < names.length ? names[i] : CHARSETS[i] );
		}
		// If the detected name is not in CHARSETS, indexOf returns -1 and the first entry (UTF-8)
		// is selected.
		box.setSelectedIndex( Math.max( 0, indexOf( detect( head ) ) ) );
		pack();
		setLocationRelativeTo( owner == null ? null : owner.getWindow() );
	}

	@SuppressWarnings( "unchecked" )
	private JComboBox<String> combo()
	{
		return (JComboBox<String>)getControl( "IDC_ENCODING" );
	}

	private static int indexOf( String charset )
	{
		for( int i = 0; i < CHARSETS.length; i++ ) {
			if( CHARSETS[i].equalsIgnoreCase( charset ) ) return i;
		}
		return -1;
	}

	/** The encoding the start of a file suggests. */
	static String detect( byte[] head )
	{
		// With no sample to look at, UTF-8 is assumed.
		if( head == null ) return "UTF-8";
		if( head.length >= 3 && ( head[0] & 0xff ) == 0xEF && ( head[1] & 0xff ) == 0xBB && ( head[2] & 0xff ) == 0xBF ) return "UTF-8";
		if( head.length >= 2 && ( ( head[0] & 0xff ) == 0xFE && ( head[1] & 0xff ) == 0xFF || ( head[0] & 0xff ) == 0xFF && ( head[1] & 0xff ) == 0xFE ) ) return "UTF-16";
		try {
			// Trailing zero bytes are dropped before decoding.
			int n = head.length;
			while( n > 0 && head[n - 1] == 0 ) n--;
			// A multi-byte character cut off at the end of the sample is no reason to doubt UTF-8.
			int i = n - 1;
			while( i > 0 && i > n - 4 && ( head[i] & 0xC0 ) == 0x80 ) i--;
			// If the last lead byte needs more bytes than remain, the sample is cut before it. For
			// example, if the sample ends E2 82, E2 needs 3 bytes and only 2 remain, so those two
			// bytes are dropped.
			if( i >= 0 && ( head[i] & 0xC0 ) == 0xC0 && i + ( ( head[i] & 0xF0 ) == 0xF0 ? 4 : ( head[i] & 0xE0 ) == 0xE0 ? 3 : 2 ) > n ) n = i;
			java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode( java.nio.ByteBuffer.wrap( head, 0, n ) );
			return "UTF-8";
		}
		catch( java.nio.charset.CharacterCodingException e ) {
			// The platform encoding is offered only if it is listed; otherwise windows-1252 is
			// offered.
			return indexOf( Charset.defaultCharset().name() ) >= 0 ? Charset.defaultCharset().name() : "windows-1252";
		}
	}

	public void onConfirm()
	{
		this.confirmed = true;
		closeDialog();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	/** The Java name of the encoding chosen. */
	public String getEncoding()
	{
		// With nothing selected the index is -1, so the first encoding (UTF-8) is returned.
		return CHARSETS[Math.max( 0, combo().getSelectedIndex() )];
	}
}
