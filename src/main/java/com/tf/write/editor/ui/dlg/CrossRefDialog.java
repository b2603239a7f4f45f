/*
 * Implements a non-modal editor dialog that builds a cross-reference field (REF, PAGEREF or
 * NOTEREF) as an XML fragment and inserts it at the caret. One dialog per editor window is kept in
 * a static list, and showing one hides all the others. Whenever the dialog gains focus from
 * another window, it rebuilds the reference-type combo, the "reference to" choices and the item
 * list from the current document. The selected type index sets currentType, which insertField uses
 * to pick one of six builders. Each builder reuses a bookmark that exactly spans the chosen item
 * or inserts one with a generated "_Ref" name, and the field is then inserted and updated inside
 * one document edit.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeKeys;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldEvaluator;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.field.TextUtil;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.CaptionSettings;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class implements a dialog for the cross reference actions.
 * 
 */
public class CrossRefDialog extends BaseDialog implements WindowFocusListener {
	/**
	 * Reference-type choices: indexes 0 to 4 are the fixed kinds from the resource array, and
	 * refreshRefTypes appends one caption label per registry entry from index 5 on. Its selected
	 * index decides currentType in refreshRefTargets.
	 */
	private JComboBox refTypeCombo = null;

	/**
	 * Its selected index is the case number in every build method and in updateUpDownState, so
	 * each resource string array loaded into it must list its options in the order those switch
	 * cases expect.
	 */
	private JComboBox refToCombo = null;

	/**
	 * When checked, every builder appends the " \h" switch to the instruction.
	 */
	private TFCheckBox hyperlinkCheckBox = null;

	/**
	 * When checked, every builder appends " \p"; updateUpDownState enables it only for some
	 * "reference to" indexes, and clears it when disabling it.
	 */
	private TFCheckBox upDownCheckBox = null;

	private TFCheckBox separatorCheckBox = null;

	private JTextField separatorField = null;

	private JLabel itemLabel = null;

	/**
	 * Holds RefItem objects for numbered, heading, footnote, endnote and caption types, but the
	 * raw entries from BookmarkHelper.listBookmarks for the bookmark type; each builder casts or
	 * prints the selected value to match.
	 */
	private JList itemList = null;

	private JButton insertButton = null;

	private JButton cancelButton = null;

	private JScrollPane itemScrollPane = null;

	/**
	 * ITEM_NUMBERED to ITEM_ENDNOTE equal refTypeCombo indexes 0 to 4; ITEM_CAPTION stands for
	 * every index from 5 up, through the default branch of refreshRefTargets.
	 */
	private static final int ITEM_NUMBERED = 0;

	private static final int ITEM_HEADING = 1;

	private static final int ITEM_BOOKMARK = 2;

	private static final int ITEM_FOOTNOTE = 3;

	private static final int ITEM_ENDNOTE = 4;

	private static final int ITEM_CAPTION = 5;

	/**
	 * Set only by refreshRefTargets; read by insertField and updateUpDownState to choose per-type
	 * behaviour.
	 */
	private int currentType = ITEM_NUMBERED;

	/**
	 * Shared by all editor windows; getDialog adds a dialog the first time an owner asks for one
	 * and returns that same dialog afterwards.
	 */
	private static ArrayList instances = new ArrayList();

	private static CrossRefDialog instance = null;

	/**
	 * Generated bookmark names are this prefix followed by the decimal counter, for example a
	 * counter of 4821 gives "_Ref4821".
	 */
	private static final String BOOKMARK_PREFIX = "_Ref";

	// start value for generated bookmark names
	private static int bookmarkCounter = (new Object()).hashCode();

	/**
	 * Constructs this dialog as child of the specified frame.
	 * 
	 * @param owner
	 *            the parent frame.
	 */
	public CrossRefDialog(EditorWindow owner) {
		// Non-modal (false) and laid out from the template; the component names looked up in
		// initComponents must exist in that template with matching types, or the casts there fail.
		super(owner, false, "com/tf/write/editor/ui/dlg/template/DlgCrossRef.ui",
				StringResources.getResources());
		initComponents();
	}

	/**
	 * Shows the dialog.
	 * 
	 * @param owner
	 *            the parent frame.
	 */
	public static void showDialog(EditorWindow owner) {
		// getDialog hides every cross-reference dialog first, so only the owner's dialog is
		// visible after activate.
		CrossRefDialog dialog = CrossRefDialog.getDialog(owner);
		dialog.activate();
	}

