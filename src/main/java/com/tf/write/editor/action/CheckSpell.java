/*
 * Starts a spell check in the acting editor. When the spell-check-all-documents setting is on, it
 * also refreshes the spell highlighter of every open document. The command is offered whenever the
 * current content type is not NONE.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class CheckSpell extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        EditorWindow editor = getEditor(e);
        
        editor.getDocumentPanel().getEditorView().getEditContext();
        
        // The check starts on the acting editor before any other document's highlighting is
        // refreshed.
        SpellCheckInvoker.startSpellCheck(editor);
        if(AppSettings.spellCheckAllDocuments){
            String [] docTitles = DocumentOpener2.getDocumentNames();
            // Each open title is resolved to its editor. A title with no editor is skipped, and
            // every other document's highlighter is refreshed from its own edit context.
            for (int i = 0; i < docTitles.length; i++) {
                EditorWindow docEditor = DocumentOpener2.getEditor(docTitles[i]);
                if (docEditor != null) {
                    EditContext docScContext = docEditor.getDocumentPanel().getEditorView().getEditContext();
                    docScContext.getHandler().getSpellHighlighter().refresh();
                }
            }
        }
	}
	
	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        ContentType cType = context.getContentType();
        // Content type NONE disables spell checking.
        if(ContentType.NONE.equals(cType)) return 0;
        
	    return 1;
	}

}
