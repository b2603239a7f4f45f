package com.tf.write.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the native word-processing XML vocabulary: the element tags of the document tree and
 * the attribute names the tree and the styles are keyed by.
 */
public final class XML
{
	/**
	 * Not instantiated.
	 */
	private XML()
	{
	}

	/**
	 * One XML name (an element tag such as {@code w:p} or an attribute name such as
	 * {@code w:val}); instances are unique per name, so they compare with {@code ==}.
	 */
	public static final class Tag
	{
		/**
		 * Must be declared before the tag constants: each constructor registers into it during
		 * static initialisation, and a null map there would throw.
		 */
		private static final Map<String, Tag> NAMES = new HashMap<String, Tag>();

		/** The document body: the root of the main story, whose children are sections. */
		public static final Tag BODY = new Tag( "w:body" );
		/** A section: paragraphs and tables, then optionally its properties. */
		public static final Tag SECTION = new Tag( "wx:sect" );
		/** The section properties, last child of a section, holding headers and footers. */
		public static final Tag SECTION_PROPERTIES = new Tag( "w:sectPr" );
		public static final Tag PARAGRAPH = new Tag( "w:p" );
		/** A run of text with one set of character attributes. */
		public static final Tag RUN = new Tag( "w:r" );
		public static final Tag TABLE = new Tag( "w:tbl" );
		public static final Tag ROW = new Tag( "w:tr" );
		public static final Tag CELL = new Tag( "w:tc" );
		/** The end-of-row mark, last child of every row (one character). */
		public static final Tag ROW_END = new Tag( "wx:rowEnd" );
		/** A line, page, column or section break (one character). */
		public static final Tag BREAK = new Tag( "w:br" );
		/** A field marker: begin, separator or end (one character). */
		public static final Tag FIELD_CHAR = new Tag( "w:fldChar" );
		/** The field begin marker, found like any field marker. */
		public static final Tag FIELD_START = FIELD_CHAR;
		/** A field range, for lookups of the field around an offset. */
		public static final Tag FIELD = new Tag( "w:fldSimple" );
		public static final Tag BOOKMARK_START = new Tag( "w:bookmarkStart" );
		public static final Tag BOOKMARK_END = new Tag( "w:bookmarkEnd" );
		/** Bookmarks are found by their start markers. */
		public static final Tag BOOKMARK = BOOKMARK_START;
		public static final Tag HYPERLINK = new Tag( "w:hlink" );
		public static final Tag PICTURE = new Tag( "w:pict" );
		public static final Tag HEADER = new Tag( "w:hdr" );
		public static final Tag FOOTER = new Tag( "w:ftr" );
		public static final Tag FOOTNOTE = new Tag( "w:footnote" );
		public static final Tag ENDNOTE = new Tag( "w:endnote" );
		public static final Tag COMMENT = new Tag( "aml:annotation" );
		public static final Tag TEXT_BOX = new Tag( "w:txbxContent" );
		public static final Tag LIST = new Tag( "w:listPr" );
		public static final Tag PLACEHOLDER = new Tag( "w:placeholder" );
		/** Matches any element that holds characters: runs, breaks, field markers, pictures. */
		public static final Tag CHARACTER = new Tag( "#character" );

		/** Attribute names. */
		public static final Tag NAME = new Tag( "w:name" );
		public static final Tag VAL = new Tag( "w:val" );
		public static final Tag W = new Tag( "w:w" );
		public static final Tag V = new Tag( "w:v" );
		public static final Tag M = new Tag( "w:m" );
		/** The content element (character-holding leaf) at an offset, as {@link #CHARACTER}. */
		public static Tag Cc = CHARACTER;
		public static Tag SectionChange = new Tag( "wx:sectChange" );

		private final String name;

		private Tag( String name )
		{
			this.name = name;
			// A second tag of the same name would replace the first in the lookup.
			NAMES.put( name, this );
		}

		/**
		 * Returns the tag of an XML name, or null when the name is not known.
		 */
		public static Tag forName( String name )
		{
			// Unknown names give null, not a new tag.
			return NAMES.get( name );
		}

		/** The qualified XML name, e.g. {@code w:p}. */
		public String getTagName()
		{
			return this.name;
		}

		public String getXmlName()
		{
			return this.name;
		}

		public String getName()
		{
			return this.name;
		}

		/**
		 * Whether an element with tag {@code tag} is found by a search for this tag.
		 * {@link #CHARACTER} matches every character-holding leaf.
		 */
		public boolean matches( Tag tag )
		{
			if( this == tag ) return true;
			// Not symmetric: CHARACTER matches a run, but RUN does not match CHARACTER.
			return this == CHARACTER && tag != null && tag.isCharacter();
		}

		/** Whether elements of this tag are leaves holding characters. */
		public boolean isCharacter()
		{
			// End-of-row marks count as characters because each holds one character of content.
			return this == RUN || this == BREAK || this == FIELD_CHAR || this == PICTURE || this == ROW_END;
		}

		public String toString()
		{
			return this.name;
		}
	}
}
