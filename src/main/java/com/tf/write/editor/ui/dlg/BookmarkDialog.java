package com.tf.write.editor.ui.dlg;

import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.model.BookmarkEditor;
import com.tf.write.model.EditModel;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the bookmark dialog (add, delete and go to bookmarks)
 */
public class BookmarkDialog extends BaseDialog implements DialogStyles,
		ListSelectionListener, WindowFocusListener {
	private JTextField nameField = null;
	private JList bookmarkList = null;
	private JScrollPane listScroll = null;

	private ButtonGroup modeGroup = null;
	private JRadioButton nameRadio = null;
	private JRadioButton locationRadio = null;

	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton gotoButton = null;

	private BookmarkHelper bookmarkHelper = null;

	/**
	 * Set while the sort radio button is selected programmatically; setCloseButton does nothing
	 * while this is true, and setCloseButton also sets it itself, so the cancel button is
	 * relabelled at most once.
	 */
	private boolean updatingSelection = false;

	/**
	 * Model state read when the dialog is built; windowLostFocus writes it back after
	 * windowGainedFocus has set the state to 0.
	 */
	private int savedState; // For saving the original state in order to make
							// modification

	/**
	 * The Constructor
	 * 
	 * @param owner
	 *            The parent of the dialog
	 */
	public BookmarkDialog(EditorWindow owner) {
		// the third parameter is the template filename
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgBookMark.ui",
				StringResources.getResources());

		this.bookmarkHelper = new BookmarkHelper(getEditor());
		this.initControls();
	}

	/**
	 * The initialization method Event handlers are added here
	 */
	private void initControls() {
		// The state is read before the focus listener is added, so the value saved is the one from
		// before the dialog first takes focus.
		this.savedState=((EditModel) getEditor().getModel()).getState();
		this.addWindowFocusListener(this);
		
		this.nameField = (JTextField) this.getControl("IDC_TXT_NAME");

		this.bookmarkList = (JList) this.getControl("IDC_LST_NAMES");
		this.listScroll = (JScrollPane) this.getControl("IDC_SCP_NAMES");

		this.nameRadio = (JRadioButton) this.getControl("IDC_CHK_NAME");
		this.locationRadio = (JRadioButton) this.getControl("IDC_CHK_LOCATION");

		this.addButton = (JButton) this.getControl("IDC_BTN_ADD");
		this.deleteButton = (JButton) this.getControl("IDC_BTN_DELETE");
		this.gotoButton = (JButton) this.getControl("IDC_BTN_GOTO");

		this.addButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.gotoButton.setEnabled(false);

		this.nameField.setBorder(FIELD_BORDER);

		this.listScroll.setBorder(FIELD_BORDER);
		this.listScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.listScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		this.modeGroup = new ButtonGroup();
		this.modeGroup.add(this.nameRadio);
		this.modeGroup.add(this.locationRadio);
		// Selecting the radio button here may fire itemStateChanged; the flag keeps setCloseButton
		// from relabelling the cancel button during setup.
		this.updatingSelection = true;
		this.modeGroup.setSelected(this.nameRadio.getModel(), true);
		this.updatingSelection = false;

		this.bookmarkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.bookmarkList.addListSelectionListener(this);

		// Puts the checkbox in line with the global setting; onHiddenChanged writes the setting
		// back when the user toggles it.
		this.setChecked("IDC_CHK_HIDDEN_BOOKMARKS", AppSettings.showHiddenBookmarks);

		((JComponent) (this.getControl("IDC_PAN_SEP"))).setBackground(SEPARATOR_COLOR);
	}

	/**
	 * Shows the bookmark dialog
	 * 
	 * @param owner
	 *            Parent of the Dialog
	 */
	public static void showDialog(EditorWindow owner) {
		BookmarkDialog dialog = new BookmarkDialog(owner);
		dialog.showSelectedBookmark();
	}

	/**
	 * Selects the bookmark at the caret position and shows the dialog
	 */
	private void showSelectedBookmark() {
		int caret = this.getEditor().getCaretPosition();
		// The list is given the caret's bookmark before the dialog is shown, so valueChanged fills
		// the name field and enables the buttons when there is a match.
		Object toSelect = this.bookmarkHelper.findByPosition(caret);
		this.bookmarkList.setSelectedValue(toSelect, true);

		// The dialog is modal, so this call returns only after the dialog is dismissed.
		this.setVisible(true);
	}

	/**
	 * Handles all button-click-Events
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String action = this.getControlName(evt.getSource());

		if (action.equalsIgnoreCase("IDC_BTN_ADD")) {
			this.addBookmark();
		} else if (action.equalsIgnoreCase("IDC_BTN_DELETE")) {
			this.deleteBookmark();
		} else if (action.equalsIgnoreCase("IDC_BTN_GOTO")) {
			this.gotoBookmark();
		} else if (action.equalsIgnoreCase("IDC_BTN_CANCEL")) {
			this.closeDialog();
		}
	}

	/**
	 * Handles changes of the radio-buttons and check-boxes
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		String srcName = getControlName(event.getSource());

		if (srcName.equalsIgnoreCase("IDC_CHK_NAME")
				|| srcName.equalsIgnoreCase("IDC_CHK_LOCATION")) {
			// one of the radio-buttons for "sort by"
			this.onModeChanged();
		} else if (srcName.equalsIgnoreCase("IDC_CHK_HIDDEN_BOOKMARKS")) {
			// the "hidden bookmarks"-checkbox is clicked
			this.onHiddenChanged();
		}
	}

	/**
	 * Handles the KeyPressed-Event on the name-field
	 */
	@Override
	public void keyPressed(KeyEvent evt) {
		String srcName = this.getControlName(evt.getSource());

		if (srcName.equalsIgnoreCase("IDC_TXT_NAME")) {
			if (evt.getKeyCode() == KeyEvent.VK_UP) {
				int index = 0;
				// Index 0 is used when the first row or no row is selected, so Up never goes below
				// the first entry.
				if (this.bookmarkList.getSelectedIndex() > 0) {
					index = this.bookmarkList.getSelectedIndex() - 1;
				}
				this.bookmarkList.setSelectedIndex(index);
				this.bookmarkList.ensureIndexIsVisible(index);
			} else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
				int index = 0;
				// The last index is used at the end of the list; on an empty list this index is
				// -1.
				if (this.bookmarkList.getSelectedIndex() < (this.bookmarkList
						.getModel().getSize() - 1)) {
					index = this.bookmarkList.getSelectedIndex() + 1;
				} else {
					index = this.bookmarkList.getModel().getSize() - 1;
				}
				this.bookmarkList.setSelectedIndex(index);
				this.bookmarkList.ensureIndexIsVisible(index);
			}
		}

		// The base dialog still gets the key so its own key handling keeps working.
		super.keyPressed(evt);
	}

	/**
	 * Sets the state of the model while the dialog has the focus
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (this.getEditor() != null) {
			((EditModel)this.getEditor().getModel()).setActive(true);
			((EditModel)this.getEditor().getModel()).setState(0);
		}
	}

	/**
	 * Restores the saved state of the model when the dialog loses the focus
	 */
	@Override
	public void windowLostFocus(WindowEvent e) {
		if (this.getEditor() != null) {
			((EditModel)this.getEditor().getModel()).setState(savedState);
		}
	}

	/**
	 * Handles the KeyReleased-Event on the name-field
	 */
	@Override
	public void keyReleased(KeyEvent evt) {
		String srcName = this.getControlName(evt.getSource());

		if (srcName.equalsIgnoreCase("IDC_TXT_NAME")) {
			// The name is checked again only for key codes that map to a defined character.
			if (Character.isDefined((char) evt.getKeyCode())) {
				this.validateName();
			}
		}

		super.keyReleased(evt);
	}

	/**
	 * Implements <code>ListSelectionListener</code>
	 */
	public void valueChanged(ListSelectionEvent e1) {
		// Also runs when the list is refilled or its selection is cleared; a null item disables
		// Delete and Go To but leaves the name text as it is.
		BookmarkItem item = (BookmarkItem) this.bookmarkList
				.getSelectedValue();

		if (item == null) {
			this.deleteButton.setEnabled(false);
			this.gotoButton.setEnabled(false);
		} else {
			this.nameField.setText(item.getName());
			this.nameField.selectAll();
			this.addButton.setEnabled(true);
			this.deleteButton.setEnabled(true);
			this.gotoButton.setEnabled(true);

			// With a bookmark selected, Enter jumps to it rather than adding one.
			this.getRootPane().setDefaultButton(this.gotoButton);
		}

		// Focus goes back to the name field so typing and the Up and Down keys keep working.
		this.nameField.grabFocus();
	}

	/**
	 * Adds a bookmark
	 */
	private void addBookmark() {
		BookmarkEditor.addBookmark(this.getControlText("IDC_TXT_NAME"),
				this.bookmarkHelper);
		this.refreshList();
		this.closeDialog();
	}

	/**
	 * Deletes a Bookmark
	 */
	private void deleteBookmark() {
		String name = this.nameField.getText();

		if (name != null) {
			// A new helper is built so the name is looked up in the editor's current bookmarks
			// rather than in the cached list.
			BookmarkHelper helper = new BookmarkHelper(getEditor());

			if (helper.contains(name)) {
				BookmarkEditor.removeBookmark(helper.get(name).getName(), this.bookmarkHelper);
				// The cached helper is reloaded before the list is refreshed, so the deleted entry
				// disappears from the list.
				this.bookmarkHelper.reload();
				this.refreshList();
				this.nameField.setText("");
				this.addButton.setEnabled(false);
				this.setCloseButton();
			}
		}
	}

	/**
	 * Moves the cursor to the bookmark
	 */
	private void gotoBookmark() {
		String name = this.nameField.getText();

		if (name != null) {
			// A new helper is built so the bookmark's start and end come from the editor's current
			// state.
			BookmarkHelper helper = new BookmarkHelper(getEditor());

			if (helper.contains(name)) {
				BookmarkItem bookmark = helper.get(name);

				int start = bookmark.getStart();
				int end = bookmark.getEnd();

				this.getEditor().setSelectionStart(start);
				this.getEditor().setSelectionEnd(end);

				// After the jump, Enter closes the dialog rather than jumping again.
				this.getRootPane().setDefaultButton(
						(JButton) this.getControl("IDC_BTN_CANCEL"));
				this.setCloseButton();
			}
		}
	}

	/**
	 * Close the dialog
	 */
	public void closeDialog() {
		super.dismiss();
	}

	/**
	 * Handles the change of the "sort by"-radio-buttons
	 */
	private void onModeChanged() {
		this.refreshList();
		this.setCloseButton();
	}

	/**
	 * Handles the "Show hidden bookmarks"-checkbox.
	 */
	private void onHiddenChanged() {
		this.refreshList();
		this.setCloseButton();

		AppSettings.showHiddenBookmarks = this.isChecked("IDC_CHK_HIDDEN_BOOKMARKS");
	}

	/**
	 * Changes the Label of the cancel button to "Close"
	 */
	private void setCloseButton() {
		// Runs once; after the first call the flag stays true, so the label is set only once.
		if (this.updatingSelection)
			return;

		this.updatingSelection = true;
		this.setControlText("IDC_BTN_CANCEL", StringResources
				.getString("IDS_BM_BTN_CLOSE"));
	}

	/**
	 * Updates the list of the bookmarks after changes
	 */
	private void refreshList() {
		ButtonModel selection = this.modeGroup.getSelection();

		// Mode 0 sorts by name, 1 by location; with neither radio button selected the list is left
		// unchanged.
		if (selection.equals(this.nameRadio.getModel())) {
			// sort by name
			this.bookmarkList.setListData(this.bookmarkHelper.getBookmarks(
					0, this
							.isChecked("IDC_CHK_HIDDEN_BOOKMARKS")));
		} else if (selection.equals(this.locationRadio.getModel())) {
			// sort by location
			this.bookmarkList.setListData(this.bookmarkHelper.getBookmarks(
					1, this
							.isChecked("IDC_CHK_HIDDEN_BOOKMARKS")));
		}
		this.updateDefaultButton();
	}

	/**
	 * Updates the default-button
	 */
	private void updateDefaultButton() {
		String name = this.nameField.getText();

		BookmarkItem bm = this.bookmarkHelper.get(name);

		// The list selection is cleared when it no longer matches the typed name, ignoring case.
		if (this.bookmarkList.getSelectedIndex() >= 0
				&& !((BookmarkItem) this.bookmarkList.getSelectedValue()).getName()
						.equalsIgnoreCase(name)) {
			this.bookmarkList.removeSelectionInterval(this.bookmarkList
					.getSelectedIndex(), this.bookmarkList.getSelectedIndex());
		}

		// Enter goes to an existing bookmark with this name, and otherwise adds a new one.
		if (bm != null) {
			this.getRootPane().setDefaultButton(this.gotoButton);
		} else {
			this.getRootPane().setDefaultButton(this.addButton);
		}
	}

	/**
	 * Enables the buttons according to the text of the name-field
	 */
	private void validateName() {
		String name = this.nameField.getText();
		boolean enable = false;
		if (name.length() <= 0) {
			// disable all buttons except cancel
			enable = false;

			this.deleteButton.setEnabled(false);
			this.gotoButton.setEnabled(false);
		} else {
			BookmarkHelper helper = this.createHelper();

			if (helper.contains(name)) {
				// a bookmark with the same name exist
				enable = true;

				this.deleteButton.setEnabled(true);
				this.gotoButton.setEnabled(true);
			} else {
				// no bookmark with this name exist

				enable = !(Character.isDigit(name.charAt(0)) || this
						.hasInvalidChars(name));

				this.deleteButton.setEnabled(false);
				this.gotoButton.setEnabled(false);
			}
		}
		this.addButton.setEnabled(enable);
		this.updateDefaultButton();
	}

	/**
	 * Checks if an invalid char is inside of the given name
	 * 
	 * @param name
	 *            The name to check
	 * @return <code>true</code> if an invalid char was found
	 */
	private boolean hasInvalidChars(String name) {
		if (name == null) {
			throw new NullPointerException();
		}

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);

			// ASCII characters other than letters and digits are rejected, so "a_1" fails and
			// "Abc9" passes; characters above 0x7F are allowed.
			if (c <= '/' || (c >= ':' && c <= '@') || (c >= '[' && c <= '`')
					|| (c >= '{' && c <= 0x7F)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creats a new BookmarkHelper
	 * 
	 * @return A BookmarkHelper
	 */
	private BookmarkHelper createHelper() {
		return new BookmarkHelper(getEditor());
	}
}
