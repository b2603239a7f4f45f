package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Index and Tables dialog, set up for inserting a table of contents.
 *
 * @see IndexStyleDialog
 */
public class TableOfContentsDialog extends BaseDialog {

   /**
    * Mode constants; the field mode is only ever MODE_INDEX, so every switch below takes the
    * MODE_INDEX case.
    */
   public static final int MODE_NONE = 0;
   public static final int MODE_INDEX = 1;
   public static final int MODE_TOC = 2;
   public static final int MODE_TABLES = 3;
   
   /** the mode this is setup for; one of MODE_INDEX, MODE_TABLES, MODE_TOC */
   public static final int MODE_DEFAULT = MODE_INDEX;
   
   public static final int MAX_LEVEL = 9;
   public static final int MIN_LEVEL = 1;
 
   private static final Border viewportBorder =
       new LineBorder(Color.BLACK, 1);

   /** the active dialog mode */
   private int mode = MODE_DEFAULT;
   /** document for the preview display */
   private EditContext previewDoc;
   /** the print preview controller */
   private TocController previewController;
   private JPanel previewPanel;
   private JScrollPane previewScroll;

   /**
    * Constructor
    * @param family dialog parent window
    */
   public TableOfContentsDialog(EditorWindow family) {
       // Modal dialog whose layout comes from the .ui template; every getControl name below must
       // exist in that template.
       super(family, true,
           "com/tf/write/editor/ui/dlg/template/DlgIndexAndTables.ui", StringResources.getBundle());
       initialize();
   }

   /** 
    * Opens the dialog
    * @param frame dialog parent window
    */   
   public static void open(EditorWindow frame) {       
       // The dialog is modal, so makeVisible blocks until the dialog closes.
       TableOfContentsDialog dlg = new TableOfContentsDialog(frame);
       dlg.makeVisible();
   }

    /**
     * Opens the dialog on the window of {@code view}.
     */
    public static void open(EditContext view) {
        open(view.getEditorWindow());
    }

    /** 
     * Shows this dialog.
     */   
    private void makeVisible() {
        setVisible(true);
    }

    /**
     * Initializes the dialog 
     */
    private void initialize() {
       // Setup runs inside the constructor, before the dialog is shown.
       setupControls();
    }

    /**
     * Empty hook.
     */
    private void onInit() {
    }
 
