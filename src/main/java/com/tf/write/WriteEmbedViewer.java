/*
 * An embeddable viewer panel that shows a document read-only inside a JViewport. The constructor
 * loads the string and action resources, builds an EditContext with editing off, registers the
 * shared scroll actions in its action map, and places the view in the viewport. open loads a file
 * into that same view through DocumentOpener. The scroll methods fire those actions by name
 * through performAction, while the page methods move the caret to a page start and then set the
 * viewport's y position from the vertical ruler and the layout scale. The static helpers at the
 * end give other classes in the package access to the private ruler methods and to scrollSize.
 */
package com.tf.write;

import com.tf.com.IEmbedViewer;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.LayoutInfo;
import com.tf.write.model.LayoutProvider;
import com.tf.write.model.PageLayout;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.debug.DebugLog;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.MathUtil;
import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.write.viewer.ui.control.ruler.RulerSegments;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.EventListener;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * an easy-to-embed document viewer panel.
 */
public class WriteEmbedViewer extends JPanel implements IEmbedViewer {

	private static final long serialVersionUID = -3413046578842699850L;
	
	/** document view */
	EditContext writeView;
	/** scroll unit */
	private int scrollSize = 1;
	/** horizontal ruler */
	Ruler horizontalRuler;
	/** vertical ruler */
	Ruler verticalRuler;
	/** viewport */
	JViewport viewport;

	/** Scroll actions registered on the document view. */
	private static final Action[] scrollActions = new Action[]{
		new PageScrollAction("page-up", -1),
		new PageScrollAction("page-down", 1),
		new HorizontalScrollAction("page-left", true),
		new HorizontalScrollAction("page-right", false),
		new LineScrollAction("line-up", 1),
		new LineScrollAction("line-down", 5),
		new LineScrollAction("scroll-left", 7),
		new LineScrollAction("scroll-right", 3),
	};

