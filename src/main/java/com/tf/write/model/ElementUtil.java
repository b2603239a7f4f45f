package com.tf.write.model;

import com.tf.drawing.DrawingShape;

/**
 * Attribute keys of elements and typed getters and setters over attribute sets. Font sizes
 * are in half points, lengths in twips.
 */
public final class ElementUtil
{
	/** The element's tag ({@link XML.Tag}), kept in every element's attributes. */
	public static final Object TAG = "tag";
	/**
	 * Not final; it holds the same key as TAG unless reassigned.
	 */
	public static Object TagName = TAG;
	public static final Object ELEMENT_TAG = TAG;
	/** The style id (paragraph style of paragraphs, character style of runs); a String or {@link Style}. */
	public static final Object STYLE = "style";
	public static final Object PARAGRAPH_STYLE = STYLE;
	public static final Object RUN_STYLE = STYLE;

	// Character attributes.
	public static Object Family = "w:rFonts.ascii";
	/**
	 * These font keys are not final; readers get whatever key the field holds at the time of the
	 * read.
	 */
	public static Object EastAsianFamilyName = "w:rFonts.fareast";
	public static Object EastAsianAsciiFamilyName = "w:rFonts.fareastAscii";
	public static Object ComplexScriptFamilyName = "w:rFonts.cs";
	public static Object ComplexScriptAsciiFamilyName = "w:rFonts.csAscii";
	public static final Object FONT_SIZE = "w:sz";
	public static final Object BOLD = "w:b";
	public static final Object ITALIC = "w:i";
	public static final Object RUN_UNDERLINE = "w:u";
	public static final Object STRIKE = "w:strike";
	public static final Object RUN_COLOR = "w:color";
	public static final Object RUN_HIGHLIGHT = "w:highlight";
	public static final Object RUN_SHADING = "w:rPr.shd";
	public static final Object RUN_BORDER = "w:rPr.bdr";
	public static final Object RUN_EFFECT = "w:effect";
	public static final Object SCRIPT_TYPE = "w:lang.script";
	/** {@code "superscript"} or {@code "subscript"}. */
	public static final Object VERTICAL_ALIGN = "w:vertAlign";

	// Paragraph attributes.
	public static final Object INDENT_LEFT = "w:ind.left";
	public static final Object INDENT_RIGHT = "w:ind.right";
	public static final Object INDENT_FIRST_LINE = "w:ind.firstLine";
	public static final Object OUTLINE_LEVEL = "w:outlineLvl";
	public static final Object LIST_FORMAT = "w:listPr";
	public static final Object PARA_BORDER = "w:pBdr";
	public static final Object PARA_BORDER_BETWEEN = "w:pBdr.between";
	/** Paragraph (and table cell) shading: a fill colour as RRGGBB. */
	public static final Object PARA_SHADING = "w:shd";
	/** The drawing ({@link DrawingShape}) an object run carries. */
	public static final Object DRAWING = "drawing";
	public static final Object TAB_STOPS = "w:tabs";
	public static final Object ALIGNMENT = "w:jc";
	/** Space before and after a paragraph and the line spacing, in twips. */
	public static final Object SPACING_BEFORE = "w:spacing.before";
	public static final Object SPACING_AFTER = "w:spacing.after";
	public static final Object LINE_SPACING = "w:spacing.line";
	/** How the line spacing is measured: "auto" (240ths of a line), "exact" or "atLeast" (twips). */
	public static final Object LINE_SPACING_RULE = "w:spacing.lineRule";
	/** The list definition ({@link ListInfo}) kept in a list style. */
	public static final Object LIST_INFO = "w:list";
	public static final Object TAB_INDENT = "w:tabIndent";
	public static final Object ATTRIBUTE_FLAG = "flag";
	/** The locale names of a paragraph's text, e.g. {@code "en-US"}; several separated by commas. */
	public static final Object LANGUAGE = "w:lang";

	// Leaf kinds.
	public static final Object BREAK_TYPE = "w:br.type";
	public static final Object BREAK_SECTION = "section";
	public static final Object FIELD_CHAR_TYPE = "w:fldCharType";
	public static final Object FIELD_KEY = "field";
	public static final Object FIELD_DEPTH = "field.depth";
	public static final Object FIELD_CODE = "field.code";
	public static final Object FIELD_RESULT = "field.result";
	public static final Object FIELD_MARK = "field.mark";
	public static final Object IN_FIELD = "field.in";
	public static final Object FIELD_TYPE = "field.type";

	// Element types of getElementType: text, drawing, list paragraph, page break, row end, field.
	public static final int TYPE_TEXT = 0;
	/**
	 * The values are not contiguous; placeholders are 15.
	 */
	public static final int TYPE_PARAGRAPH = 1;
	public static final int TYPE_DRAWING = 2;
	public static final int TYPE_LIST = 3;
	public static final int TYPE_PAGE_BREAK = 4;
	public static final int TYPE_BREAK = 5;
	public static final int TYPE_TABLE = 6;
	public static final int TYPE_ROW_END = 7;
	public static final int TYPE_CONTAINER = 8;
	public static final int TYPE_FIELD = 9;
	public static final int TYPE_PLACEHOLDER = 15;

	// Section and row attributes.
	public static final Object COLUMN_COUNT = "w:cols.num";
	public static final Object COLUMN_GAP = "w:cols.space";
	public static final Object COLUMN_SEPARATOR = "w:cols.sep";
	public static final Object COLUMN_WIDTHS = "w:cols.widths";
	public static final Object HEADER_TYPE = "w:hdr.type";
	public static final Object FOOTER_TYPE = "w:ftr.type";
	public static final Object DIFFERENT_FIRST_PAGE = "w:titlePg";
	public static final Object PAGE_NUMBER_FORMAT = "w:pgNumType.fmt";
	public static final Object PAGE_NUMBER_START = "w:pgNumType.start";
	public static final Object REPEAT_HEADER = "w:tblHeader";
	public static final Object TABLE_INDENT = "w:tblInd";
	public static final Object CELL_WIDTH = "w:tcW";
	public static final Object CELL_MARGINS = "w:tcMar";
	/** A cell's vertical alignment: "top", "center" or "bottom". */
	public static final Object CELL_VALIGN = TableOps.VALIGN;
	/** A cell's vertical merge: "restart" on the first cell, another value on the cells below it continues into. */
	public static final Object CELL_VMERGE = TableOps.VMERGE;
	public static final Object PAGE_WIDTH = "w:pgSz.w";
	public static final Object PAGE_HEIGHT = "w:pgSz.h";
	public static final Object MARGIN_LEFT = "w:pgMar.left";
	public static final Object MARGIN_RIGHT = "w:pgMar.right";
	public static final Object MARGIN_TOP = "w:pgMar.top";
	public static final Object MARGIN_BOTTOM = "w:pgMar.bottom";
	public static final Object FOOTNOTE_FORMAT = "w:footnotePr";
	public static final Object ENDNOTE_FORMAT = "w:endnotePr";
	public static final Object NOTE_NUMBERING = "w:numRestart";

