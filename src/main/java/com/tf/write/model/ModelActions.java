package com.tf.write.model;

import java.nio.charset.StandardCharsets;

/**
 * The named model actions every view's {@link DocumentContext} registers, and the kinds they
 * are made of: character toggles, paragraph settings, lists, headings, breaks, selection,
 * clipboard, and undo.
 */
final class ModelActions
{
	private ModelActions()
	{
	}

	/** The names registered, in order. */
	static void register( DocumentContext c )
	{
		put( c, new CharacterToggle( "CharBold", ElementUtil.BOLD, Boolean.TRUE, Boolean.FALSE ) );
		put( c, new CharacterToggle( "CharItalic", ElementUtil.ITALIC, Boolean.TRUE, Boolean.FALSE ) );
		put( c, new CharacterToggle( "CharUnderline", ElementUtil.RUN_UNDERLINE, Boolean.TRUE, Boolean.FALSE ) );
		put( c, new CharacterToggle( "DoubleUnderline", ElementUtil.RUN_UNDERLINE, "double", Boolean.FALSE ) );
		put( c, new CharacterToggle( "Superscript", ElementUtil.VERTICAL_ALIGN, "superscript", "baseline" ) );
		put( c, new CharacterToggle( "Subscript", ElementUtil.VERTICAL_ALIGN, "subscript", "baseline" ) );
		put( c, new ParagraphSetting( "AlignLeft", ElementUtil.ALIGNMENT, "left" ) );
		put( c, new ParagraphSetting( "AlignCenter", ElementUtil.ALIGNMENT, "center" ) );
		put( c, new ParagraphSetting( "AlignRight", ElementUtil.ALIGNMENT, "right" ) );
		put( c, new ParagraphSetting( "AlignJustify", ElementUtil.ALIGNMENT, "both" ) );
		put( c, new ParagraphSetting( "AlignDistributed", ElementUtil.ALIGNMENT, "distribute" ) );
		put( c, new ParagraphSetting( "SingleLineSpacing", ElementUtil.LINE_SPACING, Integer.valueOf( 240 ) ) );
		put( c, new ParagraphSetting( "OneAndHalfLineSpacing", ElementUtil.LINE_SPACING, Integer.valueOf( 360 ) ) );
		put( c, new ParagraphSetting( "DoubleLineSpacing", ElementUtil.LINE_SPACING, Integer.valueOf( 480 ) ) );
		put( c, new ListToggle( "ListBullet", false ) );
		put( c, new ListToggle( "ListNumbered", true ) );
		put( c, new IndentStep( "IncreaseIndent", 1 ) );
		put( c, new IndentStep( "DecreaseIndent", -1 ) );
		put( c, new HeadingAction( "PromoteHeading1", 1 ) );
		put( c, new HeadingAction( "ApplyHeading1", 1 ) );
		put( c, new HeadingAction( "ApplyHeading2", 2 ) );
		put( c, new HeadingAction( "ApplyHeading3", 3 ) );
		put( c, new HeadingAction( "DemoteBodyText", 0 ) );
		put( c, new HeadingAction( "Promote", -1 ) );
		put( c, new HeadingAction( "Demote", -2 ) );
		put( c, new BreakAction( "PageBreak", "page" ) );
		put( c, new BreakAction( "ColumnBreak", "column" ) );
		put( c, new BreakAction( "SoftLineBreak", null ) );
		put( c, new SectionBreakAction() );
		put( c, new PageNumberFrameAction() );
		put( c, new InsertParagraphAction() );
		put( c, new ClearContentAction() );
		put( c, new SelectAllAction() );
		put( c, new ClipboardAction( "Copy" ) );
		put( c, new ClipboardAction( "Cut" ) );
		put( c, new ClipboardAction( "Paste" ) );
		put( c, new UndoAction( "Undo" ) );
		put( c, new UndoAction( "Redo" ) );
		// Fields: update, lock, codes, insert date/time/page, unlink, go to, blank.
		FieldAction.register( c );
		// Tables: insert, delete, merge, split, size, align and select.
		TableAction.register( c );
		// Drawing: the text box tool, also under the name the window's text box action fires.
		put( c, new TextBoxInserter() );
		// Must come after the text box tool is registered, since it looks up the action under
		// TextBoxHorizontal. Both names then hold the same action object.
		c.putAction( "TEXTBOX", c.getAction( "TextBoxHorizontal" ) );
	}

