/*
 * Builds and runs the word-processor window as a JApplet, either standalone or inside a host
 * applet, and connects the window's controls to the open document. The constructor raises a static
 * instance counter shared by all windows and loads resources. It then builds the action map from
 * the action name list and binds accelerators into both the actions and an InputMap. Next it
 * creates eight indexed toolbars, the multi-document panel, the style pane and the status bar, and
 * sizes the window. Window and component callbacks keep the last on-screen bounds, refresh
 * document state and paste enabling, and send closing through quit, which ends in releaseInstance.
 * Auto-save wiring, temporary toolbar hiding, zoom combo syncing and file drops onto the window
 * complete the class.
 */
package com.tf.write;

import com.tf.common.control.CheckableMenuItem;
import com.tf.common.control.ControlGroup;
import com.tf.common.control.MenuBarBase;
import com.tf.common.control.MenuItemBase;
import com.tf.common.control.ToolBarButton;
import com.tf.common.debug.DebugFlags;
import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.layout.FlexLayout;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.AppletManager;
import com.tf.common.manager.ProductInfo;
import com.tf.common.swing.BaseAction;
import com.tf.common.swing.SwingFrameUtil;
import com.tf.common.util.ImageLoader;
import com.tf.common.util.IniSettings;
import com.tf.common.util.SystemUtil;
import com.tf.common.util.UrlUtil;
import com.tf.drawing.DrawingBridge;
import com.tf.drawing.DrawingContext;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.api.DocumentApi;
import com.tf.write.debug.DebugLog;
import com.tf.write.editor.action.WriteAutoRecovery;
import com.tf.write.editor.action.WriteAutoSaveTimer;
import com.tf.write.editor.action.WriteAutoSaver;
import com.tf.write.editor.ui.ToolBarFactory;
import com.tf.write.editor.ui.control.FormatPanel;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ClipboardUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.Section;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.ActionLookup;
import com.tf.write.util.CharUtil;
import com.tf.write.util.FileNameUtil;
import com.tf.write.util.FileSorter;
import com.tf.write.util.InstanceCounter;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.DrawingToolBar;
import com.tf.write.viewer.ui.control.StatusBar;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;

/**
 * 단독수행이나 브라우저의 applet으로 수행하는 writer를 담당하는 클래스입니다. 이 클래스는 JApplet을 상속받습니다. <br>
 * 전체적으로 화면을 구성할 때는 FlexLayout을 사용합니다.
 */