	// Command state (undo/redo) keys.
	public static final Object COMMAND_KEY = "command";
	public static final Object UNDO_COMMAND = "undo";
	public static final Object REDO_COMMAND = "redo";
	public static final Object UNDO_ENABLED = "undo.enabled";
	public static final Object REDO_ENABLED = "redo.enabled";
	public static final Object UNDO_NAME = "undo.name";
	public static final Object REDO_NAME = "redo.name";

	// Document statistics keys.
	public static final Object PAGE_COUNT = "stat.pages";
	public static final Object WORD_COUNT = "stat.words";
	public static final Object CHARACTER_COUNT = "stat.chars";
	public static final Object CHARACTER_SPACE_COUNT = "stat.charsWithSpaces";
	public static final Object PARAGRAPH_COUNT = "stat.paragraphs";
	public static final Object LINE_COUNT = "stat.lines";

	// Document settings.
	public static final Object ZOOM = "w:zoom.percent";
	public static final Object ZOOM_MODE = "w:zoom.val";
	public static final Object CREATION_DATE = "created";
	public static final Object ZOOM_TYPE = "w:zoom.type";
	public static final Object NO_LINE_START = "w:noLineBreaksAfter";
	public static final Object NO_LINE_END = "w:noLineBreaksBefore";

	/** Keys that belong to a leaf's kind and are not copied to new runs or replaced. */
	static final Object[] LEAF_KEYS = { TAG, BREAK_TYPE, FIELD_CHAR_TYPE };

	/** The font size when none is set: 10 points. */
	public static final int DEFAULT_FONT_SIZE = 20;

	private ElementUtil()
	{
	}

	/**
	 * Setters need an editable set. A read-only snapshot or null throws instead of dropping the
	 * value.
	 */
	private static AttributeSet2 mutable( Object attrs )
	{
		if( attrs instanceof AttributeSet2 ) return (AttributeSet2)attrs;
		throw new ModelException( "Attributes are not editable" );
	}

	private static int getInt( Object attrs, Object key, int dflt )
	{
		// Only numbers count. A missing key, a null or non-snapshot argument, or a value of
		// another type gives the default. intValue truncates, so 20.9 reads as 20.
		Object v = attrs instanceof AttributeSnapshot ? ( (AttributeSnapshot)attrs ).getAttribute( key ) : null;
		return v instanceof Number ? ( (Number)v ).intValue() : dflt;
	}

	private static boolean getBoolean( AttributeSnapshot attrs, Object key )
	{
		// Only Boolean.TRUE counts. A missing key, null attrs or the string "true" all read as
		// false.
		return attrs != null && Boolean.TRUE.equals( attrs.getAttribute( key ) );
	}

	private static void setInt( Object attrs, Object key, int value )
	{
		mutable( attrs ).addAttribute( key, Integer.valueOf( value ) );
	}

	private static void setBoolean( Object attrs, Object key, boolean value )
	{
		mutable( attrs ).addAttribute( key, Boolean.valueOf( value ) );
	}

	/** The style id of {@code attrs} (a {@link Style} value gives its id), or null. */
	public static Object getStyleId( AttributeSnapshot attrs )
	{
		Object v = attrs instanceof AttributeMap ? ( (AttributeMap)attrs ).getStored( STYLE ) : attrs == null ? null : attrs.getAttribute( STYLE );
		// A Style is reduced to its id. Any other value, null included, is returned as stored.
		return v instanceof Style ? ( (Style)v ).getStyleId() : v;
	}

	/** The element kind of {@code attrs}: its tag. */
	public static XML.Tag getTag( AttributeSnapshot attrs )
	{
		Object v = attrs == null ? null : attrs.getAttribute( TAG );
		// A tag key holding anything but an XML.Tag reads as no tag.
		return v instanceof XML.Tag ? (XML.Tag)v : null;
	}

	// ------------------------------------------------------------------ character

	/** The font size in half points (the default when unset). */
	public static int getFontSize( Object attrs )
	{
		// Example: a stored 24 means 12 pt; unset gives 20, which is 10 pt.
		return getInt( attrs, FONT_SIZE, DEFAULT_FONT_SIZE );
	}

	public static int getFontSize( AttributeSnapshot attrs )
	{
		// The cast sends the call to the Object overload; without it this method would call
		// itself.
		return getFontSize( (Object)attrs );
	}

	/** Sets the font size in half points. */
	public static void setFontSize( Object attrs, int halfPoints )
	{
		setInt( attrs, FONT_SIZE, halfPoints );
	}

	public static void setFontSize( AttributeMap attrs, int halfPoints )
	{
		// The cast sends the call to the Object overload; without it this method would call
		// itself.
		setFontSize( (Object)attrs, halfPoints );
	}

	public static String getFontName( AttributeSnapshot attrs )
	{
		// A value that is not a String throws ClassCastException.
		return attrs == null ? null : (String)attrs.getAttribute( Family );
	}

	public static void setFontName( AttributeSet2 attrs, String name )
	{
		attrs.addAttribute( Family, name );
	}

	public static void setEastAsianFontName( AttributeSet2 attrs, String name )
	{
		attrs.addAttribute( EastAsianFamilyName, name );
	}

