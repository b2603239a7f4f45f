/*
 * Builds a modal dialog that edits the text-column layout of document sections: column count,
 * per-column widths and gaps, equal-width mode and a separator line. loadFromDocument reads the
 * section or sections under the selection into the fields and derives which apply-target scopes to
 * offer. onValueChanged and itemStateChanged keep the width and gap spinners summing to the usable
 * page width. apply turns the spinners into an AttributeMap and writes it to the chosen range,
 * splitting sections first where needed. The spinner fields hold the working values;
 * lastColumnCount and presetIndex record how they were last laid out.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.CellSpec;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.SectionAction;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.MathUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.IDialogConstants;
import com.tf.write.viewer.ui.dlg.PresetSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Width and gap spinners are addressed by string id, COL_WIDTH_ID or COL_GAP_ID followed by the
 * zero-based column index. Gap i is the space after column i, so the last used gap is kept at 0.
 */
public class InsertColumnDialog extends BaseDialog implements IDialogConstants {

    public static final String COLUMN_ID               = "IDC_COLUMN";
    public static final String COL_WIDTH_ID            = "IDC_COL_WIDTH";
    public static final String COL_GAP_ID              = "IDC_COL_GAP";

    public static final String RANGE_ALL_ID      = "IDS_RANGE_ALL";
    public static final String RANGE_FROM_ID     = "IDS_RANGE_FROM";
    public static final String RANGE_THIS_ID     = "IDS_RANGE_THIS";
    public static final String RANGE_TEXT_ID     = "IDS_RANGE_TEXT";
    public static final String RANGE_BLOCK_ID    = "IDS_RANGE_BLOCK";

    /**
     * Holds the five layout previews built in createLayoutPanels; its selected index follows the
     * PRESET_ constants.
     */
    private PresetSelector layoutSelector;

    /**
     * Page layout of the first section read, the source of usableWidth and of the page preview.
     */
    private CellSpec     pageLayout;

    private int          columnCount;                   // 0 means don't care
    private int          columnGap;                     // ignored if columnCount
                                                        // is 0 or 1
    private int[]        columnWidths;                  // this could be null
                                                        // if all columns are same width.
    private boolean      insertLine;

    /**
     * Page width minus left and right margins. Width and gap redistribution keeps the used widths
     * plus gaps equal to this value.
     */
    private int          usableWidth;

    // to deal with preset.
    private int          lastColumnCount;
    /**
     * Set to a preset index only while that preset is being applied; setColumnCount resets it to
     * PRESET_NONE.
     */
    private int          presetIndex;

    // for scope.
    private int          scopeMode;

    // scope modes, each selecting the entries of the apply-target combo.
    private static final int SCOPE_ALL_FROM       = 0;
    private static final int SCOPE_ALL_TEXT       = 1;
    private static final int SCOPE_THIS_FROM_ALL  = 2;
    private static final int SCOPE_BLOCK_TEXT_ALL = 3;
    private static final int SCOPE_BLOCK_ALL      = 4;

    /**
     * At least this many column rows stay visible, and rows from this index up start out disabled.
     */
    private static final int MIN_COLUMNS         = 3;
    private static final int MAX_COLUMNS         = 20;

    /**
     * Preset indices line up with the order of the panels in createLayoutPanels.
     */
    private static final int PRESET_NONE         = -1;
    private static final int PRESET_ONE          = 0;
    private static final int PRESET_TWO          = 1;
    private static final int PRESET_THREE        = 2;
    private static final int PRESET_LEFT         = 3;
    private static final int PRESET_RIGHT        = 4;

    /**
     * Only used as TOLERANCE / 5, which is 2 by integer division, in updateControls.
     */
    private static final int TOLERANCE           = 10;

    /**
     * The template path and string bundle go to BaseDialog; loaded is false when there is no edit
     * context.
     */
    public InsertColumnDialog(EditorWindow win) {
        super(win, true, "com/tf/write/editor/ui/dlg/template/DlgInsertColumn.ui", StringResources.getBundle());
        loaded = loadFromDocument();
    }

    /**
     * When no edit context is found, the dialog is never shown.
     */
    public static void show(EditorWindow win) {
        InsertColumnDialog dlg = new InsertColumnDialog(win);
        if (dlg.loaded) {
            dlg.setVisible(true);
        }
    }

    public PresetSelector getLayoutSelector() { return layoutSelector; }
    public void setPresetIndex(int index) { presetIndex = index; }
    /**
     * Re-lays out the rows for a new count, keeping the current equal-width setting.
     */
    public void refreshColumns(int count) { setColumnCount(count, isChecked("IDC_WIDTH_SAME")); }
    public int getColumnGap() { return columnGap; }
    /**
     * The preset argument is not read; the whole content pane is repainted.
     */
    public void setPreview(Object preset) { getContentPane().repaint(); }
    public String getRangeChoice() { return selectedScope(); }