	public WriteEmbedViewer() {

		super(new BorderLayout());

		try {
			// If an initializer reports failure, the exception skips the ones after it, and the
			// stack trace is printed, but the viewer is still built.
			if (!WriteActionResource.initialize()) {
				throw new Exception(
				"[ERROR - Write:WriteFrame] WriteActionResource resource initialization failed.");
			}

			if (!StringResources.initialize()) {
				throw new Exception(
				"[ERROR - Write:WriteFrame] WriteResource, WriteDialogResource initialization failed.");
			}

			if (!ApplicationResource.initialize()) {
				throw new Exception(
				"[ERROR - Write:WriteFrame] WriteResource, ApplicationResource initialization failed.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		writeView = new EditContext();
		// Editing is switched off so the view only displays the document.
		writeView.setEditMode(false);
		// create actions
		ActionMap map = writeView.getActionMap();
		int n = scrollActions.length;
		for (int i = 0; i < n; i++) {
			Action a = scrollActions[i];
			// Each action is keyed by its "Name" value, which is the key performAction looks up.
			// Because scrollActions is static, every viewer puts the same Action instances into
			// its own map.
			map.put(a.getValue("Name"), a);
		}

		// create the vertical ruler.
		DocumentContext docuView = writeView.getDocumentContext();
		verticalRuler = new Ruler(1, 0);

		docuView.addViewListener(new ViewListener(this));

		// make a viewport.
		viewport = new JViewport();
		add(viewport, BorderLayout.CENTER);

		// writeView is the scrolled view, so setViewPosition in the page methods moves over it.
		viewport.setView(writeView);
	}

	public Container getContainer() {
		return this;
	}
	public void init() {
	}
	public void open(String filePath) {
		// With a null path nothing is loaded, but the view is still revalidated and repainted.
		if (filePath != null) {
			try {
				XFile file = new XFile(filePath);
				// The result of open is not checked. An IOException is shown to the user as a
				// message dialog, and its stack trace is printed only when tracing is enabled.
				DocumentOpener.open(writeView, XFUtil.getInputStream(file), file.getType(), filePath, null);
			} catch (IOException ex) {
				if (DebugLog.traceEnabled) ex.printStackTrace();
				DialogUtil.showMessage(this, ex.getMessage());
			}
		}
		
		writeView.revalidate();
		repaint();
	}
	
	public void close() {
	}
	
	public void exit() {
	}

	public void setZoomFactor(double factor) {
		// A zero factor is treated as 1.0, so setZoomFactor(0) shows the document at 100% rather
		// than at zero size, while 1.5 is passed on as 1.5f.
		if (factor == 0) {
			factor = 1.0;
		}

		writeView.setZoomFactor((float) factor);
	}

	/**
	 * true selects the print layout view and false selects the normal view.
	 */
	public void setMarginsVisible(boolean visible) {
		// 11: layout with margins, 10: layout without margins
		writeView.setViewMode(visible ? EditContext.VIEW_PRINT_LAYOUT : EditContext.VIEW_NORMAL);
	}
	
	public void setScrollSize(int size) {
		// Only stored here; other classes read it through getScrollSize.
		scrollSize = size;
	}

	public void scrollLeft() {
		performAction("scroll-left");
	}

	public void scrollRight() {
		performAction("scroll-right");
	}
	
	public void lineUp() {
		performAction("line-up");
	}

	public void lineDown() {
		performAction("line-down");
	}

	public void scrollPageLeft() {
		performAction("page-left");
	}

	public void scrollPageRight() {
		performAction("page-right");
	}
	
	public void pageUp() {
		performAction("page-up");
	}

	public void pageDown() {
		performAction("page-down");
	}

	public void previousPage() {
		// Finds the page that holds the caret and steps one page back, so a caret on page index 3
		// moves to the start offset of index 2. The viewport keeps its x position and takes its y
		// from getViewYOffset.
		PageLayout layout = writeView.getLayoutManager().getLayout(writeView);
		int pageIndexBeingShown = layout.getPageIndex(writeView.getCurrentOffset());
		pageIndexBeingShown--;

		layout.getPageCount();
		if (pageIndexBeingShown > 0) {
			int newSelectionStart = layout.getPageStartOffset(pageIndexBeingShown);
			writeView.setCurrentOffset(newSelectionStart);
			
			Point viewPosition = viewport.getViewPosition();
			viewPosition.y = getViewYOffset();
			viewport.setViewPosition(viewPosition);
		}
	}

	public void nextPage() {
		PageLayout layout = writeView.getLayoutManager().getLayout(writeView);
		// Works like previousPage, stepping forward: index 2 goes to 3 while 3 is no greater than
		// getPageCount().
		int pageIndexBeingShown = layout.getPageIndex(writeView.getCurrentOffset());
		pageIndexBeingShown++;

		if (pageIndexBeingShown <= layout.getPageCount()) {
			int newSelectionStart = layout.getPageStartOffset(pageIndexBeingShown);
			writeView.setCurrentOffset(newSelectionStart);
			
			Point viewPosition = viewport.getViewPosition();
			viewPosition.y = getViewYOffset();
			viewport.setViewPosition(viewPosition);
		}
	}

	/**
	 * get the viewport Y-offset.
	 * 
	 * @return		the Y-offset, 0 if there is no vertical ruler
	 */
	private int getViewYOffset() {
		int viewYOffset = 0;
		
		// The ruler position is unit-converted, multiplied by the layout scale and truncated; a
		// converted 100 at scale 0.75 gives 75.
		if (verticalRuler != null) {
			// convert the ruler position and scale it by the layout scale
			viewYOffset = (int) (MathUtil.convertUnit(verticalRuler.getPosition(), 5, 0) * getLayoutScale());
		}

		return viewYOffset;
	}
    
	/**
	 * get the layout scale.
	 * 
	 * @return		the layout scale
	 */
    private float getLayoutScale() {

        // Without a view there is no layout, so -1 is returned instead of a scale.
        if (writeView == null)
            return -1;

        PageLayout layout = writeView.getLayoutManager().getLayout(writeView);
                
        return layout.getScale();
    }

    /**
     * configure ruler.
     * 
     * @param ruler
     * @param factor
     * @param segments
     * @param endOffset
     */
    private void configureRuler(Ruler ruler, int factor, RulerSegments segments, int endOffset) {
		// Text size, scale factor and segments are set first so that updateRulerRange then fits
		// the range and origin to the layout at the current selection.
		ruler.setTextSize(AppSettings.rulerTextSize);	// ruler text size
		ruler.setScaleFactor(factor);

		ruler.setSegments(segments, endOffset);

		updateRulerRange(ruler);
    }

	/**
	 * schedule a deferred update on the event dispatch thread.
	 */
	private void scheduleViewUpdate() {
		// The update is posted with invokeLater, so it runs on the event dispatch thread after the
		// current event finishes.
		SwingUtilities.invokeLater(new DeferredViewUpdate(this));
	}

	/**
	 * update ruler range.
	 * 
	 * @param ruler
	 */
	private void updateRulerRange(Ruler ruler) {
		if (ruler == null) {
			return;
		}
		
		// The selection start is used for both ends, so the layout info describes the position
		// where the selection begins.
		int selpos = writeView.getSelectionModel().getStart();
		LayoutProvider layoutProvider = writeView.getLayoutManager()
				.getLayout(writeView);
		if (!(layoutProvider instanceof LayoutProvider)) {
			return;
		}

		LayoutInfo layout = layoutProvider.getLayoutInfo(selpos, selpos);
		if (layout == null) {
			return;
		}

		// update ruler-range
		if ((ruler.getRange() != null) && (ruler.getRange().getEnd() > layout.extent)) {
			// The range end is only shortened, never extended: an end of 900 with an extent of 800
			// becomes 800.
			ruler.setRangeEnd(layout.extent);
		}
		// Orientation 0 takes the horizontal offset; any other orientation takes the vertical
		// offset.
		ruler.setOrigin((ruler.getOrientation() == 0) ? layout.horizontalOffset : layout.verticalOffset);

		// A hidden ruler is updated but not repainted.
		if (ruler.isVisible()) {
			ruler.repaint();
		}
	}

	/**
	 * perform action on the document view.
	 * 
	 * @param actionName the action name
	 */
	private void performAction(String actionName) {

		// A missing map or an unknown name makes the call do nothing.
		ActionMap map = writeView.getActionMap();
		if (map == null)
			return;

		Action a = map.get(actionName);
		if (a == null)
			return;

		// The event carries the view as its source, the action's own name as its command, the
		// latest event time and no modifiers.
		ActionEvent ae = new ActionEvent(writeView,
		                                 ActionEvent.ACTION_PERFORMED,
		                                 (String) a.getValue(Action.NAME),
		                                 EventQueue.getMostRecentEventTime(), 0);

		a.actionPerformed(ae);
	}

	public void setFocusTraversalKeys(int id, Set keystrokes) {
		super.setFocusTraversalKeys(id, keystrokes);
	}

	public EventListener[] getListeners(Class listenerType) {
		return super.getListeners(listenerType);
	}


	/**
	 * These static forwarders let other classes in the package reach the private ruler methods and
	 * the scrollSize field of a given viewer.
	 */
	static void configureRuler(WriteEmbedViewer viewer, Ruler horizontalRuler,
	                           int factor, RulerSegments segments, int endOffset) {
		viewer.configureRuler(horizontalRuler, factor, segments, endOffset);
	}

	static void updateRulerRange(WriteEmbedViewer viewer, Ruler ruler) {
		viewer.updateRulerRange(ruler);
	}

	static int getScrollSize(WriteEmbedViewer viewer) {
		return viewer.scrollSize;
	}
}
