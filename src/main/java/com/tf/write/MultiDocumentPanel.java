package com.tf.write;

import com.tf.common.control.impl.AppletFileDialogFactory;
import com.tf.common.manager.AppManager;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomFileUtil;
import com.tf.write.model.EditContext;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.DocumentProperties;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.dlg.EncodingDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class MultiDocumentPanel extends JPanel implements DocumentContainer{

		private static final long serialVersionUID = -8481826415426124084L;
		
		/** parent frame */
		private EditorWindow frame;

		/** current document-container */
		private WritePanel currentDocument;
	
	    /**
	    * constructor
		*/
		public MultiDocumentPanel(EditorWindow frame) {
		    super(false);
		    setName("MultiPanel");
		    this.frame = frame;
		    setLayout(new BorderLayout());
		    setBackground(Color.gray);
		    applyInputBindings();
		}

	    /**
	     * check whether has no document or not
	     * @return true if isn't there any document(s)
	     */
	    public boolean isEmpty() {
	        return getCurrentDocument() == null;
	    } // end isEmpty()

		/**
		 * open a document.
		 * 
		 * @param filePath
		 * 		 file path to open, or null for a new document
		 * @return		success or not
		 */
		public boolean openFile(String filePath) {
			// Opens a file, or a new document when the path is null, into a new WritePanel that
			// replaces the current one.
			EditContext doc = null;
			boolean isHtml = false;
			boolean isReadOnly = false;
			XFile file = null;

			Window appletFileDialog = null;
			if (com.tf.common.util.AppletUtil.isAppletPath(filePath)) { // applet
				// The wait window is disposed of in the finally block below. The early returns
				// before that try dispose of it as well.
				appletFileDialog = AppletFileDialogFactory.showWaitWindow(getParent());
			}

			// show 'loading dialog' and 'wait cursor'
			if (filePath == null) {
				// A new document only toggles the loading flag. A file opening starts a progress
				// indicator, and it is closed the matching way in the finally block.
				getFrame().getLoadingIndicator().setLoading(true);
			} else if (getFrame() != null && getFrame().getLoadingIndicator() != null) {
					getFrame().getLoadingIndicator().start(0, true);
			}

			DocumentProperties properties = null;
			if (filePath != null) {

				file = new XFile(filePath);

				// A missing file returns false right away, before any document is built or the
				// current one is closed.
				if (!file.exists()) {
					DialogUtil.showResourceMessage(null, "IDMS_IMPORT_ERROR_FILE_NOT_FOUND", new Object[]{filePath}, JOptionPane.INFORMATION_MESSAGE);
					endLoading(appletFileDialog, filePath);

					return false;
				}
				
				if (filePath.toLowerCase().endsWith(".txt".toLowerCase())) {
					try {
				        InputStream is = XFUtil.getInputStream(file);
				        BufferedInputStream in = new BufferedInputStream(is);
				        // The first 1000 bytes are read so that the encoding dialog can detect a
				        // byte order mark. A shorter file fills only part of the array.
				        in.mark(1000);
				        byte bomTest[] = new byte[1000];
				        in.read(bomTest);
				        EncodingDialog encDlg = new EncodingDialog(getFrame(), bomTest, filePath);
				        encDlg.setVisible(true);
				        encDlg.toFront();
				        
				        // The stream is reset and closed after the modal dialog returns; the
				        // document is later read through a new stream.
				        in.reset();
				        is.close();
				        in.close();
				        
				        // the file is not opened when the user cancels the dialog
				        if (!encDlg.isConfirmed()) {
				            endLoading(appletFileDialog, filePath);
				            return false;
				        }
		                doc = new EditContext(encDlg.getEncoding());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
				// Files that are not text, and text files whose encoding read failed, get an
				// EditContext with the default encoding.
				if (doc == null) {
					doc = new EditContext();
				}
				
				try {

					// wait cursor in case of huge size
					getFrame().setWaitCursor(false);

					isHtml = com.tf.write.util.FileNameUtil.isHtml(filePath);
					// ok, this check the attribute;
					isReadOnly = !file.canWrite();
					// create container and return false if we can't load the
					// file, means it is null.
					properties = DocumentOpener.open(doc, XFUtil.getInputStream(file),
					                                 file.getType(), file.getName(), getFrame());

					// A null result means the open failed. The current document is kept, because
					// closing happens only after this point.
					if (properties == null) {

						//wait cursor(off)
						if (getFrame().getState() != Frame.ICONIFIED)
							getFrame().restoreCursor();
						endLoading(appletFileDialog, filePath);

						return false;
					}

					properties.put("file.canRead",
					               file.canRead() ? Boolean.TRUE : Boolean.FALSE);
					properties.put("file.canWrite",
					               file.canWrite() ? Boolean.TRUE : Boolean.FALSE);

					// The format notice is shown only for custom-format files that are not HTML,
					// and only when AppSettings asks for it.
					if (!isHtml && CustomFileUtil.isCustomFormat(filePath)) {
						if (AppSettings.isNoticeRequired(filePath)) {
							DocumentUtil.showFormatNotice(getFrame());								
						}
					}

				} catch (Throwable t) {
					t.printStackTrace();
					endLoading(appletFileDialog, filePath);
					return false;
				}
			} else { // file == null mean NEW-FILE
				properties = new DocumentProperties();
				properties.put("file.canRead", Boolean.TRUE);
				properties.put("file.canWrite", Boolean.TRUE);
				doc = new EditContext();
			}
			try {
				// Only one document is held at a time. The old one is closed and removed before
				// the new panel is added.
				if (getCurrentDocument() != null)
					closeDocument();

				// make document-panel
				currentDocument = new WritePanel(this, properties, doc);

				add(currentDocument);
				// A new document is registered by name, and an opened file by its file object.
				if (file == null) {
					DocumentRegistry.registerName(getCurrentDocument().getFileName(), getFrame(), null);
				} else {
					DocumentRegistry.registerFile(file, getFrame());
				}
				
				getCurrentDocument().setFileState(isHtml, isReadOnly);
				getCurrentDocument().activate();

				if (!AppManager.isViewerMode()) {
					frame.setActiveDocument(getCurrentDocument().getEditView().getDocument());
				}
				
				if (getCurrentDocument().getEditView()!=null) {
					//explicitly force ready to make document view refresh
				    final EditContext newViewObj = getCurrentDocument().getEditView();
				    // Marking the view ready is deferred to the event thread, so it runs after the
				    // panel is added and laid out.
				    SwingUtilities.invokeLater(new ReadyRunnable(this, newViewObj));
				}

			} catch (Throwable t) {
				t.printStackTrace();
				return false;
			} finally {
				endLoading(appletFileDialog, filePath);
			}

			return true;
		} // end open()

		private void endLoading(Window waitWindow, String filePath) {
			if (waitWindow != null) {
				AppletFileDialogFactory.disposeWaitWindow(waitWindow);
			}
			if (getFrame() != null && getFrame().getLoadingIndicator() != null) {
				if (filePath != null) {
					getFrame().getLoadingIndicator().finish();
				} else {
					getFrame().getLoadingIndicator().setLoading(false);
				}
			}
		}


		/**
		 * close current document.
		 */
		public void closeDocument() {
		    DocumentSession session = getCurrentDocument();
		    if (session != null) {
		            session.close();
		     }
		    // All children are removed and the reference is cleared even when there was no session
		    // to close.
		    removeAll();
		    currentDocument = null;
		}

		/**
		 * terminate edit mode
		 */
		public void finishEditing() {
		    if(getCurrentDocument() != null)
		        getCurrentDocument().stopEditing();
		}


	    /**
	     * get viewer
	     * @return the document view, or null if there is no document
	     */
		public EditContext getDocumentView() {
			return (getCurrentDocument() != null) ? getCurrentDocument().getEditView() : null;
		}

	    /**
	     * get file name
	     */
		public String getFileName() {
			return (getCurrentDocument() != null) ? getCurrentDocument().getFileName() : null;
		}
		
		
	    /**
	     * get frame
	     * @return the parent frame
	     */
	    public EditorWindow getFrame() 
		{
	        return frame;
	    } 
		
		public DocumentSession getCurrentDocument() {
	        return currentDocument;
	    }

	    public void setEditable(boolean b) {
	        // This throws if no document is open; callers must check isEmpty first.
	        getCurrentDocument().setEditable(b);
	    }
	    
	    /**
	     * Apply the frame's short-cut into this panel's short-cut.
	     */
	    private void applyInputBindings() {
	        EditorWindow frame = getFrame();
	        if (frame == null) {
	            return;
	        }

	        // At first, put the frame's action-map into this panel.
	        if (frame.getFrameActionMap() != null)
	            setActionMap(frame.getFrameActionMap());

	        // then the frame's input-map.
	        if (frame.getFrameInputMap() != null) {
	            // The frame's keys are copied into a map owned by this panel and made the parent
	            // of its ancestor-focused map. This panel's own bindings win over the frame's.
	            ComponentInputMap input1 = copyInputMap(frame.getFrameInputMap(), this);
	            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(input1);
	        }
	    }

	    private ComponentInputMap copyInputMap(InputMap src, JComponent c) {
	        // Returns null when the source is null; the caller only calls this when the frame's
	        // map is not null.
	        ComponentInputMap clone = new ComponentInputMap(c);
	        // an early exit if the parent's map is null
	        if ( src == null ) {
	            return null;
	        }

	        KeyStroke keys[] = src.allKeys();

	        for ( int i = 0; i < keys.length; i++ ) {
	            Object val = src.get(keys[i]);
	            clone.put(keys[i], val);
	        }
	        return clone;
	    }
	}
