/*
 * Opens a document from an input stream into an editor's section. It sniffs the format in a fixed
 * order: RTF, HTML, HWP, then a compound file checked for MS Word, then XML, then plain text. The
 * bytes go to a matching importer or to the XML or text reader, and a DocumentProperties is filled
 * with file.path, file.size and file.type. An importer's WordDocument is replayed into the new
 * document's output 0 before that document replaces the section. Progress wrapping reads the
 * window's loading-indicator total, so the EditContext overload sets that total first. A failure
 * returns null, usually after an error dialog built by describeError.
 */
package com.tf.write;

import com.tf.common.util.CommonStrings;
import com.tf.common.util.FormatDetector;
import com.tf.drawing.DrawingContainer;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIOException;
import com.tf.ole.compatibility.OleObjectPool;
import com.tf.ole.compound.CompoundFile;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ContentHolder;
import com.tf.write.model.DocumentFactory;
import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.ModelException;
import com.tf.write.model.Section;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.StyleSheet2;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.XmlParser;
import com.tf.write.model.parser.ParserOutput;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.DocumentProperties;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.ProgressInputStream;
import com.tf.writefilter.FileTypeDetector;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.ModelHandler;
import com.tf.writefilter.xmlmodel.XmlModelException;
import com.tf.writefilter.xmlmodel.w.WordDocument;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

/**
 * Implements document open methods
 */

public class DocumentOpener {

	// -------------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------------
	/**
	 * Condition for file open error
	 */
	private static final int ERR_FILE_NOT_FOUND = 0;
	/**
	 * describeError maps each of these codes to one message; open itself builds ImportExceptions
	 * only with codes 0, 1, 2, 6 and 7.
	 */
	private static final int ERR_FILE_NOT_READ = 1;
	private static final int ERR_FILE_CORRUPTED = 2;
	private static final int ERR_ENCRYPTED_NEEDPASSWD = 3;
	private static final int ERR_ENCRYPTED_INCORRECTPASSWD = 4;
	private static final int ERR_ENCRYPTED_CONTENTSERROR = 5;
	private static final int ERR_FILE_UNSUPPORTED_DOC_VER = 6;
	private static final int ERR_FILE_UNSUPPORTED = 7;	// unsupported file type

	// -------------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------------
	public static DocumentProperties open(DocumentHost editor, InputStream istr, String filename, o ew) {
		// Passing -1 makes the main overload take the size from istr.available().
		return open(editor, istr, -1, filename, ew);
	} // open

	/**
	 * Loads a document into an edit view, as the windows call it: the window's loading
	 * indicator measures the reading against the file size (for -1, what the stream has).
	 */
	public static DocumentProperties open(EditContext editor, InputStream istr, long size, String filename, EditorWindow ew) {
		// The explicit window wins; otherwise the editor's own window is used, and wnd stays null
		// when both are missing.
		o wnd = (ew == null && editor != null) ? editor.getEditorWindow() : ew;
		if (wnd != null && istr != null) {
			try {
				// The total must be set before the main overload wraps the stream, because
				// wrapWithProgress reads getTotalSize at wrap time. An IOException here leaves the
				// old total in place.
				wnd.getLoadingIndicator().setTotalSize((size < 0) ? istr.available() : size);
			} catch (IOException e) {
				// the other overload reports an unreadable stream
			}
		}
		// The cast picks the DocumentHost overload. ew is passed on rather than wnd, and that
		// overload looks the window up again from the EditContext when ew is null.
		return open(editor, istr, size, filename, (o)ew);
	}

