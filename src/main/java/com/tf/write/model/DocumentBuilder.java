/*
 * Turns a stream of start, text and end events in the native XML format into an element tree, then
 * makes it the document's content on flush. Each open element is a Frame on a stack, and the top
 * frame's kind decides how startElement reads the next child; endElement pops frames, and pop
 * finishes the element (paragraph marks, row ends, styles, list levels). An element whose children
 * are not needed pushes no frame: its nested starts and ends are counted in skip instead. Leaf
 * text collects in a side map and becomes leaf lengths and one content string only in layout
 * during flush, so flush must follow the last event.
 */
package com.tf.write.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.tf.drawing.DrawingContainer;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * The model's {@link XmlOutput}: builds an element tree from native-format events and, on
 * {@link #flush()}, makes it the content of its document (styles, lists, document information
 * and settings it received are added too). Runs, paragraphs and sections outside their
 * containers are opened implicitly, unknown containers are looked through and unknown property
 * elements kept as plain attributes (see {@link WordML}).
 */
class DocumentBuilder implements XmlOutput
{
	// Frame kinds.
	private static final int DOC = 0, SECTION = 1, CONTAINER = 2, PARA = 3, PPR = 4, RPR = 5, RUN = 6, TEXT = 7,
			INSTR = 8, TABLE = 9, ROW = 10, TBLPR = 11, GRID = 12, SECTPR = 13, STYLES = 14, STYLE = 15, LISTS = 16,
			LISTDEF = 17, LVL = 18, INFO = 19, INFOPROP = 20, DOCPR = 21, PICT = 22, BINDATA = 23, LISTPR = 24,
			COLS = 25, PROPS = 26, LIST = 27, BORDER = 28, TABS = 29;

	/** One open element. */
	private static final class Frame
	{
		/**
		 * One of the frame kind constants; a transparent frame copies its enclosing frame's kind.
		 */
		int kind;
		/**
		 * The element's name. It is empty for implicit frames, which is how endElement tells them
		 * from the element that ends.
		 */
		String qName;
		/** The element built (section, paragraph, table, row, cell, story) or the run's paragraph. */
		Element el;
		/** Where properties go. */
		AttributeMap props;
		/** A paragraph's mark run properties ({@code w:pPr/w:rPr}), or null. */
		AttributeMap mark;
		/**
		 * Collects character data, for INFOPROP and BINDATA frames only.
		 */
		StringBuilder text;
		/**
		 * Raw attributes kept until the element ends: a style's, a document information
		 * property's, or the w:ilfo of a list reference.
		 */
		Map<String, String> attrs;
		/** Section properties element holding headers and footers, added when the section ends. */
		Element sectPr;
		/** A picture's text box read inside its shape ({@code v:textbox/w:txbxContent}), added after the picture. */
		Element textBox;
		/**
		 * Widths in document order, from w:gridCol (GRID) or w:col (COLS), stored as an int array
		 * on pop.
		 */
		List<Integer> widths;
		/**
		 * The list definition being read, shared by a LISTDEF frame and its LVL frames.
		 */
		ListInfo list;
		/**
		 * The list level for LISTPR and LVL frames; a LIST frame keeps its w:ilfo number here
		 * instead.
		 */
		int level;
		/**
		 * Set for sections and paragraphs opened without a start tag of their own; they close when
		 * an enclosing element ends.
		 */
		boolean implicit;
		/** A frame that only looks through an unknown element. */
		boolean transparent;

		Frame( int kind, String qName )
		{
			this.kind = kind;
			this.qName = qName;
		}
	}

	/** How a picture names an image the document keeps apart, e.g. {@code wordml://1.png}. */
	private static final String WORDML_PREFIX = "wordml://";

	private final XMLDocument doc;
	private final boolean fragment;
	private final Element body;
	/**
	 * Text of each leaf, keyed by element identity, so two leaves with equal attributes never
	 * share an entry.
	 */
	private final IdentityHashMap<Element, StringBuilder> texts = new IdentityHashMap<Element, StringBuilder>();
	/**
	 * The DOC frame at the bottom is never popped: every pop checks for more than one frame.
	 */
	private final ArrayList<Frame> stack = new ArrayList<Frame>();
	private final List<Style> styles = new ArrayList<Style>();
	/**
	 * List definitions by w:listDefId. Flush adds list instances under their w:ilfo number, so an
	 * instance with the same number as a definition replaces it.
	 */
	private final Map<Integer, ListInfo> lists = new HashMap<Integer, ListInfo>();
	/**
	 * Maps a w:ilfo number to the w:listDefId its w:ilst names.
	 */
	private final Map<Integer, Integer> listMap = new HashMap<Integer, Integer>();
	private String defaultParagraphStyle;
	private String defaultCharacterStyle;
	private AttributeMap info;
	private AttributeMap settings;
	/**
	 * Depth inside an ignored element: 0 means events are read. A handler that sets it to 1
	 * ignores its own element, whose end event brings it back to 0.
	 */
	private int skip;
	private boolean flushed;
	/** Whether the first and the last block are paragraphs opened implicitly (fragments). */
	boolean firstImplicit;
	/**
	 * Reflects only the paragraph ended most recently.
	 */
	boolean lastImplicit;

	DocumentBuilder( XMLDocument doc, boolean fragment )
	{
		this.doc = doc;
		this.fragment = fragment;
		// Root that collects the sections; its children become the document's sections on flush.
		this.body = new Element( doc, XML.Tag.BODY, null, false );
		this.stack.add( new Frame( DOC, "" ) );
	}

	private Frame top()
	{
		return this.stack.get( this.stack.size() - 1 );
	}

	private Frame push( int kind, String qName )
	{
		Frame f = new Frame( kind, qName );
		this.stack.add( f );
		return f;
	}

	/** Whether a paragraph is open (a fragment ending inside one). */
	boolean isParagraphOpen()
	{
		for( Frame f : this.stack ) if( f.kind == PARA ) return true;
		return false;
	}

