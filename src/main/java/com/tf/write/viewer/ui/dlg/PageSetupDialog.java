/*
 * Loads the page setup of the section at the selection start into the controls and, on OK, writes
 * it back. The constructor reads paper, orientation and margins from the section's page layout and
 * the note places from the document settings. `apply` writes the page box to sections and the note
 * formats to the settings, both inside one beginEdit/endEdit pair. Margins are kept in twips and
 * shown in inches (1440 twips each).
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.CellSpec;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.NoteFormat;
import com.tf.write.model.XMLDocument;

import java.awt.Insets;

/**
 * The page setup of the section at the caret (or of the whole document): paper size and
 * orientation, margins in inches, and where footnotes and endnotes go. OK writes the section
 * attributes, which lays the pages out again.
 */
public class PageSetupDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;
	/** Paper sizes in twips, portrait, in the order of the paper combo: Letter, A4, Legal, A5, B5. */
	private static final int[][] PAPERS = { { 12240, 15840 }, { 11906, 16838 }, { 12240, 20160 }, { 8391, 11906 }, { 10319, 14571 } };
	/**
	 * Both position arrays follow the order of their combos; `indexOf` falls back to the first
	 * entry.
	 */
	private static final Object[] FOOTNOTE_POSITIONS = { NoteFormat.PAGE_BOTTOM, NoteFormat.BENEATH_TEXT };
	private static final Object[] ENDNOTE_POSITIONS = { NoteFormat.DOCUMENT_END, NoteFormat.SECTION_END };
	/**
	 * Same order as the margin values in `load` and the margin keys in `apply`: top, left, bottom,
	 * right.
	 */
	private static final String[] MARGINS = { "IDC_MARGIN_TOP", "IDC_MARGIN_LEFT", "IDC_MARGIN_BOTTOM", "IDC_MARGIN_RIGHT" };

	public PageSetupDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgPageSetup.ui", null);
		EditContext ctx = getEditContext();
		// Without an edit context the controls keep the template's defaults.
		if (ctx != null) {
			load(ctx.getDocument(), ctx.getSelectionStart());
		}
	}

	/** Opens the dialog on the window's document. */
	public static void show(EditorWindow owner)
	{
		new PageSetupDialog(owner).setVisible(true);
	}

	private void load(XMLDocument doc, int offset)
	{
		Element section = doc.getSectionElement(offset);
		CellSpec page = ElementUtil.getPageLayout(section == null ? null : section.getAttributes());
		// Comparing the short and long sides lets a landscape page match its portrait entry: 15840
		// by 12240 gives w=12240, h=15840, which is Letter.
		int w = Math.min(page.getPageWidth(), page.getPageHeight());
		int h = Math.max(page.getPageWidth(), page.getPageHeight());
		// An unmatched size shows as Letter; sizes must be within 20 twips on both sides, and the
		// last match wins.
		int paper = 0;
		for (int i = 0; i < PAPERS.length; i++) {
			if (Math.abs(PAPERS[i][0] - w) < 20 && Math.abs(PAPERS[i][1] - h) < 20) {
				paper = i;
			}
		}
		setSelectedIndex("IDC_PAPER_SIZE", paper);
		setChecked(page.getPageWidth() > page.getPageHeight() ? "IDC_LANDSCAPE" : "IDC_PORTRAIT", true);
		Insets m = page.getMargins();
		int[] values = { m.top, m.left, m.bottom, m.right };
		for (int i = 0; i < MARGINS.length; i++) {
			setSpinRange(MARGINS[i], 0, 10);
			TFSpinControl spin = (TFSpinControl) getControl(MARGINS[i]);
			spin.setIntegerOnly(false);
			spin.setFractionDigits(2);
			// Twips to inches: a margin of 1080 twips shows as 0.75.
			setSpinValue(MARGINS[i], values[i] / 1440.0);
		}
		AttributeSet2 settings = doc.getDocumentSettings();
		setSelectedIndex("IDC_FOOTNOTE_POSITION", indexOf(FOOTNOTE_POSITIONS, ElementUtil.getNoteFormatProperty(settings).getPosition()));
		Object end = settings.getAttribute(ElementUtil.ENDNOTE_FORMAT);
		setSelectedIndex("IDC_ENDNOTE_POSITION", end instanceof NoteFormat ? indexOf(ENDNOTE_POSITIONS, ((NoteFormat) end).getPosition()) : 0);
		// Choosing a target is only offered when the root has more than one element.
		setControlEnabled("IDC_APPLY_TARGET", doc.getRootElement().getElementCount() > 1);
	}

	private static int indexOf(Object[] values, Object value)
	{
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		// Returns 0, not -1, so an unknown value selects the first item.
		return 0;
	}

	/** Writes the page box to the section at the caret, or to all sections, and the note places to the document. */
	public void apply()
	{
		EditContext ctx = getEditContext();
		if (ctx == null) {
			return;
		}
		XMLDocument doc = ctx.getDocument();
		int[] paper = PAPERS[Math.max(0, getSelectedIndex("IDC_PAPER_SIZE"))];
		boolean landscape = isChecked("IDC_LANDSCAPE");
		AttributeMap a = new AttributeMap();
		// Landscape swaps the table's sides: Letter becomes 15840 wide and 12240 high.
		a.addAttribute(ElementUtil.PAGE_WIDTH, Integer.valueOf(paper[landscape ? 1 : 0]));
		a.addAttribute(ElementUtil.PAGE_HEIGHT, Integer.valueOf(paper[landscape ? 0 : 1]));
		Object[] keys = { ElementUtil.MARGIN_TOP, ElementUtil.MARGIN_LEFT, ElementUtil.MARGIN_BOTTOM, ElementUtil.MARGIN_RIGHT };
		for (int i = 0; i < keys.length; i++) {
			// Inches back to whole twips, rounded: 0.75 gives 1080.
			a.addAttribute(keys[i], Integer.valueOf((int) Math.round(getSpinValue(MARGINS[i]) * 1440)));
		}
		doc.beginEdit(ctx.getCaretPosition());
		try {
			// Index 1 changes only the section at the selection start (length 0); any other choice
			// covers the whole document.
			if (getSelectedIndex("IDC_APPLY_TARGET") == 1) {
				doc.setSectionAttributes(ctx.getSelectionStart(), 0, a, false);
			} else {
				doc.setSectionAttributes(0, doc.getLength(), a, false);
			}
			AttributeSet2 settings = doc.getDocumentSettings();
			NoteFormat foot = ElementUtil.getNoteFormatProperty(settings);
			foot.setPosition(FOOTNOTE_POSITIONS[Math.max(0, getSelectedIndex("IDC_FOOTNOTE_POSITION"))]);
			settings.addAttribute(ElementUtil.FOOTNOTE_FORMAT, foot);
			Object endPosition = ENDNOTE_POSITIONS[Math.max(0, getSelectedIndex("IDC_ENDNOTE_POSITION"))];
			Object end = settings.getAttribute(ElementUtil.ENDNOTE_FORMAT);
			// A missing endnote format is created at the chosen position.
			NoteFormat endnote = end instanceof NoteFormat ? (NoteFormat) end : new NoteFormat(endPosition);
			endnote.setPosition(endPosition);
			settings.addAttribute(ElementUtil.ENDNOTE_FORMAT, endnote);
		} finally {
			doc.endEdit();
		}
	}
}
