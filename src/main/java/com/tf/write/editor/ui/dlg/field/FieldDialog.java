package com.tf.write.editor.ui.dlg.field;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * The field dialog: a list of field names and, beside it, the option panel ({@link FieldPanel})
 * of the chosen field. OK inserts <code>NAME switches</code> as a field at the caret and updates
 * it, or rewrites the field the caret is in when that field is of the chosen kind.
 */
public class FieldDialog extends BaseDialog
{
	/** Field names and the simple names of their option panels, in list order. */
	private static final String[][] FIELDS = {
		{ "=", "FormulaPanel" }, { "AUTHOR", "AuthorFieldPanel" }, { "COMMENTS", "CommentsFieldPanel" },
		{ "CREATEDATE", "CreateDateFieldPanel" }, { "DATE", "DateFormatPanel2" },
		{ "DOCPROPERTY", "DocPropertyPanel" }, { "EDITTIME", "EditTimePanel" },
		{ "FILENAME", "FileNamePanel" }, { "FILESIZE", "FileSizePanel" }, { "HYPERLINK", "HyperlinkPanel" },
		{ "INFO", "DocInfoPanel" }, { "KEYWORDS", "KeywordsPanel" }, { "LASTSAVEDBY", "LastSavedByPanel" },
		{ "NOTEREF", "NoteRefPanel" }, { "NUMCHARS", "NumCharsPanel" }, { "NUMPAGES", "NumPagesPanel" },
		{ "NUMWORDS", "NumericFormatPanel" }, { "PAGE", "PageFormatPanel" }, { "PAGEREF", "PageRefPanel" },
		{ "PRINTDATE", "DateFormatPanel" }, { "RAND", "RandomPanel" }, { "REF", "ReferencePanel" },
		{ "REVNUM", "RevisionNumberPanel" }, { "SAVEDATE", "SaveDatePanel" }, { "SECTION", "SectionFieldPanel" },
		{ "SECTIONPAGES", "SectionPagesFieldPanel" }, { "SUBJECT", "SubjectFieldPanel" },
		{ "SYMBOL", "SymbolFieldPanel" }, { "TEMPLATE", "TemplateFieldPanel" }, { "TIME", "TimeFormatPanel" },
		{ "TITLE", "TitleFieldPanel" }, { "TOC", "TocPanel" } };

	/** The offered names (those whose panel is present) and their panel classes. */
	private final List<String> names = new ArrayList<String>();
	private final List<Class<?>> panelTypes = new ArrayList<Class<?>>();

	private final JList<String> fieldList;
	private final JPanel optionArea;
	/** The field the caret was in, and its range; null when there was none. */
	private final ComplexField currentField;
	private final FieldRange currentRange;
	private FieldPanel panel;

	public FieldDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgField.ui", StringResources.getBundle());
		// Each name is added only after its panel class loads, so names and panelTypes keep the
		// same indexes.
		for (String[] f : FIELDS) {
			try {
				// Panels are found by simple name in this package. A class that cannot load drops
				// that field from the list.
				panelTypes.add(Class.forName(FieldDialog.class.getPackageName() + "." + f[1]));
				names.add(f[0]);
			} catch (ClassNotFoundException | LinkageError e) {
				// that field's panel is not part of this build: the field is not offered
			}
		}
		EditContext ec = getEditContext();
		XMLDocument doc = ec == null ? null : ec.getDocument();
		// The range of the field holding the caret, or null when the caret is in no field.
		currentRange = doc == null ? null : FieldEngine.findField(doc, ec.getCaretOffset());
		currentField = currentRange == null ? null : ComplexField.read(doc, currentRange);
		optionArea = (JPanel) getControl("IDC_PAN_OPTIONS");
		optionArea.setLayout(new BorderLayout());
		fieldList = (JList<String>) getControl("IDC_LST_FIELDS");
		fieldList.setListData(names.toArray(new String[0]));
		fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fieldList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				showPanel(fieldList.getSelectedIndex());
			}
		});
		// Opens on the kind of field at the caret, or on the first entry when there is none.
		selectField(currentField == null ? null : currentField.getName());
	}

	/** Opens the dialog on the field at the caret, if any. */
	public static void showDialog(EditorWindow owner)
	{
		new FieldDialog(owner).setVisible(true);
	}

	/** Opens the dialog with the named field chosen. */
	public static void showDialogWithField(EditorWindow owner, String name)
	{
		FieldDialog dlg = new FieldDialog(owner);
		dlg.selectField(name);
		dlg.setVisible(true);
	}

	/** The control that should hold the focus: the field list. */
	static JComponent getFocusTarget(FieldDialog dialog)
	{
		return dialog.fieldList;
	}

	/** Chooses the named field (case ignored), or the first one when it is not offered. */
	public void selectField(String name)
	{
		// With no match, including a null name, index 0 is chosen. The last case-insensitive match
		// wins.
		int index = 0;
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equalsIgnoreCase(name)) {
				index = i;
			}
		}
		// With an empty list nothing is selected and panel stays null.
		if (!names.isEmpty()) {
			fieldList.setSelectedIndex(index);
			fieldList.ensureIndexIsVisible(index);
		}
	}

	/** The option panel of the chosen field, or null. */
	public FieldPanel getFieldPanel()
	{
		return panel;
	}

	private void showPanel(int index)
	{
		optionArea.removeAll();
		panel = null;
		if (index >= 0) {
			String name = names.get(index);
			// Only the panel of the caret field's own kind gets that field; other panels start
			// empty.
			Field f = currentField != null && name.equalsIgnoreCase(currentField.getName()) ? currentField : null;
			try {
				// Every panel class needs a public constructor taking (FieldDialog, Field);
				// without one, choosing it throws IllegalStateException.
				panel = (FieldPanel) panelTypes.get(index).getConstructor(FieldDialog.class, Field.class)
						.newInstance(this, f);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot build the options of " + name, e);
			}
			optionArea.add(panel, BorderLayout.CENTER);
		}
		optionArea.revalidate();
		optionArea.repaint();
	}

	/** The field instruction the dialog stands for: the name and the panel's switches. */
	public String getInstruction()
	{
		String name = fieldList.getSelectedValue();
		// Name plus trimmed switches, so "PAGE" with no switches stays "PAGE". This needs a panel
		// whenever a name is selected.
		return name == null ? null : (name + " " + panel.buildSwitches().trim()).trim();
	}

	/**
	 * Inserts the field at the caret and updates it; when the caret was in a field of the same
	 * kind, that field is replaced.
	 */
	@Override
	public void apply()
	{
		String instruction = getInstruction();
		EditContext ec = getEditContext();
		if (instruction == null || ec == null) {
			return;
		}
		XMLDocument doc = ec.getDocument();
		int offset = ec.getCaretOffset();
		// The edit opens at the caret even when a field elsewhere is replaced.
		doc.beginEdit(offset);
		try {
			// The old field is removed only when the chosen kind matches it. Otherwise the new
			// field goes in at the caret and the old one stays.
			if (currentRange != null && panel != null && currentField.getName().equalsIgnoreCase(fieldList.getSelectedValue())) {
				offset = currentRange.start;
				// Removed first, so the new field is inserted at the old field's start.
				doc.remove(offset, currentRange.end - offset);
			}
			FieldRange r = FieldEngine.insertField(new FieldContext(doc), offset, instruction);
			// The caret ends after the new field.
			ec.setCaretOffset(r.end);
		} finally {
			doc.endEdit();
		}
	}
}
