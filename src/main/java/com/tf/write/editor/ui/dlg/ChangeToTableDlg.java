/*
 * Converts the current selection into a new table through a modal dialog built from a UI template.
 * Construction runs loadSelection, which records the text of each selected paragraph or table in
 * paragraphTexts and a CellRange per selected element in cellRanges, then seeds the column and row
 * spinners; show displays the dialog only when that succeeded. The delimiter radios and the Other
 * text box recompute the column count from paragraphTexts, and changes to the column spinner
 * recompute the row count. On confirm, applyChanges opens one model edit and moves the selection
 * into its own paragraphs where needed. It then inserts an empty table through the registry's
 * InsertTable action, copies each range or delimited piece into its cells in row order, removes
 * the source text and selects the table.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.common.manager.ProductInfo;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditTransaction;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.InsertTableAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.SplitTableAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.ParsableString;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.CellRange;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Shared state: paragraphTexts and paragraphCount are set once by loadSelection, while cellRanges
 * is set there and replaced by applyChanges whenever it inserts a paragraph break.
 */
public class ChangeToTableDlg extends BaseDialog implements DialogStyles {
	
	/** a minimum value for a column and row */
    private static final int MIN_COUNT = 1;

    /** a maximum value for a column and row */
    private static final int MAX_COUNT = 63;
    
    /**
     * Only the column spinner is listed, so validateSpinners checks IDC_NUM_COL and never the row
     * spinner; SPIN_RANGES must keep one row per entry here.
     */
    public static final String SPIN_IDS[] =
    {
        "IDC_NUM_COL",
    };
    
    /**
     * Row k holds the {min, max} pair for SPIN_IDS[k]; both bounds also fill in the out-of-bounds
     * message text.
     */
    public static final int SPIN_RANGES[][] =
    {
        {
            MIN_COUNT, MAX_COUNT
        },
    };
    
    /**
     * Delimiter strings returned by getDelimiter; NO_DELIMITER selects paragraph mode, where each
     * selected paragraph or table fills one cell instead of being split.
     */
    public static final String NO_DELIMITER = "";
    public static final String COMMA_DELIMITER = ",";
    public static final String TAB_DELIMITER = "\t";
    
    /**
     * Mode codes from getDelimiterMode; onSpinnerChanged only tells MODE_PARAGRAPH apart from the
     * rest.
     */
    public static final int MODE_PARAGRAPH = 0;
    public static final int MODE_COMMA = 1;
    public static final int MODE_TAB = 2;
    public static final int MODE_OTHER = 3;
    
    /**
     * Clipped text of each top-level paragraph or table in the selection, in document order; an
     * entry is null when reading its text failed.
     */
    private Vector paragraphTexts;
    /**
     * CellRange objects for the children of the start paragraph's parent, from the child holding
     * the selection start to the one holding its last character; its size is the paragraph-mode
     * cell count.
     */
    private Vector cellRanges;
    /**
     * Number of elements counted by loadSelection; the delimiter radios restore the row spinner to
     * this value.
     */
    private int paragraphCount;

    
    /**
     * The ready flag stays false when there is no edit context or the selection is empty, and show
     * then never displays the dialog.
     */
    public ChangeToTableDlg(EditorWindow eWin) {
    	super(eWin, true, "com/tf/write/editor/ui/dlg/template/DlgChangeToTable.ui", StringResources.getResources());
    	// Runs after the superclass has loaded the template, since loadSelection reads and
    	// configures its controls.
    	ready = loadSelection();
    }

    /**
     * This creates and shows the <code>Change to Table</code> dialog.
     */
    public static void show(EditorWindow editor){
    	ChangeToTableDlg dlg = new ChangeToTableDlg(editor);
        if(dlg.ready == true){
        	dlg.setVisible(true);
        }else{
        	dlg = null;
        }
    }
    