	// ------------------------------------------------------------------ events

	public void startElement( String q, Map<String, String> a )
	{
		// Nested starts raise the depth so that the matching end of the ignored element brings it
		// back to 0.
		if( this.skip > 0 ) {
			this.skip++;
			return;
		}
		// Handlers call get on the attributes, so a missing map becomes an empty one.
		if( a == null ) a = new HashMap<String, String>();
		Frame top = top();
		switch( top.kind ) {
			case DOC:
				if( q.equals( "w:styles" ) ) push( STYLES, q );
				else if( q.equals( "w:lists" ) ) push( LISTS, q );
				else if( q.equals( "w:docPr" ) ) {
					if( this.settings == null ) this.settings = new AttributeMap();
					push( DOCPR, q ).props = this.settings;
				}
				else if( q.equals( "o:DocumentProperties" ) || q.equals( "wx:docInfo" ) ) {
					if( this.info == null ) this.info = new AttributeMap();
					push( INFO, q );
				}
				else if( q.equals( "wx:sect" ) ) openSection( q, false );
				else if( q.equals( "w:sectPr" ) ) {
					// Section properties directly under the document open an implicit section; the
					// repeated call then reads them in the SECTION case.
					openSection( q, true );
					startElement( q, a );
				}
				else if( isBlock( q ) || isInline( q ) ) {
					// Body content without a wx:sect wrapper gets an implicit section, then is
					// read again inside it.
					openSection( q, true );
					startElement( q, a );
				}
				else transparent( q );
				return;
			case SECTION:
			case CONTAINER:
				// Sections, table cells, header and footer stories, notes and text boxes all hold
				// paragraphs and tables.
				if( q.equals( "w:p" ) ) {
					Frame f = push( PARA, q );
					f.el = add( top.el, XML.Tag.PARAGRAPH, null );
				}
				else if( q.equals( "w:tbl" ) ) {
					Frame f = push( TABLE, q );
					f.el = add( top.el, XML.Tag.TABLE, null );
					f.props = f.el.attrs;
				}
				else if( q.equals( "w:sectPr" ) && top.kind == SECTION ) sectionProperties( top, q );
				else if( q.equals( "w:tcPr" ) && top.el.tag == XML.Tag.CELL ) push( PROPS, q ).props = top.el.attrs;
				else if( q.equals( "wx:sect" ) && top.implicit ) {
					// An explicit section ends the implicit one; the repeated call then opens it
					// in the DOC case.
					pop();
					startElement( q, a );
				}
				else if( isInline( q ) ) {
					// Inline content directly in a container gets an implicit paragraph, and the
					// repeated call reads it in the PARA case.
					Frame f = push( PARA, "" );
					f.el = add( top.el, XML.Tag.PARAGRAPH, null );
					f.implicit = true;
					f.props = f.el.attrs;
					startElement( q, a );
				}
				else transparent( q );
				return;
			case PARA:
				if( q.equals( "w:pPr" ) ) push( PPR, q ).props = top.el.attrs;
				else if( q.equals( "w:r" ) ) {
					// A run frame's element is its paragraph, not a run: its text becomes leaves
					// of the paragraph, merged by addText.
					Frame f = push( RUN, q );
					f.el = top.el;
					f.props = new AttributeMap();
				}
				else if( q.equals( "w:fldSimple" ) ) {
					// A simple field becomes begin char, code run, separator; its result runs
					// follow inside a transparent PARA frame whose pop adds the end char. For
					// w:instr="PAGE" the paragraph gets begin, a field code run holding PAGE,
					// separator, result, end.
					AttributeMap none = new AttributeMap();
					fieldChar( top.el, none, "begin" );
					AttributeMap code = new AttributeMap();
					code.addAttribute( WordML.FIELD_CODE, Boolean.TRUE );
					String instr = a.get( "w:instr" );
					addText( top.el, XML.Tag.RUN, code, instr == null ? "" : instr );
					fieldChar( top.el, none, "separate" );
					Frame f = push( PARA, q );
					f.el = top.el;
					f.transparent = true;
				}
				else if( q.equals( "w:bookmarkStart" ) || q.equals( "w:bookmarkEnd" ) ) {
					// A bookmark is a leaf of length 0; skip makes its end event a no-op.
					AttributeMap b = new AttributeMap();
					b.addAttribute( AttributeKeys.ID, a.get( "w:id" ) );
					b.addAttribute( AttributeKeys.NAME, a.get( "w:name" ) );
					add( top.el, XML.Tag.forName( q ), b ).length = 0;
					this.skip = 1;
				}
				else if( ( isBlock( q ) || q.equals( "wx:sect" ) ) && top.implicit ) {
					// A block or section start inside an implicit paragraph ends that paragraph
					// and is read again one level up.
					pop();
					startElement( q, a );
				}
				else transparent( q );
				return;
			case PPR:
				if( q.equals( "w:rPr" ) ) {
					// In a paragraph's w:pPr the w:rPr holds the mark's run properties and goes to
					// a map of its own; in a style or list level w:pPr no PARA frame owns the
					// props, so run properties join them.
					Frame para = find( PARA );
					AttributeMap m = top.props;
					if( para != null && para.el.attrs == top.props ) m = para.mark = new AttributeMap();
					push( RPR, q ).props = m;
				}
				else if( q.equals( "w:sectPr" ) ) {
					// Section properties inside paragraph properties belong to the nearest
					// enclosing section; with none they are ignored.
					Frame s = find( SECTION );
					if( s != null ) sectionProperties( s, q );
					else this.skip = 1;
				}
				else if( q.equals( "w:listPr" ) ) push( LISTPR, q ).props = top.props;
				else if( q.equals( "w:pStyle" ) ) style( top.props, a );
				else if( q.equals( "w:ind" ) ) indents( top.props, a );
				else if( q.equals( "w:tabs" ) ) push( TABS, q ).props = top.props;
				else property( top.props, q, a );
				return;
			case RPR:
				if( q.equals( "w:rStyle" ) ) style( top.props, a );
				else if( q.equals( "w:u" ) ) {
					// A missing val or single gives TRUE, none gives FALSE, and any other style
					// stays as its string, e.g. double.
					String v = a.get( "w:val" );
					top.props.addAttribute( ElementUtil.RUN_UNDERLINE, v == null || v.equals( "single" ) ? (Object)Boolean.TRUE : v.equals( "none" ) ? Boolean.FALSE : v );
					this.skip = 1;
				}
				else property( top.props, q, a );
				return;
			case RUN:
				run( top, q, a );
				return;
			case TABLE:
				// Other table children are skipped with all they hold, not looked through.
				if( q.equals( "w:tblPr" ) ) push( TBLPR, q ).props = top.props;
				else if( q.equals( "w:tblGrid" ) ) {
					Frame f = push( GRID, q );
					f.props = top.props;
					f.widths = new ArrayList<Integer>();
				}
				else if( q.equals( "w:tr" ) ) {
					Frame f = push( ROW, q );
					f.el = add( top.el, XML.Tag.ROW, null );
				}
				else this.skip = 1;
				return;
			case ROW:
				// A row holds only properties and cells; cells are containers, so their paragraphs
				// and nested tables are read by the SECTION/CONTAINER case.
				if( q.equals( "w:trPr" ) ) push( PROPS, q ).props = top.el.attrs;
				else if( q.equals( "w:tc" ) ) {
					Frame f = push( CONTAINER, q );
					f.el = add( top.el, XML.Tag.CELL, null );
				}
				else this.skip = 1;
				return;
			case TBLPR:
				if( q.equals( "w:tblStyle" ) ) style( top.props, a );
				else if( q.equals( "w:tblInd" ) ) width( top.props, ElementUtil.TABLE_INDENT, a );
				else property( top.props, q, a );
				return;
			case GRID:
				if( q.equals( "w:gridCol" ) ) top.widths.add( Integer.valueOf( number( a.get( "w:w" ) ) ) );
				this.skip = 1;
				return;
			case SECTPR:
				if( q.equals( "w:hdr" ) || q.equals( "w:ftr" ) ) {
					// Header and footer types: first gives 2, even gives 3, anything else 1. The
					// story goes into the section's properties element, added to the section when
					// it ends.
					boolean header = q.equals( "w:hdr" );
					String t = a.get( "w:type" );
					AttributeMap h = new AttributeMap();
					h.addAttribute( header ? ElementUtil.HEADER_TYPE : ElementUtil.FOOTER_TYPE,
							Integer.valueOf( "first".equals( t ) ? 2 : "even".equals( t ) ? 3 : 1 ) );
					if( top.sectPr == null ) top.sectPr = new Element( this.doc, XML.Tag.SECTION_PROPERTIES, null, false );
					Frame f = push( CONTAINER, q );
					f.el = add( top.sectPr, header ? XML.Tag.HEADER : XML.Tag.FOOTER, h );
				}
				else if( q.equals( "w:cols" ) ) {
					// property records the attributes and sets skip; resetting it lets the w:col
					// children reach the COLS frame.
					property( top.props, q, a );
					this.skip = 0;
					Frame f = push( COLS, q );
					f.props = top.props;
					f.widths = new ArrayList<Integer>();
				}
				else property( top.props, q, a );
				return;
			case COLS:
				if( q.equals( "w:col" ) ) top.widths.add( Integer.valueOf( number( a.get( "w:w" ) ) ) );
				this.skip = 1;
				return;
			case TABS:
				if( q.equals( "w:tab" ) ) tabStop( top.props, a );
				this.skip = 1;
				return;
			case LISTPR:
				if( q.equals( "w:ilvl" ) ) top.level = number( a.get( "w:val" ) );
				else if( q.equals( "w:ilfo" ) ) top.attrs = a;
				this.skip = 1;
				return;
			case PROPS:
				// Files written before kept a vertical merge as w:vmerge.
				property( top.props, q.equals( "w:vmerge" ) ? TableOps.VMERGE : q, a );
				return;
			case BORDER:
				// A side of a box: the model keeps one line for all sides.
				top.props.addAttribute( ElementUtil.PARA_BORDER, new BorderSpec( number( a.get( "w:sz" ) ), a.get( "w:val" ), number( a.get( "w:space" ) ) ) );
				this.skip = 1;
				return;
			case STYLES:
				if( q.equals( "w:style" ) ) {
					// Elements other than w:style in the styles list are skipped.
					Frame f = push( STYLE, q );
					f.attrs = a;
					f.props = new AttributeMap();
				}
				else this.skip = 1;
				return;
			case STYLE:
				// w:pPr, w:rPr and w:tblPr return before skip is set, so their frames write into
				// the style's own props; other children are ignored.
				if( q.equals( "w:name" ) ) top.props.addAttribute( StyleKeys.NAME, a.get( "w:val" ) );
				else if( q.equals( "w:basedOn" ) ) top.props.addAttribute( StyleKeys.BASED_ON, a.get( "w:val" ) );
				else if( q.equals( "w:next" ) ) top.props.addAttribute( StyleKeys.NEXT, a.get( "w:val" ) );
				else if( q.equals( "w:pPr" ) ) {
					push( PPR, q ).props = top.props;
					return;
				}
				else if( q.equals( "w:rPr" ) ) {
					push( RPR, q ).props = top.props;
					return;
				}
				else if( q.equals( "w:tblPr" ) ) {
					push( TBLPR, q ).props = top.props;
					return;
				}
				this.skip = 1;
				return;
			case LISTS:
				if( q.equals( "w:listDef" ) ) {
					// The level count starts at 0 and grows as each w:lvl ends in pop.
					Frame f = push( LISTDEF, q );
					int id = number( a.get( "w:listDefId" ) );
					f.list = new ListInfo( id, "decimal" );
					f.list.setLevelCount( 0 );
					this.lists.put( Integer.valueOf( id ), f.list );
				}
				else if( q.equals( "w:list" ) ) {
					Frame f = push( LIST, q );
					f.level = number( a.get( "w:ilfo" ) );
				}
				else this.skip = 1;
				return;
			case LIST:
				// Only w:ilst is read, recording which definition this list instance uses.
				if( q.equals( "w:ilst" ) ) this.listMap.put( Integer.valueOf( top.level ), Integer.valueOf( number( a.get( "w:val" ) ) ) );
				this.skip = 1;
				return;
			case LISTDEF:
				if( q.equals( "w:lvl" ) ) {
					Frame f = push( LVL, q );
					f.list = top.list;
					// The level is clamped to 0..LEVELS-1; a missing w:ilvl reads as 0.
					f.level = Math.max( 0, Math.min( ListFormat.LEVELS - 1, number( a.get( "w:ilvl" ) ) ) );
					f.props = new AttributeMap();
				}
				else this.skip = 1;
				return;
			case LVL:
				if( q.equals( "w:pPr" ) ) push( PPR, q ).props = top.props;
				else if( q.equals( "w:numFmt" ) ) {
					top.props.addAttribute( "format", a.get( "w:val" ) );
					this.skip = 1;
				}
				else if( q.equals( "w:nfc" ) ) {
					// w:nfc values 0 to 4 index the names, so 3 gives upperLetter; 23 gives bullet
					// and any other value decimal.
					String[] names = { "decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter" };
					int n = number( a.get( "w:val" ) );
					top.props.addAttribute( "format", n == 23 ? "bullet" : n >= 0 && n < names.length ? names[n] : "decimal" );
					this.skip = 1;
				}
				else this.skip = 1;
				return;
			case INFO: {
				// Every child of document information becomes a property whose text is collected;
				// pop stores it under its name.
				Frame f = push( INFOPROP, q );
				f.attrs = a;
				f.text = new StringBuilder();
				return;
			}
			case DOCPR:
				// A rule for characters that may not start or end a line, kept with its language;
				// the other side of the rule stays null.
				if( q.equals( ElementUtil.NO_LINE_START ) || q.equals( ElementUtil.NO_LINE_END ) ) {
					boolean start = q.equals( ElementUtil.NO_LINE_START );
					String chars = a.get( "w:val" );
					top.props.addAttribute( q, new LineBreakRule( a.get( "w:lang" ), start ? chars : null, start ? null : chars ) );
					this.skip = 1;
				}
				else property( top.props, q, a );
				return;
			case PICT:
				if( q.equals( "w:binData" ) ) {
					// The attributes are recorded, then skip is reset so the base64 text reaches
					// the BINDATA frame.
					property( top.props, q, a );
					this.skip = 0;
					Frame f = push( BINDATA, q );
					f.props = top.props;
					f.text = new StringBuilder();
					return;
				}
				if( q.equals( "w:txbxContent" ) ) {
					// The text box hangs on the real picture frame, which find reaches past
					// transparent frames, and is added after the picture leaf.
					Frame f = push( CONTAINER, q );
					f.el = find( PICT ).textBox = new Element( this.doc, XML.Tag.TEXT_BOX, null, false );
					return;
				}
				// Attributes of other shape elements become properties (v:imagedata src becomes
				// v:imagedata.src, read by embedPicture); looking through keeps nested elements in
				// the PICT case.
				property( top.props, q, a );
				this.skip = 0;
				transparent( q );
				return;
			default:
				// Text, field code, information property and binary frames take no child elements.
				this.skip = 1;
		}
	}

