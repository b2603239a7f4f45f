/*
 * Main editor window of a word processor. It loads the resource tables, builds the action and key
 * maps, and lays out the toolbars, a document panel split against a format side panel, and a
 * status bar. It then tracks window bounds, auto-save, zoom boxes and closing. Construction must
 * run resource init, action map, accelerators, input map, fonts and layout in that order, and only
 * then compute the bounds, because each step reads what the earlier ones built. A static counter
 * shared by all frames decides whether settings are loaded when a frame is created and saved when
 * it closes. Files open on a background thread, and closing goes through quit, whose option
 * chooses between closing the document, the frame, or both.
 */
package com.tf.write;

import com.tf.common.api.ApiDocument;
import com.tf.common.control.CheckableMenuItem;
import com.tf.common.control.ControlGroup;
import com.tf.common.control.FrameBase;
import com.tf.common.control.MenuBarBase;
import com.tf.common.control.MenuItemBase;
import com.tf.common.control.ToolBarButton;
import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.layout.DockLayout;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.ProductInfo;
import com.tf.common.swing.SwingAction;
import com.tf.common.swing.TFUIManager;
import com.tf.common.util.ImageUtil;
import com.tf.common.util.IniFile;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.DrawingSurface;
import com.tf.io.XFile;
import com.tf.write.api.DocumentApi;
import com.tf.write.debug.DebugLog;
import com.tf.write.editor.action.FullScreen;
import com.tf.write.editor.action.WriteAutoRecovery;
import com.tf.write.editor.action.WriteAutoSaveTimer;
import com.tf.write.editor.action.WriteAutoSaver;
import com.tf.write.editor.ui.ToolBarFactory;
import com.tf.write.editor.ui.control.FormatPanel;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ClipboardState;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.WriteDocument;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.format.ViewFormatUtil;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.ActionLookup;
import com.tf.write.util.FileListUtil;
import com.tf.write.util.InstanceCounter;
import com.tf.write.util.TransferUtil;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.DrawingToolBar;
import com.tf.write.viewer.ui.util.ComboBoxUtil;
import com.tf.write.viewer.ui.control.ViewerStatusBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The frame is its own window, focus and component listener, registered in the constructor and
 * removed again in closeFrame; it is also the drop listener for its own DropTarget.
 */
public class WriteFrame extends FrameBase implements EditorWindow, ActionListener, WindowFocusListener, WindowListener, ComponentListener, ActionNames, PropertyChangeListener, DropTargetListener {

	private static final long serialVersionUID = -384645044754624211L;
	/**
	 * Settings file shared by every frame; each initLayout replaces it through loadSettingsFile,
	 * and closeFrame saves it once the instance count falls to one or less.
	 */
	private static IniFile iniFile;
	/**
	 * Live-frame counter for the whole class; every access to count is made while synchronized on
	 * this object, incremented in the constructor and decremented in closeFrame.
	 */
	private static InstanceCounter instanceLock = new InstanceCounter(0);
	/**
	 * Last on-screen position and size kept by storeBounds; getLastLocation and getLastSize hand
	 * out these same mutable objects.
	 */
	private Point location = new Point();
	private Dimension size = new Dimension();

	/**
	 * Actions by name, one EditorAction per entry of ActionNames.ALL_ACTIONS; accelerators,
	 * performAction and windowActivated all look actions up here.
	 */
	private LayoutModel actionMap;
	/**
	 * Maps key strokes to the action names from the accelerator table.
	 */
	private InputMap inputMap;
	private AppSettings options;
	private Container contentContainer;
	private JSplitPane splitPane;
	private MultiDocumentPanel mainPanel;
	/**
	 * Eight toolbar slots addressed by fixed indexes: slot 5 is the drawing toolbar, slot 4 starts
	 * hidden, slot 1 is hidden after creation.
	 */
	private ControlGroup[] toolBars;
	private DrawingLayer drawingLayer = null;
	private ViewerStatusBar statusBar;
	private WriteEventHandler eventHandler;
	private FormatPanel sidePanel;
	/**
	 * Drawing surface created together with toolbar 5; its picture view and picture panel are
	 * docked to the north in initLayout.
	 */
	private DrawingSurface toolBarPanel;
	/**
	 * Set while a WINDOW_CLOSING event is being handled so a second closing event arriving
	 * meanwhile is ignored.
	 */
	private boolean closing;
	private boolean sidePanelShown;
	/**
	 * Toolbar combo boxes cached by their getters; each stays null until findComboBox locates it.
	 */
	private JComboBox fontSizeBox, fontNameBox, paraListBox, documentZoomBox, previewZoomBox, outlineLevelBox;
	/**
	 * Created on the first startAutoSave call and then reused for every document passed to it.
	 */
	private WriteAutoSaveTimer autoSaveTimer;

	private WriteAutoSaver autoSaver;
	/**
	 * True when this frame was the only live instance at the end of its constructor.
	 */
	private boolean firstInstance = false;

	/** 창크기가 복원 상태일 때의 상태값. */
	private int windowState = WriteFrame.NORMAL_STATE;
	/** 창크기가 복원 상태일 때의 영역. */
	private Rectangle normalBounds = new Rectangle(-1, -1, -1, -1);
	/**
	 * MIN_VALUE means no width has been measured yet; setSidePanelVisible replaces it with 300 on
	 * first use.
	 */
	private int sidePanelWidth = Integer.MIN_VALUE;

	/**
	 * 창크기가 복원(Restore, Normalized) 상태일 때의 상태값을 반환합니다.
	 * 
	 * @return the window state
	 */
	public int getWindowState() {
		return windowState;
	}

	/**
	 * 창크기가 복원 상태일 때의 상태값을 갱신합니다.
	 */
	public void updateWindowState() {
		// Takes the current state from FrameBase.getFrameState.
		windowState = getFrameState();
	}

