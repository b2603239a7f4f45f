package com.tf.write;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.view5.PageView;
import com.tf.write.debug.DebugLog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Adjusts the zoom to the fit mode chosen (whole page, page width, text width) when the component
 * is resized; a percentage chosen stays.
 */
public class ResizeZoomListener extends ComponentAdapter{

    private EditorWindow frame;
    
    // Constructor
    protected ResizeZoomListener(EditorWindow frame){
        super();
        this.frame = frame;
    }
    
    /**
     * Recomputes the zoom on every resize so that the first page fits the view as the document's
     * zoom mode asks. This is done only in view mode 11; other modes end here.
     */
    public void componentResized(ComponentEvent evt){
        if (frame.getDocumentContainer() == null || frame.getDocumentContainer().getCurrentDocument() == null
                || frame.getDocumentContainer().getCurrentDocument().getEditView() == null) {
            return;
        }
    	XMLDocument dc = frame.getDocumentContainer().getCurrentDocument().getEditView().getDocument();
        int docuWidth = ElementUtil.getPageWidth(dc.getPageSetup());
        int zoomMode = ElementUtil.getZoomMode(dc.getSettings());
        if (zoomMode == 0) {
            return;
        }
        
        int viewMode = frame.getDocumentContainer().getCurrentDocument().getViewMode();
        if (viewMode == EditContext.VIEW_PRINT_LAYOUT) {
        	// A zero page width would make no usable fit scale, so the zoom is left as it is.
        	if (docuWidth == 0) {
        		return;
        	}

            EditContext dv = frame.getDocumentContainer().getCurrentDocument().getEditView();
            // Only the first page (index 0) is measured, so later pages with other sizes do not
            // change the zoom.
            int pageIndex = 0;
            PageLayout currLayout = dv.getLayoutManager().getLayout(dv).getPage(pageIndex);
            if (currLayout instanceof PageView) {
                float newScale = ((PageView) currLayout).computeZoom(zoomMode, ((PageView) currLayout).getRulerMode());
                // The scale is a fraction, so 1.0 becomes 100 percent.
                frame.getDocumentContainer().getCurrentDocument().setZoomPercent(Math.round(newScale * 100F));
            } else if (DebugLog.assertEnabled) {
                DebugLog.assertTrue(false);
            }
        } else if (DebugLog.assertEnabled) {
            DebugLog.assertTrue(false);
        }
    }
}