	/** Elements inside a run. */
	private void run( Frame top, String q, Map<String, String> a )
	{
		Element para = top.el;
		// Run properties go into the run frame's map, which its text and break leaves then carry.
		if( q.equals( "w:rPr" ) ) push( RPR, q ).props = top.props;
		else if( q.equals( "w:t" ) ) {
			Frame f = push( TEXT, q );
			f.el = para;
			f.props = top.props;
		}
		else if( q.equals( "w:instrText" ) ) {
			// Field code text is a copy of the run's properties marked as field code, so it never
			// merges with plain text.
			Frame f = push( INSTR, q );
			f.el = para;
			f.props = new AttributeMap( top.props );
			f.props.addAttribute( WordML.FIELD_CODE, Boolean.TRUE );
		}
		else if( q.equals( "w:tab" ) ) {
			// A tab is text of the run, merged with neighbouring text of the same attributes.
			addText( para, XML.Tag.RUN, top.props, "\t" );
			this.skip = 1;
		}
		else if( q.equals( "w:br" ) || q.equals( "w:cr" ) ) {
			// page and section breaks give PAGE_BREAK, column gives COLUMN_BREAK, anything else
			// (no type too) LINE_BREAK; the type stays in the attributes.
			String type = a.get( "w:type" );
			AttributeMap b = new AttributeMap( top.props );
			b.addAttribute( ElementUtil.BREAK_TYPE, type );
			char c = "page".equals( type ) || ElementUtil.BREAK_SECTION.equals( type ) ? XMLDocument.PAGE_BREAK
					: "column".equals( type ) ? XMLDocument.COLUMN_BREAK : XMLDocument.LINE_BREAK;
			addText( para, XML.Tag.BREAK, b, String.valueOf( c ) );
			this.skip = 1;
		}
		else if( q.equals( "w:fldChar" ) ) {
			// begin, separate and anything else (end) map to the three field characters in
			// fieldChar.
			fieldChar( para, top.props, a.get( "w:fldCharType" ) );
			this.skip = 1;
		}
		else if( q.equals( "w:pict" ) ) {
			// The picture's properties start as a copy of the run's, and its shape elements add to
			// them.
			Frame f = push( PICT, q );
			f.el = para;
			f.props = new AttributeMap( top.props );
		}
		else if( q.equals( "w:footnote" ) || q.equals( "w:endnote" ) || q.equals( "aml:annotation" ) || q.equals( "w:txbxContent" ) ) {
			// Notes, comments and text boxes in a run become containers inside the paragraph,
			// holding paragraphs of their own.
			Frame f = push( CONTAINER, q );
			f.el = add( para, XML.Tag.forName( q ), null );
		}
		else this.skip = 1;
	}

