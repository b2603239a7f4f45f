package com.tf.write.model.field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.ContentType;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * The table of contents a TOC field builds: one entry per heading paragraph of the main text
 * (paragraphs with an outline level, directly or through their style, in the levels of the
 * {@code \o "1-3"} switch, and paragraphs of the styles the {@code \t "Style,level,..."} switch
 * names), in document order, each with its page number; the entries take the styles "TOC 1" to
 * "TOC 9" and the tab leader {@link #tabLeader}.
 */
public final class TocFormat
{
	/** The leader of the tab before page numbers: 0 none, 1 dots, 2 dashes, 3 line, 6 middle dots. */
	public static int tabLeader = 1;

	private TocFormat()
	{
	}

	/** One entry: the heading's text, level (1 to 9), offset and page. */
	public static final class Entry
	{
		public final String text;
		public final int level;
		public final int offset;
		public final int page;
		/**
		 * False for levels in the \n range. The page number is still looked up.
		 */
		final boolean pageShown;

		Entry( String text, int level, int offset, int page, boolean pageShown )
		{
			this.text = text;
			this.level = level;
			this.offset = offset;
			this.page = page;
			this.pageShown = pageShown;
		}
	}

	/** The entries of TOC field {@code toc} in its context's document. */
	public static List<Entry> collect( ComplexField toc, FieldContext context )
	{
		XMLDocument doc = context.getDocument();
		// Without a usable \o argument, levels 1 to 9 count, unless \t is given. Then only the
		// styles \t names make entries.
		int[] outline = levels( toc.getSwitches().getSwitch( 'o' ), toc.getSwitches().hasSwitch( 't' ) ? null : new int[] { 1, 9 } );
		int[] noPages = levels( toc.getSwitches().getSwitch( 'n' ), null );
		// \n without a range hides the page numbers of all levels.
		if( toc.getSwitches().hasSwitch( 'n' ) && noPages == null ) noPages = new int[] { 1, 9 };
		Map<String, Integer> styles = new HashMap<String, Integer>();
		FieldValue t = toc.getSwitches().getSwitch( 't' );
		if( t != null && t.hasArgument() ) styleLevels( t.getArgument().getText( false ), styles );
		FieldRange self = context.getRange();
		List<Entry> out = new ArrayList<Entry>();
		for( ElementIterator it = doc.iterator( XML.Tag.PARAGRAPH ); it.isValid(); it.next() ) {
			Element p = it.current();
			int start = p.getStartOffset();
			// Skips the paragraphs inside this TOC field, so a rebuild does not list its own
			// entries. Also skips paragraphs outside the main text.
			if( self != null && self.contains( start ) || doc.getContentTypeAt( start ) != ContentType.MAIN ) continue;
			int level = level( doc, p, outline, styles );
			if( level < 1 ) continue;
			// The end offset minus one leaves out the paragraph mark. Tabs become spaces so they
			// cannot be taken for the page separator.
			String text = TextExtractor.getText( doc, start, p.getEndOffset() - 1 ).replace( '\t', ' ' ).trim();
			// A heading without shown text gives no entry.
			if( text.isEmpty() ) continue;
			// Example: \n "2-3" hides the pages of levels 2 and 3 only.
			boolean shown = noPages == null || level < noPages[0] || level > noPages[1];
			out.add( new Entry( text, level, start, context.getPageNumbers().getPageNumber( start ), shown ) );
		}
		return out;
	}

	/** The level of paragraph {@code p} in the table, or 0 when it is not an entry. */
	private static int level( XMLDocument doc, Element p, int[] outline, Map<String, Integer> styles )
	{
		Object id = p.getStyleId();
		if( id != null ) {
			com.tf.write.model.Style s = doc.getStyleSheet().getStyle( id.toString() );
			// \t names match the style's name or its id, in lower case, and they take precedence
			// over outline levels.
			Integer named = s == null ? null : styles.get( s.getName().toLowerCase() );
			if( named == null ) named = styles.get( id.toString().toLowerCase() );
			if( named != null ) return named.intValue();
		}
		if( outline == null ) return 0;
		Object v = p.getAttribute( ElementUtil.OUTLINE_LEVEL );
		// A paragraph's own outline level overrides its style's.
		if( v == null && id != null ) v = doc.getStyleSheet().getStyleAttribute( id, ElementUtil.OUTLINE_LEVEL );
		if( !( v instanceof Number ) ) return 0;
		// Outline levels start at 0, so 0 is entry level 1.
		int level = ( (Number)v ).intValue() + 1;
		// Levels above 9 give no entry, even when the range allows them.
		return level >= outline[0] && level <= outline[1] && level <= 9 ? level : 0;
	}

	/** Reads {@code "Style,level,Style,level"} into style names (lower case) and levels. */
	private static void styleLevels( String spec, Map<String, Integer> out )
	{
		// Commas or semicolons separate the parts. Example: "Title,1,Sub,2" maps title to 1 and
		// sub to 2. A trailing name without a level is ignored.
		String[] parts = spec.split( "[,;]" );
		for( int i = 0; i + 1 < parts.length; i += 2 ) {
			try {
				out.put( parts[i].trim().toLowerCase(), Integer.valueOf( parts[i + 1].trim() ) );
			}
			catch( NumberFormatException e ) {
				// A bad level leaves the style out.
			}
		}
	}

	/** The range {@code "from-to"} of a switch's argument, or {@code otherwise}. */
	private static int[] levels( FieldValue v, int[] otherwise )
	{
		if( v == null || !v.hasArgument() ) return otherwise;
		String[] parts = v.getArgument().getText( false ).split( "-" );
		try {
			int from = Integer.parseInt( parts[0].trim() );
			// Example: "1-3" gives {1, 3} and "2" gives {2, 2}. A part that is not a number gives
			// otherwise.
			return new int[] { from, parts.length > 1 ? Integer.parseInt( parts[1].trim() ) : from };
		}
		catch( NumberFormatException e ) {
			return otherwise;
		}
	}

	/** The result text: one paragraph per entry, text, separator ({@code \p}, else a tab) and page. */
	public static String toText( ComplexField toc, List<Entry> entries )
	{
		// With no entries, the result is the placeholder text rather than an empty string.
		if( entries.isEmpty() ) return FieldConstants.NO_TOC_ENTRIES;
		FieldValue p = toc.getSwitches().getSwitch( 'p' );
		String separator = p != null && p.hasArgument() ? p.getArgument().getText( false ) : "\t";
		StringBuilder sb = new StringBuilder();
		for( Entry e : entries ) {
			sb.append( e.text );
			// An entry with a hidden page gets no separator either.
			if( e.pageShown ) sb.append( separator ).append( e.page );
			sb.append( XMLDocument.PARAGRAPH_MARK );
		}
		return sb.toString();
	}

	/** Gives the entry paragraphs from {@code offset} on their TOC styles and a right tab, with the leader, at the right margin. */
	static void applyStyles( XMLDocument doc, int offset, List<Entry> entries )
	{
		// One tab stop, placed at the text width of the section at offset, is shared by all
		// entries.
		RulerTabStop tab = new RulerTabStop( 2, ElementUtil.getPageLayout( doc.getSectionElement( offset ).getAttributes() ).getTextWidth() );
		tab.setLeader( tabLeader );
		for( Entry e : entries ) {
			Element p = doc.getParagraphElement( offset );
			AttributeMap a = new AttributeMap();
			a.addAttribute( ElementUtil.STYLE, "TOC" + e.level );
			a.addAttribute( ElementUtil.TAB_STOPS, new RulerTabStop[] { tab } );
			doc.setParagraphAttributes( offset, 0, a, false );
			// Each entry is taken to fill exactly one paragraph, in order, as toText writes them.
			offset = p.getEndOffset();
		}
	}
}
