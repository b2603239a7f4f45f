package com.tf.write.model;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.tf.write.XMLWriter;

/**
 * Copy and paste through the system clipboard (a clipboard of this program when there is no
 * display). A copied range goes there in the native XML format, with fragment markers around
 * what was selected, and as plain text; paste prefers the native format.
 */
public final class ClipboardState
{
	/** The native format: the UTF-8 bytes of an XML fragment. */
	public static final DataFlavor NATIVE_FLAVOR = new DataFlavor( byte[].class, "Write document" );

	private static Clipboard local;

	private ClipboardState()
	{
	}

	/** The system clipboard, or without a display one of this program. */
	public static synchronized Clipboard getClipboard()
	{
		// Only asks the toolkit when a display exists. A refusal still falls back below.
		if( !GraphicsEnvironment.isHeadless() ) {
			try {
				return Toolkit.getDefaultToolkit().getSystemClipboard();
			}
			catch( HeadlessException | SecurityException e ) {
				// fall through to the local clipboard
			}
		}
		// One local clipboard is made lazily and shared by every caller. The method is
		// synchronized so only one gets created.
		if( local == null ) local = new Clipboard( "Write" );
		return local;
	}

	/** Whether the clipboard holds something that can be pasted. */
	public static boolean hasContent()
	{
		try {
			Clipboard c = getClipboard();
			// An IllegalStateException, thrown while the clipboard is busy, counts as no content.
			return c.isDataFlavorAvailable( NATIVE_FLAVOR ) || c.isDataFlavorAvailable( DataFlavor.stringFlavor );
		}
		catch( IllegalStateException e ) {
			return false;
		}
	}

	/** Puts the selection of {@code ctx} on the clipboard. */
	public static void copy( EditContext ctx )
	{
		XMLDocument doc = ctx.getDocument();
		int start = ctx.getSelectionStart();
		int end = ctx.getSelectionEnd();
		// An empty or reversed selection copies nothing.
		if( end <= start ) return;
		byte[] xml = toFragment( doc, start, end );
		// The plain text is what shows: field codes and marks stay out.
		StringBuilder text = new StringBuilder();
		for( int i = start; i < end; ) {
			Element leaf = doc.getLeafElement( i );
			// Advances at least one character, so a zero-length leaf (a bookmark) cannot stall the
			// loop. It never runs past end.
			int to = Math.min( Math.max( leaf.getEndOffset(), i + 1 ), end );
			if( !ElementUtil.isFieldCode( leaf.getAttributes() ) && !ElementUtil.isField( leaf.getAttributes() ) ) text.append( doc.getText( i, to - i ) );
			i = to;
		}
		// Paragraph marks become '\n' in the plain text. No owner is passed, so losing ownership
		// is not reported.
		getClipboard().setContents( new Content( xml, text.toString().replace( XMLDocument.PARAGRAPH_MARK, '\n' ) ), null );
		// The window's actions follow (Paste is enabled now), as after a caret move.
		ctx.firePropertyChange( "clipboard", false, true );
	}