	public void characters( String text )
	{
		// Empty text adds nothing, so no empty leaf is made.
		if( this.skip > 0 || text == null || text.length() == 0 ) return;
		Frame top = top();
		// Other text, such as whitespace between elements, is dropped.
		if( top.kind == TEXT || top.kind == INSTR ) addText( top.el, XML.Tag.RUN, top.props, text );
		else if( top.text != null ) top.text.append( text );
	}

	public void endElement( String q )
	{
		// Inside an ignored element only the depth changes.
		if( this.skip > 0 ) {
			this.skip--;
			return;
		}
		// Close what was opened implicitly inside the element that ends.
		while( this.stack.size() > 1 && top().implicit && !top().qName.equals( q ) ) pop();
		// For example, </w:tc> with an implicit paragraph open pops the paragraph, then the cell.
		// The last pop does not check the name.
		if( this.stack.size() > 1 ) pop();
	}

	public void flush()
	{
		// A second flush does nothing. The first closes every open frame but DOC, so a fragment
		// ending inside a paragraph is still finished.
		if( this.flushed ) return;
		this.flushed = true;
		while( this.stack.size() > 1 ) pop();
		// A document with no content gets one section, which endContainer gives an empty
		// paragraph; a fragment may stay empty.
		if( this.body.getElementCount() == 0 && !this.fragment ) {
			Element s = add( this.body, XML.Tag.SECTION, null );
			endContainer( s );
		}
		// Styles are resolved before layout, against both the styles read and those the sheet
		// already has.
		resolveStyles( this.body );
		StringBuilder content = new StringBuilder();
		layout( this.body, content );
		List<Element> sections = new ArrayList<Element>( this.body.children );
		this.doc.replaceContent( sections, content );
		StyleSheet sheet = this.doc.getStyleSheet();
		for( Style s : this.styles ) sheet.addStyle( s );
		// A default that was not read keeps the sheet's current default of that kind.
		if( this.defaultParagraphStyle != null || this.defaultCharacterStyle != null ) {
			Object p = sheet.getDefaultParagraphStyle();
			Object c = sheet.getDefaultCharacterStyle();
			sheet.setDefaultStyles( this.defaultParagraphStyle != null ? this.defaultParagraphStyle : p == null ? null : (String)( (Style)p ).getStyleId(),
					this.defaultCharacterStyle != null ? this.defaultCharacterStyle : c == null ? null : (String)( (Style)c ).getStyleId() );
		}
		// Each list instance gets a full copy of its definition under its own number; an instance
		// naming an unknown definition is dropped.
		Map<Integer, ListInfo> instances = new HashMap<Integer, ListInfo>();
		for( Map.Entry<Integer, Integer> e : this.listMap.entrySet() ) {
			ListInfo def = this.lists.get( e.getValue() );
			if( def != null ) instances.put( e.getKey(), copy( def, e.getKey().intValue() ) );
		}
		this.lists.putAll( instances );
		for( ListInfo l : this.lists.values() ) ListUtil.setListInfo( sheet, l );
		if( this.info != null ) this.doc.getDocumentInfo().setFrom( this.info );
		if( this.settings != null ) this.doc.getDocumentSettings().setFrom( this.settings );
	}

