package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.CellUtil;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditTransaction;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * includes split cell dialog
 */
public class TableSplitCellsDialog extends BaseDialog implements DialogStyles {

	/**
	 * Default column count, also the multiplier for the initial column value from the selected
	 * row's cell count.
	 */
	private static final int DEFAULT_CELL_SPAN = 2;
	private static final int MIN_COLUMN_COUNT = 1;
	private static final int MAX_COLUMN_COUNT = 36;
	private static final int MIN_ROW_COUNT = 1;
	private static final int MAX_ROW_COUNT = 63;
	private static final int DEFAULT_ROW_COUNT = 1;
	/**
	 * Minimum cell width for widths whose type is not 1, and the divisor when reporting the
	 * maximum column count.
	 */
	private static final int CHAR_WIDTH_UNITS = 236;
	/**
	 * Minimum cell width when the width type is 1.
	 */
	private static final int MIN_CELL_WIDTH = 79;

	/**
	 * Creates a new <code>TableSplitCellsDialog</code> instance.
	 */
	public TableSplitCellsDialog(EditorWindow owner) {
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgTableSplitCells.ui", StringResources.getBundle());
		this.initValues();
	}
	
	public static void open(EditorWindow owner) {
		(new TableSplitCellsDialog(owner)).setVisible(true);
	}
	