	/**
	 * Answers the dialog.
	 * 
	 * @param owner
	 *            the owner.
	 * @return the instance.
	 */
	private static CrossRefDialog getDialog(EditorWindow owner) {
		// Linear search comparing each dialog's parent to the owner with equals; the first match
		// wins.
		CrossRefDialog instance = null;
		for (int i = 0; i < instances.size(); i++) {
			if (((CrossRefDialog) instances.get(i)).getParent().equals(owner)) {
				instance = (CrossRefDialog) instances.get(i);
				break;
			}
		}

		// The first request from an owner creates and registers a dialog; later requests reuse it,
		// keeping control state between openings.
		if (instance == null) {
			instance = new CrossRefDialog(owner);
			instances.add(instance);
		}

		// Hides every registered dialog, including the one about to be returned, which activate
		// makes visible again.
		for (int i = 0; i < instances.size(); i++) {
			((CrossRefDialog) instances.get(i)).setVisible(false);
		}

		return instance;
	}

	/**
	 * Activate this dialog.
	 */
	private void activate() {
		// The Cancel text is restored here because insertField renames the button to Close after
		// an insertion.
		this.setVisible(true);

		cancelButton.setText(StringResources.getString("IDMS_CANCEL"));
		JRootPane rootPane = getRootPane();
		rootPane.setDefaultButton(insertButton);
	}

	/**
	 * Initializes this dialog's controls.
	 */
	private void initComponents() {
		// Looks up each control by its template name; refTypeCombo and refToCombo must be assigned
		// before the style helpers below run.
		refTypeCombo = (JComboBox) findComponent("IDC_CMB_REF_TYPE");
		refToCombo = (JComboBox) findComponent("IDC_CMB_REF_TO");
		hyperlinkCheckBox = (TFCheckBox) findComponent("IDC_CHK_HYPER");
		upDownCheckBox = (TFCheckBox) findComponent("IDC_CHK_UPDOWN");
		separatorCheckBox = (TFCheckBox) findComponent("IDC_CHK_SEP");
		separatorField = (JTextField) findComponent("IDC_TXT_SEP");
		itemLabel = (JLabel) findComponent("IDC_LBL_ITEM");
		itemList = (JList) findComponent("IDC_LST_ITEM");
		insertButton = (JButton) findComponent("IDC_BTN_INSERT");
		cancelButton = (JButton) findComponent("IDC_BTN_CANCEL");
		itemScrollPane = (JScrollPane) findComponent("IDC_SCP_ITEM");

		itemScrollPane.setBorder(DialogStyles.BORDER);
		itemScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		itemScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		separatorField.setBorder(DialogStyles.BORDER);

		styleRefTypeCombo();
		styleRefToCombo();
		// The separator checkbox and field are hidden at setup.
		hideSeparatorControls();

		// Starts the hyperlink box checked, so new fields carry " \h" unless the user clears it.
		setCheckState(hyperlinkCheckBox, 1);

		// The focus callback is what fills the combos and list, so the lists reflect the document
		// each time the user returns from another window.
		addWindowFocusListener(this);
	}

	/**
	 * Style the "Reference type" combo box.
	 */
	private void styleRefTypeCombo() {
		refTypeCombo.setBorder(DialogStyles.BORDER);
	}

	/**
	 * Style the "Reference to" combo box.
	 */
	private void styleRefToCombo() {
		refToCombo.setBorder(DialogStyles.BORDER);
	}

