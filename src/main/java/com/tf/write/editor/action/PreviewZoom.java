/*
 * Applies a zoom percentage that was typed or picked in a combo box. Text is accepted with or
 * without a percent sign, and Integer items are used directly. Text that does not parse, or a
 * value outside 10 to 500 percent, shows a message and puts the session's current zoom back into
 * the combo. A valid value sets the zoom and sets zoom type 0.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class PreviewZoom extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof JComboBox) {
            JComboBox combo = (JComboBox) source;
            if (ComboBoxUtil.isAdjusting(combo)) {
                return;
            }

            EditorWindow window = this.getEditorWindow(e);
            if (window == null) {
                return;
            }
            DocumentSession session = window.getEditorPane().getDocumentSession();
            if (session == null) {
                return;
            }
            Object item = combo.getEditor().getItem();
            if (item == null) {
                return;
            }
            // An empty string fails the length test, is not an Integer, and so reaches the final
            // else: it is ignored with no message.
            int percent = 0;
            if (item instanceof String && ((String) item).length() > 0) {
                String str = (String) item;
                // Everything from the percent sign on is dropped: "150 %" becomes "150" after
                // trim, and parses to 150.
                if (str.indexOf("%") != -1) {
                    str = str.substring(0, str.indexOf("%")).trim();
                }
                try {
                    percent = Integer.parseInt(str);
                } catch (NumberFormatException exp) {
                    DialogUtil.showMessage(null, "IDMS_ERROR_PREVIEW_SCALE_UNIT",
                            new Object[] { "%" }, 1);
                    // The session's zoom is a factor, so 1.25 is shown again as "125%".
                    String text = String.valueOf((int) (session.getZoom() * 100.f));
                    combo.setSelectedItem(text + "%");
                    return;
                }
            } else if (item instanceof Integer) {
                percent = ((Integer) item).intValue();
            } else {
                return;
            }
            // For example, 150 gives 1.5f, which is accepted. 5 gives 0.05f and 501 gives 5.01f,
            // and both are rejected.
            float val = (float) percent / 100.f;
            if (val < 0.1f || val > 5f) {
                DialogUtil.showMessage(null, "IDMS_ERROR_SPIN_VALUE", new Object[] {
                        new Integer(10), new Integer(500) },
                        1);
                String text = String.valueOf((int) (session.getZoom() * 100.f));
                combo.setSelectedItem(text + "%");
                return;
            }
            // setZoom takes the integer percent, not the factor computed above.
            session.setZoom(percent);
            session.setZoomType(0);
        }
    }

}
