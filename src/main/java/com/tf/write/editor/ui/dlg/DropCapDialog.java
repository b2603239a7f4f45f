/*
 * Lets the user add, change or remove a drop cap for the paragraph holding the caret by choosing a
 * position, a font, a height in lines and a distance from the text. On open, loadSettings reads
 * any drop cap frame in the preceding paragraph into currentSettings and the controls. On OK, onOk
 * validates the controls into pendingSettings, and syncDropCap compares the two positions to
 * insert, remove, or remove and re-insert the drop cap. Insertion gets a target from
 * findDropCapTarget, cuts the leading text out of the body and inserts a generated XML frame
 * paragraph in front of the target's paragraph, sized by computeDropCapMetrics. Removal walks back
 * over the frame paragraphs and puts their text back into the body. The static canInsertDropCap
 * and findDropCapTarget need only an editor window and do not create a dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.control.laf.TFTheme;
import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.common.manager.ProductInfo;
import com.tf.common.swing.IconLoader;
import com.tf.drawing.DrawingShape;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ContentType;
import com.tf.write.model.DropCapAttributes;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditableAttributes;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertBdrGroupAction;
import com.tf.write.model.InsertBlankImageAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.format.DrawingFormat;
import com.tf.write.model.view5.format.ViewFormatUtil;
import com.tf.write.resource.StringResources;
import com.tf.write.util.CharUtil;
import com.tf.write.util.FontNameUtil;
import com.tf.write.util.MathUtil;
import com.tf.write.viewer.ui.control.WImageButton;
import com.tf.write.viewer.ui.control.WSpinControl;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * <strong>[DropCap]</strong>
 * <p>
 * Drop cap dialog.
 */
public class DropCapDialog extends BaseDialog implements ItemListener, MouseListener {

  /**
   * Run attribute keys passed to ElementUtil.copyRunAttributes when a new drop cap paragraph takes
   * over the RUN_COLOR, RUN_HIGHLIGHT, RUN_SHADING, RUN_EFFECT, RUN_UNDERLINE and RUN_BORDER
   * settings of the run it was cut from.
   */
  private static final Object[] framePropertyKeys = {ElementUtil.RUN_COLOR, ElementUtil.RUN_HIGHLIGHT,
      ElementUtil.RUN_SHADING, ElementUtil.RUN_EFFECT,
      ElementUtil.RUN_UNDERLINE, ElementUtil.RUN_BORDER};
  /**
   * Paragraph border keys copied from the source paragraph so the frame paragraph keeps its
   * borders; computeDropCapMetrics also reads the top and bottom borders from this copy to shrink
   * the glyph height.
   */
  private static final Object[] borderPropertyKeys = {ElementUtil.PARA_BORDER, ElementUtil.PARA_BORDER_BETWEEN};

  // ////////////////////////////////////////////////////////////////////////////
  //
  // constants
  //
  // ////////////////////////////////////////////////////////////////////////////

  public static final int POSITION_NONE = 0;
  /**
   * Position codes also serve as indexes into POSITION_NAMES and positionButtons, and the buttons
   * are stored in that order in initControls, so the values must stay 0, 1 and 2.
   */
  public static final int POSITION_DROP = 1;
  public static final int POSITION_MARGIN = 2;

  /**
   * Written as the w:drop-cap value of the generated frame and compared with the stored type in
   * loadSettings and canInsertDropCap; "none" is never written because insertDropCap returns early
   * for POSITION_NONE.
   */
  public static final String[] POSITION_NAMES = {"none", "drop", "margin"};

  /**
   * The spinner limits enforce this range, and onOk checks it again so that a typed value outside
   * it shows a message and keeps the dialog open.
   */
  public static final int MIN_LINES = 1;

  public static final int MAX_LINES = 10;
  public static final int MIN_DISTANCE = 0;

  /**
   * Upper distance bound in the units that MathUtil.toDisplayUnit converts from; it is converted
   * to the current measurement unit for the spinner maximum and again for the check in onOk.
   */
  public static final int MAX_DISTANCE = 31678;

  private static final LineBorder themeBorder = new LineBorder(TFTheme.getTitleColor(), 2);
  private static final LineBorder whiteBorder = new LineBorder(Color.WHITE, 2);
  private static final LineBorder brightThemeBorder = new LineBorder(TFTheme.getTitleColor()
      .brighter(), 1);

  /**
   * Icons loaded through IconLoader relative to this class, one per position button in POSITION
   * order.
   */
  private static final String ICON_NONE_PATH = "com/tf/write/images/dropcap/none.png";
  private static final String ICON_DROPPED_PATH = "com/tf/write/images/dropcap/dropped.png";
  private static final String ICON_IN_MARGIN_PATH = "com/tf/write/images/dropcap/in_margin.png";

  // ////////////////////////////////////////////////////////////////////////////
  //
  // variables
  //
  // ////////////////////////////////////////////////////////////////////////////

  private ButtonGroup buttonGroup;
  private JComboBox fontCombo;
  private TFSpinControl linesSpinner;
  /**
   * Package-private, and also reachable through getDistanceSpinner.
   */
  TFSpinControl distanceSpinner;

  /**
   * Indexed by the POSITION codes; loadSettings selects positionButtons[position].
   */
  private WImageButton[] positionButtons;

  /**
   * Read from the document when the dialog opens; removeDropCap later sets its position to
   * POSITION_NONE so that the re-entered syncDropCap takes its insert branch.
   */
  private DropCapData currentSettings;
  /**
   * Built only in onOk from the controls; every insert path reads position, lines, distance and
   * font name from here.
   */
  private DropCapData pendingSettings;
  /**
   * Position chosen through the buttons; it starts at -1 so the first setPosition call is never
   * skipped by the equality check.
   */
  private int currentPosition;
  /**
   * Set by insertDropCap when the first run of the caret paragraph has element type 4; the
   * fragment builders then add w:pageBreakBefore to the frame paragraph.
   */
  boolean pageBreakBefore;

  // ////////////////////////////////////////////////////////////////////////////
  //
  // constructor
  //
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   * 
   * @param owner the parent frame.
   */
  public DropCapDialog(EditorWindow owner) {
    // The controls come from the .ui template and are later looked up by their IDs through
    // getControl and getControlName.
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgDropCap.ui",
        StringResources.getBundle());

    // The group and the -1 position must be set before initControls, because initControls adds the
    // buttons to the group and, through loadSettings, triggers the first setPosition.
    this.buttonGroup = new ButtonGroup();
    this.currentPosition = -1;
    this.pageBreakBefore = false;

