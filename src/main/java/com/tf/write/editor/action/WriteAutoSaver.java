/*
 * Writes the editor's current document as UTF-8 XML to one of two places. saveToFile writes to the
 * session's own path and updates the document state, while actionPerformed writes a copy to the
 * auto-save directory and notifies the editor. deleteAutoSave removes that copy, and save, flush
 * and deleteFile simply delegate. The auto-save methods return early when the document manager,
 * session or edit context is missing.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.common.util.UrlUtil;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.DocumentOpener2;
import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.XMLWriter;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.FileNameUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WriteAutoSaver implements ActionListener {
  /**
   * The window whose session supplies the path and the document for every write.
   */
  private EditorWindow editor;

  public WriteAutoSaver(EditorWindow editor) {
    this.editor = editor;
  }

  /**
   * Writes the document to its own file path, decoding a URL path as UTF-8 first; returns the path
   * used, or null when the write fails.
   */
  public String saveToFile() {
    String path = FileNameUtil.getFilePath(editor.getDocumentManager().getSession().getFilePath());
    if (UrlUtil.isUrl(path)) {
      try {
        // Decoding turns a URL-encoded path such as "%20" into a plain one with a space.
        path = URLDecoder.decode(path, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // Any write error is only printed under debug logging; the caller gets null instead of the
    // path.
    XFile xFile = new XFile(path);
    DocumentSession session = editor.getDocumentManager().getSession();
    XMLDocument xmlDocument = session.getEditContext().getDocument();

    try {
      OutputStream out = XFUtil.getOutputStream(xFile);
      // The writer uses UTF-8, as Save does.
      XMLWriter.create(new OutputStreamWriter(out, StandardCharsets.UTF_8), xmlDocument).write();             

      // This runs only after the write succeeds, so a failed save leaves the document state
      // unchanged.
      DocumentOpener2.updateDocumentState(session.getFilePath(), session);
      
    } catch (FileNotFoundException ex) {
      if (DebugLog.enabled) {
        ex.printStackTrace();
      }
      return null;
    } catch (IOException ex) {
      if (DebugLog.enabled) {
        ex.printStackTrace();
      }
      return null;
    } finally {      
    }
    return path;
  }

  /**
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // The event is not read, which lets flush pass null.
    if(editor.getDocumentManager() == null || editor.getDocumentManager().getSession() == null || editor.getDocumentManager().getSession().getEditContext() == null) {
      return;
    }
    XFile xFile = new XFile(getAutoSavePath());
    XMLDocument xmlDocument = editor.getDocumentManager().getSession().getEditContext().getDocument();

    try {
      OutputStream out = XFUtil.getOutputStream(xFile);
      XMLWriter.create(new OutputStreamWriter(out, StandardCharsets.UTF_8), xmlDocument).write();
      // The editor is notified only after a successful write, and failures are printed only under
      // debug logging.
      editor.notifyAutoSaved();

    } catch (FileNotFoundException e1) {
      if (DebugLog.enabled) {
        e1.printStackTrace();
      }
    } catch (IOException e1) {
      if (DebugLog.enabled) {
        e1.printStackTrace();
      }
    } finally {
    }
  }

  /** Same as {@link #saveToFile()}. */
  public String save() {
    return saveToFile();
  }

  /** Writes the auto-save file now. */
  public void flush() {
    // actionPerformed ignores its event, so null is passed.
    actionPerformed(null);
  }

  /** Same as {@link #deleteAutoSave()}. */
  public void deleteFile() {
    deleteAutoSave();
  }

  public void deleteAutoSave() {
    if(editor.getDocumentManager() == null || editor.getDocumentManager().getSession() == null || editor.getDocumentManager().getSession().getEditContext() == null) {
      return;
    }
    
    File file = new File(getAutoSavePath());

    // A file that does not exist is left alone.
    if (file.exists()) {
      file.delete();
    }
  }

  /**
   * Builds the path from the auto-save directory and the session file's name, and adds .wbf unless
   * the name already ends with it in any letter case. "report.doc" gives dir + "report.doc.wbf",
   * while "Draft.WBF" stays as it is.
   */
  private String getAutoSavePath() {
    String dir = AppManager.getInstance().getAutoSaveDirectory();
    if (dir.endsWith(File.separator) == false) {
      dir = dir + File.separator;
    }
    
    String fileName = FileNameUtil.getFileName(editor.getDocumentManager().getSession().getFilePath());    
    if (fileName.toLowerCase().endsWith(".wbf".toLowerCase())) {
      return dir + fileName;
    }
    
    return dir + fileName + ".wbf";
  }
}