	private static void put( DocumentContext c, Action2 a )
	{
		// Each action is registered under its NAME value; a later action with the same name
		// replaces the earlier one.
		c.putAction( (String)a.getValue( NAME ), a );
	}

	private static final String NAME = javax.swing.Action.NAME;

	/** Turns a character attribute on (to {@code on}) or off, from its state at the caret. */
	static final class CharacterToggle extends Action2
	{
		private static final long serialVersionUID = 1L;
		private final Object key;
		private final Object on;
		private final Object off;

		CharacterToggle( String name, Object key, Object on, Object off )
		{
			super( name );
			this.key = key;
			this.on = on;
			this.off = off;
		}

		public boolean isChecked( EditContext ctx )
		{
			Object v = getCharacterValue( ctx, this.key );
			// A TRUE toggle also counts "single" as on, so a single underline checks
			// CharUnderline. DoubleUnderline matches only "double".
			return this.on.equals( v ) || Boolean.TRUE.equals( this.on ) && "single".equals( v );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			AttributeMap a = new AttributeMap();
			// The state at the caret decides for the whole selection: all of it gets on, or all of
			// it gets off.
			a.addAttribute( this.key, isChecked( ctx ) ? this.off : this.on );
			applyCharacter( ctx, doc, a );
		}
	}

	/** Sets a paragraph attribute to a value; checked when the paragraph at the caret has it. */
	static final class ParagraphSetting extends Action2
	{
		private static final long serialVersionUID = 1L;
		private final Object key;
		private final Object value;

		ParagraphSetting( String name, Object key, Object value )
		{
			super( name );
			this.key = key;
			this.value = value;
		}

		public boolean isChecked( EditContext ctx )
		{
			Object v = getParagraphValue( ctx, this.key );
			// A missing value reads as single spacing (240) or left alignment, so plain paragraphs
			// show those actions checked.
			if( v == null ) v = this.key == ElementUtil.LINE_SPACING ? Integer.valueOf( 240 ) : "left";
			return this.value.equals( v );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			AttributeMap a = new AttributeMap();
			a.addAttribute( this.key, this.value );
			// Spacing is in 240ths of a line under the "auto" rule: 360 is one and a half lines,
			// 480 is two.
			if( this.key == ElementUtil.LINE_SPACING ) a.addAttribute( ElementUtil.LINE_SPACING_RULE, "auto" );
			applyParagraph( ctx, doc, a );
		}
	}

	/**
	 * Moves the left indent of each paragraph of the selection to the next (or previous) half
	 * inch, never below zero: the window's indent buttons (editor window, win).
	 */
	static final class IndentStep extends Action2
	{
		private static final long serialVersionUID = 1L;
		private static final int STEP = 720;
		private final int direction;

		IndentStep( String name, int direction )
		{
			super( name );
			this.direction = direction;
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			// An empty selection still covers the paragraph at the caret.
			int end = Math.max( ctx.getSelectionEnd(), ctx.getSelectionStart() + 1 );
			doc.beginEdit( ctx.getCaretPosition() );
			try {
				for( int off = ctx.getSelectionStart(); off < end; ) {
					Element p = doc.getParagraphElement( off );
					if( p == null ) break;
					int left = ElementUtil.getIndentLeft( p.getAttributes(), doc.getStyleSheet() );
					// Rounds to the next multiple of 720 in the step's direction. Going up, 1000
					// becomes 1440, 720 becomes 1440 and 0 becomes 720. Going down, 1000 becomes
					// 720, 720 becomes 0, and 0 stays 0.
					int next = this.direction > 0 ? ( left / STEP + 1 ) * STEP : Math.max( 0, ( left - 1 ) / STEP * STEP );
					AttributeMap a = new AttributeMap();
					ElementUtil.setIndentLeft( a, next );
					doc.setParagraphAttributes( p.getStartOffset(), 1, a, false );
					off = p.getEndOffset();
				}
			}
			finally {
				// The edit opened by beginEdit is always closed, even when a paragraph update
				// throws.
				doc.endEdit();
			}
		}
	}

