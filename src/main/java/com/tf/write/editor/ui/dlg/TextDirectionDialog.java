/*
 * Modal text-direction dialog that places one TextDirectionPreview in each of five template panels
 * and joins them in a SelectionGroup. A TextDirectionListener registered on the group reports
 * selection changes back to the dialog. The listener reaches the group through the package-level
 * getDirectionGroup accessor.
 */
package com.tf.write.editor.ui.dlg;

import javax.swing.JPanel;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;
import com.tf.write.viewer.ui.dlg.SelectionGroup;

public class TextDirectionDialog extends BaseDialog implements DialogStyles {

    private SelectionGroup directionGroup;
    
    public TextDirectionDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgTextDirection.ui", StringResources.getBundle());
        this.initComponents();
    }

    public static void open(EditorWindow mainFrame) {
        (new TextDirectionDialog(mainFrame)).show();
    }
    
    private void initComponents() {
        String[] ids = {"IDC_DIRECTION0", "IDC_DIRECTION1", "IDC_DIRECTION2", "IDC_DIRECTION3", "IDC_DIRECTION4"};
        // Each row is the width and height of one preview, matched to ids by index. The first and
        // last previews are wide {120, 30}, the middle three tall {30, 70}, and both arrays must
        // stay the same length.
        int[][] sizes = {{120, 30}, {30, 70}, {30, 70}, {30, 70}, {120, 30}};
        TextDirectionPreview[] previews = new TextDirectionPreview[ids.length];
        for (int i = 0; i < previews.length; i++) {
            previews[i] = new TextDirectionPreview(this, ids[i], i, sizes[i][0], sizes[i][1]);
            ((JPanel)findComponent(ids[i])).add(previews[i]);
        }
        // The group is built only after every preview exists and sits in its panel, and the
        // listener is attached last.
        this.directionGroup = new SelectionGroup(previews);
        this.directionGroup.addSelectionListener(new TextDirectionListener(this));
    }
    
    /* package */ static SelectionGroup getDirectionGroup(TextDirectionDialog dialog) {
        // This static accessor gives package classes such as TextDirectionListener access to the
        // private group.
        return dialog.directionGroup;
    }
}