    /**
     * The dialog closes after apply, whether or not anything changed. An invalid column count
     * shows a message and returns with the dialog still open.
     */
    public void apply() {
        EditContext c = getEditContext();
        if (c != null) {
            AttributeMap am = new AttributeMap();
            // Column number
            boolean widthSame = isChecked("IDC_WIDTH_SAME");
            // The spinner value is cast to int, so any fraction is dropped.
            int colCount = (int) getValue("IDC_COL_COUNT");

            if (colCount <= 0) {
                DialogUtil.showMessage(this, "IDMS_ERROR_INVALID_COLUMN_COUNT", 0);
                return;
            }

            // check actual internal values are changed.
            if (widthSame) {
                int gap = getIntValue(COL_GAP_ID + 0);
                if (columnWidths == null) {
                    if (columnCount != colCount) {
                        ElementUtil.setColumnCount(am, colCount);
                    }
                    if (columnGap != gap) {
                        ElementUtil.setColumnGap(am, gap);
                    }
                } else {
                    ElementUtil.setColumnCount(am, colCount);
                    ElementUtil.setColumnGap(am, gap);
                    ElementUtil.setColumns((AttributeSet2) am, (int[]) null);
                }
            } else {
                // Widths and gaps alternate in one array of length 2n-1. For 3 columns that is w0,
                // g0, w1, g1, w2.
                int[] widths = new int[(colCount * 2) - 1];
                int gap;
                int totalWidth = 0;
                // The loop fills every pair except the last width. The last width is derived below
                // so the total matches usableWidth. Example: usableWidth 9000, w0 2000, g0 300, w1
                // 3000, g1 300 gives 5600, so w2 = 3400.
                for (int i = 0; i < widths.length - 1; i += 2) {
                    widths[i] = (gap = getIntValue(COL_WIDTH_ID + (i / 2)));
                    widths[i + 1] = (gap = getIntValue(COL_GAP_ID + (i / 2)));
                    totalWidth += gap + widths[i];
                }
                widths[widths.length - 1] = usableWidth - totalWidth;
                ElementUtil.setColumnCount(am, colCount);
                ElementUtil.setColumns(am, widths);
            }

            // Line between columns
            JCheckBox ch = (JCheckBox) getControl("IDC_INSERT_LINE");
            // A disabled checkbox means no separator, even when it is ticked.
            boolean lineBetCol = ch.isEnabled() && ch.isSelected();
            if (insertLine != lineBetCol) {
                ElementUtil.setColumnSeparator(am, lineBetCol);
            }
            // An empty map means nothing changed, so the document is left untouched.
            if (!am.equals(new AttributeMap())) {
                XMLDocument jd = c.getDocument();

                int start = c.getSelectionStart();
                int last = c.getSelectionEnd();

                // Apply target
                String scopeStr = selectedScope();

                // Scope ids come from selectedScope, which maps the localized combo text back to
                // the RANGE_ ids.
                if (scopeStr.equals(RANGE_ALL_ID)) {
                    jd.setSectionAttributes(0, jd.getLength(), am, false);
                } else if (scopeStr.equals(RANGE_FROM_ID)) {

                    // beginEdit and endEdit bracket the split and the attribute change as one
                    // edit.
                    jd.beginEdit(start);

                    // split section
                    Element el = jd.getSectionElement(start);
                    // A caret already at the start of a section needs no split; that section gets
                    // the columns directly.
                    if (el.getStartOffset() != start) { // if need to split
                        Action sa = new SectionAction();
                        ((SectionAction) sa).setPosition(start);
                        ((SectionAction) sa).setType(1);
                        ((SectionAction) sa).setFlag(true);
                        sa.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "SectionAction"));

                        // The section split stays as the earlier half; the new section after it
                        // receives the columns (start is in it unless headers moved before it).
                        el = jd.getRootElement().getElement(jd.getRootElement().indexOf(el) + 1);
                        jd.setSectionAttributes(el.getStartOffset(), 1, am, false);
                    } else {
                        jd.setSectionAttributes(start, 1, am, false);
                    }

                    jd.endEdit();

                } else if (scopeStr.equals(RANGE_THIS_ID)) {
                    jd.setSectionAttributes(start, 1, am, false);
                } else if (scopeStr.equals(RANGE_TEXT_ID)) {
                    // The section is split at last first. sectionCount is read after that split,
                    // so the comparison below only detects the split made at start.
                    jd.beginEdit(start);

                    // split section at last
                    Action sa = new SectionAction();
                    ((SectionAction) sa).setPosition(last);
                    ((SectionAction) sa).setType(1);
                    ((SectionAction) sa).setFlag(true);
                    sa.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "SectionAction"));