	/**
	 * Puts the paragraphs of the selection into a bulleted or numbered list (continuing such a
	 * list just before them), or takes them out of it when the caret's paragraph is in one.
	 */
	static final class ListToggle extends Action2
	{
		private static final long serialVersionUID = 1L;
		private final boolean numbered;

		ListToggle( String name, boolean numbered )
		{
			super( name );
			this.numbered = numbered;
		}

		private boolean isKind( XMLDocument doc, Element p )
		{
			ListFormat f = p == null ? null : ElementUtil.getListFormat( p.getAttributes(), doc.getStyleSheet() );
			ListInfo info = ListUtil.getListInfo( doc.getStyleSheet(), f );
			return info != null && info.isNumbered() == this.numbered;
		}

		public boolean isChecked( EditContext ctx )
		{
			XMLDocument doc = ctx.getDocument();
			return isKind( doc, doc.getParagraphElement( ctx.getCaretPosition() ) );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			int start = ctx.getSelectionStart();
			int end = Math.max( ctx.getSelectionEnd(), start + 1 );
			// The caret's paragraph decides whether the whole selection is removed from the list
			// or added to it.
			boolean remove = isChecked( ctx );
			ListFormat format = null;
			if( !remove ) {
				Element first = doc.getParagraphElement( start );
				// The first paragraph of the document has no paragraph before it.
				Element before = first.getStartOffset() > 0 ? doc.getParagraphElement( first.getStartOffset() - 1 ) : null;
				// The list format just before is continued with the same id and level.
				if( isKind( doc, before ) ) format = ElementUtil.getListFormat( before.getAttributes(), doc.getStyleSheet() ).copy();
				else {
					// The new list takes the lowest id from 1 that has no definition.
					int id = 1;
					while( ListUtil.getListInfo( doc.getStyleSheet(), id ) != null ) id++;
					ListUtil.setListInfo( doc.getStyleSheet(), new ListInfo( id, this.numbered ? "decimal" : "bullet" ) );
					format = new ListFormat( id, 0 );
				}
			}
			for( int pos = start; pos < end; ) {
				Element p = doc.getParagraphElement( pos );
				// Starts from all the paragraph's attributes because true replaces them; only the
				// list attributes change.
				AttributeMap a = new AttributeMap( p.getAttributes() );
				if( remove ) ElementUtil.clearListInfo( a );
				else ElementUtil.setListFormat( a, format );
				doc.setParagraphAttributes( p.getStartOffset(), 0, a, true );
				pos = doc.getParagraphElement( pos ).getEndOffset();
			}
		}
	}

	/**
	 * Gives the paragraphs of the selection a heading style: level 1 to 9, 0 for body text
	 * ("Normal"), -1 to promote (one level up; body text becomes a level 1 heading) and -2 to
	 * demote (one level down; level 9 stays).
	 */
	static final class HeadingAction extends Action2
	{
		private static final long serialVersionUID = 1L;
		private final int level;

		HeadingAction( String name, int level )
		{
			super( name );
			this.level = level;
		}

		/** The heading level of a paragraph (0 for body text). */
		static int getLevel( XMLDocument doc, Element p )
		{
			Object v = doc.getStyleSheet().getStyleAttribute( paragraphStyle( p.getAttributes() ), ElementUtil.OUTLINE_LEVEL );
			// Outline levels 0..8 become headings 1..9. A missing or larger value means body text,
			// 0.
			return v instanceof Integer && ( (Integer)v ).intValue() < 9 ? ( (Integer)v ).intValue() + 1 : 0;
		}

		public boolean isChecked( EditContext ctx )
		{
			XMLDocument doc = ctx.getDocument();
			// Promote and demote (negative levels) are never shown as checked.
			return this.level >= 0 && getLevel( doc, doc.getParagraphElement( ctx.getCaretPosition() ) ) == this.level;
		}

