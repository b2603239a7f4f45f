/*
 * Shows or hides the picture formatting panel, but only while the selection is a shape that is a
 * picture or whose format holds an image. actionPerformed checks getEnableState again before it
 * acts. It then flips the panel's visibility and stores the new value in one of two settings
 * fields, chosen by the static restricted-mode flag. getEnableState returns only 1 (enabled) or 0.
 */
package com.tf.write.editor.action;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.FormatKeys;
import com.tf.drawing.PicturePanel;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

/**
 * 
 * 그림을 서식 위주로 편집할 수 있는 PicturePanel을 Show/Hide
 * 시키는 Action.
 *
 */
public class PictureToolbar extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {

            PicturePanel pictPanel = this.getEditorWindow(e).getPanelManager().getPicturePanel();
            AppSettings settings = this.getEditorWindow(e).getSettings();
            // The panel's actual on-screen state drives the toggle, not the stored setting, so a
            // stale setting is simply overwritten with the opposite of what is showing.
            boolean pictPanelVisible = pictPanel.isShowing();
            // Restricted mode keeps its own remembered visibility, so toggling in one mode leaves
            // the other mode's stored preference untouched.
            if (AppSettings.restrictedMode) {
                settings.restrictedPicturePanelVisible = !pictPanelVisible;
            } else {
                settings.picturePanelVisible = !pictPanelVisible;
            }
            pictPanel.setVisible(!pictPanelVisible);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.EditorAction#isSupported()
     */
    public boolean isSupported() {
        return true;
    }


    /**
     * @param w
     *            EditorWindow
     */
    public int getEnableState(EditorWindow w) {
        // If the base class already reports disabled, return before reading the edit context.
        if (!isEnabledState(super.getEnableState(w))) {
            return 0;
        }

        /* way to check if this command can be executed */

        EditContext editor = w.getEditorPane().getDocumentSession().getEditContext();
        EditModel model = (EditModel) editor.getEditModel();
        XMLDocument doc = editor.getModelDocument();
        TextRange selection[] = editor.getSelections();
        int type = editor.getSelectionType();

        // Both conditions must hold: the selection type is locked or object, and the model reports
        // a selected shape. A plain text caret therefore gives 0.
        if ((EditContext.EDIT_LOCKED != type && EditContext.EDIT_OBJECT != type) || !model.isShapeSelected()) {
            return 0;
        }

        // The picture element that encloses the start of the first selection range supplies the
        // shape attributes that are checked below.
        Element opisElement = doc.getElement(selection[0].getStart(), XML.Tag.PICTURE);

        DrawingShape shape = ElementUtil.getShape(opisElement.getAttributes());
        // 그림등의 Element인 경우만
        if (shape != null && (ShapeTypeUtil.isPicture(shape.getShapeType())
                || shape.getFormat().contains(FormatKeys.IMAGE))) {
            // A shape whose type is not a picture still enables the toggle when its format
            // contains the image key.
            return 1;
        }
        return 0;
    }
}
