package com.tf.write;

import com.tf.write.model.Action2;
import com.tf.write.model.CellSelection;
import com.tf.write.model.EditContext;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.Style;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.format.ViewFormatUtil;

/**
 * What the window shows of the text at a view's caret: the character format (of the
 * selection's first character, else the input attributes) and the paragraph's alignment,
 * spacing, style and list. A snapshot: it does not follow later changes.
 */
public class SelectionInfo
{
	private final CharFormat charFormat;
	private final ParagraphFormat paragraph;
	private final boolean selection;
	private final EditContext context;
	/**
	 * Not final: it is filled on the first field call and then kept, so it holds the field state
	 * at that call, not at snapshot time.
	 */
	private FieldInfo fieldInfo;
	private final CellSelection cells;

	private SelectionInfo( EditContext ctx )
	{
		this.charFormat = new CharFormat( ctx );
		this.paragraph = new ParagraphFormat( ctx );
		// A null context counts as no selection.
		this.selection = ctx != null && ctx.hasSelection();
		this.context = ctx;
		// Unlike the field state, the cell selection is read when the snapshot is taken.
		this.cells = CellSelection.of( ctx );
	}

	/** The snapshot at the caret of {@code ctx} (empty formats for null). */
	public static SelectionInfo of( EditContext ctx )
	{
		return new SelectionInfo( ctx );
	}

	public CharFormat getCharFormat()
	{
		return this.charFormat;
	}

	public CharFormat getScriptSelection()
	{
		return getCharFormat();
	}

	public ParagraphFormat getParagraph()
	{
		return this.paragraph;
	}

	public ParagraphFormat getParagraphStatus()
	{
		return getParagraph();
	}

	public ParagraphFormat getParagraphState()
	{
		return getParagraph();
	}

	/** The field state at the selection (the current field, how many are selected), read when asked. */
	public FieldInfo getFieldInfo()
	{
		if( this.fieldInfo == null ) {
			// With no context the field state is an empty FieldInfo. Otherwise it covers the
			// selection from its start offset to its end offset.
			this.fieldInfo = this.context == null ? new FieldInfo() : FieldInfo.of( this.context.getDocument(), this.context.getSelectionStart(), this.context.getSelectionEnd() );
		}
		return this.fieldInfo;
	}

	public FieldInfo getFieldStatus()
	{
		return getFieldInfo();
	}

	public FieldInfo getFieldState()
	{
		return getFieldInfo();
	}

	public FieldInfo getHyperlinkInfo()
	{
		return getFieldInfo();
	}

	public FieldInfo getField()
	{
		return getFieldInfo();
	}

	public boolean hasSelection()
	{
		return this.selection;
	}

	/** The table cells the selection covers. */
	public CellSelection getCellSelection()
	{
		return this.cells;
	}

	public CellSelection getTableInfo()
	{
		return getCellSelection();
	}

	public CellSelection getCaretInfo()
	{
		return getCellSelection();
	}

	public CellSelection getSelectionState()
	{
		return getCellSelection();
	}

	/** The character format at the caret. */
	public static class CharFormat
	{
		private final boolean bold;
		private final boolean italic;
		private final Object underline;
		private final Object verticalAlign;
		private final String fontName;
		private final int fontSize;
		private final Object color;

		CharFormat( EditContext ctx )
		{
			// Only Boolean.TRUE counts, so null or any other value leaves bold and italic off.
			this.bold = ctx != null && Boolean.TRUE.equals( Action2.getCharacterValue( ctx, ElementUtil.BOLD ) );
			this.italic = ctx != null && Boolean.TRUE.equals( Action2.getCharacterValue( ctx, ElementUtil.ITALIC ) );
			this.underline = ctx == null ? null : Action2.getCharacterValue( ctx, ElementUtil.RUN_UNDERLINE );
			this.verticalAlign = ctx == null ? null : Action2.getCharacterValue( ctx, ElementUtil.VERTICAL_ALIGN );
			Object name = ctx == null ? null : Action2.getCharacterValue( ctx, ElementUtil.Family );
			// A missing family falls back to the default family, so getFontName never returns
			// null.
			this.fontName = name == null ? ViewFormatUtil.DEFAULT_FAMILY : name.toString();
			Object size = ctx == null ? null : Action2.getCharacterValue( ctx, ElementUtil.FONT_SIZE );
			// A size that is not a Number, null included, falls back to the default size. A
			// fractional size is truncated.
			this.fontSize = size instanceof Number ? ( (Number)size ).intValue() : ElementUtil.DEFAULT_FONT_SIZE;
			this.color = ctx == null ? null : Action2.getCharacterValue( ctx, ElementUtil.RUN_COLOR );
		}

		public boolean isBold()
		{
			return this.bold;
		}

		public boolean isItalic()
		{
			return this.italic;
		}

		/** Single underline. */
		public boolean isUnderline()
		{
			// The underline value may be a Boolean or a string. TRUE and "single" both count as
			// single, and "double" counts only as double.
			return Boolean.TRUE.equals( this.underline ) || "single".equals( this.underline );
		}

		public boolean isDoubleUnderline()
		{
			return "double".equals( this.underline );
		}

		public boolean isSuperscript()
		{
			return "superscript".equals( this.verticalAlign );
		}

		public boolean isSubscript()
		{
			return "subscript".equals( this.verticalAlign );
		}