	// ------------------------------------------------------------------ closing

	private void pop()
	{
		Frame f = this.stack.remove( this.stack.size() - 1 );
		// A looked-through frame built nothing; only a simple field needs its end char here.
		if( f.transparent ) {
			if( f.qName.equals( "w:fldSimple" ) ) fieldChar( f.el, new AttributeMap(), "end" );
			return;
		}
		switch( f.kind ) {
			case SECTION:
				// The section is closed with a paragraph first, so its properties element becomes
				// its last child.
				endContainer( f.el );
				if( f.sectPr != null ) f.el.add( f.sectPr );
				break;
			case CONTAINER:
				endContainer( f.el );
				break;
			case PARA:
				endParagraph( f );
				break;
			case ROW: {
				// A row with no cells gets one empty cell; every row then ends with a ROW_MARK
				// leaf.
				if( f.el.getElementCount() == 0 ) {
					Element cell = add( f.el, XML.Tag.CELL, null );
					endContainer( cell );
				}
				Element end = add( f.el, XML.Tag.ROW_END, null );
				this.texts.put( end, new StringBuilder().append( XMLDocument.ROW_MARK ) );
				break;
			}
			case TABLE:
				// A table without rows is removed from its parent.
				if( f.el.getElementCount() == 0 ) f.el.parent.children.remove( f.el );
				break;
			case GRID:
			case COLS:
				f.props.addAttribute( f.kind == GRID ? WordML.TABLE_GRID : ElementUtil.COLUMN_WIDTHS, toArray( f.widths ) );
				break;
			case LISTPR: {
				// A list reference without w:ilfo sets no list format.
				String id = f.attrs == null ? null : f.attrs.get( "w:val" );
				if( id != null ) f.props.addAttribute( ElementUtil.LIST_FORMAT, new ListFormat( number( id ), f.level ) );
				break;
			}
			case STYLE: {
				// A style without w:styleId is dropped; without w:name its id doubles as name.
				String id = f.attrs.get( "w:styleId" );
				if( id == null ) break;
				int type = WordML.styleType( f.attrs.get( "w:type" ) );
				String name = (String)f.props.getAttribute( StyleKeys.NAME );
				Style s = new Style( id, name != null ? name : id, type, (String)f.props.getAttribute( StyleKeys.BASED_ON ) );
				s.getAttributes().setAttributes( f.props );
				this.styles.add( s );
				if( "on".equals( f.attrs.get( "w:default" ) ) ) {
					if( type == Style.PARAGRAPH ) this.defaultParagraphStyle = id;
					else if( type == Style.CHARACTER ) this.defaultCharacterStyle = id;
				}
				break;
			}
			case LVL: {
				// A level's left indent and first-line indent from w:ind win over the defaults.
				// w:hanging="360" was stored as first line -360, so hanging reads 360.
				Object fmt = f.props.getAttribute( "format" );
				int left = f.props.getAttribute( ElementUtil.INDENT_LEFT ) instanceof Integer ? ( (Integer)f.props.getAttribute( ElementUtil.INDENT_LEFT ) ).intValue() : f.list.getLeft( f.level );
				Object first = f.props.getAttribute( ElementUtil.INDENT_FIRST_LINE );
				int hanging = first instanceof Integer ? -( (Integer)first ).intValue() : f.list.getHanging( f.level );
				f.list.setLevel( f.level, left, hanging, fmt != null ? fmt.toString() : f.list.getFormat( f.level ) );
				// The count covers the highest level read: level 2 raises a count of 0 to 3.
				if( f.list.getLevelCount() <= f.level ) f.list.setLevelCount( f.level + 1 );
				break;
			}
			case INFOPROP: {
				Frame parent = top();
				// Without wx:name the key is the element's local name with a lowercase first
				// letter, e.g. o:Title gives title.
				String key = f.attrs.get( "wx:name" );
				if( key == null ) {
					String local = f.qName.substring( f.qName.indexOf( ':' ) + 1 );
					key = local.isEmpty() ? local : Character.toLowerCase( local.charAt( 0 ) ) + local.substring( 1 );
				}
				String type = f.attrs.get( "wx:type" );
				String v = f.text.toString();
				Object value = v;
				// int values go through number, so bad text gives 0; bool is true only for true in
				// any case.
				if( "int".equals( type ) ) value = Integer.valueOf( number( v ) );
				else if( "bool".equals( type ) ) value = Boolean.valueOf( v.trim() );
				if( parent.kind == INFO ) this.info.addAttribute( key, value );
				break;
			}
			case BINDATA:
				// Whitespace is removed from the base64 text, which is often broken into lines.
				f.props.addAttribute( "w:binData", f.text.toString().replaceAll( "\\s", "" ) );
				break;
			case PICT:
				if( f.qName.equals( "w:pict" ) ) {
					// The picture is one OBJECT_CHAR leaf carrying the shape's properties, with
					// its text box as the next child of the paragraph.
					embedPicture( f.props );
					addText( f.el, XML.Tag.PICTURE, f.props, String.valueOf( XMLDocument.OBJECT_CHAR ) );
					if( f.textBox != null ) f.el.add( f.textBox );
				}
				break;
			default:
		}
	}

