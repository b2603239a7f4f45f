/*
 * Runs one document's editing view inside a Swing panel. The panel builds a text area, horizontal
 * and vertical rulers, a tab-type button, scroll bars and a view button, and registers itself as
 * the listener for all of them. setDocView hands the panel from one EditContext to another: it
 * removes the undo, mouse, resize and host registrations of the old view, adds them for the new
 * one, then restores the zoom and refills the paragraph style box. Ruler callbacks become
 * paragraph attribute changes over the caret-to-mark range, and the matching ruler refreshes are
 * queued with SwingUtilities.invokeLater. A single WriteUndoManager backs undo and redo, and every
 * change in its state is sent to the command listeners as an attribute map.
 */
package com.tf.write;

import com.tf.common.control.ControlGroup;
import com.tf.common.manager.ProductInfo;
import com.tf.common.swing.IconLoader;
import com.tf.write.editor.ui.EditorLayout;
import com.tf.write.editor.ui.MouseHandler;
import com.tf.write.editor.ui.TextAreaPanel;
import com.tf.write.editor.ui.control.DividerBox;
import com.tf.write.editor.ui.control.TabButton;
import com.tf.write.event.WriteEvent;
import com.tf.write.event.WriteEventListener;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.CellSpec;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.DocumentStyleSheet;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditTransaction;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.LayoutInfo;
import com.tf.write.model.LayoutProvider;
import com.tf.write.model.PageLayout;
import com.tf.write.model.ParagraphIndents;
import com.tf.write.model.Section;
import com.tf.write.model.StyleSheetModel;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.event.DocumentChangeListener;
import com.tf.write.model.event.EditListener;
import com.tf.write.model.event.ModelListenerList;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.StringResources;
import com.tf.write.util.ActionLookup;
import com.tf.write.util.DateUtil;
import com.tf.write.util.DocumentProperties;
import com.tf.write.util.FileNameUtil;
import com.tf.write.util.MathUtil;
import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.write.viewer.ui.control.ruler.RulerModel;
import com.tf.write.viewer.ui.control.ruler.RulerSegment;
import com.tf.write.viewer.ui.control.ruler.RulerSegments;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The panel serves as the focus, action, adjustment, property-change and stylesheet-change
 * listener for its own child components and for the current EditContext, so most public callbacks
 * below are called by Swing or by the ruler rather than by application code.
 */