	/**
	 * Load the specified document from a input stream into a document current window.
	 *
	 * @param	filename	the filename which will be opened
	 * @return	DocumentProperties object
	 */
	@SuppressWarnings("resource")
	public static DocumentProperties open(DocumentHost editor, InputStream istr, long size, String filename, o ew) {
		// This is a debug-only assertion; the check below is what actually guards the call.
		if (DebugLog.enabled) {
			DebugLog.check(editor != null && istr != null, "editor나 file 인자가 null입니다. (editor:"+editor+", file:"+istr+")");
		}

		// A missing editor or stream returns null quietly, with no dialog.
		if (editor == null || istr == null) {
			return null;
		}

		// 파일 크기
		long filesize = 0L;

		// 텍스트 문서의 길이
		long textsize = 0L;

		// 파일에 관한 정보를 저장하는 resource
		DocumentProperties stats = new DocumentProperties();
		if (filename != null) stats.put("file.path", filename);


		// DocumentFactory 와 EditableDocument 만들기
		DocumentFactory factory = editor.getFactory();

		StyleSheet stylesheet;

		// An XMLDocument section lends its own stylesheet to the new document; any other section
		// gets a fresh StyleSheet2 attached to it.
		if (editor.getSection() instanceof XMLDocument){
			stylesheet = (((XMLDocument)editor.getSection()).getStyleSheet());
		}else{
			stylesheet = new StyleSheet2();
			stylesheet.attach((Section)editor.getSection());
		}

		// doc receives content only on the importer and XML paths; every text path reads into
		// editor.getSection() instead.
		EditableDocument doc = factory.createDocument(stylesheet);


		// 파일 크기를 구하는 것을 시도
		try {
			// available() is only an estimate for many streams, so a stream that has not buffered
			// anything yet reads as 0 here and is peeked at before the empty-text path is taken.
			filesize = (size < 0) ? istr.available() : size;
			stats.put("file.size", new Long(filesize));
			// isAtEnd needs mark/reset, and only this case (size unknown, nothing available)
			// reaches it, so only this case is buffered here.
			if (size < 0 && filesize == 0L && istr.markSupported() == false) {
				istr = new BufferedInputStream(istr);
			}

			// An explicit size of 0 is trusted outright; with size -1 the stream is peeked. For
			// example, size -1 and available() 0 but one pending byte falls through to format
			// detection.
			if (filesize == 0L && (size >= 0 || isAtEnd(istr))) {
				try {
					String enc = editor.getEncoding();
					// The empty stream is read as text into the current section. Here stats get no
					// file.type, and any Throwable returns null without a dialog.
					parseText(istr, factory, editor.getSection(), enc);
					editor.setSection(editor.getSection());
					((Section)editor.getSection()).setModified(false);
					return stats;
				} catch (Throwable e) {
					if (DebugLog.enabled) e.printStackTrace();
					return null;
				}
			}
		} catch (IOException e) {
			// An IOException from available() or the peek is reported as file-not-found.
			if (DebugLog.enabled) e.printStackTrace();
			ImportException exc = new ImportException(ERR_FILE_NOT_FOUND, toFile(filename));
			DialogUtil.showError((Component)ew, describeError(exc));
			return null;
		}

		// 파일 이름의 소문자
		String lowername = (filename != null) ? filename.toLowerCase() : null;
		if (DebugLog.enabled)
			System.err.println("[FILE OPEN] file name : " + lowername);

		try {
			// PARSE INPUTSTREAM //////////////////////////////////////////////
			// Make BufferedInputStream
			InputStream feed = istr;
			// The format sniffers peek at the head of the stream, which needs mark/reset, so a
			// stream without it is buffered.
			if (feed.markSupported() == false) {
				feed = new BufferedInputStream(feed);
			}

			byte [] buf = null;
			ByteArrayInputStream bais = null;

			WordDocument d = null;
			DocumentImporter n = null;
			ModelHandler parser = null;

			if(ew == null && editor instanceof EditContext)
				ew = ((EditContext)editor).getEditorWindow();

			// this line wraps the stream in another stream so that we can keep track of how much has been read and update the progress
			feed = wrapWithProgress(ew,feed,0,95);
			//RTF ?
			if (FileTypeDetector.isRtf(feed)) {
				stats.put("file.type", "application/rtf");
				// The importer loads straight from the progress-wrapped stream and reports back
				// through an ImportCallback on the window.
				n = ImporterFactory.forRtf();

				// RTF 파서 생성
				n.load(feed, filename, new ImportCallback(ew));
			}
			// HTML ?
			else if (FileTypeDetector.isHtml(feed, lowername)) {
				stats.put("file.type", "text/html");
				// With no filename, the absolute path of the current directory is passed in its
				// place, and no callback is given.
				n = ImporterFactory.forHtml();

				// HTML 파서 생성
				n.load(feed, filename == null ? new File(".").getAbsolutePath() : filename, null);
			}
			// 한글 문서 ?
			else if (FileTypeDetector.isHwp(feed, filename)) {
				stats.put("file.type", "application/x-hwp");
				n = ImporterFactory.forHwp();

				n.load(feed, filename, new ImportCallback(ew));
			}
			else {
				// MS WORD 문서 ?
				if (FormatDetector.isCompoundDocument(feed)) {
					// The rest of the stream is read fully into memory; the compound-file parse
					// and the Word importer both work from buf.
					buf = XFUtil.readBytes(feed);
					CompoundFile cmp = FileTypeDetector.getCompoundFile(buf);

					// If the signature matched but no CompoundFile was produced, a .hwp name is
					// rejected as unsupported (its file.type is still recorded), and any other
					// name is tried as plain text.
					if(cmp == null){

						if (lowername != null && lowername.endsWith(".hwp".toLowerCase()) ) {
							stats.put("file.type", "application/x-hwp");
							ImportException exc = new ImportException(ERR_FILE_UNSUPPORTED, toFile(filename));
							DialogUtil.showError((Component)ew, describeError(exc));
							return null;
						}

						// is text file?
						bais = new ByteArrayInputStream(buf);
						// The buffered bytes are re-read under a fresh progress range of 0 to 90.
						feed = wrapWithProgress(ew, bais, 0, 90);
						if (parseText(feed, factory, editor.getSection(), editor.getEncoding())) {
							editor.setSection(editor.getSection());
							((Section)editor.getSection()).setModified(false);
							stats.put("file.type", "text/plain");
							return stats;
						} else {
							return null;
						}
					}

					// MSWORD ?
					if (FileTypeDetector.isMsWord(cmp)) {
						// The Word importer loads from the byte array, not from a stream.
						stats.put("file.type", "application/msword");
						n = ImporterFactory.forMsWord();

						{ // 메모리 관련 변수 항목들 clear
							bais = null;
						}

						// 파서 생성 및 파일 명시하고 파일 로드
						n.load(buf, filename, new ImportCallback(ew));

					} else {
						// A compound file that is not Word is reported as an unsupported document
						// version.
						ImportException exc = new ImportException(ERR_FILE_UNSUPPORTED_DOC_VER, toFile(filename));
						DialogUtil.showError((Component)ew, describeError(exc));
						return null;
					}
				}
				else {
					// Bytes that are not a compound file are read fully, so the XML check and the
					// text fallback can each re-read them.
					buf = XFUtil.readBytes(feed);

					// is xml file?
					if (FormatDetector.isXml(buf, null) && factory instanceof ActionRegistry && doc instanceof XMLDocument) {
						// This branch needs the factory to be an ActionRegistry and doc to be an
						// XMLDocument; otherwise XML-looking bytes fall through to text.
						stats.put("file.type", "application/xml");
						bais = new ByteArrayInputStream(buf);
						parseXml(editor, factory, doc, wrapWithProgress(ew, bais, 0, 90));
						// The parsed document replaces the section, and on this path no import
						// info is set.
						editor.setSection(doc);
						((Section)doc).setModified(false);
						return stats;
					}

					// is text file?
					bais = new ByteArrayInputStream(buf);
					feed = wrapWithProgress(ew, bais, 0, 90);
					// On this path file.type is recorded only after the text parse succeeds.
					if (parseText(feed, factory, editor.getSection(), editor.getEncoding())) {
						editor.setSection(editor.getSection());
						((Section)editor.getSection()).setModified(false);
						stats.put("file.type", "text/plain");
						return stats;
					} else {
						return null;
					}
				}
			}

			// PARSE ENDED ////////////////////////////////////////////////////

			// 도큐먼트와 컨텐트 가지고 오기
			WordDocument p = n.getDocument();
			// The importer's object table supplies the OLE pool under the key "OleObjectPool".
			Hashtable<String, Object> ht = n.getObjects();

			DrawingContainer drawing = n.getDrawing();
			ImportInfo xmlImportInfo = n.getImportInfo();

			// Only null checks guard these casts, so a non-null doc is assumed to be an
			// XMLDocument here.
			if (ht != null && doc != null) {
				((XMLDocument)doc).setOleObjectPool((OleObjectPool)ht.get("OleObjectPool"));
			}
			if (drawing != null && doc != null) {
				((XMLDocument)doc).setDrawing(drawing);
				((XMLDocument)doc).setHasDrawing(true);
			}

			// XML 로 새로운 포맷으로 변환한다
			try {
				// When p is null nothing is written, yet the empty doc still replaces the section
				// below.
				if (p != null) {
					ParserOutput out = new ParserOutput();
					if (p != null) {
						// The importer model is written through a ModelHandler into output 0, then
						// flushed so its content is in place before the section swap.
						out.target = ((XMLDocument)doc).getOutput(0);
						parser = new ModelHandler(out);
						p.write(parser);
						out.target.flush();
					}
				}
			} catch (XmlModelException e) {
				// This rewraps the model error as an IOException, so the outer handler reports it
				// as not-readable while keeping the cause.
				IOException ioe = new IOException(e.getMessage());
				ioe.initCause(e);
				throw ioe;
			}
			// EditContext 에 도큐먼트와 컨텐트를 셋팅한다
			editor.setSection(doc);

			// xmlimport 여부를 조사할때 사용할 변수
			editor.setImportInfo(xmlImportInfo);
			((Section)doc).setModified(false);
			return stats;
		} catch (ImportException e) {
			// An ImportException raised during loading keeps its own code for the message.
			DialogUtil.showError((Component)ew, describeError(e));
			return null;
		} catch (XMLStreamException e) {
			if (DebugLog.enabled) e.printStackTrace();
			// Malformed XML, including a SAXException rethrown by parseXml, is reported as a
			// corrupted file.
			ImportException exc = new ImportException(ERR_FILE_CORRUPTED, toFile(filename));
			DialogUtil.showError((Component)ew, describeError(exc));
			return null;
		} catch (CustomIOException e) {
			if (DebugLog.enabled) e.printStackTrace();
			// The CustomIOException's own message is shown unchanged.
			DialogUtil.showError((Component)ew, e.getMessage());
			return null;
		} catch (IOException e) {
			if (DebugLog.enabled) e.printStackTrace();
			ImportException exc = new ImportException(ERR_FILE_NOT_READ, toFile(filename));
			DialogUtil.showError((Component)ew, describeError(exc));
			return null;
		} catch (ModelException e) {
			if (DebugLog.enabled) e.printStackTrace();
			ImportException exc = new ImportException(ERR_FILE_NOT_READ, toFile(filename));
			DialogUtil.showError((Component)ew, describeError(exc));
			return null;
		} catch (ClassNotFoundException e) {
			// Reflective failures return null without any dialog.
			if (DebugLog.enabled) e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			if (DebugLog.enabled) e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			if (DebugLog.enabled) e.printStackTrace();
			return null;
		}
	} // open

