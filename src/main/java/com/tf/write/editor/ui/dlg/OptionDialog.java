/*
 * Presents editor options and copies them between the controls, the document's line-break
 * settings, AppSettings and the open editor windows. The constructor runs initComponents, which
 * reads the document's no-line-start and no-line-end rules and registers listeners. It then loads
 * every control while the updating flag is set, and afterwards adjusts visibility and spin bounds.
 * While the dialog is open, key and item events switch between the standard and custom line-break
 * options and keep the recent-files check box in step with its spin. onConfirm validates the spin
 * values, writes everything back, refreshes every open window and closes the dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.ProductInfo;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditModel;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.LineBreakRule;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.StringResources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class OptionDialog extends BaseDialog implements DialogStyles {
    private static final int recentFilesMin = 1;
    private static final int recentFilesMax = 9;
    private static final int autoSaveMin = 0;
    private static final int autoSaveMax = 120;
    /**
     * The document's no-line-end rule, read once in initComponents; it is null when the document
     * has none, and loadSettings then falls back to AppSettings.
     */
    private LineBreakRule endRules;
    private LineBreakRule startRules;
    /**
     * The flag is true while initComponents loads the controls, so itemStateChanged does not
     * prompt when the standard option is checked programmatically.
     */
    private boolean updating;
    /**
     * This array runs in parallel with spinRanges: entry i of each names a spin control and its
     * {min, max}. For example, index 1 pairs IDC_AUTO_SAVE_SPIN with 0..120.
     */
    private static final String[] spinControlIds = new String[]{"IDC_RCNT_USED_FILE_COUNT_SPIN", "IDC_AUTO_SAVE_SPIN"};
    private static final int[][] spinRanges = new int[][]{{1, 9}, {0, 120}};
    /**
     * Holds the tab that was selected at the last successful validation; validateInputs switches
     * back to it when afterOk is set.
     */
    private int lastValidTab = 0;
    /**
     * Formats the range bounds for the error message, so 120.0 prints as "120" and 1234.5 as
     * "1,234.5".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    public OptionDialog(EditorWindow w) {
        super(w, true, "com/tf/write/editor/ui/dlg/template/DlgOption.ui", StringResources.getBundle());
        this.initComponents();
    }

    /**
     * Builds the dialog, which already loads all settings, and then shows it.
     */
    public static void open(EditorWindow w) {
        OptionDialog dlg = new OptionDialog(w);
        dlg.setVisible(true);
    }

    public void initComponents() {
        // The updating flag is raised before any control is filled so that item events fired by
        // setChecked during loading skip the confirmation prompt.
        this.beginUpdate();
        EditContext w = this.getEditContext();
        if (w == null) {
            return;
        }
        EditContext doc = w;
        // Either rule may come back null; loadSettings handles each null on its own.
        this.endRules = ElementUtil.getNoLineEndRule(doc.getDocument().getDocumentSettings());
        this.startRules = ElementUtil.getNoLineStartRule(doc.getDocument().getDocumentSettings());
        // Listeners are registered before loadSettings. The item and spin handlers then see the
        // programmatic changes, and the updating flag and value checks keep those changes from
        // prompting.
        this.registerListeners();
        this.loadSettings();
        this.endUpdate();
        // This runs after endUpdate, so in restricted mode the forced auto-save value of 0 is set
        // outside the updating window.
        this.configureVisibility();
        ((JTabbedPane)this.getControl("IDC_TAB")).addChangeListener(new SpinStateChangeListener(this));
        // These bounds repeat spinRanges[1] (0 to 120) and must stay in step with it, or the spin
        // could accept values that validateInputs rejects.
        TFSpinControl spin = (TFSpinControl)this.getControl("IDC_AUTO_SAVE_SPIN");
        spin.setMinimum(0.0);
        spin.setMaximum(120.0);
    }

    /**
     * Shows or hides fixed controls and makes OK the root pane's default button, so Enter
     * activates it. In restricted mode it also hides the general options panel and pins auto-save
     * at 0.
     */
    private void configureVisibility() {
        ((JCheckBox)this.getControl("IDC_H_TEXT_CHK")).setVisible(true);
        ((JPanel)this.getControl("IDC_UNIT_PANEL")).setVisible(false);
        ((JPanel)this.getControl("IDC_PRINT_PANEL")).setVisible(false);
        ((JCheckBox)this.getControl("IDC_BACK_COLOR_N_IMG_CHK")).setVisible(false);
        ((JCheckBox)this.getControl("IDC_OBJ_ANCHOR_CHK")).setVisible(false);
        this.getRootPane().setDefaultButton((JButton)this.getControl("IDC_OK"));
        if (AppManager.isRestrictedMode()) {
            JPanel gnrPanel = (JPanel)this.getControl("IDC_GNR_OPT_PANEL");
            gnrPanel.setEnabled(false);
            gnrPanel.setVisible(false);
        }
        // In restricted mode the spin is forced to 0 and disabled, so onConfirm cannot take a
        // non-zero interval from it, and the interval is not pushed to the opener.
        if (AppManager.isRestrictedMode()) {
            TFSpinControl spin = (TFSpinControl)this.getControl("IDC_AUTO_SAVE_SPIN");
            spin.setValue(0.0);
            spin.setEnabled(false);
        }
    }

    /**
     * Key events in both line-break text fields go to keyReleased, and changes to the recent-files
     * spin go to onSpinChanged.
     */
    public void registerListeners() {
        ((JTextField)this.getControl("IDC_CANT_START_TXT")).addKeyListener(this);
        ((JTextField)this.getControl("IDC_CANT_END_TXT")).addKeyListener(this);
        this.setSpinRange("IDC_RCNT_USED_FILE_COUNT_SPIN", 9, 0);
        ((TFSpinControl)this.getControl("IDC_RCNT_USED_FILE_COUNT_SPIN")).addSpinListener(this);
    }

    /**
     * Any keystroke that leaves a field different from its built-in standard set checks the custom
     * option. Typing back to exactly the standard text does not re-check the standard option.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getSource().equals(this.getControl("IDC_CANT_START_TXT"))) {
            if (!this.getControlText("IDC_CANT_START_TXT").equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")) {
                this.setChecked("IDC_FNL_CUS_CHK", true);
            }
        } else if (e.getSource().equals(this.getControl("IDC_CANT_END_TXT")) && !this.getControlText("IDC_CANT_END_TXT").equals("([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6")) {
            this.setChecked("IDC_FNL_CUS_CHK", true);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source.equals(this.getControl("IDC_FNL_CUS_CHK"))) {
            // Selecting the custom option needs no action.
        } else if (source.equals(this.getControl("IDC_FNL_STN_CHK"))) {
            // The prompt appears only when the user, not loadSettings, checks the standard option
            // while either field differs from its standard set. If both fields already match,
            // nothing changes.
            if (!this.updating && this.isChecked("IDC_FNL_STN_CHK") && (!this.getControlText("IDC_CANT_START_TXT").equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0") || !this.getControlText("IDC_CANT_END_TXT").equals("([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6"))) {
                int rvl = DialogUtil.showConfirm(this, "IDMS_WARNING_CANT_START_END_LINE", 0);
                // Any result other than 0 re-checks the custom option and keeps the user's text; a
                // result of 0 goes on to reset both fields to the standard sets.
                if (rvl != 0) {
                    this.setChecked("IDC_FNL_CUS_CHK", true);
                    return;
                }
                this.setControlText("IDC_CANT_START_TXT", "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0");
                this.setControlText("IDC_CANT_END_TXT", "([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6");
            }
        } else if (source.equals(this.getControl("IDC_RCNT_USED_FILE_CHK"))) {
            // Checking the box restores the spin to the saved count, and unchecking clears it.
            // onSpinChanged drives the box the other way.
            if (this.isChecked("IDC_RCNT_USED_FILE_CHK")) {
                this.setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", AppSettings.recentFileCount);
            } else {
                this.clearSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN");
            }
        }
    }

    /**
     * Each line-break field is filled from the first source found: the document rule, then a
     * non-empty AppSettings value, then the built-in standard set. The standard or custom option
     * is then chosen to match.
     */
    public void loadSettings() {
        if (this.endRules != null) {
            this.setControlText("IDC_CANT_END_TXT", this.endRules.getNoLineEndChars());
        } else if (AppSettings.noLineEndChars != null && !AppSettings.noLineEndChars.equals("")) {
            this.setControlText("IDC_CANT_END_TXT", AppSettings.noLineEndChars);
        } else {
            this.setControlText("IDC_CANT_END_TXT", "([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6");
        }
        if (this.startRules != null) {
            this.setControlText("IDC_CANT_START_TXT", this.startRules.getNoLineStartChars());
        } else if (AppSettings.noLineStartChars != null && !AppSettings.noLineStartChars.equals("")) {
            this.setControlText("IDC_CANT_START_TXT", AppSettings.noLineStartChars);
        } else {
            this.setControlText("IDC_CANT_START_TXT", "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0");
        }
        // The document's rules decide the option only when both are present. If either is missing,
        // the AppSettings strings are compared with the standard sets instead, and a null value
        // counts as custom.
        if (this.endRules != null && this.startRules != null) {
            if (this.endRules.getNoLineEndChars().equals("([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6") && this.startRules.getNoLineStartChars().equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")) {
                this.setChecked("IDC_FNL_STN_CHK", true);
            } else {
                this.setChecked("IDC_FNL_CUS_CHK", true);
            }
        } else if ("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0".equals(AppSettings.noLineStartChars) && "([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6".equals(AppSettings.noLineEndChars)) {
            this.setChecked("IDC_FNL_STN_CHK", true);
        } else {
            this.setChecked("IDC_FNL_CUS_CHK", true);
        }
        // In full-screen mode the status bar and scroll bar boxes reflect the full-screen view
        // settings rather than the normal ones; onConfirm writes back to the same set.
        this.setCheckState("IDC_STATUSBAR_CHK", AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenStatusBar : AppSettings.statusBarVisible);
        this.setCheckState("IDC_H_SCRLBAR_CHK", AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenHorizontalScrollBar : this.getEditorWindow().getViewSettings().horizontalScrollBar);
        this.setCheckState("IDC_V_SCRLBAR_CHK", AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenVerticalScrollBar : this.getEditorWindow().getViewSettings().verticalScrollBar);
        this.setCheckState("IDC_BOOKMARK_CHK", AppSettings.showBookmarks);
        // A saved count of 0 or less shows as an unchecked box with a cleared spin. A positive
        // count, for example 5, checks the box and puts 5 in the spin.
        if (AppSettings.recentFileCount > 0) {
            this.setCheckState("IDC_RCNT_USED_FILE_CHK", true);
            this.setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", AppSettings.recentFileCount);
        } else {
            this.setCheckState("IDC_RCNT_USED_FILE_CHK", false);
            this.clearSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN");
        }
        this.setCheckState("IDC_TAB_CHR_CHK", AppSettings.showTabChars);
        this.setCheckState("IDC_H_TEXT_CHK", AppSettings.showHiddenText);
        this.setCheckState("IDC_OPT_BRK_CHK", AppSettings.showOptionalBreaks);
        this.setCheckState("IDC_SPACE_CHK", AppSettings.showSpaces);
        this.setCheckState("IDC_OPT_HYP_CHK", AppSettings.showOptionalHyphens);
        this.setCheckState("IDC_P_MARK_CHK", AppSettings.showParagraphMarks);
        this.setCheckState("IDC_F_MARK_ALL_CHK", AppSettings.showAllFormattingMarks);
        this.setCheckState("IDC_V_RULER_CHK", this.getEditorWindow().getViewSettings().verticalRuler);
        this.setCheckState("IDC_AWS_BACKUPFILE_CHK", AppSettings.alwaysCreateBackup);
        // The spin always receives the stored minutes, and the check box is on only for a value
        // above 0, so 0 shows as unchecked with 0 in the spin.
        this.setSpinValue("IDC_AUTO_SAVE_SPIN", AppSettings.autoSaveMinutes);
        this.setCheckState("IDC_AUTO_SAVE_CHK", AppSettings.autoSaveMinutes > 0);
        this.setCheckState("IDC_SPELLCHECK_CHK", AppSettings.spellCheckEnabled);
    }

    public void setCheckState(String ctrlId, boolean isCheck) {
        this.setChecked(ctrlId, isCheck);
    }

    /**
     * Applies all options and closes the dialog. If validation fails, it returns early and the
     * dialog stays open with nothing changed.
     */
    @Override
    public void onConfirm() {
        if (!OptionDialog.validateFor(this, false)) {
            return;
        }
        XMLDocument doc = this.getEditContext().getDocument();
        // Duplicates are removed before comparing and storing, so "!!%" is treated as "!%".
        String startValue = this.removeDuplicateChars(this.getControlText("IDC_CANT_START_TXT"));
        String endValue = this.removeDuplicateChars(this.getControlText("IDC_CANT_END_TXT"));
        AttributeMap attribs = new AttributeMap();
        AttributeSet2 attr = doc.getDocumentSettings();
        // When both sets equal the built-in standard sets, the document's explicit rules are
        // cleared and the settings are applied with true. Otherwise both sets are stored under
        // "KO" and applied with false.
        if (startValue.equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0") && endValue.equals("([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6")) {
            ElementUtil.clearNoLineEndRule(attr);
            ElementUtil.clearNoLineStartRule(attr);
            doc.applyLineBreakSettings(attr.getAttributes(), true);
        } else {
            ElementUtil.setNoLineEndRule(attr, "KO", endValue);
            ElementUtil.setNoLineStartRule(attr, "KO", startValue);
            doc.applyLineBreakSettings(attr.getAttributes(), false);
        }
        // The values become the defaults only when that box is checked, but they always become the
        // current AppSettings values below.
        if (this.isChecked("IDC_CANT_SNL_SET_DFT_CHK")) {
            AppSettings.defaultNoLineEndChars = endValue;
            AppSettings.defaultNoLineStartChars = startValue;
        }
        AppSettings.noLineEndChars = endValue;
        AppSettings.noLineStartChars = startValue;
        AppSettings.showTabChars = this.isChecked("IDC_TAB_CHR_CHK");
        AppSettings.showHiddenText = this.isChecked("IDC_H_TEXT_CHK");
        AppSettings.showOptionalBreaks = this.isChecked("IDC_OPT_BRK_CHK");
        AppSettings.showSpaces = this.isChecked("IDC_SPACE_CHK");
        AppSettings.showParagraphMarks = this.isChecked("IDC_P_MARK_CHK");
        AppSettings.showAllFormattingMarks = this.isChecked("IDC_F_MARK_ALL_CHK");
        this.getEditorWindow().getViewSettings().setVerticalRuler(this.isChecked("IDC_V_RULER_CHK"));
        AppSettings.spellCheckEnabled = this.isChecked("IDC_SPELLCHECK_CHK");
        // Each open window's spell checker is started or stopped to match the new setting; ids
        // whose window lookup returns null are skipped.
        String[] ids = DocumentOpener2.getWindowIds();
        int i = 0;
        while (i < ids.length) {
            EditorWindow window = DocumentOpener2.getWindow(ids[i]);
            if (window != null) {
                EditContext ect = window.getEditorPanel().getEditorControl().getEditContext();
                if (AppSettings.spellCheckEnabled) {
                    ((EditModel)ect.getModel()).getSpellChecker().start();
                } else {
                    ((EditModel)ect.getModel()).getSpellChecker().stop(true);
                }
            }
            ++i;
        }
        // Only the set of view fields for the current mode is written, so normal-mode choices
        // survive while full-screen mode is active, and the reverse.
        if (AppSettings.fullScreenMode) {
            this.getEditorWindow().getViewSettings().fullScreenStatusBar = this.isChecked("IDC_STATUSBAR_CHK");
            this.getEditorWindow().getViewSettings().fullScreenHorizontalScrollBar = this.isChecked("IDC_H_SCRLBAR_CHK");
            this.getEditorWindow().getViewSettings().fullScreenVerticalScrollBar = this.isChecked("IDC_V_SCRLBAR_CHK");
        } else {
            AppSettings.statusBarVisible = this.isChecked("IDC_STATUSBAR_CHK");
            this.getEditorWindow().getViewSettings().horizontalScrollBar = this.isChecked("IDC_H_SCRLBAR_CHK");
            this.getEditorWindow().getViewSettings().verticalScrollBar = this.isChecked("IDC_V_SCRLBAR_CHK");
        }
        // The new visibility is applied at once to this window's status bar and scroll bars, and
        // the view mode is re-applied for the current mode.
        this.getEditorWindow().getStatusBar().setVisible(AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenStatusBar : AppSettings.statusBarVisible);
        this.getEditorWindow().getEditorPanel().getEditorControl().getHorizontalScrollBar().setVisible(AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenHorizontalScrollBar : this.getEditorWindow().getViewSettings().horizontalScrollBar);
        this.getEditorWindow().getEditorPanel().getEditorControl().getVerticalScrollBar().setVisible(AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().fullScreenVerticalScrollBar : this.getEditorWindow().getViewSettings().verticalScrollBar);
        this.getEditorWindow().setViewMode(AppSettings.fullScreenMode ? this.getEditorWindow().getViewSettings().getFullScreenViewMode() : this.getEditorWindow().getViewSettings().getViewMode());
        AppSettings.showBookmarks = this.isChecked("IDC_BOOKMARK_CHK");
        AppSettings.alwaysCreateBackup = this.isChecked("IDC_AWS_BACKUPFILE_CHK");
        // An unchecked box stores 0 whatever the spin shows. A checked box stores the spin value
        // truncated to int, for example 30.0 becomes 30.
        if (this.isChecked("IDC_AUTO_SAVE_CHK")) {
            AppSettings.autoSaveMinutes = (int)this.getSpinValue("IDC_AUTO_SAVE_SPIN");
        } else {
            AppSettings.autoSaveMinutes = 0;
        }
        // In restricted mode AppSettings is still updated, but the interval is not passed to
        // DocumentOpener2.
        if (!AppManager.isRestrictedMode()) {
            DocumentOpener2.setAutoSaveInterval(AppSettings.autoSaveMinutes);
        }
        // The cast truncates the spin value. If the stored list is longer than the new count, for
        // example 8 entries with a count of 4, it is trimmed to 4.
        AppSettings.recentFileCount = (int)this.getSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN");
        if (AppSettings.getRecentFileListSize() > AppSettings.recentFileCount) {
            AppSettings.trimRecentFiles(AppSettings.recentFileCount);
        }
        DocumentUtil.updateMenus(this.getEditorWindow());
        DocumentUtil.updateToolbars(this.getEditorWindow());
        // The window ids are fetched again. Each window's first root child view is treated as a
        // PageView, and its layout is invalidated so the new line-break and display settings are
        // laid out again.
        ids = DocumentOpener2.getWindowIds();
        i = 0;
        while (i < ids.length) {
            EditorWindow window = DocumentOpener2.getWindow(ids[i]);
            if (window != null) {
                EditContext editContext = window.getEditorPanel().getEditorControl().getEditContext();
                PageView pageView = (PageView)editContext.getViewManager().getRootView(editContext).getView(0);
                pageView.getPageLayout().invalidate();
            }
            ++i;
        }
        this.getEditContext().repaint();
        this.getEditorWindow().refreshView();
        // closeDialog is reached only after validation has passed and every setting has been
        // applied.
        super.closeDialog();
    }

    // Reports the first spin value outside its allowed range.
    private boolean validateInputs(boolean afterOk) {
        // Spins are checked in array order, so when both are out of range only the recent-files
        // spin is reported.
        int currentTab = ((JTabbedPane)this.getControl("IDC_TAB")).getSelectedIndex();
        boolean isInvalid = false;
        int i = 0;
        while (i < spinControlIds.length) {
            TFSpinControl spinCtrl = (TFSpinControl)this.getControl(spinControlIds[i]);
            double minValue = spinRanges[i][0];
            double maxValue = spinRanges[i][1];
            if (spinControlIds[i].equals("IDC_PER_PAGE")) {
                minValue = spinRanges[i][0];
                maxValue = spinRanges[i][1];
            }
            double spinValue = this.getSpinControlValue(spinCtrl);
            // A value passes when it lies in [min, max]. With afterOk set, any value also passes
            // while the current tab equals lastValidTab. For example, auto-save at 150 fails and
            // reports min "0" and max "120".
            if (!(spinValue < minValue) && !(spinValue > maxValue) || afterOk && this.lastValidTab == currentTab) {
                ++i;
                continue;
            }
            String title = ProductInfo.resolve("@@TFWRITE@@");
            // The message's @@MIN@@ and @@MAX@@ placeholders are replaced with the formatted
            // bounds; the title comes from the product name.
            MessageBox.showMessage(this, StringResources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS").replaceAll("@@MIN@@", decimalFormat.format(minValue)).replaceAll("@@MAX@@", decimalFormat.format(maxValue)), title, 2);
            if (afterOk) {
                ((JTabbedPane)this.getControl("IDC_TAB")).setSelectedIndex(this.lastValidTab);
            }
            // Focus is queued on the event thread with invokeLater, so it runs only after the
            // current event has been handled.
            SwingUtilities.invokeLater(new FocusSpinRunnable(this, spinCtrl));
            isInvalid = true;
            break;
        }
        // lastValidTab moves to the current tab only on success, so a failed check keeps pointing
        // at the last tab that passed.
        if (!isInvalid) {
            this.lastValidTab = currentTab;
        }
        return !isInvalid;
    }

    /**
     * Returns the input with repeated characters dropped, keeping the first occurrence and the
     * original order, so "a,ba," gives "a,b". A null input returns null and an empty input returns
     * "". The nested scan is quadratic in length.
     */
    public String removeDuplicateChars(String semanticValue) {
        char[] characters;
        String result = null;
        if (semanticValue != null) {
            characters = semanticValue.toCharArray();
            char[] newCharacters = new char[semanticValue.length()];
            int p = 0;
            for (int i = 0; i < characters.length; ++i) {
                boolean found = false;
                // Each input character is compared with the earlier slots of the output array
                // before it is appended at p.
                for (int dupCheckCursor = 0; dupCheckCursor < i; ++dupCheckCursor) {
                    if (newCharacters[dupCheckCursor] != characters[i]) continue;
                    found = true;
                    break;
                }
                if (found) continue;
                newCharacters[p++] = characters[i];
            }
            // Only the first p slots hold kept characters, so the string is cut at p.
            result = String.valueOf(newCharacters, 0, p);
        }
        return result;
    }

    private void beginUpdate() {
        this.updating = true;
    }

    private void endUpdate() {
        this.updating = false;
    }

    /**
     * Keeps the recent-files check box in step with its spin. A value of 0 or less unchecks the
     * box and clears the spin, and a positive value checks the box if it is not already checked.
     */
    @Override
    public void onSpinChanged(ModelEvent evt) {
        if (evt.getSource().equals(this.getControl("IDC_RCNT_USED_FILE_COUNT_SPIN"))) {
            // The event value is truncated to int, so 0.5 counts as 0 and unchecks the box.
            int value = (int)evt.getValue();
            if (value <= 0) {
                this.setCheckState("IDC_RCNT_USED_FILE_CHK", false);
                this.clearSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN");
            } else if (!this.isChecked("IDC_RCNT_USED_FILE_CHK")) {
                this.setCheckState("IDC_RCNT_USED_FILE_CHK", true);
            }
        }
    }

    /**
     * A static entry point to validateInputs. onConfirm passes false, so the lastValidTab bypass
     * never applies on that path.
     */
    static boolean validateFor(OptionDialog optionDialog, boolean afterOk) {
        return optionDialog.validateInputs(afterOk);
    }
}