@SuppressWarnings("unchecked")
public class WriteApplet extends JApplet implements EditorWindow, ActionListener, WindowFocusListener, WindowListener,
		ComponentListener, ActionNames, PropertyChangeListener, DropTargetListener {

	private static final long serialVersionUID = 8378722709627238270L;

	/** zoom 값의 최솟값을 설정한다. 10% 라면 value를 0.1로 설정한다 */
	public static final float MIN_ZOOM = 0.1f;

	/** zoom 값의 최댓값을 설정한다. 500% 라면 value를 5로 설정한다 */
	public static final float MAX_ZOOM = 5.0f;

	/** zoom 값을 key 값만큼 증가 또는 감소시킨다. */
	public static final int DEFAULT_ZOOM_STEP = 10;

	/** jcomposer.ini 파일 객체 */
	private static IniSettings settings = null;

	/** 오픈된 JApplet의 instance의 개수값. */
	private static InstanceCounter instanceCounter = new InstanceCounter(0);

	// //////////////////////////////////////////////////////////////////////
	//
	// Instance Members
	//
	// //////////////////////////////////////////////////////////////////////

	/** Window의 위치값. Window Bounds Storing 관련한 멤버변수들로 이루어져 있다. */
	private Point lastLocation = new Point();

	/** Window의 사이즈값. Window Bounds Storing 관련한 멤버변수들로 이루어져 있다. */
	private Dimension lastSize = new Dimension();

	/** 화면 구성시 선언되는 각종 Action들에 대한 정보를 갖고 있는 객체 */
	private LayoutModel actionMap;

	/** 단축키와 Action명을 연결하는 InputMap */
	private InputMap inputMap;

	/** 화면 설정값을 갖고 있는 객체 */
	private AppSettings viewSettings;

	/** 화면을 기준으로 봤을 때 layout이 짜여지는 영역. 여기서 toolbar등과 splitpane등이 배치된다. */
	private Container mainContainer;

	/** JSplitPane */
	private JSplitPane splitPane;

	/** Multi Document를 관리하는 패널。 */
	private MultiDocumentPanel documentPanel;

	/** Toolbar들을 저장해 놓는 배열 */
	private ControlGroup[] toolBars;

	/** Drawing의 화면에서의 상태정보를 갖고 있는 객체 */
	private DrawingContext drawingContext = null;

	/** Status Bar */
	private StatusBar statusBar;

	/** lifecycle */
	private LifecycleHandler lifecycleHandler;

	/** Style Pane */
	private FormatPanel stylePane;

	/** write document의 DrawingBridge */
	private DrawingBridge drawingBridge;

	// 창 닫기 이벤트가 처리 중인지 표시한다.
	private boolean focusHandled;

	// 창 닫기 요청이 들어왔는지 표시한다.
	private boolean quitPending;

	// 툴바의 각 항목을 이름으로 즉각적인 엑세스가 가능한것들
	// 밑의 게터들을 통해 접근이 가능하다.
	private JComboBox fontSizeBox;

	/**
	 * Each combo-box field stays null until its getter first finds it by name across the toolbars,
	 * then the found box is cached here.
	 */
	private JComboBox fontNameBox;

	private JComboBox paraListBox;

	private JComboBox documentZoomBox;

	private JComboBox previewZoomBox;

	private JComboBox outlineLevelBox;

	/** 자동저장기능 사용을 위한 AutoSaveTimer */
	private WriteAutoSaveTimer autoSaveTimer;

	/** 자동 저장기능을 구현하는 객체 */
	private WriteAutoSaver autoSaver;

	/**
	 * Set by the constructor when this is the only live instance at that moment; read only by
	 * toString.
	 */
	private boolean executedFirst = false;

	/**
	 * Applet으로 Write/Viewer를 사용했을 때 해당 Applet을 가리키는 reference. standalone일 때는 항상 null.
	 */
	private JApplet hostApplet = null;

	/**
	 * Read once from the JVM system property tfo.lock.verbose; when true, setTitle prints the
	 * resolved document path.
	 */
	private static final boolean verboseLogging = Boolean.getBoolean("tfo.lock.verbose");

	/** 스타일 창 사이즈 조절 */
	private int savedDividerWidth = Integer.MIN_VALUE;

	/** 창 위치 보존 */
	private static Rectangle savedBounds = null;

	/** 임시로 감춘 툴바 index 목록 */
	private ArrayList hiddenToolBarIndexes = null;

	/**
	 * Records whether the layout lock was on when toolbars were last hidden, so
	 * restoreHiddenToolBars re-enables the panel only then; it starts true, so a restore without a
	 * prior hide still re-enables editing.
	 */
	private boolean layoutLocked = true;

	/**
	 * Whether the style pane was showing when hideToolBarsTemporarily ran; restoreHiddenToolBars
	 * reshows the pane only in that case.
	 */
	private boolean styleWasVisible = false;

	/**
	 * applet으로 수행할 때 사용하는 생성자
	 * 
	 * @param applet
	 *            applet객체
	 */
	public WriteApplet(JApplet applet) {
		// Resolves the product name from its string tag and keeps the given applet as the host.
		this(ProductInfo.getProductName("@@TFWRITE@@"), applet);
	}

	/**
	 * host applet 없이 생성한다.
	 */
	public WriteApplet() {
		// Standalone form: hostApplet stays null, so every AppletManager call from this window
		// passes a null host.
		this(ProductInfo.getProductName("@@TFWRITE@@"), null);
	}

	/**
	 * productName에 string tag를 입력해야한다.
	 * 
	 * @param productName
	 *            제품명을 입력한다.
	 * @param applet
	 *            applet객체를 입력한다.
	 */
	public WriteApplet(String productName, JApplet applet) {

		hostApplet = applet;

		// create a new LifecycleHandler.
		lifecycleHandler = new LifecycleHandler(this);

		// The counter is static and shared by all instances, so every update locks on it; the
		// first instance sees 1 from here on, which initUi and the end of this constructor rely
		// on.
		synchronized (instanceCounter) {
			instanceCounter.count++;
		}

		// A failed resource load is printed and the frame marked busy, but construction carries on
		// with whatever did load.
		try {
			// initialize WriteActionResource
			if (!WriteActionResource.initialize()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteActionResource resource initialization failed.");
			}

			// initialize WriteResource, WriteDialogResource
			if (!StringResources.initialize()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteResource, WriteDialogResource initialization failed.");
			}

			if (!ApplicationResource.initialize()) {
				throw new Exception("[ERROR - Write:WriteFrame] WriteResource, ApplicationResource initialization failed.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrameUtil.setBusy(this, true);
		}

		// Order matters: the action map must exist before setAccelerators looks actions up by id,
		// and initUi builds toolbars that use those actions.
		initActions();

		setAccelerators();

		initInputMap();

		FontUtil.init();

		initUi();

		// add component listener
		addComponentListener(this);

		// layoutWindow reads viewSettings, which initUi creates, so it must run after it; when
		// another instance already set savedBounds, those bounds are reused.
		layoutWindow();

		// Stores this window's bounds in the static field so the next instance opens at the same
		// place, until the last release clears it.
		savedBounds = getBounds();

		if (getInstanceCount() == 1)
			executedFirst = true;
	}

	public LifecycleHandler getLifecycleHandler() {
		return lifecycleHandler;
	}

	/**
	 * 문서를 열었을때 자동저장 timer를 문서에 attach시킨다.
	 * 
	 * @param document
	 *            열려진 Applet의 Document객체를 입력한다.
	 */
	public void attachAutoSaveTimer(EditableDocument document) {
		// Only the first call creates the saver and timer; later calls reuse the same pair for
		// each newly opened document.
		if (autoSaveTimer == null) {
			autoSaver = new WriteAutoSaver(this);
			autoSaveTimer = new WriteAutoSaveTimer(autoSaver, AppSettings.defaultAutoSaveInterval);
		}

		// Any countdown still running from an earlier document is stopped before the timer listens
		// to this one.
		if (autoSaveTimer.isRunning()) {
			autoSaveTimer.stop();
		}
		document.addModelListener(autoSaveTimer);
	}

	/**
	 * 실행 중인 자동저장 timer를 멈춘다.
	 */
	public void stopAutoSaveTimer() {
		if (autoSaveTimer != null && autoSaveTimer.isRunning()) {
			autoSaveTimer.stop();
		}
	}

	/**
	 * 자동저장 기능 시간간격을 설정한다. 0이면 timer를 멈춘다.
	 * 
	 * @param interval
	 */
	public void setAutoSaveInterval(int interval) {
		// Before any document has attached a timer there is nothing to configure, so the call is
		// ignored and getAutoSaveInterval keeps reporting 0.
		if (autoSaveTimer == null) {
			return;
		}
		// Only a changed interval is applied; a change to 0 also halts a running timer, while a
		// call with the current value does nothing.
		if (autoSaveTimer.getInterval() != interval) {
			autoSaveTimer.setInterval(interval);
			if (interval == 0) {
				autoSaveTimer.stop();
			}
		}
	}

	/**
	 * 설정된 자동저장기능 시간간격을 가져온다.
	 * 
	 * @return 자동저장 timer의 시간간격
	 */
	public int getAutoSaveInterval() {
		if (autoSaveTimer != null) {
			return autoSaveTimer.getInterval();
		} else {
			return 0;
		}
	}

	/**
	 * WriteApplet을 보유한 Applet을 가져온다.
	 */
	public JApplet getHostApplet() {
		return hostApplet;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	//
	// ////////////////////////////////////////////////////////////////////////////

	// Open 할 때, 단축 버튼등에 영향을 주기 위해서 사용한다.
	public void setToolBarVisible(int index, boolean b) {
		// Indexes follow the toolBars array from initUi, 0 to 7 with 5 the drawing toolbar; an
		// index outside that range throws.
		toolBars[index].setVisible(b);
	}

	public ControlGroup getToolBar(int index) {
		return toolBars[index];
	}

	public int getToolBarCount() {
		return toolBars.length;
	}

	// Status Bar

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void setStatusBarVisible(boolean b) {
		statusBar.setVisible(b);
	}

	/**
	 * 자동저장기능을 사용할때에는 수정된 문서에 대해서만 실행되야한다. modify() 여부는 Section modify로 판단한다.
	 */
	public void autoSaveIfModified() {
		// The null checks run left to right, so each getter is called only on a non-null result;
		// the model is cast to Section and its modified flag decides.
		if (getEditorPanel() != null && getEditorPanel().getCurrentDocument() != null
				&& getEditorPanel().getCurrentDocument().getEditContext() != null
				&& ((Section) getEditorPanel().getCurrentDocument().getEditContext().getModel()).isModified()) {
			// A fresh saver is built for this one save instead of reusing the autoSaver field
			// shared with the timer.
			WriteAutoSaver autoSaver = new WriteAutoSaver(this);
			autoSaver.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "AutoSave"));
		}
	}

	// 다수 문서의 활성화 여부를 적용시킨다.

	public void setPanelEnabled(boolean b) {
		documentPanel.setEditingEnabled(b);
	}

	// 타이틀을 만든다. 만들어지는 형태는 문서명 - 프로그램명 이다.
	public void setTitle(String titleOfAppletContext) {
		// Without an open document, only the host title is updated.
		if (getEditorPanel() != null && getEditorPanel().getCurrentDocument() != null) {
			DocumentSession currDoc = getEditorPanel().getCurrentDocument();
			String title = null;
			String absPath = currDoc.getAbsolutePath();
			if (absPath != null) {
				if (verboseLogging)
					System.out.println("[WriteApplet].setTitle(" + titleOfAppletContext + ") absPath=" + absPath);
				// title stays null when the document has no absolute path, and both values are
				// still passed to the host.
				title = XFUtil.getDisplayName(this, absPath);
			}
			try {
				// RuntimeExceptions from the host bridge are dropped, so a title update never
				// breaks the caller.
				AppletManager.setDocumentPath(getHostApplet(), absPath, title);
			} catch (RuntimeException e) {
			}
		}
		try {
			AppletManager.setTitle(getHostApplet(), titleOfAppletContext);
		} catch (RuntimeException e) {
		}
	}

	public AppSettings getViewSettings() {
		return viewSettings;
	}

	/**
	 * Document 열때 Applet 상에서의 ZoomRatio 조정을 적용시킨다.
	 * 
	 * @param paraZoomVal
	 *            passed zoom levels.
	 * @return current zoom levels.
	 */
	public float applyZoomLevel(float paraZoomVal) {
		// The document and preview zoom boxes get the same value; a missing box stops the loop and
		// returns -1.
		JComboBox[] boxes = getZoomBoxes();

		for (int i = 0; i < boxes.length; i++) {
			JComboBox zoomBox = boxes[i];

			if (zoomBox == null) {
				return -1.0f;
			}

			// -1 clears the selection in the first box and returns at once, so the second box
			// keeps its previous value.
			if (paraZoomVal == -1.0f) {
				ComboBoxUtil.selectIndex(zoomBox, -1);
				return -1.0f;
			}

			// Out-of-range values fall back to 100%; the changed value also carries into the next
			// box and is what the method returns. For 0.05 the text becomes 100%, which matches
			// item index 4 of the list filled by fillZoomBoxes.
			if (paraZoomVal < MIN_ZOOM || paraZoomVal > MAX_ZOOM)
				paraZoomVal = 1.0f;

			// Example: 1.234 rounds to 123, giving 123%, which is not a listed item, so it is
			// written into the box as text instead of selected.
			int intZoom = Math.round(paraZoomVal * 100);

			String newText = String.valueOf(intZoom) + "%";

			int match = -1;
			for (int itemIdx = 0; itemIdx < zoomBox.getItemCount(); itemIdx++) {
				if (zoomBox.getItemAt(itemIdx).toString().equalsIgnoreCase(newText)) {
					match = itemIdx;
					break;
				}
			}
			if (match != -1) {
				ComboBoxUtil.selectIndex(zoomBox, match);
			} else {
				ComboBoxUtil.setText(zoomBox, newText);
			}
		}

		return paraZoomVal;
	}

	/**
	 * EditorPanelHolder의 구현체를 가져온다.
	 */
	public EditorPanelHolder getEditorPanel() {
		return documentPanel;
	}

	// Style 창을 보여줄 것인가 안보여줄 것인가를 설정한다.

	public void setStyleVisible(boolean b) {
		// Integer.MIN_VALUE means no width has been recorded yet; the first use defaults the style
		// pane to 300 pixels.
		if (savedDividerWidth == Integer.MIN_VALUE)
			savedDividerWidth = 300;

		if (stylePane != null) {
			if (b) {
				splitPane.setDividerSize(3);
				// The divider sits savedDividerWidth from the right edge: with a 1000-pixel-wide
				// window and a saved width of 350, it goes to 650.
				splitPane.setDividerLocation(getWidth() - savedDividerWidth);

			} else {
				if (stylePane.isVisible()) {
					// Captures the current pane width before hiding so the next show restores it;
					// a result of zero or less (divider at or past the right edge) falls back to
					// 300.
					savedDividerWidth = getWidth() - splitPane.getDividerLocation();
					if (savedDividerWidth <= 0)
						savedDividerWidth = 300;
					// A zero divider size hides the drag handle together with the pane.
					splitPane.setDividerSize(0);
				}
			}
			// The Style item is looked up in toolbar 2 and cast to CheckableMenuItem so its check
			// mark matches the pane.
			stylePane.setVisible(b);
			((CheckableMenuItem) ActionLookup.findComponent(getToolBar(2), "Style")).setSelected(b);
		}
	}

	// 열려 있는 문서를 닫고 applet을 초기 상태로 되돌린다.

	public void resetApplet() {

		// The timer is stopped before the flush, and pending auto-save work is flushed before the
		// document is closed.
		stopAutoSaveTimer();
		flushAutoSave();

		documentPanel.closeDocument();
		DocumentUtil.refreshDocumentState(this);
		setTitle(ProductInfo.getProductName("@@TFWRITE@@"));

		repaint();

		FormatCache.clear();
	}

	public void flushAutoSave() {
		if (autoSaver != null)
			autoSaver.flush();
	}

	/**
	 * 현재 열려 있는 WriteApplet instance의 개수를 가져온다.
	 */
	public int getInstanceCount() {
		synchronized (instanceCounter) {
			return instanceCounter.count;
		}
	}

	// last frame's size

	public Dimension getLastSize() {
		return lastSize;
	}

	// last frame's location

	public Point getLastLocation() {
		return lastLocation;
	}

	public boolean isQuitPending() {
		return quitPending;
	}

	/** instance를 해제한다. 마지막 instance이면 설정을 저장한다. */
	public void releaseInstance() {

		// The format cache is cleared on every release, before the counter is checked.
		FormatCache.clear();

		synchronized (instanceCounter) {
			instanceCounter.count--;
			// After the decrement, a count of one or zero means few windows remain. In that case
			// settings are detached and written to jcomposer.ini, and the shared savedBounds is
			// cleared, so a later first instance gets bounds computed by layoutWindow.
			if (instanceCounter.count <= 1) {
				// save AppSettings
				viewSettings.detach(this);
				// Jcomposer.ini 파일에 설정을 남기는 부분이다.
				saveSettings();
				savedBounds = null;
			}
		}

		// While the opener is running, its instance state is reset to 0 here; the busy flag is
		// cleared further down.
		if (DocumentOpener2.isRunning()) {
			DocumentOpener2.instanceState = 0;
		}

		stopAutoSaveTimer();
		flushAutoSave();

		// Undoes the registration made in windowOpened and the component listener added in the
		// constructor.
		WindowRegistry.unregister(this);
		removeComponentListener(this);

		// menubar의 container listener 들을 풀어준다.
		JMenuBar mBar = getJMenuBar();
		if (mBar != null) { // 아직 화면이 초기화가 되지 않으면 Menubar가 생겨있지 않으므로 체크가 필요
			// Every container listener on the menu bar is removed; the null check covers a release
			// that happens before any menu bar was set.
			ContainerListener[] listeners = mBar.getContainerListeners();
			for (int i = 0; i < listeners.length; i++) {
				mBar.removeContainerListener(listeners[i]);
			}
		}

		if (DocumentOpener2.isRunning()) {
			if (FrameUtil.busy)
				FrameUtil.setBusy(this, false);
		}

		// 문서가 남아 있으면 applet을 초기화한다.
		if (!documentPanel.isEmpty()) {

			// resetApplet repeats the auto-save stop and flush above, then closes the remaining
			// document and restores the product title.
			resetApplet();
		}
	}

	// jcomposer.ini 설정 객체를 가져온다.
	public IniSettings getSettings() {
		return settings;
	}

	/**
	 * jcomposer.ini 파일생성
	 */
	private void initSettings() {
		// The file lives in the AppManager home directory and is created empty when missing; a
		// creation failure is printed and the frame marked busy, and loading is still attempted.
		String iniFilePath = AppManager.getInstance().getHomeDirectory() + File.separator + "jcomposer.ini";
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists()) {
			try {
				iniFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				FrameUtil.setBusy(this, true);
			}
		}
		// The static settings object is replaced on every call, so each new instance reloads the
		// file into the shared field.
		settings = new IniSettings(iniFilePath, "JComposer");
		settings.load();
	}

	/**
	 * jcomposer.ini 파일에 저장하기
	 */
	private void saveSettings() {
		settings.save();
	}

	public void refreshEditor() {
		documentPanel.finishEditing();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Overriding Methods

	// ////////////////////////////////////////////////////////////////////////////

	public void processEvent(AWTEvent e) {

		// Only WINDOW_CLOSING is intercepted; every other event goes straight to the superclass.
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			// focusHandled blocks a second closing event while one is in progress; windowClosing
			// clears it again after quit(2).
			if (focusHandled)
				return;
			quitPending = true;
			focusHandled = true;
			// confirmStartup always returns true, so in this class the refusal branch, which
			// resets both flags for the next attempt, is not taken.
			if (!confirmStartup(true)) {
				// 이값을 다음에 들어오는 WINDOW_CLOSING 때 처리하기 위해서 FALSE로 Set
				focusHandled = false;
				quitPending = false;
				super.processEvent(e);
				return;
			}
			break;
		}
		super.processEvent(e);
	}

	/**
	 * 프로퍼티 변화시 호출된다. overwrite모드가 바뀔때마다 StatusBar의 InsMode 표시를 갱신한다.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Only the overwrite-mode property is handled; changes to any other property are ignored.
		if (e.getPropertyName().equals("overwrite-mode")) {
			getStatusBar().updateOverwriteIndicator();
		}
	}

	public void actionPerformed(ActionEvent ev) {
	}

	public final void windowGainedFocus(WindowEvent e) {
	}

	public final void windowLostFocus(WindowEvent e) {
	}

	public void windowOpened(WindowEvent ev) {

		// Registers with WindowRegistry; releaseInstance unregisters.
		WindowRegistry.register(this);

		// 상태바의 insert/overwrite 표시를 갱신한다.
		if (getStatusBar() != null) {
			getStatusBar().updateOverwriteIndicator();
		}
	}

	public void windowClosing(WindowEvent ev) {
		quit(2);
		focusHandled = false;
	}

	public void windowClosed(WindowEvent ev) {
	}

	public void windowIconified(WindowEvent ev) {
	}

	public void windowDeiconified(WindowEvent ev) {
	}

	public void windowActivated(WindowEvent ev) {
		DocumentUtil.attachDocumentListeners(this);
		DocumentUtil.refreshDocumentState(this);

		// 문서 수정 잠금이 걸린 상태에서는 붙여넣기를 막는다.
		if (getEditorPanel() != null && getEditorPanel().getCurrentDocument() != null
				&& getEditorPanel().getCurrentDocument().getEditContext() != null) {
			// Paste is looked up by name and cast to EditorAction. An edit lock disables it
			// outright; otherwise it follows whether the clipboard has content, which may have
			// changed while the window was inactive.
			BaseAction a_paste = (EditorAction) getActionMap().get("Paste");
			if (getEditorPanel().getCurrentDocument().getEditContext().isEditLocked()) {
				a_paste.setEnabled(false);
			} else {
				a_paste.setEnabled(ClipboardUtil.hasContent());
			}
		}

		// The lifecycle handler is told about activation before the edit context refreshes its own
		// state.
		lifecycleHandler.handleActivated(this);
		if (getEditorPanel() != null && getEditorPanel().getCurrentDocument() != null
				&& getEditorPanel().getCurrentDocument().getEditContext() != null)
			getEditorPanel().getCurrentDocument().getEditContext().updateState();

	}

	// 열려 있는 popup menu를 닫는다.
	public void windowDeactivated(WindowEvent e) {
		closePopupMenus();
	}

	public void componentResized(ComponentEvent e) {
		// 화면 밖으로 벗어난 경우에는 위치와 크기를 저장하지 않는다.
		Rectangle bounds = super.getBounds();

		// Bounds are stored only when at least one corner lies within the screen plus a 10-pixel
		// margin, so a window moved off screen does not overwrite the saved position.
		if (isBoundsOnScreen(bounds)) {
			storeBounds(bounds);
		}

		if (getEditorDocument() != null) {
			// A resize re-lays out the current document and ends any in-place editing in the
			// panel.
			getEditorDocument().updateLayout();
		}
		documentPanel.finishEditing();
	}

	public void componentMoved(ComponentEvent e) {

		// 화면 밖으로 벗어난 경우에는 위치와 크기를 저장하지 않는다.
		Rectangle bounds = super.getBounds();
		if (isBoundsOnScreen(bounds)) {
			storeBounds(bounds);
		}
	}

	public void componentShown(ComponentEvent e) {
		Rectangle bounds = super.getBounds();
		if (isBoundsOnScreen(bounds)) {
			storeBounds(bounds);
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Getter Methods

	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Action명과 Action을 연결하는 LayoutModel을 가져온다.
	 */
	public LayoutModel getActionMap() {
		return actionMap;
	}

	/**
	 * inputMap을 가져온다. inputmap에 채워져 있는 Key는 KeyStroke이고 Value는 Keystroke에 의해 call될 Action명이다.
	 */
	public InputMap getInputMap() {
		return inputMap;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Document loading

	// ////////////////////////////////////////////////////////////////////////////

	public void openFileAsync(String file) {
		// Opening runs on a new plain thread; OpenFileTask receives this window and the path.
		new Thread(new OpenFileTask(this, file)).start();
	}

	/**
	 * Write에서 컨테이너를 연 상태에서 새로 문서를 열때에는 이전 계산으로 남아있는 정보를 리셋해주는 함수이다.
	 */
	private final void resetBeforeOpen() {

		// Runs before each open. If the previous document was edit-locked, its hidden toolbars are
		// restored and toolbar 4 is hidden. Toolbar 6 is hidden whatever the lock state.
		if (documentPanel.getCurrentDocument() != null) {
			EditContext editCtx = documentPanel.getCurrentDocument().getEditContext();
			if (editCtx != null && editCtx.isEditLocked()) {
				restoreHiddenToolBars();
				setToolBarVisible(4, false);
			}
			// 이전 문서에서 머리말/꼬리말 편집 모드에서 바로 문서를 열때
			setToolBarVisible(6, false); // Header/Footer 툴바 감춤
		}
	}

	private void scheduleDocumentRefresh() {
		// Queued on the event dispatch thread, so the refresh runs after the current open returns.
		SwingUtilities.invokeLater(new DocumentRefreshTask(this, this));
	}

	/**
	 * WriteApplet을 Destory하는 함수
	 */
	public void destroy() {
		try {
			// A modified document is auto-saved unless the applet runs as an embedded viewer;
			// failures are printed only in debug mode, and destroy carries on.
			if (!isEmbeddedViewer(this) && needsAutoSave()) {
				autoSaveDocument();
			}
			AppletManager.release(this);
		} catch (Exception e) {
			if (DebugFlags.enabled) {
				e.printStackTrace();
			}
		}
		try {
			// windowClosing(null) runs quit(2), which releases this instance; the event argument
			// is not read on that path.
			windowClosing(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// WriteApplet에서 사용할 이미지를 미리 preloading 해둔다.
	public void preloadTitleImage() {

		// Loads the 16-pixel title icon through ImageLoader and flushes it at once, so only the
		// effect of loading remains.
		Image myImage = loadDefaultImage("title_write_16.gif");
		myImage.flush();
		myImage = null;
	}

	public AutoRecoveryDialog listRecoverableDocuments() {
		ArrayList recoverableFiles = new ArrayList();
		// Each file in the recovery directory whose name ends in .wbf, in any letter case, is
		// listed by full name minus the extension, optionally sorted first: /rec/Memo.WBF becomes
		// /rec/Memo.
		XFile rDir = new XFile(AppManager.getInstance().getRecoveryDirectory());
		if (rDir.exists()) {
			XFile[] candidates = rDir.listFiles();
			if (AppManager.isSortFilesEnabled()) {
				candidates = FileSorter.sort(candidates);
			}
			for (int j = 0; j < candidates.length; ++j) {
				XFile cand = candidates[j];
				if (cand.getFileName().toLowerCase().endsWith(".wbf")) {
					recoverableFiles.add(cand.getFullName().substring(0,
							cand.getFullName().length() - ".wbf".length()));
				}
			}
		}
		// No candidates means no dialog and a null return.
		if (recoverableFiles.size() == 0) {
			return null;
		}

		String[] fileNames = new String[recoverableFiles.size()];
		for (int i = 0; i < recoverableFiles.size(); ++i) {
			fileNames[i] = recoverableFiles.get(i).toString();
		}

		AutoRecoveryDialog autoRecoveryDialog = new AutoRecoveryDialog();
		autoRecoveryDialog.setModal(true);
		autoRecoveryDialog.setFileNames(fileNames);
		autoRecoveryDialog.setRecoveryHandler(new WriteAutoRecovery());
		autoRecoveryDialog.pack();
		autoRecoveryDialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call blocks until the user closes it; the dialog is then
		// returned so the caller can read it.
		autoRecoveryDialog.setVisible(true);

		return autoRecoveryDialog;
	}

	public void notifyLifecycleOpened() {
		lifecycleHandler.handleOpened(this);
	}

	/**
	 * 문서 이벤트는 여기서 처리하지 않는다.
	 * 
	 * @param documentAttribute
	 */
	public void handleDocumentEvent(AttributeSnapshot documentAttribute) {
	}

	/**
	 * 현재 열려져 있는 Document를 가져오는 함수이다.
	 * 
	 * @return 현재 문서, 없으면 null
	 */
	private DocumentSession getEditorDocument() {
		// Null-safe for calls made before initUi creates the panel.
		if (documentPanel != null) {
			return documentPanel.getCurrentDocument();
		} else {
			return null;
		}
	}

	// WriteApplet 이 생성될때 Write 화면구성을 위한 여러설정을 처리한다.

	private void initUi() {

		// viewSettings must exist before initSettings runs and before toolbar creation below reads
		// it.
		preloadTitleImage();
		viewSettings = new AppSettings();

		initSettings();

		// The view settings are attached only while at most one instance exists, so the first
		// window owns them; releaseInstance detaches them under the same lock.
		synchronized (instanceCounter) {
			if (instanceCounter.count <= 1)
				viewSettings.attach(this);
		}

		// Eight slots indexed by toolbar number; creation order differs from index order, and
		// index 4 is created last and hidden.
		toolBars = new ControlGroup[8];

		// create tool bar
		createToolBar(0, viewSettings.standardBarVisible);
		createToolBar(1, viewSettings.formatBarVisible);
		createToolBar(2, viewSettings.formsBarVisible);
		createToolBar(3, viewSettings.tableBarVisible);
		createToolBar(5, viewSettings.drawingBarVisible);
		createToolBar(6, viewSettings.headerFooterBarVisible);
		createToolBar(7, viewSettings.previewBarVisible);
		createToolBar(4, false);

		// Toolbar 1 is hidden whatever its saved visibility setting says.
		toolBars[1].setVisible(false);

		// /////////////////////////////////////////////////////////////////////////////
		//
		// Fill values into some ComboBoxes

		FontUtil.populateFontSizes((JComboBox) ActionLookup.findComponent(toolBars[2], "FontSizeSelect"));
		// Zoom boxes are filled before any open calls applyZoomLevel, which matches text against
		// these items.
		fillZoomBoxes();
		syncFieldShading();

		// 다수 문서를 보여주는 Pane을 생성한다.
		documentPanel = new MultiDocumentPanel(this);
		// May be null when the panel starts with no document; applyViewMode is then skipped below.
		DocumentSession docSession = documentPanel.getCurrentDocument();

		// 하단에 쓰이는 Status Bar 생성
		statusBar = new StatusBar(this);

		new DocumentUtil().install(this);
		// When the auto-start setting is positive, document listeners and state are wired right
		// away instead of on first activation.
		if (AppSettings.autoStartView > 0) {
			DocumentUtil.attachDocumentListeners(this);
			DocumentUtil.refreshDocumentState(this);
		}

		// 메인이 되는 작업 화면을 구성한다.
		mainContainer = new Container();
		mainContainer.setLayout(new FlexLayout());
		mainContainer.setBackground(Color.gray);

		// 화면의 Style pane(Formatting Panel)을 만든다.
		stylePane = new FormatPanel(this);

		// toolbar들을 layout에 맞게 추가한다.
		addToolBar(0, "North");
		addToolBar(1, "North");
		addToolBar(2, "North");
		addToolBar(3, "North");
		// The drawing toolbar goes to the South side of the FlexLayout; the rest stack on the
		// North side in this call order.
		addToolBar(5, "South");
		addToolBar(6, "North");
		addToolBar(7, "North");
		addToolBar(4, "North");

		// mainContainer의 가운데에 들어갈 부분 SplitPane을 만든다.
		splitPane = new JSplitPane();
		splitPane.setLeftComponent(documentPanel);
		splitPane.setRightComponent(stylePane);
		splitPane.setDividerSize(0);
		// A resize weight of 1.0 gives all extra width to the document side; divider size 0 hides
		// the handle until setStyleVisible(true).
		splitPane.setResizeWeight(1.0);
		splitPane.setContinuousLayout(true);
		mainContainer.add(splitPane, "Center");
		// 테이블 관련 버튼들은 처음에는 보이지 않도록 한다.
		hideTableToolBarButtons();

		Container appletContentPane = getContentPane();
		appletContentPane.setLayout(new BorderLayout());
		appletContentPane.add(mainContainer, BorderLayout.CENTER);
		appletContentPane.add(statusBar, BorderLayout.SOUTH);
		statusBar.setVisible(AppSettings.statusBarVisible);

		if (docSession != null) {
			applyViewMode(docSession);
		}

		// The whole applet is the drop target, and drops are handled by drop() in this class.
		setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this));

		// The style pane starts hidden; setStyleVisible reveals it.
		stylePane.setVisible(false);

	} // end of initUi()

	public void hideTableToolBarButtons() {
		// InsRow, InsCol, InsertCell 버튼을 감춘다.
		ControlGroup tableBar = getToolBar(0);

		// The buttons are looked up by action name in toolbar 0, and any that are absent are
		// skipped.
		ToolBarButton button1 = (ToolBarButton) ActionLookup.findComponent(tableBar, "TableInsRow");
		if (button1 != null)
			button1.setVisible(false);

		ToolBarButton button2 = (ToolBarButton) ActionLookup.findComponent(tableBar, "TableInsCol");
		if (button2 != null)
			button2.setVisible(false);

		ToolBarButton button3 = (ToolBarButton) ActionLookup.findComponent(tableBar, "InsertCell");
		if (button3 != null)
			button3.setVisible(false);
	}

	/**
	 * host applet에 현재 문서의 경로 연결 여부를 알린다.
	 */
	public void setDocumentLinked(boolean linked) {
		// Only standalone, non-embedded runs report a link, and the current document must be open
		// because its path is read without a null check. The path is made a URL string and
		// percent-decoded as UTF-8 when encoded, e.g. my%20doc becomes my doc.
		if (isSaveAllowed(this)) {
			String absPath = FileNameUtil.toUrlString(getEditorPanel().getCurrentDocument().getAbsolutePath());
			if (UrlUtil.isEncoded(absPath)) {
				try {
					absPath = URLDecoder.decode(absPath, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				// The path is sent only when linking; unlinking passes null. Host errors are
				// ignored.
				AppletManager.setDocumentLinked(getHostApplet(), linked, linked ? absPath : null);
			} catch (RuntimeException e) {
			}
		}
	}

	private boolean isEmbeddedViewer(EditorWindow window) {
		if (window instanceof WriteApplet) {
			if (AppManager.getInstance() instanceof AppletManager) {
				JApplet applet = ((WriteApplet) window).getHostApplet();
				// Reads the host applet's embedded-viewer parameter; only a case-insensitive true
				// makes this an embedded viewer. A missing host, or a manager that is not an
				// AppletManager, yields false.
				String param = applet != null ? applet.getParameter("embedded-viewer") : null;
				return param != null ? new Boolean(param).booleanValue() : false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean isSaveAllowed(EditorWindow window) {
		if (window instanceof WriteApplet) {
			// Needs both the standalone flag and not being an embedded viewer; other window types
			// are refused.
			return AppManager.isStandalone() && !isEmbeddedViewer(window);
		} else {
			return false;
		}
	}

	public boolean needsAutoSave() {
		if (isEmbeddedViewer(this)) {
			return false;
		} else {
			if (getEditorPanel() != null && getEditorPanel().getCurrentDocument() != null
					&& getEditorPanel().getCurrentDocument().getEditContext() != null) {
				// Modified state comes from the Section model of the current edit context, the
				// same test autoSaveIfModified uses.
				return ((Section) getEditorPanel().getCurrentDocument().getEditContext().getModel()).isModified();
			} else {
				return false;
			}
		}
	}

	public String autoSaveDocument() {
		if (needsAutoSave()) {
			// Returns whatever the saver's save() gives, or null when nothing needed saving.
			return new WriteAutoSaver(this).save();
		} else {
			return null;
		}
	}

	/** 문서를 열때 문서가 갖고 있는 view mode로 화면에 보여지게 끔 한다. */
	private void applyViewMode(DocumentSession editableDoc) {

		if (editableDoc == null) {
			return;
		}

		// Maps the document's view mode to a menu item name; any unknown mode falls back to
		// ViewNormal.
		int viewMode = editableDoc.getViewMode();
		String itemName = null;
		if (viewMode == EditContext.VIEW_PRINT_LAYOUT) {
			itemName = "ViewPrintLayout";
		} else if (viewMode == EditContext.VIEW_NORMAL) {
			itemName = "ViewNormal";
		} else if (viewMode == EditContext.VIEW_WEB) {
			itemName = "ViewWeb";
		} else if (viewMode == EditContext.VIEW_SCRIPT) {
			itemName = "ViewJS";
		} else {
			itemName = "ViewNormal";
		}
		DocumentUtil.setViewMode(this, itemName, true);
	}

	/** 열려있는 Popup menu들을 모두 닫는다. */
	private void closePopupMenus() {

		// Returns quietly when any piece is missing (no menu bar, no model or no selection), so
		// deactivation before the menu exists does nothing.
		MenuBarBase menubar = (MenuBarBase) getJMenuBar();
		if (menubar == null)
			return;

		SingleSelectionModel model = menubar.getSelectionModel();
		if (model == null)
			return;

		int selIdx = model.getSelectedIndex();
		if (selIdx < 0)
			return;

		// Only the selected top-level menu's popup is closed.
		MenuItemBase mi_selected = (MenuItemBase) menubar.getMenu(selIdx);
		if (mi_selected != null && mi_selected.isPopupMenuVisible())
			mi_selected.setPopupMenuVisible(false);
	}

	/**
	 * 지정된 index에 해당하는 툴바를 생성한다. 5번은 그리기 툴바이다.
	 * 
	 * @param index
	 * @param visible
	 */
	private void createToolBar(int index, boolean visible) {
		ControlGroup toolBar = null;
		// Index 5 builds the drawing toolbar and also creates the drawingBridge returned by
		// getDrawingBridge; the bridge stays null until this runs.
		if (index == 5) {

			drawingBridge = new WriteDrawingBridge(this);
			toolBar = new DrawingToolBar(drawingBridge, false);
			toolBar.setFloatable(false);

		} else {

			toolBar = ToolBarFactory.createToolBar(index, this, null);
		}

		toolBar.setVisible(visible);
		// Each toolbar is named with its index as a string, e.g. "5".
		toolBar.setName(String.valueOf(index));
		toolBars[index] = toolBar;
	}

	/**
	 * mainContainer에 toolbar들을 add한다.
	 * 
	 * @param index
	 *            툴바 index
	 * @param layout
	 *            FlexLayout에 쓰일 위치
	 */
	private void addToolBar(int index, String layout) {
		ControlGroup toolBar = toolBars[index];
		if (toolBar == null)
			return;
		// East and West placements turn the toolbar vertical; initUi only uses North and South.
		if (layout != null && (layout.equals("East") || layout.equals("West"))) {
			toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);
		}

		mainContainer.add(toolBar, layout);
	}

	private void fillZoomBoxes() {
		// Items appear in this order, so 100% sits at index 4; applyZoomLevel matches text against
		// them.
		String[] zooms = new String[] { "500%", "200%", "150%", "125%", "100%", "70%", "50%" };

		JComboBox[] boxes = getZoomBoxes();
		for (int k = 0; k < boxes.length; k++) {
			JComboBox zoomBox = boxes[k];

			// A missing document zoom box returns before the preview box is filled.
			if (zoomBox == null)
				return;

			for (int i = 0; i < zooms.length; i++) {
				zoomBox.addItem(zooms[i]);
			}

			zoomBox.setVisible(true);
			// Clicking the box does not take keyboard focus away from the document.
			zoomBox.setRequestFocusEnabled(false);
			zoomBox.setEnabled(true);
		}
	}

	private void syncFieldShading() {
		// The field shading item is looked up in toolbar 0 and, when it is a checkable item, set
		// from the shared default.
		Component shadingItem = ActionLookup.findComponent(toolBars[0], "FieldShading");
		if (shadingItem != null && shadingItem instanceof CheckableMenuItem) {
			((CheckableMenuItem) shadingItem).setSelected(AppSettings.fieldShadingDefault);
		}
	}

	// Action Map 생성 관련 메소드들

	private void initActions() {

		actionMap = new LayoutModel();
		// Each name in ALL_NAMES gets its own FormatAction, keyed by that name.
		for (int i = 0; i < ALL_NAMES.length; i++) {
			registerAction(ALL_NAMES[i]);
		}
	}

	private void registerAction(String name) {
		FormatAction a = new FormatAction(name);
		actionMap.put(name, a);
	}

	private void setAccelerators() {
		// Each row holds an action id, a key code and a modifier mask; the keystroke becomes that
		// action's accelerator.
		Object table[][] = WriteActionResource.getAcceleratorTable();

		for (int i = 0; i < table.length; i++) {
			Object id = table[i][0];
			// 맥에서는 NewWrite 단축키를 등록하지 않는다.
			if (SystemUtil.isMacOs()) {
				// On macOS the NewWrite row is skipped.
				if (id == "NewWrite") {
					continue;
				}
			}

			try {
				int codeID = ((Integer) table[i][1]).intValue();
				int modifierMask = ((Integer) table[i][2]).intValue();
				actionMap.get(id).putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(codeID, modifierMask));
			} catch (Exception e) {
				// A row whose id has no action, or whose entries are not Integers, throws; the
				// error is printed and the loop moves to the next row.
				e.printStackTrace();
			}
		}
	}

	public boolean dispatchAction(String actionName, ActionEvent event) {
		// Returns false without acting when no action has that name.
		Action action = getActionMap().get(actionName);
		if (action != null) {
			action.actionPerformed(event);
			return true;
		} else {
			return false;
		}
	}

	private void initInputMap() {
		Object table[][] = WriteActionResource.getAcceleratorTable();

		if (DebugLog.enabled)
			DebugLog.check(table != null, "accelTable 이 없다");

		inputMap = new InputMap();

		for (int i = 0; i < table.length; i++) {
			Object id = table[i][0];
			// 맥에서는 NewWrite 단축키를 등록하지 않는다.
			if (SystemUtil.isMacOs()) {
				if (id == "NewWrite") {
					continue;
				}
			}
			int codeID = ((Integer) table[i][1]).intValue();
			// -1 marks a row with no third entry, since 0 is a valid mask; such a row binds the
			// bare key.
			int modifierMask = -1; // Note: 0 is allowed
			if (table[i].length > 2) {
				modifierMask = ((Integer) table[i][2]).intValue();
			}

			if (modifierMask > -1) {
				inputMap.put(KeyStroke.getKeyStroke(codeID, modifierMask), id);
			} else {
				inputMap.put(KeyStroke.getKeyStroke(codeID, 0), id);
			}
		}
	}

	private Image loadDefaultImage(String filename) {
		return loadImage(filename, null);
	}

	private Image loadImage(String filename, Object clzz) {
		// Images are resolved under com/tf/write/images/ relative to the given object, defaulting
		// to this window.
		return ImageLoader.load(clzz == null ? (Object) this : clzz, "com/tf/write/images/" + filename);
	}

	private void layoutWindow() {
		// Only the first instance, or one created after the last release cleared savedBounds,
		// computes bounds; others reuse the shared rectangle.
		if (savedBounds == null) {
			Dimension screenSize = getToolkit().getScreenSize();

			int x, y, width, height;
			// Default bounds are 720x585 at (100,50), unless the screen is at most 640 wide, in
			// which case they are 640x480.
			if (viewSettings.useDefaultBounds()) {
				x = 100;
				y = 50;
				width = 640;
				height = 480;

				if (screenSize.width > width) {
					width = 720;
					height = 585;
				}
			} else {
				x = AppSettings.defaultX;
				y = AppSettings.defaultY;
				width = AppSettings.defaultWidth;
				height = AppSettings.defaultHeight;
			}

			// Keeps a 10-pixel margin: on a 640x480 screen the 640x480 default shrinks to 620x460
			// at (10,10). Then x+width is 630, which fits, so x stays.
			if (width > screenSize.width - 2 * 10) {
				width = screenSize.width - 2 * 10;
				x = 10;
			}
			if (height > screenSize.height - 2 * 10) {
				height = screenSize.height - 2 * 10;
				y = 10;
			}
			// Negative positions clamp to 0, and a window that overruns the right or bottom edge
			// shifts back onto the screen.
			if (x < 0) {
				x = 0;
			}
			if (x + width > screenSize.width) {
				x = screenSize.width - width;
			}

			if (y < 0) {
				y = 0;
			}

			if (y + height > screenSize.height) {
				y = screenSize.height - height;
			}
			setBounds(x, y, width, height);

		} else {
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
		}
	}

	// 항상 진행을 허용한다.

	private boolean confirmStartup(boolean quit) {
		// Always allows closing, so processEvent never cancels a close.
		return true;
	}

	private boolean isBoundsOnScreen(Rectangle bounds) {
		// True when any of the four corners is on screen: a window at x=-500 with width 600 still
		// counts, since its right corners at x=100 are inside.
		return isPointOnScreen(bounds.x, bounds.y) || isPointOnScreen(bounds.x, bounds.y + bounds.height)
				|| isPointOnScreen(bounds.x + bounds.width, bounds.y)
				|| isPointOnScreen(bounds.x + bounds.width, bounds.y + bounds.height);
	}

	private boolean isPointOnScreen(int x, int y) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Allows 10 pixels beyond each screen edge; the screen size is fetched on every call.
		return x >= -10 && y >= -10 && x <= (screenSize.width + 10) && y <= (screenSize.height + 10);
	}

	private void storeBounds(Rectangle bounds) {
		// Copies into the existing Point and Dimension, so callers holding getLastLocation or
		// getLastSize see later updates.
		lastLocation.x = bounds.x;
		lastLocation.y = bounds.y;
		lastSize.width = bounds.width;
		lastSize.height = bounds.height;
	}

	// /////////////////////////////////////////////////////////////////
	// Getter Methods
	// /////////////////////////////////////////////////////////////////

	public JComboBox getParaListBox() {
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

	/** Document Zoom과 Preview Zoom 두 군데에 현재 zoom 레벨을 적용할 목적으로 작성된 함수 */
	public JComboBox[] getZoomBoxes() {
		// Either entry may be null when no toolbar holds that box; the lookup is retried on later
		// calls until it succeeds.
		if (documentZoomBox == null)
			documentZoomBox = findComboBox("DocumentZoom");

		if (previewZoomBox == null)
			previewZoomBox = findComboBox("PreviewZoom");

		return new JComboBox[] { documentZoomBox, previewZoomBox };
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Private methods

	// ////////////////////////////////////////////////////////////////////////////
	private JComboBox findComboBox(String id) {
		Component comp = null;
		// Toolbars are searched in index order, and the first component with this name wins; it is
		// cast to JComboBox.
		for (int i = 0; i < toolBars.length; i++) {
			comp = ActionLookup.findComponent(toolBars[i], id);
			if (comp != null) {
				return (JComboBox) comp;
			}
		}

		return null;
	}

	// 화면에 있는 문서에 focus를 가게 한다.

	public void focusDocument() {
		DocumentSession currentDocument = getEditorDocument();
		if (currentDocument != null) {
			EditContext editContext = currentDocument.getEditContext();
			if (editContext != null) {
				editContext.requestFocusInWindow();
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
		Transferable tr = dtde.getTransferable();
		try {
			// The drop is accepted before the files are read, and each listed path is opened in
			// turn. Any Throwable marks the drop as failed, while files already opened stay open.
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			List fileList = CharUtil.extractFileList(tr);

			// 끌어다 놓은 파일들을 하나씩 연다.
			if (fileList != null) {
				for (int i = 0; i < fileList.size(); i++) {
					DocumentOpener2.openDocument((String) fileList.get(i), this);
				}
			}
		} catch (Throwable dragError) {
			dtde.dropComplete(false);
			dragError.printStackTrace();
			return;
		}
		dtde.dropComplete(true);
	}

	// hideToolBarsTemporarily()로 감춘 툴바와 스타일 창을 복원한다.

	public void restoreHiddenToolBars() {
		// Reshows the toolbars recorded by hideToolBarsTemporarily and empties the list, so a
		// second call has nothing of them left to restore.
		if (hiddenToolBarIndexes != null && hiddenToolBarIndexes.size() > 0) {
			for (int i = 0; i < hiddenToolBarIndexes.size(); i++) {
				setToolBarVisible(((Integer) hiddenToolBarIndexes.get(i)).intValue(), true);
			}
			hiddenToolBarIndexes.clear();
		}
		if (styleWasVisible && stylePane != null) {
			stylePane.setVisible(true);
		}
		if (layoutLocked)
			setPanelEnabled(true);
	}

	public void hideToolBarsTemporarily() {
		hiddenToolBarIndexes = new ArrayList(6);
		// Toolbars 1 and 4 are left alone; only those visible right now are recorded, so the
		// restore brings back exactly those.
		int indexes[] = { 0, 2, 3, 5, 6, 7 };
		for (int i = 0; i < indexes.length; i++) {
			if (getToolBar(indexes[i]).isVisible()) {
				hiddenToolBarIndexes.add(new Integer(indexes[i]));
				setToolBarVisible(indexes[i], false);
			}
		}

		if (stylePane != null && stylePane.isVisible()) {
			styleWasVisible = true;
		} else {
			styleWasVisible = false;
		}
		// The layout lock from the view settings decides whether editing is disabled while the
		// toolbars are hidden, and it is kept for the matching restore.
		layoutLocked = getViewSettings().isLayoutLocked();
		if (layoutLocked)
			setPanelEnabled(false);
	}

	public DrawingBridge getDrawingBridge() {
		return drawingBridge;
	}

	public String toString() {
		return super.toString() + " executedFirst=" + executedFirst;
	}

	// EditorWindow interface

	public com.tf.common.api.Document getDocument() {
		return DocumentApi.wrap(this);
	}

	public com.tf.common.api.Document open(String file) {
		// Clears what the previous document left first. On success the document's view mode is
		// applied and a refresh is queued; a failed open returns null.
		resetBeforeOpen();
		if (getEditorPanel().openFile(file)) {
			applyViewMode(documentPanel.getCurrentDocument());
			scheduleDocumentRefresh();
			return DocumentApi.wrap(this);
		} else {
			return null;
		}
	}

	public com.tf.common.api.Document open(File file) {
		return open(file.getAbsolutePath());
	}

	public boolean quit(int state) {
		// State 2 releases at once. State 1 closes the document and releases, returning false if
		// closing throws. State 3 flushes pending edits, then confirms and releases when
		// DocumentOpener2 is running, or else returns the confirmation result without releasing.
		// Any other state returns false.
		switch (state) {
		case 2:
			break;

		case 1:
			try {
				getDocument().close(state);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			break;

		case 3:
			if (DocumentApi.hasPendingEdits(this)) {
				// Assumes a current document exists whenever pending edits are reported.
				getEditorDocument().getEditContext().flushEdits();
			}

			// Is it launched with the -manager option?
			if (DocumentOpener2.isRunning()) {
				if (getEditorDocument() != null) {
					// If modified, should close with confirming
					if (!DocumentApi.confirmClose(this)) {
						return false;
					}
				}
				break;

			} else {
				return DocumentApi.confirmClose(this);
			}

		default:
			return false;
		}

		// Reached only through the break paths above.
		releaseInstance();
		return true;
	}

	public boolean canOpen() {
		// 열려 있는 문서가 없을 때만 열 수 있다.
		return getEditorDocument() == null;
	}

	public int getType() {
		return 2;
	}

	public Window getWindow() {
		return SwingFrameUtil.getWindow(this);
	}

	// 상위 구현에 그대로 위임한다.
	public void setFocusTraversalKeys(int keystrokeIndex, Set keystrokes) {
		super.setFocusTraversalKeys(keystrokeIndex, keystrokes);
	}

	public EventListener[] getListeners(Class listenerType) {
		return super.getListeners(listenerType);
	}

}