	/**
	 * The native fragment of {@code [start, end)} of {@code doc}: the range copied into a new
	 * document, written as XML, with the start marker inside its first paragraph and the end
	 * marker inside its last one unless the range ends with a paragraph mark.
	 */
	public static byte[] toFragment( XMLDocument doc, int start, int end )
	{
		XMLDocument scratch = new XMLDocument( doc.getStyleSheet() );
		// The range is copied to offset 0 of an empty document with the same style sheet, so the
		// writer sees only the copied content.
		doc.copyRange( scratch, 0, start, end );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			XMLWriter.create( new OutputStreamWriter( bytes, StandardCharsets.UTF_8 ), scratch ).write();
		}
		catch( IOException e ) {
			throw new ModelException( e.getMessage() );
		}
		String xml = bytes.toString( StandardCharsets.UTF_8 );
		int body = xml.indexOf( "<w:body>" );
		// Finds the first paragraph after <w:body>. The loop takes "<w:p" only when ">" or a space
		// follows, so "<w:pPr" and similar tags are passed over.
		int first = xml.indexOf( "<w:p", body );
		while( first >= 0 && xml.charAt( first + 4 ) != '>' && xml.charAt( first + 4 ) != ' ' ) first = xml.indexOf( "<w:p", first + 1 );
		// first becomes the position just after the '>' of that paragraph's start tag.
		first = xml.indexOf( '>', first ) + 1;
		boolean wholeParagraphs = doc.charAt( end - 1 ) == XMLDocument.PARAGRAPH_MARK;
		// When the range ends with a paragraph mark, the end marker goes before the last "<w:p>"
		// tag. Otherwise it goes before the last "</w:p>".
		int last = wholeParagraphs ? xml.lastIndexOf( "<w:p>" ) : xml.lastIndexOf( "</w:p>" );
		StringBuilder s = new StringBuilder( xml );
		// The end marker goes in first. last lies after first, so inserting at first would shift
		// last.
		s.insert( last, "<?EndFragment?>" );
		s.insert( first, "<?StartFragment?>" );
		return s.toString().getBytes( StandardCharsets.UTF_8 );
	}

	/**
	 * Replaces the selection of {@code ctx} by the clipboard's content (native format, else
	 * plain text in the input attributes) as one undoable edit; the caret goes after it.
	 */
	public static void paste( EditContext ctx )
	{
		Clipboard c = getClipboard();
		try {
			Object data = null;
			// The native format wins over plain text when both are offered.
			if( c.isDataFlavorAvailable( NATIVE_FLAVOR ) ) data = c.getData( NATIVE_FLAVOR );
			else if( c.isDataFlavorAvailable( DataFlavor.stringFlavor ) ) data = c.getData( DataFlavor.stringFlavor );
			if( data == null ) return;
			XMLDocument doc = ctx.getDocument();
			// The input attributes are taken before the selection is removed. Plain text gets
			// them.
			AttributeMap input = new AttributeMap( ctx.getInputAttributes() );
			// beginEdit and the endEdit in finally make removal and insertion one undoable edit,
			// even when the insertion throws.
			doc.beginEdit( ctx.getCaretPosition() );
			try {
				int at = Action2.removeSelection( ctx, doc );
				if( data instanceof byte[] ) ctx.setCaretPosition( XmlParser.insertFragment( doc, at, (byte[])data ) );
				else {
					// "\r\n" is replaced first so it becomes one '\n'. A lone '\r' then becomes
					// '\n' as well.
					String text = data.toString().replace( "\r\n", "\n" ).replace( '\r', '\n' );
					doc.insertText( at, text, input );
					ctx.setCaretPosition( at + text.length() );
				}
			}
			finally {
				doc.endEdit();
			}
		}
		catch( UnsupportedFlavorException | IOException | IllegalStateException e ) {
			// The clipboard changed or is busy: nothing is pasted.
		}
	}

	/** The clipboard content of a copy: native fragment and plain text. */
	private static final class Content implements Transferable, ClipboardOwner
	{
		private final byte[] xml;
		private final String text;

		Content( byte[] xml, String text )
		{
			this.xml = xml;
			this.text = text;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { NATIVE_FLAVOR, DataFlavor.stringFlavor };
		}

		public boolean isDataFlavorSupported( DataFlavor flavor )
		{
			return NATIVE_FLAVOR.equals( flavor ) || DataFlavor.stringFlavor.equals( flavor );
		}

		public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
		{
			// The bytes are cloned so a receiver cannot change what this content holds.
			if( NATIVE_FLAVOR.equals( flavor ) ) return this.xml.clone();
			if( DataFlavor.stringFlavor.equals( flavor ) ) return this.text;
			throw new UnsupportedFlavorException( flavor );
		}

		public void lostOwnership( Clipboard clipboard, Transferable contents )
		{
		}
	}
}