    /**
     * Setup controls after loading the dialog
     */
    private void setupControls() {
        JComponent comp = (JComponent) getControl("IDC_TOC_SEP1");
        comp.setBackground(Color.GRAY);
        comp = (JComponent) getControl("IDC_TOC_SEP2");
        comp.setBackground(DialogStyles.SEPARATOR_COLOR);
        
        comp = (JComponent) getControl("IDC_TOC_LBL_GENERAL");
        comp.setForeground(Color.BLUE);
        
        previewScroll = (JScrollPane) getControl("IDC_TOC_SCP_PRINT_PREVIEW");
        previewScroll.setBorder(DialogStyles.SCROLL_BORDER);
        previewScroll.setVerticalScrollBarPolicy(
           ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        previewScroll.setHorizontalScrollBarPolicy(
           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        previewScroll.setViewportBorder(viewportBorder);
        previewPanel = (JPanel) getControl("IDC_TOC_PAN_PRINT_PREVIEW");        

        JScrollPane scrollPane = (JScrollPane) getControl("IDC_TOC_SCP_WEB_PREVIEW");
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        scrollPane.setVerticalScrollBarPolicy(
           ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(
           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportBorder(viewportBorder);
        
        JComboBox box = (JComboBox) getControl("IDC_TOC_CMB_TAB_LEADER");
        box.setBorder(DialogStyles.FIELD_BORDER);
        DefaultComboBoxModel model = new
           DefaultComboBoxModel(StringResources.getStringArray("IDMS_IT_TAB_LEADERS"));
        box.setModel(model);
        
        JComboBox formatsBox = (JComboBox) getControl("IDC_TOC_CMB_FORMATS");
        formatsBox.setBorder(DialogStyles.FIELD_BORDER);
        model = new DefaultComboBoxModel(StringResources.getStringArray("IDMS_IT_TOC_FORMATS"));
        formatsBox.setModel(model);
        
        hideOptionalControls();
        // Packed after the optional controls are hidden, so the hidden controls take no space in
        // the layout.
        pack();
                               
        
        // initialize preview doc
        previewDoc = new EditContext(null, true);
        previewDoc.setFocusable(false);
        previewDoc.setEditorEnabled(false);        
        // share the document's style registry with the preview document
        previewDoc.getContent().setStyleRegistry(
           getEditContext().getContent().getStyleRegistry());
        // deactivate the shared registry while the preview uses it
        previewDoc.getContent().getStyleRegistry().setActive(false);
        // The controller is created once the preview document exists, and auto-update is enabled
        // only at the end, after the defaults are set.
        previewController = new TocController(this);     
        // setup the preview panel
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(previewDoc, BorderLayout.CENTER);

        TFSpinControl spin = (TFSpinControl) getControl("IDC_TOC_SPN_SHOW_LEVELS");
        spin.setBorder(DialogStyles.FIELD_BORDER);
        // Levels are restricted to the range 1 to 9, with 3 shown by default; the step reuses
        // MIN_LEVEL, which is 1.
        spin.setMinimum(MIN_LEVEL);
        spin.setMaximum(MAX_LEVEL);
        spin.setIncrement(MIN_LEVEL);
        spin.setValue(3);
        spin.refresh();
       
        this.setChecked("IDC_TOC_CHK_SHOW_PAGE", true);
        this.setChecked("IDC_TOC_CHK_RIGHT_ALIGN_PAGE", true);
        this.setChecked("IDC_TOC_CHK_INCLUDE_OUTLINE", true);
        // Index 1 of the IDMS_IT_TAB_LEADERS array is the default leader.
        box.setSelectedIndex(1);        
        previewController.setAutoUpdate(true);
    }    
    
    /**
     * Empty hook.
     */
    private void onReset() {
    }


    /**
     * Empty hook.
     */
    private void onLoad() {
    }

    /**
     * Hides the controls that are not used in the default mode.
     */
    private void hideOptionalControls() {
        JComponent comp = (JComponent) getControl("IDC_TOC_SEP");
        comp.setVisible(false);
        comp = (JComponent) getControl("IDC_TOC_WEB_PREVIEW");
        comp.setVisible(false);
        comp = (JComponent) getControl("IDC_TOC_BTN_OUTLINING_TOOLBAR");
        comp.setVisible(false);
        comp = (JComponent) getControl("IDC_TOC_LBL_FORMATS");
        comp.setVisible(false);
        comp = (JComponent) getControl("IDC_TOC_CMB_FORMATS");
        comp.setVisible(false);
        comp = (JComponent) getControl("IDC_TOC_BTN_OPTIONS");
        comp.setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String name = getControlName(source);
        if (name.equals("IDC_TOC_BTN_MODIFY")) {
            // The value 1 is passed unchanged to IndexStyleDialog.
            IndexStyleDialog.show(this.getOwnerWindow(), 1, this);
        } else if (name.equals("IDC_BTN_OK")) {
            okPressed();
        } else if (name.equals("IDC_BTN_CANCEL")) {
            close();
        }
    }

    /**
     * Updates the preview for the current mode.
     * 
     * @see TocController#updatePreview(TocController)
     */
    public void updatePreview() {
        switch (mode){
        case MODE_INDEX :
            TocController.updatePreview(previewController);
            break;
        }
    }
    

    /**
     * Called when the the "Ok" button is pressed
     * @see #actionPerformed(ActionEvent)
     */
    private void okPressed() {
        switch (mode){
        case MODE_INDEX :
            // The table of contents is inserted before the dialog closes, and close reactivates
            // the shared registry.
            previewController.insertTableOfContents();
            break;
        }
        close();
    }

    /**
     * Forwards item changes to the preview controller.
     */
    public void itemStateChanged(ItemEvent e) {
        switch (mode){
        case MODE_INDEX :
            previewController.onItemChanged(e);
            break;
        }
    }
 
    
    /**
     * Forwards spin box value changes to the preview controller.
     */
    public void handleEvent(ModelEvent evt) {
        switch (mode){
        case MODE_INDEX :
            previewController.onSpinChanged(evt);
            break;
        }
    }

    /**
     * Forwards every spin change, also those made while the dialog is set up: the controller
     * takes its number of levels from the spin control's first value.
     */
    public void onSpinChanged(ModelEvent evt) {
        handleEvent(evt);
    }

    /**
     * Updates the preview for the current mode.
     * @see TocController#updatePreview(TocController)
     */
    public void repaintPreview() {
        switch (mode){
        case MODE_INDEX :
            TocController.updatePreview(previewController);
            break;
        }
    }

    /**
     * Reactivates the shared style registry, calls {@link BaseDialog#close()}
     */
    public void close() {
        previewDoc.getContent().getStyleRegistry().setActive(true);
        // The shared registry is reactivated before the base close, so each path out of the dialog
        // must go through close.
        super.close();
    }
    
    /**
     * Calls {@link #close()}
     * @see #close() 
     */
    public void windowClosing(WindowEvent e) {
        // Routed through close so closing the window also reactivates the shared style registry.
        this.close();
    }
 
    
    /* ----- Accessors --------------------------- */
    
    /**
     * @return Returns the previewDoc.
     */
    static EditContext getDocument(TableOfContentsDialog dlg) {
        return dlg.previewDoc;
    }

    
    /**
     * @return Returns the previewPanel.
     */
    static JPanel getPreviewPanel(TableOfContentsDialog dlg) {
        return dlg.previewPanel;
    }
   

    /**
     * @return Returns the previewScroll.
     */
    static JScrollPane getPreviewScroll(TableOfContentsDialog dlg) {
        return dlg.previewScroll;
    }

}