    initControls();
  }

  /**
   * Shows a dialog.
   * 
   * @param owner the parent frame
   */
  public static void show(EditorWindow owner) {
    // Each call builds a new dialog, so the settings are read from the document again every time.
    new DropCapDialog(owner).display();
  }

  private void display() {
    setVisible(true);
  }

  /**
   * Initialize controls.
   */
  private void initControls() {
    // colorize label
    ((JComponent) getControl("IDC_LBL_POSITION")).setForeground(TFTheme.getTitleColor());
    ((JComponent) getControl("IDC_LBL_OPTIONS")).setForeground(TFTheme.getTitleColor());

    // Font name combo box.
    fontCombo = (JComboBox) getControl("IDC_CMB_FONT");
    // Editable so that a font name can be typed; onOk reads the typed text from the editor
    // component, not the selected item.
    fontCombo.setEditable(true);
    {// for lazy loaded list model
      LazyListModel model = new LazyListModel(this);
      fontCombo.setModel(model);
    }
    fontCombo.setMaximumRowCount(5);
    // Lines spinner.
    linesSpinner = (WSpinControl) getControl("IDC_SPN_LINES");
    linesSpinner.setMinimum(MIN_LINES);
    linesSpinner.setMaximum(MAX_LINES);
    // Default of three lines, which loadSettings overwrites.
    linesSpinner.setValue(3.0);

    // Distance spinner.
    distanceSpinner = (WSpinControl) getControl("IDC_SPN_DISTANCE");
    // The range is converted from internal units to the user's measurement unit with two fraction
    // digits, the same conversion onOk uses for its bounds check.
    distanceSpinner.setMinimum(MathUtil.toDisplayUnit(0.0f, AppSettings.measurementUnit, 2));
    distanceSpinner.setMaximum(MathUtil.toDisplayUnit(MAX_DISTANCE, AppSettings.measurementUnit, 2));
    distanceSpinner.setUnit(FileDialogFilters.UNIT_NAMES[AppSettings.measurementUnit]);
    distanceSpinner.setUnitVisible(true);
    distanceSpinner.setIntegerOnly(false);
    distanceSpinner.setStep(0.1);
    distanceSpinner.setFractionDigits(2);
    distanceSpinner.setValue(0);


    // position buttons.
    positionButtons = new WImageButton[3];

    // none button.
    positionButtons[0] = (WImageButton) getControl("IDC_NONE");
    // Each button reports selection through itemStateChanged and double clicks through
    // mouseClicked, and the group lets only one position be selected at a time.
    positionButtons[0].setIcon(IconLoader.getIcon(ICON_NONE_PATH, getClass()));
    positionButtons[0].addItemListener(this);
    positionButtons[0].addMouseListener(this);
    buttonGroup.add(positionButtons[0]);
    // dropped button.
    positionButtons[1] = (WImageButton) getControl("IDC_DROPPED");
    positionButtons[1].setIcon(IconLoader.getIcon(ICON_DROPPED_PATH, getClass()));
    positionButtons[1].addItemListener(this);
    positionButtons[1].addMouseListener(this);
    buttonGroup.add(positionButtons[1]);
    // in margin button
    positionButtons[2] = (WImageButton) getControl("IDC_IN_MARGIN");
    positionButtons[2].setIcon(IconLoader.getIcon(ICON_IN_MARGIN_PATH, getClass()));
    positionButtons[2].addItemListener(this);
    positionButtons[2].addMouseListener(this);
    buttonGroup.add(positionButtons[2]);

    // Initialize state.
    updateDistanceState();

    // load settings from current selection.
    loadSettings();
  }

  // ////////////////////////////////////////////////////////////////////////////
  //
  // event processing
  //
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Update state of the distance spinner.
   */
  private void updateDistanceState() {
    refreshControl("IDC_SPN_DISTANCE");
  }

  /**
   * Load settings from current selection.
   */
  private void loadSettings() {
    XMLDocument doc = getEditContext().getXmlDocument();
    Element startPara = doc.getElement(getEditContext().getCaretOffset(), XML.Tag.PARAGRAPH);
    // Defaults for when the previous paragraph has no drop cap: no drop cap, three lines, zero
    // distance, and the font of the caret paragraph's first run.
    int position = POSITION_NONE;
    int lines = 3;
    double distance = 0;
    String fontName = null;
    boolean dropCapApplied = false;

    // Check previous paragraph whether it has drop cap or not.
    int index = startPara.getStartOffset();
    // A drop cap frame, when there is one, is the paragraph directly before the caret paragraph,
    // found one offset before its start; a caret paragraph that starts at offset 0 has no such
    // paragraph.
    index--;
    if (index >= 0) {
      Element prevPara = doc.getElement(index, XML.Tag.PARAGRAPH);
      DropCapAttributes dropCapAttrs = ElementUtil.getDropCapAttributes(prevPara.getAttributes());
      if (dropCapAttrs != null) {
        dropCapApplied = true;

        String attr = (String) dropCapAttrs.getDropCapType(); // drop-cap
        // Any other type, null included, is shown as POSITION_NONE, while the font and the other
        // values are still taken from that paragraph.
        if ((attr != null) && ("drop".compareTo(attr) == 0)) {
          position = POSITION_DROP;
        }
        else if ((attr != null) && ("margin".compareTo(attr) == 0)) {
          position = POSITION_MARGIN;
        }
        else {
          position = POSITION_NONE;
        }

        // A missing, unparsable or negative lines value becomes 0 rather than the default 3.
        attr = (String) dropCapAttrs.getLines(); // lines
        if (attr != null) {
          try {
            lines = Integer.parseInt(attr);
            lines = lines < 0 ? 0 : lines;
          }
          catch (NumberFormatException e) {
            lines = 0;
          }
        }
        else {
          lines = 0;
        }

        // hspace is parsed as an integer, clamped at 0 and converted to the display unit with two
        // digits; a missing or unparsable value leaves the distance at 0.
        String attr2 = (String) dropCapAttrs.getHorizontalSpace(); // hspace
        if (attr2 != null) {
          try {
            distance = Integer.parseInt(attr2);
            distance = distance < 0 ? 0 : distance;
            distance = MathUtil.toDisplayUnitExact(distance, AppSettings.measurementUnit, 2);
          }
          catch (NumberFormatException e) {
            distance = 0;
          }
        }

        // The font shown is taken from the first run of the drop cap paragraph, not from the caret
        // paragraph.
        fontName = ElementUtil.getFontName(doc.getElement(prevPara.getStartOffset(),
            XML.Tag.RUN).getAttributes());
        // The stored font name is shown as the localized family name so it matches the combo
        // entries; the 10-point size has no effect on the name.
        fontName = new Font(fontName, Font.PLAIN, 10)
            .getFamily(LocaleScriptChecker.getLocale());
        fontCombo.setSelectedItem(fontName);
      }
    }

    // If previous paragraph doesn't have drop-cap.
    if (!dropCapApplied) {
      // With no drop cap, the font shown is the one ViewFormatUtil resolves for the caret
      // paragraph's first run from run, paragraph and style sheet attributes, given as a localized
      // family name.
      fontName = ViewFormatUtil.getFont(doc.getElement(startPara.getStartOffset(),
          XML.Tag.RUN).getAttributes(), startPara.getAttributes(), doc.getStyleSheet())
          .getFamily(LocaleScriptChecker.getLocale());
      fontCombo.setSelectedItem(fontName);
    }

    // Records what the document holds now; syncDropCap compares this position with pendingSettings
    // to choose its operation.
    currentSettings = new DropCapData(position, fontName, lines, distance);

    // apply current settings to dialog controls.
    buttonGroup.setSelected(positionButtons[position].getModel(), true);
    // Selecting the button fires itemStateChanged, which enables or disables the controls through
    // setPosition; the spinners then get the loaded values, even when they end up disabled for
    // POSITION_NONE.
    linesSpinner.setValue(lines);
    distanceSpinner.setValue(distance);
  }


  /**
   * Process java.awt.event.ItemListener event.
   */
  public void itemStateChanged(ItemEvent e) {

    // The handler does not check whether the button was selected or deselected; setPosition's
    // equality check absorbs an event for the position that is already current.
    String name = getControlName(e.getSource());
    if (name.equals("IDC_NONE")) {
      setPosition(POSITION_NONE);
    }
    else if (name.equals("IDC_DROPPED")) {
      setPosition(POSITION_DROP);
    }
    else if (name.equals("IDC_IN_MARGIN")) {
      setPosition(POSITION_MARGIN);
    }

  }

  /**
   * Process java.awt.event.MouseListener event.
   */
  public void mouseClicked(MouseEvent e) {
    // A left double click on a position button confirms the dialog at once through onOk, with the
    // same validation as the OK button.
    if (SwingUtilities.isLeftMouseButton(e)) {
      if (e.getClickCount() >= 2) {
        onOk();
      }
    }
  }

  /**
   * Process java.awt.event.MouseListener event.
   */
  public void mousePressed(MouseEvent e) {
  }

  /**
   * Process java.awt.event.MouseListener event.
   */
  public void mouseEntered(MouseEvent e) {
  }

  /**
   * Process java.awt.event.MouseListener event.
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Process java.awt.event.MouseListener event.
   */
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Sets position property.
   */
  public void setPosition(int position) {
    // Returning early for the current position keeps repeated events from changing the controls
    // again.
    if (position == currentPosition) {
      return;
    }

    currentPosition = position;

    // Only POSITION_NONE disables the font, lines and distance controls, and both drop cap
    // positions enable all three; any other value changes currentPosition without touching the
    // controls.
    switch (position) {
      case POSITION_NONE:
        fontCombo.setEnabled(false);
        linesSpinner.setEnabled(false);
        distanceSpinner.setEnabled(false);
        break;

      case POSITION_DROP:
        fontCombo.setEnabled(true);
        linesSpinner.setEnabled(true);
        distanceSpinner.setEnabled(true);
        break;

      case POSITION_MARGIN:
        fontCombo.setEnabled(true);
        linesSpinner.setEnabled(true);
        distanceSpinner.setEnabled(true);
        break;
    }
  }

  /**
   * Process java.awt.event.ActionListener event.
   */
  public void actionPerformed(ActionEvent e) {
    String name = getControlName(e.getSource());


    // Only the OK and Cancel control IDs are handled; other action sources are ignored.
    if (name.equals("IDC_BTN_OK")) {
      onOk();
    }
    else if (name.equals("IDC_BTN_CANCEL")) {
      onCancel();
    }
  }

  /**
   * Called when <code>OK</code> button is pressed.
   */
  private void onOk() {

    // Get lines.
    int lines = (int) linesSpinner.getValue();
    // The spinner value is truncated to int before the check; when it is out of range, the
    // IDMS_DC_LINES_OUT_OF_BOUNDS text with @@MIN@@ and @@MAX@@ filled in is shown,
    // FocusSelectTask is queued on the event thread, and the dialog stays open.
    if (lines < MIN_LINES || lines > MAX_LINES) {
      // The product name token becomes the title of the message box.
      String msg = ProductInfo.replaceTokens("@@TFWRITE@@");
      String warnMsg = StringResources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS")
          .replaceAll("@@MIN@@", String.valueOf(MIN_LINES))
          .replaceAll("@@MAX@@", String.valueOf(MAX_LINES));

      MessageBox.showMessage((Component) getEditorWindow(), warnMsg, msg, 2);
      SwingUtilities.invokeLater(new FocusSelectTask(this));
      return;
    }

    // Get distance.
    double distance = distanceSpinner.getValue();
    // The bounds are computed again in the current measurement unit, the same way as the spinner
    // limits in initControls, and the message also gets the spinner's unit name.
    if (distance < MathUtil.toDisplayUnit(0.0f, AppSettings.measurementUnit, 2)
        || distance > MathUtil.toDisplayUnit(MAX_DISTANCE, AppSettings.measurementUnit, 2)) {
      String msg = ProductInfo.replaceTokens("@@TFWRITE@@");
      String warnMsg = StringResources.getString("IDMS_DC_DISTANCE_OUT_OF_BOUNDS")
          .replaceAll("@@MIN@@",
              String.valueOf(MathUtil.toDisplayUnit(0.0f, AppSettings.measurementUnit, 2)))
          .replaceAll("@@MAX@@",
              String.valueOf(MathUtil.toDisplayUnit(MAX_DISTANCE, AppSettings.measurementUnit, 2)))
          .replaceAll("@@UNIT@@",
              distanceSpinner.getUnit());

      MessageBox.showMessage((Component) getEditorWindow(), warnMsg, msg, 2);

      SwingUtilities.invokeLater(new FocusSelectTask2(this));
      return;
    }

    // Check font name.
    String fontName = ((JTextField) fontCombo.getEditor()
        .getEditorComponent())
        .getText();
    // An empty typed font name falls back to the font loaded when the dialog opened.
    if (fontName == null || fontName.length() == 0) {
      // Reset font name to current setting.
      fontName = currentSettings.fontName;
    }


    // Apply pending settings.
    pendingSettings = new DropCapData(currentPosition, fontName, lines,
        distance);

    // / Apply setting to current selection.
    getEditContext().getXmlDocument().beginEdit(getEditContext().getCaretOffset());
    // All document edits made by syncDropCap fall between beginEdit, given the caret offset, and
    // endEdit.
    syncDropCap();
    getEditContext().getXmlDocument().endEdit();

    // Close dialog.
    dispose();
  }

  /**
   * Called when <code>Cancel</code> button is pressed.
   */
  private void onCancel() {
    // Closes without touching the document, so any changes made in the controls are dropped.
    dispose();
  }

  // ////////////////////////////////////////////////////////////////////////////
  //
  // Drop cap operation.
  //
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Synchronize drop cap.
   */
  private void syncDropCap() {
    // Do something according to current setting, and pending setting.

    if (currentSettings.position == POSITION_NONE
        && pendingSettings.position != POSITION_NONE) {

      // Apply drop cap to selection.

      Object dropCapTarget = findDropCapTarget(getEditorWindow());

      // With no acceptable target in the caret paragraph, the document is left unchanged; a change
      // from POSITION_NONE to POSITION_NONE matches none of the branches and does nothing either.
      if (dropCapTarget != null) {
        insertDropCap(dropCapTarget);
      }
    }
    else if (currentSettings.position != POSITION_NONE
        && pendingSettings.position == POSITION_NONE) {

      // Remove drop cap from selection.

      removeDroppedText();
    }
    else if (currentSettings.position != POSITION_NONE
        && pendingSettings.position != POSITION_NONE) {

      // Remove drop cap from selection and re-apply another setting to it.

      removeDropCap();
    }
  }

  /**
   * Remove drop cap from selection and apply the pending setting again.
   */
  private void removeDropCap() {
    XMLDocument doc = getEditContext().getXmlDocument();
    removeDroppedText();

    // Clearing the current position makes the re-entered syncDropCap take its first branch, so the
    // old drop cap is removed and a new one is built from pendingSettings; the recursion goes only
    // one level deep because pendingSettings.position is not POSITION_NONE on this path.
    currentSettings.position = POSITION_NONE;
    syncDropCap();
  }

  /**
   * Remove dropped text.
   */
  private void removeDroppedText() {
    XMLDocument doc = getEditContext().getXmlDocument();
    Element startPara = doc.getElement(getEditContext().getCaretOffset(), XML.Tag.PARAGRAPH);

    // dampedIdx starts one before the caret paragraph and moves back one paragraph at a time; the
    // loop stops at a paragraph without drop cap attributes, at an offset below 0, or on a
    // ModelException.
    int dampedIdx = startPara.getStartOffset();
    dampedIdx--;

    if (startPara.getStartOffset() - 1 < 0) {
      return;
    }

    // The caret paragraph's first run attributes, copied with a null key array, are applied to
    // each piece of text put back, so restored letters take on the body formatting.
    AttributeSnapshot charAttrsSnap = doc.getElement(startPara.getStartOffset(),
        XML.Tag.RUN).getAttributes();
    AttributeSet2 charAttrs = ElementUtil.copyRunAttributes(charAttrsSnap, (Object[]) null);
    boolean firstLoop = true;
    while (dampedIdx >= 0) {
      final Element dampedPara = doc.getElement(dampedIdx, XML.Tag.PARAGRAPH);
      if (dampedPara == null) {
        break;
      }

      DropCapAttributes dampedParaAttrs = ElementUtil
          .getDropCapAttributes(dampedPara
              .getAttributes());
      if (dampedParaAttrs == null) {
        break;
      }

      try {
        int pos = dampedPara.getStartOffset();

        int length = dampedPara.getEndOffset() - pos;
        // Until a paragraph with text has been handled, the paragraph's last character is left out
        // of the kept text but still removed, because the removal length adds it back; for a
        // paragraph from 10 to 12, length is 1, one character is read at 10, two are removed and
        // that one is reinserted.
        if (firstLoop) {
          length--;
        }

        // The next lookup offset is taken before the document changes: one before this paragraph's
        // start.
        dampedIdx = dampedPara.getStartOffset();
        dampedIdx--;

        String dampedText = doc.getText(pos, length);

        if (dampedText.length() != 0) {
          DrawingShape image = ElementUtil
              .getDrawing(doc
                  .getElement(dampedPara.getStartOffset(),
                      XML.Tag.RUN).getAttributes());

          doc.remove(pos, length
              + (firstLoop ? 1 : 0));

          // If the paragraph's first run holds a drawing, the drawing goes into charAttrs and
          // InsertBlankImageAction inserts a blank image at pos instead of the text; otherwise the
          // saved text is inserted with no attributes.
          if (image != null) {
            ElementUtil.setDrawing((EditableAttributes) charAttrs, image);

            InsertBlankImageAction insertAction = new InsertBlankImageAction();
            insertAction.setPosition(pos);
            insertAction.actionPerformed(new ActionEvent(getEditContext(),
                ActionEvent.ACTION_PERFORMED,
                "InsertBlankImageAction"));
          }
          else {
            doc.insertString(pos, dampedText, null);
          }

          // charAttrs is applied at pos over the length of the saved text.
          doc.setCharacterAttributes(pos, dampedText.length(), charAttrs, false);
          firstLoop = false;
        }
      }
      catch (ModelException exception) {
        exception.printStackTrace();
        break;
      }
    }
  }

  /**
   * Insert drop cap.
   * 
   * @param target
   */
  private void insertDropCap(Object target) {
    if (target == null) {
      return;
    }

    if (pendingSettings.position == POSITION_NONE) {
      return;
    }

    // The frame is anchored horizontally to the text for a dropped cap and to the page for an
    // in-margin cap.
    String hanchor = "text";

    if (pendingSettings.position == POSITION_MARGIN) {
      hanchor = "page";
    }

    XMLDocument doc = getEditContext().getXmlDocument();
    Element pEl = doc.getElement(getEditContext().getCaretOffset(),
        XML.Tag.PARAGRAPH);

    Element runEl = doc.getElement(pEl.getStartOffset(), XML.Tag.RUN);

    int paraType = ElementUtil.getElementType(runEl.getAttributes());
    // When the caret paragraph's first run has element type 4, a newline is inserted at that run,
    // one character at the run's start offset is removed, and pageBreakBefore is set so the frame
    // written later carries w:pageBreakBefore.
    if (paraType == 4) {

      try {
        // Insert a paragraph break.
        doc.insertString(runEl.getStartOffset(), "\n", null);

        // Remove the leading character.
        doc.remove(runEl.getStartOffset(), 1);

        pageBreakBefore = true;
      }
      catch (ModelException e) {
        e.printStackTrace();
      }
    }

    // ComplexField targets come from field runs; Element targets are dispatched on their element
    // type, and any type other than 0, 2 and 8 inserts nothing.
    if (target instanceof ComplexField) {
      insertFieldDropCap((ComplexField) target, hanchor);
    }
    else if (target instanceof Element) {
      paraType = ElementUtil.getElementType(((Element) target).getAttributes());
      switch (paraType) {
        case 0:
          insertDropCapText((Element) target, hanchor);
          break;
        case 2:
          insertMarginDropCap((Element) target, hanchor);
          break;
        case 8:
          insertForElement((Element) target, hanchor);
          break;
      }
    }
  }

  private void insertForElement(Element element, String hanchor) {
  }

  /**
   * Insert drop cap for drawing.
   * 
   * @param drawingParaEl
   * @param hanchor
   */
  private void insertMarginDropCap(Element drawingParaEl, String hanchor) {

    // Builds a frame paragraph with an empty w:pict, inserts it at the start of the paragraph
    // holding drawingParaEl, then copies that paragraph's borders and the run attributes onto the
    // new paragraph.
    EditContext ec = getEditContext();
    XMLDocument doc = ec.getXmlDocument();
    Element startPara = doc.getElement(drawingParaEl.getStartOffset(),
        XML.Tag.PARAGRAPH);

    // Get original border.
    AttributeSet2 orgBorder = ElementUtil.copyParagraphAttributes(startPara.getAttributes(),
        borderPropertyKeys);

    // Get current drawing settings.
    AttributeSnapshot drawingAttrsSnap = doc.getElement(drawingParaEl.getStartOffset(),
        XML.Tag.RUN).getAttributes();
    AttributeSet2 drawingAttrCopy = ElementUtil.copyRunAttributes(drawingAttrsSnap,
        framePropertyKeys);
    DrawingShape drawingAttr = ElementUtil.getDrawing(doc
        .getElement(startPara.getStartOffset(), XML.Tag.RUN).getAttributes());
    // The drawing is copied into the attribute copy only when the paragraph's first run holds one.
    if (drawingAttr != null) {
      ElementUtil.setDrawing((EditableAttributes) drawingAttrCopy, drawingAttr);
    }

    // Construct pBdrGroup..
    StringBuffer apoBuf = new StringBuffer();
    apoBuf.append("<?StartFragment?>");
    apoBuf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
    apoBuf.append("<w:p>");
    apoBuf.append("<w:pPr>");
    apoBuf.append("<w:keepNext />");
    // This fragment uses no measured metrics: line spacing 1080 and position -11 are fixed, and no
    // size is written.
    if (pageBreakBefore) {
      apoBuf.append("<w:pageBreakBefore />");
    }
    // POSITION_NAMES gives the drop-cap value, and toTwips converts the distance from the display
    // unit for hspace; a pending POSITION_MARGIN, for example, writes w:drop-cap="margin" together
    // with w:hanchor="page".
    apoBuf
        .append("<w:framePr w:drop-cap=\"" + POSITION_NAMES[pendingSettings.position]
            + "\" w:lines=\"" + pendingSettings.lines + "\" ");
    apoBuf.append("w:hspace=\""
        + MathUtil.toTwips(AppSettings.measurementUnit, pendingSettings.distance)
        + "\" w:wrap=\"around\" w:vanchor=\"text\" w:hanchor=\"" + hanchor
        + "\" />");
    apoBuf.append("<w:spacing w:line=\"1080\" w:line-rule=\"exact\" />");
    apoBuf.append("<w:textAlignment w:val=\"baseline\" />");
    apoBuf.append("<w:rPr>");
    apoBuf.append("<wx:font wx:val=\""
        + FontNameUtil.normalize(pendingSettings.fontName) + "\" />");
    apoBuf.append("<w:position w:val=\"-11\" />");
    apoBuf.append("</w:rPr>");
    apoBuf.append("</w:pPr>");
    apoBuf.append("<w:pict>");
    apoBuf.append("</w:pict>");
    apoBuf.append("</w:p>");
    apoBuf.append("</wx:pBdrGroup>");
    apoBuf.append("<?EndFragment?>");

    InsertBdrGroupAction insertAction = new InsertBdrGroupAction();
    insertAction.setPosition(startPara.getStartOffset());
    try {
      // InsertBdrGroupAction receives the fragment as UTF-8 bytes; every Java platform supports
      // UTF-8, so the encoding exception does not arise.
      insertAction.setData(apoBuf.toString().getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    insertAction.actionPerformed(new ActionEvent(ec,
        ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

    // / Patch element which contains drop cap elements.
    Element dampedEl = doc.getElement(startPara.getStartOffset() - 1,
        XML.Tag.PARAGRAPH);

    // startPara's start offset is read again after the insert, and the paragraph just before it is
    // taken as the new frame paragraph; if there is none, nothing is patched.
    if (dampedEl == null) {
      return;
    }
    // Only the first character of the new paragraph gets the border and run attributes here,
    // whereas insertDropCapText and insertFieldDropCap cover the whole paragraph.
    doc.setParagraphAttributes(dampedEl.getStartOffset(),
        1, orgBorder, false);// Apply original border.
    doc.setCharacterAttributes(dampedEl.getStartOffset(),
        1, drawingAttrCopy,
        false); // Apply drawing attributes.
  }

  /**
   * Insert field drop cap.
   * 
   * @param fieldTarget
   * @param hanchor
   */
  private void insertFieldDropCap(ComplexField fieldTarget, String hanchor) {

    // Get selected text.
    String dampedText = fieldTarget.getResultText();

    // A field with no result text gets no drop cap.
    if (dampedText == null || dampedText.length() == 0) {
      return;
    }

    // Count leading ignorable characters and the first character after them.
    int dampLen = 0;
    // dampLen counts the leading ignorable characters plus the first other one; for two ignorable
    // characters followed by "Ab" it is 3, and if every character is ignorable it equals the full
    // length.
    for (int i = 0; i < dampedText.length(); i++) {
      char c = dampedText.charAt(i);

      if (!CharUtil.isIgnorable(c)) {
        dampLen++;
        break;
      }

      dampLen++;
    }

    if (dampLen <= 0) {
      return;
    }

    // Determine insert position.
    EditContext ec = getEditContext();
    XMLDocument doc = ec.getXmlDocument();
    // insertPoint is one past the offset findResultStart returns; the run attributes are read
    // there and dampLen characters are removed from there, and a negative result aborts before
    // anything changes.
    int fieldIdx = ComplexField.findResultStart(fieldTarget, getEditContext(),
        fieldTarget.getStartOffset());
    if (fieldIdx < 0) {
      return;
    }
    int insertPoint = fieldIdx + 1;

    // Get dropped text.
    String dampStr = dampedText.substring(0, dampLen);

    // Get damp start paragraph.

    Element dampStartPara = doc.getElement(fieldTarget.getStartOffset(), XML.Tag.PARAGRAPH);

    // / Create attributes.
    AttributeSet2 paraBorderAttr = ElementUtil.copyParagraphAttributes(
        dampStartPara.getAttributes(), borderPropertyKeys);

    // Formatting for the drop cap is copied from the run at insertPoint inside the field result,
    // and the border from the field's own paragraph.
    AttributeSnapshot dropAttrSnap = doc.getElement(
        insertPoint, XML.Tag.RUN).getAttributes();
    AttributeSet2 dropAttr = ElementUtil.copyRunAttributes(dropAttrSnap, framePropertyKeys);

    // / Generate pBdrGroup buffer.
    // Compute 'drop-cap' attribute values.
    Span dropCapSpan = computeDropCapMetrics(fieldTarget.getStartOffset(),
        dampStr, dropAttr, paraBorderAttr);

    // The chosen font is stored as the East Asian or the regular font name depending on
    // FontUtil.isEastAsianFont, after the metrics were computed from the run's bold, italic,
    // strikethrough and underline flags.
    if (FontUtil.isEastAsianFont(pendingSettings.fontName)) {
      ElementUtil.setEastAsianFontName(dropAttr, pendingSettings.fontName);
    }
    else {
      ElementUtil.setFontName(dropAttr, pendingSettings.fontName);
    }

    StringBuffer apoBuf = new StringBuffer();
    apoBuf.append("<?StartFragment?>");
    apoBuf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
    apoBuf.append("<w:p>");
    apoBuf.append("<w:pPr>");
    apoBuf.append("<w:keepNext />");
    if (pageBreakBefore) {
      apoBuf.append("<w:pageBreakBefore />");
    }
    apoBuf
        .append("<w:framePr w:drop-cap=\"" + POSITION_NAMES[pendingSettings.position]
            + "\" w:lines=\"" + pendingSettings.lines + "\" ");
    apoBuf.append("w:hspace=\""
        + MathUtil.toTwips(AppSettings.measurementUnit, pendingSettings.distance)
        + "\" w:wrap=\"around\" w:vanchor=\"text\" w:hanchor=\"" + hanchor
        + "\" />");
    // The Span fields carry the metrics: endIndex is written as the exact line spacing, count as
    // w:position, and startIndex as w:sz and w:sz-cs, in both the paragraph mark properties and
    // the run.
    apoBuf.append("<w:spacing w:line=\"" + dropCapSpan.endIndex
        + "\" w:line-rule=\"exact\" />");
    apoBuf.append("<w:textAlignment w:val=\"baseline\" />");
    apoBuf.append("<w:rPr>");
    apoBuf.append("<wx:font wx:val=\""
        + FontNameUtil.normalize(pendingSettings.fontName) + "\" />");
    apoBuf.append("<w:position w:val=\"" + dropCapSpan.count + "\" />");
    apoBuf.append("<w:sz w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("<w:sz-cs w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("</w:rPr>");
    apoBuf.append("</w:pPr>");
    apoBuf.append("<w:r>");
    apoBuf.append("<w:rPr>");
    apoBuf.append("<w:rFonts w:hint=\"fareast\" />");
    apoBuf.append("<wx:font wx:val=\""
        + FontNameUtil.normalize(pendingSettings.fontName) + "\" />");
    apoBuf.append("<w:position w:val=\"" + dropCapSpan.count + "\" />");
    apoBuf.append("<w:sz w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("<w:sz-cs w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("</w:rPr>");
    // The dropped text is escaped before it is put into the XML.
    apoBuf.append("<w:t>" + FontNameUtil.escape(dampStr) + "</w:t>");
    apoBuf.append("</w:r>");
    apoBuf.append("</w:p>");
    apoBuf.append("</wx:pBdrGroup>");

    apoBuf.append("<?EndFragment?>");

    try {
      // The dropped characters are removed before the fragment is inserted; a ModelException here
      // is printed and the insert still goes ahead.
      doc.remove(insertPoint, dampLen);
    }
    catch (ModelException exception) {
      exception.printStackTrace();
    }

    // Insert drop cap pBdrGroup.
    InsertBdrGroupAction insertBdrGroupAction = new InsertBdrGroupAction();
    // The frame goes in at the start of the field's paragraph.
    insertBdrGroupAction.setPosition(dampStartPara.getStartOffset());

    try {
      insertBdrGroupAction.setData(apoBuf.toString().getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException exception) {
      exception.printStackTrace();
    }

    insertBdrGroupAction.actionPerformed(new ActionEvent(ec,
        ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

    // Apply the original border and the drop cap attributes to the new paragraph.
    Element newDampedEl = doc.getElement(
        dampStartPara.getStartOffset() - 1, XML.Tag.PARAGRAPH);

    // Border and run attributes are applied over the whole new paragraph, from its start to its
    // end offset.
    if (newDampedEl != null) {
      doc.setParagraphAttributes(newDampedEl.getStartOffset(),
          newDampedEl.getEndOffset() - newDampedEl.getStartOffset(), paraBorderAttr, false);
      // Apply drop cap specific attributes.
      doc.setCharacterAttributes(newDampedEl.getStartOffset(),
          newDampedEl.getEndOffset() - newDampedEl.getStartOffset(), dropAttr,
          false);
    }
  }

  /**
   * Insert drop cap for the first character of a text element.
   * 
   * @param dropCapTargetEl
   * @param hanchor
   */
  private void insertDropCapText(Element dropCapTargetEl, String hanchor) {

    // Moves the first character of the target run into a generated frame paragraph inserted before
    // the run's paragraph, then applies that paragraph's border and the run attributes to the new
    // paragraph.
    EditContext ec = getEditContext();
    XMLDocument doc = ec.getXmlDocument();
    Element startPara = doc.getElement(dropCapTargetEl.getStartOffset(),
        XML.Tag.PARAGRAPH);

    // Get original border.
    AttributeSet2 orgBorder = ElementUtil.copyParagraphAttributes(startPara.getAttributes(),
        borderPropertyKeys);

    // Get current drop cap settings.
    AttributeSnapshot dropCapAttrsSnap = doc.getElement(
        dropCapTargetEl.getStartOffset(), XML.Tag.RUN).getAttributes();
    AttributeSet2 dropCapAttrCopy = ElementUtil.copyRunAttributes(dropCapAttrsSnap,
        framePropertyKeys);

    // Get dropped text.
    String dampText = null;
    // The dropped text is exactly one character at the run start, passed through
    // FontNameUtil.normalize; if reading fails or yields nothing, the method aborts before the
    // document changes.
    try {
      dampText = FontNameUtil
          .normalize(doc.getText(dropCapTargetEl.getStartOffset(), 1));
    }
    catch (ModelException e) {
      e.printStackTrace();
      return;
    }
    if (dampText == null || dampText.length() == 0) {
      Thread.dumpStack();
      return;
    }

    // Compute 'drop-cap' attribute values.
    Span dropCapSpan = computeDropCapMetrics(dropCapTargetEl.getStartOffset(),
        dampText, dropCapAttrCopy, orgBorder);

    if (FontUtil.isEastAsianFont(pendingSettings.fontName)) {
      ElementUtil.setEastAsianFontName(dropCapAttrCopy, pendingSettings.fontName);
    }
    else {
      ElementUtil.setFontName(dropCapAttrCopy, pendingSettings.fontName);
    }

    // Construct pBdrGroup..
    StringBuffer apoBuf = new StringBuffer();
    apoBuf.append("<?StartFragment?>");
    apoBuf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
    apoBuf.append("<w:p>");
    apoBuf.append("<w:pPr>");
    apoBuf.append("<w:keepNext />");
    if (pageBreakBefore) {
      apoBuf.append("<w:pageBreakBefore />");
    }
    apoBuf
        .append("<w:framePr w:drop-cap=\"" + POSITION_NAMES[pendingSettings.position]
            + "\" w:lines=\"" + pendingSettings.lines + "\" ");
    apoBuf.append("w:hspace=\""
        + MathUtil.toTwips(AppSettings.measurementUnit, pendingSettings.distance)
        + "\" w:wrap=\"around\" w:vanchor=\"text\" w:hanchor=\"" + hanchor
        + "\" />");
    apoBuf.append("<w:spacing w:line=\"" + dropCapSpan.endIndex
        + "\" w:line-rule=\"exact\" />");
    apoBuf.append("<w:textAlignment w:val=\"baseline\" />");
    apoBuf.append("<w:rPr>");
    apoBuf.append("<wx:font wx:val=\""
        + FontNameUtil.normalize(pendingSettings.fontName) + "\" />");
    apoBuf.append("<w:position w:val=\"" + dropCapSpan.count + "\" />");
    apoBuf.append("<w:sz w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("<w:sz-cs w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("</w:rPr>");
    apoBuf.append("</w:pPr>");
    apoBuf.append("<w:r>");
    apoBuf.append("<w:rPr>");
    apoBuf.append("<w:rFonts w:hint=\"fareast\" />");
    apoBuf.append("<wx:font wx:val=\""
        + FontNameUtil.normalize(pendingSettings.fontName) + "\" />");
    apoBuf.append("<w:position w:val=\"" + dropCapSpan.count + "\" />");
    apoBuf.append("<w:sz w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("<w:sz-cs w:val=\"" + dropCapSpan.startIndex + "\" />");
    apoBuf.append("</w:rPr>");
    apoBuf.append("<w:t>" + dampText + "</w:t>");
    apoBuf.append("</w:r>");
    apoBuf.append("</w:p>");
    apoBuf.append("</wx:pBdrGroup>");
    apoBuf.append("<?EndFragment?>");

    // Move the caret to the selection start.
    ec.moveCaretTo(ec.getSelectionStartOffset());

    // Remove dropped character.
    try {
      // The caret has already moved to the selection start; the single character is removed at the
      // run start before the frame is inserted at the paragraph start.
      doc.remove(dropCapTargetEl.getStartOffset(), 1);
    }
    catch (ModelException exception) {
      exception.printStackTrace();
    }

    // Insert drop cap pBdrGroup.
    InsertBdrGroupAction insertBdrGroupAction = new InsertBdrGroupAction();
    insertBdrGroupAction.setPosition(startPara.getStartOffset());

    try {
      insertBdrGroupAction.setData(apoBuf.toString().getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException exception) {
      exception.printStackTrace();
    }

    insertBdrGroupAction.actionPerformed(new ActionEvent(ec,
        ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

    // / Patch element which contains drop cap elements.
    Element dampedEl = doc.getElement(startPara.getStartOffset() - 1,
        XML.Tag.PARAGRAPH);

    // As in the other builders, the new paragraph is found one before startPara's start as read
    // after the insert, and it is patched across its full length.
    if (dampedEl != null) {
      doc.setParagraphAttributes(dampedEl.getStartOffset(), dampedEl.getEndOffset()
          - dampedEl.getStartOffset(), orgBorder, false);// Apply original border.
      doc.setCharacterAttributes(dampedEl.getStartOffset(),
          dampedEl.getEndOffset() - dampedEl.getStartOffset(), dropCapAttrCopy,
          false); // Apply drop cap specific attributes.
    }
  }

  /**
   * Calculates drop cap metrics
   * 
   * @param dampedPos
   * @param dampText
   * @param dropAttr - used to get font settings.
   * @param paraBorderAttr - used to get pBdrGroup size settings.
   * @return font size, line height and vertical position of the drop cap
   */
  private Span computeDropCapMetrics(int dampedPos,
      String dampText, AttributeSnapshot dropAttr,
      AttributeSnapshot paraBorderAttr) {
    
    double fontSize = 0;
    
    // Retrieve pBdr setting.
    int rowHeight = getEditContext().getLayoutView().getLineHeight(
        dampedPos + 1) * pendingSettings.lines;
    // The height budget is the layout line height one past dampedPos times the line count; it is
    // returned unchanged as endIndex, and the top and bottom borders are subtracted from it below.
    int borderTop = ElementUtil.getBorderTop(paraBorderAttr);
    int borderBottom = ElementUtil.getBorderBottom(paraBorderAttr);
    int borderLeft = ElementUtil.getBorderLeft(paraBorderAttr);
    // Paragraph top and bottom borders are subtracted so the glyph fits inside the bordered frame;
    // the result is in half-points (the unit of w:sz) rounded to an int.
    int preferableDropCapHeight = Math.round(MathUtil
        .toDisplayUnit((float) (rowHeight - borderTop - borderBottom), MathUtil.POINT, 2) * 2);
    
// The text is measured at 10 points with the run's bold and italic flags; style is 2 for
// strikethrough, otherwise 1 for underline, otherwise 0, as passed to FontUtil.createFont.
String fontName = pendingSettings.fontName;
boolean bold = ElementUtil.isBold(dropAttr);
boolean italic = ElementUtil.isItalic(dropAttr);
boolean strikethrough = ElementUtil.isStrikethrough(dropAttr);
boolean underline = ElementUtil.isUnderline(dropAttr);
int style = 0;
if(strikethrough)style = 2;
else if(underline)style = 1;
Font font = FontUtil.createFont(bold, italic, fontName, 10, style);
// Measurements use the font render context of the edit context's graphics.
FontRenderContext frc = ((Graphics2D)getEditContext().getGraphics()).getFontRenderContext();
LineMetrics lm = font.getLineMetrics(dampText.toCharArray(), 0, dampText.length(), frc);
GlyphVector gv = font.layoutGlyphVector(frc, dampText.toCharArray(), 0, dampText.length(), 0);
// Visual bounds cover only the inked glyph, not the full ascent and descent, so the size is fitted
// to the height of the letter itself.
Rectangle2D cs = gv.getVisualBounds();
// Size scales linearly with glyph height: a target of 80 half-points and a visual height of 7 at
// 10 points give 80 / 7 * 10, about 114.3, which is rounded to 114 half-points.
double fontSize1 = (preferableDropCapHeight / cs.getHeight()) * 10;

    Span span = new Span(this);
    // startIndex holds the font size in half-points, and endIndex holds rowHeight as computed.
    span.startIndex = (int) Math.round(fontSize1);
    span.endIndex = rowHeight;

    // The font is rebuilt at startIndex / 2 points using integer division, so 115 half-points are
    // measured at 57 points.
    font = FontUtil.createFont(bold, italic, fontName, (span.startIndex / 2), style);
    lm = font.getLineMetrics(dampText.toCharArray(), 0, dampText.length(), frc);
    gv = font.layoutGlyphVector(frc, dampText.toCharArray(), 0, dampText.length(), 0);
    Rectangle2D scaledBounds = gv.getVisualBounds();
    
    // Java 2D measures visual bounds from the baseline with y negative above it, so height plus y
    // is how far the glyph reaches below the baseline; for y -40 and height 45 that is 5, while
    // anything below 3 falls back to -18.
    if((scaledBounds.getHeight() + scaledBounds.getY()) < 3){
      span.count = -18;
    }else{
      span.count = (int) Math.round(scaledBounds.getHeight() + scaledBounds.getY());
    }
    
    return span;
  }

  /**
   * Check whether drop cap can be supported or not.
   */
  public static boolean canInsertDropCap(EditorWindow editor) {

    // The checks run in order and the first one that fails returns false: the content type must be
    // TEXT, the hit region one of the listed codes, the caret outside a table, and the caret
    // paragraph must not itself hold drop cap attributes.
    EditContext ec = editor.getMainPane().getActiveEditor().getEditContext();
    

    // Check current content type is normal text or not.
    if (!ContentType.TEXT.equals(ec
        .getContentType())) {
      return false;
    }

    // Check current cursor position.
    switch (ec.getHitInfo().getRegion()) {
      case -1:
      case 0:
      case 1:
      case 2:
      case 7:
      case 8:
        break;
      default:
        return false;
    }

    XMLDocument document = ec.getXmlDocument();

    if (document.getTable(ec.getCaretOffset()) != null) {
      return false;
    }

    // Check given selection already has drop cap or not.
    Element pElement = document.getElement(ec.getCaretOffset(),
        XML.Tag.PARAGRAPH);
    // A paragraph that is itself a drop cap frame cannot take another one.
    if (pElement != null) {
      DropCapAttributes dropCapAttrs = ElementUtil
          .getDropCapAttributes(pElement.getAttributes());
      if (dropCapAttrs != null)
        return false;
    }

    // Check previous paragraph has drop cap or not.
    boolean previousHasDropCap = false;

    if (ec != null) {
      document = ec.getXmlDocument();
      if (document != null) {
        Element paragraph = document.getElement(ec.getCaretOffset(),
            XML.Tag.PARAGRAPH);

        // A previous paragraph with a "drop" or "margin" drop cap makes the command available even
        // without a target; loadSettings then opens the dialog on that drop cap.
        if (paragraph.getStartOffset() > 0) {
          paragraph = document.getElement(paragraph.getStartOffset() - 1,
              XML.Tag.PARAGRAPH);
          DropCapAttributes dropCapAttrs = ElementUtil.getDropCapAttributes(paragraph
              .getAttributes());

          if (dropCapAttrs != null && dropCapAttrs.getDropCapType() != null) {

            String position = (String) dropCapAttrs.getDropCapType();
            if (position.equals("drop") || position.equals("margin")) {
              previousHasDropCap = true;
            }
          }
        }
      }
    }

    // Otherwise a drop cap target object is required.
    return previousHasDropCap || findDropCapTarget(editor) != null;
  }

  /**
   * Get target field or element to which drop cap is applied.
   */
  public static Object findDropCapTarget(EditorWindow editor) {
    EditContext ec = editor.getMainPane().getActiveEditor().getEditContext();
    XMLDocument document = ec.getXmlDocument();
    Element pe = document.getElement(ec.getCaretOffset(),
        XML.Tag.PARAGRAPH);
    Element ppe = null;
    Object targetObj = null;
    if (pe == null) {
      return null;
    }

    // The loop has no update part: each branch either moves i past what it examined, ends the scan
    // with a target, or returns null.
    int i = pe.getStartOffset();
    loop: for (i = pe.getStartOffset(); i < pe.getEndOffset();) {
      ppe = document
          .getElement(i, XML.Tag.RUN);

      if (ppe == null) {
        return null;
      }

      int ppeType = ElementUtil.getElementType(ppe.getAttributes());
      // Field runs and placeholder tags replace the element type with 9 and 15 so that the switch
      // handles them as their own cases.
      if (ElementUtil.isField(ppe.getAttributes())) {// -- Check for Field
        ppeType = 9;
      }
      else if (ppe.getTag().getTagName().equals(XML.Tag.PLACEHOLDER.getName())) {
        ppeType = 15;
      }

      String text = null;
      switch (ppeType) {
        // A type 0 run is the target only if its first character is not ignorable; otherwise, or
        // on a ModelException, the whole scan returns null instead of looking further.
        case 0:
          try {
            text = document.getText(ppe.getStartOffset(),
                1);
            if (text != null && text.length() > 0 && !CharUtil.isIgnorable(text.charAt(0))) {
              targetObj = ppe;
              break loop;
            }
          }
          catch (ModelException ex) {
            ex.printStackTrace();
          }
          return null;

        case 2:
          // A drawing whose shape type is 0 ends the scan with null; other drawings are stepped
          // over.
          if (DrawingFormat.getShapeType(ElementUtil.getDrawing(ppe.getAttributes())) == 0) {
            return null;
          }

          i = ppe.getEndOffset();
          break;

        // Types 4 and 5 and placeholders are stepped over.
        case 4:
        case 5:
        case 15:
          // No drop cap.
          i = ppe.getEndOffset();
          break;

        case 9:

          // A Field is created from the field range after Field.initialize(), and only a
          // ComplexField whose trimmed result starts with a non-ignorable character becomes the
          // target; a non-empty result that fails this returns null, an empty one skips to the end
          // of the range, and any exception returns null.
          FieldRange fieldRange = ComplexField.findFieldRange(ppe.getStartOffset(), ec);
          try {
            if (fieldRange != null) {
              FieldContext fieldContext = new FieldContext(fieldRange, ec);
              Field.initialize();
              Field field = Field.create(fieldContext, editor, null);

              if (field == null || field instanceof ComplexField == false) {
                return null;
              }

              ComplexField fieldEl = (ComplexField) field;
              String fieldText = fieldEl.getResultText();

              if (fieldText != null && fieldText.length() > 0) {
                fieldText = fieldText.trim();

                if (fieldText.length() > 0 && !CharUtil.isIgnorable(fieldText.charAt(0))) {
                  targetObj = fieldEl;
                  break loop;
                }

                return null;
              }

              i = fieldRange.end;
            }
            else {
              return null;
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
            return null;
          }
          break;

        // Types 16 and 17 step past the run, and also past a FIELD_START or BOOKMARK_START element
        // that starts right there.
        case 16:

          // No drop cap.
          i = ppe.getEndOffset();
          if (i < pe.getEndOffset()) {
            Element fieldStart = document.getElement(i,
                XML.Tag.FIELD_START);

            if (fieldStart != null) {
              i = fieldStart.getEndOffset();
            }
          }
          break;
        case 17:
          // No drop cap.
          i = ppe.getEndOffset();
          if (i < pe.getEndOffset()) {
            Element bookmarkStart = document.getElement(i,
                XML.Tag.BOOKMARK_START);

            if (bookmarkStart != null) {
              i = bookmarkStart.getEndOffset();
            }
          }
          break;

        default:
          return null;
      }
    }

    // Null when the scan reaches the end of the paragraph without finding a target.
    return targetObj;
  }

  /**
   * Package-private access to the spinners of a given dialog instance.
   */
  static TFSpinControl getLinesSpinner(DropCapDialog dialog) {
    return dialog.linesSpinner;
  }

  static TFSpinControl getDistanceSpinner(DropCapDialog dialog) {
    return dialog.distanceSpinner;
  }
}
