package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.write.EditorWindow;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 페이지번호 포맷 설정 다아얼로그
 */
public class PageNumberFormatDialog extends BaseDialog implements 
DialogStyles {

    /** 
     * Number format for page number. 
     */
    private String numberFormat;

    /** 
     * Starting number for page number. 
     */
    private int startAt;
    
    /**
     * Currently selected element
     */
    private Element element = null;
    
    /**
     * Apply to selected element on OK if true.
     */
    private boolean applyToElement = true;
    
    /**
     * Indicates whether OK button was pressed.
     */
    private boolean confirmed = false;
    
    /**
     * Constructor
     * 
     * @param parent Parent window.
     */
    public PageNumberFormatDialog(EditorWindow parent, Element element, boolean applyToElement) {
        // Sets applyToElement false when the caller applies the result itself through applyFormat,
        // as InsertPageNumberDialog does.
        super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgInsertPageNumberFormat.ui", StringResources.getResources());
        
        this.element = element;
        this.applyToElement = applyToElement;
        
        initialize();
    }

    /**
     * Show the dialog
     * 
     * @param parent Parent window.
     */
    public static void showDialog(EditorWindow parent, Element element) {
        PageNumberFormatDialog dlg = new PageNumberFormatDialog(parent, element, true);

        dlg.show();
    }

    /**
     * Perform actions when an item is hit.
     */
    public void itemStateChanged(ItemEvent e) {
        String source = getControlId(e.getSource());
        
        // The chapter style controls follow the chapter check box, although loadCurrentValues
        // hides their panels.
        if(source.equals("IDC_CHAPTER_NUMBER")) {
            if(isChecked("IDC_CHAPTER_NUMBER")) {
                setControlEnabled("IDC_CHAPTER_STYLE", true);
                setControlEnabled("IDC_USE_SEPARATOR", true);
            } else {
                setControlEnabled("IDC_CHAPTER_STYLE", false);
                setControlEnabled("IDC_USE_SEPARATOR", false);
            }
        }
        
        repaint();
        super.itemStateChanged(e);
    }
    
    /**
     * Response to click of OK button on dialogs.
     */
    public void apply() {
        // number format
        FormatOption fo = (FormatOption) ((JComboBox) getControl("IDC_NUMBER_FORMAT")).getSelectedItem();
        numberFormat = fo.getFormat();
        
        // starting number
        if(isChecked("IDC_CONTINUE_PREVIOUS"))
            startAt = -1;
        else
            startAt = (int) getSpinValue("IDC_STARTAT_SPINCONTROL");
        
        if (applyToElement) {
            Element[] els = new Element[1];
            els[0] = element;
            
            applyFormat(els);
        }
            
        // mark as confirmed
        confirmed = true;
        
        // confirmed is set before dispose, so a caller that checks isConfirmed after the modal
        // call returns sees true.
        dispose();
    }
    
    /**
     * Apply format to given elements.
     * 
     * @param els Array of elements.
     */
    public void applyFormat(Element[] els) {
        EditContext ctx = getEditContext();
        XMLDocument doc = ctx.getDocument();
        
        // Brackets every change to these elements in one edit.
        doc.beginEdit(ctx.getSelectionStart());
        
        for(int i = 0 ; i < els.length; i++) {
            boolean changed = false;
            Element el = els[i];
            
            AttributeMap attrs = new AttributeMap();
            
            // update/add format
            String format = ElementUtil.getPageNumberFormat(el.getAttributes());
            // A format is written when the element has none and one was chosen, or when the chosen
            // format differs ignoring case; a null choice falls back to "decimal".
            if (format == null) {
                if (numberFormat!= null) 
                    changed = true;
            } else if (numberFormat != null && !format.equalsIgnoreCase(numberFormat)) {
                changed = true;
            }
            if (changed)
                ElementUtil.setPageNumberFormat(attrs, numberFormat!= null ? numberFormat : "decimal");
            
            // update/add startAt
            if (ElementUtil.getPageNumberStart(el.getAttributes()) != startAt) {
                changed = true;
                ElementUtil.setPageNumberStart(attrs, startAt);
            }
            
            if (changed == true) 
                doc.setElementAttributes(el.getStartOffset(), 1, attrs, false);
        }
        
        doc.endEdit();
    }
    
    /**
     * Initialize the dialogues.
     */
    private void initialize() {
        // populate selection inputs
        populateFormats();
        
        // load current values
        loadCurrentValues();
    }
    
    /**
     * Populate number formats.
     */
    private void populateFormats() {
        JComboBox cbo = (JComboBox) getControl("IDC_NUMBER_FORMAT");
        String formats[] = StringResources.getStringArray("ID_PAGENUMBER_FORMAT");
        for(int i = 0; i < formats.length; i++)
            cbo.addItem(FieldFormats.getFormatOption(formats[i]));
        
        populateComboBox("IDC_CHAPTER_STYLE", "ID_CHAPTER_STYLE");
        populateComboBox("IDC_USE_SEPARATOR", "ID_USE_SEPARATOR");
    }
    
    /**
     * Load current values into the controls.
     */
    private void loadCurrentValues() {
        // Currently chapter stuff is disabled.
        setChecked("IDC_CHAPTER_NUMBER", false);
        setControlEnabled("IDC_CHAPTER_STYLE", false);
        setControlEnabled("IDC_USE_SEPARATOR", false);
        
        numberFormat = ElementUtil.getPageNumberFormat(element.getAttributes());
        if(numberFormat == null)
            numberFormat = "decimal";
        ((JComboBox) getControl("IDC_NUMBER_FORMAT")).setSelectedItem(FieldFormats.getFormatOption(numberFormat));
        
        // Groups the two radio buttons so only one start mode can be selected at a time.
        ButtonGroup bgAt = new ButtonGroup();
        bgAt.add((JRadioButton) getControl("IDC_CONTINUE_PREVIOUS"));
        bgAt.add((JRadioButton) getControl("IDC_STARTAT"));
        
        startAt = ElementUtil.getPageNumberStart(element.getAttributes());
        setChecked("IDC_CONTINUE_PREVIOUS", startAt == -1);
        setChecked("IDC_STARTAT", startAt != -1);
        
        TFSpinControl sc = (TFSpinControl) getControl("IDC_STARTAT_SPINCONTROL");
        // The spinner starts at 1 in continue mode, so switching to a fixed start shows a valid
        // value.
        sc.setMinimum(1.0);
        setSpinValue("IDC_STARTAT_SPINCONTROL", startAt != -1 ? startAt : 1);
        
        // Currently chapter stuff is disabled.
        ((JPanel) getControl("IDC_INCLUDE_CHAPTER_NUMBER_PANEL")).setVisible(false);
        ((JPanel) getControl("IDC_CHAPTER_NUMBER_STYLE_PANEL")).setVisible(false);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //// INFORMATION RETRIEVING METHODS
    /////////////////////////////////////////////////////////////////////////////
    
    /**
     * Get the number format for page number.
     * 
     * @return The number format.
     */
    public String getNumberFormat() {
        return numberFormat;
    }

    /**
     * Get starting number for page number.
     * 
     * @return The starting number.
     */
    public int getStartAt() {
        return startAt;
    }

    /**
     * Test if OK button was pressed and confirmed.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
}