public class WritePanel extends JPanel
	implements DocumentSession, ActionListener, FocusListener,
	WriteEventListener, DocumentChangeListener, AdjustmentListener, ActionNames,
	PropertyChangeListener, ChangeListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Width and height, in pixels, of the square buttons made by createButton; the expression
	 * evaluates to 17.
	 */
	public final static int DEFAULT_SIZE = 24 - 7;
	/**
	 * Operation codes passed to applyTabStopEvent and applyParagraphEvent. In applyParagraphEvent
	 * they pick which indent is written: OP_ADD the left indent, OP_MODIFY the right indent,
	 * OP_REMOVE the first-line indent.
	 */
	private static final int OP_ADD = 0;
	private static final int OP_MODIFY = 1;
	private static final int OP_REMOVE = 2;
	private static final int KIND_TAB = 0;
	private static final int KIND_INDENT = 1;
	private static final int KIND_MARGIN = 2;
	/**
	 * Resolved once when the class loads; updateTitle appends it after " - " at the end of every
	 * window title.
	 */
	private static final String PRODUCT_TAG = ProductInfo.resolve("@@TFWRITE@@");
	private static final String UNTITLED_NAME = StringResources.getString("IDS_UNTITLED"); //$NON-NLS-1$

	public boolean dirty;

	private Container container;
	private TabButton tabButton;
	private JScrollBar horizontalScroll;
	private JScrollBar verticalScroll;
	private com.tf.write.viewer.ui.control.ruler.Ruler horizontalRuler;
	private com.tf.write.viewer.ui.control.ruler.Ruler verticalRuler;
	private EditContext docView;
	private TextAreaPanel textArea;
	/**
	 * Set to true by the constructor before the components are built; other code only reads or
	 * changes it through isReady and setReady.
	 */
	private boolean ready;

	/**
	 * Changed only by suspendUpdates and resumeUpdates and reported by isUpdatesSuspended; no
	 * other code in this class reads it.
	 */
	private boolean updatesSuspended;
	private DocumentProperties properties;
	private DividerBox dividerBox;
	private boolean untitled;
	/**
	 * Passed as the display-mode argument to EditTransaction.create by the ruler indent and margin
	 * handlers.
	 */
	private int displayMode;
	private WriteHandler handler;
	/**
	 * Holds the undo history for whichever document the panel currently shows; clearUndoHistory
	 * empties it each time the document or view is replaced.
	 */
	private WriteUndoManager undoManager = new WriteUndoManager(this);
	/**
	 * One instance is moved from document to document, and it is also registered as the view's
	 * EditListener, so it must implement both UndoableEditListener and EditListener. Elsewhere it
	 * is cast to UndoEditListener to toggle recording and to refresh.
	 */
	private UndoableEditListener undoListener = new UndoEditListener(this);
	/**
	 * Records the readonly flag from the last updateTitle call; isReadOnly returns it.
	 */
	private boolean readOnly = false;
	/**
	 * Both handlers exist only while a view is attached: setDocView creates them for a non-null
	 * view and removes and nulls them when the view is cleared.
	 */
	private MouseHandler mouseHandler = null;
	private ResizeZoomListener resizeHandler = null;

	public WriteHandler getHandler() {
		return this.handler;
	}

	public void setHandler(WriteHandler handler) {
		this.handler = handler;
	}

	/**
	 * Turns recording of document edits into the undo history on or off, without affecting the
	 * edits already recorded.
	 */
	public void setUndoEnabled(boolean flag) {
		((UndoEditListener) this.undoListener).setEnabled(flag);
	}

	public boolean isUndoEnabled() {
		return ((UndoEditListener) this.undoListener).isEnabled();
	}

	/**
	 * The container has to be a MultiDocumentPanel whose frame is set, because buildComponents
	 * calls setDocView, which dereferences getFrame() and its workspace with no null check.
	 */
	public WritePanel(Container container, DocumentProperties properties, EditContext editContext)
		throws Exception
	{
		// Calls JPanel(boolean isDoubleBuffered) with false, so the panel itself is not
		// double-buffered.
		super(false);

		this.container = container;

		// Taken before the path check because handleMissingPath below needs the frame.
		EditorWindow editorWindow = getFrame();

		this.properties = properties;

		// A document with no path gets a generated untitled name. createDefaultFilePath returns
		// null when no frame is available, and that case goes to handleMissingPath.
		if (this.properties.getFilePath() == null) {
			this.properties.put("file.path", createDefaultFilePath());

			if (this.properties.getFilePath() == null) {
				FrameUtil.handleMissingPath(editorWindow, true);
			}
		}

		AttributeSet2 attrs = editContext.getDocument().getDocumentInfo();

		// Stamps the creation date only when the document info has none yet, so reopening a
		// document keeps its original date.
		if (ElementUtil.getCreationDate(attrs) == null) {
			ElementUtil.setCreationDate(attrs, DateUtil.format(new Date()));
		}

		this.ready = true;
		addFocusListener(this);

		MouseWheelBinder.bind(this);
		buildComponents(editContext);
		// Runs after buildComponents because the horizontal ruler is created there and is null
		// before that call.
		editContext.getRulerSupport().addRuler(this.horizontalRuler);

		this.setName("WritePanel"); //$NON-NLS-1$
	}

	// draws a dashed guide line while a ruler marker is dragged
	private BasicStroke dashStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL, 0f, new float[] {1, 1, 1, 1, 1, 3}, 0f);
	/**
	 * X position in pixels of the dashed guide line, or -1 when none is pending. paint draws the
	 * line once and resets it, so each request from setLineIndicator produces a single painted
	 * frame.
	 */
	private int pendingLineX = -1;
	/**
	 * Recomputed on every paint that draws the guide line.
	 */
	private int lineBottom = 0;
	/**
	 * Reused by paint through getSize(Dimension) so that painting does not allocate a new
	 * Dimension each time.
	 */
	private Dimension sizeBuffer = new Dimension();

	/**
	 * Draw the little vertical line while dragging the ruler to resize.
	 */
	public void paint(Graphics g) {
		// Children paint first, so the guide line ends up drawn over the rulers and the text area.
		super.paint(g);
		if (pendingLineX >= 0) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setStroke(dashStroke);
			getSize(sizeBuffer);
			// The line stops above the horizontal scroll bar: panel height minus scroll bar
			// height, less 2 pixels at the drawLine call.
			lineBottom = (int) (sizeBuffer.getHeight() - horizontalScroll.getHeight());
			// The top y is Ruler.HEIGHT passed through MathUtil.convertUnit with unit code 5, plus
			// 5 pixels, so the line begins below the horizontal ruler strip.
			g2d.drawLine(pendingLineX, (int) MathUtil.convertUnit(0, (float) Ruler.HEIGHT, 5) + 5, pendingLineX, lineBottom - 2);
			// One-shot: a later repaint will not draw the line again unless setLineIndicator sets
			// a position once more.
			pendingLineX = -1;
		}
	}

	/**
	 * Order matters: the stylesheet listener is removed through getDocView() before
	 * setDocView(null) clears that reference, and the path is unregistered while properties still
	 * hold it.
	 */
	public void release() {
		getDocView().getDocument().getStyleSheet().getStyles().removeChangeListener(this);
		DocumentOpener2.unregister(this.properties.getFilePath(), this);
		setDocView(null);
	}

	/**
	 * Returns null when the panel is not hosted by a MultiDocumentPanel.
	 */
	public EditorWindow getFrame() {
		if (getHost() == null) {
			return null;
		}

		return getHost().getFrame();
	}

	/**
	 * Only a MultiDocumentPanel container counts as a host; any other container gives null.
	 */
	public DocumentContainer getHost() {
		if (this.container instanceof MultiDocumentPanel) {
			return (MultiDocumentPanel) this.container;
		}

		return null;
	}

	public DividerBox getDividerBox() {
		return dividerBox;
	}

	public DocumentProperties getProperties() {
		return this.properties;
	}

	public String getFilePath() {
		return getProperties().getFilePath();
	}

	/**
	 * Paths that DocumentOpener2 reports as reserved are ignored without error, so the stored path
	 * stays as it was.
	 */
	public void setFilePath(String file) {
		if (DocumentOpener2.isReserved(file)) {
			return;
		}

		this.properties.put("file.path", file);
	}


	public boolean isUntitled() {
		return this.untitled;
	}


	public void setUntitled(boolean value) {
		this.untitled = value;
	}


	/**
	 * The current document is cast to Section, so it must be one; the result is false when
	 * getDocument returns null.
	 */
	public boolean hasEnabledOption() {
		Section section = (Section) this.getDocument();

		if (section != null) {
			return section.hasEnabledOption();
		}

		return false;
	}


	/**
	 * Builds a new Rectangle on each call, so callers may change it without moving the panel.
	 */
	public Rectangle getBoundsRect() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}


	public JScrollBar getHorizontalScrollBar() {
		return this.horizontalScroll;
	}


	public JScrollBar getVerticalScrollBar() {
		return this.verticalScroll;
	}

	/**
	 * Looks up the frame's layout model through the MultiDocumentPanel container; gives null when
	 * the panel has any other container.
	 */
	public LayoutModel getLayoutModel() {
		if (this.container instanceof MultiDocumentPanel) {
			return ((MultiDocumentPanel) this.container).getFrame().getLayoutModel();
		}

		return null;
	}

	public boolean isReady() {
		return this.ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public final void onDetached() {
	}

	public final void onActivated() {
	}

	public void suspendUpdates() {
		this.updatesSuspended = true;
	}

	public void resumeUpdates() {
		this.updatesSuspended = false;
	}

	public boolean isUpdatesSuspended() {
		return this.updatesSuspended;
	}

	public void onPageChanged(int start) {
	}

	/**
	 * Layout changes are always allowed here, whatever the popup argument.
	 */
	public boolean canChangeLayout(boolean popup) {
		return true;
	}

	public void onDocumentLoaded() {
	}

	public int getViewMode() {
		return docView.getViewMode();
	}

	/**
	 * Writes the mode to both viewMode and fullScreenViewMode in the frame options, then
	 * recomputes ruler visibility from either the alternate or the normal ruler option, depending
	 * on WriteOptions.alternateMode.
	 */
	public void setViewMode(int viewMode) {
		docView.setViewMode(viewMode);
		getFrame().getOptions().viewMode = getFrame().getOptions().fullScreenViewMode = viewMode;
		updateRulerVisibility(WriteOptions.alternateMode ? getFrame().getOptions().isAlternateRulerShown() : getFrame()
				.getOptions().isRulerShown());
	}

	/**
	 * Visibility per mode when show is true: print layout shows the vertical ruler (if that option
	 * is on), the horizontal ruler and the tab button; normal shows the horizontal ruler and the
	 * tab button; web shows only the horizontal ruler. Any other mode, or show false, hides all
	 * three.
	 */
	public void updateRulerVisibility(boolean show) {
		boolean horShow = false;
		boolean verShow = false;
		boolean tabShow = false;

		if (show) {
			switch (getViewMode()) {
				// No break after the vertical-ruler case, on purpose: print layout continues into
				// the normal-mode case so it also gets the horizontal ruler and the tab button.
				case EditContext.VIEW_PRINT_LAYOUT:
					verShow = getFrame().getOptions().verticalRulerShown;
					// falls through
				case EditContext.VIEW_NORMAL:
					horShow = tabShow = true;
					break;
				case EditContext.VIEW_WEB:
					horShow = true;
					break;
			}
		}

		// setVisible is called only when the state actually changes, so Swing is not asked to lay
		// out again for nothing.
		if (isComponentVisible(this.horizontalRuler) != horShow) {
			this.horizontalRuler.setVisible(horShow);
		}

		if (isComponentVisible(this.verticalRuler) != verShow) {
			this.verticalRuler.setVisible(verShow);
		}

		if (isComponentVisible(this.tabButton) != tabShow) {
			this.tabButton.setVisible(tabShow);
		}
	}

	public void onLayoutChanged() {
	}

	public EditContext getDocView() {
		return this.docView;
	}

	/**
	 * Swaps the panel's view in three phases: tear down the old view's registrations, store the
	 * new reference, then register and initialise the new one. Passing null only tears down and
	 * clears the frame's view.
	 */
	public void setDocView(EditContext docView) {

		// Dereferences getFrame() with no null check, so this method needs a hosted panel even
		// when it is clearing the view.
		getFrame().getWorkspace().getTracker().reset();

		// The mouse handler watches the vertical scroll bar for the new view, and the resize
		// listener follows panel resizes for zoom. The null branch removes the handler instances
		// installed earlier.
		if (docView != null) {
			this.mouseHandler = new MouseHandler(docView);

			this.verticalScroll.addMouseListener(mouseHandler);
			this.verticalScroll.addMouseMotionListener(mouseHandler);

			this.resizeHandler = new ResizeZoomListener(this.getFrame());
			this.addComponentListener(resizeHandler);

		} else {
			this.verticalScroll.removeMouseListener(this.mouseHandler);
			this.verticalScroll.removeMouseMotionListener(this.mouseHandler);
			this.mouseHandler = null;

			this.removeComponentListener(this.resizeHandler);
			this.resizeHandler = null;
		}

		// The old view is unhooked from the undo listener, the view registry and the host (panel,
		// frame, command listener, view) before its layout is disposed, so no host callback
		// reaches a disposed layout.
		if (this.docView != null) {
			EditableDocument doc = this.docView.getDocument();

			if (doc != null) {
				doc.removeUndoableEditListener(this.undoListener);
			}

			if (getFrame() != null) {
				EditorWindow frame = getFrame();
				DocumentContext host = this.docView.getHost();

				if (getFrame().getViewRegistry() != null)
					getFrame().getViewRegistry().removeView(this.docView);

				host.removePanel(this);
				host.removeFrame(frame);
				removeCommandListener(frame);
				host.removeView(this.docView);
			}

			if (getFrame() != null) {
				// Passing -1 clears the frame's zoom display while no view is attached.
				getFrame().updateZoomDisplay(-1f);
			}

			this.docView.getViewManager().getLayout(this.docView).dispose();
		}

		this.docView = docView;

		// With no new view the frame is cleared and no registrations are made.
		if (this.docView == null) {
			// clear the components
			getFrame().clearView();
			return;
		}

		// Cleared before any listener is attached, so edits from the previous document cannot be
		// undone against the new one.
		clearUndoHistory();
		getFrame().getOptions().viewMode = getFrame().getOptions().fullScreenViewMode = this.docView.getViewMode();
		updateRulerVisibility(WriteOptions.alternateMode ? getFrame().getOptions().isAlternateRulerShown() : getFrame()
				.getOptions().isRulerShown());
		// The undo listener also listens to the view as an EditListener, and the panel listens for
		// property changes so that propertyChange can follow document replacement.
		this.docView.getDocument().addUndoableEditListener(this.undoListener);
		this.docView.addPropertyChangeListener(this);
		this.docView.addEditListener((EditListener) this.undoListener);

		if (getFrame() != null) {
			EditorWindow frame = getFrame();
			DocumentContext host = this.docView.getHost();

			if (getFrame().getViewRegistry() != null)
				getFrame().getViewRegistry().addView(this.docView);

			host.addPanel(this);
			host.addFrame(getFrame());
			addCommandListener(frame);
			// Lets stateChanged refresh the paragraph style box when the stylesheet's style list
			// changes; release removes this listener again.
			getDocView().getDocument().getStyleSheet().getStyles().addChangeListener(this);
		}

		// Untitled documents take the global WriteOptions.zoom, while saved documents use the zoom
		// stored in their settings. setZoom then replaces any value outside 10 to 500 with 100.
		int savedZoom = 100;
		if (isUntitled()) {
			savedZoom = WriteOptions.zoom;
		} else {
			savedZoom = ElementUtil.getZoom(this.docView.getDocument().getSettings());
		}

		setZoom(savedZoom);
		updateParaStyleBox();
	}

	/**
	 * This method listens the state change from StyleSheets.
	 */
	public void stateChanged(ChangeEvent e) {
		// Reads the stylesheet of the frame's active session, not necessarily this panel's, and
		// compares the event source with that one.
		XMLDocument xmlDoc = getFrame().getDocumentManager().getActiveSession().getDocView().getDocument();
		StyleSheetModel styleSheet = xmlDoc.getStyleSheet();

		if (e.getSource().equals(styleSheet.getStyles())) {
			// Refreshes the style box only while the active view's selection mode is EDIT_TEXT;
			// other modes leave the box as it is.
			if (getFrame().getDocumentManager().getActiveSession().getDocView().getSelectionMode() != EditContext.EDIT_TEXT) {
				return;
			}

			updateParaStyleBox();
		}
	}

	/**
	 * 문단 스타일박스를 업데이트 한다.
	 */
	public void updateParaStyleBox() {
		if ((docView == null) || (docView.getDocument() == null)) {
			return;
		}

		EditorWindow frame = getFrame();

		if (frame == null) {
			return;
		}

		// Looks for the combo box by its component name "ParaListSelect" in the frame's control
		// group at index 2.
		ControlGroup writeFormatGroup = frame.getControlGroup(2);

		if (writeFormatGroup == null) {
			return;
		}

		JComboBox box = (JComboBox) ActionLookup.findComponent(writeFormatGroup, "ParaListSelect");
		if (box == null) {
			return;
		}

		String currentSelectedValue = (String) box.getSelectedItem();
		ComboBoxUtil.setItems(box, ElementUtil.getStyleNames(
				docView.getDocument().getStyleSheet(), getDocView().getSelectionMode()));

		if (currentSelectedValue == null) {
			currentSelectedValue = "Normal";
		}

		ComboBoxUtil.select(box, currentSelectedValue);
	}

	/**
	 * Returns -1 when no view is attached; otherwise the current layout's ratio, for example 1.5
	 * at 150%.
	 */
	public float getZoomRatio() {
		if (docView == null)
			return -1;
		return docView.getViewManager().getLayout(docView).getZoomRatio();
	}

	/**
	 * Applies a zoom percentage to the view and both rulers, stores it in the document settings
	 * and in WriteOptions.zoom, and shows it in every zoom combo box of the frame. Does nothing
	 * without a frame or a view.
	 */
	public void setZoom(int newZoomValue) {
		if (getFrame() == null) {
			return;
		}

		// Values outside 10 to 500 are replaced, not clamped: 600 and 5 both become 100.
		if (newZoomValue < 10 || newZoomValue > 500) {
			newZoomValue = 100;
		}

		if (newZoomValue == -1) {
			return;
		}

		if (docView == null) {
			return;
		}

		// The selected page index of the first view is kept before zooming so it can be restored
		// after the new layout exists; views other than PageView use 0.
		PageLayout layoutProvider = docView.getViewManager().getLayout(docView).getView(0);
		int selectIndex = 0;

		if (layoutProvider instanceof PageView) {
			selectIndex = ((PageView) layoutProvider).getSelectedIndex();
		}
		int savedSelectIndex = selectIndex;

		// The percentage becomes a ratio, for example 125 gives 1.25f; the rulers keep the integer
		// percentage.
		docView.setZoomRatio(((float) newZoomValue) / 100);

		horizontalRuler.setZoom(newZoomValue);
		verticalRuler.setZoom(newZoomValue);

		scheduleUpdate();

		ElementUtil.setZoom(getDocView().getDocument().getSettings(), newZoomValue);

		/*
		 * All zoom comboboxs should reflect the current zoom value on changing it.
		 */
		WriteOptions.zoom = newZoomValue;
		// Builds the combo text, for example "125%", and selects it in every non-null zoom box of
		// the frame.
		String newText = new StringBuffer().append(String.valueOf(newZoomValue)).append(
				"%").toString();
		JComboBox[] comboboxs = getFrame().getZoomBoxes();
		for (int i = 0; i < comboboxs.length; i++) {
			if (comboboxs[i] != null) {
				ComboBoxUtil.select(comboboxs[i], newText);
			}
		}

		// The saved page index goes to a ZoomUpdater run later on the event thread, after the
		// repaint already queued by scheduleUpdate.
		if (layoutProvider instanceof PageView) {
			SwingUtilities.invokeLater(new ZoomUpdater(this, layoutProvider, savedSelectIndex));
		}
	}

	/**
	 * Gives -1 when no view is attached; setCaretOffset does nothing in that case.
	 */
	public int getCaretOffset() {
		if (docView == null)
			return -1;
		return docView.getCaretOffset();
	}

	public void setCaretOffset(int offset) {
		if (docView == null)
			return;
		docView.setCaretOffset(offset);
	}

	/**
	 * Requires an attached view; there is no null check on docView.
	 */
	public EditableDocument getDocument() {
		return this.docView.getDocument();
	}

	/**
	 * Moves the shared undo listener from the current document to the new one and then empties the
	 * undo history. docView must be non-null when setDocument is reached.
	 */
	public void setDocument(EditableDocument document) {
		if (docView != null) {
			EditableDocument docCurr = docView.getDocument();
			if (docCurr != null) {
				docCurr.removeUndoableEditListener(this.undoListener);
			}
		}

		docView.setDocument(document);

		if (document != null) {
			document.addUndoableEditListener(this.undoListener);
		}

		clearUndoHistory();
	}

	/**
	 * Gives null without a frame and then leaves untitled unchanged. Otherwise it marks the panel
	 * untitled and returns the resource name followed by the next untitled index from
	 * DocumentOpener2.
	 */
	public String createDefaultFilePath() {
		if (getFrame() == null) {
			return null;
		}

		this.untitled = true;
		return StringResources.getString("IDMS_NONAME") + DocumentOpener2.nextUntitledIndex(); //$NON-NLS-1$
	}

	/**
	 * Title layout: name, then " " plus the recovered label when recovered (the short name is used
	 * in that case, the display name otherwise), then " " plus the read-only label when readonly,
	 * then " - " and the product tag.
	 */
	public void updateTitle(boolean recovered, boolean readonly) {
		readOnly = readonly;

		String fileName = this.properties.getFilePath();

		if (recovered) {
			fileName = new StringBuffer().append(FileNameUtil.getShortName(fileName)).append(
					" ").append(StringResources.getString("IDMS_AR_RECOVERED")).toString();
		} else {
			fileName = FileNameUtil.getDisplayName(fileName);
		}

		if (readonly) {
			fileName = new StringBuffer().append(fileName).append(
					" ").append(StringResources.getString("IDMS_SO_READ_ONLY")).toString();
		}

		fileName = new StringBuffer().append(fileName).append(
				" - ").append(PRODUCT_TAG).toString();
		getFrame().setTitle(fileName);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Each call queues its own RepaintTask; several calls in a row are not merged.
	 */
	public void scheduleUpdate() {
		SwingUtilities.invokeLater(new RepaintTask(this));
	}

	/**
	 * Moves a ruler's origin to the layout position of the caret and keeps the limit marker within
	 * the layout width. Returns when the ruler, the view or the layout info is missing.
	 */
	private void updateRulerMarkers(com.tf.write.viewer.ui.control.ruler.Ruler ruler) {
		if (ruler == null) {
			return;
		}

		if (docView == null) {
			return;
		}

		int offset = docView.getCaretPosition();

		LayoutProvider lp = this.docView.getViewManager().getLayout(docView);

		if (!(lp instanceof LayoutProvider))
			return;

		// The caret position is passed as both start and end, so the info describes the caret
		// location only.
		LayoutInfo layoutInfo = lp.getLayoutInfo(offset, offset);

		if (layoutInfo == null)
			return;

		// Pulls the limit marker back to the layout width when it lies beyond it.
		if (ruler.getLimitMarker() != null &&
				ruler.getLimitMarker().getPosition() > layoutInfo.width) {
			ruler.setLimit(layoutInfo.width);
		}

		int start = 0;

		// orientation 0 is the horizontal ruler, 1 the vertical one
		if (ruler.getOrientation() == 0) {
			start = layoutInfo.x;

			// Unless both rulerAligned and marginShown are set, the horizontal origin moves left
			// by Ruler.convertSize(20) divided by the zoom ratio, so at ratio 2.0 the shift is
			// half of that converted size.
			if (!WriteOptions.rulerAligned || !WriteOptions.marginShown)
				start = (int) (start - Ruler.convertSize(20) / getZoomRatio());
		} else if (ruler.getOrientation() == 1) {
			start = layoutInfo.y;
		}

		ruler.setOffset(start);

		if (ruler.isVisible()) {
			ruler.repaint();
		}
	}

	/**
	 * The block increment is the visible text area size minus 10 pixels, but never less than the
	 * unit increment. A width of 800 with unit 16 gives 790; a width of 20 gives max(10, 16) = 16.
	 */
	public void updateScrollIncrements() {
		if (this.textArea == null) {
			return;
		}

		if (this.horizontalScroll != null) {
			this.horizontalScroll.setBlockIncrement(Math.max(this.textArea.getWidth() - 10,
					this.horizontalScroll.getUnitIncrement()));
		}

		if (this.verticalScroll != null) {
			this.verticalScroll.setBlockIncrement(Math.max(this.textArea.getHeight() - 10,
					this.verticalScroll.getUnitIncrement()));
		}
	}

	/**
	 * Called when the tab button or a view button is clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source instanceof TabButton) {
			this.tabButton.advance();
			this.horizontalRuler.setTabType(this.tabButton.getTabType());
		} else if (source instanceof JButton) {
			String command = e.getActionCommand();

			if (command.equals("ViewNormal")) {
				setViewMode(EditContext.VIEW_NORMAL);
			} else if (command.equals("ViewWeb")) {
				setViewMode(EditContext.VIEW_WEB);
			} else if (command.equals("ViewPrintLayout")) {
				setViewMode(EditContext.VIEW_PRINT_LAYOUT);
			} else if (command.equals("ViewLayout")) {
				setViewMode(EditContext.VIEW_NORMAL);
			} else if (command.equals("FindPrevious")) {
				if ((this.verticalScroll != null) && (docView != null)) {
					PageLayout view = docView.getViewManager().getLayout(docView);
					// The page is taken from the view position, not the caret. After the move the
					// vertical scroll bar is synced from the vertical ruler's start position.
					int viewIndex = view.getPageIndex(docView.getViewPosition());
					viewIndex--;
					int numberOfPages = view.getPageCount();

					// FindPrevious moves only when the decremented index is still above 0.
					if (viewIndex > 0) {
						int foundStart = view.getPageStart(viewIndex);
						docView.moveTo(foundStart);

						int scrollValue = getVerticalScrollValue();
						this.verticalScroll.setValue(scrollValue);
					}
				}
			} else if (command.equals("FindNext")) {
				if ((this.verticalScroll == null) || (docView == null)) {
					return;
				}

				PageLayout view = docView.getViewManager().getLayout(docView);
				int viewIndex = view.getPageIndex(docView.getViewPosition());
				viewIndex++;

				int numberOfPages = view.getPageCount();

				// FindNext stops only when the incremented index is greater than the page count;
				// an index equal to the count still moves.
				if (viewIndex > numberOfPages) {
					return;
				}

				int foundStart = view.getPageStart(viewIndex);

				docView.moveTo(foundStart);

				int scrollValue = getVerticalScrollValue();
				this.verticalScroll.setValue(scrollValue);
			}
		}
	}

	/**
	 * Converts the vertical ruler's start position from MathUtil unit code 5 to unit code 0 and
	 * scales it by the zoom ratio. Gives 0 without a vertical ruler.
	 */
	private int getVerticalScrollValue() {
		int value = 0;

		if (this.verticalRuler != null) {
			value = (int) (MathUtil.convertValue(verticalRuler.getStartPosition(), 5, 0) * getZoomRatio());
		}

		return value;
	}


	public final void focusGained(FocusEvent e) {
	}


	public final void focusLost(FocusEvent e) {
	}


	/**
	 * Ruler item events carry an Integer indent value; the three callbacks route it to
	 * applyParagraphEvent as left (add), right (move) or first-line (remove) indent.
	 */
	public void onRulerItemAdd(WriteEvent e) {
		applyParagraphEvent(OP_ADD, e);
	}


	public void onRulerItemMove(WriteEvent e) {
		applyParagraphEvent(OP_MODIFY, e);
	}


	public void onRulerItemRemove(WriteEvent e) {
		applyParagraphEvent(OP_REMOVE, e);
	}


	/**
	 * Ruler property events carry a RulerTabStop and are routed to applyTabStopEvent with the
	 * matching operation code.
	 */
	public void onRulerPropertyAdd(WriteEvent e) {
		applyTabStopEvent(OP_ADD, e);
	}


	public void onRulerPropertyMove(WriteEvent e) {
		applyTabStopEvent(OP_MODIFY, e);
	}


	public void onRulerPropertyRemove(WriteEvent e) {
		applyTabStopEvent(OP_REMOVE, e);
	}


	/**
	 * A finished drag is treated as a margin move from the event's old position to its new one.
	 */
	public void onRulerDragFinished(WriteEvent e) {
		onRulerMarginChanged(e);
	}


	/**
	 * A tab change goes through the indent path in onRulerMarginChangedPublic, not through
	 * applyTabStopEvent.
	 */
	public void onRulerTabChanged(WriteEvent e) {
		onRulerMarginChangedPublic(e);
	}


	/**
	 * The event value is applied as an indent by an EditTransaction built with the panel's display
	 * mode; the margin refresh is queued to run after this event.
	 */
	public void onRulerIndentChanged(WriteEvent e) {
		XMLDocument doc = docView.getDocument();
		int start = Math.min(docView.getCaretPosition(), docView.getMarkPosition());
		int end = Math.max(docView.getCaretPosition(), docView.getMarkPosition());

		int value = e.getValue();

		EditTransaction trans = EditTransaction.create(docView, getDisplayMode(), false);
		trans.applyIndent(value);

		SwingUtilities.invokeLater(new MarginUpdateTask(this));
	}


	/**
	 * Ignored when the event has no source. The move runs between beginUpdate and endUpdate on the
	 * view's target index. Mirrored rulers use the mirrored move.
	 */
	private void onRulerMarginChanged(WriteEvent e) {
		if (e.getSource() == null)
			return;

		int oldPosition = e.getOldPosition();
		int newPosition = e.getNewPosition();
		EditTransaction trans = EditTransaction.create(docView, getDisplayMode(), false);
		XMLDocument doc = docView.getDocument();
		try {
			doc.beginUpdate(getDocView().getTargetIndex());
			if (horizontalRuler.isMirrored())
				trans.moveMarginMirrored(oldPosition, newPosition);
			else
				trans.moveMargin(oldPosition, newPosition);

			trans.update();
			trans.finish();
		} finally {
			// In a finally block so the document leaves update mode even when the transaction
			// throws.
			doc.endUpdate();
		}

		DocumentContext host = docView.getHost();
		// Queued so the ruler refresh sees the document after this event has finished.
		SwingUtilities.invokeLater(new RulerUpdateTask(this));
	}

	/**
	 * Builds an IndentAttribute from the event value and applies it as paragraph attributes at the
	 * lower of caret and mark, without replacing other attributes (the false argument), then
	 * queues a paragraph refresh.
	 */
	public void onRulerMarginChangedPublic(WriteEvent e) {
		if (e.getSource() == null) {
			return;
		}

		XMLDocument doc = docView.getDocument();

		int startRange = Math.min(docView.getCaretPosition(), docView.getMarkPosition());
		int endRange = Math.max(docView.getCaretPosition(), docView.getMarkPosition());

		//Set New Indent
		int newBegin = e.getValue();
		EditTransaction trans = EditTransaction.create(docView, getDisplayMode(), false);
		AttributeMap attr = new AttributeMap();
		ElementUtil.setIndent(attr, new IndentAttribute(newBegin));
		doc.applyParagraphAttributes(startRange, attr, false);

		DocumentContext host = docView.getHost();
		SwingUtilities.invokeLater(new ParagraphUpdateTask(this));
	}

	public void onRulerDragCanceled(WriteEvent e) {
	}


	public void onRulerDragEnded(WriteEvent e) {
	}

	/**
	 * Drag start shows the dashed guide line at the event position, converted by the ruler to
	 * panel pixels.
	 */
	public void onRulerDragStartedPublic(WriteEvent e) {
		setLineIndicator(e, true);
	}

	/**
	 * Drag finish hides the guide line and repaints the horizontal ruler so its markers show the
	 * final position.
	 */
	public void onRulerDragFinishedPublic(WriteEvent e) {
		setLineIndicator(e, false);
		horizontalRuler.repaint();
	}

	/**
	 * Repainting the panel makes paint draw the line for a pending position, or draw nothing after
	 * the reset to -1.
	 */
	private void setLineIndicator(WriteEvent e, boolean setVisible) {
		if (setVisible) {
			this.pendingLineX = Ruler.convertPosition(e.getPosition());
		} else {
			this.pendingLineX = -1;
		}
		this.repaint();
	}

	/**
	 * Sets up both rulers for the page or cell in attr. The horizontal ruler gets column segments,
	 * indents, page setup and marker styles; the vertical ruler gets one segment between the top
	 * and bottom margins.
	 */
	public void configureRulersDefault(AttributeSnapshot attr, boolean isFirst, boolean isLast, boolean bLeftPivot, boolean bRightPivot, int nDisplayMode) {
		CellSpec cell = ElementUtil.getCellSpec(attr);

		int actualW = cell.getWidth();
		int actualH = cell.getHeight();
		int leftMargin = cell.getMargins().left;
		int rightMargin = cell.getMargins().right;
		int topMargin = cell.getMargins().top;
		int bottomMargin = cell.getMargins().bottom;
		// Paragraph indents take precedence over full width when choosing the state; the two flags
		// are not combined.
		boolean bJP = ElementUtil.usesIndents(attr);
		boolean bFullWidth = ElementUtil.spansFullWidth(attr);

		// horizontal ruler state: 2 with paragraph indents, 3 full width, 1 columns only
		int nState = 0;

		if (bJP) {
			nState = 2;
		} else if (bFullWidth) {
			nState = 3;
		} else {
			nState = 1;
		}

		if (this.horizontalRuler != null) {
			RulerSegments segments = new RulerSegments();

			int state = nState;
			if (state == 1) {
				int i;
				int x = leftMargin;
				int numCol;
				numCol = ElementUtil.getColumnCount(attr);

				// One column: a single segment from the left margin across the width inside the
				// margins. Width 12240 with margins 1800 and 1800 gives segment (1800, 8640).
				if (numCol == 1) // case of 1 Column.
				{
					int width = actualW - leftMargin - rightMargin;
					segments.add(new RulerSegment(x, width));
				}
				else if (ElementUtil.getColumnWidths(attr) == null) // case of n Columns.
				{
					// Equal columns: the width left after margins and gaps is divided evenly. For
					// width 12240, margins 1800, spacing 720 and 3 columns, colSlot = 8640 - 1440
					// = 7200 and each column is 2400.
					int spaceW = ElementUtil.getColumnSpacing(attr);
					int colSlot = actualW - leftMargin - rightMargin -
							spaceW * (numCol - 1);
					int width = colSlot / numCol;
					for (i = 0; i < numCol - 1; i++) {
						segments.add(new RulerSegment(x, width));
						x += width + spaceW;
					}
					// The last column runs to the right margin, so the remainder of the integer
					// division goes to it instead of being lost.
					segments.add(new RulerSegment(x, actualW - rightMargin - x));
				}
				else {
					int width;
					int spaceW;
					// Explicit layout: the array alternates column width and following gap. The
					// last segment takes its width from the last array element.
					int[] arrColW = ElementUtil.getColumnWidths(attr);
					for (i = 0; i < numCol - 1; i++) {
						width = arrColW[i * 2]; //even Arr. is colW
						segments.add(new RulerSegment(x, width));
						spaceW = arrColW[i * 2 + 1]; //odd Arr. is colSpace
						x += width + spaceW;
					}
					segments.add(new RulerSegment(x, arrColW[arrColW.length - 1]));
				}
			} else if (state == 3) {
				segments.add(new RulerSegment(leftMargin, actualW - leftMargin - rightMargin));
				// Full width gets one segment inside the margins, and graph state -2 is passed to
				// configureRuler instead of 3.
				state = -2;
			} else {
				// Indent state: the ruler also gets offset, indent offset and lock state from the
				// paragraph indents, and limit, text width and block range from a transaction
				// built with nDisplayMode.
				state = 2;
				ParagraphIndents indent = ElementUtil.getParagraphIndents(attr);
				this.horizontalRuler.setOffset(indent.getOffset());
				this.horizontalRuler.setIndentOffset(indent.getIndentOffset());
				this.horizontalRuler.setLocked(indent.isLocked());

				EditTransaction trans = EditTransaction.create(docView, nDisplayMode, false);
				this.horizontalRuler.setLimit(trans.getLimit());
				this.horizontalRuler.setTextWidth(trans.getTextWidth());
				this.horizontalRuler.setBlockStart(trans.getBlockStart());
				this.horizontalRuler.setBlockEnd(trans.getBlockEnd());

				// Locked indents turn off all four marker flags, so every marker below is inactive
				// and the marker colour is orange.
				if (indent.isLocked() == true) {
					bLeftPivot = false;
					bRightPivot = false;
					isFirst = false;
					isLast = false;
				}
				//Setting the segments.
				int i;
				int x = leftMargin;
				int numCol;
				numCol = ElementUtil.getColumnCount(attr);

				if (numCol == 1) // case of 1 Column.
				{
					int width = actualW - leftMargin - rightMargin;
					segments.add(new RulerSegment(x, width));
				} else if (ElementUtil.getColumnWidths(attr) == null) // case of n Columns.
				{
					int spaceW = ElementUtil.getColumnSpacing(attr);
					int colSlot = actualW - leftMargin - rightMargin -
							spaceW * (numCol - 1);
					int width = colSlot / numCol;
					for (i = 0; i < numCol - 1; i++) {
						segments.add(new RulerSegment(x, width));
						x += width + spaceW;
					}
					segments.add(new RulerSegment(x, actualW - rightMargin - x));
				} else {
					int width;
					int spaceW;
					int[] arrColW = ElementUtil.getColumnWidths(attr);
					for (i = 0; i < numCol - 1; i++) {
						width = arrColW[i * 2]; //even Arr. is colW
						segments.add(new RulerSegment(x, width));
						spaceW = arrColW[i * 2 + 1]; //odd Arr. is colSpace
						x += width + spaceW;
					}
					segments.add(new RulerSegment(x, arrColW[arrColW.length - 1]));
				}

				EditContext aContext = getDocView();
				XMLDocument aDocument = aContext.getDocument();
				// Records the view's target index as a marked position in the document after the
				// indent ruler is set up.
				int curPos = aContext.getTargetIndex();
				aDocument.markPosition(curPos);
			}

			configureRuler(this.horizontalRuler, actualW, segments, state);

			// Indents are resolved against the document's stylesheet, or with a null stylesheet
			// when there is no document.
			DocumentStyleSheet xmlss = (getDocument() != null ? ((XMLDocument) getDocument()).getStyleSheet() : null);
			this.horizontalRuler.setIndents(ElementUtil.getRulerIndents(attr, xmlss));
			this.horizontalRuler.setLeftIndent(ElementUtil.getIndentLeft(attr, xmlss));
			this.horizontalRuler.setRightIndent(ElementUtil.getIndentRight(attr, xmlss));
			this.horizontalRuler.setFirstLineIndent(ElementUtil.getIndentFirstLine(attr));

			this.horizontalRuler.setPageSetup(ElementUtil.getPageSetup(((XMLDocument) getDocument()).getSettings()));

			// Black when isFirst is set, orange otherwise; the start, centre and end marker styles
			// follow isLast, bLeftPivot and bRightPivot.
			this.horizontalRuler.setMarkerColor(isFirst ? Color.black : Color.orange);

			this.horizontalRuler.setStartMarkerStyle(isLast ? Ruler.MARKER_ACTIVE : Ruler.MARKER_INACTIVE);
			this.horizontalRuler.setCenterMarkerStyle(bLeftPivot ? Ruler.MARKER_ACTIVE : Ruler.MARKER_INACTIVE);
			this.horizontalRuler.setEndMarkerStyle(bRightPivot ? Ruler.MARKER_ACTIVE : Ruler.MARKER_INACTIVE);
		}

		if (this.verticalRuler != null) {
			RulerSegments segments = new RulerSegments();
			// The vertical ruler always gets a single segment from the top margin to the height
			// minus the bottom margin, with graph state 0.
			segments.add(new RulerSegment(topMargin, actualH - topMargin - bottomMargin));

			configureRuler(this.verticalRuler, actualH, segments, 0);
		}

		scheduleUpdate();
	}

	/**
	 * Passes the view's target index as the nDisplayMode argument of configureRulersDefault.
	 */
	public void configureRulers(AttributeSnapshot attr, boolean isFirst, boolean isLast, boolean bLeftPivot, boolean bRightPivot) {
		configureRulersDefault(attr, isFirst, isLast, bLeftPivot, bRightPivot, getDocView().getTargetIndex());
	}


	/**
	 * Keeps the rulers in step with scrolling: each scroll value is converted by toScrollPixels
	 * and set as the matching ruler's scroll offset. Hidden rulers are updated but not repainted.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if ((this.docView == null) || (this.horizontalRuler == null) ||
				(this.verticalRuler == null)) {
			return;
		}

		Adjustable source = e.getAdjustable();

		if (source == this.horizontalScroll) {
			int h = toScrollPixels(e.getValue());
			this.horizontalRuler.setScrollOffset(h);

			if (this.horizontalRuler.isVisible()) {
				this.horizontalRuler.repaint();
			}
		} else if (source == this.verticalScroll) {
			int v = toScrollPixels(e.getValue());
			this.verticalRuler.setScrollOffset(v);

			if (this.verticalRuler.isVisible()) {
				this.verticalRuler.repaint();
			}
		}
	}

	/**
	 * Creation order matters: the scroll bars, tab button and rulers must exist before setDocView,
	 * which adds the mouse handler to the vertical scroll bar and sets ruler visibility and zoom.
	 * The text area comes afterwards because it takes the docView set there.
	 */
	private void buildComponents(EditContext editContext) {
		setLayout(new EditorLayout());
		this.tabButton = new TabButton();
		// Advanced once before first use, so the button starts on the type after its initial one,
		// and that type is what the first click advances from.
		this.tabButton.advance();
		this.tabButton.setPreferredSize(new Dimension(20, 20));
		this.tabButton.addActionListener(this);

		this.horizontalScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		this.horizontalScroll.addAdjustmentListener(this);

		this.verticalScroll = new JScrollBar(JScrollBar.VERTICAL);
		this.verticalScroll.addAdjustmentListener(this);

		this.horizontalScroll.setVisible(WriteOptions.alternateMode ?
				getFrame().getOptions().alternateHorizontalScrollShown : getFrame().getOptions().horizontalScrollShown);
		this.verticalScroll.setVisible(WriteOptions.alternateMode ?
				getFrame().getOptions().alternateVerticalScrollShown : getFrame().getOptions().verticalScrollShown);

		// The first constructor argument is the orientation that updateRulerMarkers tests: 0 for
		// the horizontal ruler, 1 for the vertical one.
		this.horizontalRuler = new com.tf.write.viewer.ui.control.ruler.Ruler(0, 0, editContext, this);
		this.horizontalRuler.setPreferredSize(new Dimension(20, 20));
		this.horizontalRuler.addRulerListener(this);

		this.verticalRuler = new com.tf.write.viewer.ui.control.ruler.Ruler(1, 0, editContext, this);
		this.verticalRuler.setPreferredSize(new Dimension(20, 20));
		this.verticalRuler.addRulerListener(this);

		setDocView(editContext);

		this.textArea = new TextAreaPanel(this.horizontalScroll,
				this.verticalScroll, this.docView);
		JButton viewButton = createButton("ViewPrintLayout");

		this.dividerBox = new DividerBox();
		this.dividerBox.setVisible(false);

		// The string constraints are slot names for EditorLayout; the divider box stays hidden
		// until shown elsewhere.
		add(this.dividerBox, "DividerBox");
		add(this.textArea, "TextArea");

		add(this.horizontalRuler, "HorizontalRuler");
		add(this.verticalRuler, "VerticalRuler");
		add(this.tabButton, "TabButton");
		add(this.horizontalScroll, "HorizontalScroll");
		add(this.verticalScroll, "VerticalScroll");
		add(viewButton, "HorizontalButtons");

		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	/**
	 * Resolved by name on the first createButton call and then reused as the class that IconLoader
	 * loads icons through.
	 */
	static Class resourceClass;

	/**
	 * Makes a square icon button whose image path comes from the command, for example
	 * "ViewPrintLayout" gives "/com/tf/write/images/ViewPrintLayout.gif". The command is routed
	 * back to actionPerformed.
	 */
	private JButton createButton(String command) {
		String file = "/com/tf/write/images/" + command + ".gif";
		JButton button = new JButton(IconLoader.getIcon(file , (resourceClass == null)
				? (resourceClass = loadClass("com.tf.write.WritePanel")) : resourceClass));
		button.setPreferredSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
		button.setActionCommand(command);
		button.addActionListener(this);

		return button;
	}

	/**
	 * A null component counts as hidden, so updateRulerVisibility still compares correctly before
	 * a ruler exists.
	 */
	private boolean isComponentVisible(Component component) {
		if ((component == null) || !component.isVisible()) {
			return false;
		}

		return true;
	}

	/**
	 * Converts a scroll bar value with MathUtil.toUnits using unit code 5.
	 */
	private int toScrollPixels(int unit) {
		return MathUtil.toUnits(5, unit);
	}

	/**
	 * Unit, length and segments are set before updateRulerMarkers, because the marker update
	 * places the offset on top of this geometry.
	 */
	private void configureRuler(Ruler ruler, int length, RulerSegments segments, int graphState) {
		ruler.setUnit(WriteOptions.unit);
		ruler.setLength(length);
		ruler.setSegments(segments, graphState);
		updateRulerMarkers(ruler);
	}

	/**
	 * Walks every paragraph from the lower to the higher of caret and mark and writes an updated
	 * tab model to each paragraph it changes. Before editing a model the code calls copy() on it,
	 * and the result is written back through setParagraphAttributes.
	 */
	private void applyTabStopEvent(int kind, WriteEvent e) {
		if (e.getSource() == null)
			return;

		RulerTabStop tabStop = (RulerTabStop) e.getSource();
		XMLDocument doc = docView.getDocument();

		AttributeSnapshot attributes;
		int start = Math.min(docView.getCaretPosition(), docView.getMarkPosition());
		int end = Math.max(docView.getCaretPosition(), docView.getMarkPosition());

		Element para;

		do {
			para = doc.getParagraphElement(start);
			attributes = para.getAttributes();

			AttributeMap element = new AttributeMap();
			boolean setNewRulerMdl = false;

			RulerModel toProcess = null;
			if (kind == OP_ADD) {
				RulerModel rulerModel = ElementUtil.getTabModel(attributes);
				if (rulerModel == null) {
					toProcess = new RulerModel();
				} else {
					rulerModel = rulerModel.copy();
					toProcess = rulerModel;
				}

				toProcess.add(tabStop);
				setNewRulerMdl = true;
			} else if (kind == OP_MODIFY) {
				// For a kind-0 stop, the stop at the event's old position is replaced; nothing is
				// written when no stop sits there.
				if (tabStop.getKind() == 0) {
					toProcess = ElementUtil.getTabModel(attributes);
					if (toProcess != null)
						toProcess = toProcess.copy();
					if (toProcess != null) {
						int item = toProcess.indexOf(e.getPosition());
						if (item != -1) {
							toProcess.set(item, tabStop);
							setNewRulerMdl = true;
						}
					}
				} else {
					// old leader removed and new leader added
					RulerModel ruleModel = ElementUtil.getTabModel(attributes);
					if (ruleModel != null)
						ruleModel = ruleModel.copy();
					if (ruleModel == null) {
						toProcess = new RulerModel();
					} else {
						toProcess = ruleModel.copy();
					}

					// For other kinds, a kind-0 stop with leader 6 is added at the old position,
					// and then a kind-0 copy of the new stop is added, with leader 5 changed to 0.
					RulerTabStop tab = new RulerTabStop();
					tab.setPosition(e.getPosition());
					tab.setLeader(6);
					tab.setKind(0);
					toProcess.add(tab);

					tab = tabStop.copy();
					if (tab.getLeader() == 5) {
						tab.setLeader(0);
					}
					tab.setKind(0);
					toProcess.add(tab);

					setNewRulerMdl = true;
				}
			}
			else if (kind == OP_REMOVE) {
				// Removing a kind-0 stop deletes the entry at the event position. For other kinds,
				// a kind-0 stop with leader 6 is added at the stop's own position instead.
				if (tabStop.getKind() == 0) {
					toProcess = ElementUtil.getTabModel(attributes);
					if (toProcess != null)
						toProcess = toProcess.copy();
					if (toProcess != null) {
						int item = toProcess.indexOf(e.getPosition());
						if (item != -1) {
							toProcess.remove(item);
							setNewRulerMdl = true;
						}
					}
				} else {
					RulerModel ruleModel = ElementUtil.getTabModel(attributes);
					if (ruleModel == null) {
						toProcess = new RulerModel();
					} else {
						toProcess = ruleModel.copy();
					}

					RulerTabStop tab = new RulerTabStop();
					tab.setPosition(tabStop.getPosition());
					tab.setLeader(6);
					tab.setKind(0);
					toProcess.add(tab);

					setNewRulerMdl = true;
				}
			}

			if (setNewRulerMdl) {

				ElementUtil.setTabModel(element, toProcess);
				// Writes at the paragraph's first offset with length 1, merging into the existing
				// attributes (false), and only when the model changed.
				doc.setParagraphAttributes(para.getStartOffset(), 1, element, false);
			}
			// When start already equals the paragraph end, the end offset belongs to that same
			// paragraph, so start moves one further; otherwise the loop would never advance. The
			// do-while still handles the caret's paragraph when caret and mark coincide.
			if (start == para.getEndOffset()) {
				start++;
			} else {
				start = para.getEndOffset();
			}
		} while (start < end);
	}

	/**
	 * The event source must be an Integer holding the new indent. When the view reports selected
	 * ranges, each range goes to applyBlockProperty and the caret-to-mark walk is skipped.
	 */
	private void applyParagraphEvent(int operation, WriteEvent e) {
		Object source = e.getSource();
		if (source == null)
			return;

		int value = ((Integer) source).intValue();

		XMLDocument doc = docView.getDocument();
		TextRange[] ranges = docView.getSelectedRanges();

		AttributeSnapshot attributes;
		int kind = 0;
		int index = 0;

		DocumentStyleSheet xmlss = (getDocument() != null ? ((XMLDocument) getDocument()).getStyleSheet() : null);

		// apply to each selected range
		if (ranges != null && ranges.length > 0) {
			for (int i = 0; i < ranges.length; i++)
			{
				applyBlockProperty(operation, value, ranges[i].getStart(), ranges[i].getEnd());
			}

			return;
		}

		int start = Math.min(docView.getCaretPosition(), docView.getMarkPosition());
		int end = Math.max(docView.getCaretPosition(), docView.getMarkPosition());

		Element para;

		do {
			para = doc.getParagraphElement(start);
			attributes = para.getAttributes();
			boolean setAttribute = false;
			AttributeMap element = new AttributeMap();
			{
				// Writes only when the value differs from the current one; left and right indents
				// are resolved through the stylesheet, the first-line indent is read from the
				// attributes directly.
				if (operation == OP_ADD) {
					kind = ElementUtil.getIndentLeft(attributes, xmlss);

					if (value != kind) {
						ElementUtil.setIndentLeft(element, value);
						setAttribute = true;
					}
				} else if (operation == OP_MODIFY) {
					kind = ElementUtil.getIndentRight(attributes, xmlss);
					if (value != kind) {
						ElementUtil.setIndentRight(element, value);
						setAttribute = true;
					}
				} else if (operation == OP_REMOVE) {
					index = ElementUtil.getIndentFirstLine(attributes);

					if (value != index) {
						ElementUtil.setIndentFirstLine(element, value);
						setAttribute = true;
					}
				}

			}
			if (setAttribute) {
				doc.setParagraphAttributes(para.getStartOffset(), 1, element, false);
			}
			// Same advance rule as in applyTabStopEvent, so the walk always moves forward.
			if (start == para.getEndOffset()) {
				start++;
			} else {
				start = para.getEndOffset();
			}
		} while (start < end);
	}

	/**
	 * Applies the operation code's indent value to every paragraph overlapping start to end, using
	 * the same compare-then-write and advance rules as applyParagraphEvent.
	 */
	private void applyBlockProperty(int operation, int value, int start, int end) {
		XMLDocument doc = docView.getDocument();

		AttributeSnapshot attributes;
		int kind = 0;
		int index = 0;

		int rangeStart = start;
		int rangeEnd = end;

		DocumentStyleSheet xmlss = (getDocument() != null ? ((XMLDocument) getDocument()).getStyleSheet() : null);

		Element para;

		do {
			para = doc.getParagraphElement(rangeStart);

			attributes = para.getAttributes();
			boolean setAttribute = false;
			AttributeMap element = new AttributeMap();

			if (operation == OP_ADD) {
				kind = ElementUtil.getIndentLeft(attributes, xmlss);

				if (value != kind) {
					ElementUtil.setIndentLeft(element, value);
					setAttribute = true;
				}
			} else if (operation == OP_MODIFY) {
				kind = ElementUtil.getIndentRight(attributes, xmlss);

				if (value != kind) {
					ElementUtil.setIndentRight(element, value);
					setAttribute = true;
				}
			} else if (operation == OP_REMOVE) {
				index = ElementUtil.getIndentFirstLine(attributes);

				if (value != index) {
					ElementUtil.setIndentFirstLine(element, value);
					setAttribute = true;
				}
			}

			if (setAttribute) {
				doc.setParagraphAttributes(para.getStartOffset(), 1, element, false);
			}

			if (rangeStart == para.getEndOffset()) {
				rangeStart++;
			} else {
				rangeStart = para.getEndOffset();
			}
		} while (rangeStart < rangeEnd);
	}

	//--------------------------------
	// PropertyChangeListener implementation
	//--------------------------------


	public void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();

		// Only the "document" property is handled; both old and new values must be non-null
		// documents, because the listener is moved from one to the other after the undo history is
		// cleared.
		if (propertyName.equals("document")) {
			EditableDocument oldDocument = (EditableDocument) e.getOldValue();
			EditableDocument newDocument = (EditableDocument) e.getNewValue();

			// Reset undo manager when document is replaced in the event source
			clearUndoHistory();
			oldDocument.removeUndoableEditListener(this.undoListener);
			newDocument.addUndoableEditListener(this.undoListener);
		}
	}


	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}


	public int getDisplayMode() {
		return displayMode;
	}

	/**
	 * Holds command listeners keyed by the n class; refreshUndoState reads its listener array as
	 * class and listener pairs.
	 */
	protected ModelListenerList listeners = new ModelListenerList();
	/**
	 * Resolved by name on first use through loadClass, then reused by every registration, lookup
	 * and notification.
	 */
	static Class commandClass;

	public void addCommandListener(com.tf.write.model.event.n listener) {
		listeners.add((commandClass == null) ? (commandClass = loadClass("com.tf.write.model.event.n")) : commandClass, listener);
	}

	public void removeCommandListener(com.tf.write.model.event.n listener) {
		listeners.remove((commandClass == null) ? (commandClass = loadClass("com.tf.write.model.event.n")) : commandClass, listener);
	}


	public com.tf.write.model.event.n[] getCommandListeners() {
		return (com.tf.write.model.event.n[]) listeners.getListeners(
				(commandClass == null) ? (commandClass = loadClass("com.tf.write.model.event.n")) : commandClass);
	}

	// undo and redo
	//
	public void undo() {
		try {
			undoManager.undo();
			((UndoEditListener) this.undoListener).refresh();
		} catch (CannotUndoException e) {
			// already all undos popped out - update the undo state
		}
		refreshUndoState();
	}

	public void redo() {
		try {
			undoManager.redo();
			((UndoEditListener) this.undoListener).refresh();
		} catch (CannotRedoException e) {
			// already all redos popped out - update the redo state
		}
		refreshUndoState();

	}

	public boolean canUndo() {
		return undoManager.canUndo();
	}

	public boolean canRedo() {
		return undoManager.canRedo();
	}


	/**
	 * Empties the history and at once tells listeners that undo and redo are disabled.
	 */
	public void clearUndoHistory() {
		undoManager.clearEdits();
		refreshUndoState();
	}

	/**
	 * Sends two notifications through one AttributeMap. The first carries the undo command,
	 * enabled flag and name ("Undo" when nothing can be undone). The second sets COMMAND_KEY again
	 * and adds the redo entries, so the undo entries are still present in it.
	 */
	private final void refreshUndoState() {
		// if there's any undo state listeners, update the undo state
		Object[] listeners = this.listeners.getListenerList();
		AttributeMap update = new AttributeMap();
		update.addAttribute(ElementUtil.COMMAND_KEY, ElementUtil.UNDO_COMMAND);

		if (undoManager.canUndo()) {
			update.addAttribute(ElementUtil.UNDO_ENABLED, Boolean.TRUE);
			update.addAttribute(ElementUtil.UNDO_NAME, undoManager.getUndoPresentationName());
		} else {
			update.addAttribute(ElementUtil.UNDO_ENABLED, Boolean.FALSE);
			update.addAttribute(ElementUtil.UNDO_NAME, "Undo"); //$NON-NLS-1$
		}

		// Walks the array from the end in steps of 2, with the class at even indexes and the
		// listener right after it, so listeners are called from the last registered to the first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ((commandClass == null) ? (commandClass = loadClass("com.tf.write.model.event.n")) : commandClass)) {
				((com.tf.write.model.event.n) listeners[i + 1]).commandStateChanged(update);
			}
		}
		update.addAttribute(ElementUtil.COMMAND_KEY, ElementUtil.REDO_COMMAND);

		if (undoManager.canRedo()) {
			update.addAttribute(ElementUtil.REDO_ENABLED, Boolean.TRUE);
			update.addAttribute(ElementUtil.REDO_NAME, undoManager.getRedoPresentationName());
		} else {
			update.addAttribute(ElementUtil.REDO_ENABLED, Boolean.FALSE);
			update.addAttribute(ElementUtil.REDO_NAME, "Redo"); //$NON-NLS-1$
		}

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ((commandClass == null) ? (commandClass = loadClass("com.tf.write.model.event.n")) : commandClass)) {
				((com.tf.write.model.event.n) listeners[i + 1]).commandStateChanged(update);
			}
		}
	}

	/**
	 * These static accessors give other classes in the package access to the panel's private view,
	 * rulers, marker update and undo state.
	 */
	static EditContext getDocViewOf(WritePanel panel) {
		return panel.docView;
	}

	static com.tf.write.viewer.ui.control.ruler.Ruler getHorizontalRuler(WritePanel panel) {
		return panel.horizontalRuler;
	}

	static void invokeRulerUpdate(WritePanel panel, com.tf.write.viewer.ui.control.ruler.Ruler ruler) {
		panel.updateRulerMarkers(ruler);
	}

	static com.tf.write.viewer.ui.control.ruler.Ruler getVerticalRuler(WritePanel panel) {
		return panel.verticalRuler;
	}

	// resolves the cached class objects by name
	static Class loadClass(String name) {
		// A missing class is rethrown as NoClassDefFoundError, an Error, so the cached-class
		// expressions need no checked exception handling.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static WriteUndoManager getUndoManager(WritePanel panel) {
		return panel.undoManager;
	}

	static void refreshUndoStateOf(WritePanel panel) {
		panel.refreshUndoState();
	}
}