	public void onConfirm() { splitCells(); }
	public void splitCells() {
		
		//create an event object for a transaction
		ActionEvent evt =
			new ActionEvent(getEditContext(), 0, "splitTable");
		
        int columns = (int) getSpinValue("IDC_COLUMNS");
        int rows = (int) getSpinValue("IDC_NUM_ROW");
        // The result is discarded; the absorb checkbox is hidden and has no effect on the split.
        isChecked("IDC_CELL_ABSORB");
        
        //get the edit context
		EditContext ec = getEditContext();
		XMLDocument doc = ec.getDocument();
		//	check if it's possible to perform split cell
		if (!CellUtil.canSplit(ec)) {
			return;
		}
		
		EditTransaction tx = new EditTransaction(ec, false);

        TextRange[] selection = ec.getSelection();

		try {
			// Every return below still reaches endEdit in the finally block, so the edit bracket
			// always closes.
			doc.beginEdit(ec.getCaretPosition());
			// the column count is out of range
			if (columns > MAX_COLUMN_COUNT || columns < MIN_COLUMN_COUNT) {
				Element table = doc.getCellAt(ec.getCaretPosition());
				if (table != null) {
					IndentAttribute ia = ElementUtil.getCellWidth(table.getAttributes());
					if (checkWidth(ia.getWidth(), ia.getWidthType(), columns) == false)
						return;
					DialogUtil.showMessage(this,
							"IDMS_INVALID_COL_SPLIT_NUMBER",
							new Object[] { new Integer(MAX_COLUMN_COUNT) },
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			if (rows > MAX_ROW_COUNT || rows < MIN_ROW_COUNT) {
				DialogUtil.showMessage(this,
						"IDMS_INVALID_COL_SPLIT_NUMBER",
						new Object[] { new Integer(MAX_ROW_COUNT) },
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Several selection ranges means several rows; a single range takes the single-cell
			// path below.
			if (selection.length > 1) {
				
				// if there's multiple rows being selected
				Vector cellVecList = tx.getSelectedRows(selection);
				if (cellVecList == null) {
					return;
				}
				int cnt = cellVecList.size();
				int invalidRowCnt = 0;				
				if (cnt == 1) {
					invalidRowCnt = 0;
				} else if(rows > cnt) {
					//when the table is not well formed (different number of cells at each row)
					//the following method determines if it's okay to do split cell or not.
					if(tx.isSplittable(selection)){
						//if ok then do split cell
						invalidRowCnt = 0;
					} else {
						invalidRowCnt = cnt;
					}
				} else if (rows % cnt != 0 && cnt % rows != 0) {
					invalidRowCnt = cnt;
				} else {
					invalidRowCnt = 0;
				}
				if (invalidRowCnt != 0) {
					DialogUtil.showMessage(
							this,
							"IDMS_INVALID_ROW_SPLIT_NUMBER",
							new Object[] { new Integer(invalidRowCnt) },
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// check width with selected cell width
				Vector cellVec = (Vector) cellVecList.get(0);
				// The width check uses only the first selected row.
				if (checkCellWidths(cellVec, columns) == false)
					return;
				
				int selectionCode = tx.getSelectionType(selection);
				
				if( CellUtil.hasInvisibleData(ec) ){
					
					if(selectionCode == EditTransaction.SELECTION_VERTICAL){
						//when the selection is vertical, 
						//delete all invisible data in the selection
						tx.deleteInvisibleVertical(false,selection);
						
					} else if(selectionCode == EditTransaction.SELECTION_IRREGULAR){
						//when the table is not well formed (different number of cells at each row),
						//delete all invisible data in the selection
						tx.deleteInvisibleVertical(false,selection);	
						
					} else if(selectionCode == EditTransaction.SELECTION_HORIZONTAL){
						//when the selection is horizontal ,
						//delete all invisible data in the selection
						tx.deleteInvisibleHorizontal(false,selection);
						
					} else if(selectionCode == EditTransaction.SELECTION_MULTI_SPAN){
						//when splitting cells spanning multiple row 
						//and multiple cells across row
						DialogUtil.showMessage(this,
								"IDMS_INVALID_SPLIT",
								JOptionPane.ERROR_MESSAGE);
						return;

					} else if(selectionCode == EditTransaction.SELECTION_MALFORMED){
						//table not well formed
					}
					
				}
				
				int startCellPos = CellUtil.getFirstCellIndex(ec, false);
				int endCellPos = CellUtil.getLastCellIndex(ec, false);
				// Return value ignored; the call may also prime state in the transaction.
				tx.getCellSpan(startCellPos, endCellPos);
				
				// just set the new row span of the cells being selected
				tx.updateRowSpan(ec, false, false);
				int result = tx.splitRows(evt, rows);
				if(result != 0){
					DialogUtil.showMessage(this,
							"IDMS_INVALID_ROW_SPLIT_NUMBER",
							new Object[] { new Integer(result) },
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// just set the new row span of the cells being selected
				tx.updateRowSpan(ec, true, false);

				int maxColspan = tx.getMaxColumnSpan(ec.getCaretPosition());
				// Splits each new row into columns, stepping past the cells that the previous
				// split produced.
				for (int i = 0; i < rows; i++) {
					tx.splitColumns(evt, startCellPos, columns, false, maxColspan);
					startCellPos += tx.getCellSpan(startCellPos, endCellPos);
				}
				
			} else {
				Element table = doc.getCellAt(ec.getCaretPosition());
				IndentAttribute ia = ElementUtil.getCellWidth(table.getAttributes());
				if (checkWidth(ia.getWidth(), ia.getWidthType(), columns) == false)
					return;
				if (columns > 1) {
					if (rows > 1) {
						int result = tx.splitRows(evt, rows);
						if (result != 0) {
							// A result below the requested count is reported as the largest
							// allowed row count.
							if (result < rows) {
								DialogUtil.showMessage(
										this,
										"IDMS_INVALID_MAX_ROW_SPLIT_NUMBER",
										new Object[] { new Integer(1),
												new Integer(result) },
										JOptionPane.ERROR_MESSAGE);
								return;
							} else {
								DialogUtil.showMessage(this,
										"IDMS_INVALID_ROW_SPLIT_NUMBER",
										new Object[] { new Integer(result) },
										JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						
						int startCellPos = CellUtil.getFirstCellIndex(ec, false);
						tx.getCellSpan(startCellPos, CellUtil.getLastCellIndex(ec, false));
						
						tx.updateRowSpan(ec, true, false);
						// Here each new row is one cell, so the start position advances by one.
						for (int i = 0; i < rows; i++) {
							tx.splitCellColumns(evt, startCellPos, columns, false);
							startCellPos++;
						}
					} else {
						
						tx.splitCell(evt, columns, false);
					}		
				} else if (rows > 1) {
					int result = tx.splitRows(evt, rows);
					if (result != 0) {
						DialogUtil.showMessage(this,
								"IDMS_INVALID_ROW_SPLIT_NUMBER",
								new Object[] { new Integer(result) },
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
		} finally {
			doc.endEdit();
		}
		
		//notify caret changes
		ec.getCaret().notifyChanged();
		//close dialog, return
		super.closeDialog();
	}

	/**
	 * Adds the widths of the cells in one row and checks them against the requested column count.
	 * The width type of the last cell decides the unit.
	 */
	private boolean checkCellWidths(Vector cellVec, int cols) {
		int total = 0;
		int divisor = DEFAULT_CELL_SPAN;
		for (int i = 0; i < cellVec.size(); i++) {
			Element cell = (Element) cellVec.get(i);
			divisor = ElementUtil.getCellWidth(cell.getAttributes()).getWidthType();
				// This check comes after the cell is already dereferenced, so a null cell throws
				// instead of being skipped.
				if(cell != null){
					total += ElementUtil.getCellWidth(cell.getAttributes()).getWidth();
				}
		}
		return checkWidth(total, divisor, cols);
	}

	/**
	 * check the width
	 * 
	 * @param tableWidth
	 * @param divisor
	 * @param cols
	 * @return
	 */
	private boolean checkWidth(int tableWidth, int divisor, int cols) {
		// Shows the error itself and returns false; callers just return. Example: width 1000 split
		// into 5 gives 200, which passes type 1 (79 or more) but fails other types (under 236),
		// reporting 1000/236 = 4 as the maximum.
		if (divisor == 1) {
			if (tableWidth / cols < MIN_CELL_WIDTH) {
				int maxColumn = (int)(tableWidth * 1.0 / CHAR_WIDTH_UNITS) ;
				DialogUtil.showMessage(
						this,
						"IDMS_INVALID_COL_SPLIT_NUMBER",
						new Object[] { new Integer(maxColumn) },
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else if (tableWidth / cols < CHAR_WIDTH_UNITS) {
			int maxColumn = (int)(tableWidth * 1.0 / CHAR_WIDTH_UNITS) ;
			DialogUtil.showMessage(
					this,
					"IDMS_INVALID_COL_SPLIT_NUMBER",
					new Object[] { new Integer(maxColumn) },
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	
	/**
	 * initialize spinbox default values depending on where the caret is.
	 * 
	 */
	private void initValues() {
		EditContext ec = getEditContext();
		TextRange[] ranges = ec.getSelection();
		Vector selectedRows = EditTransaction.create(ec,false).getSelectedRows(ranges);
		
		if( selectedRows != null ){
			
			int numrows = selectedRows.size();
			int numcolumns = countCells((Vector)selectedRows.get(0)) * DEFAULT_CELL_SPAN;
	
			// The column spinner is capped at MAX_ROW_COUNT (63), not MAX_COLUMN_COUNT, so values
			// from 37 to 63 reach the range check in splitCells.
			initSpinner("IDC_COLUMNS", numcolumns, MIN_COLUMN_COUNT, MAX_ROW_COUNT);
			initSpinner("IDC_NUM_ROW", numrows, MIN_ROW_COUNT, MAX_ROW_COUNT);
			
		} else {
			initSpinner("IDC_COLUMNS", DEFAULT_CELL_SPAN, MIN_COLUMN_COUNT, MAX_ROW_COUNT);
			initSpinner("IDC_NUM_ROW", DEFAULT_ROW_COUNT, MIN_ROW_COUNT, MAX_ROW_COUNT);

		}
		
		setChecked("IDC_CELL_ABSORB", false);
		
		hideAbsorbCheckBox();
	}

	/**
	 * hides checkbox for absorbing vertically splitted cells.
	 */
	private void hideAbsorbCheckBox() {
		JCheckBox chkMergeCell = (JCheckBox) findComponent("IDC_CELL_ABSORB");
		chkMergeCell.setVisible(false);		
	}
	
	/**
	 * count cells in a row
	 * 
	 * @param rows
	 * @return
	 */
	private int countCells(Vector rows){
		Object row = null;
		int cnt = 0;
		
		for( int i=0; i<rows.size(); i++ ){
			row = rows.get( i );
			
			// Elements of type 7 are not counted as cells.
			if( ElementUtil.getElementType( ((Element)row).getAttributes() ) != 7 ){
				cnt++;
			}
		}
		
		return cnt;
	}
}