    public void onConfirm() { applyChanges(); }
    /**
     * Converts the selected text into a table using the values of the dialog.
     */
    public void applyChanges() {
        // Only the column spinner is checked; on failure the dialog stays open, a message is shown
        // and focus goes back to the spinner.
        if (!validateSpinners()) {
    	    return;
        }

        String delimiter = getDelimiter();
        // Spinner values are doubles and are truncated toward zero by these casts.
        int colCount = (int)getSpinValue("IDC_NUM_COL");
        int rowCount = (int)getSpinValue("IDC_NUM_ROW");
        
        // 0 keeps fixed widths, 1 fits to content and 2 fits to the window; loadSelection checks
        // IDC_COL_FIX and hides the panel holding these radios.
        int autoFitMode = 0;
        if(isChecked("IDC_CONTENT_AUTO")){
            autoFitMode = 1;
        }else if(isChecked("IDC_WINDOW_AUTO")){
            autoFitMode = 2;
        }
        
        // Every entry starts null; cell contents are copied in after the table exists rather than
        // passed here.
        String cellInfo[][] = new String[rowCount][colCount];

        EditContext editContext = getEditContext();
        XMLDocument model = editContext.getDocument();
        int startOffset = editContext.getSelectionStart();
        int endOffset = editContext.getSelectionEnd();
        
        //Note: If the last selected paragraph is empty, we don't need an extra
        //blank row
        Element lastcell = model.getCellAt(startOffset);
        // Compared with the cell found at the selection start just above.
        Element endcell = model.getCellAt(endOffset);
        Element para = model.getParagraphStartingAt(endOffset);
        
        // Steps endOffset back one when the selection ends exactly at the start of the cell it
        // began in, or at the start of a paragraph. Example: a selection ending at 50 where a
        // paragraph starts at 50 ends at 49 instead, so that next paragraph is not made into an
        // extra row.
        if( (lastcell != null && lastcell.equals(endcell) && (endcell.getStartOffset() == endOffset)) ||
            (para != null && (para.getStartOffset() == endOffset)) ){
            endOffset--;
        }
        
        Element cell;
        
        // Set only once beginEdit has run, so the finally block calls endEdit just for an edit
        // that was begun; the table check below returns before that.
        boolean editStarted = false;
        try{
        //Check if the caret is in a table and returns if it is.
        if(model.getTableAt(startOffset) != null || model.getTableAt(endOffset - 1) != null){
            // The message shows before the dialog closes; no model change has happened yet and
            // editStarted is still false.
            DialogUtil.showMessage(this, "IDMS_INVALID_CHANGE_TYPE", 0);
            super.closeDialog();
            return;
        }
        
        // All model changes below belong to one edit labelled with the second entry of the
        // ChangeToTable action resource, ended in the finally block.
        model.beginEdit(startOffset, WriteActionResource.getResourceMap().get("ChangeToTable")[1]);
        editStarted = true;
        // These flags record what was done at the selection boundaries and pick the table edit
        // made at the end.
        boolean firstPIInsert = false;
        boolean needsSplit = false;
        boolean lastPIInsert = false;
        
        int firstIdx, lastIdx;

        //Insert a PI if needed before startOffset
        cell = model.getParagraphAt(startOffset);
        Element selCell = model.getTableAt(startOffset);;
        
        // A selection starting mid-paragraph gets a break inserted at its start so the selected
        // text begins its own paragraph; both offsets shift by one to follow the moved text.
        // Example: paragraph starting at 10 and selection 14..30 give a break at 14 and selection
        // 15..31.
        if(selCell==null && cell.getStartOffset() < startOffset){
            model.insertString(startOffset, "\n", null);
            startOffset++;
            endOffset++;
            
            firstPIInsert = true;
        }else if(selCell!=null){
            needsSplit = true;
        }

        //Insert a PI if needed before endOffset
        cell = model.getParagraphAt(endOffset - 1);
        selCell = model.getTableAt(endOffset - 1);
        // The containing paragraph's mark sits at getEndOffset() - 1; if that lies past endOffset,
        // unselected text follows, so a break at endOffset keeps it out. Example: paragraph 40..60
        // with its mark at 59 and endOffset 50 gets a break at 50, and endOffset becomes 51.
        if(selCell == null && cell.getEndOffset() - 1 > endOffset){
            if(firstPIInsert == true){
                model.insertString(endOffset, "\n", null);
                endOffset++;
            }else{
                model.insertString(endOffset, "\n", null);
                endOffset++;
            }
            lastPIInsert = true;
        }else if(selCell != null){
            if(firstPIInsert == true){
                endOffset++;
            }
            
            // When the table runs past endOffset it is split there through the registry's
            // SplitTable action, configured with setSplitPosition before actionPerformed.
            if(selCell.getEndOffset() > (endOffset)){
                //Split Table
                ActionRegistry actionRegistry = (ActionRegistry)editContext.getActionRegistry();
                Action action;
                ActionEvent actionEvent;
                SplitTableAction split;
                        
                action = actionRegistry.getAction("SplitTable");
                actionEvent = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "SplitTable");
                        
                split = (SplitTableAction)action;
                split.setSplitPosition(endOffset);
                split.actionPerformed(actionEvent);
            }
        }
        
        // Rebuild the cell ranges when a paragraph break was inserted
        if(firstPIInsert == true || lastPIInsert == true){
            // The inserted breaks shift offsets and create paragraphs, so the ranges from
            // loadSelection no longer match the model; this loop rebuilds them the same way from
            // the updated offsets.
            cellRanges = new Vector();
            
            cell = model.getParagraphAt(startOffset);
            Element parent = cell.getParent();
    	      
            firstIdx = parent.getElementIndex(startOffset);
            int start = 0;
            
            lastIdx = parent.getElementIndex(endOffset - 1);
	      
            for(int idx = firstIdx; idx <= lastIdx; ++idx){
                cell = parent.getElement(idx);
                String text = model.getText(cell.getEndOffset()-1, 1);
                
                if((cell.getName()).equals("w:p")){
                    if(text.equals("\n")){
                        //For a para, set end boundary 1 point early if it ends with \n
                        //For a table, set the start and end as it is
                        cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startOffset), Math.min(cell.getEndOffset()-1, endOffset)));
                    }else{
                        // A paragraph whose last character is not a newline keeps its full end,
                        // clipped to endOffset. In the branch above, a paragraph 15..31 with its
                        // mark at 30 gives range 15..30.
                        cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startOffset), Math.min(cell.getEndOffset(), endOffset)));
                    }
                }else{
                    // Non-paragraph children such as tables keep their whole span, clipped to the
                    // selection.
                    cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startOffset), Math.min(cell.getEndOffset(), endOffset)));
                }
            }
        }
        
        //if endOffset is on Parastart then we should use endOffset-1
        para = model.getParagraphStartingAt(endOffset);
        
        // Keeps endOffset inside the last selected paragraph when it sits on the next paragraph's
        // start; the table is inserted there and the removal below ends there.
        if(para != null){
            endOffset -= 1;
        }
        
        // The new table takes the indent found at the insert position.
        int pos = editContext.getView().getIndentAt(endOffset);;
        
        ActionRegistry reg = (ActionRegistry)editContext.getActionRegistry();
        Action act = reg.getAction("InsertTable");
        // The registry's InsertTable action is configured through setInsertPosition and
        // setTableProperties and then run, so those setters must come first.
        ActionEvent e = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "TableInsertAction");
        
        ( (InsertTableAction) act).setInsertPosition(endOffset);
        ( (InsertTableAction) act).setTableProperties(editContext,
                      colCount,
                      rowCount,
                      autoFitMode,
                      new IndentAttribute(pos),
                      cellInfo,
                      false);
        // Inserts the empty rowCount by colCount table at endOffset; it is then looked up one
        // position later.
        act.actionPerformed(e);
        
        int i, j;
        Element table;
        String content;
        
        // i is the row index and j the cell index within that row of the new table; both advance
        // in row order as content is placed.
        i = 0;
        j = 0;
        
        table = model.getTableAt(endOffset + 1);
        
        // True while the range just copied was a table; the next copy then skips removing the
        // first character of its target cell.
        boolean wasLastTable = false;
        
        // Paragraph mode: each CellRange fills the next cell in row order.
        if(delimiter.equals(NO_DELIMITER)){
            for(int index = 0; index < cellRanges.size(); ++index){
            CellRange cellRange = (CellRange)cellRanges.get(index);
            
            // An empty range, such as a blank paragraph, leaves its cell empty but still advances.
            // The row wraps after index getElementCount() - 2, so the last child of each row is
            // never filled: with 4 children, j runs 0, 1, 2 and then moves to the next row.
            if(cellRange.getEnd() - cellRange.getStart() == 0){
                if(j == table.getElement(i).getElementCount() - (2) ){
                i++;
                j = 0;
                }else{
                j++;
                }
            }else{
                cell = table.getElement(i).getElement(j);
                if(((cellRange.getElement()).getName()).equals("w:tbl") && index == (cellRanges.size() - 1)){
                    model.insertString(cell.getStartOffset(), "\n", null);
                }
                
                // Copies the range's content into the target cell; the removal that follows drops
                // the cell's first character unless the previous range was a table.
                model.copyContent(cell, cellRange.getElement(), cellRange.getStart(), cellRange.getEnd(), true, false);
                
                if(wasLastTable != true){
                    // (a cell already ends with its paragraph mark)
                    model.remove(cell.getStartOffset(), 1);
                }
    				    				
                // A copied table leaves i and j unchanged, so the next range lands in the same
                // cell; that cell's paragraph indent is set 216 below its current value.
                if(((cellRange.getElement()).getName()).equals("w:tbl")){
                    wasLastTable = true;
                    EditTransaction trns = EditTransaction.createParagraphEdit(editContext , cell.getStartOffset(), false);
                    IndentAttribute ia = ElementUtil.getIndent(cell.getAttributes());
                    trns.setIndent(new IndentAttribute(ia.getValue()-216));
                }else{
                    wasLastTable = false;
                    if(j == table.getElement(i).getElementCount() - 2){
                    i++;
                    j = 0;
                    }else{
                    j++;
                    }
                }
            }
            }
        }else{
            if(delimiter == null || delimiter.equals(NO_DELIMITER)){
                DialogUtil.showMessage(this, "IDMS_INSERT_DELIM", 0);
                return;
            }
            
            // Delimiter mode: each paragraph range is split into pieces that fill consecutive
            // cells, and each paragraph starts a new row; a table range fills one whole cell and
            // moves to the next row.
            for(int index = 0; index < cellRanges.size(); ++index){
                CellRange cellRange = (CellRange)cellRanges.get(index);
                
                if((cellRange.getElement()).getName().equals("w:tbl")){
                    cell = table.getElement(i).getElement(j);
                    model.copyContent(cell, cellRange.getElement(), cellRange.getStart(), cellRange.getEnd(), true, false);
                    model.remove(cell.getStartOffset(), 1);
                    EditTransaction trns = EditTransaction.createParagraphEdit(editContext , cell.getStartOffset(), false);
                    IndentAttribute ia = ElementUtil.getIndent(cell.getAttributes());
                    trns.setIndent(new IndentAttribute(ia.getValue()-216));
                                               
                    i++;
                    j = 0;
                }else{
                    // start follows each piece's model offset and advances by the piece length
                    // plus the delimiter length. Example: text a,bc at offset 100 with a comma
                    // gives piece 100..101, then start 102 and piece 102..104.
                    int start = cellRange.getStart();
                    content = model.getText(cellRange.getStart(), cellRange.getEnd() - cellRange.getStart());
    				    				
                    ParsableString ps = new ParsableString(content, delimiter);
                    int dLen = delimiter.length();
                    boolean justARow = false;
                    
                    while(ps.hasMoreElements()){
                        cell = table.getElement(i).getElement(j);
                        int nextStart = start + ps.nextToken().length();
                        
                        // An empty piece, as between two adjacent delimiters, leaves its cell
                        // empty but still takes a position.
                        if(start != nextStart){
                            model.copyContent(cell, cellRange.getElement(), start, nextStart, true, false);
                            // (a cell already ends with its paragraph mark)
                            model.remove(cell.getStartOffset(), 1);
                        }
                        
                        // justARow records whether the last piece wrapped the row; if it did not,
                        // the step after the loop starts a new row for the next paragraph. Example
                        // with rows of 4 children (3 cells): a,b ends at j 2, so a new row starts;
                        // a,b,c wraps by itself and no extra row is added.
                        if(j == table.getElement(i).getElementCount() - 2){
                            i++;
                            j = 0;
                            justARow = true;
                        }else{
                            j++;
                            justARow = false;
                        }
                        
                        start = nextStart + dLen;
                    }
                    
                    if(justARow == false){
                        i++;
                        j = 0;
                    }
                }
            }
        }
        
        // Removes the source text from startOffset through endOffset inclusive, which is endOffset
        // + 1 - startOffset characters.
        model.remove(startOffset, (endOffset + 1 - startOffset));
        
        EditTransaction trns = null;
        
        // The table edit targets startOffset + 1 when a leading break was inserted, and passes
        // true only when needsSplit was set; execute and then finish are called on it.
        if(firstPIInsert == true){
            trns = EditTransaction.createTableEdit(editContext, startOffset + 1, false);
        }else if(needsSplit == true){
            trns = EditTransaction.createTableEdit(editContext, startOffset, true);
        }else{
            trns = EditTransaction.createTableEdit(editContext, startOffset, false);
        }

        if(trns != null){
            trns.execute();
            trns.finish();
        }
        
        // SelectTable runs while the edit is still open, before endEdit in the finally block.
        act = reg.getAction("SelectTable");
        act.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "select table"));
        }catch(ModelException e1){
            e1.printStackTrace();
        }finally{
            if(editStarted){
                model.endEdit();
            }
        }
                
        super.closeDialog();
    }
    
    /**
     * validate spinners
     * @return boolean  whether all spinners are within their ranges
     */
    private boolean validateSpinners()
    {
        // -1 means every listed spinner is in range; the loop stops at the first one out of range.
        int failedSpinnerIndex = -1;
        
        for (int spinIndex = 0; spinIndex < SPIN_IDS.length; spinIndex++)
        {
            TFSpinControl spin = (TFSpinControl) getControl(SPIN_IDS[spinIndex]);
            int min = SPIN_RANGES[spinIndex][0];
            int max = SPIN_RANGES[spinIndex][1];
            // The value is compared as a double, so 63.5 fails against a maximum of 63.
            double val = getSpinControlValue(spin);
            
            if ((val < min) || (val > max))
            {
                failedSpinnerIndex = spinIndex;
                break;
            }
        } //end for()
        
        boolean result = true;
        
        if (failedSpinnerIndex >= 0)
        {
            String errorMsgFormat = StringResources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS");
            // Fills the @@MIN@@ and @@MAX@@ placeholders, which for the column spinner gives 1 and
            // 63.
            String errorMsgFirst = errorMsgFormat.replaceAll("@@MIN@@", SPIN_RANGES[failedSpinnerIndex][0] + "");
            String errorMsg = errorMsgFirst.replaceAll("@@MAX@@", SPIN_RANGES[failedSpinnerIndex][1] + "");
            
            String title = ProductInfo.resolve("@@TFWRITE@@");
            MessageBox.showMessage(this, errorMsg, title, 2);
            
            final TFSpinControl spin = (TFSpinControl) getControl(SPIN_IDS[failedSpinnerIndex]);
            // Focusing is queued with invokeLater so it runs after the current event has been
            // handled.
            Runnable r = new FocusSpinnerTask(this, spin);
            SwingUtilities.invokeLater(r);
            
            result = false;
        }
        
        return (result);
    }

    /**
     * Each key released in the Other box recounts the columns with the typed text as delimiter and
     * keeps the box enabled.
     */
    public void keyReleased(KeyEvent e)
    {
        String sourceID = getControlName(e.getSource());
        
        if ((sourceID != null) && (sourceID.equals("IDC_OTHER_TEXT")))
        {
            setDelimiter(getControlText("IDC_OTHER_TEXT"), true);
        }
        super.keyReleased(e);
    }
    
    /**
     * Radios react only to SELECTED; the DESELECTED event that the button group sends to the
     * previous choice is ignored.
     */
    public void itemStateChanged(ItemEvent e)
    {
        String name = getControlName(e.getSource());
        
        if (name.equals("IDC_COL_FIX"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            // Fixed width enables its width spinner; either auto-fit choice disables it.
            setControlEnabled("IDC_COL_FIX_SP", true);
        }
        else if (name.equals("IDC_CONTENT_AUTO"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            setControlEnabled("IDC_COL_FIX_SP", false);
        }
        else if (name.equals("IDC_WINDOW_AUTO"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            setControlEnabled("IDC_COL_FIX_SP", false);
        }
        else if (name.equals("IDC_PARA"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            // Paragraph mode sets the column count to 1 and leaves the row spinner as it is.
            setDelimiter(NO_DELIMITER, false);
        }
        else if (name.equals("IDC_COMMA"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            setDelimiter(COMMA_DELIMITER, false);
            // Delimiter modes also reset the row spinner to the number of selected paragraphs,
            // within 1 to MAX_COUNT.
            setSpinValueRange("IDC_NUM_ROW", paragraphCount, 1, MAX_COUNT);
        }
        else if (name.equals("IDC_TAB"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            setDelimiter(TAB_DELIMITER, false);
            setSpinValueRange("IDC_NUM_ROW", paragraphCount, 1, MAX_COUNT);
        }
        else if (name.equals("IDC_OTHER"))
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                return;
            }
            setDelimiter(getControlText("IDC_OTHER_TEXT"), true);
            setSpinValueRange("IDC_NUM_ROW", paragraphCount, 1, MAX_COUNT);
        }
        
        // The superclass handler still runs after the local handling.
        super.itemStateChanged(e);
    }
    
    /**
     * Returns false when there is no edit context or the selection is empty; otherwise fills
     * paragraphTexts, cellRanges and paragraphCount, sets up the controls and returns true.
     */
    private boolean loadSelection()
    {
        int colCount = 1; // always at least 1 column
        int rowCount = 1;
        
        EditContext context = super.getEditContext();
        if (context == null)
        {
            return false;
        }
        
        int startPos = context.getSelectionStart();
        int endPos = context.getSelectionEnd();
        
        if (startPos == endPos)
        {
            // no data
            // nothing to parse
            return false;
        }
        
        XMLDocument model = context.getDocument();

        paragraphTexts = new Vector();

        rowCount = 0;
        Element element;
        // Steps from element end to element end, taking a whole table where one lies at the
        // position and otherwise the paragraph there, with its text clipped to the selection.
        // Example: selection 10..70 over paragraph 5..30, table 30..60 and paragraph 60..80 gives
        // texts 10..30, 30..60 and 60..70 and a row count of 3.
        for (int index = startPos; index < endPos; index = element.getEndOffset())
        {
            element = model.getTableAt(index);
            
            if (element == null)
            {
                // outside a table, use the paragraph at the position
    	        element = model.getParagraphAt(index);
            }

            String text = null;
            try
            {
            	int start = (element.getStartOffset() > startPos ? element.getStartOffset() : startPos);
            	text = model.getText(start, ((element.getEndOffset() < endPos ? element.getEndOffset() : endPos) - start));                
            }
            catch (ModelException e)
            {
            }
            // Added even when null, keeping one entry per counted element.
            paragraphTexts.addElement(text);
            rowCount++;
        }

    // Same range building as the rebuild in applyChanges, but on the offsets before any break is
    // inserted.
    cellRanges = new Vector();
    Element cell = model.getParagraphAt(startPos);
    Element parent = cell.getParent();
    int firstIdx = parent.getElementIndex(startPos);
    int lastIdx = parent.getElementIndex(endPos - 1);
    String text;
			for(int idx = firstIdx; idx <= lastIdx; ++idx){
				cell = parent.getElement(idx);
		        try {
					text = model.getText(cell.getEndOffset()-1, 1);
				} catch (ModelException e) {
					text = "";
					e.printStackTrace();
				}
					
				if((cell.getName()).equals("w:p")){
					if(text.equals("\n")){
						//For a para, set end boundary 1 point early if it ends with \n
						//For a table, set the start and end as it is
						cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startPos), Math.min(cell.getEndOffset()-1, endPos)));
					}else{
						cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startPos), Math.min(cell.getEndOffset(), endPos)));
					}
				}else{
					cellRanges.add(new CellRange(cell, Math.max(cell.getStartOffset(), startPos), Math.min(cell.getEndOffset(), endPos)));
				}
			}
    
            
        // Saved so the delimiter radios can restore the row spinner later.
        paragraphCount = rowCount;

        // The spinners start at 1 column and one row per element, each limited to 1..MAX_COUNT.
        setSpinValueRange("IDC_NUM_COL", colCount, 1, MAX_COUNT);
        setSpinValueRange("IDC_NUM_ROW", rowCount, 1, MAX_COUNT);
        
        setSpinRange("IDC_COL_FIX_SP", 0.0, 31678.0);
        
        // Button groups make each set of radios mutually exclusive; a default is then checked in
        // each group.
        ButtonGroup bg = new ButtonGroup();
        
        bg.add((JRadioButton)getControl("IDC_COL_FIX"));
        bg.add((JRadioButton)getControl("IDC_CONTENT_AUTO"));
        bg.add((JRadioButton)getControl("IDC_WINDOW_AUTO"));
        
        setChecked("IDC_COL_FIX", true);

        ButtonGroup bg1 = new ButtonGroup();
        bg1.add((JRadioButton)getControl("IDC_PARA"));
        bg1.add((JRadioButton)getControl("IDC_COMMA"));
        bg1.add((JRadioButton)getControl("IDC_TAB"));
        bg1.add((JRadioButton)getControl("IDC_OTHER"));
        
        setChecked("IDC_PARA", true);

        // The row spinner is disabled, so its value changes only through the handlers that set it.
        setControlEnabled("IDC_NUM_ROW", false);
        
        setControlEnabled("IDC_OTHER_TEXT", false);
        JTextField field = (JTextField)getControl("IDC_OTHER_TEXT");
        // SingleCharDocument keeps the Other box to one character, so a custom delimiter is a
        // single character.
        field.setDocument(new SingleCharDocument(this, field));
        
        hideAutoFitPanel();
        
        return true;
    }
    
    private void hideAutoFitPanel()
    {
        JPanel panel = (JPanel) getControl("IDC_AUTO_FIT_PANEL");
        panel.setVisible(false);
        
    }
    
    /**
     * Sets the column spinner to the widest paragraph's piece count and enables the Other box only
     * when enableOther is true.
     */
    private void setDelimiter(String delimiter, boolean enableOther)
    {
        setSpinValue("IDC_NUM_COL", countColumns(delimiter));
        setControlEnabled("IDC_OTHER_TEXT", enableOther);
    }
    
    /**
     * Checked in the order comma, tab, Other; with Paragraph checked NO_DELIMITER is returned. For
     * Other the box's current text is used as it is.
     */
    private String getDelimiter()
    {
        if (isChecked("IDC_COMMA"))
        {
            return COMMA_DELIMITER;
        }
        else if (isChecked("IDC_TAB"))
        {
            return TAB_DELIMITER;
        }
        else if (isChecked("IDC_OTHER"))
        {
            return getControlText("IDC_OTHER_TEXT");
        }
        
        return NO_DELIMITER;
    }
    
    /**
     * Uses getDelimiter's order so the mode and the delimiter agree.
     */
    private int getDelimiterMode()
    {
        if (isChecked("IDC_COMMA"))
        {
            return MODE_COMMA;
        }
        else if (isChecked("IDC_TAB"))
        {
            return MODE_TAB;
        }
        else if (isChecked("IDC_OTHER"))
        {
            return MODE_OTHER;
        }

        return MODE_PARAGRAPH;
    }
    
    private int getColumnCount()
    {
        return countColumns(getDelimiter());
    }
    
    /**
     * Returns the largest piece count over all selected paragraphs, never less than 1; paragraph
     * mode gives 1. Example: texts a,b and c,d,e with a comma give 3.
     */
    private int countColumns(String delimiter)
    {
        int colCount = 1; // always at least one column
        
        if ((delimiter == null) || (delimiter.equals(NO_DELIMITER)))
        {
            return colCount;
        }
        
        for (int i = 0; i < paragraphTexts.size(); i++)
        {
            String text = (String) paragraphTexts.get(i);
            
            // Empty pieces count, as the conversion keeps them: "a,,b" counts as 3 columns.
            ParsableString st = new ParsableString(text, delimiter);
            
            if (colCount < st.countTokens())
            {
                colCount = st.countTokens();
            }
        }
        
        return colCount;
    }
    
    /**
     * Each paragraph needs its piece count divided by colCount, rounded up and at least one row;
     * the sum is returned, and 0 in paragraph mode. Example with colCount 2: a,b,c needs 2 rows
     * and x needs 1, giving 3. colCount must be at least 1.
     */
    private int countRows(String delimiter, int colCount)
    {
        int rowCount = 0;
        
        if ((delimiter == null) || (delimiter.equals(NO_DELIMITER)))
        {
            return rowCount;
        }
        
        for (int i = 0; i < paragraphTexts.size(); i++)
        {
            String text = (String) paragraphTexts.get(i);
            
            ParsableString st = new ParsableString(text, delimiter);
            
            int tokenCount = st.countTokens();
            System.out.println("tokenCount / colCount = " + tokenCount / colCount);
            System.out.println("tokenCount % colCount = " + tokenCount % colCount);
            int rows = tokenCount / colCount + ((tokenCount % colCount > 0) ? 1 : 0);
            rows = Math.max(rows, 1);
            
            rowCount += rows;
        }
        
        return rowCount;
    }
    
    /**
     * Only changes to the column spinner recompute the row spinner; other spinners fall through.
     */
    public void onSpinnerChanged(ModelEvent event)
    {
        String name = getControlName(event.getSource());
        
        String delimiter = getDelimiter();
        int delimiterMode = getDelimiterMode();
        
        countColumns(delimiter);
        
        if (name.equals("IDC_NUM_COL"))
        {
            int input_rowCount = (int)getSpinValue("IDC_NUM_ROW");
            int input_colCount = (int)getSpinValue("IDC_NUM_COL");
            
            if (delimiterMode == MODE_PARAGRAPH)
            {
                // Paragraph mode divides the range count by the column count, rounded up. Example:
                // 7 ranges in 3 columns give 2 + 1 = 3 rows.
                setSpinValue("IDC_NUM_ROW", cellRanges.size() / input_colCount + (cellRanges.size() % input_colCount == 0 ? 0 : 1));
            }
            else
            {
                setSpinValue("IDC_NUM_ROW", countRows(delimiter, input_colCount));
            }
        
        }
    }
    
    
    
    // one-character buffer shared with SingleCharDocument
    private static char[] charBuffer = new char[1];
    
    /**
     * Returns the same static array to every caller; SingleCharDocument writes index 0 and copies
     * it into a new String right away.
     */
    static char[] getCharBuffer()
    {
    	return charBuffer;
    }
}
