/*
 * Shows a dialog built from the DlgDrawDiagonal.ui template for choosing one of five diagonal
 * styles, a character size and up to four caption texts. initControls fills the style combo and
 * the size combo and sizes the first caption label. Each newly selected style sets the break type
 * of the preview icon panel. It also enables two to four label and text-field pairs through
 * setVisibleComments, and setLabelText relabels them. logSettings reads the chosen style, size and
 * the four texts, prints them and closes the dialog.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;
import com.tf.write.viewer.ui.dlg.IconPanelGroup;

/**
 * Draw Diagonal Dialog
 */
public class DrawDiagonalDialog extends BaseDialog implements DialogStyles {
    
    /**
     * Combo indices of the five style entries added in initControls. In itemStateChanged they map
     * to 2, 3, 3, 3 and 4 caption fields.
     */
    private static final int STYLE_0 = 0;
    private static final int STYLE_1 = 1;
    private static final int STYLE_2 = 2;
    private static final int STYLE_3 = 3;
    private static final int STYLE_4 = 4;
    
    /**
     * The only BreakIconPanel, placed inside IDC_STYLE_PANE. Its break type always follows the
     * selected style index.
     */
    private BreakIconPanel diagonalPane;
    
    /**
     * Starts at -1, which no combo index equals, so the first SELECTED event for any style is
     * never skipped as unchanged.
     */
    private int lastStyle = -1;
    
    
    /**
     * Dialog constructor
     */
    public DrawDiagonalDialog (EditorWindow appWnd) {
        // The template controls must exist before initControls looks them up by name.
        super (
                appWnd,
                true,
                "com/tf/write/editor/ui/dlg/template/DlgDrawDiagonal.ui",
                StringResources.getResourceBundle());
        
        // Initialize controls
        initControls ();
    }
    
    /**
     * Show the dialog
     */
    public static void showDialog (EditorWindow appWnd) {
        DrawDiagonalDialog dlg = new DrawDiagonalDialog (appWnd);
        dlg.show();
    }
    
    public void logSettings() {
        int style = getComboIndex("IDC_DIAGONAL_STYLE");
        // The size combo was filled from this same fontSizes array, so combo index i stands for
        // fontSizes[i].
        int fontSize = FileDialogFilters.fontSizes[getComboIndex("IDC_CHAR_SIZE")];
        // All four fields are read even when disabled. Any field that setVisibleComments disabled
        // had its text cleared first.
        String comment0 = getControlText("IDC_TEXTFIELD0");
        String comment1 = getControlText("IDC_TEXTFIELD1");
        String comment2 = getControlText("IDC_TEXTFIELD2");
        String comment3 = getControlText("IDC_TEXTFIELD3");
        
        System.out.println("style = "+style+", "+
                           "fontSize = "+fontSize+", "+
                           "comment0 = "+comment0+", "+
                           "comment1 = "+comment1+", "+
                           "comment2 = "+comment2+", "+
                           "comment3 = "+comment3);
        super.closeDialog();
    }
    
    /**
     * Event listener
     */
    public void itemStateChanged (ItemEvent e) {
        String name = getControlName(e.getSource());
        if (name.equals ("IDC_DIAGONAL_STYLE")) {
            // A JComboBox selection change fires a DESELECTED event for the old item and a
            // SELECTED event for the new one. Only SELECTED is handled, and returning here also
            // skips the super call.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            JComboBox comboBox = (JComboBox) e.getSource();
            // Re-selecting the current style returns before the preview or the labels change.
            if (lastStyle == comboBox.getSelectedIndex ()) {
                // unchanged
                return;
            }
            
            lastStyle = comboBox.getSelectedIndex ();
            diagonalPane.setBreakType (lastStyle);
            
            // Worked example: STYLE_2 (combo index 2) enables fields 0 to 2, labelled with
            // IDS_ROW_DOT_1, IDS_ROW_DOT_2 and IDS_COL_DOT. Field 3 is emptied and disabled.
            switch (lastStyle) {
            case STYLE_0:
                setVisibleComments (2);
                setLabelText (0,"IDS_ROW_DOT");
                setLabelText (1,"IDS_COL_DOT");
                break;
                
            case STYLE_1:
                setVisibleComments (3);
                setLabelText (0,"IDS_ROW_DOT");
                setLabelText (1,"IDS_DATA");
                setLabelText (2,"IDS_COL_DOT");
                break;
                
            case STYLE_2:
                setVisibleComments (3);
                setLabelText (0,"IDS_ROW_DOT_1");
                setLabelText (1,"IDS_ROW_DOT_2");
                setLabelText (2,"IDS_COL_DOT");
                break;
                
            case STYLE_3:
                setVisibleComments (3);
                setLabelText (0,"IDS_ROW_DOT");
                setLabelText (1,"IDS_COL_DOT_1");
                setLabelText (2,"IDS_COL_DOT_2");
                break;
                
            case STYLE_4:
                setVisibleComments (4);
                setLabelText (0,"IDS_ROW_DOT_1");
                setLabelText (1,"IDS_ROW_DOT_2");
                setLabelText (2,"IDS_COL_DOT_1");
                setLabelText (3,"IDS_COL_DOT_2");
                break;
            }
        }
        
        // Reached for every other control and for a real style change. The two early returns above
        // bypass it.
        super.itemStateChanged(e);
    }
    
