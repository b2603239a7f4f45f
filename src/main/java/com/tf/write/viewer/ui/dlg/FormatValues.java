package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.format.ViewFormatUtil;

/**
 * The formatting the formatting dialogs start from: the values in force at the start of a view's
 * selection, with those the text and paragraph leave open taken from their styles.
 */
final class FormatValues
{
	/** Twips in a point. */
	static final int TWIPS_PER_POINT = 20;

	private FormatValues()
	{
	}

	/** The paragraph at the start of the selection. */
	static Element paragraph(EditContext ctx)
	{
		return ctx.getDocument().getParagraphElement(ctx.getSelectionStart());
	}

	/** A character attribute of the text at the start of the selection (the caret's input attributes without one). */
	static Object character(EditContext ctx, Object key)
	{
		XMLDocument doc = ctx.getDocument();
		// Input attributes are checked only with no selection, because they describe the text
		// typed next at the caret.
		Object v = ctx.hasSelection() ? null : ctx.getInputAttributes().getAttribute(key);
		if (v != null) {
			return v;
		}
		// Values that the run leaves unset fall back to the paragraph's values and then to the
		// style sheet.
		return ViewFormatUtil.resolve(key, doc.getLeafElement(ctx.getSelectionStart()).getAttributes(),
				paragraph(ctx).getAttributes(), doc.getStyleSheet());
	}

	/** A paragraph attribute of the paragraph at the start of the selection. */
	static Object paragraph(EditContext ctx, Object key)
	{
		return ViewFormatUtil.resolve(key, paragraph(ctx).getAttributes(), ctx.getDocument().getStyleSheet());
	}

	/** A paragraph attribute in twips, in points. */
	static double points(EditContext ctx, Object key)
	{
		// A missing value counts as 0. For example, 240 twips is 12.0 points.
		return ViewFormatUtil.getInt(paragraph(ctx, key), 0) / (double) TWIPS_PER_POINT;
	}

	/** Points in whole twips. */
	static Integer twips(double points)
	{
		// Points are rounded to the nearest twip; for example, 10.5 points is 210 twips.
		return Integer.valueOf((int) Math.round(points * TWIPS_PER_POINT));
	}
}