	/**
	 * Hides separator controls.
	 */
	private void hideSeparatorControls() {
		separatorCheckBox.setVisible(false);
		separatorField.setVisible(false);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed()
	 */
	public void actionPerformed(ActionEvent ev) {
		// Dispatches on the template name of the source component; any other action source only
		// resets Insert as the default button.
		String controlID = getSourceName(ev.getSource());

		if (controlID.equals("IDC_BTN_INSERT")) {
			insertField();
		} else if (controlID.equals("IDC_BTN_CANCEL")) {
			cancel();
		} else {
			updateDefaultButton();
		}
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged()
	 */
	public void itemStateChanged(ItemEvent ev) {
		String controlID = getSourceName(ev.getSource());
		// Swing fires a DESELECTED and a SELECTED event for one combo change; only the SELECTED
		// one triggers a refresh, while both reset the default button.
		if (ev.getStateChange() == ItemEvent.SELECTED) {
			if (controlID.equals("IDC_CMB_REF_TYPE")) {
				// Changing the reference type replaces the "reference to" choices and the item
				// list.
				refreshRefTargets();
			} else if (controlID.equals("IDC_CMB_REF_TO")) {
				updateUpDownState();
			}
		}

		updateDefaultButton();
	}

	/**
	 * @see java.awt.event.WindowFocusListener#windowGainedFocus()
	 */
	public void windowGainedFocus(WindowEvent ev) {
		// If the editor selection reports no field object, the dialog closes instead of
		// refreshing.
		Object field = getEditorWindow().getSelection().getField();
		if (field == null) {
			close();
			return;
		}

		// Skips the rebuild when focus comes back from this dialog itself. The order matters:
		// types first because refreshRefTargets reads refTypeCombo, then targets because
		// updateUpDownState reads currentType and refToCombo.
		if (!this.equals(ev.getOppositeWindow())) {
			refreshRefTypes();
			refreshRefTargets();
			updateUpDownState();
			updateDefaultButton();
		}
	}

	/**
	 * Sets "Insert" button as default button.
	 */
	private void updateDefaultButton() {
		// Keeps Insert as the default button so Enter inserts, undoing the switch to the Close
		// button done by insertField.
		JRootPane rootPane = getRootPane();
		rootPane.setDefaultButton(insertButton);
	}

	/**
	 * @see java.awt.event.WindowFocusListener#windowLostFocus()
	 */
	public void windowLostFocus(WindowEvent ev) {
	}

	/**
	 * Performs an insert field action.
	 */
	private void insertField() {
		// Nothing selected in the item list.
		if (itemList.getSelectedIndex() < 0)
			return;

		// Stays null only when currentType matches none of the six cases; each builder returns a
		// string.
		String instruction = null;

		// Opened before the switch because the builders may insert bookmarks; bookmark creation
		// and field insertion then belong to one edit, which endEdit closes even when nothing is
		// inserted.
		getEditor().getDocument().beginEdit(getEditor().getCaret());

		switch (currentType) {
		case ITEM_NUMBERED:
			instruction = buildNumberedInstruction();
			break;

		case ITEM_HEADING:
			instruction = buildHeadingInstruction();
			break;

		case ITEM_BOOKMARK:
			instruction = buildBookmarkInstruction();
			break;

		case ITEM_FOOTNOTE:
			instruction = buildFootnoteInstruction();
			break;

		case ITEM_ENDNOTE:
			instruction = buildEndnoteInstruction();
			break;

		case ITEM_CAPTION:
			instruction = buildCaptionInstruction();
			break;
		}

		if (instruction != null) {
			// The fragment is inserted at this caret position, and the caret is put back here
			// afterwards so the update below works from the field's start.
			int oldCaret = getEditor().getCaretPosition();

			InsertFragmentAction action = new InsertFragmentAction();
			try {
				// The fragment is handed to the insert action as UTF-8 bytes of the XML built by
				// the chosen builder.
				action.setContent(instruction.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}

			ActionEvent aev = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED,
					"InsertRun");
			// Marks the inserted content as a new complex field anchored at the caret, which
			// equals oldCaret at this point.
			FieldInfo fi = new FieldInfo();
			fi.setComplexField(ComplexField.create(getEditor().getCaretPosition(), getEditor()));
			fi.setNewField(true);
			action.setFieldInfo(fi);
			action.actionPerformed(aev);
			// Restores the caret that the insertion moved past the new content.
			getEditor().setCaretPosition(oldCaret);

			// Update the inserted field.
			Action updateSource = ((ActionRegistry) (Object) getEditor().getActions())
					.get("FieldUpdate");
			// The registered FieldUpdate action is run with this dialog's context so the new field
			// gets its result text; the second argument of execute is false.
			aev = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "FieldUpdate");
			FieldUpdateAction updateAction = (FieldUpdateAction) updateSource;
			updateAction.setContext(getContext());
			updateAction.execute(aev, false);
		}

		// Closes the edit opened before the builder ran.
		getEditor().getDocument().endEdit();

		// Rebuilds the lists because the insertion may have added bookmarks or fields; the item
		// list is re-selected at its first entry.
		refreshRefTargets();

		// Changes the cancelButton to 'Close' and make the cancelButton
		// to default button.
		cancelButton.setText(StringResources.getString("IDMS_CLOSE"));
		// After an insertion Enter activates Close instead of Insert; activate and
		// updateDefaultButton switch it back.
		JRootPane rootPane = getRootPane();
		rootPane.setDefaultButton(cancelButton);
	}

	/**
	 * Builds "cross reference" field instruction for numbered paragraph.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildNumberedInstruction() {
		// For "reference to" indexes 0 to 5 the field keyword and switch are: 0 PAGEREF, 1 REF \r,
		// 2 REF \n, 3 REF \w, 4 plain REF, 5 REF \p. With index 1 and hyperlink checked the
		// instruction text reads "REF _Ref4821 \r \h".
		int refTo = refToCombo.getSelectedIndex();
		RefItem selected = (RefItem) itemList.getSelectedValue();

		String bookmarkName = null;
		StringBuffer buffer = new StringBuffer();
		// Every builder wraps the instruction in one paragraph between StartFragment and
		// EndFragment markers, with a begin fldChar run, an instrText run and an end fldChar run.
		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Page number
		case 0:
			// Reuses a bookmark whose start element is at the paragraph start and whose end
			// element is at end - 2; otherwise creates one from start to end - 1. For a paragraph
			// spanning 10 to 20 the search checks 10 and 18, and the new bookmark spans 10 to 19.
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			// toUpperCase turns the keyword into "PAGEREF" (and "REF", "NOTEREF" elsewhere), the
			// field names written into instrText.
			buffer.append("PageRef".toUpperCase() + " " + bookmarkName);
			break;

		// Paragraph number relative context
		case 1:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'r');
			break;

		// Paragraph number no context
		case 2:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'n');
			break;

		// Paragraph number full context
		case 3:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'w');
			break;

		// Text of paragraph
		case 4:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName);
			break;

		// Above/below
		case 5:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'p');
			break;
		}

		// The hyperlink and up/down switches are added after the type-specific part, so they
		// always end the instruction.
		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	/**
	 * Builds "cross reference" field instruction for heading.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildHeadingInstruction() {
		// Same fragment shape as the numbered builder, but the index order differs: 0 plain REF
		// for heading text, 1 PAGEREF, 2 \r, 3 \n, 4 \w, 5 \p.
		int refTo = refToCombo.getSelectedIndex();
		RefItem selected = (RefItem) itemList.getSelectedValue();

		String bookmarkName = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Heading text
		case 0:
			// Headings use the same bookmark span as numbered paragraphs: search at start and end
			// - 2, create from start to end - 1.
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName);
			break;

		// Page number
		case 1:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("PageRef".toUpperCase() + " " + bookmarkName);
			break;

		// Heading number relative context
		case 2:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'r');
			break;

		// Heading number no context
		case 3:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'n');
			break;

		// Heading number full context
		case 4:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'w');
			break;

		// Above/below
		case 5:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'p');
			break;
		}

		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	/**
	 * Builds "cross reference" field instruction for bookmarks.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildBookmarkInstruction() {
		// Bookmark references need no new bookmark: the selected list entry's string form is
		// written as the bookmark name, for example "PAGEREF Intro" for index 1.
		int refTo = refToCombo.getSelectedIndex();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Bookmark text
		case 0:
			buffer.append("Ref".toUpperCase() + " " + itemList.getSelectedValue());
			break;

		// Page number
		case 1:
			buffer.append("PageRef".toUpperCase() + " " + itemList.getSelectedValue());
			break;

		// Paragraph number relative context
		case 2:
			buffer.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\"
					+ 'r');
			break;

		// Paragraph number no context
		case 3:
			buffer.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\"
					+ 'n');
			break;

		// Paragraph number full context
		case 4:
			buffer.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\"
					+ 'w');
			break;

		// Above/below
		case 5:
			buffer.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\"
					+ 'p');
			break;
		}

		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	/**
	 * Builds "cross reference" field instruction for fottnote.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildFootnoteInstruction() {
		// Note items use two different spans: the note number (indexes 0 and 3) bookmarks around
		// the reference mark, while page number and above/below use the paragraph-style span.
		int refTo = refToCombo.getSelectedIndex();
		RefItem selected = (RefItem) itemList.getSelectedValue();

		String bookmarkName = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Footnote number
		case 0:
			// Searches bookmark elements at start - 2 and end, and otherwise creates one from
			// start - 1 to end with the after flag set. For a footnote item spanning 40 to 42 the
			// search checks 38 and 42, and the new bookmark spans 39 to 42.
			bookmarkName = findBookmarkName(selected.start - 2, selected.end);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start - 1, false, selected.end, true);
			buffer.append("NoteRef".toUpperCase() + " " + bookmarkName);
			break;

		// Page number
		case 1:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("PageRef".toUpperCase() + " " + bookmarkName);
			break;

		// Above/below
		case 2:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'p');
			break;

		// Footnore number (formatted like footnote)
		case 3:
			bookmarkName = findBookmarkName(selected.start - 2, selected.end);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start - 1, false, selected.end, true);
			// Index 3 adds the \f switch to NOTEREF; index 0 writes NOTEREF without it.
			buffer.append("NoteRef".toUpperCase() + " " + bookmarkName + " \\" + 'f');
			break;
		}

		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	/**
	 * Builds "cross reference" field instruction for endnote.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildEndnoteInstruction() {
		// Follows the same index layout and bookmark spans as buildFootnoteInstruction, applied to
		// endnote items.
		int refTo = refToCombo.getSelectedIndex();
		RefItem selected = (RefItem) itemList.getSelectedValue();

		String bookmarkName = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Endnote number
		case 0:
			bookmarkName = findBookmarkName(selected.start - 2, selected.end);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start - 1, false, selected.end, true);
			buffer.append("NoteRef".toUpperCase() + " " + bookmarkName);
			break;

		// Page number
		case 1:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("PageRef".toUpperCase() + " " + bookmarkName);
			break;

		// Above/below
		case 2:
			bookmarkName = findBookmarkName(selected.start, selected.end - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start, selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'p');
			break;

		// Endnore number (formatted like endnote)
		case 3:
			bookmarkName = findBookmarkName(selected.start - 2, selected.end);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.start - 1, false, selected.end, true);
			buffer.append("NoteRef".toUpperCase() + " " + bookmarkName + " \\" + 'f');
			break;
		}

		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	/**
	 * Builds "cross reference" field instruction for caption.
	 * 
	 * @return A "cross reference" field instruction
	 */
	private String buildCaptionInstruction() {
		int refTo = refToCombo.getSelectedIndex();
		StringBuffer buffer = new StringBuffer();

		String bookmarkName = null;

		RefItem selected = (RefItem) itemList.getSelectedValue();
		// The caption paragraph is the one containing the Seq field start. RefItem.end is
		// range.end + 1 (set in fillSequenceItems), so selected.end - 1 is the field's end offset.
		Element paragraph = getEditor().getDocument().getElement(selected.start,
				XML.Tag.PARAGRAPH);

		buffer.append("<w:p><?StartFragment?>");
		buffer.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buffer.append("<w:instrText>");

		switch (refTo) {
		// Entire caption.
		case 0:
			// Index 0 covers the whole caption paragraph, with the same start and end - 2 search
			// as paragraph references.
			bookmarkName = findBookmarkName(paragraph.getStartOffset(), paragraph.getEndOffset() - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(paragraph.getStartOffset(), paragraph.getEndOffset() - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName);
			break;

		// Only label and number.
		case 1:
			// Index 1 spans from the paragraph start to the Seq field's end. For a paragraph
			// starting at 100 with a field range 105..120, the item end is 121 and both search and
			// new bookmark end at 120.
			bookmarkName = findBookmarkName(paragraph.getStartOffset(), selected.end - 1);
			if (bookmarkName == null)
				bookmarkName = createBookmark(paragraph.getStartOffset(), selected.end - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName);
			break;

		// Only caption text.
		case 2:
			// Index 2 starts at the Seq field's end and runs to the paragraph end, giving the text
			// that follows the number.
			bookmarkName = findBookmarkName(selected.end - 1, paragraph.getEndOffset() - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(selected.end - 1, paragraph.getEndOffset() - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName);
			break;

		// Page number
		case 3:
			// Page number and above/below (indexes 3 and 4) both bookmark the whole paragraph like
			// index 0.
			bookmarkName = findBookmarkName(paragraph.getStartOffset(), paragraph.getEndOffset() - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(paragraph.getStartOffset(), paragraph.getEndOffset() - 1);
			buffer.append("PageRef".toUpperCase() + " " + bookmarkName);
			break;

		// Above/below
		case 4:
			bookmarkName = findBookmarkName(paragraph.getStartOffset(), paragraph.getEndOffset() - 2);
			if (bookmarkName == null)
				bookmarkName = createBookmark(paragraph.getStartOffset(), paragraph.getEndOffset() - 1);
			buffer.append("Ref".toUpperCase() + " " + bookmarkName + " \\" + 'p');
			break;
		}

		if (isHyperlinkChecked()) {
			buffer.append(" \\h");
		}

		if (isUpDownChecked()) {
			buffer.append(" \\p");
		}

		buffer.append("</w:instrText>");
		buffer.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buffer.append("<?EndFragment?></w:p>");

		return buffer.toString();
	}

	private String createBookmark(int src, int target) {
		// Both boundary flags false: the plain form used for paragraph, heading and caption spans.
		return createBookmark(src, false, target, false);
	}

	/**
	 * Creates a new bookmark starting from <code>src</code> and ending at
	 * <code>target</code> location. This method will generate a new unique
	 * bookmark name.
	 * 
	 * @param src
	 *            the start location.
	 * @param target
	 *            the end location.
	 * @return the name of the new bookmark.
	 */
	private String createBookmark(int src, boolean before, int target, boolean after) {
		// The name is chosen before insertion, so it is already checked against the bookmarks in
		// the document.
		String bookmarkName = newBookmarkName();
		BookmarkHelper helper = new BookmarkHelper(getEditor());
		helper.insertBookmark(bookmarkName, src, before, target, after);
		return bookmarkName;
	}

	/**
	 * Answers a flag indicating whether in the current selection there are
	 * bookmark markders.
	 * 
	 * @param selStart
	 *            the start of the selection.
	 * @param selEnd
	 *            the end of the selection.
	 */
	private boolean hasBookmarkMarkers(int selStart, int selEnd) {
		try {
			// Reads one character at each position; returns true only when both are the first
			// marker character of XMLDocument. A ModelException is printed and treated as false.
			String startStr = getEditor().getDocument().getText(selStart, 1);
			String endStr = getEditor().getDocument().getText(selEnd, 1);

			if (startStr == null || startStr.charAt(0) != XMLDocument.MARKER_CHARS[0]
					|| endStr == null || endStr.charAt(0) != XMLDocument.MARKER_CHARS[0]) {
				return false;
			} else {
				return true;
			}
		} catch (ModelException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Tries to find a bookmark name starting from <code>selStart</code> to
	 * <code>selEnd</code>. If successful, a bookmark name is returned otherwise
	 * <code>null</code> is returned.
	 * 
	 * @param selStart
	 *            the starting location.
	 * @param selEnd
	 *            the end location.
	 * @return the bookmark name or <code>null</code> if not found.
	 */
	private String findBookmarkName(int selStart, int selEnd) {
		// Looks up the bookmark element at each end of the span. A match needs a start-type
		// element at selStart, an end-type element at selEnd and equal IDs; anything else,
		// including a bookmark that only partly covers the span, returns null so the caller
		// creates a new one.
		XMLDocument document = getEditor().getDocument();
		Element bookmarkBegin = document.getElement(selStart, XML.Tag.BOOKMARK);
		Element bookmarkEnd = document.getElement(selEnd, XML.Tag.BOOKMARK);

		if (bookmarkBegin != null && bookmarkEnd != null) {
			AttributeSnapshot beginAttrs = bookmarkBegin.getAttributes();
			AttributeSnapshot endAttrs = bookmarkEnd.getAttributes();
			String beginType = (String) beginAttrs.getAttribute(AttributeKeys.TYPE);
			String endType = (String) endAttrs.getAttribute(AttributeKeys.TYPE);

			if (beginType != null && beginType.equals("Word.Bookmark.Start") && endType != null
					&& endType.equals("Word.Bookmark.End")) {
				String beginId = (String) beginAttrs.getAttribute(AttributeKeys.ID);
				String endId = (String) endAttrs.getAttribute(AttributeKeys.ID);
				if (beginId != null && endId != null && beginId.equals(endId)) {
					return (String) beginAttrs.getAttribute(AttributeKeys.NAME);
				}
			}
		}

		return null;
	}

	/**
	 * Generates a new bookmark name.
	 * 
	 * @return a bookmark name not yet used in the document.
	 */
	private String newBookmarkName() {
		// The counter is static, so all dialogs draw from one sequence, and it advances even for
		// names that turn out to be taken. It starts from a fresh object's hash code and, being an
		// int, wraps from Integer.MAX_VALUE to Integer.MIN_VALUE, so names such as
		// "_Ref-2147483648" can appear.
		String name;
		StringBuffer sb;

		BookmarkHelper helper = new BookmarkHelper(getEditor());
		do {
			sb = new StringBuffer();
			sb.append(BOOKMARK_PREFIX);
			sb.append(bookmarkCounter++);
			name = sb.toString();
		} while (helper.isNameTaken(name));

		return name;
	}

	/**
	 * Closes this dialog.
	 */
	private void cancel() {
		// Cancel and Close share this path; neither undoes an insertion already made.
		close();
	}

	/**
	 * Updates the state of the above/below checkbox.
	 */
	private void updateUpDownState() {
		// For each type, lists the "reference to" indexes where the up/down box is allowed; for
		// all other indexes it is first unchecked, then disabled. For example, a numbered
		// paragraph with index 4 (paragraph text) leaves the box unchecked and disabled, and a
		// caption allows it only at index 3 (page number).
		switch (currentType) {
		case ITEM_NUMBERED:
			switch (refToCombo.getSelectedIndex()) {
			case 0:
			case 1:
			case 2:
			case 3:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;

		case ITEM_HEADING:
			switch (refToCombo.getSelectedIndex()) {
			case 1:
			case 2:
			case 3:
			case 4:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;

		case ITEM_BOOKMARK:
			switch (refToCombo.getSelectedIndex()) {
			case 1:
			case 2:
			case 3:
			case 4:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;

		case ITEM_FOOTNOTE:
			switch (refToCombo.getSelectedIndex()) {
			case 0:
			case 1:
			case 3:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;

		case ITEM_ENDNOTE:
			switch (refToCombo.getSelectedIndex()) {
			case 0:
			case 1:
			case 3:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;

		case ITEM_CAPTION:
			switch (refToCombo.getSelectedIndex()) {
			case 3:
				upDownCheckBox.setEnabled(true);
				break;

			default:
				setCheckState(upDownCheckBox, 0);
				upDownCheckBox.setEnabled(false);
				break;
			}

			break;
		}
	}

	/**
	 * Fills out depending on selected references' type.
	 */
	private void refreshRefTargets() {
		// The previous "reference to" choice is taken before the model is replaced so that an
		// option with an equal string in the new list stays selected; otherwise index 0 is chosen.
		int refType = refTypeCombo.getSelectedIndex();
		Object previousSelectedItem = refToCombo.getSelectedItem();

		// Indexes 0 to 4 map to fixed kinds; any higher index is a caption label appended by
		// refreshRefTypes.
		switch (refType) {
		case 0:
			currentType = ITEM_NUMBERED;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_NUMITEM")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ refTypeCombo.getSelectedItem().toString() + ":");
			fillNumberedItems();
			break;

		case 1:
			currentType = ITEM_HEADING;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_HEADING")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ refTypeCombo.getSelectedItem().toString() + ":");
			fillHeadingItems();
			break;

		case 2:
			currentType = ITEM_BOOKMARK;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_BOOKMARK")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ refTypeCombo.getSelectedItem().toString() + ":");
			fillBookmarkItems();
			break;

		case 3:
			currentType = ITEM_FOOTNOTE;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_FOOTNOTE")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ refTypeCombo.getSelectedItem().toString() + ":");
			fillFootnoteItems();
			break;

		case 4:
			currentType = ITEM_ENDNOTE;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_ENDNOTE")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ refTypeCombo.getSelectedItem().toString() + ":");
			fillEndnoteItems();
			break;

		// For captions the label text comes from a resource string, and the selected type string
		// is the Seq identifier that fillSequenceItems matches, ignoring case.
		default:
			currentType = ITEM_CAPTION;
			refToCombo.setModel(new DefaultComboBoxModel(StringResources
					.getStringArray("IDMS_CR_REF_TO_CAPTION")));
			itemLabel.setText(StringResources.getString("IDS_CR_LBL_ITEM") + " "
					+ StringResources.getString("IDS_CR_LBL_CAPTION") + ":");
			fillSequenceItems((String) refTypeCombo.getSelectedItem());
			break;
		}

		DefaultComboBoxModel model = (DefaultComboBoxModel) refToCombo.getModel();
		if (model.getIndexOf(previousSelectedItem) >= 0) {
			model.setSelectedItem(previousSelectedItem);
		} else {
			refToCombo.setSelectedIndex(0);
		}

		// Each fill method selects index 0 when it found items, so Insert is enabled exactly when
		// the list is non-empty.
		insertButton.setEnabled(itemList.getSelectedIndex() >= 0);
	}

	/**
	 * Fills out the item list box with the numbered items in the document.
	 */
	private void fillNumberedItems() {
		// Keeps paragraphs whose list format resolves to a numbered list definition. The entry
		// shows the list format name, a space and the paragraph text up to end - 1; a null text
		// skips the paragraph.
		XMLDocument document = getEditor().getDocument();
		ElementIterator it = document.iterator(XML.Tag.PARAGRAPH);
		Element paragraph = null;
		RefItem item = null;

		ArrayList items = new ArrayList();
		while (it.isValid()) {
			paragraph = it.current();
			ListFormat listFormat = (ListFormat) paragraph.getAttribute(ElementUtil.LIST_FORMAT);
			if (listFormat != null
					&& ListUtil.isNumbered(ListUtil.getDefinition(document.getLists(), listFormat))) {
				String strNumber = TextUtil.getText(it.getStart(), it
                        .getEnd() - 1, getContext());
				if (strNumber != null) {
					item = new RefItem(listFormat.getName() + " "
							+ strNumber, it.getStart(), it.getEnd());
					items.add(item);
				}
			}
			it.next();
		}

		itemList.setListData(items.toArray());
		if (items.size() > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the item list box with the heading items in the document.
	 */
	private void fillHeadingItems() {
		// Accepts only styles of the form "heading N" with N a single digit from 1 to 9, so
		// "heading 10" and a bare "heading" are excluded. Paragraphs with empty text are skipped
		// too.
		XMLDocument document = getEditor().getDocument();
		ElementIterator it = document.iterator(XML.Tag.PARAGRAPH);
		Element paragraph = null;
		RefItem item = null;

		ArrayList items = new ArrayList();
		while (it.isValid()) {
			paragraph = it.current();
			AttributeSnapshot attrs = (AttributeSnapshot) paragraph
					.getAttribute(ElementUtil.STYLE);
			String style = (String) attrs.getAttribute(XML.Tag.VAL);
			if (style != null && style.startsWith("heading ")
					&& style.length() > "heading ".length()) {
				String level = style.substring("heading ".length());
				if (level.length() == 1 && level.charAt(0) >= '1' && level.charAt(0) <= '9') {
					String strHeading = TextUtil.getText(it.getStart(), it
							.getEnd() - 1, getContext());

					if (strHeading != null && strHeading.length() > 0) {
						item = new RefItem(strHeading, it.getStart(), it.getEnd());
						items.add(item);
					}
				}
			}

			it.next();
		}

		itemList.setListData(items.toArray());
		if (items.size() > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the item list with bookmarks in the document.
	 */
	private void fillBookmarkItems() {
		BookmarkHelper helper = new BookmarkHelper(getEditor());
		// Lists bookmarks from offset 0 of the configured bookmark type; the entries are shown as
		// returned and later written out as bookmark names.
		Object ret[] = helper.listBookmarks(0, AppSettings.BOOKMARK_TYPE);
		itemList.setListData(ret);
		if (ret.length > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the item list with the footnotes in the document.
	 */
	private void fillFootnoteItems() {
		// Numbers the footnotes from 1 in document order and prefixes that number to the note
		// text, so the second footnote with text "See above" shows as "2 See above".
		ArrayList items = new ArrayList();
		String itemText = null;
		RefItem item = null;
		int n = 1;
		ElementIterator it = getEditor().getDocument()
				.iterator(XML.Tag.FOOTNOTE);
		while (it.isValid()) {
			itemText = String.valueOf(n++)
					+ " "
					+ TextUtil.getText(it.getStart(), it.getEnd() - 1,
							getContext());

			if (itemText != null) {
				item = new RefItem(itemText, it.getStart(), it.getEnd());
				items.add(item);
			}

			it.next();
		}

		itemList.setListData(items.toArray());

		if (items.size() > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the item list with endnotes in the document.
	 */
	private void fillEndnoteItems() {
		// Builds the endnote list the same way as fillFootnoteItems, numbering from 1 in document
		// order.
		ArrayList items = new ArrayList();
		String itemText = null;
		RefItem item = null;
		int n = 1;
		XMLDocument document = getEditor().getDocument();
		ElementIterator it = getEditor().getDocument()
				.iterator(XML.Tag.ENDNOTE);

		while (it.isValid()) {
			itemText = String.valueOf(n++)
					+ " "
					+ TextUtil.getText(it.getStart(), it.getEnd() - 1,
							getContext());

			if (itemText != null) {
				item = new RefItem(itemText, it.getStart(), it.getEnd());
				items.add(item);
			}

			it.next();
		}

		itemList.setListData(items.toArray());

		if (items.size() > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the item list with sequence items in the document.
	 */
	private void fillSequenceItems(String identifier) {
		XMLDocument document = getEditor().getDocument();
		ArrayList items = new ArrayList();
		Element element = null;
		RefItem item = null;

		// Walks the document by offset. At a run that begins a field, the whole field range is
		// parsed, and only Seq fields whose identifier matches the caption label are evaluated and
		// listed with their paragraph's text.
		for (int start = 0; start < document.getLength();) {
			element = document.getElement(start, XML.Tag.RUN);
			if (element != null && ElementUtil.isFieldBegin(element.getAttributes())) {
				com.tf.write.model.field.FieldRange range = com.tf.write.model.field.ComplexField.findRange(
						start, getEditor());
				com.tf.write.model.field.FieldContext context = null;
				if (range != null) {
					try {
						context = new com.tf.write.model.field.FieldContext(range, getEditor());
						// Field.prepare is called before each Field.create.
						com.tf.write.model.field.Field.prepare();
						Field field = com.tf.write.model.field.Field.create(context, getContext(), null);
						if (field.getName() == "Seq") {
							FieldEvaluator fe = (FieldEvaluator) (Object) field;
							fe.setUpdating(false);
							if (identifier.equalsIgnoreCase(fe.getIdentifier())) {
								fe.evaluate();

								element = document.getElement(start, XML.Tag.PARAGRAPH);
								if (element != null) {
									String str = TextUtil.getText(element.getStartOffset(),
											element.getEndOffset() - 1, getContext());
									if (str != null && str.length() > 0) {
										// The item spans the field range with one extra position
										// at the end; buildCaptionInstruction subtracts that one
										// again.
										item = new RefItem(str, range.start, range.end + 1);
										items.add(item);
									}
								}
							}
						}
					} catch (ModelException e) {
						// A failure on one field is printed and the scan moves on past that field.
						e.printStackTrace();
					} catch (com.tf.write.model.field.FieldException e) {
						e.printStackTrace();
					}
				}

				// After a field the scan resumes at its range end; with no range it resumes at the
				// run end, so each step moves the offset forward.
				start = (range != null) ? range.end : element.getEndOffset();
			} else {
				// Outside a run the offset advances by one character.
				start = (element != null) ? element.getEndOffset() : start + 1;
			}
		}

		itemList.setListData(items.toArray());

		if (items.size() > 0) {
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fills out the reference types combo box in this dialog.
	 */
	private void refreshRefTypes() {
		// The previous type is remembered before the model is reset, and restored when an equal
		// string exists in the rebuilt list; otherwise index 0 is selected.
		Object selectedRefType = refTypeCombo.getSelectedItem();
		// Reset to default.
		refTypeCombo.setModel(new DefaultComboBoxModel(StringResources
				.getStringArray("IDMS_CR_REF_TYPE")));

		DefaultComboBoxModel refTypesModel = (DefaultComboBoxModel) refTypeCombo
				.getModel();
		CaptionSettings settings[] = AppSettings.LabelRegistry.getSettings();
		// Caption labels are appended after the fixed types in registry order, so their combo
		// indexes start at 5.
		for (int i = 0; i < settings.length; i++) {
			refTypeCombo.addItem(settings[i].label);
		}

		if (refTypesModel.getIndexOf(selectedRefType) >= 0) {
			refTypesModel.setSelectedItem(selectedRefType);
		} else {
			refTypeCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Reads the checkbox state by template name through the base dialog's isChecked.
	 */
	public boolean isHyperlinkChecked() {
		return isChecked("IDC_CHK_HYPER");
	}

	public boolean isUpDownChecked() {
		return isChecked("IDC_CHK_UPDOWN");
	}
}