	/**
	 * The window's total size and the start..end range go to ProgressInputStream; with no window
	 * the stream is returned unchanged.
	 */
	private static InputStream wrapWithProgress(o dispWnd, InputStream is, int start, int end){
		if (dispWnd != null){
			long st = dispWnd.getLoadingIndicator().getTotalSize();
			return new ProgressInputStream(is, st, start, end);
		}else{
			return is;
		}
	}

	/**
	 * This peeks one byte and resets, so nothing is consumed. The only caller reaches it after the
	 * stream has been made mark-capable.
	 */
	private static boolean isAtEnd(InputStream is) throws IOException {
		is.mark(1);
		int b = is.read();
		is.reset();
		return b < 0;
	}
	//---------------------------------------------------------------
  /**
	 * Parses XML String to the Document
   * @param editor
   * @param factory
   * @param doc
   * @param feed
   * @throws IOException
   * @throws ModelException
   * @throws XMLStreamException
   */
  private static void parseXml(DocumentHost editor, DocumentFactory factory, EditableDocument doc, InputStream feed) throws IOException, XMLStreamException, ModelException {
		// A null parser becomes an IOException, which open reports as not-readable.
		XmlParser xmlParser = ((ActionRegistry)factory).getParser();
		if (xmlParser == null) throw new IOException("Can't load parser");

		XmlOutput output = ((XMLDocument)doc).getOutput(0);
		try {
	    xmlParser.parse(feed, output);
	  } catch (SAXException e) {
	  	// Wrapping the SAX error as an XMLStreamException routes it to open's corrupted-file
	  	// message.
	  	XMLStreamException xe = new XMLStreamException(e.getMessage());
	  	xe.initCause(e);
	  	throw xe;
	  }
	  // The flush after parsing commits what was written into the document output.
	  output.flush();
  } // parseXml