                    // split section at start
                    Element el = jd.getSectionElement(start);
                    int sectionCount = jd.getRootElement().getElementCount();
                    if (el.getStartOffset() != start) {
                        sa = new SectionAction();
                        ((SectionAction) sa).setPosition(start);
                        ((SectionAction) sa).setType(1);
                        ((SectionAction) sa).setFlag(true);
                        sa.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "SectionAction"));
                    }

                    // Without a new section (start at a section start or in its last paragraph)
                    // the section at start takes the columns.
                    boolean splitAtStart = jd.getRootElement().getElementCount() > sectionCount;
                    // setAttributes
                    jd.setSectionAttributes(splitAtStart ? el.getEndOffset() : start, 1, am, false);
                    jd.endEdit();
                } else if (scopeStr.equals(RANGE_BLOCK_ID)) {
                    // Block scope applies to the whole selected range, which may cover several
                    // sections.
                    jd.setSectionAttributes(start, last - start, am, false);
                }
            }
        }
        super.closeDialog();
    }

    /**
     * Keeps widths and gaps summing to usableWidth after a spinner edit. Every path except the
     * early returns ends in super.onValueChanged.
     */
    public void onValueChanged(ModelEvent event) {
        String id = getControlId(event.getSource());

        if (id.equals("IDC_COL_COUNT")) {
            if (presetIndex == PRESET_NONE) {
                updatePresetSelection();
            }

            // A count of 0 is handled like a single column.
            int colCount = (int) event.getValue();
            if (colCount == 0) {
                colCount = 1;
            }

            // prevents columns from being too narrow.
            boolean colAlign = isChecked("IDC_WIDTH_SAME");
            final int minWidth = 720;
            // The check only runs when the count grows. The new widths are computed without
            // writing them, and if any would fall below 720 the spinner is put back to
            // lastColumnCount. Example for equal widths: usableWidth 9000, gap 300, 12 columns
            // gives (9000 - 3300) / 12 = 475, which is under 720, so the count reverts.
            if (colCount > lastColumnCount) {
                if (!colAlign) {
                    int[] results = computeShiftedWidths(COL_WIDTH_ID, colCount,
                            lastColumnCount);
                    for (int i = 0; i < results.length; i++) {
                        if (results[i] < minWidth) {
                            setIntValue(id, lastColumnCount);
                            colCount = lastColumnCount;
                            break;
                        }
                    }
                } else {
                    int colGap = getIntValue(COL_GAP_ID + "0");
                    int sizePerColumn = (usableWidth - (colGap * (colCount - 1)))
                            / colCount;
                    if (sizePerColumn < minWidth) {
                        setIntValue(id, lastColumnCount);
                        colCount = lastColumnCount;
                    }
                }
            }
            // When the count is unchanged and no preset is being applied, nothing is re-laid out,
            // and the early return skips super.onValueChanged.
            if (colCount == lastColumnCount && presetIndex == PRESET_NONE) {
                return;
            }

            // adjusts some control's state.
            boolean isMultiColumn = !isSingleColumn(colCount);
            JCheckBox cbFix = (JCheckBox) getControl("IDC_WIDTH_SAME");
            if (isMultiColumn != cbFix.isEnabled()) {
                cbFix.setEnabled(isMultiColumn);
            }

            JCheckBox cbLine = (JCheckBox) getControl("IDC_INSERT_LINE");
            if (isMultiColumn != cbLine.isEnabled()) {
                cbLine.setEnabled(isMultiColumn);
            }

            setColumnCount(colCount, colAlign);
        } else if (id.startsWith(COL_WIDTH_ID)) {
            final int minWidth = 720;

            int colCount = (int) getValue("IDC_COL_COUNT");
            // With a single column, a width edit just selects the one-column preset.
            if (isSingleColumn(colCount)) {
                layoutSelector.setSelectedIndex(0);
                return;
            }

            // prevents column width from being too narrow.
            int sizePerColumn = getIntValue(id);
            // A width below 720 is raised to 720 before redistribution.
            if (sizePerColumn < minWidth) {
                setValue(id, (double) minWidth);
            }

            // With equal widths, the edited first width is kept and the gap is derived from it.
            if (isChecked("IDC_WIDTH_SAME")) {
                distributeColumns(colCount, false);
            } else {
                // The spinner id ends in the zero-based index, so changedColNum is 1-based. A
                // positive diffWidth means the columns overflow the usable width.
                int changedColNum = Integer.parseInt(id.substring(COL_WIDTH_ID.length()))
                        + 1;
                int totalWidth = totalColumnSpace(colCount);
                int diffWidth = totalWidth - usableWidth;
                int diffGap = 0;

                // When the last column changed, the other columns give back the overflow in
                // proportion to their widths. What they cannot give without going under 720 is
                // taken from the gaps, and what the gaps cannot give is taken from the first or
                // the edited column.
                if (changedColNum == colCount) { // if you change last one.
                    if (diffWidth == 0) {
                        return;
                    } else if (diffWidth > 0) {
                        int widthSum = 0;
                        for (int i = 0; i < colCount - 1; i++) {
                            widthSum += getIntValue(COL_WIDTH_ID + i);
                        }

                        for (int i = 0; i < colCount - 1; i++) {
                            diffGap += scaleColumn(COL_WIDTH_ID + i, diffWidth, widthSum);
                        }

                        int averageDiff = 0;
                        if (diffGap != 0) {
                            averageDiff = diffGap / (colCount - 1);
                            int remainDiff = 0;
                            for (int i = 0; i < colCount - 1; i++) {
                                remainDiff += shrinkColumn(COL_GAP_ID + i,
                                        averageDiff);
                            }
                            if (changedColNum - 1 > 0
                                    && getIntValue(COL_WIDTH_ID + "0") > minWidth) {
                                int targetSize = getIntValue(COL_WIDTH_ID + "0") - remainDiff;
                                setValue(COL_WIDTH_ID + 0, (double) targetSize);
                            } else {
                                if (remainDiff > 0) {
                                    int targetSize = getIntValue(COL_WIDTH_ID
                                                            + (changedColNum - 1)) - remainDiff;
                                    setValue(COL_WIDTH_ID + (changedColNum - 1),
                                                (double) targetSize);
                                }
                            }
                        }
                    } else {
                        // A negative diffWidth means space is left over. shrinkColumnBy with a
                        // negative delta widens each other column in proportion to its width.
                        int widthSum = 0;
                        for (int i = 0; i < colCount - 1; i++) {
                            widthSum += getIntValue(COL_WIDTH_ID + i);
                        }
                        for (int i = 0; i < colCount - 1; i++) {
                            shrinkColumnBy(COL_WIDTH_ID + i, diffWidth, widthSum);
                        }
                    }
                } else {
                    // For any other column, only the columns after it absorb the difference.
                    // Example: usableWidth 9000, three columns of 2800 with gaps 300. Column 2 is
                    // set to 3400, so diffWidth is 600, and column 3 (2800 of a widthSum of 2800)
                    // drops to 2200.
                    if (diffWidth == 0) {
                        return;
                    } else if (diffWidth > 0) {
                        int widthSum = 0;
                        for (int i = changedColNum; i < colCount; i++) {
                            widthSum += getIntValue(COL_WIDTH_ID + i);
                        }

                        for (int i = changedColNum; i < colCount; i++) {
                            diffGap += scaleColumn(COL_WIDTH_ID + i, diffWidth, widthSum);
                        }

                        // find average size.
                        int averageDiff = 0;
                        if (diffGap != 0) {
                            // Leftover overflow is split evenly over the gaps, which bottom out at
                            // 0; remainDiff collects what they could not give.
                            averageDiff = diffGap / (colCount - 1);
                            int remainDiff = 0;
                            for (int i = 0; i < colCount - 1; i++) {
                                remainDiff += shrinkColumn(COL_GAP_ID + i,
                                        averageDiff);
                            }

                            // The leftover is handed back by scaling the columns up to and
                            // including the edited one, and only a positive result is written back
                            // to the edited column.
                            if (changedColNum - 1 > 0
                                    && getIntValue(COL_WIDTH_ID + "0") > minWidth) {
                                int shrunk = 0;
                                for (int i = changedColNum - 1; i >= 0; i--) {
                                    shrunk += scaleColumn(COL_WIDTH_ID + i, remainDiff, widthSum);
                                }
                                if (shrunk > 0) {
                                    int targetSize = shrunk;
                                    setValue(COL_WIDTH_ID
                                            + (changedColNum - 1),
                                            (double) targetSize);
                                }
                            } else {
                                if (remainDiff > 0) {
                                    int targetSize = getIntValue(COL_WIDTH_ID
                                                            + (changedColNum - 1)) - remainDiff;
                                    setValue(COL_WIDTH_ID + (changedColNum - 1),
                                            (double) targetSize);
                                }
                            }
                        }
                    } else {
                        int widthSum = 0;
                        for (int i = changedColNum; i < colCount; i++) {
                            widthSum += getIntValue(COL_WIDTH_ID + i);
                        }

                        for (int i = changedColNum; i < colCount; i++) {
                            shrinkColumnBy(COL_WIDTH_ID + i, diffWidth, widthSum);
                        }
                    }
                }
            }
            getContentPane().repaint();
        } else if (id.startsWith(COL_GAP_ID)) {
            int colCount = (int) getValue("IDC_COL_COUNT");
            // A single column has no gap to edit.
            if (isSingleColumn(colCount)) { return; }

            if (isChecked("IDC_WIDTH_SAME")) {
                // With equal widths, the first gap is kept and the column width is derived from
                // it.
                distributeColumns(colCount, true);
            } else {
                // Gap i sits after column i, so columns from index changedColNum onward lie to its
                // right. Those columns shrink first, and any leftover is taken from the columns to
                // its left.
                int changedColNum = Integer.parseInt(id.substring(COL_GAP_ID.length())) + 1;
                int totalWidth = totalColumnSpace(colCount);
                int diffWidth = totalWidth - usableWidth;
                if (diffWidth == 0) {
                    return;
                } else if (diffWidth > 0) {
                    int widthSum = 0;
                    for (int i = changedColNum; i < colCount; i++) {
                        widthSum += (getIntValue(COL_WIDTH_ID + i));
                    }

                    int remainDiff = 0;
                    for (int i = changedColNum; i < colCount; i++) {
                        remainDiff += scaleColumn(COL_WIDTH_ID + i, diffWidth, widthSum);
                    }

                    if (remainDiff != 0) {
                        widthSum = 0;
                        for (int i = 0; i < changedColNum; i++) {
                            widthSum += (getIntValue(COL_WIDTH_ID + i));
                        }

                        int additionalDiff = 0;
                        for (int i = 0; i < changedColNum; i++) {
                            additionalDiff += scaleColumn(COL_WIDTH_ID + i, remainDiff, widthSum);
                        }
                        int diffGap = additionalDiff;

                        if (diffGap != 0) {
                            // With two columns there is only one gap, so the edited gap itself
                            // gives back the rest.
                            if (colCount <= 2) {
                                setValue(COL_GAP_ID + (changedColNum - 1),
                                        (double) (getIntValue(COL_GAP_ID + (changedColNum - 1)) - diffGap));
                            } else {
                                int averageDiff = diffGap / colCount - 2;
                                int remainDiff2 = 0;
                                for (int i = 0; i < colCount - 1; i++) {
                                    if (i == (changedColNum - 1)) {
                                        continue;
                                    }
                                    remainDiff2 += shrinkColumn(COL_GAP_ID + i, averageDiff);
                                }

                                if (remainDiff2 > 0) {
                                    setValue(COL_GAP_ID + (changedColNum - 1),
                                            (double) (getIntValue(COL_GAP_ID
                                                        + (changedColNum - 1))
                                                        - remainDiff2));
                                }
                            }
                        }
                    }
                } else {
                    // Leftover space after a gap shrinks is given to the columns to the right of
                    // the gap, in proportion to their widths.
                    int widthSum = 0;
                    for (int i = changedColNum; i < colCount; i++) {
                        widthSum += getIntValue(COL_WIDTH_ID + i);
                    }
                    for (int i = changedColNum; i < colCount; i++) {
                        shrinkColumnBy(COL_WIDTH_ID + i, diffWidth, widthSum);
                    }
                }
            }
            getContentPane().repaint();
        }
        super.onValueChanged(event);
    }

    private int fitColumn(String id, int diff) {
        int minWidth = 720;
        int targetSize = getIntValue(id);
        if ((targetSize - diff) < minWidth) {
            setValue(id, (double) minWidth);
            return minWidth - (targetSize - diff);
        } else {
            setValue(id, (double) (targetSize - diff));
        }
        return 0;
    }

    /**
     * Lowers the field by diff but never below 0. It returns the shortfall it could not take: a
     * gap of 100 asked for 250 becomes 0 and returns 150.
     */
    private int shrinkColumn(String id, int diff) {
        int targetSize = getIntValue(id);
        if ((targetSize - diff) < 0) {
            setValue(id, (double) 0);
            return Math.abs(targetSize - diff);
        } else {
            setValue(id, (double) (targetSize - diff));
        }
        return 0;
    }

    /**
     * Takes this field's share of deltaWidth in proportion to its size, rounded, keeping it at
     * least 720. It returns the part it could not absorb. Example: delta 600, size 2000, base 6000
     * gives a share of 200, so the field becomes 1800 and 0 is returned. At size 800 a share of
     * 300 would give 500, so it is set to 720 and 220 is returned. A field already at 720 or below
     * returns its whole share.
     */
    private int scaleColumn(String id, int deltaWidth, int baseWidth) {
        final int minWidth = 720;
        int targetSize = getIntValue(id);
        int diffWidth = (int) Math.round(deltaWidth * targetSize * 1.0 / baseWidth);
        if (targetSize <= minWidth) {
            setValue(id, (double) minWidth);
            return diffWidth;
        }

        if ((targetSize - diffWidth) < minWidth) {
            setValue(id, (double) minWidth);
            return minWidth - (targetSize - diffWidth);
        } else {
            setValue(id, (double) (targetSize - diffWidth));
        }
        return 0;
    }

    /**
     * Proportional change without a floor, truncated by integer division. A negative deltaWidth
     * widens: delta -300, size 2000, base 6000 gives 2100.
     */
    private void shrinkColumnBy(String id, int deltaWidth, int baseWidth) {
        int targetSize = getIntValue(id);
        setValue(id, (double) (targetSize - deltaWidth * targetSize / baseWidth));
    }

    private int computeColumnShare(int colCount, int totalWidth, int totalColumn) {
        final int minWidth = 720;
        return ((totalColumn - minWidth) * totalWidth) / colCount;
    }

    /**
     * Width-mode toggles are ignored while a preset is being applied. Otherwise the preset
     * highlight is refreshed and the rows are re-laid out for the new mode.
     */
    public void itemStateChanged(ItemEvent e) {
        String id = getControlId(e.getSource());
        if (id.equals("IDC_WIDTH_SAME")) {
            if (presetIndex != PRESET_NONE) {
                return;
            }
            updatePresetSelection();
            boolean isSame = e.getStateChange() != ItemEvent.DESELECTED;
            updateColumns((int) getValue("IDC_COL_COUNT"), isSame);
        } else if (id.equals("IDC_INSERT_LINE")) {
            getContentPane().repaint();
        } else if (id.equals("IDC_APPLY_TARGET")) {
            // The combo fires a DESELECTED event for the old item as well as a SELECTED one, so
            // only the selection is handled.
            if (e.getStateChange() == ItemEvent.DESELECTED) { return; }

            // IDC_NEW_COLUMN is only enabled for the "from here" scope.
            boolean appEnable = selectedScope().equals(RANGE_FROM_ID);
            TFCheckBox cb = (TFCheckBox) getControl("IDC_NEW_COLUMN");

            if (appEnable != cb.isEnabled()) {
                cb.setEnabled(appEnable);
            }

            getContentPane().repaint();
        }
        super.itemStateChanged(e);
    }

    // //////////////////////////////////////////////////////////////////////////
    // Applied from
    // //////////////////////////////////////////////////////////////////////////

    public String selectedScope() {
        // Matches the shown text against each localized range string, ignoring case. It returns
        // null if none match.
        String scopeString = (String) ((JComboBox) getControl("IDC_APPLY_TARGET")).getSelectedItem();

        if (scopeString.equalsIgnoreCase(StringResources.getString(RANGE_ALL_ID))) {
            return RANGE_ALL_ID;
        } else if (scopeString.equalsIgnoreCase(StringResources.getString(RANGE_FROM_ID))) {
            return RANGE_FROM_ID;
        } else if (scopeString.equalsIgnoreCase(StringResources.getString(RANGE_THIS_ID))) {
            return RANGE_THIS_ID;
        } else if (scopeString.equalsIgnoreCase(StringResources.getString(RANGE_TEXT_ID))) {
            return RANGE_TEXT_ID;
        } else if (scopeString.equalsIgnoreCase(StringResources.getString(RANGE_BLOCK_ID))) {
            return RANGE_BLOCK_ID;
        }

        return null;
    }

    // ////////////////////////////////////////////////////////////////////////
    // PRIVATE
    // ////////////////////////////////////////////////////////////////////////

    private boolean loadFromDocument() {

        // Without an edit context nothing is set up, and the constructor reports the dialog as not
        // loaded.
        EditContext c = getEditContext();
        if (c == null) { return false; }

        int start = c.getSelectionStart();
        int last = c.getSelectionEnd();
        XMLDocument jd = c.getDocument();

        ElementIterator iterator = jd.getIterator(XML.Tag.SECTION);

        // determines the scope's mode.
        if (start == last) {
            // no range selected
            int sectionCount = 0;
            while (iterator.hasNext()) {
                if (++sectionCount <= 1) {
                    iterator.next();
                } else {
                    // when the document has multiple sections,
                    // you need to "from here on" option.
                    scopeMode = SCOPE_THIS_FROM_ALL;
                    break;
                }
            }

            Element el = jd.getSectionElement(start);
            AttributeSnapshot attr = el.getAttributes();
            this.pageLayout = ElementUtil.getPageLayout(attr);
            this.columnCount = ElementUtil.getColumnCount(attr);
            this.columnGap = ElementUtil.getColumnGap(attr);
            this.columnWidths = ElementUtil.getColumns(attr);
            this.insertLine = ElementUtil.hasColumnSeparator(attr);
        } else {
            // when range selected, you need "text" option.
            scopeMode = SCOPE_ALL_TEXT;
            int sectionCount1 = 0;
            int sectionCount2 = 0;
            boolean firstSection = true;
            AttributeSnapshot attr;
            while (iterator.hasNext()) {
                if (iterator.getEndOffset() > start) {
                    sectionCount1++;

                    attr = iterator.getAttributes();

                    if (firstSection) {
                        this.pageLayout = ElementUtil.getPageLayout(attr);
                        this.columnCount = ElementUtil.getColumnCount(attr);
                        this.columnGap = ElementUtil.getColumnGap(attr);
                        this.columnWidths = ElementUtil.getColumns(attr);
                        this.insertLine = ElementUtil.hasColumnSeparator(attr);
                        firstSection = false;

                    } else {
                        if (iterator.getStartOffset() < last) {
                            scopeMode = SCOPE_BLOCK_ALL;
                            if (!this.pageLayout.isSameLayout(ElementUtil.getPageLayout(attr))) {
                                resetColumns();
                            } else if (columnCount != ElementUtil.getColumnCount(attr)) {
                                resetColumns();
                            } else if (columnWidths == null) {
                                if (ElementUtil.getColumns(attr) != null) {
                                    resetColumns();
                                }
                            } else {
                                int[] columns0 = ElementUtil.getColumns(attr);
                                if (columns0 == null) {
                                    resetColumns();
                                } else {
                                    // Equal counts mean both arrays have 2n-1 entries, so the two
                                    // are compared index by index.
                                    for (int i = 0; i < columnWidths.length; i++) {
                                        if (columnWidths[i] != columns0[i]) {
                                            resetColumns();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                sectionCount2++;
                iterator.next();
            }
            // A selection within one section is widened to offer block scope when more sections
            // follow start. It offers this-section scope when the only other sections lie before
            // it.
            if (scopeMode == SCOPE_ALL_TEXT && sectionCount1 > 1) {
                scopeMode = SCOPE_BLOCK_TEXT_ALL;
            }
            if (scopeMode == SCOPE_ALL_TEXT && sectionCount2 > 1) {
                scopeMode = SCOPE_THIS_FROM_ALL;
            }
        }

        // The combo items depend on scopeMode, so it must be settled first.
        populateScopeCombo();
        setControlEnabled("IDC_NEW_COLUMN", false);
        // The presets are built before updateControls, which sets layoutSelector's selection.
        createLayoutPanels();

        // Column count
        setSpinRange("IDC_COL_COUNT", 1, 1, MAX_COLUMNS);
        JScrollPane scroll = (JScrollPane) getControl("IDC_SCROLL");
        scroll.setBorder(null);
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        // Every one of the MAX_COLUMNS rows gets a label and zeroed width and gap spinners. The
        // rows from MIN_COLUMNS up are disabled until a larger count enables them.
        for (int i = 0; i < MAX_COLUMNS; i++) {
            setText("IDC_COL_NUM" + i, (i + 1) + " : ");
            setUnitValue(COL_WIDTH_ID + i, 0.0, com.tf.write.AppSettings.DEFAULT_UNIT);
            setUnitValue(COL_GAP_ID + i, 0.0, com.tf.write.AppSettings.DEFAULT_UNIT);
        }

        for (int i = MIN_COLUMNS; i < MAX_COLUMNS; i++) {
            setColumnEnabled(i, false);
        }

        // usableWidth must be known before updateControls distributes widths.
        computeUsableWidth(jd, start);
        clearColumnFields();
        updateControls();

        JPanel scrollPanel = (JPanel) getControl("IDC_SCROLL_IN_PANEL");
        scrollPanel.setOpaque(true);

        return true;
    }

    /**
     * Clears the width and gap fields of all MAX_COLUMNS rows, indices 0 to 19.
     */
    private void clearColumnFields() {
        clearField(COL_WIDTH_ID + 0);
        clearField(COL_WIDTH_ID + 1);
        clearField(COL_WIDTH_ID + 2);
        clearField(COL_WIDTH_ID + 3);
        clearField(COL_WIDTH_ID + 4);
        clearField(COL_WIDTH_ID + 5);
        clearField(COL_WIDTH_ID + 6);
        clearField(COL_WIDTH_ID + 7);
        clearField(COL_WIDTH_ID + 8);
        clearField(COL_WIDTH_ID + 9);
        clearField(COL_WIDTH_ID + 10);
        clearField(COL_WIDTH_ID + 11);
        clearField(COL_WIDTH_ID + 12);
        clearField(COL_WIDTH_ID + 13);
        clearField(COL_WIDTH_ID + 14);
        clearField(COL_WIDTH_ID + 15);
        clearField(COL_WIDTH_ID + 16);
        clearField(COL_WIDTH_ID + 17);
        clearField(COL_WIDTH_ID + 18);
        clearField(COL_WIDTH_ID + 19);
        {
            clearField(COL_GAP_ID + 0);
            clearField(COL_GAP_ID + 1);
            clearField(COL_GAP_ID + 2);
            clearField(COL_GAP_ID + 3);
            clearField(COL_GAP_ID + 4);
            clearField(COL_GAP_ID + 5);
            clearField(COL_GAP_ID + 6);
            clearField(COL_GAP_ID + 7);
            clearField(COL_GAP_ID + 8);
            clearField(COL_GAP_ID + 9);
            clearField(COL_GAP_ID + 10);
            clearField(COL_GAP_ID + 11);
            clearField(COL_GAP_ID + 12);
            clearField(COL_GAP_ID + 13);
            clearField(COL_GAP_ID + 14);
            clearField(COL_GAP_ID + 15);
            clearField(COL_GAP_ID + 16);
            clearField(COL_GAP_ID + 17);
            clearField(COL_GAP_ID + 18);
            clearField(COL_GAP_ID + 19);
        }
    }

    /**
     * A columnCount of 0 makes updateControls show the dialog without a set count.
     */
    private void resetColumns() {
        columnCount = 0;
        columnWidths = null;
    }

    /**
     * JComboBox selects the first item added, so the first scope in each case is the default.
     */
    private void populateScopeCombo() {
        JComboBox comboBox = (JComboBox) getControl("IDC_APPLY_TARGET");

        switch (scopeMode) {
        case SCOPE_ALL_FROM:
            comboBox.addItem(StringResources.getString(RANGE_ALL_ID));
            comboBox.addItem(StringResources.getString(RANGE_FROM_ID));
            break;
        case SCOPE_ALL_TEXT:
            comboBox.addItem(StringResources.getString(RANGE_ALL_ID));
            comboBox.addItem(StringResources.getString(RANGE_TEXT_ID));
            break;
        case SCOPE_THIS_FROM_ALL:
            comboBox.addItem(StringResources.getString(RANGE_THIS_ID));
            comboBox.addItem(StringResources.getString(RANGE_FROM_ID));
            comboBox.addItem(StringResources.getString(RANGE_ALL_ID));
            break;
        case SCOPE_BLOCK_TEXT_ALL:
            comboBox.addItem(StringResources.getString(RANGE_BLOCK_ID));
            comboBox.addItem(StringResources.getString(RANGE_TEXT_ID));
            comboBox.addItem(StringResources.getString(RANGE_ALL_ID));
            break;
        case SCOPE_BLOCK_ALL:
            comboBox.addItem(StringResources.getString(RANGE_BLOCK_ID));
            comboBox.addItem(StringResources.getString(RANGE_ALL_ID));
            break;
        }
    }

    /**
     * Example: page width 12000 with margins 1500 and 1500 gives 9000.
     */
    private void computeUsableWidth(XMLDocument jd, int index) {
        usableWidth = this.pageLayout.getWidth()
                                      - this.pageLayout.getMargins().left
                                      - this.pageLayout.getMargins().right;

        addPreview(this.pageLayout);
    }

    /**
     * @param spec - page layout to draw.
     */
    private void addPreview(CellSpec spec) {
        JPanel pagePreview = (JPanel) getControl("IDC_PAGE_PREVIEW");
        TablePreviewPanel panel = new TablePreviewPanel(this, spec);
        panel.setLayout(null);
        pagePreview.add(panel);
    }

    /**
     * Fills the controls from the loaded fields. A count of 0 leaves equal widths locked on, three
     * rows visible, spinners set up as for one column and no preset selected.
     */
    private void updateControls() {
        JCheckBox cbColWidth = (JCheckBox) getControl("IDC_WIDTH_SAME");

        if (columnCount == 0) {
            cbColWidth.setSelected(true);
            cbColWidth.setEnabled(false);
            setVisibleColumns(MIN_COLUMNS);

            updateSpinners(1, false);

            layoutSelector.setSelectedIndex(PRESET_NONE);
            lastColumnCount = 0;
            presetIndex = PRESET_NONE;
        } else {
            setIntValue("IDC_COL_COUNT", columnCount);
            setChecked("IDC_INSERT_LINE", insertLine);

            // Equal columns only need the gap, and setColumnCount derives the widths from it.
            if (columnWidths == null) {
                cbColWidth.setSelected(true);

                if (isSingleColumn(columnCount)) {
                    cbColWidth.setEnabled(false);
                    setControlEnabled("IDC_INSERT_LINE", false);
                }

                setValue(COL_GAP_ID + 0, (double) columnGap);

                setColumnCount(columnCount, true);
                updatePresetSelection();
            } else {
                if (isSingleColumn(columnCount)) {
                    cbColWidth.setEnabled(false);
                    setValue(COL_GAP_ID + "0", (double) columnGap);
                }
                setVisibleColumns(columnCount);
                // widths and gaps alternate in columnWidths
                for (int i = 0; i < columnWidths.length; i++) {
                    setValue(COL_WIDTH_ID + (i / 2), (double) columnWidths[i]);
                    if (i != columnWidths.length - 1) {
                        setValue(COL_GAP_ID + (i / 2), (double) columnWidths[++i]);
                    }
                }

                updateSpinners(columnCount, false);

                // boundary is a third of the space left after the gap, and tailBoundary is the
                // rest: usableWidth 9000 and gap 300 give 2900 and 5800. With TOLERANCE / 5 equal
                // to 2, the first test picks the narrow-first preset when the widths fall within 2
                // of those values.
                if (columnCount == 2) {
                    int boundary = (usableWidth - columnGap) / 3;
                    int tailBoundary = (usableWidth - columnGap) - boundary;

                    if (((boundary - TOLERANCE / 5) <= columnWidths[0] && columnWidths[0] <= (boundary + TOLERANCE / 5))
                            && ((tailBoundary - TOLERANCE / 5) <= columnWidths[2] && columnWidths[2] <= (tailBoundary + TOLERANCE / 5))) {
                        presetIndex = PRESET_LEFT;
                        layoutSelector.setSelectedIndex(PRESET_LEFT);
                    } else if (((tailBoundary - TOLERANCE / 5) <= columnWidths[0] && columnWidths[1] <= (tailBoundary + TOLERANCE / 5))
                            && ((boundary - TOLERANCE / 5) <= columnWidths[2] && columnWidths[2] <= (boundary + TOLERANCE / 5))) {
                        presetIndex = PRESET_RIGHT;
                        layoutSelector.setSelectedIndex(PRESET_RIGHT);
                    } else {
                        layoutSelector.setSelectedIndex(PRESET_NONE);
                        presetIndex = PRESET_NONE;
                    }
                    lastColumnCount = columnCount;
                } else {
                    layoutSelector.setSelectedIndex(PRESET_NONE);
                    lastColumnCount = columnCount;
                    presetIndex = PRESET_NONE;
                }
            }
        }
    }

    /**
     * True when the values differ by less than 10.
     */
    private boolean nearlyEqual(int a, int b) {
        final int indulgence = 10;
        if (Math.abs(a - b) < indulgence) { return true; }
        return false;
    }

    private boolean isSingleColumn(int columnCount) {
        return columnCount <= 1;
    }

    /**
     * Derives the preset from the current controls. Equal widths map to one, two or three columns
     * by count. Unequal two-column widths match left or right only while the first gap still
     * equals the loaded columnGap.
     */
    private void updatePresetSelection() {
        int columnCount = (int) getValue("IDC_COL_COUNT");
        int currentPreset = PRESET_NONE;

        if (columnCount == 1) {
            currentPreset = isChecked("IDC_WIDTH_SAME") ? PRESET_ONE : PRESET_NONE;
        } else {
            if (isChecked("IDC_WIDTH_SAME")) {
                if (columnCount == 2) {
                    currentPreset = PRESET_TWO;
                } else if (columnCount == 3) {
                    currentPreset = PRESET_THREE;
                }
            } else {
                if (columnCount == 2 && getIntValue(COL_GAP_ID + 0) == columnGap) {
                    int boundary = (usableWidth - columnGap) / 3;
                    int tailBoundary = ((usableWidth - columnGap) - boundary);

                    if (nearlyEqual(getIntValue(COL_WIDTH_ID + 0), boundary) && nearlyEqual(getIntValue(COL_WIDTH_ID + 1), tailBoundary)) {
                        currentPreset = PRESET_LEFT;
                    } else if (nearlyEqual(getIntValue(COL_WIDTH_ID + 0), tailBoundary)
                                && nearlyEqual(getIntValue(COL_WIDTH_ID + 1), boundary)) {
                        currentPreset = PRESET_RIGHT;
                    }
                }
            }
        }
        if (currentPreset != layoutSelector.getSelectedIndex()) {
            layoutSelector.setSelectedIndex(currentPreset);
        }
    }

    private void applyPreset(int columnCount) {
        setColumnCount(columnCount, isChecked("IDC_WIDTH_SAME"));
    }

    /**
     * updateColumns runs before lastColumnCount is updated, so resizeColumns still sees the
     * previous count. presetIndex is cleared afterwards, so a preset is only honoured during this
     * one layout.
     */
    private void setColumnCount(int colCount, boolean colAlign) {
        setVisibleColumns(colCount);
        updateColumns(colCount, colAlign);
        lastColumnCount = colCount;
        presetIndex = PRESET_NONE;
    }

    /**
     * The hide loop stops at the first row already hidden, since rows are shown and hidden as one
     * run from the low indices.
     */
    private void setVisibleColumns(int columnCount) {
        if (columnCount < MIN_COLUMNS) {
            columnCount = MIN_COLUMNS;
        }

        // Always at least MIN_COLUMNS are showed
        for (int i = MIN_COLUMNS; i < columnCount; i++) {
            JPanel column = (JPanel) getControl(COLUMN_ID + i);
            if (!column.isVisible()) {
                column.setVisible(true);
            }
        }
        for (int i = columnCount; i < MAX_COLUMNS; i++) {
            JPanel column = (JPanel) getControl(COLUMN_ID + i);
            if (column.isVisible()) {
                column.setVisible(false);
            } else {
                break;
            }
        }
    }

    private void updateColumns(int columnCount, boolean columnWidth) {
        updateColumnsForPreset(columnCount, columnWidth);
        updateSpinners(columnCount, columnWidth);
        getContentPane().repaint();
    }

    /**
     * With a left or right preset and two columns, the one-third split is written directly. Any
     * other count drops the preset. Without a preset, the current widths are rescaled from
     * lastColumnCount.
     */
    private void updateColumnsForPreset(int colCount, boolean colAlign) {
        if (colAlign) {
            distributeColumns(colCount, true);
        } else {
            if (presetIndex != PRESET_NONE) {
                if (colCount != 2) {
                    presetIndex = PRESET_NONE;
                    layoutSelector.setSelectedIndex(PRESET_NONE);
                } else {
                    int boundary = (usableWidth - columnGap) / 3;
                    int tailBoundary = ((usableWidth - columnGap) - boundary);

                    setValue(COL_WIDTH_ID + 0, presetIndex == PRESET_LEFT ? (double) boundary : tailBoundary);
                    setValue(COL_WIDTH_ID + 1, presetIndex == PRESET_LEFT ? (double) tailBoundary : boundary);
                    setValue(COL_GAP_ID + 0, (double) columnGap);
                    setValue(COL_GAP_ID + 1, 0.0);
                }
            }
            if (presetIndex == PRESET_NONE) {
                resizeColumns(colCount, lastColumnCount);
            }
        }
    }

    /**
     * In equal-width mode only the first width and first gap stay editable, and the gap only with
     * several columns. Otherwise each used row is enabled, unused rows below MIN_COLUMNS are
     * zeroed and disabled, and the last gap is disabled because nothing follows it.
     */
    private void updateSpinners(int columnCount, boolean colAlign) {
        if (colAlign) {
            int max = columnCount < MIN_COLUMNS ? MIN_COLUMNS : columnCount;

            for (int i = 1; i < max; i++) {
                setColumnEnabled(i, false);
            }
            setGapEnabled(0, !isSingleColumn(columnCount));
        } else {
            for (int i = 0; i < columnCount; i++) {
                setColumnEnabled(i, true);
            }
            if (columnCount < MIN_COLUMNS) {
                for (int i = columnCount; i < MIN_COLUMNS; i++) {
                    setValue(COL_WIDTH_ID + i, 0.0);
                    setValue(COL_GAP_ID + i, 0.0);
                    setColumnEnabled(i, false);
                }
            }
            setGapEnabled(columnCount - 1, false);
        }

    }

    /**
     * Example with colAlign: usableWidth 9000, gap 300, 3 columns gives width 2800. With 12
     * columns the width would be 475, so it is set to 720 and the gap becomes (9000 - 8640) / 11 =
     * 32. Without colAlign, the first width is kept and the gap absorbs the rest; if that gap
     * would be negative, the columns split the width evenly with no gap.
     */
    private void distributeColumns(int colCount, boolean colAlign) {
        int columnWidth = 0;
        int columnGap = 0;

        if (colAlign) {
            // keep the gap and derive the column width from it.
            columnGap = getIntValue(COL_GAP_ID + 0);
            columnWidth = (usableWidth - (columnGap * (colCount - 1))) / colCount;
            if (columnWidth < 720) {
                int minWidth = 720;
                columnWidth = minWidth;
                columnGap = (usableWidth - (columnWidth * colCount)) / (colCount - 1);
            }
        } else {
            // keep the first width and derive the gap from it.
            columnWidth = getIntValue(COL_WIDTH_ID + 0);
            columnGap = (usableWidth - (columnWidth * colCount)) / (colCount - 1);
            if (columnGap < 0) {
                columnWidth = usableWidth / colCount;
                columnGap = 0;
            }
        }

        for (int i = 0; i < colCount; i++) {
            setValue(COL_WIDTH_ID + i, (double) columnWidth);
            setValue(COL_GAP_ID + i, (double) columnGap);
        }

        // Rows below three that are still visible but unused are zeroed.
        if (colCount < 3) {
            for (int i = colCount; i < 3; i++) {
                setValue(COL_WIDTH_ID + i, 0.0);
                setValue(COL_GAP_ID + i, 0.0);
            }
        }

        // The gap after the last column is always 0.
        if (!isSingleColumn(colCount)) {
            setValue(COL_GAP_ID + (colCount - 1), 0.0);
        }
    }

    /**
     * Growing widens the row set and trims the existing widths and gaps; shrinking folds the
     * dropped rows into the kept ones. Going to one column gives it the whole usable width.
     */
    private void resizeColumns(int newColumnCount, int oldColumnCount) {
        if (newColumnCount == oldColumnCount) { return; }

        if (newColumnCount > oldColumnCount) { // scale up
            shiftWidths(COL_WIDTH_ID, newColumnCount, oldColumnCount);
            shiftWidths(COL_GAP_ID, newColumnCount - 1, oldColumnCount - 1);
        } else {
            if (newColumnCount == 1) { // merged in one column
                setValue(COL_WIDTH_ID + 0, (double) usableWidth);
                setValue(COL_GAP_ID + 0, (double) columnGap);
            } else {
                // scale down
                mergeColumns(COL_WIDTH_ID, newColumnCount, oldColumnCount);
                mergeColumns(COL_GAP_ID, newColumnCount - 1, oldColumnCount - 1);
                setValue(COL_GAP_ID + (newColumnCount - 1), 0.0);
            }
        }
    }

    private void shiftWidths(String id, int columnCount, int difference) {
        int[] neitherRuns = computeShiftedWidths(id, columnCount, difference);
        for (int i = 0; i < columnCount; i++) {
            setValue(id + i, (double) neitherRuns[i]);
        }
    }

    /**
     * Computes new field values without writing them. Existing fields lose a part of the last old
     * value, new fields get the remainder of it, and the final field fills up to usableWidth.
     * Example: widths 2800 x3 with gaps 300, 300 growing to 4 gives baseLastSpace = 2800 * 1 / 4 =
     * 700. The old widths become 2100 each, and the last becomes 9000 - (6300 + 600) = 2100.
     */
    private int[] computeShiftedWidths(String id, int columnCount, int difference) {
        int neitherRuns[] = new int[columnCount];
        int notModified = 0;

        // A difference of 0 means no old columns, so the first field serves as the source for all
        // of them.
        int last = difference == 0 ? columnCount - 1 : columnCount - difference;
        int lastSpace = getIntValue(id + (difference == 0 ? "0" : String.valueOf(difference - 1)));
        int baseLastSpace = lastSpace * last / columnCount;

        int space = 0;

        // left
        for (int index = 0; index < difference; index++) {
            neitherRuns[index] = getIntValue(id + index) - baseLastSpace;
            notModified += neitherRuns[index];
        }
        // right
        for (int index = difference; index < columnCount - 1; index++) {
            neitherRuns[index] = lastSpace - baseLastSpace;
            notModified += neitherRuns[index];
        }
        // last
        if (id.equals(COL_WIDTH_ID)) {
            space = sumGaps(columnCount - 1);
        } else {
            space = sumWidths(columnCount + 1);
        }

        neitherRuns[columnCount - 1] = usableWidth - (notModified + space);
        return neitherRuns;
    }

    /**
     * The values of the dropped fields are summed and split evenly across the kept fields except
     * the last. The last kept field is then set to whatever brings the total to usableWidth.
     */
    private void mergeColumns(String id, int newColumnCount, int oldColumnCount) {
        int difference = oldColumnCount - newColumnCount;
        int sum = 0;
        for (int i = 0; i < difference; i++) {
            sum += getIntValue(id + (i + newColumnCount));
        }

        int widthShare = sum / newColumnCount;
        for (int i = 0; i < newColumnCount - 1; i++) {
            addToField(id + i, widthShare);
        }

        int totalSpace = 0; // total length of columns except one field that
                            // fills up.
        if (id.equals(COL_WIDTH_ID)) {
            totalSpace = sumWidths(newColumnCount - 1) + sumGaps(oldColumnCount - 1);
        } else {
            totalSpace = sumWidths(oldColumnCount) + sumGaps(newColumnCount - 1);
        }

        setValue(id + (newColumnCount - 1), (double) (usableWidth - totalSpace));
    }

    private void addToField(String fieldId, int amount) {
        setValue(fieldId, (double) (getIntValue(fieldId) + amount));
    }

    private void subtractFromField(String fieldId, int amount) {
        setValue(fieldId, (double) (getIntValue(fieldId) - amount));
    }

    private void setGapEnabled(int index, boolean flag) {
        TFSpinControl gap = (TFSpinControl) getControl(COL_GAP_ID + index);
        gap.setEnabled(flag);
    }

    /**
     * A row's width and its following gap are always enabled together.
     */
    private void setColumnEnabled(int index, boolean flag) {
        TFSpinControl width = (TFSpinControl) getControl(COL_WIDTH_ID + index);
        width.setEnabled(flag);
        TFSpinControl gap = (TFSpinControl) getControl(COL_GAP_ID + index);
        gap.setEnabled(flag);
    }

    /**
     * A row of n columns has n - 1 gaps between them.
     */
    private int totalColumnSpace(int columnCount) {
        return sumWidths(columnCount) + sumGaps(columnCount - 1);
    }

    private int sumWidths(int columnCount) {
        int sum = 0;
        for (int i = 0; i < columnCount; i++) {
            sum += getIntValue(COL_WIDTH_ID + i);
        }
        return sum;
    }

    private int sumGaps(int columnCount) {
        int sum = 0;
        for (int i = 0; i < columnCount; i++) {
            sum += getIntValue(COL_GAP_ID + i);
        }
        return sum;
    }

    /**
     * this is just for development.
     */
    private void dumpState() {
        System.out.println("######################################################");
        System.out.println("_columnCount = " + columnCount);
        System.out.println("_columnGap   = " + columnGap);

        if (columnWidths == null) {
            System.out.println("_columns     = null");
        } else {
            System.out.println("_columns     = ");
            for (int i = 0; i < columnWidths.length; i++) {
                System.out.print("               "
                        + MathUtil.formatLength(0, (float) columnWidths[i], com.tf.write.AppSettings.DEFAULT_UNIT) + ", ");
                if (i == columnWidths.length - 1) {
                    System.out.println("X");
                } else {
                    System.out.println(MathUtil.formatLength(0, (float) columnWidths[++i], com.tf.write.AppSettings.DEFAULT_UNIT));
                }
            }
        }

        System.out.println("_insertLine  = " + insertLine);
        System.out.println("######################################################");
    }

    /**
     * The panel order matches PRESET_ONE to PRESET_RIGHT, so each panel's index is its preset
     * index.
     */
    private void createLayoutPanels() {
        String[] panelId = { "IDC_COL_ONE", "IDC_COL_TWO", "IDC_COL_THREE", "IDC_COL_LEFT", "IDC_COL_RIGHT" };
        CellDividerPreview[] ppp = new CellDividerPreview[panelId.length];

        for (int i = 0; i < ppp.length; i++) {
            ppp[i] = new CellDividerPreview(this, panelId[i], i);
            JPanel jpp = (JPanel) getControl(panelId[i]);
            jpp.add(ppp[i]);
        }

        layoutSelector = new PresetSelector(ppp);
        layoutSelector.setListener(new ColumnCountListener(this));
    }
}