	/**
	 * 창크기가 복원 상태일 때의 영역을 반환합니다.
	 * 
	 * @return the window's normal bound
	 */
	public Rectangle getNormalBounds() {
		return normalBounds;
	}

	/**
	 * 창크기가 복원 상태일 때의 영역을 갱신합니다.
	 */
	public void updateNormalBounds() {
		// Updates the existing Rectangle in place, so a reference obtained from getNormalBounds
		// sees the new values.
		normalBounds.setBounds(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Create a window.
	 */
	public WriteFrame() {

		this(ProductInfo.resolve("@@TFWRITE@@"));
	}

	/**
	 * Create a window.
	 * 
	 * @param title
	 *            the windows title.
	 */
	public WriteFrame(String title) {

		super(title);

		eventHandler = new WriteEventHandler(this);
		// Closing is driven by processEvent, windowClosing and quit instead of by Swing's default
		// hide.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// 윈도우가 닫히는 것을 막기 위해서.

		Image splash = null;
		Window spw = null;

		synchronized (instanceLock) {
			// The count is raised before initLayout runs, so a count of one there means this is
			// the only frame and settings should be loaded.
			instanceLock.count++;
		}

		// Each init returns false on failure; turning that into an exception sends all three cases
		// to one handler that logs and exits with the error flag set.
		try {
			// Resource초기화를 수행.
			if (!WriteActionResource.init()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteActionResource resource initialization failed.");
			}

			if (!StringResources.init()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteResource, WriteDialogResource initialization failed.");
			}

			if (!ApplicationResource.init()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteResource, ApplicationResource initialization failed.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FrameUtil.exitApplication(this, true);
		}

		// The action map must exist before initAccelerators, which sets ACCELERATOR_KEY on actions
		// taken from it.
		initActionMap();
		initAccelerators();
		initInputMap();

		FontUtil.init();

		// initLayout creates the options object that initBounds reads next, so it has to come
		// first.
		initLayout();

		// add the listeners.
		addWindowListener(this);
		addWindowFocusListener(this);
		addComponentListener(this);

		initBounds();
		// Stored in the static field so the next frame created reuses these bounds and cascades
		// from them; closeFrame clears it when the count drops to one or less.
		savedBounds = getBounds();

		if (FrameUtil.launcherMode) {
			// dispose the splash window
			if (spw != null) {
				spw.setVisible(false);
			}

			if (splash != null) {
				splash.flush();
				splash = null;
			}

			spw = null;
		}

		// After this frame's own increment, a count of one means no other frame was open at this
		// point.
		if (getInstanceCount() == 1) {
			firstInstance = true;
		}
	}

	public WriteEventHandler getEventHandler() {
		return eventHandler;
	}

	public void startAutoSave(EditableDocument doc) {

		// The interval is taken from AppSettings.autoSaveInterval only when the timer is first
		// created.
		if (autoSaveTimer == null) {
			autoSaver = new WriteAutoSaver(this);
			autoSaveTimer = new WriteAutoSaveTimer(autoSaver, AppSettings.autoSaveInterval);
		}

		// A running timer is stopped before it is handed to the new document through
		// setAutoSaveTimer.
		if (autoSaveTimer.isRunning()) {
			autoSaveTimer.stop();
		}

		doc.setAutoSaveTimer(autoSaveTimer);
	}

	public void stopAutoSave() {
		if (autoSaveTimer != null && autoSaveTimer.isRunning()) {
			autoSaveTimer.stop();
		}
	}

	public void setAutoSaveInterval(int interval) {

		if (autoSaveTimer == null) {
			return;
		}

		// Does nothing if auto-save was never started; an interval of 0 is stored and also stops
		// the timer.
		if (autoSaveTimer.getInterval() != interval) {
			autoSaveTimer.setInterval(interval);
			if (interval == 0)
				autoSaveTimer.stop();
		}
	}

	public int getAutoSaveInterval() {

		// Reports 0 when no timer exists, the same value used to mean auto-save is off.
		if (autoSaveTimer != null)
			return autoSaveTimer.getInterval();
		else
			return 0;
	}

	public void onEditorStateChanged(boolean isEnable) {

	}

	/**
	 * Index must be 0 to 7; toolBars is filled in initLayout, so calling this earlier fails.
	 */
	public void setToolBarVisible(int index, boolean visible) {

		toolBars[index].setVisible(visible);
	}

	public ControlGroup getToolBar(int index) {

		return toolBars[index];
	}

	public int getToolBarCount() {

		return toolBars.length;
	}

	public ViewerStatusBar getStatusBar() {

		return statusBar;
	}

	public void setStatusBarVisible(boolean visible) {

		statusBar.setVisible(visible);
	}

	public void saveEnforcelyWhenSystemShuttingDown() {

		// Every link of the chain is null-checked before the model is cast to WriteDocument; only
		// a modified active document triggers a single WriteAutoSaver run with the command
		// "AutoSave".
		if (getMainPanel() != null && getMainPanel().getActiveSession() != null && getMainPanel().getActiveSession().getEditContext() != null && ((WriteDocument) getMainPanel().getActiveSession().getEditContext().getModel()).isModified()) {

			(new WriteAutoSaver(this)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "AutoSave"));
		}
	}

	public void setMainPanelVisible(boolean visible) {

		mainPanel.setPanelVisible(visible);
	}

	public AppSettings getOptions() {

		return options;
	}

	/**
	 * Syncs the document and preview zoom boxes; if the first box is missing it returns -1 at once
	 * and touches neither box.
	 */
	public float setZoom(float zoom) {

		JComboBox[] boxes = getZoomBoxes();

		for (int i = 0; i < boxes.length; i++) {

			JComboBox box = boxes[i];

			if (box == null) {
				return -1;
			}

			// -1 clears the selection and returns -1; any other value outside 0.1 to 5.0 becomes
			// 1.0, and that adjusted value is also used for the second box.
			if (zoom == -1) {
				ComboBoxUtil.select(box, -1);

				return -1;

			} else if (zoom < 0.1f || zoom > 5.0f) {
				zoom = 1.0f;
			}

			// Formats the factor as a percent: 1.25 gives Math.round(125.0) = "125%", which
			// matches a preset item; 0.8 gives "80%", which is not a preset.
			String zoomText = String.valueOf(Math.round(zoom * 100)) + "%";
			int foundIndex = -1;

			for (int j = 0; j < box.getItemCount(); j++) {

				if (box.getItemAt(j).toString().equalsIgnoreCase(zoomText)) {

					foundIndex = j;
					break;
				}
			}

			// A matching preset is selected; otherwise the text is written into the box directly,
			// as for "80%".
			if (foundIndex != -1) {
				ComboBoxUtil.select(box, foundIndex);

			} else {
				ComboBoxUtil.setText(box, zoomText);
			}
		}

		return zoom;
	}

	public DocumentContainer getMainPanel() {

		return mainPanel;
	}

	public void setSidePanelVisible(boolean value) {

		// On a first call the width defaults to 300 pixels.
		if (sidePanelWidth == Integer.MIN_VALUE)
			sidePanelWidth = 300;

		if (sidePanel != null) {
			if (value) {
				splitPane.setDividerSize(3);
				// The divider sits sidePanelWidth from the right edge: a frame 1000 wide with
				// width 300 puts it at 700.
				splitPane.setDividerLocation(getWidth() - sidePanelWidth);

			} else if (sidePanel.isVisible()) {
				// Before hiding, the current width is remembered for the next show, falling back
				// to 300 if the divider sat at or past the right edge; a divider size of 0 then
				// collapses the gap.
				sidePanelWidth = getWidth() - splitPane.getDividerLocation();
				if (sidePanelWidth <= 0)
					sidePanelWidth = 300;

				splitPane.setDividerSize(0);
			}

			sidePanel.setVisible(value);
			((CheckableMenuItem) (Object) ActionLookup.find(getToolBar(2), "Style")).setSelected(value);
		}
	}

	public void resetFrame() {

		// Auto-save is stopped and its file removed before the panel is reset, so no save runs
		// against the document being discarded.
		stopAutoSave();
		deleteAutoSaveFile();

		mainPanel.reset();

		DocumentUtil.updateActions(this);
		setTitle(ProductInfo.resolve("@@TFWRITE@@"));

		repaint();

		// Clears the static view format cache once the view has been reset.
		ViewFormatUtil.clearCache();
	}

	public void deleteAutoSaveFile() {

		if (autoSaver != null)
			autoSaver.deleteFile();
	}

	public int getInstanceCount() {

		// Synchronized so the read sees increments and decrements made by other frames.
		synchronized (instanceLock) {
			return instanceLock.count;
		}
	}

	public Dimension getLastSize() {

		return size;
	}

	public Point getLastLocation() {

		return location;
	}

	public boolean isSidePanelShown() {
		return sidePanelShown;
	}

	public void closeFrame() {

		ViewFormatUtil.clearCache();

		// Frame state is saved before the instance count changes.
		AppSettings.saveFrameState((FrameBase) this);

		synchronized (instanceLock) {
			instanceLock.count--;

			// When this was the last frame or one of the last two, settings and the ini file are
			// written, and savedBounds is cleared so the next frame computes its bounds from
			// settings.
			if (instanceLock.count <= 1) {
				options.save(this);
				saveSettingsFile();
				savedBounds = null;
			}
		}

		// In embedded mode the shared open counter is reset to 0.
		if (DocumentOpener2.isEmbedded())
			DocumentOpener2.openCount = 0;

		stopAutoSave();
		deleteAutoSaveFile();

		WindowRegistry.unregister(this);

		this.removeWindowListener(this);
		this.removeWindowFocusListener(this);
		this.removeComponentListener(this);

		// Container listeners attached to the menu bar are removed as well, not only the frame's
		// own listeners.
		JMenuBar jMenuBar = getJMenuBar();

		if (jMenuBar != null) {
			ContainerListener[] conListeners = jMenuBar.getContainerListeners();

			for (int i = 0; i < conListeners.length; i++) {
				jMenuBar.removeContainerListener(conListeners[i]);
			}
		}

		// Only a frame that is both embedded and in launcher mode exits the application (error
		// flag false); every other frame is disposed, and a panel that is still open is reset.
		if (!DocumentOpener2.isEmbedded() || !FrameUtil.launcherMode) {
			dispose();
			if (!mainPanel.isClosed()) {
				resetFrame();
			}

		} else
			FrameUtil.exitApplication(this, false);
	}

	public IniFile getSettings() {

		return iniFile;
	}

	private void loadSettingsFile() {

		// The ini file lives in the configuration directory and is created empty when missing; if
		// it cannot be created the application exits with the error flag set.
		String pathName = AppManager.getInstance().getConfigDirectory() + File.separator + "jcomposer.ini";

		File file = new File(pathName);

		if (!file.exists()) {
			try {
				file.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
				FrameUtil.exitApplication(this, true);
			}
		}

		// Assigned to the static field, so every frame then reads this newly loaded instance.
		iniFile = new IniFile(pathName, "JComposer");
		iniFile.load();
	}

	private void saveSettingsFile() {

		iniFile.save();
	}

	public void applyFullScreenOrZoom() {

		int state;
		int zoom;

		if (AppSettings.fullScreen) {
			FullScreen.apply(this, AppSettings.fullScreen);

		} else {
			// Full screen takes precedence; otherwise both flags are combined into one bitmask,
			// for example maximized and zoomed gives MAXIMIZED_STATE | ZOOMED_STATE, and neither
			// gives 0.
			state = AppSettings.maximized ? MAXIMIZED_STATE : 0;
			zoom = AppSettings.zoomed ? ZOOMED_STATE : 0;

			setFrameState(state | zoom);
		}

		mainPanel.updateLayout();
	}

	public void processEvent(AWTEvent e) {

		switch (e.getID()) {

		// A closing event that arrives while one is in progress is dropped without reaching the
		// listeners.
		case WindowEvent.WINDOW_CLOSING:
			if (closing)
				return;

			sidePanelShown = true;

			closing = true;
			// If the close is refused, both flags are reset and the event is still passed on to
			// the superclass.
			if (!confirmClose(true)) {
				closing = false;
				sidePanelShown = false;
				super.processEvent(e);
				return;
			}
		}

		super.processEvent(e);
	}

	public void propertyChange(PropertyChangeEvent e) {

		// Only the "overwrite-mode" property is acted on, refreshing the insert/overwrite
		// indicator in the status bar.
		if (e.getPropertyName().equals("overwrite-mode"))
			getStatusBar().refresh();
	}

	// ActionListener and WindowListener methods.

	/**
	 * actionPerformed() method
	 */
	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * windowGainedFocus() method
	 */
	public final void windowGainedFocus(WindowEvent e) {

	}

	/**
	 * windowLostFocus() method
	 */
	public final void windowLostFocus(WindowEvent e) {

	}

	public void windowOpened(WindowEvent evt) {

		// Registration here is undone by WindowRegistry.unregister in closeFrame.
		WindowRegistry.register(this);

		if (getStatusBar() != null)
			getStatusBar().refresh();
	}

	public void windowClosing(WindowEvent evt) {

		// quit(3) runs the full close path; closing is reset afterwards whatever quit returns, so
		// a later close request is handled again.
		quit(3);
		closing = false;
	}

	public void windowClosed(WindowEvent e) {

	}

	public void windowIconified(WindowEvent e) {

	}

	public void windowDeiconified(WindowEvent e) {

	}

	public void windowActivated(WindowEvent e) {

		// Actions are refreshed before Paste is adjusted, so the Paste state set below is the one
		// that remains.
		DocumentUtil.activate(this);
		DocumentUtil.updateActions(this);

		if (getMainPanel() != null && getMainPanel().getActiveSession() != null && getMainPanel().getActiveSession().getEditContext() != null) {
			SwingAction action = (PasteAction) getActionMap().get("Paste");

			// Paste is always disabled in preview; otherwise it is enabled only when
			// ClipboardState reports content.
			if (getMainPanel().getActiveSession().getEditContext().isPreview()) {
				action.setEnabled(false);

			} else {
				action.setEnabled(ClipboardState.hasContent());
			}
		}

		eventHandler.activate(this);

		if (getMainPanel() != null && getMainPanel().getActiveSession() != null && getMainPanel().getActiveSession().getEditContext() != null) {

			getMainPanel().getActiveSession().getEditContext().onActivated();
		}
	}

	public void windowDeactivated(WindowEvent e) {

		// Closes any menu popup that is left open when the window stops being active.
		hideOpenMenu();
	}

	public void componentResized(ComponentEvent e) {

		Rectangle b = super.getBounds();

		// Bounds are recorded only while at least one corner is near the screen, so a frame moved
		// fully off screen keeps its last visible bounds.
		if (isOnScreen(b))
			storeBounds(b);

		if (getMainView() != null) {
			getMainView().updateView();
		}

		mainPanel.updateLayout();
	}

	public void componentMoved(ComponentEvent e) {

		Rectangle b = super.getBounds();

		if (isOnScreen(b))
			storeBounds(b);
	}

	public void componentShown(ComponentEvent e) {

		Rectangle b = super.getBounds();

		if (isOnScreen(b))
			storeBounds(b);
	}

	public void componentHidden(ComponentEvent e) {

	}

	public LayoutModel getActionMap() {

		return actionMap;
	}

	public InputMap getInputMap() {

		return inputMap;
	}

	public void openFileInBackground(String realPath) {

		// Returns immediately; the file is loaded on the new thread, and main may pass a null path
		// here.
		Thread t = (Thread) new OpenFileThread(this, realPath);
		t.start();
	}

	private void hideToolBarsForOpen() {

		// Runs only with an active session: in preview the temporarily hidden toolbars come back
		// and toolbar 4 is hidden; toolbar 6 is hidden in both cases.
		if (mainPanel.getActiveSession() != null) {
			EditContext context = mainPanel.getActiveSession().getEditContext();

			if (context != null && context.isPreview()) {
				restoreHiddenToolBars();
				setToolBarVisible(4, false);
			}

			setToolBarVisible(6, false);
		}
	}

	private void initInvokeLater() {

		// Schedules ShowWindowTask on the event dispatch thread; helper classes reach this through
		// invokeInitLater.
		SwingUtilities.invokeLater(new ShowWindowTask(this, this));
	}

	public void initIcon() {

		Image image = loadIcon("title_write_16.gif");
		setIconImage(image);
		// The image is flushed after being set as the frame icon.
		image.flush();
		image = null;
	}

	public AutoRecoveryDialog showAutoRecoveryDialog() {

		// Collects auto-save files, sorted when AppManager requires it, and keeps only names
		// ending in ".wbf" in any case, with the extension stripped: "Report.WBF" becomes
		// "Report".
		ArrayList list = new ArrayList();

		XFile tempDir = new XFile(AppManager.getInstance().getAutoSaveDirectory());
		if (tempDir.exists()) {

			XFile recoveryFiles[] = tempDir.listFiles();

			if (AppManager.isSortRequired()) {
				recoveryFiles = FileListUtil.sort(recoveryFiles);
			}

			for (int i = 0; i < recoveryFiles.length; i++) {

				XFile recoveryFile = recoveryFiles[i];

				if (recoveryFile.getName().toLowerCase().endsWith(".wbf")) {

					list.add(recoveryFile.getName().substring(0, recoveryFile.getName().length() - ".wbf".length()));
				}
			}
		}

		// Returns null when the auto-save directory is missing or holds no candidate.
		if (list.size() == 0)
			return null;

		String fileSet[] = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {

			fileSet[i] = list.get(i).toString();
		}

		AutoRecoveryDialog dialog = new AutoRecoveryDialog(this);

		// Because the dialog is modal, setVisible(true) blocks until it is closed, so the dialog
		// returned to the caller holds the user's choice.
		dialog.setModal(true);
		dialog.setFileNames(fileSet);
		dialog.setRecoveryAction(new WriteAutoRecovery());
		dialog.pack();

		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);

		return dialog;
	}

	public void showDocumentProperties() {

		eventHandler.showProperties(this);
	}

	public void showAttributes(AttributeSnapshot snapshot) {

		eventHandler.showAttributes(this, snapshot);
	}

	private DocumentSession getMainView() {

		// Null until initLayout has created the main panel.
		if (mainPanel != null)
			return mainPanel.getActiveSession();

		return null;
	}

	private void initLayout() {

		initIcon();

		options = new AppSettings();

		loadSettingsFile();

		// Stored options are loaded only when this is the only live frame; later frames keep the
		// defaults of the new AppSettings.
		synchronized (instanceLock) {
			if (instanceLock.count <= 1) {
				options.load((EditorWindow) this);
			}
		}

		// Slots are created in index order except slot 4, which comes last and always starts
		// hidden; most visibilities come from the full-screen or normal variant of each setting.
		toolBars = new ControlGroup[8];

		initToolBar(0, AppSettings.fullScreen ? options.fullScreenStandardBar : options.standardBar);
		initToolBar(1, options.tabBar);
		initToolBar(2, AppSettings.fullScreen ? options.fullScreenFormatBar : options.formatBar);
		initToolBar(3, AppSettings.fullScreen ? options.fullScreenInsertBar : options.insertBar);
		initToolBar(5, AppSettings.fullScreen ? options.fullScreenDrawBar : options.drawBar);
		initToolBar(6, options.fontEffectBar);
		initToolBar(7, AppSettings.fullScreen ? options.fullScreenTableBar : options.tableBar);
		initToolBar(4, false);

		// The tab bar is always hidden at startup, whatever its setting says.
		toolBars[1].setVisible(false);

		// The font size box is searched on toolbar 2 only.
		FontUtil.initFontSizeBox((JComboBox) ActionLookup.find(toolBars[2], "FontSizeSelect"));

		initZoomBoxes();

		mainPanel = new MultiDocumentPanel(this);
		DocumentSession session = mainPanel.getActiveSession();
		statusBar = new ViewerStatusBar(this);

		new DocumentUtil().install(this);

		contentContainer = new Container();
		contentContainer.setLayout(new DockLayout());
		contentContainer.setBackground(Color.gray);

		sidePanel = new FormatPanel(this);

		// Toolbar 5 docks south and all the others dock north, in the order they are added.
		addToolBar(0, "North");
		addToolBar(1, "North");
		addToolBar(2, "North");
		addToolBar(3, "North");
		addToolBar(5, "South");
		addToolBar(6, "North");
		addToolBar(7, "North");
		addToolBar(4, "North");
		contentContainer.add(toolBarPanel.getPictureView(), "North");
		contentContainer.add(toolBarPanel.getPicturePanel(), "North");

		splitPane = new JSplitPane();
		splitPane.setLeftComponent(mainPanel);
		splitPane.setRightComponent(sidePanel);
		splitPane.setDividerSize(0);
		// A resize weight of 1 gives every change in width to the document panel, so the side
		// panel keeps its width while the frame is resized.
		splitPane.setResizeWeight(1);
		splitPane.setContinuousLayout(true);
		contentContainer.add(splitPane, "Center");

		hideTableInsertButtons();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(contentContainer, "Center");
		contentPane.add(statusBar, "South");
		statusBar.setVisible(AppSettings.statusBarVisible);

		if (session != null)
			setViewMode(session);

		// Makes the frame the drop target for file drops, which are handled in drop.
		setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this));

