/*
 * A modal dialog that inserts a Hyperlink field at the editor selection, or rewrites an existing
 * one. It has three link targets: a file or web address, a place in the current document (top,
 * heading or bookmark), or an email address. The constructor wires the controls. loadExistingLink
 * reads any Hyperlink field under the selection back into those controls. Tree selection, button
 * clicks and the listener accessors keep the OK button state current. On OK, applyLink removes the
 * old link and rebuilds the field from its parts: end mark, separator, instruction, then begin
 * mark. It writes right to left so that earlier offsets stay usable.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.TFSystemUtil;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.FileFilters;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.ParagraphInfo;
import com.tf.write.model.Position;
import com.tf.write.model.Style;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldTextUtil;
import com.tf.write.model.field.MailtoUtil;
import com.tf.write.model.field.TextExtractor;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.ui.control.WImageButton;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogBorders;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog Box for entering hyperlink information
 */
public class HyperlinkDialog extends BaseDialog implements TreeSelectionListener {

	/**
	 * The three target panels share one area, and selectLinkType keeps exactly one of them
	 * visible.
	 */
	private JPanel existingFilePanel;
	private JPanel documentPanel;
	private JPanel emailPanel;

	/**
	 * Label for new link text, used only when the selection is empty. updateDisplayText locks it
	 * when text is selected, because that text becomes the link result.
	 */
	private JTextField displayTextField;
	private JTextField addressField;
	private JTree documentTree;
	private JScrollPane documentScrollPane;

	/**
	 * The four tree nodes stay null until buildDocumentTree runs the first time the document
	 * target is shown; any code that walks them must first make sure the tree is built.
	 */
	private DefaultMutableTreeNode topNode;
	private DefaultMutableTreeNode headingsNode;
	private DefaultMutableTreeNode bookmarksNode;
	private DefaultMutableTreeNode rootNode;

	private JButton okButton;
	private ButtonGroup linkTypeGroup;

	private JTextField emailAddressField;
	private JTextField subjectField;

	/**
	 * Chosen target: 0 is file or address, 1 is a place in this document, 2 is email. It is set
	 * only by selectLinkType and read by updateOkButton and applyLink.
	 */
	private int linkType = 0;
	/**
	 * When true, tree selections no longer overwrite the display text field; it is set through
	 * setUpdatingDisplayText.
	 */
	private boolean updatingDisplayText = false;
	/**
	 * Text for the \o switch; null means applyLink writes no \o switch. It is loaded from an
	 * existing link or set by the screen tip dialog.
	 */
	private String screenTip = null;

	/**
	 * Set by loadExistingLink when a Hyperlink field is found at the selection or caret, and
	 * decides whether the title says insert or edit.
	 */
	private boolean editingExistingLink = false;

	public HyperlinkDialog(EditorWindow parent) {
		super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgInsertHyperlink.ui",
				StringResources.getResourceBundle());

