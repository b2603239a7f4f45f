/*
 * Lets the user pick a date or time in a dialog and puts it at the cursor, either as a DATE field
 * or as plain text. actionPerformed checks isEnabled, then opens DateTimeDialog with the
 * document's current locale and an owner frame from getFrame. It calls insertDateTime only when
 * the dialog result is 0. insertDateTime expands the fragment group at the cursor before editing
 * and releases it afterwards on both branches.
 */
package com.tf.write.editor.action;

import com.tf.common.dlg.DateTimeDialog;
import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.manager.AppletManager;
import com.tf.common.swing.SwingFrameUtil;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertFragmentAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.DocumentUtil;
import com.tf.write.util.FontNameUtil;
import com.tf.writefilter.xmlmodel.w.LanguageTagConverter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JApplet;

public class InsertDateTime extends EditorAction {
	private static final long serialVersionUID = 6021156674624944455L;

	public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}

		DateTimeDialog dlg = DateTimeDialog.createDialog(getFrame(getEditorWindow(e)), DocumentUtil.getCurrentLocale(getEditContext(e)), 0);
		int result = dlg.getResult();
		if(result == 0){
			insertDateTime(dlg, e);
		}
	}
	
	/**
	 * Picks the dialog's owner: the window itself if it is a Frame, the frame holding an applet's
	 * root container, or otherwise a new Frame so the dialog still has an owner.
	 */
	private static final Frame getFrame(EditorWindow editorWindow) {
		if( editorWindow instanceof Frame ) {
			return (Frame)editorWindow;
		} else if( editorWindow instanceof JApplet ) {
			return SwingFrameUtil.getFrame( AppletManager.getInstance().getRootContainer((JApplet)editorWindow));
		} else {
			return new Frame();
		}
	}

	private void insertDateTime(DateTimeDialog dlg, ActionEvent e){
		// Get Locale of selected date
		Locale textLocale = dlg.getSelectedLocale();
		// Get selected date format
		String format = dlg.getSelectedFormat();
		// Get converted date string.
		String convertedDate = dlg.getFormattedDate();
		
		// Get EditContext from the event.
		EditContext editContext = getEditContext(e);
		// Get XMLDocument
		XMLDocument doc = editContext.getDocument();
		// Expand the fragment group of current position. 
		doc.expandFragmentGroup(editContext.getStartOffset());
		
		if(dlg.isInsertAsField()){ // Insert field
			// language tag
			String lang = LanguageTagConverter.toLanguageTag(LocaleUtil.getLanguageId(textLocale));
			String eastAsianLangAttr = "";
			String rProperties = "";
			
			// Run properties for the instruction text follow the script of the chosen locale. East
			// Asian locales set the fareast hint and language, complex-script locales the cs hint
			// and bidi language, and every other locale Times New Roman with the plain language
			// value.
			if(LocaleScriptChecker.isEastAsian(textLocale)){
				// East Asian Language
				rProperties = "<w:rFonts w:hint=\"fareast\" /><w:lang w:fareast=\"" + lang + "\" />";
			}else if(LocaleScriptChecker.isComplexScript(textLocale)){
				// Complex Script Language
				rProperties = "<w:rFonts w:hint=\"cs\" /><w:lang w:bidi=\"" + lang + "\" />";
			}else{
				// Western Language
				rProperties = "<w:rFonts w:ascii=\"Times New Roman\" /><w:lang w:val=\"" + lang + "\" />";
			}
			
	        // The dialog's pattern becomes the \@ switch, so a format of yyyy-MM-dd gives Date \@
	        // "yyyy-MM-dd", escaped before it goes into instrText.
	        String instr = "Date \\@ \"" + format + "\"";
	        StringBuffer fragment = new StringBuffer();
	        // The fragment holds only the begin marker, the instruction run and the end marker,
	        // inside a paragraph between StartFragment and EndFragment instructions; no result run
	        // is written here.
	        fragment.append("<w:p><?StartFragment?>");
			fragment.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>" +
							"<w:r><w:rPr>"+ rProperties +"</w:rPr><w:instrText> "+ FontNameUtil.escape(instr) +" </w:instrText></w:r>" +
							"<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
			fragment.append("<?EndFragment?></w:p>");

			// Insert new field fragment to document.
			int pos = editContext.getStartOffset();
			InsertFragmentAction insertFragAction = new InsertFragmentAction();
			try {
				// UTF-8 is a standard charset on every Java runtime, so this catch is not expected
				// to run.
				insertFragAction.setFragment(fragment.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
			}
			ActionEvent evtInsertBlankRun = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "InsertRun");
			FieldInfo fieldInfo = new FieldInfo();
			// The new field is recorded under whatever field already encloses the cursor and is
			// flagged as new.
			fieldInfo.setParentField(ComplexField.findField(editContext.getStartOffset(), editContext));
			fieldInfo.setNewField(true);
			insertFragAction.setFieldInfo(fieldInfo);
	        insertFragAction.actionPerformed(evtInsertBlankRun);
	        
			editContext.setCaretPosition(pos);
			// Update inserted field with current locale and formatting.
			ActionRegistry registry = (ActionRegistry)editContext.getDocumentContext();
			Action act = registry.getAction("FieldUpdate");
			ActionEvent evtFieldUpdate = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "FieldUpdate");
			FieldUpdateAction updateAction = (FieldUpdateAction)act;
			updateAction.setEditorWindow(getEditorWindow(e));
			updateAction.update(evtFieldUpdate, false);
		}else{ // Just input string.
			// Converter DBCHAR
	        String str = null;
			try {
				// str is set before the DBCHAR conversion, so if FieldFormats throws, the
				// unconverted date text is still inserted.
				str = convertedDate;
				if(dlg.isDoubleByte()){
					str = FieldFormats.format("DBCHAR", str);
				}
			} catch (FieldException e1) {
				e1.printStackTrace();
			}
			
			// Just insert plain string.
			AttributeSet2 attrs = editContext.getDocumentContext().getInputAttributes();
			int pos = editContext.getStartOffset();
			try {
				doc.insertString(pos, str, attrs);
			} catch (ModelException e1) {
				e1.printStackTrace();
			}
		}
		
		// Release ExpandFragmentGroup temporary flag. 
		doc.releaseFragmentGroup();
	}
	
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}
		
		int curView = editorWindow.getLogic().getModel().getEditContext().getEditModel().getViewType();
		
		// Returns 1 only for view types 8, 1, 0 and 2; any other view gives 0.
		if(curView != 8
				&& curView != 1
				&& curView != 0
				&& curView != 2) {
			return 0;
		}else{
			return 1;
		}
	}
}