		/** The heading style of {@code level}, created like the built-in ones when missing. */
		static String headingStyle( XMLDocument doc, int level )
		{
			// Body text uses the "Normal" style, which is never created here.
			if( level == 0 ) return "Normal";
			String id = "Heading" + level;
			// A missing heading style is created once. It is based on "Normal", followed by
			// "Normal", bold, with outline level one below the heading number.
			if( doc.getStyleSheet().getStyle( id ) == null ) {
				Style h = new Style( id, "heading " + level, Style.PARAGRAPH, "Normal" );
				h.getAttributes().addAttribute( StyleKeys.NEXT, "Normal" );
				ElementUtil.setBold( h.getAttributes(), true );
				ElementUtil.setOutlineLevel( h.getAttributes(), level - 1 );
				doc.getStyleSheet().addStyle( h );
			}
			return id;
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			int start = ctx.getSelectionStart();
			int end = Math.max( ctx.getSelectionEnd(), start + 1 );
			for( int pos = start; pos < end; ) {
				Element p = doc.getParagraphElement( pos );
				int current = getLevel( doc, p );
				// Promote: 3 becomes 2, while 1 and body text both become 1. Demote: 4 becomes 5,
				// 9 stays 9, and body text stays body text.
				int to = this.level >= 0 ? this.level : this.level == -1 ? Math.max( 1, current - 1 ) : current == 0 ? 0 : Math.min( 9, current + 1 );
				AttributeMap a = new AttributeMap();
				a.addAttribute( ElementUtil.STYLE, headingStyle( doc, to ) );
				doc.setParagraphAttributes( p.getStartOffset(), 0, a, false );
				pos = doc.getParagraphElement( pos ).getEndOffset();
			}
		}
	}

	/** Replaces the selection by a break (page, column, or line when the type is null). */
	static class BreakAction extends Action2
	{
		private static final long serialVersionUID = 1L;
		private final String type;

		BreakAction( String name, String type )
		{
			super( name );
			this.type = type;
		}

		/** The break type inserted. */
		String getType()
		{
			return this.type;
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			int at = removeSelection( ctx, doc );
			String t = getType();
			// A null type writes a plain w:br, which is the line break.
			String br = t == null ? "<w:br/>" : "<w:br w:type=\"" + t + "\"/>";
			ctx.setCaretPosition( XmlParser.insertFragment( doc, at, ( "<w:p><?StartFragment?><w:r>" + br + "</w:r><?EndFragment?></w:p>" ).getBytes( StandardCharsets.UTF_8 ) ) );
		}
	}

	/** Selects the whole story at the caret. */
	static final class SelectAllAction extends Action2
	{
		private static final long serialVersionUID = 1L;

		SelectAllAction()
		{
			super( "SelectAll" );
		}

		/**
		 * Selecting changes no text, so it is not an edit.
		 */
		protected boolean isEditing()
		{
			return false;
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			ctx.selectAll();
		}
	}

	/** Copy, cut or paste through the clipboard ({@link ClipboardState}). */
	static final class ClipboardAction extends Action2
	{
		private static final long serialVersionUID = 1L;

		ClipboardAction( String name )
		{
			super( name );
		}

		protected boolean isEditing()
		{
			// Only Copy leaves the document unchanged; Cut and Paste are edits.
			return !"Copy".equals( getValue( NAME ) );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			Object name = getValue( NAME );
			if( "Paste".equals( name ) ) {
				ClipboardState.paste( ctx );
				return;
			}
			// Copy and Cut do nothing without a selection; Paste works without one.
			if( !ctx.hasSelection() ) return;
			ClipboardState.copy( ctx );
			// The text is copied before it is removed, so the clipboard holds what Cut took.
			if( "Cut".equals( name ) ) removeSelection( ctx, doc );
		}
	}

	/**
	 * Undoes or redoes the last edit of the view's history, as an edit of the view, so that its
	 * edit listeners hear when it ends.
	 */
	static final class UndoAction extends Action2
	{
		private static final long serialVersionUID = 1L;

		UndoAction( String name )
		{
			super( name );
		}

		protected void perform( EditContext ctx, XMLDocument doc )
		{
			com.tf.write.WriteUndoManager m = ctx.getActionRegistry().getUndoManager();
			// While edits are locked, nothing is undone or redone and the caret is left as it is.
			if( ctx.isEditLocked() ) return;
			if( "Undo".equals( getValue( NAME ) ) ) {
				if( m.canUndo() ) m.undo();
			}
			else if( m.canRedo() ) m.redo();
			ctx.setCaretPosition( ctx.getCaretPosition() );
		}
	}
}
