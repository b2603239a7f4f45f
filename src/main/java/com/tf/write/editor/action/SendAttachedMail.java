/*
 * Mails the current document as an attachment through the system mail client. A new or saveable
 * document is first written to a file derived from the session path, and that file is then passed
 * to TFSystemUtil.sendMail. An existing document that cannot be saved is mailed from its path as
 * it stands. An IOException while writing aborts without mailing, while one during sending is only
 * printed. getState disables the action in read-only mode, for new unsaveable documents and for
 * blocked paths.
 */
package com.tf.write.editor.action;

import com.tf.common.i18n.EncodingUtil;
import com.tf.common.util.TFSystemUtil;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.FrameUtil;
import com.tf.write.XMLWriter;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.Section;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.FileNameUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class SendAttachedMail extends EditorAction {

	public SendAttachedMail() {
		super();
	}
	public void actionPerformed(ActionEvent ae) {
		if(!isEnabled(getState(getEditorWindow(ae)))){
			return;
		}

		EditorWindow editorWindow = getEditorWindow(ae);
		DocumentSession session = editorWindow.getDocumentHolder().getSession();
		XMLDocument doc = session.getEditContext().getDocument();
		File file = null;
		
		if( session.isNewDocument() ) {
			// A new document that cannot be saved has no file to attach, so the action stops here.
			if (!doc.isSaveable()) {
				if (DebugLog.enabled) {
					DebugLog.setEnabled(false);
				}
				return;
			}

			try {
				// The TEXT filter supplies the extension for the new document's file name.
				file = FileNameUtil.createFile(session.getFilePath(),
					FileDialogFilters.TEXT);
				writeDocument(doc, file);
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		} else if (doc.isSaveable()) {
			try {
				// A name that already has an extension keeps it; otherwise the TEXT filter's
				// extension is applied.
				if (FileNameUtil.hasExtension(session.getFileName())) {
					file = FileNameUtil.createFile(session.getFilePath(),
						null);
				} else {
					file = FileNameUtil.createFile(session.getFilePath(),
						FileDialogFilters.TEXT);
				}

				writeDocument(doc, file);

				
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		} else {
			file = new File(session.getFilePath());
		}
		
		try {
			// hand the file over to the system mail client as an attachment
			TFSystemUtil.sendMail(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A .txt file is written as plain text in the default encoding; any other file is written as
	 * XML in UTF-8.
	 */
	private void writeDocument(XMLDocument doc, File file) throws IOException {
		// The stream is closed in finally even if writing fails, and the writer is flushed first
		// so its buffered characters reach the file.
		FileOutputStream stream = new FileOutputStream(file.getPath());
		try {
			if (file.getName().toLowerCase().endsWith(".txt")) {
				String encoding = EncodingUtil.getDefaultEncoding();
				XMLWriter.createTextWriter(
					new OutputStreamWriter(stream, encoding), doc).flush();
			} else {
				XMLWriter.createXmlWriter(
					new OutputStreamWriter(stream, StandardCharsets.UTF_8), doc).flush();
			}
		} finally {
			stream.close();
		}
	}
	
	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) {
			return 0;
		}
		
		if (FrameUtil.isReadOnlyMode()) {
			return 0;
		}
		
		DocumentSession session = window.getDocumentHolder().getSession();
		Section section = (Section)session.getSection();
		
		// A new document whose section is not saveable cannot produce an attachment.
		if (session.isNewDocument() && !section.isSaveable()) {
			return 0;
		} else if (FileNameUtil.isPathBlocked(session.getFilePath())) {
			return 0;
		}
		
		return 1;
	}
}
