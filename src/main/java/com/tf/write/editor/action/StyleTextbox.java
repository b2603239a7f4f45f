/*
 * Opens the drawing style dialog, and relabels this action on every state query with the format
 * name that matches the drawing at the caret. On first use, getState builds a shared table of
 * localized names. getStyleIndex then picks a row from the shape type of the element at the caret.
 * The command is enabled only at paragraph levels 9 and 10.
 */
package com.tf.write.editor.action;

import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.drawing.DrawingShape;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.ui.dlg.DrawingStyleDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class StyleTextbox extends EditorAction
{
	/**
	 * No style.
	 */
	public static final int STYLE_NONE = 0;
	
	/**
	 * First style.
	 */
	public static final int STYLE_FIRST = 1;
	
	/**
	 * 2nd style.
	 */
	public static final int STYLE_SECOND = 2;
	
	/**
	 * 3rd style.
	 */
	public static final int STYLE_THIRD = 3;

	/**
	 * 4th style.
	 */
	public static final int STYLE_FOURTH = 4;
	
	/**
	 * 5th style.
	 */
	public static final int STYLE_FIFTH = 5;

	/**
	 * Shared by all instances and null until the first getState call. Row i holds the localized
	 * label in column 0 and the mnemonic in column 1.
	 */
	public static String[][] formatNames = null;
	
	/**
	 * 스타일 변경 다이얼로그 실행.
	 */
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		DrawingStyleDialog.open(getEditor(e));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
        EditContext ec = e.getViewer().getSession().getEditContext();
        // The table is built only while the field is null, so the resource strings are read once
        // and reused afterwards.
        if (formatNames == null) {
            String[] styleFormats = StringResources.getStringArray("IDMS_DRAWING_FORMAT");
            String[] styleFormatMnemonics = StringResources.getStringArray("IDMS_DRAWING_FORMAT_MNEMONIC");
            String styleFormat = StringResources.getString("IDMS_DRAWING_FORMAT_STR");
            // The table is sized from the format array, and the mnemonic array is read with the
            // same index, so it needs at least as many entries.
            formatNames = new String[styleFormats.length][2];
            for (int i = 0; i < styleFormats.length; i++) {
                // Every "@@NAME@@" in the template is replaced by the i-th format name, and the
                // result is then localized with the matching mnemonic.
                formatNames[i][0] = styleFormat.replaceAll("@@NAME@@", styleFormats[i]);
                formatNames[i][0] = WriteActionResource.localize("StyleTextbox", 
                        formatNames[i][0], styleFormatMnemonics[i], LocaleScriptChecker.getScriptLocale());
                formatNames[i][1] = styleFormatMnemonics[i];
            }
        }
        // The label is set before the level check, so it updates even when the method then returns
        // 0. getStyleIndex must return a valid row index.
        e.getActions().get("StyleTextbox").putValue(Action.NAME, formatNames[getStyleIndex(ec)][0]);

        int type = ec.getParagraphState().getLevel();
        // Any level other than 9 or 10 disables it.
        if (type != 9 && type != 10) {
            return 0;
        }
        return 1;
	}

    /**
     * Returns the index of the format name for the drawing at the caret.
     */
    public int getStyleIndex(EditContext ec) {
        // getType is called on the element at the caret directly, so an element tagged Cc must
        // exist at the caret position.
        Element element = ec.getDocument().getElement(ec.getCaretPosition(), XML.Tag.Cc);
        int style = 0;
        // Only category 2 maps to a style. Any other category, or a null shape, gives STYLE_NONE.
        // For example, shape type 150 lies in 136..175 and gives STYLE_THIRD (3), and type 75
        // gives STYLE_FIRST (1).
        switch (ElementUtil.getCategory(element.getType())) {
            case 2:
                DrawingShape shape = ElementUtil.getShapeForElement(element.getType());
                if (shape != null) {
                    int type = shape.getShapeType();
                    if (type == 202) {
                        style = STYLE_SECOND;
                    } else if (type == 75) {
                        style = STYLE_FIRST;
                    } else if (type >= 136 && type <= 175){
                        style = STYLE_THIRD;
                    }
                }
                break;
            default:
                break;
        }
        return style;
    }
}