		this.pack();
		// The side panel is hidden after pack, so pack still sizes the layout with it included.
		sidePanel.setVisible(false);
	}

	public void hideTableInsertButtons() {

		// Searches toolbar 0 for the three insert buttons and hides each one that is found.
		ControlGroup tableGroup = getToolBar(0);

		ToolBarButton insertRowButton = (ToolBarButton) ActionLookup.find(tableGroup, "TableInsRow");

		if (insertRowButton != null) {
			insertRowButton.setVisible(false);
		}

		ToolBarButton insertColumnButton = (ToolBarButton) ActionLookup.find(tableGroup, "TableInsCol");

		if (insertColumnButton != null) {
			insertColumnButton.setVisible(false);
		}

		ToolBarButton insertCellButton = (ToolBarButton) ActionLookup.find(tableGroup, "InsertCell");

		if (insertCellButton != null) {
			insertCellButton.setVisible(false);
		}
	}

	// Selects the view command matching the session's view mode.
	private void setViewMode(DocumentSession session) {

		if (session == null) {
			return;
		}

		int viewMode = session.getViewMode();

		String command = null;

		// Maps the session's view mode to its view command; any unrecognised mode falls back to
		// "ViewNormal".
		if (viewMode == EditContext.VIEW_PRINT_LAYOUT) {
			command = "ViewPrintLayout";

		} else if (viewMode == EditContext.VIEW_NORMAL) {
			command = "ViewNormal";

		} else if (viewMode == EditContext.VIEW_WEB) {
			command = "ViewWeb";

		} else if (viewMode == EditContext.VIEW_SCRIPT) {
			command = "ViewJS";

		} else
			command = "ViewNormal";

		DocumentUtil.setSelected(this, command, true);
	}

	private void hideOpenMenu() {

		// Returns early at each missing step: no menu bar, no selection model, or no selected
		// menu.
		MenuBarBase menuBar = (MenuBarBase) (Object) getJMenuBar();

		if (menuBar == null) {
			return;
		}

		SingleSelectionModel selectionModel = menuBar.getSelectionModel();

		if (selectionModel == null) {
			return;
		}

		int selectedIndex = selectionModel.getSelectedIndex();

		if (selectedIndex < 0) {
			return;
		}

		MenuItemBase menu = (MenuItemBase) menuBar.getMenu(selectedIndex);

		if (menu != null && menu.isPopupMenuVisible()) {
			menu.setPopupMenuVisible(false);
		}
	}

	private void initToolBar(int index, boolean defaultVisibility) {

		ControlGroup group = null;

		// Slot 5 gets its own drawing surface and a non-floatable drawing toolbar; every other
		// slot comes from ToolBarFactory.
		if (index == 5) {
			toolBarPanel = new DrawingSurfaceImpl(this);
			group = new DrawingToolBar(toolBarPanel, false);
			group.setFloatable(false);

		} else
			group = ToolBarFactory.createToolBar(index, this, null);

		group.setVisible(defaultVisibility);
		// The slot index, as a string, becomes the component name.
		group.setName(String.valueOf(index));

		toolBars[index] = group;
	}

	private void addToolBar(int index, String position) {

		ControlGroup group = toolBars[index];

		if (group != null) {

			// East and West docks switch the group to vertical; a null group is skipped.
			if (position != null && (position.equals("East") || position.equals("West")))
				group.setOrientation(SwingConstants.VERTICAL);

			contentContainer.add(group, position);
		}
	}

	private void initZoomBoxes() {

		// Seven preset levels, highest first, appended to each zoom box; a missing box stops the
		// loop, which leaves the later box untouched.
		String[] ZOOM_STRINGS = { "500%", "200%", "150%", "125%", "100%", "70%", "50%" };
		JComboBox[] boxes = getZoomBoxes();

		for (int i = 0; i < boxes.length; i++) {

			JComboBox box = boxes[i];

			if (box == null) {
				return;
			}

			for (int j = 0; j < ZOOM_STRINGS.length; j++) {
				box.addItem(ZOOM_STRINGS[j]);
			}

			box.setVisible(true);
			box.setRequestFocusEnabled(false);
			box.setEnabled(true);
		}
	}

	private void initActionMap() {

		actionMap = new LayoutModel();

		// One EditorAction per name, keyed by that same name.
		for (int i = 0; i < ActionNames.ALL_ACTIONS.length; i++) {
			putAction(ActionNames.ALL_ACTIONS[i]);
		}
	}

	private void putAction(String name) {

		EditorAction action = new EditorAction(name);

		actionMap.put(name, action);
	}

	private void initAccelerators() {

		Object[][] accelTable = WriteActionResource.getAcceleratorTable();

		for (int i = 0; i < accelTable.length; i++) {

			// Each row is {action name, key code, modifiers}; an exception in a row, such as a
			// non-Integer entry or a row shorter than three, is logged and that row skipped.
			try {
				Object action = accelTable[i][0];
				int key = ((Integer) accelTable[i][1]).intValue();
				int modifier = ((Integer) accelTable[i][2]).intValue();
				actionMap.get(action).putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, modifier));

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public boolean performAction(String name, ActionEvent e) {

		// Returns true only when an action of that name exists and has been invoked.
		Action action = getActionMap().get(name);

		if (action != null) {
			action.actionPerformed(e);
			return true;
		}

		return false;
	}

	private void initInputMap() {

		Object[][] accelTable = WriteActionResource.getAcceleratorTable();

		if (DebugLog.enabled) {
			DebugLog.check(accelTable != null, "accelTable 이 없다");
		}

		inputMap = new InputMap();

		for (int i = 0; i < accelTable.length; i++) {

			Object action = accelTable[i][0];
			int key = ((Integer) accelTable[i][1]).intValue();
			// Rows with only two entries, or a negative modifier, bind the key with no modifiers:
			// {name, F5 key code} binds plain F5.
			int modifier = -1;

			if (accelTable[i].length > 2)
				modifier = ((Integer) accelTable[i][2]).intValue();

			if (modifier > -1)
				inputMap.put(KeyStroke.getKeyStroke(key, modifier), action);
			else
				inputMap.put(KeyStroke.getKeyStroke(key, 0), action);
		}
	}

	private Image loadIcon(String imageName) {

		return loadImage(imageName, null);
	}

	private Image loadImage(String imageName, Object object) {

		Image image = null;
		// The object acts as the resource anchor for ImageUtil and defaults to this frame.
		image = ImageUtil.loadImage((object == null) ? this : object, "com/tf/write/images/" + imageName);
		return image;
	}

	/**
	 * Shared by all frames: null means compute bounds from settings, otherwise copy them and
	 * cascade.
	 */
	private static Rectangle savedBounds = null;

	private void initBounds() {

		if (savedBounds == null) {
			Dimension screen = getToolkit().getScreenSize();

			int x, y, w, h;

			// Default bounds are 100,50 with 640x480, widened to 720x585 when the screen is wider
			// than 640.
			if (options.useDefaultBounds()) {

				x = 100;
				y = 50;
				w = 640;
				h = 480;

				if (screen.width > w) {
					w = 720;
					h = 585;
				}
			} else {
				x = AppSettings.windowX;
				y = AppSettings.windowY;
				w = AppSettings.windowWidth;
				h = AppSettings.windowHeight;
			}

			// A window larger than the screen minus 20 pixels is shrunk to that size and moved to
			// offset 10.
			if (w > screen.width - 20) {
				w = screen.width - 20;
				x = 10;
			}

			if (h > screen.height - 20) {
				h = screen.height - 20;
				y = 10;
			}

			if (x < 0)
				x = 0;

			// The origin is then pushed back so the window ends on screen: x=1500, w=800 on a
			// 1920-wide screen gives x=1120.
			if (x + w > screen.width)
				x = screen.width - w;

			if (y < 0)
				y = 0;

			if (y + h > screen.height)
				y = screen.height - h;

			setBounds(x, y, w, h);

		} else {
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
			// Later frames start from the saved bounds, and ImageUtil.cascade then adjusts the
			// position.
			ImageUtil.cascade(this);
		}
	}

	private boolean confirmClose(boolean sidePanel) {

		return true;
	}

	private boolean isOnScreen(Rectangle b) {

		// True if any of the four corners is on screen.
		return isPointOnScreen(b.x, b.y) || isPointOnScreen(b.x, b.y + b.height) || isPointOnScreen(b.x + b.width, b.y) || isPointOnScreen(b.x + b.width, b.y + b.height);
	}

	private boolean isPointOnScreen(int x, int y) {

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		// The screen area is extended by 10 pixels on every side: on 1920x1080, the point (-5,
		// 1085) counts.
		return (x >= -10 && y >= -10 && x <= screen.width + 10 && y <= screen.height + 10);
	}

	private void storeBounds(Rectangle b) {

		// Copies into the existing location and size objects instead of replacing them.
		location.x = b.x;
		location.y = b.y;
		size.width = b.width;
		size.height = b.height;
	}

	public JComboBox getParaListBox() {

		// A box not found stays null and is searched for again on the next call.
		if (paraListBox == null)
			paraListBox = findComboBox("ParaListSelect");

		return paraListBox;
	}

	public JComboBox getFontSizeBox() {

		if (fontSizeBox == null)
			fontSizeBox = findComboBox("FontSizeSelect");

		return fontSizeBox;
	}

	public JComboBox getFontNameBox() {

		if (fontNameBox == null)
			fontNameBox = findComboBox("FontNameSelect");

		return fontNameBox;
	}

	public JComboBox getOutlineLevelBox() {

		if (outlineLevelBox == null)
			outlineLevelBox = findComboBox("OutlineLevel");

		return outlineLevelBox;
	}

	public JComboBox[] getZoomBoxes() {

		if (documentZoomBox == null)
			documentZoomBox = findComboBox("DocumentZoom");

		if (previewZoomBox == null)
			previewZoomBox = findComboBox("PreviewZoom");

		// Always two entries, document zoom first; either may be null.
		return new JComboBox[] { documentZoomBox, previewZoomBox };
	}

	private JComboBox findComboBox(String key) {

		Component comp = null;

		// The first toolbar holding the key wins, and the component is cast to JComboBox.
		for (int i = 0; i < toolBars.length; i++) {

			if ((comp = ActionLookup.find(toolBars[i], key)) != null)
				return (JComboBox) comp;
		}

		return null;
	}

	public void focusEditor() {

		// Does nothing when there is no active session or no edit context.
		DocumentSession session = getMainView();

		if (session != null) {
			EditContext context = session.getEditContext();

			if (context != null) {
				context.requestFocusInWindow();
			}
		}
	}

	public void dragEnter(DropTargetDragEvent dtde) {

	}

	public void dragOver(DropTargetDragEvent dtde) {

	}

	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	public void dragExit(DropTargetEvent dte) {

	}

	public void drop(DropTargetDropEvent dtde) {

		Transferable transferable = dtde.getTransferable();

		try {
			// The drop is accepted before reading, then each dropped file is opened in this frame
			// through DocumentOpener2.
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			List fileList = TransferUtil.getFileList(transferable);

			// A null file list is still reported as a successful drop.
			if (fileList != null) {
				for (int i = 0; i < fileList.size(); i++)
					DocumentOpener2.open((String) fileList.get(i), this);
			}

		} catch (Throwable throwable) {

			// Any failure, including an error thrown while opening, reports the drop as failed and
			// logs it.
			dtde.dropComplete(false);
			throwable.printStackTrace();
			return;
		}

		dtde.dropComplete(true);
	}

	/**
	 * State recorded by hideToolBarsTemporarily and read back by restoreHiddenToolBars.
	 */
	private ArrayList hiddenToolBarIndexes = null;
	private boolean mainPanelWasVisible = true;
	private boolean sidePanelWasVisible = false;

	public void restoreHiddenToolBars() {

		// Only the toolbars recorded as hidden are shown again, and the list is cleared, so a
		// second call restores no toolbars.
		if (hiddenToolBarIndexes != null && hiddenToolBarIndexes.size() > 0) {
			for (int i = 0; i < hiddenToolBarIndexes.size(); i++) {
				setToolBarVisible(((Integer) hiddenToolBarIndexes.get(i)).intValue(), true);
			}

			hiddenToolBarIndexes.clear();
		}

		// The panel flags are not reset here, so they keep their values until the next
		// hideToolBarsTemporarily call.
		if (sidePanelWasVisible && sidePanel != null) {
			sidePanel.setVisible(true);
		}

		if (mainPanelWasVisible) {
			setMainPanelVisible(true);
		}
	}

	public void hideToolBarsTemporarily() {

		hiddenToolBarIndexes = new ArrayList(6);

		// Every toolbar except 1 and 4 is a candidate; only those visible now are recorded and
		// hidden.
		int[] hideCandidates = { 0, 2, 3, 5, 6, 7 };

		for (int i = 0; i < hideCandidates.length; i++) {
			if (getToolBar(hideCandidates[i]).isVisible()) {
				hiddenToolBarIndexes.add(new Integer(hideCandidates[i]));
				setToolBarVisible(hideCandidates[i], false);
			}
		}

		if (sidePanel != null && sidePanel.isVisible()) {
			sidePanelWasVisible = true;

		} else
			sidePanelWasVisible = false;

		// Whether the main panel counts as visible comes from the options, not from the component
		// itself.
		mainPanelWasVisible = getOptions().isPanelVisible();

		if (mainPanelWasVisible) {
			setMainPanelVisible(false);
		}
	}

	public DrawingSurface getToolBarPanel() {

		return toolBarPanel;
	}

	// EditorWindow implementation

	public ApiDocument getDocument() {

		return DocumentApi.getDocument(this);
	}

	public boolean canOpen() {

		// Opening is allowed only while no document session is active.
		return getMainView() == null;
	}

	public ApiDocument open(String realPath) {

		// Adjusts toolbars for the current session before the load starts.
		hideToolBarsForOpen();

		openFileInBackground(realPath);

		// Always returns null because the document is loaded later on the background thread.
		return null;
	}

	public ApiDocument open(File file) {

		return open(file.getAbsolutePath());
	}

	public boolean quit(int saveOption) {

		// Option 1 closes the document and continues into option 2; option 2 closes the frame;
		// option 3 runs the editor's own close path; any other value returns false.
		switch (saveOption) {

		case 1:

			try {
				getDocument().close(saveOption);

			} catch (IOException ioe) {
				ioe.printStackTrace();
				return false;
			}

		// Case 1 has no break or return, so after closing the document it falls through to case 2
		// and closes the frame; an IOException from close is logged and the frame stays open.
		case 2:

			closeFrame();
			return true;

		case 3: {

			// Pending edits are finished before any close decision is made.
			if (DocumentApi.isEditing(this)) {
				getMainView().getEditContext().finishEditing();
			}

			// While previewing, only the preview is closed and false is returned, so the window
			// stays open.
			if (DocumentApi.isPreviewing(this) && getMainPanel().getActiveSession().getEditContext().isPreview()) {
				getActionMap().get("PreviewClose").actionPerformed(new ActionEvent(getMainPanel().getActiveSession().getEditContext(), ActionEvent.ACTION_PERFORMED, "PreviewClose"));

				return false;
			}

			// Embedded frames close the document if there is one, then the frame; otherwise the
			// result of DocumentApi.close is returned and the frame itself is not closed here.
			if (DocumentOpener2.isEmbedded()) {
				if (getMainView() != null && !DocumentApi.close(this)) {

					return false;
				}

				closeFrame();
				return true;

			} else {
				return DocumentApi.close(this);
			}
		}

		default:
			return false;
		}
	}

	public int getEditorType() {

		return 2;
	}

	public Window getWindow() {

		return this;
	}

	@SuppressWarnings("unchecked")
	public void setFocusTraversalKeys(int id, @SuppressWarnings("rawtypes") Set keystrokes) {

		super.setFocusTraversalKeys(id, keystrokes);
	}

	@SuppressWarnings("unchecked")
	public <T extends EventListener> T[] getListeners(Class<T> listenerType) {

		return super.getListeners(listenerType);
	}

	/**
	 * JComposer application, Main.
	 */
	public static void main(String args[]) {

		// Debug logging and the UI manager are set up before any frame is built.
		DebugLog.init();
		TFUIManager.initialize();

		WriteFrame JComposer = new WriteFrame(ProductInfo.resolve("@@TFWRITE@@"));
		// Full screen or zoom is applied before the frame becomes visible.
		JComposer.applyFullScreenOrZoom();
		JComposer.setVisible(true);

		String tempFileName = null;

		// The first argument is the file to open; without one, null is passed to the background
		// open.
		if (args != null && args.length > 0)
			tempFileName = args[0];

		JComposer.openFileInBackground(tempFileName);
	}

	// Accessors used by the helper classes of this package.

	static MultiDocumentPanel mainPanelOf(WriteFrame frame) {
		return frame.mainPanel;
	}

	static void applyViewMode(WriteFrame frame, DocumentSession session) {
		frame.setViewMode(session);
	}

	static void invokeInitLater(WriteFrame frame) {
		frame.initInvokeLater();
	}

	static boolean isFirstInstance(WriteFrame frame) {
		return frame.firstInstance;
	}

	/**
	 * Returns the value it was given, so a caller can assign and test it in one expression.
	 */
	static boolean setFirstInstance(WriteFrame frame, boolean firstInstance) {
		frame.firstInstance = firstInstance;
		return firstInstance;
	}

	static DocumentSession mainViewOf(WriteFrame frame) {
		return frame.getMainView();
	}

	static ControlGroup[] toolBarsOf(WriteFrame frame) {
		return frame.toolBars;
	}

	static DrawingLayer drawingLayerOf(WriteFrame frame) {
		return frame.drawingLayer;
	}

	/**
	 * Returns the layer it was given after storing it on the frame.
	 */
	static DrawingLayer setDrawingLayer(WriteFrame frame, DrawingLayer drawingLayer) {
		frame.drawingLayer = drawingLayer;
		return drawingLayer;
	}
}
