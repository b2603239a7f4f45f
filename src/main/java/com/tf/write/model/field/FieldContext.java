package com.tf.write.model.field;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;

/**
 * What a field is evaluated against: the document, the field's range, the page numbers (from
 * the page layout through {@link PageNumbers}; one page when there is no layout), the current
 * time and the locale.
 */
public class FieldContext
{
	/**
	 * The page numbers of a laid-out document: the page layout implements it and either is the
	 * context's host or registers itself with {@link FieldContext#setPageNumbers(XMLDocument, PageNumbers)}.
	 */
	public interface PageNumbers
	{
		/** The number (as shown, from the section's start number) of the page holding {@code offset}. */
		int getPageNumber( int offset );

		/** The number of pages of the document. */
		int getPageCount();

		/** The number of pages of the section holding {@code offset}. */
		default int getSectionPageCount( int offset )
		{
			// By default the whole document counts as one section.
			return getPageCount();
		}
	}

	/** Page numbers without a layout: everything on page 1 of 1. */
	public static final PageNumbers ONE_PAGE = new PageNumbers()
	{
		public int getPageNumber( int offset )
		{
			return 1;
		}

		public int getPageCount()
		{
			return 1;
		}
	};

	/**
	 * Weak keys let an unreferenced document and its layout be collected. The wrapper keeps
	 * concurrent registering and lookup consistent.
	 */
	private static final Map<XMLDocument, PageNumbers> LAYOUTS = Collections.synchronizedMap( new WeakHashMap<XMLDocument, PageNumbers>() );

	private final XMLDocument document;
	private FieldRange range;
	private PageNumbers pages;
	private LocalDateTime now;
	/**
	 * The default locale at the time the context is made.
	 */
	private Locale locale = Locale.getDefault();

	/** A context for the field at {@code range} (may be null) of the document of {@code host}. */
	public FieldContext( FieldRange range, Object host )
	{
		this.document = documentOf( host );
		this.range = range;
		// A host that is itself a page layout takes precedence over the registered one.
		if( host instanceof PageNumbers ) this.pages = (PageNumbers)host;
	}

	public FieldContext( XMLDocument document )
	{
		this( null, document );
	}

	/** Makes {@code pages} the page numbers of {@code doc}'s fields (null removes them). */
	public static void setPageNumbers( XMLDocument doc, PageNumbers pages )
	{
		// Keyed by getMainDocument(), like the lookup in getPageNumbers, so documents sharing a
		// main document share the layout.
		if( pages == null ) LAYOUTS.remove( doc.getMainDocument() );
		else LAYOUTS.put( doc.getMainDocument(), pages );
	}

	/**
	 * The document of {@code host}: a document, an element's document, a context's document, or
	 * what the host's {@code getDocument()} (or {@code getEditContext()}) answers, such as an
	 * edit context or an editor window.
	 */
	public static XMLDocument documentOf( Object host )
	{
		XMLDocument doc = resolve( host, 0 );
		// Throws instead of answering null, so callers always get a document.
		if( doc == null ) throw new FieldException( "No document" );
		return doc;
	}

	private static XMLDocument resolve( Object host, int depth )
	{
		// The depth limit ends chains of getter calls after four steps, including a host whose
		// getter answers itself.
		if( host == null || depth > 3 ) return null;
		if( host instanceof XMLDocument ) return (XMLDocument)host;
		if( host instanceof Element ) return ( (Element)host ).getDocument();
		if( host instanceof FieldContext ) return ( (FieldContext)host ).document;
		// getDocument is tried before getEditContext, and only public methods are found. A getter
		// that throws or answers no document falls through to the next.
		for( String m : new String[] { "getDocument", "getEditContext" } ) {
			try {
				Method method = host.getClass().getMethod( m );
				XMLDocument doc = resolve( method.invoke( host ), depth + 1 );
				if( doc != null ) return doc;
			}
			catch( ReflectiveOperationException | RuntimeException e ) {
				// Not this way.
			}
		}
		return null;
	}

	public XMLDocument getDocument()
	{
		return this.document;
	}

	public FieldRange getRange()
	{
		return this.range;
	}

	public void setRange( FieldRange range )
	{
		this.range = range;
	}

	/** The page numbers: those set, the host's, the document's layout's, else one page. */
	public PageNumbers getPageNumbers()
	{
		if( this.pages != null ) return this.pages;
		// Looked up on every call, so a layout registered after the context was made still
		// applies.
		PageNumbers p = LAYOUTS.get( this.document.getMainDocument() );
		return p != null ? p : ONE_PAGE;
	}

	public void setPageNumbers( PageNumbers pages )
	{
		this.pages = pages;
	}

	/** The time DATE and TIME fields show: now, unless set. */
	public LocalDateTime getNow()
	{
		// When unset, each call reads the clock anew, so fields evaluated at different moments may
		// differ.
		return this.now != null ? this.now : LocalDateTime.now();
	}

	public void setNow( LocalDateTime now )
	{
		this.now = now;
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public void setLocale( Locale locale )
	{
		this.locale = locale;
	}
}