    /**
     * Initialize controls
     */
    private void initControls () {
        // Style pane
        
        diagonalPane = new BreakIconPanel (this, "IDC_STYLE_PANE", 0);
        diagonalPane.setSelectable (false);
        // IconPanelGroup takes an array, so the single panel is wrapped in a one-element array.
        BreakIconPanel []breakPanes = {diagonalPane};
        
        JPanel parentPane = (JPanel) getControl("IDC_STYLE_PANE");
        parentPane.add (breakPanes [0]);
        
        new IconPanelGroup (breakPanes);
        
        // Diagonal Style
        JComboBox combo = (JComboBox) getControl("IDC_DIAGONAL_STYLE");
        
        String diagStyle = StringResources.getString ("IDS_F_STYLE");
        // The loop adds five entries, the IDS_F_STYLE text followed by a space and 1 to 5. The
        // count must match STYLE_0 to STYLE_4.
        for (int i = 0; i < 5; i++) {
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append (diagStyle);
            strBuffer.append (" ");
            strBuffer.append (i + 1);
            combo.addItem (strBuffer.toString()); 
        }
        
        combo.setSelectedIndex (0);
        
        adjustLabelWidth();
        
        // Font Size
        
        combo = (JComboBox) getControl("IDC_CHAR_SIZE");
        for (int i = 0; i < FileDialogFilters.fontSizes.length; i++) {
            combo.addItem (Integer.toString(FileDialogFilters.fontSizes[i]));
        }
        
        // AppSettings.defaultFontSizeIndex must lie inside fontSizes, or setSelectedIndex throws.
        combo.setSelectedIndex (AppSettings.defaultFontSizeIndex);
    }
    
    /**
     * count is 0 to 4. Fields below count are enabled and keep their text; the rest are emptied
     * and disabled. Only fields whose state differs are touched. For example, count 3 leaves
     * fields 0 to 2 enabled and clears field 3.
     */
    private void setVisibleComments (int count) {
        for (int i = 0; i < count; i++) {
            JTextField field = (JTextField) getControl("IDC_TEXTFIELD"+i);
            if (!field.isEnabled()) {
                setControlEnabled ("IDC_LABEL"+i,true);
                setControlEnabled ("IDC_TEXTFIELD"+i, true);
            }
        }
        
        // The upper bound 4 matches the four controls IDC_TEXTFIELD0 to IDC_TEXTFIELD3 and
        // IDC_LABEL0 to IDC_LABEL3.
        for (int i = count; i < 4; i++) {
            JTextField field = (JTextField) getControl("IDC_TEXTFIELD"+i);
            if (field.isEnabled()) {
                field.setText ("");
                setControlEnabled ("IDC_LABEL"+i,false);
                setControlEnabled ("IDC_TEXTFIELD"+i, false);
            }
        }
    }
    
    /**
     * index 0 to 3 selects IDC_LABEL+index. label is a string-resource key, not display text.
     */
    private void setLabelText (int index, String label) {
        JLabel comp = (JLabel) getControl("IDC_LABEL"+index);
        comp.setText (StringResources.getString(label));
    }
    
    /**
     * Adjust label's width considering locale
     */
    private void adjustLabelWidth () {
        // Gathers all seven captions setLabelText can show, so the width fits whichever style is
        // chosen.
        String colDot = StringResources.getString ("IDS_COL_DOT");
        String colDot1 = StringResources.getString ("IDS_COL_DOT_1");
        String colDot2 = StringResources.getString ("IDS_COL_DOT_2");
        String rowDot = StringResources.getString ("IDS_ROW_DOT");
        String rowDot1 = StringResources.getString ("IDS_ROW_DOT_1");
        String rowDot2 = StringResources.getString ("IDS_ROW_DOT_2");
        String data = StringResources.getString ("IDS_DATA");
        
        // Longest is judged by character count, starting from the data caption. The strict < keeps
        // the earlier string on a tie.
        String longestStr = data;
        if (longestStr.length() < colDot.length())
            longestStr = colDot;
        if (longestStr.length() < colDot1.length())
            longestStr = colDot1;
        if (longestStr.length() < colDot2.length())
            longestStr = colDot2;
        if (longestStr.length() < rowDot.length())
            longestStr = rowDot;
        if (longestStr.length() < rowDot1.length())
            longestStr = rowDot1;
        if (longestStr.length() < rowDot2.length())
            longestStr = rowDot2;
        
        JLabel label = (JLabel) getControl("IDC_LABEL0");
        Font font = label.getFont();
        // Measures with label 0's own font, so the width in pixels follows the locale text and
        // font size.
        FontMetrics fm = label.getFontMetrics (font);
        int width = fm.stringWidth (longestStr);
        // Only label 0 gets this preferred size. The height is fixed at 20 pixels.
        Dimension size = new Dimension (width,20);
        label.setPreferredSize (size);
    }
}