	/**
	 * Parses TEXT String to the Document
   * @param feed
   * @param factory 
   * @param doc
   * @param enc
   * @return true if it is text file
   * @exception IOException
   * @exception ModelException
   */
  private static boolean parseText(InputStream feed, DocumentFactory factory, EditableDocument doc, String enc) throws IOException, ModelException, UnsupportedEncodingException {
		// The result is true on every run that does not throw; a failure surfaces only as an
		// exception.
		boolean istext = true;

		ContentHolder reader = (ContentHolder)factory;
		// The bytes are decoded with the editor's encoding name. An unknown name throws
		// UnsupportedEncodingException, an IOException that open reports as not-readable.
		reader.read(new InputStreamReader(feed, enc), doc, 0);

		return istext;
	} // parseText

  //--- Error Handling ----------------------------------------------
  private static final XFile toFile(String filename) {
		// A null filename yields a null file, which describeError prints as "null".
		return (filename != null) ? new XFile(filename) : null;
  }

	/**
	 * Describe error
	 */
	private static final String describeError(ImportException e) {
		// An unlisted code leaves msg null, and that null goes to the dialog.
		XFile file = e.getFile();
		String msg = null;
		switch (e.getCode()) {
		case ERR_FILE_NOT_FOUND:
			Object[] obj = new Object[1];
			// The not-found message carries the full path, and the path is also echoed to stderr.
			obj[0] = (file == null) ? "null" : file.getPath();
			System.err.println("File Not Found : " + obj[0]);
	    msg = DialogUtil.getMessage("IDMS_IMPORT_ERROR_FILE_NOT_FOUND", obj);
			break;
		case ERR_FILE_NOT_READ:
	    msg = DialogUtil.getMessage("IDMS_IMPORT_ERROR_FILE_NOT_READ", null);
			break;
		case ERR_FILE_CORRUPTED:
			msg = StringResources.getString("IDMS_IMPORT_ERROR_FILE_CORRUPTED");
			// The corrupted message uses the file name only, substituted for the @@FILE@@
			// placeholder.
			msg = msg.replace("@@FILE@@", (file == null) ? "null" : file.getName());
			break;
		case ERR_ENCRYPTED_NEEDPASSWD:
			msg = StringResources.getString("IDMS_IMPORT_ERROR_ENCRYPTED_NEEDPASSWD");
			break;
		case ERR_ENCRYPTED_INCORRECTPASSWD:
			msg = StringResources.getString("IDMS_IMPORT_ERROR_ENCRYPTED_INCORRECTPASSWD");
			break;
		case ERR_ENCRYPTED_CONTENTSERROR:
		  msg = CommonStrings.getInstance().getString("IDS_ENCRYPTED_CONTENTS_READ_ERROR");
			break;
		case ERR_FILE_UNSUPPORTED_DOC_VER:
	    msg = DialogUtil.getMessage("IDMS_IMPORT_ERROR_UNSUPPORTED_DOC_VERSION", null);
			break;
		case ERR_FILE_UNSUPPORTED:
			msg = DialogUtil.getMessage("IDMS_IMPORT_ERROR_UNSUPPORTED_FILE", null);
			break;
		} // switch
		return msg;
	} // describeError

} // class DocumentOpener

// end of DocumentOpener.java ----------------------------------------------------------------------