	/**
	 * Takes the image of a picture that names one of the document's imported pictures
	 * ({@code v:imagedata src="wordml://name"}, see {@link XMLDocument#getDrawing()}) into its
	 * attributes as {@code w:binData}, as a native document keeps it.
	 */
	private void embedPicture( AttributeMap props )
	{
		Object src = props.getAttribute( "v:imagedata.src" );
		DrawingContainer drawing = this.doc.getDrawing();
		// Nothing is done when the picture already has its data, the document has no drawing, or
		// the source does not use the wordml prefix.
		if( props.getAttribute( "w:binData" ) != null || drawing == null || !( src instanceof String ) || !( (String)src ).startsWith( WORDML_PREFIX ) ) return;
		DrawingContainer.Picture picture = drawing.getPicture( ( (String)src ).substring( WORDML_PREFIX.length() ) );
		if( picture == null || picture.getData() == null ) return;
		props.addAttribute( "w:binData", Base64.getEncoder().encodeToString( picture.getData() ) );
		// The source is kept too, as the name of the embedded data.
		props.addAttribute( "w:binData.name", src );
	}

	/**
	 * Makes the style references of the content name known styles: a reference that is no
	 * style's id or name but differs from one only in case or spaces (an importer's {@code Toc1}
	 * for the built-in {@code TOC1}) becomes that style's id. Unknown references are kept.
	 */
	private void resolveStyles( Element e )
	{
		// Only references that resolve to a different id are rewritten.
		Object id = ElementUtil.getStyleId( e.attrs );
		if( id instanceof String ) {
			String known = knownStyleId( (String)id );
			if( known != null && !known.equals( id ) ) e.attrs.addAttribute( ElementUtil.STYLE, known );
		}
		if( e.children != null ) for( Element c : e.children ) resolveStyles( c );
	}

	private String knownStyleId( String id )
	{
		// Styles read here come first, then the sheet's own styles.
		List<Style> all = new ArrayList<Style>( this.styles );
		all.addAll( this.doc.getStyleSheet().getStyleList() );
		// A reference that is an id, or a name in any case, is already known and is returned
		// unchanged.
		for( Style s : all ) if( id.equals( s.getStyleId() ) || id.equalsIgnoreCase( s.getName() ) ) return id;
		// Second pass without spaces: Toc 1 becomes Toc1, which matches id TOC1 ignoring case, so
		// TOC1 is returned; null means no match.
		String key = id.replace( " ", "" );
		for( Style s : all ) {
			String sid = (String)s.getStyleId();
			if( key.equalsIgnoreCase( sid ) || s.getName() != null && key.equalsIgnoreCase( s.getName().replace( " ", "" ) ) ) return sid;
		}
		return null;
	}