	public static boolean isBold( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, BOLD );
	}

	public static void setBold( AttributeSet2 attrs, boolean bold )
	{
		setBoolean( attrs, BOLD, bold );
	}

	public static boolean isItalic( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, ITALIC );
	}

	public static void setItalic( AttributeSet2 attrs, boolean italic )
	{
		setBoolean( attrs, ITALIC, italic );
	}

	/** Whether the text is underlined: {@code Boolean.TRUE} (single) or a style name such as {@code "double"}. */
	public static boolean isUnderline( AttributeSnapshot attrs )
	{
		return isUnderline( attrs == null ? null : attrs.getAttribute( RUN_UNDERLINE ) );
	}

	/** Whether an underline value ({@code Boolean.TRUE} or a style name other than {@code "none"}) draws a line. */
	public static boolean isUnderline( Object v )
	{
		// && binds tighter than ||. Boolean.FALSE, null and "none" give false; any other string
		// gives true.
		return Boolean.TRUE.equals( v ) || v instanceof String && !"none".equals( v );
	}

	public static void setUnderline( AttributeSet2 attrs, boolean underline )
	{
		setBoolean( attrs, RUN_UNDERLINE, underline );
	}

	public static boolean isStrikethrough( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, STRIKE );
	}

	/** Sets the text colour as an RRGGBB hex string. */
	public static void setColor( AttributeSet2 attrs, String rgb )
	{
		attrs.addAttribute( RUN_COLOR, rgb );
	}

	// ------------------------------------------------------------------ paragraph

	public static int getIndentFirstLine( AttributeSnapshot attrs )
	{
		return getInt( attrs, INDENT_FIRST_LINE, 0 );
	}

	public static int getFirstLineIndent( AttributeSnapshot attrs )
	{
		return getIndentFirstLine( attrs );
	}

	/** The left indent in twips: the paragraph's own, else its style's. */
	public static int getIndentLeft( AttributeSnapshot attrs, DocumentStyleSheet styles )
	{
		return getResolvedInt( attrs, styles, INDENT_LEFT );
	}

	public static int getLeftIndent( AttributeSnapshot attrs, StyleSheet styles )
	{
		return getIndentLeft( attrs, styles );
	}

	public static int getIndent( AttributeSnapshot attrs, StyleSheet styles )
	{
		return getIndentLeft( attrs, styles );
	}

	public static int getIndentRight( AttributeSnapshot attrs, DocumentStyleSheet styles )
	{
		return getResolvedInt( attrs, styles, INDENT_RIGHT );
	}

	private static int getResolvedInt( AttributeSnapshot attrs, DocumentStyleSheet styles, Object key )
	{
		Object v = attrs == null ? null : attrs.getAttribute( key );
		// The style is consulted only when the paragraph holds no value at all. An own value that
		// is not a number gives 0 without reaching the style. With no style sheet only the own
		// value counts.
		if( v == null && styles != null && attrs != null ) v = styles.getStyleAttribute( getStyleId( attrs ), key );
		return v instanceof Number ? ( (Number)v ).intValue() : 0;
	}

	public static void setIndentLeft( AttributeSet2 attrs, int twips )
	{
		setInt( attrs, INDENT_LEFT, twips );
	}

	public static void setIndentRight( AttributeSet2 attrs, int twips )
	{
		setInt( attrs, INDENT_RIGHT, twips );
	}

	public static void setIndentFirstLine( AttributeSet2 attrs, int twips )
	{
		setInt( attrs, INDENT_FIRST_LINE, twips );
	}

	public static void setIndent( AttributeSet2 attrs, int twips )
	{
		setIndentLeft( attrs, twips );
	}

	/** On a paragraph's own attributes: puts its first line at {@code twips}, as {@link #setIndentLevel}. */
	public static void setIndent( AttributeSnapshot attrs, int twips )
	{
		// Which overload runs depends on the argument's static type. The AttributeSet2 one sets
		// the left indent; this one sets the first line relative to the existing left indent.
		setIndentLevel( attrs, twips );
	}

	/** Sets left, right and first-line indents from one indent value. */
	public static void setIndent( AttributeMap attrs, IndentAttribute indent )
	{
		setIndentLeft( attrs, indent.getValue() );
	}

	public static int getOutlineLevel( AttributeSnapshot attrs )
	{
		return getInt( attrs, OUTLINE_LEVEL, 9 );
	}

	public static void setOutlineLevel( AttributeSet2 attrs, int level )
	{
		setInt( attrs, OUTLINE_LEVEL, level );
	}

	public static boolean isHeadingStyle( Style style )
	{
		// Case-insensitive, and the trailing space is required: "Heading 1" matches, "Headings"
		// does not.
		return style != null && style.getName() != null && style.getName().toLowerCase().startsWith( "heading " );
	}

	public static boolean isOutlineStyle( Style style )
	{
		return style != null && style.getAttribute( OUTLINE_LEVEL ) != null;
	}

	public static ListFormat getListFormat( AttributeSnapshot attrs, StyleSheet styles )
	{
		Object v = attrs == null ? null : attrs.getAttribute( LIST_FORMAT );
		if( v == null && styles != null && attrs != null ) v = styles.getStyleAttribute( getStyleId( attrs ), LIST_FORMAT );
		return v instanceof ListFormat ? (ListFormat)v : null;
	}

	public static void setListFormat( AttributeSet2 attrs, ListFormat format )
	{
		attrs.addAttribute( LIST_FORMAT, format );
	}

	public static boolean isListParagraph( AttributeSnapshot attrs )
	{
		// Only the paragraph's own list format counts here, unlike getListFormat, which also reads
		// the style.
		return attrs != null && attrs.getAttribute( LIST_FORMAT ) instanceof ListFormat;
	}

	public static void clearListInfo( AttributeSet2 attrs )
	{
		attrs.removeAttribute( LIST_FORMAT );
	}

	/** The paragraph's own tab stops as the ruler edits them, or null when it sets none. */
	public static com.tf.write.viewer.ui.control.ruler.RulerModel getTabModel( AttributeSnapshot attrs )
	{
		int[] v = com.tf.write.model.view5.format.ViewFormatUtil.getTabStops( attrs == null ? null : attrs.getAttribute( TAB_STOPS ) );
		return v != null ? com.tf.write.viewer.ui.control.ruler.RulerModel.of( v ) : null;
	}

	public static void setTabModel( AttributeMap attrs, com.tf.write.viewer.ui.control.ruler.RulerModel tabs )
	{
		setTabStops( attrs, tabs == null ? null : tabs.getTabStops() );
	}

	/** The tab stops the ruler shows for a paragraph: its own, else its style's. */
	/** Same as {@link #getRulerIndents(AttributeSnapshot, StyleSheet)} for a document's style sheet. */
	public static com.tf.write.viewer.ui.control.ruler.RulerModel getRulerIndents( AttributeSnapshot attrs, DocumentStyleSheet styles )
	{
		return getRulerIndents( attrs, styles instanceof StyleSheet ? (StyleSheet)styles : null );
	}

	public static com.tf.write.viewer.ui.control.ruler.RulerModel getRulerIndents( AttributeSnapshot attrs, StyleSheet styles )
	{
		return com.tf.write.viewer.ui.control.ruler.RulerModel.of( com.tf.write.model.view5.format.ViewFormatUtil.getTabStops( com.tf.write.model.view5.format.ViewFormatUtil.resolve( TAB_STOPS, attrs, styles ) ) );
	}

	public static void setTabStops( AttributeMap attrs, Object tabStops )
	{
		attrs.addAttribute( TAB_STOPS, tabStops );
	}

	public static String getStyleName( Style style )
	{
		return style == null ? null : style.getName();
	}

	/** The name shown for a style: the built-in lower-case names get a capital. */
	public static String getDisplayName( Style style )
	{
		String name = getStyleName( style );
		if( name == null || name.length() == 0 ) return name;
		// Only the first character is raised: "heading 1" shows as "Heading 1". Null and empty
		// names are returned unchanged.
		return Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
	}

	public static String getText( Style style )
	{
		return getDisplayName( style );
	}

	// ------------------------------------------------------------------ fields

	public static boolean isFieldBegin( AttributeSnapshot attrs )
	{
		return attrs != null && "begin".equals( attrs.getAttribute( FIELD_CHAR_TYPE ) );
	}

	public static boolean isFieldStart( AttributeSnapshot attrs )
	{
		return isFieldBegin( attrs );
	}

	public static boolean isFieldEnd( AttributeSnapshot attrs )
	{
		return attrs != null && "end".equals( attrs.getAttribute( FIELD_CHAR_TYPE ) );
	}

	public static boolean isField( AttributeSnapshot attrs )
	{
		return attrs != null && attrs.getAttribute( FIELD_CHAR_TYPE ) != null;
	}

	// ------------------------------------------------------------------ sections, tables

	public static int getColumnCount( AttributeSnapshot attrs )
	{
		return getInt( attrs, COLUMN_COUNT, 1 );
	}

	public static void setColumnCount( AttributeMap attrs, int count )
	{
		setInt( attrs, COLUMN_COUNT, count );
	}

	public static int getColumnGap( AttributeSnapshot attrs )
	{
		// An unset gap is 720 twips, half an inch.
		return getInt( attrs, COLUMN_GAP, 720 );
	}

	public static void setColumnGap( AttributeMap attrs, int twips )
	{
		setInt( attrs, COLUMN_GAP, twips );
	}

	public static int getColumnSpacing( AttributeSnapshot attrs )
	{
		return getColumnGap( attrs );
	}

	public static boolean hasColumnSeparator( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, COLUMN_SEPARATOR );
	}

	public static void setColumnSeparator( AttributeMap attrs, boolean separator )
	{
		setBoolean( attrs, COLUMN_SEPARATOR, separator );
	}

	/** The widths of unequal columns in twips, or null for equal columns. */
	public static int[] getColumnWidths( AttributeSnapshot attrs )
	{
		// Returns the stored array itself. A value that is not an int[] throws ClassCastException.
		return attrs == null ? null : (int[])attrs.getAttribute( COLUMN_WIDTHS );
	}

	public static int[] getColumns( AttributeSnapshot attrs )
	{
		return getColumnWidths( attrs );
	}

	public static void setColumns( AttributeSet2 attrs, int[] widths )
	{
		// Stores a clone, so later changes to the caller's array do not reach the attributes. Null
		// clears the value to null.
		attrs.addAttribute( COLUMN_WIDTHS, widths == null ? null : widths.clone() );
	}

	public static int getHeaderType( AttributeSnapshot attrs )
	{
		return getInt( attrs, HEADER_TYPE, 0 );
	}

	public static int getFooterType( AttributeSnapshot attrs )
	{
		return getInt( attrs, FOOTER_TYPE, 0 );
	}

	public static boolean isFirstPageSuppressed( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, DIFFERENT_FIRST_PAGE );
	}

	public static void setFirstPageSuppressed( AttributeMap attrs, boolean suppressed )
	{
		setBoolean( attrs, DIFFERENT_FIRST_PAGE, suppressed );
	}

	public static String getPageNumberFormat( AttributeSnapshot attrs )
	{
		return attrs == null ? null : (String)attrs.getAttribute( PAGE_NUMBER_FORMAT );
	}

	public static void setPageNumberFormat( AttributeMap attrs, Object format )
	{
		attrs.addAttribute( PAGE_NUMBER_FORMAT, format == null ? null : format.toString() );
	}

	/** The first page number of the section, or -1 to continue from the previous one. */
	public static int getPageNumberStart( AttributeSnapshot attrs )
	{
		// An unset start reads as -1.
		return getInt( attrs, PAGE_NUMBER_START, -1 );
	}

	public static void setPageNumberStart( AttributeMap attrs, int start )
	{
		setInt( attrs, PAGE_NUMBER_START, start );
	}

	public static boolean isRepeatHeader( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, REPEAT_HEADER );
	}

	public static void setRepeatHeader( AttributeMap attrs, boolean repeat )
	{
		setBoolean( attrs, REPEAT_HEADER, repeat );
	}

	// ------------------------------------------------------------------ settings

	public static int getZoom( AttributeSet2 settings )
	{
		return getInt( settings, ZOOM, 100 );
	}

	public static void setZoom( AttributeSet2 settings, int percent )
	{
		setInt( settings, ZOOM, percent );
	}

	public static int getZoomMode( Object settings )
	{
		return getInt( settings, ZOOM_MODE, 0 );
	}

	public static void setZoomMode( AttributeSet2 settings, int mode )
	{
		setInt( settings, ZOOM_MODE, mode );
	}

	public static Object getCreationDate( AttributeSet2 info )
	{
		// Takes no null check; a null set throws.
		return info.getAttribute( CREATION_DATE );
	}

	public static void setCreationDate( AttributeSet2 info, Object date )
	{
		info.addAttribute( CREATION_DATE, date );
	}

	// ------------------------------------------------------------------ kinds

	/** The element type of {@code attrs} (one of the TYPE_ constants). */
	public static int getElementType( AttributeSnapshot attrs )
	{
		XML.Tag tag = getTag( attrs );
		if( tag == XML.Tag.RUN ) return TYPE_TEXT;
		if( tag == XML.Tag.PICTURE ) return TYPE_DRAWING;
		// A list is recognised only by the paragraph's own list format, not one inherited from its
		// style.
		if( tag == XML.Tag.PARAGRAPH ) return isListParagraph( attrs ) ? TYPE_LIST : TYPE_PARAGRAPH;
		// attrs is not null here, because getTag found a tag. Only the exact string "page" makes a
		// page break.
		if( tag == XML.Tag.BREAK ) return "page".equals( attrs.getAttribute( BREAK_TYPE ) ) ? TYPE_PAGE_BREAK : TYPE_BREAK;
		if( tag == XML.Tag.TABLE ) return TYPE_TABLE;
		if( tag == XML.Tag.ROW_END ) return TYPE_ROW_END;
		if( tag == XML.Tag.FIELD_CHAR || tag == XML.Tag.FIELD ) return TYPE_FIELD;
		if( tag == XML.Tag.PLACEHOLDER ) return TYPE_PLACEHOLDER;
		// Any other tag, including no tag at all, counts as a container.
		return TYPE_CONTAINER;
	}

	public static int getParagraphType( AttributeSnapshot attrs )
	{
		return getElementType( attrs );
	}

	/** The element type of a tag (also of an element or attribute set). */
	public static int getCategory( Object kind )
	{
		if( kind instanceof Element ) return getElementType( ( (Element)kind ).getAttributes() );
		if( kind instanceof AttributeSnapshot ) return getElementType( (AttributeSnapshot)kind );
		if( kind instanceof XML.Tag ) {
			// A bare tag is wrapped in a throwaway set so it takes the same mapping. The set
			// carries no break type or list format. A BREAK tag therefore always gives TYPE_BREAK,
			// and a PARAGRAPH tag always gives TYPE_PARAGRAPH.
			AttributeMap a = new AttributeMap();
			a.addAttribute( TAG, kind );
			return getElementType( a );
		}
		// Any other object, null included, counts as a container.
		return TYPE_CONTAINER;
	}

	public static int getTypeOf( XML.Tag tag )
	{
		return getCategory( tag );
	}

	public static int getNodeType( Object kind )
	{
		return getCategory( kind );
	}

	/** The box (width and margins) of a cell, from its attributes ({@link Element#getStyleId()} of a cell). */
	public static CellSpec getStyleOf( Object cellAttrs )
	{
		return getCellSpec( cellAttrs );
	}

	/**
	 * The style copied formatting ({@link EditContext#getCopiedAttributes()}: character and
	 * paragraph attributes) names, the character style first; null when it names none.
	 */
	public static Style findMatchingElement( Object copied, StyleSheet styles )
	{
		// Anything but an array of snapshots gives null. The first entry whose id, as a string,
		// names an existing style wins.
		if( !( copied instanceof AttributeSnapshot[] ) || styles == null ) return null;
		for( AttributeSnapshot a : (AttributeSnapshot[])copied ) {
			Object id = getStyleId( a );
			if( id != null && styles.getStyle( String.valueOf( id ) ) != null ) return styles.getStyle( String.valueOf( id ) );
		}
		return null;
	}

	/** Sets a flag word on a run (such as a tab standing for a table cell). */
	public static void setAttributeFlag( AttributeSet2 attrs, int flag )
	{
		attrs.addAttribute( ATTRIBUTE_FLAG, Integer.valueOf( flag ) );
	}

	/** A copy of the paragraph attributes of {@code attrs} under the keys listed (all for null). */
	public static AttributeSet2 copyParagraphAttributes( AttributeSnapshot attrs, Object[] keys )
	{
		return copyOnly( attrs, keys );
	}

	/** A copy of the run attributes of {@code attrs} under the keys listed (all for null). */
	public static AttributeSet2 copyRunAttributes( AttributeSnapshot attrs, Object[] keys )
	{
		return copyOnly( attrs, keys );
	}

	private static AttributeSet2 copyOnly( AttributeSnapshot attrs, Object[] keys )
	{
		// Null keys copy everything except leaf keys. A listed key is copied only when it has a
		// value, leaf keys included.
		if( keys == null ) return copyExcept( attrs, null );
		AttributeMap copy = new AttributeMap();
		for( Object key : keys ) {
			if( attrs.getAttribute( key ) != null ) copy.addAttribute( key, attrs.getAttribute( key ) );
		}
		return copy;
	}

	// ------------------------------------------------------------------ drop caps and drawings

	/** The drawing a run carries, or null. */
	public static DrawingShape getDrawing( AttributeSnapshot attrs )
	{
		Object d = attrs == null ? null : attrs.getAttribute( DRAWING );
		return d instanceof DrawingShape ? (DrawingShape)d : null;
	}

	/** The shape a picture run's attributes describe (or the drawing a run carries), or null. */
	public static DrawingShape getShape( AttributeSnapshot attrs )
	{
		if( attrs == null ) return null;
		// A picture run's own shape data comes before a carried drawing. A new Shape is built on
		// each call.
		if( attrs.getAttribute( com.tf.drawing.Shape.STYLE ) != null || attrs.getAttribute( com.tf.drawing.Shape.DATA ) != null ) return new com.tf.drawing.Shape( null, attrs );
		return getDrawing( attrs );
	}

	/** The shape of an element or attribute set, or null. */
	public static DrawingShape getShapeForElement( Object e )
	{
		return e instanceof Element ? getShape( ( (Element)e ).getAttributes() ) : e instanceof AttributeSnapshot ? getShape( (AttributeSnapshot)e ) : null;
	}

	public static void setDrawing( EditableAttributes attrs, DrawingShape drawing )
	{
		attrs.addAttribute( DRAWING, drawing );
	}

	private static AttributeSet2 copyExcept( AttributeSnapshot attrs, Object[] excluded )
	{
		// Leaf keys are always dropped, so a copy never carries the source's tag, break type or
		// field char type.
		AttributeMap copy = new AttributeMap( attrs );
		for( Object key : LEAF_KEYS ) copy.removeAttribute( key );
		if( excluded != null ) for( Object key : excluded ) copy.removeAttribute( key );
		return copy;
	}

	/** A copy of {@code attrs} for new text, with the character style {@code style} if not null. */
	public static AttributeSet2 createAttributes( AttributeSnapshot attrs, Object style )
	{
		AttributeSet2 a = copyExcept( attrs, null );
		if( style != null ) a.addAttribute( STYLE, style );
		return a;
	}

	/** Removes a list definition from paragraph attributes (it belongs in the list's style). */
	public static void clearAttributes( AttributeSet2 attrs )
	{
		attrs.removeAttribute( LIST_INFO );
	}

	/** Removes a paragraph's own indents, so its style or list level gives them again. */
	public static void resetParagraph( AttributeSet2 attrs )
	{
		attrs.removeAttribute( INDENT_LEFT );
		attrs.removeAttribute( INDENT_RIGHT );
		attrs.removeAttribute( INDENT_FIRST_LINE );
	}

	public static void resetAttributes( AttributeSet2 attrs )
	{
		resetParagraph( attrs );
	}

	// ------------------------------------------------------------------ borders

	public static void setBorder( AttributeSet2 attrs, BorderSpec border )
	{
		attrs.addAttribute( PARA_BORDER, border );
	}

	private static int borderWidth( AttributeSnapshot attrs )
	{
		Object b = attrs == null ? null : attrs.getAttribute( PARA_BORDER );
		// An invisible border counts as width 0. Every side reads the one PARA_BORDER value, so
		// top, left and bottom always agree.
		return b instanceof BorderSpec && ( (BorderSpec)b ).isVisible() ? ( (BorderSpec)b ).getWidth() : 0;
	}

	public static int getBorderTop( AttributeSnapshot attrs )
	{
		return borderWidth( attrs );
	}

	public static int getBorderLeft( AttributeSnapshot attrs )
	{
		return borderWidth( attrs );
	}

	public static int getBorderBottom( AttributeSnapshot attrs )
	{
		return borderWidth( attrs );
	}

	// ------------------------------------------------------------------ indents and lists

	/** The left indent of {@code attrs} as an indent attribute (a table's indent for a table). */
	public static IndentAttribute getIndent( AttributeSnapshot attrs )
	{
		// Tables and rows read the table indent, everything else the left indent. Only own values
		// count, with no style fallback.
		Object key = getTag( attrs ) == XML.Tag.TABLE || getTag( attrs ) == XML.Tag.ROW ? TABLE_INDENT : INDENT_LEFT;
		return new IndentAttribute( getInt( attrs, key, 0 ) );
	}

	public static int getTableIndent( AttributeSnapshot attrs )
	{
		return getInt( attrs, TABLE_INDENT, 0 );
	}

	/** Sets the offset of a paragraph from the margin: its left indent. */
	public static void setIndentOffset( AttributeSet2 attrs, int twips )
	{
		setIndentLeft( attrs, twips );
	}

	public static void setIndentOffset( AttributeMap attrs, int twips )
	{
		setIndentLeft( attrs, twips );
	}

	public static void setTabIndent( AttributeMap attrs, int twips )
	{
		setInt( attrs, TAB_INDENT, twips );
	}

	/**
	 * Puts the first line (a list paragraph's number) {@code twips} from the margin: the
	 * first-line indent of a paragraph with a left indent of its own. A paragraph whose indents
	 * come from its style or list level keeps them.
	 */
	public static void setIndentLevel( AttributeSnapshot attrs, int twips )
	{
		Object left = attrs.getAttribute( INDENT_LEFT );
		// Only a numeric left indent of the paragraph's own counts. Example: left 720 and twips
		// 360 store a first line of -360, a 360-twip hanging indent. Without an own left indent
		// nothing is written. A set that is not editable throws ModelException.
		if( left instanceof Number ) setIndentFirstLine( mutable( attrs ), twips - ( (Number)left ).intValue() );
	}

	/**
	 * The indents of a paragraph as a ruler sets them: its left and first-line indents (its own,
	 * else its style's, else its list level's) with its list format.
	 */
	public static com.tf.write.viewer.ui.control.ruler.RulerModel getRulerModel( AttributeSnapshot attrs, StyleSheet styles )
	{
		ListFormat f = getListFormat( attrs, styles );
		ListInfo info = ListUtil.getListInfo( styles, f );
		int level = f == null ? 0 : f.getLevel();
		Object left = com.tf.write.model.view5.format.ViewFormatUtil.resolve( INDENT_LEFT, attrs, styles );
		Object first = com.tf.write.model.view5.format.ViewFormatUtil.resolve( INDENT_FIRST_LINE, attrs, styles );
		// Uses the own or style value from resolve, else the list level's left, else 0.
		int l = left instanceof Number ? ( (Number)left ).intValue() : info != null ? info.getLeft( level ) : 0;
		// A list level gives its hanging amount negated. Example: level left 720 with hanging 360
		// gives l=720, fl=-360.
		int fl = first instanceof Number ? ( (Number)first ).intValue() : info != null ? -info.getHanging( level ) : 0;
		return com.tf.write.viewer.ui.control.ruler.RulerModel.forParagraph( l, fl, f == null ? null : f.copy(), info );
	}

	/** Adds the indent attributes a ruler gives ({@code RulerModel.getValue()}) to {@code attrs}. */
	public static void applyRulerValue( AttributeSet2 attrs, Object value )
	{
		// A value that is not an attribute snapshot is ignored.
		if( value instanceof AttributeSnapshot ) attrs.setAttributes( (AttributeSnapshot)value );
	}

	public static void applyListFormat( AttributeSet2 attrs, ListFormat format )
	{
		setListFormat( attrs, format );
	}

	/** Whether a list paragraph is below the first level. */
	public static boolean isIndentedList( AttributeSnapshot attrs )
	{
		Object f = attrs == null ? null : attrs.getAttribute( LIST_FORMAT );
		return f instanceof ListFormat && ( (ListFormat)f ).getLevel() > 0;
	}

	/** The left indent of the list level of a list paragraph, from its list definition. */
	public static int getListOffset( AttributeSnapshot attrs, StyleSheet styles )
	{
		ListFormat f = getListFormat( attrs, styles );
		ListInfo info = ListUtil.getListInfo( styles, f );
		return info == null ? 0 : info.getLeft( f.getLevel() );
	}

	/** The indents a ruler shows; locked for list paragraphs, whose list sets them. */
	public static ParagraphIndents getParagraphIndents( AttributeSnapshot attrs )
	{
		// Own values only; unset indents read as 0.
		return new ParagraphIndents( getInt( attrs, INDENT_LEFT, 0 ), getIndentFirstLine( attrs ), isListParagraph( attrs ) );
	}

	/** Whether the paragraph sets any indent of its own. */
	public static boolean usesIndents( AttributeSnapshot attrs )
	{
		return attrs != null && ( attrs.isDefined( INDENT_LEFT ) || attrs.isDefined( INDENT_RIGHT ) || attrs.isDefined( INDENT_FIRST_LINE ) );
	}

	/** Whether the text spans the whole width between the margins (no left or right indent). */
	public static boolean spansFullWidth( AttributeSnapshot attrs )
	{
		// Only own indents count; an unset one counts as 0, and the style is not consulted.
		return getInt( attrs, INDENT_LEFT, 0 ) == 0 && getInt( attrs, INDENT_RIGHT, 0 ) == 0;
	}

	// ------------------------------------------------------------------ fields

	public static boolean isFieldCode( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, FIELD_CODE );
	}

	public static void setFieldCode( AttributeMap attrs, boolean code )
	{
		setBoolean( attrs, FIELD_CODE, code );
	}

	public static Object getFieldResult( AttributeSnapshot attrs )
	{
		return attrs == null ? null : attrs.getAttribute( FIELD_RESULT );
	}

	public static void setFieldResult( AttributeMap attrs, boolean result )
	{
		setBoolean( attrs, FIELD_RESULT, result );
	}

	public static void setFieldMark( AttributeMap attrs, boolean mark )
	{
		setBoolean( attrs, FIELD_MARK, mark );
	}

	public static void setInField( AttributeMap attrs, boolean inField )
	{
		setBoolean( attrs, IN_FIELD, inField );
	}

	/** How deeply the text is nested in fields (0 outside any). */
	public static int getFieldDepth( AttributeSnapshot attrs )
	{
		return getInt( attrs, FIELD_DEPTH, 0 );
	}

	public static void setFieldDepth( AttributeMap attrs, int depth )
	{
		setInt( attrs, FIELD_DEPTH, depth );
	}

	public static int getFieldType( AttributeSnapshot attrs )
	{
		return getInt( attrs, FIELD_TYPE, 0 );
	}

	public static int getFieldType( Object attrs )
	{
		return getInt( attrs, FIELD_TYPE, 0 );
	}

	// ------------------------------------------------------------------ pages, cells

	/** The frame settings (drop cap or page number frame) of a paragraph, or null when it has none. */
	public static DropCapAttributes getDropCapAttributes( AttributeSnapshot attrs )
	{
		if( attrs == null ) return null;
		// Any one of these four keys is enough; the frame settings are then built from the whole
		// set.
		for( String name : new String[] { "drop-cap", "x-align", "y-align", "lines" } ) {
			if( attrs.getAttribute( DropCapAttributes.PREFIX + name ) != null ) return new DropCapAttributes( attrs );
		}
		return null;
	}

	/** The table-level settings (indent, repeated header) an attribute set carries, as the set itself; null when it carries none. */
	public static AttributeSnapshot getTableProperties( AttributeSnapshot attrs )
	{
		return attrs != null && ( attrs.getAttribute( TABLE_INDENT ) != null || attrs.getAttribute( REPEAT_HEADER ) != null ) ? attrs : null;
	}

	/** Same as {@link #getTableProperties(AttributeSnapshot)}: a cell carrying table settings holds a nested table. */
	public static AttributeSnapshot getTableOf( AttributeSnapshot attrs )
	{
		return getTableProperties( attrs );
	}

	/** The page box of a section: size and margins (8.5 by 11 inches, 1.25 and 1 inch margins by default). */
	public static CellSpec getPageLayout( AttributeSnapshot attrs )
	{
		// Defaults are 12240 by 15840 twips, 8.5 by 11 inches at 1440 twips per inch. Margins are
		// 1440 (1 inch) top and bottom and 1800 (1.25 inch) left and right. Insets take top, left,
		// bottom, right in that order.
		return new CellSpec( getInt( attrs, PAGE_WIDTH, 12240 ), getInt( attrs, PAGE_HEIGHT, 15840 ),
				new java.awt.Insets( getInt( attrs, MARGIN_TOP, 1440 ), getInt( attrs, MARGIN_LEFT, 1800 ),
						getInt( attrs, MARGIN_BOTTOM, 1440 ), getInt( attrs, MARGIN_RIGHT, 1800 ) ) );
	}

	public static CellSpec getPageCellSpec( Object attrs )
	{
		// A value that is not a snapshot gives the default page.
		return getPageLayout( attrs instanceof AttributeSnapshot ? (AttributeSnapshot)attrs : null );
	}

	public static int getPageWidth( Object attrs )
	{
		return getPageCellSpec( attrs ).getPageWidth();
	}

	/** The page setup (section attributes) kept in document settings, or null. */
	public static Object getPageSetup( AttributeSet2 attrs )
	{
		// A set counts as page setup only when it holds a page width.
		return attrs.getAttribute( PAGE_WIDTH ) != null ? attrs : null;
	}

	/** A table cell's box: its width and the default cell margins of 108 twips. */
	public static CellSpec getCellSpec( AttributeSnapshot attrs )
	{
		java.awt.Insets m = attrs == null ? null : (java.awt.Insets)attrs.getAttribute( CELL_MARGINS );
		// Without stored margins the cell gets 108 twips (0.075 inch) left and right and none top
		// and bottom. The height is passed as 0. A stored value that is not Insets throws
		// ClassCastException.
		return new CellSpec( getCellWidth( attrs ).getWidth(), 0, m != null ? m : new java.awt.Insets( 0, 108, 0, 108 ) );
	}

	/** The box of a cell (from its attributes), or of a default page for a story kind ({@link ContentType}). */
	public static CellSpec getCellSpec( Object attrs )
	{
		// A CellSpec passes through unchanged.
		if( attrs instanceof CellSpec ) return (CellSpec)attrs;
		// A story kind gives the text box of a default page.
		if( attrs instanceof ContentType ) return getPageLayout( null );
		// Anything else that is not a snapshot, null included, gives a zero-width automatic cell
		// with default margins.
		return getCellSpec( attrs instanceof AttributeSnapshot ? (AttributeSnapshot)attrs : null );
	}

	/** A cell's width: an {@link IndentAttribute}, or twips when stored as a number. */
	public static IndentAttribute getCellWidth( AttributeSnapshot attrs )
	{
		Object w = attrs == null ? null : attrs.getAttribute( CELL_WIDTH );
		if( w instanceof IndentAttribute ) return (IndentAttribute)w;
		// An unset width, or one of another type, reads as automatic with value 0.
		return w instanceof Number ? new IndentAttribute( ( (Number)w ).intValue() ) : new IndentAttribute( 0, IndentAttribute.AUTO );
	}

	// ------------------------------------------------------------------ notes, language, rules

	/** The footnote placement and number format of a section ({@link NoteFormat}). */
	public static NoteFormat getNoteFormatProperty( AttributeSnapshot attrs )
	{
		Object f = attrs == null ? null : attrs.getAttribute( FOOTNOTE_FORMAT );
		// When unset, a new default is built on each call and never stored, so changing it does
		// not change the section.
		return f instanceof NoteFormat ? (NoteFormat)f : new NoteFormat( NoteFormat.PAGE_BOTTOM );
	}

	public static NoteNumbering getNoteNumberingProperty( AttributeSnapshot attrs )
	{
		Object n = attrs == null ? null : attrs.getAttribute( NOTE_NUMBERING );
		// When unset, a new default is built on each call and never stored, so changing it does
		// not change the section.
		return n instanceof NoteNumbering ? (NoteNumbering)n : new NoteNumbering();
	}

	/** The locales of the text, from its language attribute (the default locale when unset). */
	public static java.util.Locale[] getLocales( AttributeSnapshot attrs )
	{
		Object lang = attrs == null ? null : attrs.getAttribute( LANGUAGE );
		if( !( lang instanceof String ) ) return new java.util.Locale[] { java.util.Locale.getDefault() };
		// Example: "en-US, fr" gives en_US and fr. Each entry is trimmed before parsing.
		String[] tags = ( (String)lang ).split( "," );
		java.util.Locale[] out = new java.util.Locale[tags.length];
		for( int i = 0; i < tags.length; i++ ) out[i] = java.util.Locale.forLanguageTag( tags[i].trim() );
		return out;
	}

	public static LineBreakRule getNoLineStartRule( AttributeSet2 settings )
	{
		// A value that is not a LineBreakRule throws ClassCastException.
		return (LineBreakRule)settings.getAttribute( NO_LINE_START );
	}

	public static LineBreakRule getNoLineEndRule( AttributeSet2 settings )
	{
		return (LineBreakRule)settings.getAttribute( NO_LINE_END );
	}

	/** Sets the characters that may not start a line, for {@code language}. */
	public static void setNoLineStartRule( AttributeSet2 settings, String language, String chars )
	{
		// Both rules share one key each. Setting a rule replaces the whole earlier rule, whatever
		// language it was for.
		settings.addAttribute( NO_LINE_START, new LineBreakRule( language, chars, null ) );
	}

	/** Sets the characters that may not end a line, for {@code language}. */
	public static void setNoLineEndRule( AttributeSet2 settings, String language, String chars )
	{
		settings.addAttribute( NO_LINE_END, new LineBreakRule( language, null, chars ) );
	}

	public static void clearNoLineStartRule( AttributeSet2 settings )
	{
		settings.removeAttribute( NO_LINE_START );
	}

	public static void clearNoLineEndRule( AttributeSet2 settings )
	{
		settings.removeAttribute( NO_LINE_END );
	}

	/** The names of the styles of one type ({@link Style#PARAGRAPH}...; 0 for all) the user sees. */
	public static Object getStyleNames( StyleSheet styles, int type )
	{
		java.util.List<String> names = new java.util.ArrayList<String>();
		// A null style sheet throws NullPointerException.
		for( Style s : styles.getStyleList() ) {
			// A list's definition is kept in a style of its own, not one to show.
			if( ( type == 0 || s.getType() == type ) && s.getAttributes().getAttribute( LIST_INFO ) == null ) names.add( s.getName() );
		}
		// Returns a String[], typed as Object.
		return names.toArray( new String[names.size()] );
	}

	public static int getZoomType( Object settings )
	{
		return getInt( settings, ZOOM_TYPE, 0 );
	}

	// ------------------------------------------------------------------ field markers

	/** The field marker of a run's attributes (type and depth), or null when the run is none. */
	public static ParagraphInfo getParagraphInfo( AttributeSnapshot attrs )
	{
		// Both values go to ParagraphInfo.of even when absent; its result decides whether the run
		// is a marker.
		return attrs == null ? null : ParagraphInfo.of( attrs.getAttribute( FIELD_CHAR_TYPE ), attrs.getAttribute( FIELD_DEPTH ) );
	}

	public static boolean hasParagraphInfo( AttributeSnapshot attrs )
	{
		return getParagraphInfo( attrs ) != null;
	}

	/** Makes the run of {@code attrs} the field marker {@code info}. */
	public static void setParagraphInfo( AttributeMap attrs, ParagraphInfo info )
	{
		attrs.addAttribute( FIELD_CHAR_TYPE, info.getTypeName() );
		// Depth is written only when above 0. Otherwise any depth already in the map stays as it
		// is.
		if( info.getLevel() > 0 ) attrs.addAttribute( FIELD_DEPTH, Integer.valueOf( info.getLevel() ) );
	}
}
