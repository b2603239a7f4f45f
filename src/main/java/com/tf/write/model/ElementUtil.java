package com.tf.write.model;

/**
 * Attribute keys of elements and typed getters and setters over attribute sets. Font sizes
 * are in half points, lengths in twips.
 */
public final class ElementUtil
{
	/** The element's tag ({@link XML.Tag}), kept in every element's attributes. */
	public static final Object TAG = "tag";
	public static Object TagName = TAG;
	public static final Object ELEMENT_TAG = TAG;
	/** The style id (paragraph style of paragraphs, character style of runs); a String or {@link Style}. */
	public static final Object STYLE = "style";
	public static final Object PARAGRAPH_STYLE = STYLE;
	public static final Object RUN_STYLE = STYLE;

	// Character attributes.
	public static Object Family = "w:rFonts.ascii";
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

	// Paragraph attributes.
	public static final Object INDENT_LEFT = "w:ind.left";
	public static final Object INDENT_RIGHT = "w:ind.right";
	public static final Object INDENT_FIRST_LINE = "w:ind.firstLine";
	public static final Object OUTLINE_LEVEL = "w:outlineLvl";
	public static final Object LIST_FORMAT = "w:listPr";
	public static final Object PARA_BORDER = "w:pBdr";
	public static final Object PARA_BORDER_BETWEEN = "w:pBdr.between";
	public static final Object TAB_STOPS = "w:tabs";
	public static final Object ALIGNMENT = "w:jc";

	// Leaf kinds.
	public static final Object BREAK_TYPE = "w:br.type";
	public static final Object BREAK_SECTION = "section";
	public static final Object FIELD_CHAR_TYPE = "w:fldCharType";
	public static final Object FIELD_KEY = "field";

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

	/** Keys that belong to a leaf's kind and are not copied to new runs or replaced. */
	static final Object[] LEAF_KEYS = { TAG, BREAK_TYPE, FIELD_CHAR_TYPE };

	/** The font size when none is set: 10 points. */
	public static final int DEFAULT_FONT_SIZE = 20;

	private ElementUtil()
	{
	}

	private static AttributeSet2 mutable( Object attrs )
	{
		if( attrs instanceof AttributeSet2 ) return (AttributeSet2)attrs;
		throw new ModelException( "Attributes are not editable" );
	}

	private static int getInt( Object attrs, Object key, int dflt )
	{
		Object v = attrs instanceof AttributeSnapshot ? ( (AttributeSnapshot)attrs ).getAttribute( key ) : null;
		return v instanceof Number ? ( (Number)v ).intValue() : dflt;
	}

	private static boolean getBoolean( AttributeSnapshot attrs, Object key )
	{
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
		Object v = attrs == null ? null : attrs.getAttribute( STYLE );
		return v instanceof Style ? ( (Style)v ).getStyleId() : v;
	}

	/** The element kind of {@code attrs}: its tag. */
	public static XML.Tag getTag( AttributeSnapshot attrs )
	{
		Object v = attrs == null ? null : attrs.getAttribute( TAG );
		return v instanceof XML.Tag ? (XML.Tag)v : null;
	}

	// ------------------------------------------------------------------ character

	/** The font size in half points (the default when unset). */
	public static float getFontSize( Object attrs )
	{
		return getInt( attrs, FONT_SIZE, DEFAULT_FONT_SIZE );
	}

	public static float getFontSize( AttributeSnapshot attrs )
	{
		return getFontSize( (Object)attrs );
	}

	/** Sets the font size in half points. */
	public static void setFontSize( Object attrs, int halfPoints )
	{
		setInt( attrs, FONT_SIZE, halfPoints );
	}

	public static void setFontSize( AttributeMap attrs, int halfPoints )
	{
		setFontSize( (Object)attrs, halfPoints );
	}

	public static String getFontName( AttributeSnapshot attrs )
	{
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

	public static boolean isUnderline( AttributeSnapshot attrs )
	{
		return getBoolean( attrs, RUN_UNDERLINE );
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

	public static void setIndent( AttributeSnapshot attrs, int twips )
	{
		setIndentLeft( mutable( attrs ), twips );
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
		return attrs != null && attrs.getAttribute( LIST_FORMAT ) instanceof ListFormat;
	}

	public static void clearListInfo( AttributeSet2 attrs )
	{
		attrs.removeAttribute( LIST_FORMAT );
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
	public static Object getDisplayName( Style style )
	{
		String name = getStyleName( style );
		if( name == null || name.length() == 0 ) return name;
		return Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
	}

	public static String getText( Style style )
	{
		return (String)getDisplayName( style );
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
		return attrs == null ? null : (int[])attrs.getAttribute( COLUMN_WIDTHS );
	}

	public static int[] getColumns( AttributeSnapshot attrs )
	{
		return getColumnWidths( attrs );
	}

	public static void setColumns( AttributeSet2 attrs, int[] widths )
	{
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
		return info.getAttribute( CREATION_DATE );
	}

	public static void setCreationDate( AttributeSet2 info, Object date )
	{
		info.addAttribute( CREATION_DATE, date );
	}
}
