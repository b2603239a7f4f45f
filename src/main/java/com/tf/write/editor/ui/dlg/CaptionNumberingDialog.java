/*
 * Modal dialog that lets the user pick the number format for a caption label and, when the format
 * changes, rewrites the document's SEQ fields for that label. The constructor loads the layout,
 * then initControls fills the combos from the number-format list, the document's heading 1 to 9
 * styles and a resource string array, and selects values from the shared CaptionSettings. On OK,
 * applyChanges rewrites fields inside one document edit only if the format differs, copies every
 * selection back into the same CaptionSettings, notifies the parent CaptionDialog and closes.
 * Cancel only closes, leaving settings and document untouched.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.ParagraphInfo;
import com.tf.write.model.Style;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ModelException;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldEvaluator;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.CaptionSettings;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * caption Numbering dialog ui module
 */
public class CaptionNumberingDialog extends BaseDialog {

    /** format combo, style combo, separator combo */
    private JComboBox formatCombo = null,  styleCombo = null,  separatorCombo = null;

    /** Included checkbox */
    private TFCheckBox includeCheck = null;

    /** Caption setting data */
    private CaptionSettings settings = null;

    public CaptionNumberingDialog(Dialog parent, CaptionSettings data) {
        super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgCaptionNumbering.ui", StringResources
                .getBundle());
        // Must be assigned before initControls runs, because populateSelections reads the stored
        // format, include flag and indexes from it.
        this.settings = data;
        initControls();
    }

    /** Creates the dialog and shows it. */
    public static void show(Dialog owner, CaptionSettings data) {
        new CaptionNumberingDialog(owner, data).display();
    }

    /** display this dialog(show) */
    private void display() {
        this.setVisible(true);
    }

    /** initialize controls. */
    private void initControls() {
        /** Number format combo box */
        formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");

        /** Style combo */
        styleCombo = (JComboBox) getControl("IDC_CMB_STYLE");

        /** Separator combo */
        separatorCombo = (JComboBox) getControl("IDC_CMB_SEP");

        /** include check */
        includeCheck = (TFCheckBox) getControl("IDC_CHK_INCLUDE");

        /** set combo's border */
        formatCombo.setBorder(DialogStyles.COMBO_BORDER);
        styleCombo.setBorder(DialogStyles.COMBO_BORDER);
        separatorCombo.setBorder(DialogStyles.COMBO_BORDER);

        /** set static background color */
        ( (JComponent) getControl("IDC_SEP1")).setBackground(DialogStyles.SEPARATOR_COLOR);
        ( (JComponent) getControl("IDC_SEP2")).setBackground(DialogStyles.SEPARATOR_COLOR);

        /** initialize combos */
        loadComboData();

        /* initialize selected format */
        populateSelections();

        // disable include check
        ( (JComponent) getControl("IDC_CHK_INCLUDE")).setEnabled(false);

        // Runs after populateSelections so the style and separator combos are enabled exactly when
        // the restored include flag is checked; since the checkbox was disabled just above, that
        // flag comes from the settings rather than from the user.
        updateEnabledState();
    }

    /** Populates the user selections */
    private void populateSelections() {
        // checking a number format
        Object[] numberFormats = FieldFormats.getNumberFormats();
        // Selects the entry equal to the stored format; if none matches, the combo keeps the first
        // item that DefaultComboBoxModel selects when built from a non-empty array.
        for (int i = 0; i < numberFormats.length; i++) {
            if (numberFormats[i].equals(settings.numberFormat)) {
                formatCombo.setSelectedItem(numberFormats[i]);
                break;
            }
        }

        // checking the "Included" or not...
        setChecked(
                "IDC_CHK_INCLUDE", settings.includeChapter);

        // selecting the style and the separator
        if (styleCombo.getModel().getSize() > 0)
            styleCombo.setSelectedIndex(settings.styleIndex);
        // setSelectedIndex throws IllegalArgumentException for an index outside -1 to size-1, so
        // the stored style and separator indexes must fit the lists built in loadComboData; the
        // size checks only skip empty combos.
        if (separatorCombo.getModel().getSize() > 0)
            separatorCombo.setSelectedIndex(settings.separatorIndex);

    }

    /** load data into combo boxes */
    private void loadComboData() {
        // load Number format
        formatCombo.setModel(new DefaultComboBoxModel<>(FieldFormats.getNumberFormats()));
        formatCombo.setMaximumRowCount(5);

        // Style combo
        StyleSheet styleSheet = getEditContext().getDocument().getStyleSheet();
        Style style = null;
        // Only styles named "heading 1" through "heading 9" that exist in the style sheet are
        // added, in that order; if only heading 1 and heading 3 exist, the combo has two items and
        // styleIndex 1 means heading 3.
        for (int i = 1; i <= 9; i++) {
            style = styleSheet.getStyle("heading " + i);
            if (null != style) {
                styleCombo.addItem(style.getAttributeValue(XML.Tag.NAME));
            }
        }
        styleCombo.setMaximumRowCount(6);

        // Separator choices come straight from a resource string array, so separatorIndex indexes
        // into that array's order.
        separatorCombo.setModel(new DefaultComboBoxModel<>(StringResources
                .getStringArray("ID_USE_SEPARATOR")));
        separatorCombo.setMaximumRowCount(4);

    }

    /** action performed */
    public void actionPerformed(ActionEvent e) {
        // Buttons are told apart by their control name from the layout file, not by object
        // identity.
        String comp = getControlName(e.getSource());
        if (comp.equals("IDC_BTN_OK")) {
            applyChanges();
        } else if (comp.equals("IDC_BTN_CANCEL")) {
            cancel();
        }
    }

    /** item state changed */
    public void itemStateChanged(ItemEvent e) {
        String comp = getControlName(e.getSource());
        if (comp.equals("IDC_CMB_FORMAT")) {
            onFormatChanged();
        } else if (comp.equals("IDC_CHK_INCLUDE")) {
            updateEnabledState();
        }
    }

    /** It's called when format combo is changed. */
    private void onFormatChanged() {
    }

    /** Updates the enabled states of the combo boxes depending on marked check */
    private void updateEnabledState() {
        // Both combos follow the include checkbox: unchecked means neither style nor separator can
        // be chosen.
        styleCombo.setEnabled(isChecked("IDC_CHK_INCLUDE"));
        separatorCombo.setEnabled(isChecked("IDC_CHK_INCLUDE"));
    }

    /** Apply user selection */
    private void applyChanges() {
        // The SEQ fields are rewritten only when the selected format name differs from the stored
        // one; pressing OK with the same format still stores the other selections below.
        if ( !settings.numberFormat
                .equals(( (FormatOption) formatCombo.getSelectedItem()).getFormatName())) {
            try {
                // beginEdit and endEdit bracket the whole rewrite as one edit anchored at the
                // selection start; if insertCaptionSequence throws, the exception is only printed,
                // endEdit is skipped, and the method still stores the selections and closes.
                getEditContext().getDocument().beginEdit(getEditContext().getSelectionStart());
                insertCaptionSequence();

                getEditContext().getDocument().endEdit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // set label format
        settings.numberFormat = ( (FormatOption) formatCombo.getSelectedItem()).getFormatName();
        // These writes go into the CaptionSettings object passed to the constructor, which is how
        // the chosen values reach the caller after the dialog closes.
        settings.includeChapter = isChecked("IDC_CHK_INCLUDE");
        settings.styleIndex = styleCombo.getSelectedIndex();
        settings.separatorIndex = separatorCombo.getSelectedIndex();

        ( (CaptionDialog) getParent()).setCloseLabel(true);
        // The parent is cast to CaptionDialog and told setCloseLabel(true) just before closing, so
        // this dialog must be opened with a CaptionDialog owner or the cast throws
        // ClassCastException.
        closeDialog();
    }

    /** Ignores user selection */
    private void cancel() {
        // No settings are written and the document is not touched.
        closeDialog();
    }

    /**
     * Replaces every SEQ field of the current label with a new one carrying the
     * selected format symbol, then updates those fields.
     */
    private void insertCaptionSequence() throws FieldException, ModelException {
        // The format name becomes the argument of the field's \* switch.
        String format = ( (FormatOption) formatCombo.getSelectedItem()).getFormatName();

        // Builds a complete field as a WordprocessingML paragraph: a begin fldChar run, an
        // instrText run, and an end fldChar run between StartFragment and EndFragment markers; for
        // label "Figure" the instruction is "SEQ Figure \* " followed by the format name.
        String fragment = "<w:p>" + "<?StartFragment?>" + "<w:r>" + "<w:fldChar w:fldCharType=\"begin\">"
                + "</w:fldChar>" + "</w:r>" + "<w:r>"
                + "<w:instrText>SEQ " + settings.label + " \\* " + format + "</w:instrText>" + "</w:r>"
                + "<w:r>" + "<w:fldChar w:fldCharType=\"end\" />" + "</w:r>" + "<?EndFragment?>" + "</w:p>";

        XMLDocument doc = getEditContext().getDocument();
        Element run = null;
        FieldRange seq = null;
        // get begin caption run.
        for (int pos = doc.getLength() - 1; pos >= 0;) {
            // get last SEQ field and caption string
            run = doc.getElement(pos, XML.Tag.RUN);
            // Offsets with no run element are stepped over one at a time.
            if (run == null) {
                pos--;
                continue;
            }
            ParagraphInfo info = ElementUtil.getParagraphInfo(run.getAttributes());
            // Only runs whose paragraph info has type 0 are probed as field starts; any other run
            // is skipped whole by jumping to just before its start offset.
            if ( (info != null) && (info.getType() == 0)) {
                // check it's seq
                seq = ComplexField.getFieldRange(pos, getEditContext());
                // if current seq is same with settings.label
                try {
                    // A fresh FieldContext over the found range lets Field.create build a field
                    // object, whose name is then checked for "Seq" before it is treated as a
                    // FieldEvaluator.
                    FieldContext context = new FieldContext(seq, getEditContext());
                    Field.reset();
                    Field field = Field.create(context, getEditor(), null);
                    if (field.getName() == "Seq") {
                        FieldEvaluator fe = (FieldEvaluator) (Object) field;
                        field.setUpdating(false);
                        // The label match ignores case, so a field with identifier "figure" is
                        // rewritten for label "Figure".
                        if (settings.label
                                .equalsIgnoreCase(fe.getIdentifier())) {
                            // The old field is removed before the fragment is inserted at the same
                            // start offset, so the new field takes the original's place.
                            doc.remove(seq.start, seq.end - seq.start);
                            InsertFragmentAction insertAction = new InsertFragmentAction();
                            insertAction.setPosition(seq.start);
                            try {
                                // Every Java platform must support UTF-8, so this catch cannot be
                                // reached.
                                insertAction.setData(fragment.getBytes("UTF-8"));
                            } catch (UnsupportedEncodingException e) {}
                            insertAction.actionPerformed(new ActionEvent(getEditContext(),
                                    ActionEvent.ACTION_FIRST, "InsertRun"));
                        }
                    }
                } catch (ModelException e) {
                    e.printStackTrace();
                }
                // Scanning backward and resuming just before the field start means edits at or
                // after seq.start never shift the offsets still to be visited.
                pos = seq.start - 1;
            } else {
                pos = run.getStartOffset() - 1;
            }
        }

        // Second pass, run only after every replacement is in place: it finds the same label's SEQ
        // fields again and triggers the FieldUpdate action at each one.
        for (int pos = doc.getLength() - 1; pos >= 0;) {
            // get last SEQ field and caption string
            run = doc.getElement(pos, XML.Tag.RUN);
            if (run == null) {
                pos--;
                continue;
            }
            ParagraphInfo info = ElementUtil.getParagraphInfo(run.getAttributes());
            if ( (info != null) && (info.getType() == 0)) {
                // check it's seq
                seq = ComplexField.getFieldRange(pos, getEditContext());
                // if current seq is same with settings.label
                try {
                    FieldContext context = new FieldContext(seq, getEditContext());
                    Field.reset();
                    Field field = Field.create(context, getEditor(), null);
                    if (field.getName() == "Seq") {
                        FieldEvaluator fe = (FieldEvaluator) (Object) field;
                        field.setUpdating(false);
                        if (settings.label
                                .equalsIgnoreCase(fe.getIdentifier())) {
                            // The caret is placed at the field start before the action runs, since
                            // the action receives only the edit context.
                            getEditContext().setCaretPosition(seq.start);
                            // The FieldUpdate action is fetched by name from the registry, and the
                            // editor must be set on it before actionPerformed.
                            Action action = ((ActionRegistry) (Object) getEditContext()
                                    .getActions()).getAction("FieldUpdate");
                            ActionEvent e = new ActionEvent(getEditContext(),
                                    ActionEvent.ACTION_FIRST, "FieldUpdate");
                            ((FieldUpdateAction) action).setEditor(getEditor());
                            action.actionPerformed(e);
                        }
                    }
                } catch (ModelException e) {
                    e.printStackTrace();
                }
                pos = seq.start - 1;
            } else {
                pos = run.getStartOffset() - 1;
            }
        }

    }
}
