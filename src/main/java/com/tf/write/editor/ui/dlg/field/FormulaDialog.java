/*
 * Implements a modal dialog that builds a formula field and inserts it at the caret. The user
 * types in a formula text field; choosing from the function or bookmark combo box pastes that name
 * at the text caret and then clears the combo selection. On OK, applyFormula adds an optional
 * numeric-format switch, wraps the instruction in a begin/end field-character fragment, and
 * inserts it through InsertFragmentAction. It then runs the registered FieldUpdate action so the
 * new field shows a computed result, and disposes the dialog. The OK button starts disabled;
 * package-level listeners reach the text field and button through the static accessors.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldFunctions;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogStyles;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Controls are looked up by their IDC_ names from the DlgFormula.ui layout that the constructor
 * loads.
 */
public class FormulaDialog
extends BaseDialog
{
    private JTextField formulaField = null;
    private JComboBox numberFormatBox = null;
    private JComboBox pasteFunctionBox = null;
    private JComboBox pasteBookmarkBox = null;
    private JButton okButton;

    public FormulaDialog(EditorWindow parent)
    {
        // The second argument makes the dialog modal, so show() blocks until the dialog is closed
        // or disposed.
        super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgFormula.ui", StringResources.getDialogResource());
        
        // initControls has to run after super has loaded the layout, because every init method
        // looks up its controls with getControl.
        initControls();
        
    }

    public static void show(EditorWindow parent)
    {
        new FormulaDialog(parent).showDialog();
    }

    private void showDialog()
    {
        setVisible(true);
    }

    private void initControls()
    {
        //top field
        initFormulaField();
        initNumberFormatBox();
        initFunctionBox();
        initBookmarkBox();
    }

    private void initBookmarkBox()
    {
        pasteBookmarkBox = (JComboBox) getControl("IDC_CMB_PASTE_BOOKMARK");
        BookmarkHelper bookmarkHelper = new BookmarkHelper(getEditContext());
        // The first argument and the list mode are passed straight to BookmarkHelper, which
        // supplies the BookmarkItem entries shown in the box.
        Object[] bookmarkData = bookmarkHelper.getBookmarks(0, AppSettings.BOOKMARK_LIST_MODE);
        // With no bookmarks the box stays disabled and keeps its original model, so insertBookmark
        // has nothing to select.
        if(bookmarkData.length == 0){
            pasteBookmarkBox.setEnabled(false);
            return;
        }
        DefaultComboBoxModel cmbMdl = new DefaultComboBoxModel(bookmarkData);
        pasteBookmarkBox.setModel(cmbMdl);
        pasteBookmarkBox.setMaximumRowCount(4);
        // Starting with no selection means picking the first entry is a real change that fires an
        // item event.
        pasteBookmarkBox.setSelectedIndex(-1);
    }

    private void initFunctionBox()
    {
        pasteFunctionBox = (JComboBox) getControl("IDC_CMB_PASTE_FUNCTION");
        DefaultComboBoxModel cmbMdl = new DefaultComboBoxModel(FieldFunctions.FUNCTION_NAMES);
        pasteFunctionBox.setModel(cmbMdl);
        pasteFunctionBox.setMaximumRowCount(4);
        // No initial selection, so the first pick fires an item event and the field is not
        // prefilled.
        pasteFunctionBox.setSelectedIndex(-1);
        // The dialog handles the item events itself; itemStateChanged passes them to
        // insertFunction.
        pasteFunctionBox.addItemListener(this);
    }

    private void initNumberFormatBox()
    {
        numberFormatBox = (JComboBox) getControl("IDC_CMB_NUMBER_FORMAT");
        DefaultComboBoxModel cmbMdl = new DefaultComboBoxModel(StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));
        numberFormatBox.setModel(cmbMdl);
        // The box is editable so the user can type a custom number format; applyFormula reads the
        // editor text instead of the selected item.
        numberFormatBox.setEditable(true);
        numberFormatBox.setSelectedIndex(-1);
        numberFormatBox.setMaximumRowCount(4);
    }

    private void initFormulaField()
    {
        formulaField = (JTextField) getControl("IDC_TXT_FORMULA");
        JLabel label = (JLabel) getControl("IDC_LBL_FORMULA");
        label.setText("=");
        label.setBorder(DialogStyles.FIELD_BORDER);
        label.setBackground(Color.WHITE);
        // Clicking the "=" label is handled by MouseFocusListener, which is given this dialog.
        label.addMouseListener(new MouseFocusListener(this));
        okButton = (JButton) getControl("IDC_BTN_OK");
        // OK starts disabled; the document listener added below is the only place here that
        // watches formula edits.
        okButton.setEnabled(false);
        formulaField.setBorder(DialogStyles.FIELD_BORDER);
        formulaField.getDocument().addDocumentListener(new DocumentEnableListener(this));
        ((JComponent) getControl("IDC_PAN_FORMULA")).setBorder(DialogStyles.PANEL_BORDER);
        ((JComponent) getControl("IDC_PAN_FORMULA")).setBackground(Color.WHITE);
    }

    /**
     * Dispatches button clicks by control name, ignoring case: OK applies the formula and Cancel
     * disposes the dialog.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        String nm = getControlName(e.getSource());
        if (nm.equalsIgnoreCase("IDC_BTN_OK"))
        {
            applyFormula();
        } else if (nm.equalsIgnoreCase("IDC_BTN_CANCEL"))
        {
            closeDialog();
        } else
        {
            // Any other source counts as unexpected and is flagged only when debug logging is
            // enabled.
            if (DebugLog.ENABLED)
                DebugLog.check(false, true);
        }
    }


    /**
     * Routes item events from the two paste combo boxes; events from numberFormatBox match neither
     * name and are ignored.
     */
    public void itemStateChanged(ItemEvent e)
    {
        String nm = getControlName(e.getSource());
        if (nm.equals("IDC_CMB_PASTE_FUNCTION")){
            insertFunction();
        }else if (nm.equals("IDC_CMB_PASTE_BOOKMARK")){
            insertBookmark();
        }
    }

	private void insertFunction()
	{
		// get selected function
		if(pasteFunctionBox.getSelectedIndex() < 0)
			return;
		String str = ((String)pasteFunctionBox.getSelectedItem());
		// Clearing the selection fires another item event that comes back here with index -1 and
		// returns at the guard above, so the insert runs once and the same name can be chosen
		// again.
		pasteFunctionBox.setSelectedIndex(-1);
		
		// insert selected function, if needed add "()"
		boolean b = FieldFunctions.takesArguments(str);
		// Functions that take arguments get "()" so the user can type the arguments in place; for
		// example SUM is inserted as SUM().
		if (b)
		{
			str += "()";
		}
		Document d = formulaField.getDocument();
		try
		{
			// Inserts at the text caret rather than replacing the field content, so pasted names
			// combine with text already typed.
			d.insertString(formulaField.getCaretPosition() , str,null);
			if(b){
				// The caret ends after the inserted text, so stepping back one character places it
				// between the parentheses: after inserting SUM() at position 0 the caret moves
				// from 5 to 4.
				formulaField.setCaretPosition(formulaField.getCaretPosition() - 1);
			}
		}
		catch(BadLocationException ble)
		{
			ble.printStackTrace();
		}
		formulaField.requestFocus();
	}


	/**
	 * Inserts the selected bookmark's name at the formula caret, using the same clear-selection
	 * guard as insertFunction.
	 */
	private void insertBookmark()
	{
		if(pasteBookmarkBox.getSelectedIndex() < 0)
			return;
		BookmarkItem item = (BookmarkItem)pasteBookmarkBox.getSelectedItem();
		String str =item.getName();
		pasteBookmarkBox.setSelectedIndex(-1);
		
		Document d = formulaField.getDocument();
		try
		{
			d.insertString(formulaField.getCaretPosition(), str, null);
		}
		catch(BadLocationException ble)
		{
			ble.printStackTrace();
		}
		formulaField.requestFocus();
	}

	/**
	 * Builds the field instruction from the formula text and format, inserts it as a field at the
	 * document caret, updates it, and closes the dialog.
	 */
	private void applyFormula()
	{	
        String formulaStr = formulaField.getText();
        JTextField tf = (JTextField)numberFormatBox.getEditor().getEditorComponent();
        String strFormat = tf.getText();
        // An empty format box adds nothing; format 0.00 with formula A1*2 gives the text A1*2 \#
        // "0.00". The format text is not passed through escapeString here.
        if(strFormat != null && strFormat.length() > 0){
            formulaStr += new StringBuffer(" \\# \"").append(strFormat).append("\"").toString();
        }
        
        // insert the field
        int nOff = getEditContext().getCaretOffset();
        int nPos = nOff;
        XMLDocument doc = getEditContext().getDocument();     
        
        //
        // insert the basic frame for the new field info
        //        
        StringBuffer fragment = new StringBuffer("");
        fragment.append("<w:p>");
        fragment.append("<?StartFragment?>");
        // The instruction text is " = " followed by the escaped formula and a trailing space,
        // placed between a begin and an end field character so it forms one complex field.
        fragment.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>" +
                        "<w:r><w:instrText> = " + 
                        escapeXml(formulaStr) + 
                        " " + "</w:instrText></w:r>" + // the field instruction goes here
                        "<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
        fragment.append("<?EndFragment?>");
        fragment.append("</w:p>");

        // remove selection of context
        getEditContext().setCaretOffset(nOff);
        
        // Setting the caret to its own offset collapses any selection, so the fragment is inserted
        // at that point and does not replace selected text.
        InsertFragmentAction action = new InsertFragmentAction();
        try
        {
            // The fragment is passed to the action as UTF-8 bytes; the encoding is always present
            // on the Java platform, so the catch is never reached in practice.
            byte[] stringbuffer = fragment.toString().getBytes("UTF-8");
            action.setFragment(stringbuffer);
        }
        catch (UnsupportedEncodingException e){}
        
        ActionEvent ae = new ActionEvent(getEditContext(), ActionEvent.ACTION_PERFORMED, "InsertRun");
        FieldInfo info = new FieldInfo();
        // The caret position is used to find any field that already encloses the insertion point,
        // and the new field is marked as inserted so the action records it as a new field.
        info.setEnclosingField(ComplexField.getEnclosingField(getEditContext().getCaretOffset(), getEditContext()));
        info.setInserted(true);
        action.setFieldInfo(info);
        action.actionPerformed(ae);

        // Moving the caret back to the offset from before the insert places it at the new field,
        // which the FieldUpdate action then works on.
        getEditContext().setCaretOffset(nPos);
        
        // update the inserted field
        ActionRegistry ar = (ActionRegistry) getEditContext().getActionRegistry();
        Action a = ar.getAction("FieldUpdate");
        ActionEvent ae2 = new ActionEvent(getEditContext(), ActionEvent.ACTION_PERFORMED, "FieldUpdate");
        // The registered FieldUpdate action is cast to its concrete type so the editor window can
        // be set on it before perform is called.
        FieldUpdateAction fa = (FieldUpdateAction) a;
        fa.setEditorWindow(getEditorWindow());
        // After the update, doc.refreshViews redraws the views so the field result appears before
        // the dialog is disposed.
        fa.perform(ae2, false);
        doc.refreshViews();

        // Close Dialog
        disposeDialog();
	}

	// the formula becomes element text of the fragment, so markup characters must be escaped
	private static String escapeXml(String str)
	{
		// Only &, < and > are replaced; for example 1<2 & 3 becomes 1&lt;2 &amp; 3, and quotes
		// stay as they are because the text is element content, not an attribute.
		StringBuffer sb = new StringBuffer(str.length());
		for(int i = 0; i < str.length(); ++i)
		{
			char c = str.charAt(i);
			if(c == '&')
				sb.append("&amp;");
			else if(c == '<')
				sb.append("&lt;");
			else if(c == '>')
				sb.append("&gt;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	public void closeDialog()
	{
		disposeDialog();
	}

	/**
	 * Gives package helpers such as the document and mouse listeners access to the private formula
	 * field.
	 */
	static JTextField getFormulaField(FormulaDialog dialog)
	{
		return dialog.formulaField;
	}

	/**
	 * Gives package helpers access to the private OK button.
	 */
	static JButton getOkButton(FormulaDialog dialog)
	{
		return dialog.okButton;
	}
}
