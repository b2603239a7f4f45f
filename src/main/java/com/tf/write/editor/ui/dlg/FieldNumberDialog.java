/*
 * Lets the user type a number, pick a display format, and insert it as a calculated field at the
 * caret. On OK, the input must not be empty and must lie within the chosen format's minimum and
 * maximum. A one-paragraph fragment is built holding a field whose instruction is "= number \*
 * switch". It is inserted with InsertFragmentAction, the caret is put back, and the FieldUpdate
 * action runs. All of this happens between the document's beginUpdate and endUpdate calls.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageBox;
import com.tf.common.manager.ProductInfo;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class FieldNumberDialog extends BaseDialog 
{
  private JTextField numberField;
  private JList typeList;
  
  /**
   * Class constructor.
   */
  public FieldNumberDialog(EditorWindow owner) {
    super(owner, false, "com/tf/write/editor/ui/dlg/template/DlgFieldNumber.ui", 
      StringResources.getInstance());
    
    initComponents();
  }
  
  public static void showDialog(EditorWindow owner) {
    FieldNumberDialog dialog = new FieldNumberDialog(owner);
    dialog.display();
  }
  
  /**
   * Show this dialog
   */
  private void display() {
    this.setVisible(true);
  }
  
  private void initComponents() {
    // Components are looked up by their ids in the .ui template, so each cast depends on the
    // template's control types.
    numberField = (JTextField)findComponent("IDC_TXT_NUMBER");
    typeList = (JList)findComponent("IDC_LST_TYPE");
    JScrollPane scrollPane = (JScrollPane)findComponent("IDC_SCP_TYPE");
    scrollPane.setBorder(DialogStyles.FIELD_BORDER);
    scrollPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    numberField.setBorder(DialogStyles.FIELD_BORDER);
    typeList.setBorder(DialogStyles.LIST_BORDER);
    scrollPane.setBorder(DialogStyles.FIELD_BORDER);
    
    typeList.setListData(FieldFormats.getFormats());
    // The first format is preselected, so insertField reads a chosen option even if the user never
    // touches the list.
    typeList.setSelectedIndex(0);
  }
  
  /*
   * (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Only the OK and Cancel buttons are handled; events from any other source do nothing.
    String commandString = getComponentName(e.getSource());
    if(commandString.equals("IDC_BTN_OK"))
      insertField();
    else if(commandString.equals("IDC_BTN_CANCEL"))
      cancel();
  }

  private void insertField() {
    String input = numberField.getText();
    FormatOption option = (FormatOption)typeList.getSelectedValue();
    
    // Empty input shows a message, then focuses and selects the field so the user can retype it.
    if(input.length()==0) {
      DialogUtil.showMessage(this, "IDMS_FN_INVALID", 1);
        numberField.requestFocus();
        numberField.selectAll();
        return;
    } else {
      try {
        double value = Double.parseDouble(input);
        // Both bounds are inclusive. For a format allowing 1 to 10, the value 10 passes and 11
        // shows the range message.
        if(option.getMinimum()>value || option.getMaximum()<value) {
          MessageBox.showMessage(this, StringResources.getString("IDMS_FN_NUMBER_RANGE")
            .replaceAll("@@MIN@@", String.valueOf(option.getMinimum()))
            .replaceAll("@@MAX@@", String.valueOf(option.getMaximum())),
            ProductInfo.resolve("@@TFWRITE@@"), 
            1);
          numberField.requestFocus();
          numberField.selectAll();
          return;
        }
      } catch(NumberFormatException e) {
        // ignore
      }
    }
      
    EditContext editContext = getEditContext();
    // The caret offset is saved before insertion so it can be restored at the start of the new
    // field.
    int offset = editContext.getCaretOffset();
    XMLDocument doc = editContext.getDocument();
    
    StringBuffer sb = new StringBuffer();
    sb.append("<w:p><?StartFragment?>");
    sb.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>");
    // The input is escaped first. For input 3.5, the instruction text reads " = 3.5 \* " followed
    // by the format's switch.
    sb.append("<w:r><w:instrText> = "+escapeXml(input)+" \\* "+option.getSwitch()+" </w:instrText></w:r>");
    sb.append("<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
    sb.append("<?EndFragment?></w:p>");

    // execute insertion action
    doc.beginUpdate(offset);
    InsertFragmentAction action = new InsertFragmentAction();
    try {
      // UTF-8 is always supported by Java, so the empty catch cannot be reached.
      action.setContent(sb.toString().getBytes("UTF-8"));
    } catch (UnsupportedEncodingException ue) {
    }
    // Create an action event
    ActionEvent actionEvent = new ActionEvent(getEditContext(), 
        ActionEvent.ACTION_PERFORMED, "InsertRun");
    FieldInfo fi = new FieldInfo();
    // The field found at the caret is marked as new and attached to the insert action before it
    // runs.
    fi.setField(ComplexField.findField(getEditContext().getCaretOffset(), getEditContext()));
    fi.setNewField(true);
    action.setFieldInfo(fi);
    action.actionPerformed(actionEvent);

    // The caret is put back at the insertion point before the FieldUpdate action is performed.
    editContext.setCaretOffset(offset);
    
    ActionRegistry am = (ActionRegistry)getEditContext().getActionRegistry();
    Action fAction = am.getActionByName("FieldUpdate");
    actionEvent = new ActionEvent(getEditContext(), ActionEvent.ACTION_PERFORMED, "FieldUpdate");
    FieldUpdateAction action2 = (FieldUpdateAction) fAction;
    action2.setOwnerWindow(getOwnerWindow());
    action2.perform(actionEvent, false);
    
    doc.endUpdate();
    
    close();
  }
  
  /** Escapes the characters that would break the surrounding XML fragment. */
  private static String escapeXml(String text) {
    // Ampersands are replaced first so the entities added next are not escaped again. For example,
    // "a<b&c" becomes "a&lt;b&amp;c".
    return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
  }
  
  private void cancel() {
    close();
  }
}
