package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.XMLDocument;

import java.util.Arrays;

/**
 * The bullets and numbering dialog: makes the selected paragraphs a bulleted or numbered list
 * (decimal, letters, roman numerals) at a level, or takes them out of their list.
 */
public class ParagraphListDialog extends BaseDialog
{
	/**
	 * The order follows the format combo; index 0, null, takes the paragraphs out of their list.
	 */
	private static final String[] FORMATS = { null, "bullet", "decimal", "lowerLetter", "upperLetter",
			"lowerRoman", "upperRoman" };

	public ParagraphListDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgParagraphList.ui", null);
		XMLDocument doc = getDocument();
		ListFormat f = ElementUtil.getListFormat(FormatValues.paragraph(getEditContext()).getAttributes(), doc.getStyleSheet());
		ListInfo info = ListUtil.getListInfo(doc.getStyleSheet(), f);
		// Without list info the combos keep their defaults.
		if (info != null) {
			// A format not in FORMATS shows as index 0.
			setSelectedIndex("IDC_LIST_FORMAT", Math.max(0, Arrays.asList(FORMATS).indexOf(info.getFormat(f.getLevel()))));
			setSelectedIndex("IDC_LIST_LEVEL", f.getLevel());
		}
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new ParagraphListDialog(owner).setVisible(true);
	}

	/** Puts the selected paragraphs into a new list of the chosen format, or out of their list. */
	@Override
	public void apply()
	{
		EditContext ctx = getEditContext();
		XMLDocument doc = getDocument();
		String format = FORMATS[getSelectedIndex("IDC_LIST_FORMAT")];
		ListFormat list = null;
		if (format != null) {
			// The first unused list id from 1 up; every apply with a format adds a new list.
			int id = 1;
			while (ListUtil.getListInfo(doc.getStyleSheet(), id) != null) {
				id++;
			}
			// The list info is added before any paragraph refers to its id.
			ListUtil.setListInfo(doc.getStyleSheet(), new ListInfo(id, format));
			list = new ListFormat(id, getSelectedIndex("IDC_LIST_LEVEL"));
		}
		int start = ctx.getSelectionStart();
		// An empty selection still covers the paragraph at the caret.
		int end = Math.max(ctx.getSelectionEnd(), start + 1);
		doc.beginEdit(start);
		try {
			for (int pos = start; pos < end;) {
				Element p = doc.getParagraphElement(pos);
				// Starts from the paragraph's own attributes so that only the list keys change.
				AttributeMap a = new AttributeMap(p.getAttributes());
				if (list == null) {
					ElementUtil.clearListInfo(a);
				} else {
					ElementUtil.setListFormat(a, list);
				}
				doc.setParagraphAttributes(p.getStartOffset(), 0, a, true);
				// Moving to the paragraph's end visits each paragraph once.
				pos = p.getEndOffset();
			}
		} finally {
			doc.endEdit();
		}
	}
}
