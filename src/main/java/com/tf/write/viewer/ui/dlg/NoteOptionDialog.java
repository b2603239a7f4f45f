package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.NoteFormat;
import com.tf.write.model.NoteNumbering;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

/**
 * The options of footnotes or endnotes: where they go, their number format, the first number and
 * where numbering restarts. OK gives every note of the chosen kind the numbering and format and
 * keeps the place in the document settings; the pages number the notes from them.
 */
public class NoteOptionDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;
	private static final Object[] FORMATS = { "decimal", "lowerLetter", "upperLetter", "lowerRoman", "upperRoman" };
	private static final Object[] RESTARTS = { NoteNumbering.CONTINUOUS, NoteNumbering.EACH_SECTION, NoteNumbering.EACH_PAGE };
	private static final Object[][] POSITIONS = { { NoteFormat.PAGE_BOTTOM, NoteFormat.BENEATH_TEXT }, { NoteFormat.DOCUMENT_END, NoteFormat.SECTION_END } };
	private static final String[][] POSITION_NAMES = { { "Bottom of page", "Beneath text" }, { "End of document", "End of section" } };

	/**
	 * A dialog showing {@code numbering} and {@code format} for notes of {@code noteType} (1
	 * footnotes, 2 endnotes); {@code hasSeparator} tells whether the notes have a separator.
	 */
	public NoteOptionDialog(EditorWindow owner, NoteNumbering numbering, NoteFormat format, boolean hasSeparator, int noteType)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgNoteOption.ui", null);
		// noteType 2 means endnotes and any other value means footnotes. The radio button is set
		// first so that fillPositions lists the right kind's places.
		setChecked(noteType == 2 ? "IDC_ENDNOTE" : "IDC_FOOTNOTE", true);
		fillPositions();
		// Each row of POSITIONS lists the places for one kind. A place not in that row selects the
		// first entry.
		int p = indexOf(POSITIONS[noteType == 2 ? 1 : 0], format.getPosition());
		setSelectedIndex("IDC_POSITION", Math.max(0, p));
		setSelectedIndex("IDC_NUMBER_FORMAT", Math.max(0, indexOf(FORMATS, format.getNumberFormat())));
		// The starting number is limited to 1 through 999.
		setSpinRange("IDC_START_AT", 1, 999);
		setSpinValue("IDC_START_AT", numbering.getStart());
		setSelectedIndex("IDC_NUMBERING", Math.max(0, indexOf(RESTARTS, numbering.getRestart())));
		setChecked("IDC_SEPARATOR", hasSeparator);
	}

	public static void show(EditorWindow owner, NoteNumbering numbering, NoteFormat format, boolean hasSeparator, int noteType)
	{
		new NoteOptionDialog(owner, numbering, format, hasSeparator, noteType).setVisible(true);
	}

	private static int indexOf(Object[] values, Object value)
	{
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private int kind()
	{
		// The index used in POSITIONS and POSITION_NAMES is 1 for endnotes and 0 for footnotes.
		return isChecked("IDC_ENDNOTE") ? 1 : 0;
	}

	private void fillPositions()
	{
		@SuppressWarnings("unchecked")
		JComboBox<Object> box = (JComboBox<Object>) getControl("IDC_POSITION");
		box.removeAllItems();
		for (String s : POSITION_NAMES[kind()]) {
			box.addItem(s);
		}
	}

	/** Switching between footnotes and endnotes offers that kind's places. */
	public void itemStateChanged(ItemEvent e)
	{
		// Item events fire for both deselection and selection; only selection refills the list, so
		// it is refilled once per switch.
		if (e.getStateChange() == ItemEvent.SELECTED && "IDC_ENDNOTE|IDC_FOOTNOTE".contains(getControlId(e.getSource()))) {
			fillPositions();
		}
	}

	public void apply()
	{
		XMLDocument doc = getDocument();
		if (doc == null) {
			return;
		}
		int kind = kind();
		NoteNumbering numbering = new NoteNumbering();
		numbering.setStart((int) getSpinValue("IDC_START_AT"));
		numbering.setRestart(RESTARTS[Math.max(0, getSelectedIndex("IDC_NUMBERING"))]);
		// The place is looked up in the row of the kind chosen now, which may differ from the kind
		// the dialog opened with.
		NoteFormat format = new NoteFormat(POSITIONS[kind][Math.max(0, getSelectedIndex("IDC_POSITION"))]);
		format.setNumberFormat(FORMATS[Math.max(0, getSelectedIndex("IDC_NUMBER_FORMAT"))]);
		AttributeMap attrs = new AttributeMap();
		attrs.addAttribute(ElementUtil.NOTE_NUMBERING, numbering);
		attrs.addAttribute(ElementUtil.FOOTNOTE_FORMAT, format);
		// Updating the notes and the document settings happen within the same edit.
		doc.beginEdit(0);
		try {
			doc.setNoteAttributes(kind == 1 ? XML.Tag.ENDNOTE : XML.Tag.FOOTNOTE, attrs);
			// The place is also kept in the document settings under the chosen kind's key.
			doc.getDocumentSettings().addAttribute(kind == 1 ? ElementUtil.ENDNOTE_FORMAT : ElementUtil.FOOTNOTE_FORMAT, format.getFormat());
		} finally {
			doc.endEdit();
		}
	}
}