	/** Adds tab stop {@code a} (a {@code w:tab} of {@code w:tabs}, one of a kind the layout knows) to {@code props}. */
	private static void tabStop( AttributeMap props, Map<String, String> a )
	{
		// A tab kind the layout does not name is dropped; an unknown leader becomes 0.
		int kind = Arrays.asList( RulerTabStop.kindNames ).indexOf( a.get( "w:val" ) );
		if( kind < 0 ) return;
		RulerTabStop t = new RulerTabStop( kind, number( a.get( "w:pos" ) ) );
		t.setLeader( Math.max( 0, Arrays.asList( RulerTabStop.leaderNames ).indexOf( a.get( "w:leader" ) ) ) );
		Object old = props.getAttribute( ElementUtil.TAB_STOPS );
		// Each tab stop copies the array one longer, keeping document order.
		RulerTabStop[] all = old instanceof RulerTabStop[] ? Arrays.copyOf( (RulerTabStop[])old, ( (RulerTabStop[])old ).length + 1 ) : new RulerTabStop[1];
		all[all.length - 1] = t;
		props.addAttribute( ElementUtil.TAB_STOPS, all );
	}

	private static int[] toArray( List<Integer> list )
	{
		int[] a = new int[list.size()];
		for( int i = 0; i < a.length; i++ ) a[i] = list.get( i ).intValue();
		return a;
	}

	private static ListInfo copy( ListInfo def, int id )
	{
		// All LEVELS levels are copied, not only the counted ones, so later lookups see the
		// definition's values.
		ListInfo l = new ListInfo( id, def.getFormat( 0 ) );
		for( int i = 0; i < ListFormat.LEVELS; i++ ) l.setLevel( i, def.getLeft( i ), def.getHanging( i ), def.getFormat( i ) );
		l.setLevelCount( def.getLevelCount() );
		return l;
	}

	/** Ends a paragraph with its mark: in its last run when it may hold it, else in a run of its own. */
	private void endParagraph( Frame f )
	{
		Element p = f.el;
		if( f.implicit ) {
			// firstImplicit is set only when an implicit paragraph is the first child of its
			// parent.
			if( p.parent.indexOf( p ) == 0 ) this.firstImplicit = true;
			this.lastImplicit = true;
		}
		else this.lastImplicit = false;
		Element last = p.getElement( p.getElementCount() - 1 );
		AttributeMap mark = new AttributeMap( f.mark );
		mark.addAttribute( ElementUtil.TAG, XML.Tag.RUN );
		// The mark joins the last run when it is plain text and the mark has no properties or the
		// same ones (TAG included, as on leaves); e.g. a paragraph ending in plain text gains the
		// mark at that run's end.
		if( plainRun( last ) && ( f.mark == null || last.attrs.equals( mark ) ) ) this.texts.get( last ).append( XMLDocument.PARAGRAPH_MARK );
		else addLeaf( p, XML.Tag.RUN, f.mark, String.valueOf( XMLDocument.PARAGRAPH_MARK ) );
	}

	/** Ends a section, cell, story or note: it must end with a paragraph. */
	private void endContainer( Element c )
	{
		// Fragment sections get no closing paragraph, so the fragment ends where the copied range
		// ends.
		if( this.fragment && c.tag == XML.Tag.SECTION ) return;
		Element last = c.getElement( c.getElementCount() - 1 );
		// A container that is empty or ends with a table gets a paragraph holding only its mark.
		if( last == null || last.tag != XML.Tag.PARAGRAPH ) {
			Element p = add( c, XML.Tag.PARAGRAPH, null );
			addLeaf( p, XML.Tag.RUN, null, String.valueOf( XMLDocument.PARAGRAPH_MARK ) );
		}
	}

	/** Gives every leaf its length and collects the content in document order. */
	private void layout( Element e, StringBuilder content )
	{
		// Children are visited in order, so each leaf's text lands at its offset in the content;
		// leaves without text, such as bookmarks, get length 0.
		if( e.isLeaf() ) {
			StringBuilder t = this.texts.get( e );
			e.length = t == null ? 0 : t.length();
			if( t != null ) content.append( t );
		}
		else for( Element c : e.children ) layout( c, content );
	}

	// ------------------------------------------------------------------ building

	private void transparent( String q )
	{
		// The new frame shares the enclosing frame's kind, element and props, so the unknown
		// element's children are read as if it were not there.
		Frame t = top();
		Frame f = push( t.kind, q );
		f.el = t.el;
		f.props = t.props;
		f.transparent = true;
	}

	private Frame find( int kind )
	{
		// Looked-through frames are passed over, so they never stand for the element they look
		// through.
		for( int i = this.stack.size() - 1; i >= 0; i-- ) if( this.stack.get( i ).kind == kind && !this.stack.get( i ).transparent ) return this.stack.get( i );
		return null;
	}

	private void openSection( String q, boolean implicit )
	{
		// Implicit sections get an empty name so that endElement closes them; explicit ones close
		// on </wx:sect>.
		Frame f = push( SECTION, implicit ? "" : q );
		f.el = add( this.body, XML.Tag.SECTION, null );
		f.props = f.el.attrs;
		f.implicit = implicit;
	}

	private void sectionProperties( Frame section, String q )
	{
		// Several w:sectPr of one section share its properties element, so all headers and footers
		// gather in one place.
		Frame f = push( SECTPR, q );
		f.props = section.el.attrs;
		f.sectPr = section.sectPr;
		// Headers and footers collect in the section's properties element.
		if( f.sectPr == null ) f.sectPr = section.sectPr = new Element( this.doc, XML.Tag.SECTION_PROPERTIES, null, false );
	}

	private static boolean isBlock( String q )
	{
		return q.equals( "w:p" ) || q.equals( "w:tbl" );
	}

	private static boolean isInline( String q )
	{
		return q.equals( "w:r" ) || q.equals( "w:fldSimple" ) || q.equals( "w:bookmarkStart" ) || q.equals( "w:bookmarkEnd" ) || q.equals( "w:hlink" );
	}

