package com.tf.write.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The reader of the native XML format: parses a document or fragment with a namespace-unaware
 * SAX parser (so fragments without namespace declarations read too) and sends its elements,
 * by qualified name, to an {@link XmlOutput}. It also inserts fragments into a document.
 */
public class XmlParser
{
	private static final String START = "StartFragment";
	private static final String END = "EndFragment";

	/**
	 * Parses {@code in} into {@code out}; the caller then calls {@code out.flush()} to complete
	 * the document.
	 *
	 * @throws SAXException when the input is not well-formed XML
	 */
	public void parse( InputStream in, XmlOutput out ) throws SAXException, IOException
	{
		parser().parse( in, new Handler( out, null, false ) );
	}

	/**
	 * Inserts a UTF-8 fragment of the native format at {@code offset} of {@code doc} as one
	 * undoable edit. When the fragment holds the {@code <?StartFragment?>} and
	 * {@code <?EndFragment?>} markers only what lies between them is inserted: content that
	 * starts inside a {@code w:p} joins the paragraph at the offset, content that ends inside one
	 * joins the text after it, and whole paragraphs and tables go in as blocks. Without markers
	 * the whole fragment is inserted; runs outside a paragraph join the paragraph at the offset.
	 * Returns the offset after the inserted content.
	 *
	 * @throws ModelException when the fragment is not well-formed or the offset is invalid
	 */
	public static int insertFragment( XMLDocument doc, int offset, byte[] utf8 )
	{
		XMLDocument scratch = new XMLDocument();
		DocumentBuilder builder = new DocumentBuilder( scratch, true );
		// A plain text search for the start marker decides whether forwarding begins switched off.
		boolean markers = new String( utf8, java.nio.charset.StandardCharsets.UTF_8 ).contains( "<?" + START );
		Handler h = new Handler( builder, builder, markers );
		try {
			parser().parse( new ByteArrayInputStream( utf8 ), h );
		}
		catch( SAXException | IOException e ) {
			throw new ModelException( "Invalid fragment: " + e.getMessage() );
		}
		boolean openEnd = h.marked ? h.openEnd : builder.lastImplicit;
		// With a start marker but no end marker, the content ends open if a paragraph is still
		// open at the end of input.
		if( h.marked && !h.ended ) openEnd = builder.isParagraphOpen();
		boolean openStart = h.marked ? h.openStart : builder.firstImplicit;
		// The builder's paragraph state is read above, before flush completes the build.
		builder.flush();
		return doc.insertFragment( offset, scratch, openStart, openEnd );
	}

	private static SAXParser parser() throws SAXException
	{
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware( false );
			f.setValidating( false );
			// External entities and DTDs are never loaded, so parsing reads only the given bytes.
			f.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			f.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			f.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			f.setXIncludeAware( false );
			return f.newSAXParser();
		}
		catch( ParserConfigurationException e ) {
			throw new SAXException( e );
		}
	}

	/** Forwards SAX events; for fragments only those between the markers. */
	private static final class Handler extends DefaultHandler
	{
		private final XmlOutput out;
		private final DocumentBuilder fragment;
		/** Open elements (for fragments: to know whether the start marker is inside a paragraph). */
		private final List<String> open = new ArrayList<String>();
		private boolean forwarding;
		boolean marked;
		boolean ended;
		boolean openStart;
		boolean openEnd;

		/** With {@code markers} nothing is forwarded before the start marker. */
		Handler( XmlOutput out, DocumentBuilder fragment, boolean markers )
		{
			this.out = out;
			this.fragment = fragment;
			this.forwarding = !markers;
		}

		public void processingInstruction( String target, String data )
		{
			if( this.fragment == null ) return;
			// Only the first start marker counts; an end marker before it is ignored.
			if( START.equals( target ) && !this.marked ) {
				this.marked = true;
				this.forwarding = true;
				// A marker inside a paragraph opens a paragraph in the scratch document for the
				// forwarded runs, and openStart makes it join the paragraph at the offset.
				if( this.open.contains( "w:p" ) ) {
					this.openStart = true;
					this.out.startElement( "w:p", new LinkedHashMap<String, String>() );
				}
			}
			else if( END.equals( target ) && this.marked && this.forwarding ) {
				this.ended = true;
				// Read while the builder still has every forwarded event: a paragraph open here
				// means the content ends mid-paragraph.
				this.openEnd = this.fragment.isParagraphOpen();
				this.forwarding = false;
			}
		}

		public void startElement( String uri, String localName, String qName, Attributes attributes )
		{
			// Nesting is tracked even while not forwarding, so the stack matches the whole input.
			this.open.add( qName );
			if( !this.forwarding ) return;
			Map<String, String> a = new LinkedHashMap<String, String>();
			for( int i = 0; i < attributes.getLength(); i++ ) {
				String name = attributes.getQName( i );
				// Namespace-unaware parsing reports declarations as attributes; they are dropped.
				if( !name.startsWith( "xmlns" ) ) a.put( name, attributes.getValue( i ) );
			}
			this.out.startElement( qName, a );
		}

		public void endElement( String uri, String localName, String qName )
		{
			this.open.remove( this.open.size() - 1 );
			if( this.forwarding ) this.out.endElement( qName );
		}

		public void characters( char[] ch, int start, int length )
		{
			if( this.forwarding ) this.out.characters( new String( ch, start, length ) );
		}
	}
}
