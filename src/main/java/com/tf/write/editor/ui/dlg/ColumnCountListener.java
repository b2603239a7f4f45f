/*
 * Updates the owning column dialog when the user picks a column-layout preset. Presets 3 and 4
 * switch to two columns of unequal width and enable the width-same and insert-line controls.
 * Presets 0 to 2 set one to three equal columns and reset the gap. Those presets then report the
 * new count through owner.modelChanged, as if the count spinner had changed.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.write.viewer.ui.dlg.SelectionListener;

/**
 * Listens the column selector.
 */
class ColumnCountListener implements SelectionListener 
{	
	private final InsertColumnDialog owner;
                
        /**
        * Class constructor.
        * @param owner
        */
	ColumnCountListener (InsertColumnDialog owner) 
	{
		this.owner = owner;
	}
                
        /**
        * Applies the selected column preset to the column controls.
        */
	public void selectionChanged ()
	{
		int preset = owner.getLayoutSelector().getSelectedIndex();
                // The preview is updated before the -1 check, so it also runs when nothing is
                // selected.
                owner.setPreview(owner.getLayoutSelector().getItem(preset));
                if (preset == -1) return;
                TFSpinControl colCount = (TFSpinControl)owner.findComponent("IDC_COL_COUNT");
                if (colCount == null) return;
                owner.setPresetIndex(preset);
                // Presets 3 and 4 clear width-same and build the two columns directly with
                // refreshColumns(2), so no model event is sent.
                if (preset == 3 || preset == 4) {
                    colCount.setValue(2.0);
                    owner.setSelected("IDC_WIDTH_SAME", false);
                    owner.refreshColumns(2);
                    owner.setComponentEnabled("IDC_WIDTH_SAME", true);
                    owner.setComponentEnabled("IDC_INSERT_LINE", true);
                } else {
                    // The minimum width for the first column is 0.01, but preset 0 lowers it to
                    // zero. Indexes above 4 return right after this call.
                    owner.setSpinMinimum("IDC_COL_WIDTH0", 0.01d);
                    if (preset == 0) {
                        colCount.setValue(1.0);
                        owner.setSpinMinimum("IDC_COL_WIDTH0", 0.0d);
                    } else if (preset == 1) {
                        colCount.setValue(2.0);
                    } else if (preset == 2) {
                        colCount.setValue(3.0);
                    } else {
                        return;
                    }
                    // For example, preset 2 sets the count to 3.0, restores the owner's gap and
                    // checks width-same. It then sends 3.0 in the event.
                    owner.setSpinValue("IDC_COL_GAP0", (double) owner.getColumnGap());
                    owner.setSelected("IDC_WIDTH_SAME", true);
                    ModelEvent me = new ModelEvent(colCount, colCount.getValue());
                    owner.modelChanged(me);
                }
        }
        
}