	private Element add( Element parent, XML.Tag tag, AttributeSnapshot attrs )
	{
		// Character elements and bookmarks are leaves; every other tag takes children.
		boolean leaf = tag.isCharacter() || tag == XML.Tag.BOOKMARK_START || tag == XML.Tag.BOOKMARK_END;
		Element e = new Element( this.doc, tag, attrs, leaf );
		parent.add( e );
		return e;
	}

	private Element addLeaf( Element para, XML.Tag tag, AttributeSnapshot attrs, String text )
	{
		Element leaf = add( para, tag, attrs );
		this.texts.put( leaf, new StringBuilder( text ) );
		return leaf;
	}

	private static boolean plainRun( Element e )
	{
		// Field code runs are excluded so that a paragraph mark never joins field code.
		return e != null && e.isLeaf() && e.tag == XML.Tag.RUN && !Boolean.TRUE.equals( e.attrs.getAttribute( WordML.FIELD_CODE ) );
	}

	/** Adds text to the last leaf of the paragraph when it is a run with the same attributes, else a new leaf. */
	private void addText( Element para, XML.Tag tag, AttributeMap attrs, String text )
	{
		// Empty text adds nothing.
		if( text.length() == 0 ) return;
		Element last = para.getElement( para.getElementCount() - 1 );
		// Only a run directly after a run can merge; e.g. two w:t elements with the same
		// properties become one leaf, while a break or field char between them starts a new one.
		if( tag == XML.Tag.RUN && last != null && last.isLeaf() && last.tag == XML.Tag.RUN ) {
			AttributeMap a = new AttributeMap( attrs );
			// TAG is added for the comparison because leaf attributes carry it.
			a.addAttribute( ElementUtil.TAG, tag );
			if( last.attrs.equals( a ) ) {
				this.texts.get( last ).append( text );
				return;
			}
		}
		addLeaf( para, tag, attrs, text );
	}

	private void fieldChar( Element para, AttributeMap runAttrs, String type )
	{
		AttributeMap a = new AttributeMap( runAttrs );
		a.addAttribute( ElementUtil.FIELD_CHAR_TYPE, type );
		char c = "begin".equals( type ) ? XMLDocument.FIELD_BEGIN : "separate".equals( type ) ? XMLDocument.FIELD_SEPARATOR : XMLDocument.FIELD_END;
		addLeaf( para, XML.Tag.FIELD_CHAR, a, String.valueOf( c ) );
	}

	// ------------------------------------------------------------------ properties

	private void style( AttributeMap props, Map<String, String> a )
	{
		// The style element's own end event is ignored through skip.
		props.addAttribute( ElementUtil.STYLE, a.get( "w:val" ) );
		this.skip = 1;
	}

	private void indents( AttributeMap props, Map<String, String> a )
	{
		if( a.containsKey( "w:left" ) ) props.addAttribute( ElementUtil.INDENT_LEFT, Integer.valueOf( number( a.get( "w:left" ) ) ) );
		if( a.containsKey( "w:right" ) ) props.addAttribute( ElementUtil.INDENT_RIGHT, Integer.valueOf( number( a.get( "w:right" ) ) ) );
		if( a.containsKey( "w:first-line" ) ) props.addAttribute( ElementUtil.INDENT_FIRST_LINE, Integer.valueOf( number( a.get( "w:first-line" ) ) ) );
		// A hanging indent is stored as a negative first-line indent: 360 gives -360. With both
		// attributes, hanging is read last and wins.
		if( a.containsKey( "w:hanging" ) ) props.addAttribute( ElementUtil.INDENT_FIRST_LINE, Integer.valueOf( -number( a.get( "w:hanging" ) ) ) );
		this.skip = 1;
	}

	private void width( AttributeMap props, Object key, Map<String, String> a )
	{
		props.addAttribute( key, Integer.valueOf( number( a.get( "w:w" ) ) ) );
		this.skip = 1;
	}

	/** A plain property element: {@code "E"} for its value, {@code "E.a"} for other attributes. */
	private void property( AttributeMap props, String q, Map<String, String> a )
	{
		// By default the property element's end event is ignored; a border instead needs a frame
		// for its sides, so skip goes back to 0.
		this.skip = 1;
		if( q.equals( ElementUtil.PARA_BORDER ) ) {
			this.skip = 0;
			push( BORDER, q ).props = props;
			return;
		}
		if( q.equals( "w:tcW" ) ) {
			props.addAttribute( ElementUtil.CELL_WIDTH, Integer.valueOf( number( a.get( "w:w" ) ) ) );
			return;
		}
		if( q.equals( ElementUtil.PARA_SHADING ) ) {
			// The fill's colour (w:fill; files written before kept it in w:val), not the pattern.
			props.addAttribute( q, a.getOrDefault( "w:fill", a.get( "w:val" ) ) );
			return;
		}
		// An element without attributes, such as <w:b/>, is on.
		if( a.isEmpty() ) {
			props.addAttribute( q, Boolean.TRUE );
			return;
		}
		for( Map.Entry<String, String> e : a.entrySet() ) {
			String name = e.getKey();
			String local = name.substring( name.indexOf( ':' ) + 1 );
			// WordML 2003 names the line spacing rule w:line-rule; the model keeps it as lineRule.
			if( local.equals( "line-rule" ) ) local = "lineRule";
			// w:val maps to the element name, other attributes to name.local: w:spacing
			// w:line="240" gives w:spacing.line, while w:jc w:val="center" gives w:jc.
			String key = local.equals( "val" ) ? q : q + "." + local;
			props.addAttribute( key, WordML.value( key, e.getValue() ) );
		}
	}

	private static int number( String s )
	{
		// Missing or non-numeric text counts as 0; surrounding spaces are trimmed first.
		if( s == null ) return 0;
		try {
			return Integer.parseInt( s.trim() );
		}
		catch( NumberFormatException e ) {
			return 0;
		}
	}
}