		/** 0 on the baseline, 1 superscript, 2 subscript. */
		public int getScriptPosition()
		{
			// The code follows the vertical alignment string, so "subscript" gives 2 and any other
			// value gives 0.
			return isSuperscript() ? 1 : isSubscript() ? 2 : 0;
		}

		/** The font family (the one the text is drawn in when none is set). */
		public String getFontName()
		{
			return this.fontName;
		}

		/** The font size in half points. */
		public int getFontSize()
		{
			return this.fontSize;
		}

		/** The colour as RRGGBB, or null (automatic). */
		public Object getColor()
		{
			return this.color;
		}
	}

	/** The format of the paragraph at the caret. */
	public static class ParagraphFormat
	{
		/** Alignments as {@link #getAlignment()} reports them. */
		public static final int LEFT = 0;
		public static final int CENTER = 1;
		public static final int RIGHT = 2;
		public static final int JUSTIFY = 3;
		public static final int DISTRIBUTED = 5;
		/** List types. */
		public static final int NO_LIST = 0;
		public static final int BULLETED = 1;
		public static final int NUMBERED = 2;

		private int alignment;
		/**
		 * These defaults stay as they are for a null context: spacing 240 (one line under the auto
		 * rule), style "Normal", outline level 9 (body text) and no list.
		 */
		private int lineSpacing = 240;
		private int lineSpacingRule;
		private String styleId = "Normal";
		private String styleName = "Normal";
		private int outlineLevel = 9;
		private int listType;
		private int elementType = ElementUtil.TYPE_PARAGRAPH;

		ParagraphFormat( EditContext ctx )
		{
			if( ctx == null ) return;
			XMLDocument doc = ctx.getDocument();
			Object jc = Action2.getParagraphValue( ctx, ElementUtil.ALIGNMENT );
			// Any other alignment string, or null, reports LEFT. No value maps to 4.
			this.alignment = "center".equals( jc ) ? CENTER : "right".equals( jc ) ? RIGHT : "both".equals( jc ) ? JUSTIFY : "distribute".equals( jc ) ? DISTRIBUTED : LEFT;
			Object line = Action2.getParagraphValue( ctx, ElementUtil.LINE_SPACING );
			// A spacing that is not a number keeps 240.
			if( line instanceof Number ) this.lineSpacing = ( (Number)line ).intValue();
			Object rule = Action2.getParagraphValue( ctx, ElementUtil.LINE_SPACING_RULE );
			// "exact" gives 1 and "atLeast" gives 2. Anything else, including no rule, reads as
			// auto (0).
			this.lineSpacingRule = "exact".equals( rule ) ? 1 : "atLeast".equals( rule ) ? 2 : 0;
			Element p = doc.getParagraphElement( ctx.getCaretPosition() );
			// On an end-of-row mark there is no paragraph.
			Object id = p == null ? null : ElementUtil.getStyleId( p.getAttributes() );
			// A paragraph without a style id, or no paragraph at all, keeps "Normal".
			if( id != null ) this.styleId = id.toString();
			// The name is looked up by the id. An id that is not in the style sheet leaves the
			// name at "Normal" while the id keeps the unknown value.
			Style style = doc.getStyleSheet().getStyle( this.styleId );
			if( style != null ) this.styleName = style.getName();
			Object level = Action2.getParagraphValue( ctx, ElementUtil.OUTLINE_LEVEL );
			if( level instanceof Number ) this.outlineLevel = ( (Number)level ).intValue();
			// Without a paragraph there is no list format, so list type and element type keep
			// their plain defaults.
			ListFormat f = p == null ? null : ElementUtil.getListFormat( p.getAttributes(), doc.getStyleSheet() );
			ListInfo info = ListUtil.getListInfo( doc.getStyleSheet(), f );
			if( f != null ) {
				// Only list info that says it is not numbered gives BULLETED. A format whose info
				// cannot be found counts as NUMBERED.
				this.listType = info != null && !info.isNumbered() ? BULLETED : NUMBERED;
				this.elementType = ElementUtil.TYPE_LIST;
			}
		}

		/** 0 left, 1 centre, 2 right, 3 justified, 5 distributed. */
		public int getAlignment()
		{
			return this.alignment;
		}

		/** Line spacing in 240ths of a line (auto rule) or twips. */
		public int getLineSpacing()
		{
			return this.lineSpacing;
		}

		/** 0 auto (multiple of a line), 1 exact, 2 at least. */
		public int getLineSpacingRule()
		{
			return this.lineSpacingRule;
		}

		public String getStyleId()
		{
			return this.styleId;
		}

		public String getId()
		{
			return getStyleId();
		}

		public String getStyleName()
		{
			return this.styleName;
		}

		/** The outline level from 0; 9 for body text. */
		public int getOutlineLevel()
		{
			return this.outlineLevel;
		}

		/** The heading level from 1; 0 for body text. */
		public int getLevel()
		{
			// Outline level 0 reports heading 1 and level 8 reports heading 9. Levels 9 and above
			// report 0.
			return this.outlineLevel < 9 ? this.outlineLevel + 1 : 0;
		}

		/** {@link #NO_LIST}, {@link #BULLETED} or {@link #NUMBERED}. */
		public int getListType()
		{
			return this.listType;
		}

		/** The element type ({@link ElementUtil#TYPE_LIST} in a list, else a paragraph). */
		public int getElementType()
		{
			return this.elementType;
		}
	}
}