		this.initControls();
	}

	/**
	 * checks the context
	 * shows up HyperlinkDialog if possible.
	 */
	public static void open(EditorWindow parent) {
		// Every link in this chain is dereferenced by the dialog later, so a missing editor, view
		// or model makes the call a silent no-op.
		if (parent == null || parent.getEditor() == null || parent.getEditor().getView() == null
				|| parent.getEditor().getView().getModel() == null) {
			return;
		}

		HyperlinkDialog dlg = new HyperlinkDialog(parent);
		dlg.showDialog();
	}

	private void showDialog() {
		this.setVisible(true);
	}

	private void initControls() {
		this.displayTextField = (JTextField) this.getControl("IDC_TXT_DISPLAY_TEXT");
		this.displayTextField.setBorder(DialogBorders.TEXT_BORDER);
		// The key listener on the display text is what marks it as user-typed, so later tree picks
		// stop replacing it.
		this.displayTextField.addKeyListener(new KeyActivityListener(this));

		this.okButton = (JButton) this.getControl("IDC_BTN_OK");

		this.initLinkTypeButtons();
		this.initExistingFilePanel();
		this.initDocumentPanel();
		this.initEmailPanel();
		this.hideRecentEmail();

		// Both non-file panels start hidden, matching the file button that initLinkTypeButtons
		// selects by default; loadExistingLink may switch panels right after.
		this.documentPanel.setVisible(false);
		this.emailPanel.setVisible(false);
		// This must run before updateDisplayText. When the caret sits inside a link,
		// loadExistingLink selects the whole field, and updateDisplayText then sees a selection
		// and locks the label field.
		this.loadExistingLink();
		this.updateDisplayText();
		this.updateOkButton();
	}

	private void updateDisplayText() {
		EditContext ec = this.getEditContext();
		// A non-empty selection means applyLink will style the selected text in place, so the
		// label field is greyed out and shows a fixed message instead of editable text.
		if (ec.getSelectionStart() != ec.getSelectionEnd()) {
			this.displayTextField.setEnabled(false);
			this.displayTextField.setEditable(false);
			this.displayTextField.setBackground(existingFilePanel.getBackground());
			this.displayTextField.setText(StringResources.getString("IDMS_HL_SELECTION_IN_DOCUMENT"));
		} else {
			this.displayTextField.setEnabled(true);
			this.displayTextField.setEditable(true);
			this.displayTextField.setBackground(Color.WHITE);
			this.displayTextField.setText("");
		}

	}

	/**
	 * The three image buttons act as radio buttons through one ButtonGroup. Their clicks reach
	 * actionPerformed, which switches the visible panel.
	 */
	private void initLinkTypeButtons() {
		JPanel linkToPanel = (JPanel) this.getControl("IDC_PAN_LINK_TO");
		linkToPanel.setBorder(DialogBorders.TEXT_BORDER);

		this.linkTypeGroup = new ButtonGroup();

		WImageButton imageButton = (WImageButton) this.getControl("IDC_BTN_EXISTING_FILE");
		imageButton.setIcon(IconLoader.getIcon("/com/tf/common/images/existing_file.png", this
				.getClass()));
		imageButton.setBorder(DialogBorders.BUTTON_BORDER);
		imageButton.setBackground(linkToPanel.getBackground());
		imageButton.setToolTipText(StringResources.getString("IDMS_HL_EXISTING_FILE_TOOLTIP"));

		WImageButton documentButton = (WImageButton) this.getControl("IDC_BTN_DOCUMENT");
		documentButton.setIcon(IconLoader.getIcon("/com/tf/common/images/this_document.png", this
				.getClass()));
		documentButton.setBorder(DialogBorders.BUTTON_BORDER);
		documentButton.setBackground(linkToPanel.getBackground());
		documentButton.setToolTipText(StringResources.getString("IDMS_HL_THIS_DOCUMENT_TOOLTIP"));

		WImageButton emailButton = (WImageButton) this.getControl("IDC_BTN_EMAIL");
		emailButton.setIcon(IconLoader.getIcon("/com/tf/common/images/mail.png", this.getClass()));
		emailButton.setBorder(DialogBorders.BUTTON_BORDER);
		emailButton.setBackground(linkToPanel.getBackground());
		emailButton.setToolTipText(StringResources.getString("IDMS_HL_EMAIL_TOOLTIP"));

		this.linkTypeGroup.add(imageButton);
		this.linkTypeGroup.add(documentButton);
		this.linkTypeGroup.add(emailButton);

		// The group starts on the file target, which matches the initial linkType of 0.
		this.linkTypeGroup.setSelected(imageButton.getModel(), true);
	}

	private void initExistingFilePanel() {
		this.existingFilePanel = (JPanel) this.getControl("IDC_PAN_EXISTING_FILE");

		this.addressField = (JTextField) this.getControl("IDC_TXT_ADDRESS");
		this.addressField.setBorder(DialogBorders.TEXT_BORDER);
		this.addressField.setEditable(true);
		// Edits to the address are sent to a shared listener, which can copy them into the display
		// text and refresh the OK button.
		this.addressField.getDocument().addDocumentListener(new TextSyncListener(this));

		JButton button = (JButton) this.getControl("IDC_BTN_WEB");
		button.setText("");
		button.setToolTipText(StringResources.getString("IDMS_HL_WEB_TOOLTIP"));
		button.setIcon(IconLoader.getIcons("/com/tf/common/images/web.gif", this.getClass(),
				18, 18)[0]);

		button = (JButton) this.getControl("IDC_BTN_FILE");
		button.setText("");
		button.setToolTipText(StringResources.getString("IDMS_HL_FILE_TOOLTIP"));
		button.setIcon(IconLoader.getIcons("/com/tf/common/images/existing_file.png",
				this.getClass(), 18, 18)[0]);
	}

	/**
	 * Only the scroll area and its background are set up here; the tree inside is filled later by
	 * buildDocumentTree.
	 */
	private void initDocumentPanel() {
		this.documentPanel = (JPanel) this.getControl("IDC_PAN_DOCUMENT");

		this.documentScrollPane = (JScrollPane) this.getControl("IDC_SPN_DOCUMENT");
		this.documentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.documentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.documentScrollPane.setBorder(BorderFactory
				.createLineBorder(Color.BLACK));

		JPanel subDocPanel = (JPanel) this.getControl("IDC_SUBPAN_DOCUMENT");
		subDocPanel.setBackground(Color.WHITE);
	}

	private void initEmailPanel() {
		this.emailPanel = (JPanel) this.getControl("IDC_PAN_EMAIL");

		JScrollPane recentEmailView = (JScrollPane) this.getControl("IDC_SCP_RECENT_EMAIL");
		recentEmailView.setBorder(DialogBorders.TEXT_BORDER);
		recentEmailView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		recentEmailView.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		this.emailAddressField = (JTextField) this.getControl("IDC_TXT_EMAIL_ADDRESS");
		this.emailAddressField.setBorder(DialogBorders.TEXT_BORDER);
		// The email address field gets a key listener and the subject field gets a document
		// listener, both taking this dialog for access.
		this.emailAddressField.addKeyListener(new MailtoKeyListener(this));

		this.subjectField = (JTextField) this.getControl("IDC_TXT_SUBJECT");
		this.subjectField.setBorder(DialogBorders.TEXT_BORDER);
		this.subjectField.getDocument().addDocumentListener(
				new MailtoSubjectListener(this));
	}

	/**
	 * The recent email list and its label are always hidden right after initEmailPanel, so that
	 * list is never shown.
	 */
	private void hideRecentEmail() {
		((JScrollPane) this.getControl("IDC_SCP_RECENT_EMAIL")).setVisible(false);
		((JLabel) this.getControl("IDC_LBL_RECENT_EMAIL")).setVisible(false);
	}

	/**
	 * The selection is checked first: each range is walked run by run, and the walk stops at the
	 * first position whose field is a Hyperlink. With no ranges, only the caret position is
	 * tested. A link found there gets its whole field selected.
	 */
	private void loadExistingLink() {
		XMLDocument doc = this.getEditContext().getDocument();
		TextRange[] ranges = this.getEditContext().getSelectedRanges();
		ComplexField linkField = null;
		// A null or empty range array falls through to the caret case.
		if (ranges != null && ranges.length > 0) {
			for (int index = 0; index < ranges.length; index++) {
				int start = ranges[index].getStart();
				int end = ranges[index].getEnd();
				Element paragraph = null;
				// The element fetched here is a run, not a paragraph. The walk jumps from one
				// run's end to the next, and steps one offset when no run covers the position, so
				// the loop always moves forward.
				while (start < end) {
					paragraph = doc.getElement(start, XML.Tag.RUN);
					linkField = this.findFieldAt(start);
					if (linkField != null && "Hyperlink".equalsIgnoreCase(linkField.getName())) {
						this.editingExistingLink = true;
						break;
					}
					start = (paragraph != null) ? paragraph.getEndOffset() : start + 1;
				}
				if (this.editingExistingLink) {
					break;
				}
			}
		} else {
			// case 2. selection이 없는 경우
			linkField = this.findFieldAt(this.getEditContext().getSelectionStart());
			// Selecting the field from start to end makes applyLink replace the whole existing
			// link instead of nesting a new one inside it.
			if (linkField != null && "Hyperlink".equalsIgnoreCase(linkField.getName())) {
				this.getEditContext().select(linkField.getStartOffset(), linkField.getEndOffset());
				this.editingExistingLink = true;
			}
		}

		if (!this.editingExistingLink) {
			this.setTitle(StringResources.getString("IDMS_HL_TITLE_INSERT"));
		} else {
			this.setTitle(StringResources.getString("IDMS_HL_TITLE_EDIT"));
			// The switches are read in a fixed order: \o gives the screen tip, \l without a plain
			// argument means a place in this document, and otherwise the first argument is a file
			// or mailto address.
			if ("Hyperlink".equalsIgnoreCase(linkField.getName())) {
				if (linkField.getSwitches().hasSwitch('o')) {
					Field field = linkField.getSwitches().getSwitch('o').getArgument();
					if (field != null) {
						try {
							this.screenTip = field.getValue(false);
						} catch (FieldException e1) {
							if (DebugLog.ENABLED) {
								DebugLog.assertTrue(false);
							}
						}
					}
				}

				// A link that has both \l and an address argument takes the else branch, so it
				// opens on the address target.
				if (linkField.getSwitches().hasSwitch('l')
						&& linkField.getArguments().size() == 0) {
					String linkAddress = null;
					Field field = linkField.getSwitches().getSwitch('l').getArgument();
					if (field != null) {
						try {
							linkAddress = field.getValue(false);
						} catch (FieldException e1) {
							if (DebugLog.ENABLED) {
								DebugLog.assertTrue(false);
							}
						}
					}
					if (linkAddress != null && linkAddress.length() > 0) {
						AbstractButton radioButton = (AbstractButton) this.getControl("IDC_BTN_DOCUMENT");
						this.linkTypeGroup.setSelected(radioButton.getModel(), true);
						// Switching panels here builds the document tree, and the node fields
						// searched below are null until that has happened.
						this.selectLinkType("IDC_BTN_DOCUMENT");
						// The reserved top-of-document name maps to the top node and not to any
						// bookmark.
						if (linkAddress.equals("_top")) {
							TreePath selected = new TreePath(new Object[] {
									this.rootNode, this.topNode});
							this.documentTree.setSelectionPath(selected);
						} else {
							// look for bookmark
							BookmarkHelper bookmarkHelper = new BookmarkHelper(this.getEditContext());
							// Generated heading bookmarks are found by position, not by name. A
							// heading node matches when the bookmark start lies inside it: a
							// bookmark at 120 matches a heading spanning 100 to 140, because 100
							// <= 120 < 140.
							BookmarkItem bookmark = bookmarkHelper.find(linkAddress);
							if (bookmark != null) {
								boolean selectedItem = false;

								// was it a heading? Headings are children of
								// headingsNode
								for (int index = 0; index < this.headingsNode.getChildCount(); index++) {
									DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) this.headingsNode.getChildAt(index);
									TreeItem treeItem = (TreeItem) treeNode.getUserObject();
									if (bookmark.getStart() >= treeItem.start
											&& bookmark.getStart() < treeItem.end) {
										TreePath selected = new TreePath(
												new Object[] { this.rootNode,
														this.headingsNode,
														treeNode });
										this.documentTree.setSelectionPath(selected);
										selectedItem = true;
										break;
									}
								}

								// Named user bookmarks are matched by exact name against the
								// bookmark nodes only when no heading contained the bookmark.
								if (!selectedItem) {
									// was it a user bookmark?
									for (int i = 0; i < this.bookmarksNode.getChildCount(); i++) {
										DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) this.bookmarksNode.getChildAt(i);
										TreeItem treeItem = (TreeItem) treeNode.getUserObject();
										if (treeItem.name.equals(linkAddress)) {
											TreePath selected = new TreePath(
													new Object[] {
															this.rootNode,
															this.bookmarksNode,
															treeNode });
											this.documentTree.setSelectionPath(selected);
											break;
										}
									}
								}
							}
						}
					}
				} else if (linkField.getArguments().size() > 0) {
					// Only the first argument is used; a "mailto:" prefix in any letter case
					// selects the email panel, and anything else goes into the address field.
					Field field = linkField.getArguments().get(0);
					if (field != null) {
						try {
							String linkAddress = field.getValue(false);

							if (linkAddress != null
									&& linkAddress.length() > 0) {
								if (linkAddress.regionMatches(true, 0, "mailto:", 0,
										"mailto:".length())) {
									AbstractButton radioButton = (AbstractButton) this.getControl("IDC_BTN_EMAIL");
									this.linkTypeGroup.setSelected(radioButton.getModel(), true);
									this.selectLinkType("IDC_BTN_EMAIL");

									// The address and subject are split out by MailtoUtil. The
									// subject field is left unchanged when no subject is found.
									String emailAddress = MailtoUtil.getAddress(linkAddress);
									this.emailAddressField.setText(emailAddress);
									String subject =  MailtoUtil.getSubject(linkAddress);
									if (subject != null) {
										this.subjectField.setText(subject);
									}
								} else {
									this.addressField.setText(linkAddress);
								}
							}
						} catch (FieldException e1) {
							if (DebugLog.ENABLED) {
								DebugLog.assertTrue(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the field range around a position, parses it in a context built from that range, and
	 * returns it as a ComplexField. A missing range, a null parse result, a ModelException or a
	 * FieldException all give null.
	 */
	private ComplexField findFieldAt(int position) {
		Field.reset();
		FieldRange range = ComplexField.findFieldRange(position, this.getEditContext());
		if (range != null) {
			try {
				FieldContext context = new FieldContext(range, this.getEditContext());
				ComplexField foundField = (ComplexField) Field.parse(context, this
						.getOwnerWindow(), null);
				if (foundField == null) {
					return null;
				}
				return foundField;
			} catch (ModelException e) {
				if (DebugLog.ENABLED) {
					e.printStackTrace();
				}
			} catch (FieldException e) {
				if (DebugLog.ENABLED) {
					e
							.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Tree selection drives both the suggested display text and the OK button. A cleared selection
	 * only refreshes the button.
	 */
	public void valueChanged(TreeSelectionEvent event) {
		if (event.getNewLeadSelectionPath() == null) {
			this.updateOkButton();
			return;
		}

		Object[] items = event.getNewLeadSelectionPath().getPath();
		// A path of length one is the root alone and leaves the text unchanged. Deeper nodes whose
		// user object is a plain String are the group headers Headings and Bookmarks, and picking
		// one clears the suggested text.
		if (items.length > 1) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) items[items.length - 1];
			Object item = node.getUserObject();
			if (item instanceof TreeItem) {
				// The label is filled from the node only while it is editable, meaning nothing is
				// selected, and not yet typed by the user.
				if (this.displayTextField.isEditable()
						&& !this.updatingDisplayText) {
					this.displayTextField.setText(item.toString());
				}
			} else if (this.displayTextField.isEditable()
					&& !this.updatingDisplayText) {
				this.displayTextField.setText("");
			}
		}
		this.updateOkButton();
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Controls are dispatched by their template name, so each name here must match the control
		// names in the dialog's template file.
		String actionName = getControlName(source);

		if (actionName.equals("IDC_BTN_EXISTING_FILE")
				|| actionName.equals("IDC_BTN_DOCUMENT")
				|| actionName.equals("IDC_BTN_EMAIL")) {
			this.selectLinkType(actionName);
		} else if (actionName.equals("IDC_BTN_OK")) {
			this.applyLink();
		} else if (actionName.equals("IDC_BTN_CANCEL")) {
			this.closeDialog();
		} else if (actionName.equals("IDC_BTN_WEB")) {
			this.openWebsite();
		} else if (actionName.equals("IDC_BTN_FILE")) {
			this.browseFile();
		} else if (actionName.equals("IDC_BTN_SCREEN_TIP")) {
			// The screen tip dialog's return value replaces the stored tip, and applyLink later
			// writes it as the \o switch.
			this.screenTip = HyperlinkScreenTipDialog.showScreenTip(this.getOwnerWindow(),
					this.screenTip);
		}
	}

	/**
	 * Each branch shows one panel, hides the other two, records the type code, moves focus to that
	 * panel's main input, and rechecks OK. Names that match no branch change nothing.
	 */
	private void selectLinkType(String actionName) {
		if (actionName.equals("IDC_BTN_EXISTING_FILE")) {
			this.existingFilePanel.setVisible(true);
			this.documentPanel.setVisible(false);
			this.emailPanel.setVisible(false);
			this.linkType = 0;
			this.addressField.requestFocusInWindow();
			this.updateOkButton();
		} else if (actionName.equals("IDC_BTN_DOCUMENT")) {
			this.existingFilePanel.setVisible(false);
			this.documentPanel.setVisible(true);
			// The tree is built lazily on the first visit and reused after that, so any existing
			// selection survives when the user switches panels.
			this.buildDocumentTree();
			if (this.documentTree.getSelectionPath() != null) {
				this.documentTree.setSelectionPath(this.documentTree
						.getSelectionPath());
			}
			this.emailPanel.setVisible(false);
			this.linkType = 1;
			this.documentTree.requestFocusInWindow();
			this.updateOkButton();
		} else if (actionName.equals("IDC_BTN_EMAIL")) {
			this.existingFilePanel.setVisible(false);
			this.documentPanel.setVisible(false);
			this.emailPanel.setVisible(true);
			this.linkType = 2;
			this.emailAddressField.requestFocusInWindow();
			this.updateOkButton();
		}
	}

	/**
	 * OK is enabled for type 0 when an address is typed, for type 1 when a TreeItem node (top,
	 * heading or bookmark) is selected rather than the root or a group header, and for type 2 when
	 * an email address is present.
	 */
	private void updateOkButton() {
		boolean enabled = false;
		if (this.linkType == 0) {
			if (this.addressField.getText().length() > 0) {
				enabled = true;
			}
		} else if (this.linkType == 1) {
			TreePath treePath = this.documentTree.getSelectionPath();
			if (treePath != null && treePath.getPath() != null) {
				Object[] items = treePath.getPath();
				if (items.length > 1) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) items[items.length - 1];
					Object item = node.getUserObject();
					if (item instanceof TreeItem) {
						enabled = true;
					}
				}
			}
		} else if (this.linkType == 2) {
			if (this.emailAddressField.getText().length() > 0) {
				enabled = true;
			}
		}
		this.okButton.setEnabled(enabled);
	}

	/**
	 * Guards buildDocumentTree so that the nodes, model and listeners are created only once per
	 * dialog.
	 */
	boolean documentTreeBuilt = false;

	/**
	 * The tree shows the root, then the top entry, one node per heading paragraph with text, and
	 * one node per bookmark from BookmarkHelper. The top TreeItem uses -1 for start and end, which
	 * applyLink and loadExistingLink test for.
	 */
	private void buildDocumentTree() {
		if (this.documentTreeBuilt) {
			return;
		}
		// The flag is set before any work is done, so a failure later in the build is not retried
		// on the next panel switch.
		this.documentTreeBuilt = true;

		this.rootNode = new DefaultMutableTreeNode(StringResources
				.getString("IDMS_HL_THIS_DOCUMENT"));
		this.topNode = new DefaultMutableTreeNode(new TreeItem(StringResources
				.getString("IDMS_HL_TOP"), -1, -1, false));
		this.headingsNode = new DefaultMutableTreeNode(StringResources
				.getString("IDMS_HL_HEADINGS"));
		this.bookmarksNode = new DefaultMutableTreeNode(StringResources
				.getString("IDMS_HL_BOOKMARKS"));

		this.rootNode.add(this.topNode);
		this.rootNode.add(this.headingsNode);
		this.rootNode.add(this.bookmarksNode);

		XMLDocument doc = this.getEditContext().getDocument();

		// collect the paragraphs that use a heading style
		ElementIterator iter = doc.iterator(XML.Tag.PARAGRAPH);
		// Every paragraph is visited once; a paragraph becomes a heading node only when its style
		// is a heading style and its extracted text is not empty.
		while (iter.isValid()) {
			Style style = (Style) iter.getAttributes().getAttribute(ElementUtil.STYLE);
			if (style != null && ElementUtil.isHeadingStyle(style)) {

				String text = TextExtractor.getText(iter.getStartOffset(), iter.getEndOffset(), this.getOwnerWindow());
				if (text.length() > 0) {
					TreeItem treeItem = new TreeItem(text, iter.getStartOffset(), iter.getEndOffset(), false);
					this.headingsNode.add(new DefaultMutableTreeNode(treeItem));
				}
			}
			iter.next();
		}

		BookmarkHelper bookmarkHelper = new BookmarkHelper(this.getEditContext());
		if (bookmarkHelper != null) {
			// Bookmark nodes are flagged true in their TreeItem, which is how applyLink tells an
			// existing bookmark from a heading.
			Object[] items = bookmarkHelper.getBookmarks(0, false);

			if (items != null) {
				for (int index = 0; index < items.length; index++) {
					BookmarkItem bookmarkItem = (BookmarkItem) items[index];
					TreeItem treeItem = new TreeItem(bookmarkItem.getName(), bookmarkItem.getStart(),
							bookmarkItem.getEnd(), true);

					this.bookmarksNode.add(new DefaultMutableTreeNode(treeItem));
				}
			}
		}

		// The control is configured only after its nodes exist. Single selection lets
		// updateOkButton and applyLink read just the lead path, and the root is expanded so that
		// the three groups are visible at once.
		this.documentTree = (JTree) this.getControl("IDC_TREE_DOCUMENT");
		this.documentTree.setCellRenderer(new NoIconTreeCellRenderer());
		this.documentTree.setModel(new DefaultTreeModel(this.rootNode));
		this.documentTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.documentTree.expandPath(new TreePath(this.rootNode));
		// Registering here, inside the run-once build, attaches each listener exactly one time.
		this.documentTree.addTreeSelectionListener(this);
		this.documentTree.addMouseListener(new TreeDoubleClickListener(this));
	}

	private static final String BOOKMARK_PREFIX = "_Hlt"; // The prefix for
															// generated
															// bookmark names

	// Starting value for the numbers appended to generated bookmark names.
	private static int bookmarkCounter = new Object().hashCode();

	/**
	 * Counts upward from the shared static counter and returns the first prefix-plus-number name
	 * that the document does not already contain. The counter, seeded from a new object's hash
	 * code, is shared by every dialog instance in the process.
	 */
	private String nextBookmarkName() {
		String bookmarkName = null;
		BookmarkHelper bookmarks = new BookmarkHelper(this.getEditContext());
		do {
			bookmarkName = BOOKMARK_PREFIX + bookmarkCounter++;
		} while (bookmarks.contains(bookmarkName));

		return bookmarkName;
	}

	/**
	 * Runs as one edit. It unlinks any field at the selection, then works out the address and
	 * bookmark from the chosen target. It inserts display text if nothing is selected, styles the
	 * result, and writes the field parts from right to left. Finally it optionally updates the
	 * field, selects the new field and closes.
	 */
	private void applyLink() {
		XMLDocument doc = this.getEditContext().getDocument();
		Position startPos = null;
		Position endPos = null;

		// Positions are used instead of plain offsets so that they follow the text as marks are
		// inserted in front of them.
		try {
			startPos = doc.createPosition(this.getEditContext().getSelectionStart());
			endPos = doc.createPosition(this.getEditContext().getSelectionEnd());
		} catch (ModelException e) {
			if (DebugLog.ENABLED) {
				DebugLog.assertTrue(false);
			}
		}
		// remove an existing hyperlink
		doc.beginEdit(startPos.getOffset(), WriteActionResource.getResourceMap().get("DoHyperlink")[1]);
		// FieldUnlink is run through the editor's action registry on the same edit context, inside
		// the edit just begun.
		Action action = ((ActionRegistry) this.getEditContext().getActions()).getAction(
				"FieldUnlink");
		action.actionPerformed(new ActionEvent(this.getEditContext(),
				ActionEvent.ACTION_PERFORMED, "FieldUnlink"));

		// **** APPLY LINK ****

		// 1. Get the address last entered for the link type
		String linkAddress = "";
		String bookmark = null;
		// For the file type the address text is used exactly as typed; an empty address is allowed
		// here and only omits the quoted argument.
		if (this.linkType == 0) { // existing file
			linkAddress = this.addressField.getText();
		} else if (this.linkType == 1) { // current document
			// get bookmark selected in
			// tree
			Object[] items = this.documentTree.getSelectionPath().getPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) items[items.length - 1];
			TreeItem item = (TreeItem) node.getUserObject();
			BookmarkHelper bookmarkHelper = new BookmarkHelper(this.getEditContext());

			// WHAT EXACTLY DID THE USER SELECT?
			// 1. if they selected the top of the document then the bookmark
			// will be "_top"
			// 2. if they chose a heading, a new bookmark is added at the
			// start of the heading.
			// 3. if they chose a bookmark, that bookmark will be used.

			boolean addedBookmark = false;
			// The -1 start marks the top TreeItem created in buildDocumentTree.
			if (item.start == -1) {
				bookmark = TOP_BOOKMARK;
				addedBookmark = true;
			} else if (item.bookmark) {
				// custom bookmark was selected
				bookmark = item.name;
			} else {
				// must be a heading
				bookmark = this.nextBookmarkName();
				addedBookmark = true;
			}

			// create the bookmark
			if (addedBookmark) {
				// The top bookmark is zero-length at offset 0; headings get a new zero-length
				// bookmark at the heading's start offset.
				if (item.start == -1) {
					bookmarkHelper.add(bookmark, 0, 0);

					// positions at the very start of the document are moved to offset 2
					if (startPos.getOffset() == 0) {
						try {
							startPos = doc.createPosition(2);
						} catch (ModelException e) {
							if (DebugLog.ENABLED) {
								DebugLog.assertTrue(false);
							}
						}
					}
					if (endPos.getOffset() == 0) {
						try {
							endPos = doc.createPosition(2);
						} catch (ModelException e) {
							if (DebugLog.ENABLED) {
								DebugLog.assertTrue(false);
							}
						}
					}
				} else {
					bookmarkHelper.add(bookmark, item.start, item.start);
				}
			}
		} else if (this.linkType == 2) { // email
			linkAddress = this.emailAddressField.getText();
			if (this.subjectField.getText().length() > 0) {
				linkAddress = linkAddress + "?subject="
						+ this.subjectField.getText();
			}
		}

		// 2. Encode the address for use in the field instruction
		String encodedURL = FieldTextUtil.escape(linkAddress);

		// 3. build the instruction string
		String linkInstruction = " Hyperlink";
		// Example: address "x.doc", tip "see", bookmark "_top" give the instruction ' Hyperlink
		// "x.doc" \o "see" \l "_top" '. The address and tip are escaped, but the bookmark name is
		// written as is.
		if (encodedURL.length() > 0) {
			linkInstruction += " \"" + encodedURL + "\"";
		}
		if (this.screenTip != null) {
			linkInstruction += " \\o \"" + FieldTextUtil.escape(this.screenTip) + "\"";
		}
		if (bookmark != null) {
			linkInstruction += " \\l \"" + bookmark + "\"";
		}
		linkInstruction += " ";

		// Either style may be missing; that is only reported through a printed stack trace. A
		// missing Hyperlink style skips the style attribute below, but the default font style is
		// still set on the marks even when it is null.
		Style hLinkStyle = doc.getStyleSheet().getStyle("Hyperlink");
		Style defaultStyle = doc.getStyleSheet().getStyle("Default Paragraph Font");
		if(hLinkStyle == null || defaultStyle == null) {
			Exception e = new Exception("있어야 하는 스타일이 없다. 이런 경우가 있어서는 안된다.");
			e.printStackTrace();
		}

		// 3a. Insert the display text when nothing is selected
		if (startPos.getOffset() == endPos.getOffset()) {
			// With an empty selection and a non-empty label, the label is inserted at the caret
			// and becomes the link result; an empty label leaves the field with no result text.
			String displayText = this.displayTextField.getText();
			if (displayText.length() > 0) {
				try {
					int startPosOffset = startPos.getOffset();
					doc.insertString(startPos.getOffset(), displayText, null);

					// The start position is re-created at the old offset so it points to the
					// beginning of the inserted text and not past it.
					startPos = doc.createPosition(startPosOffset);
					// The end is widened to cover the inserted text only when both ends were at
					// offset 0. Elsewhere the end position is expected to move with the insertion.
					if (startPos.getOffset() == 0 && endPos.getOffset() == 0) {
						endPos = doc.createPosition(startPos.getOffset() + displayText.length());
					}
				} catch (ModelException e) {
					e.printStackTrace();
				}
			}
		}

		// 3b. Change the style of the selected text to Hyperlink
		if (startPos.getOffset() != endPos.getOffset()) {
			// The whole result range is marked as in-field and, when the style exists, given the
			// Hyperlink character style.
			AttributeMap attrs = new AttributeMap();
			ElementUtil.setInField(attrs, true);
			if(hLinkStyle != null) {
				attrs.setAttribute(ElementUtil.STYLE, hLinkStyle);
			}
			doc.applyCharacterAttributes(startPos.getOffset(), endPos.getOffset() - startPos.getOffset(), attrs, false, true);
		}

		// 4. Insert the field marks and the field instruction into the document
		// 4a. Get nesting field depth
		int depth = ComplexField.getNestingDepth(startPos.getOffset(), this
				.getEditContext());

		// 4b. Insert the field end mark after the link text.
		ParagraphInfo pInfo = new ParagraphInfo();
		// The mark types used in this method are 0 for the begin mark, 1 for the separator and 2
		// for the end mark; the nesting loop below relies on these values.
		pInfo.setType(2);
		AttributeMap attrs = new AttributeMap();
		ElementUtil.setFieldCode(attrs, true);
		ElementUtil.setInField(attrs, true);
		ElementUtil.setParagraphInfo(attrs, pInfo);
		ElementUtil.setFieldResult(attrs, false);
		ElementUtil.setFieldDepth(attrs, depth);
		ElementUtil.setFieldMark(attrs, true);

		Style defaultParagraphFont = defaultStyle;
		attrs.setAttribute(ElementUtil.STYLE, defaultParagraphFont);
		Position endMarkPos;
		try {
			// The end mark goes in first, after the result, so that the start offset is not
			// disturbed.
			int offset = endPos.getOffset();
			doc.insertString(endPos.getOffset(), new String(XMLDocument.FIELD_END_CHARS),
					null);
			endMarkPos = doc.createPosition(offset);
		} catch (ModelException e) {
			e.printStackTrace();
			return;
		}
		// The field attributes are set on one character at the end mark's position, carrying the
		// depth of the enclosing nesting level.
		doc.setCharacterAttributes(endMarkPos.getOffset(), 1, attrs, false);

		// 4c. Increase the depth of the field marks nested within the field
		Element element = null;
		// Only fields nested inside the new one are deepened. Begin and end marks (types 0 and 2)
		// between start and the end mark get their depth raised by 1, so a nested mark at depth 0
		// becomes depth 1.
		for (int offset = startPos.getOffset(); offset < endMarkPos.getOffset(); offset = element.getEndOffset()) {
			element = doc.getElement(offset, XML.Tag.RUN);
			// When no run covers the offset, the leaf element is used only to skip forward;
			// continue still runs the loop update, which jumps to that element's end.
			if (element == null) {
				element = doc.getLeafElement(offset);
				continue;
			}
			if (!ElementUtil.hasParagraphInfo(element.getAttributes())) {
				continue;
			}
			ParagraphInfo info = ElementUtil.getParagraphInfo(element.getAttributes());
			if (info == null) {
				continue;
			}
			if (info.getType() == 0 || info.getType() == 2) {
				int level = ElementUtil.getFieldDepth(element.getAttributes());

				AttributeMap indentAttrs = new AttributeMap();
				ElementUtil.setFieldDepth(indentAttrs, level + 1);
				doc.setCharacterAttributes(element.getStartOffset(), 1, indentAttrs, false);
			}
		}

		// 4d. Insert a separator mark at the beginning of the result
		if (startPos.getOffset() != endMarkPos.getOffset()) {
			// The separator is inserted only when there is result text, so a link with no result
			// has just the instruction between its marks.
			pInfo = new ParagraphInfo();
			pInfo.setType(1);

			AttributeMap separatorAttrs = new AttributeMap();
			ElementUtil.setInField(separatorAttrs, true);
			ElementUtil.setParagraphInfo(separatorAttrs, pInfo);
			ElementUtil.setFieldResult(separatorAttrs, false);
			ElementUtil.setFieldDepth(separatorAttrs, depth);
			separatorAttrs.setAttribute(ElementUtil.STYLE, defaultParagraphFont);

			try {
				// Inserting at the start and then re-creating the position at the same offset
				// leaves startPos on the separator, ready for the instruction to go in front of
				// it.
				int offset = startPos.getOffset();
				doc.insertString(startPos.getOffset(), new String(XMLDocument.FIELD_SEPARATOR_CHARS), null);
				startPos = doc.createPosition(offset);
			} catch (ModelException e) {
				e.printStackTrace();
			}

			doc.setCharacterAttributes(startPos.getOffset(), 1, separatorAttrs, false);
		}

		// 4e. Insert the field instruction before the result
		AttributeMap instructionAttrs = new AttributeMap();
		instructionAttrs.setAttribute(ElementUtil.STYLE, defaultParagraphFont);
		ElementUtil.setFieldCode(instructionAttrs, true);
		ElementUtil.setInField(instructionAttrs, true);
		ElementUtil.setFieldResult(instructionAttrs, false);
		Position pos;
		try {
			// The instruction goes before the separator, and pos is re-anchored to its first
			// character so the begin mark can be placed just before it.
			int offset = startPos.getOffset();
			doc.insertString(startPos.getOffset(), linkInstruction, null);
			pos = doc.createPosition(offset);
		} catch (ModelException e) {
			e.printStackTrace();
			return;
		}
		// The whole instruction is marked as field code and not result, which keeps it apart from
		// the visible link text.
		doc.setCharacterAttributes(pos.getOffset(), linkInstruction.length(), instructionAttrs, false);

		// 4f. Insert the field begin mark before the instruction
		pInfo = new ParagraphInfo();
		// The begin mark is written last, at the instruction start, and uses the same depth as the
		// end mark so that the two pair up.
		pInfo.setType(0);
		AttributeMap beginAttrs = new AttributeMap();
		ElementUtil.setFieldCode(beginAttrs, true);
		ElementUtil.setInField(beginAttrs, true);
		ElementUtil.setParagraphInfo(beginAttrs, pInfo);
		ElementUtil.setFieldResult(beginAttrs, false);
		ElementUtil.setFieldDepth(beginAttrs, depth);
		ElementUtil.setFieldMark(beginAttrs, true);
		beginAttrs.setAttribute(ElementUtil.STYLE, defaultParagraphFont);

		try {
			int offset = pos.getOffset();
			doc.insertString(pos.getOffset(), new String(XMLDocument.FIELD_BEGIN_CHARS), null);
			pos = doc.createPosition(offset);
		} catch (ModelException e) {
			e.printStackTrace();
		}

		doc.setCharacterAttributes(pos.getOffset(), 1, beginAttrs, false);

		// 5. Run FieldUpdate when the begin and end positions coincide
		if (pos.getOffset() == endMarkPos.getOffset()) {
			// When the begin position and end mark report the same offset, the caret is moved to
			// the begin mark and FieldUpdate is performed there without its second option before
			// the edit ends.
			this.getEditContext().setCaretPosition(pos.getOffset());
			action = ((ActionRegistry) this.getEditContext().getActions())
					.getAction("FieldUpdate");
			ActionEvent event = new ActionEvent(this.getEditContext(),
					ActionEvent.ACTION_PERFORMED, "FieldUpdate");
			FieldUpdateAction updateAction = (FieldUpdateAction) action;
			updateAction.setOwner(this.getOwnerWindow());
			updateAction.perform(event, false);
		}
		// The edit closes after the field is complete, so the unlink, inserts and attribute
		// changes are grouped together.
		doc.endEdit();

		// select the new field
		this.getEditContext().select(pos.getOffset(), endMarkPos.getOffset() + 1);
		// The selection runs from the begin mark through the end mark's character, which covers
		// the whole new field.
		this.closeDialog();
	}

	private void openWebsite() {
		// launch a web site
		try {
			// Opens a fixed web address through the system helper; any Throwable, including a
			// missing browser, is printed and ignored.
			TFSystemUtil.openURL("http://www.docsuite.example");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Shows a file chooser at the last used directory with the link file filters, and writes the
	 * chosen path into the address field.
	 */
	private void browseFile() {
		IFileDialog fd = FileDialogFactory.create((Component) this.getOwnerWindow(),
				StringResources.getString("IDMS_HL_LINK_TO_FILE"), 0);
		fd.setDirectory(AppSettings.getLastDirectory());

		fd.setFilters(FileFilters.LINK_FILE_FILTERS, 1);

		fd.setVisible(true);

		// A result of 0 with both a directory and a file name counts as a choice. The separator is
		// added when missing, so directory "/docs" and file "a.doc" give "/docs/a.doc".
		if ((fd.getResult() == 0)
				&& (fd.getDirectory() != null)
				&& (fd.getFile() != null)) {
			String strDir = fd.getDirectory();
			// Focus returns to the address field whether or not a file was picked.
			if (!fd.getDirectory().endsWith(File.separator)) {
				strDir += File.separator;
			}

			this.addressField.setText(strDir + fd.getFile());
		}
		this.addressField.requestFocus();
	}

	/**
	 * Reserved bookmark name for the top of the document, written by applyLink and recognized by
	 * loadExistingLink.
	 */
	private static final String TOP_BOOKMARK = "_top";

	// Accessors for the listeners of this dialog's controls.

	/** Marks the display text as typed by the user, so address edits stop copying into it. */
	void setUpdatingDisplayText(boolean updating) {
		this.updatingDisplayText = updating;
	}

	/**
	 * These static accessors take the dialog as an argument, so helper listeners can read and
	 * drive its private controls without holding extra fields.
	 */
	static boolean isUpdatingDisplayText(HyperlinkDialog dialog) {
		return dialog.updatingDisplayText;
	}

	static JTextField getDisplayTextField(HyperlinkDialog dialog) {
		return dialog.displayTextField;
	}

	static JTextField getAddressField(HyperlinkDialog dialog) {
		return dialog.addressField;
	}

	static JTextField getEmailAddressField(HyperlinkDialog dialog) {
		return dialog.emailAddressField;
	}

	static JTextField getSubjectField(HyperlinkDialog dialog) {
		return dialog.subjectField;
	}

	static JTree getDocumentTree(HyperlinkDialog dialog) {
		return dialog.documentTree;
	}

	/**
	 * Lets listeners recheck OK after edits to the address or email text, which updateOkButton
	 * reads.
	 */
	static void updateOkButtonOf(HyperlinkDialog dialog) {
		dialog.updateOkButton();
	}

	/**
	 * Runs the full OK path, including closing the dialog, for listeners such as the tree
	 * double-click handler.
	 */
	static void applyLinkOf(HyperlinkDialog dialog) {
		dialog.applyLink();
	}
}
