package com.tf.write.model;

/**
 * The kind of content an edit view shows or the caret is in: the main story, one of the
 * header, footer, note, comment and text-box stories, and a few selection and document kinds.
 */
public final class ContentType
{
	/**
	 * Kinds are compared by identity. BODY and TEXT are the same instance as MAIN, so == holds for
	 * them too.
	 */
	public static final ContentType MAIN = new ContentType( "main", true, true );
	/** The main story by its other name. */
	public static final ContentType BODY = MAIN;
	public static final ContentType HEADER = new ContentType( "header", true, true );
	public static final ContentType HEADER_FIRST = new ContentType( "header.first", true, true );
	public static final ContentType HEADER_EVEN = new ContentType( "header.even", true, true );
	public static final ContentType FOOTER = new ContentType( "footer", true, true );
	public static final ContentType FOOTNOTE = new ContentType( "footnote", true, true );
	public static final ContentType ENDNOTE = new ContentType( "endnote", true, true );
	public static final ContentType COMMENT = new ContentType( "comment", true, true );
	/**
	 * Text boxes and frames can be edited, but next/previous story moves skip them.
	 */
	public static final ContentType TEXT_BOX = new ContentType( "textbox", true, false );
	public static final ContentType FRAME = new ContentType( "frame", true, false );
	/**
	 * These kinds and the locked and restricted ones are neither editable nor navigable.
	 */
	public static final ContentType NONE = new ContentType( "none", false, false );
	public static final ContentType EXCLUDED = new ContentType( "excluded", false, false );
	public static final ContentType LOCKED = new ContentType( "locked", false, false );
	public static final ContentType RESTRICTED = new ContentType( "restricted", false, false );
	public static final ContentType FIELD = new ContentType( "field", true, false );
	/** Body text: the main story. */
	public static final ContentType TEXT = MAIN;
	public static final ContentType TABLE = new ContentType( "table", true, true );
	public static final ContentType PICTURE = new ContentType( "picture", true, false );
	public static final ContentType OUTLINE = new ContentType( "outline", true, true );
	public static final ContentType TOC = new ContentType( "toc", true, true );
	public static final ContentType TEMPLATE = new ContentType( "template", true, true );
	public static final ContentType MASTER_DOCUMENT = new ContentType( "master", true, true );
	public static final ContentType MACRO_ENABLED_DOCUMENT = new ContentType( "macroDocument", true, true );
	public static final ContentType MACRO_ENABLED_TEMPLATE = new ContentType( "macroTemplate", true, true );
	public static final ContentType TYPE_A = new ContentType( "a", true, true );
	public static final ContentType TYPE_B = new ContentType( "b", true, true );
	public static final ContentType TYPE_G = new ContentType( "g", true, true );

	/**
	 * Used only by toString.
	 */
	private final String name;
	private final boolean editable;
	private final boolean navigable;

	/**
	 * The constructor is private, so the set of kinds is fixed and == comparison is sound.
	 */
	private ContentType( String name, boolean editable, boolean navigable )
	{
		this.name = name;
		this.editable = editable;
		this.navigable = navigable;
	}

	public boolean isEditable()
	{
		return this.editable;
	}

	/** Whether the caret can go to a next/previous story of this kind. */
	public boolean isNavigable()
	{
		return this.navigable;
	}

	public boolean isHeader()
	{
		// The three header kinds share one story tag, HEADER.
		return this == HEADER || this == HEADER_FIRST || this == HEADER_EVEN;
	}

	public boolean isHeaderFooter()
	{
		return isHeader() || this == FOOTER;
	}

	/** The element tag of a story root of this kind, or null for kinds that are not stories. */
	public XML.Tag getStoryTag()
	{
		// FOOTER has no first or even kinds here, and kinds such as TABLE or FIELD give null.
		if( this == MAIN ) return XML.Tag.BODY;
		if( isHeader() ) return XML.Tag.HEADER;
		if( this == FOOTER ) return XML.Tag.FOOTER;
		if( this == FOOTNOTE ) return XML.Tag.FOOTNOTE;
		if( this == ENDNOTE ) return XML.Tag.ENDNOTE;
		if( this == COMMENT ) return XML.Tag.COMMENT;
		if( this == TEXT_BOX ) return XML.Tag.TEXT_BOX;
		return null;
	}

	public String toString()
	{
		return this.name;
	}
}
