package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.AppSettings;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Implementation of the panel for the NOTEREF field.
 */
public class NoteRefPanel extends FieldPanel {

	private JList bookmarkList;

	private JCheckBox referenceCheckBox;

	private JCheckBox hyperlinkCheckBox;

	private JCheckBox positionCheckBox;

	public NoteRefPanel(FieldDialog host, Field field) {
		super(host);

		initFields("com/tf/write/editor/ui/dlg/field/template/PanNoteRef.ui", StringResources.getDialogResource(), field);
	}

	/**
	 * Initialize the controls.
	 * 
	 * @param key
	 *            The path of the panel template.
	 * @param resources
	 *            The resources to use for localization
	 */
	public void initFields(String key, DialogResource resources, Field field) {
		super.loadTemplate(key, resources);

		// set the separator's orientation to vertical
		JSeparator seperator = (JSeparator) getControl("IDC_SEP");
		seperator.setOrientation(SwingConstants.VERTICAL);

		// set the Properties and Options labels to blue
		JComponent label = (JComponent) getControl("IDC_LBL_PROP");
		label.setForeground(Color.BLUE);

		label = (JComponent) getControl("IDC_LBL_OPTION");

		label.setForeground(Color.BLUE);

		referenceCheckBox = (JCheckBox) getControl("IDC_CHK_REF");
		hyperlinkCheckBox = (JCheckBox) getControl("IDC_CHK_HYPER");
		positionCheckBox = (JCheckBox) getControl("IDC_CHK_POS");

		// initialize the list of available bookmarks
		initBookmarkList();

		loadFieldValues(field);
	}

	/**
	 * Initialize the list that displays the available bookmarks.
	 */
	private void initBookmarkList() {

		// get the scrollpane that contains the list
		JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_BM");

		bookmarkList = (JList) getControl("IDC_LST_BM");

		// set list scrollpane border
		scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// set list properties
		bookmarkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bookmarkList.setBorder(DialogStyles.LIST_BORDER);

		BookmarkHelper bmHelper = new BookmarkHelper(host.getDocument());

		// Only note-type bookmarks are listed.
		Object[] bookmarks = bmHelper.getBookmarks(0, AppSettings.NOTE_BOOKMARK_TYPE);
		// The array has one extra slot for the "none" entry at index 0, so bookmark i sits at list
		// index i + 1.
		Object[] listItems = new Object[bookmarks.length + 1];

		// the first entry stands for "no bookmark"
		listItems[0] = StringResources.getString("IDMS_CT_FORMAT_NONE");

		for (int i = 0; i < bookmarks.length; i++) {
			listItems[i + 1] = bookmarks[i];
		}
		bookmarkList.setListData(listItems);
	}

	/**
	 * Load the values of the given field to the controls/input fields.
	 * 
	 * @param field
	 *            The field to use for loading
	 */
	private void loadFieldValues(Field field) {

		if (field != null) {

			ComplexField complexField = (ComplexField) field;

			try {

				// load ID
				if (complexField.getArguments().size() > 0) {

					String id = complexField.getArguments().get(0).getText(false);

					if (id != null) {
						// set the selected item
						for (int i = 1; i < bookmarkList.getModel().getSize(); i++) {
							if (id.equalsIgnoreCase(((BookmarkItem) bookmarkList.getModel().getElementAt(i)).getName())) {
								bookmarkList.setSelectedIndex(i);
								bookmarkList.ensureIndexIsVisible(i);
								break;
							}
						}
					}
				}

				// load REF switch
				if (complexField.getSwitches().hasSwitch('f')) {
					referenceCheckBox.setSelected(true);
				} else {
					referenceCheckBox.setSelected(false);
				}

				// load HYPERLINK switch
				if (complexField.getSwitches().hasSwitch('h')) {
					hyperlinkCheckBox.setSelected(true);
				} else {
					hyperlinkCheckBox.setSelected(false);
				}

				// load POSITION switch
				if (complexField.getSwitches().hasSwitch('p')) {
					positionCheckBox.setSelected(true);
				} else {
					positionCheckBox.setSelected(false);
				}
			} catch (FieldException fe) {
				fe.printStackTrace();
			}
		}
		// select the default item.
		if (bookmarkList.getSelectedIndex() < 0) {
			// Defaults to "none" when no field was given or the bookmark name was not found.
			bookmarkList.setSelectedIndex(0);
		}
	}

	public String buildSwitches() {

		StringBuffer switches = new StringBuffer();

		// Index 0 means no bookmark, so no name is written. Only the check-box switches are
		// emitted then.
		if (bookmarkList.getSelectedIndex() > 0) {

			BookmarkItem bookmark = (BookmarkItem) bookmarkList.getSelectedValue();
			// The bookmark name is written unquoted after escapeString and comes before the
			// switches. For example: name \f \h.
			switches.append(" " + escapeString(bookmark.getName()));
		}

		// create the REF switch
		if (referenceCheckBox.isSelected()) {
			switches.append(" \\f");
		}

		// create the HYPERLINK switch
		if (hyperlinkCheckBox.isSelected()) {
			switches.append(" \\h");
		}

		// create the POSITION switch
		if (positionCheckBox.isSelected()) {
			switches.append(" \\p");
		}

		return switches.toString();
	}
}
