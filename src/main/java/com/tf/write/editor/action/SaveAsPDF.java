/*
 * Lets the user export the current document as PDF. It checks that the action is enabled, opens a
 * file dialog offering only a PDF filter and pre-fills a file name. When the user confirms, it
 * hands the dialog to a PDFSaveWorker. New documents start in the default directory with a
 * generated name, while saved documents reuse their own path minus its extension. On cancel, focus
 * and the caret and selection display are restored to the edit context later, on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.action.PDFSaveWorker;
import com.tf.write.viewer.action.Save;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class SaveAsPDF extends EditorAction {
	
	/**
	 * Each row pairs a display label with an extension; only the PDF row is offered.
	 */
	static final private String[][] filters = {
		{StringResources.getString("IDMS_DP_TYPE_PDF"), "pdf"}
	};
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(!isEnabled(getState(getEditorWindow(e)))) return;
		
		final EditorWindow editorWindow = getEditorWindow(e);
		final EditContext editContext = editorWindow.getDocumentHolder().getSession().getEditContext();
		
		if(editContext != null) {
			String[] strActionStrings = WriteActionResource.getActionStrings().get("SaveAsPDF");
			final IFileDialog dialog = FileDialogFactory.createDialog((Component)editorWindow, strActionStrings[1], 1);
			dialog.setFilters(filters, 0);
			
			if (editorWindow.getDocumentHolder().getSession().isNewDocument()) {
				dialog.setDirectory(AppSettings.getDefaultDirectory());
				String filename = "";
				try {
					// If generating the default name throws for any reason, the session path
					// without its extension is used instead.
					filename = Save.getDefaultFileName(editorWindow, ".pdf");
				} catch (Exception e2) {
					filename = getNameWithoutExtension(editorWindow);
				}
				dialog.setFile(filename);
			} else {
				dialog.setFile(getNameWithoutExtension(editorWindow));
			}
			
			dialog.setVisible(true);
			
			if(dialog.getResult() == 0) {
				// run() is called directly, so the worker's run method executes on the current
				// thread before this handler returns.
				new PDFSaveWorker(editorWindow, dialog).run();
			}
			else {
			    // dialog cancelled: give the focus back to the editor
			    SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    editContext.requestFocus();
				    DocumentContext doc = editContext.getOwner();
				    doc.getCaretHandler().update(editContext);
				    doc.getSelectionHandler().update(editContext);
				}
			    });
			}
		}
	}

	/**
	 * Cuts at the last dot only when it comes after the first character: "report.docx" gives
	 * "report", ".pdf" stays ".pdf", and a path with no dot is returned whole.
	 */
	private static String getNameWithoutExtension(EditorWindow editorWindow) {
		String filename = editorWindow.getDocumentHolder().getSession().getFilePath();
		int index = filename.lastIndexOf(".");
		filename = (index > 0) ? filename.substring(0, index) : filename;
		return filename;
	}
		
}
