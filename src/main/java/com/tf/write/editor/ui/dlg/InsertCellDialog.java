/*
 * Dialog offering four table insertion choices in one radio group, defaulting to the cell-below
 * option. On confirm it maps the checked option to a named action from the edit context's
 * ActionRegistry and fires it. Nothing happens outside a table, and a push-right that CellUtil
 * reports as blocked shows an error; both cases leave the dialog open.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.CellUtil;
import com.tf.write.model.ActionRegistry;
import com.tf.write.util.DialogUtil;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Insert Cell Dialog
 */
public class InsertCellDialog extends BaseDialog implements DialogStyles {

	public InsertCellDialog(EditorWindow window) {
		super(window, true, "com/tf/write/editor/ui/dlg/template/DlgInsertCell.ui",
                StringResources.getBundle());
		
		initRadioButtons();
	}
    
	/**
     * 대화상자를 생성 한다음 대기모드로 만든다.
     * @param window
     */
    public static void show(EditorWindow window) {
	    InsertCellDialog dialog = new InsertCellDialog(window);
	    // Calls the inherited no-argument show() on the new instance, not this static method.
	    dialog.show();
    }
    
    public void onConfirm() { applyInsertion(); }
    public void applyInsertion() {
	    EditContext context = getEditContext();
        ActionRegistry registry = (ActionRegistry) (Object)
                context.getActions();
	    // Outside a table the method returns before closeDialog, so the dialog stays open.
	    if (CellUtil.isInTable(context) == false) {
	    	return;
	    }
	    
        // The options are checked in group order; since the group allows one selection, at most
        // one branch runs.
        if (isChecked("IDC_PUSH_CELL_RIGHT")) {
        	// The shift-right check uses the selection start as the cell position.
        	if (CellUtil.isShiftRightBlocked(context, context.getSelectionStart())) {
                DialogUtil.showMessage(this,
                        "IDMS_ERROR_INSERT_CELL_SHIFT_RIGHT",
                        JOptionPane.ERROR_MESSAGE);
                return;
        	} else {
				// The push-right choice is carried out by the action registered as
				// InsertCellToLeft.
				Action action = registry.getAction("InsertCellToLeft");
				ActionEvent event = new ActionEvent(context,
							ActionEvent.ACTION_FIRST,
							"InsertCellToLeft");
				action.actionPerformed(event);
        	}
        } else if (isChecked("IDC_CELL_BOTTOM")) {
			Action action = registry.getAction("InsertCellAbove");
			ActionEvent event = new ActionEvent(context,
						ActionEvent.ACTION_FIRST,
						"InsertCellAbove");
			action.actionPerformed(event);
        } else if (isChecked("IDC_ROW_ALL")) {
			Action action = registry.getAction("InsertRowUp");
			ActionEvent event = new ActionEvent(context,
						ActionEvent.ACTION_FIRST, 
						"InsertRowAbove");
			action.actionPerformed(event);
        } else if (isChecked("IDC_COL_ALL")) {
			Action action = registry.getAction("InsertColumnLeft");
			ActionEvent event = new ActionEvent(context,
						ActionEvent.ACTION_FIRST, 
						"InsertColumnLeft");
			action.actionPerformed(event);
        }
	    // Reached on every path except the two early returns.
	    super.closeDialog();
    }
	
	/**
     * 라디오 버튼을 초기화 한다.
     */
    private void initRadioButtons() {
        ButtonGroup group = new ButtonGroup();
        JRadioButton rightCell = (JRadioButton) getControl("IDC_PUSH_CELL_RIGHT");
        group.add(rightCell);
        JRadioButton bottomCell = (JRadioButton) getControl("IDC_CELL_BOTTOM");
        group.add(bottomCell);
        JRadioButton rightRow = (JRadioButton) getControl("IDC_ROW_ALL");
        group.add(rightRow);
        JRadioButton bottomCol = (JRadioButton) getControl("IDC_COL_ALL");
        group.add(bottomCol);
        // Cell-below is the default, so one option is always checked when the user confirms.
        setChecked("IDC_CELL_BOTTOM", true);
    }
}
