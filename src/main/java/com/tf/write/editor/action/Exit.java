package com.tf.write.editor.action;

import com.tf.common.control.MessageBox;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.ProductInfo;
import com.tf.write.DocumentOpener2;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.WindowRegistry;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.Section;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FileNameUtil;
import com.tf.write.viewer.action.Save;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Closes the editor windows, asking to save their documents first.
 */
public class Exit extends EditorAction {

	private static final long serialVersionUID = -1503194804150717624L;

	public static final boolean CONFIRM_SAVE = true;
    public static final boolean SKIP_SAVE_PROMPT = false;
	
	/**
	 * The window of the event is checked first; the first cancel stops the loop, and windows
	 * already asked stay closed.
	 */
	public void actionPerformed(ActionEvent event) {
		
        if(!isAvailable(getEnabledState(getEditorWindow(event)))) {
            return;
        }
		
		// check this editor window first.
		boolean savedOrDoNotCare = saveBeforeExit(getEditorWindow(event));
		if(!savedOrDoNotCare) {
		    return;
		}
		
		EditorWindow[] openWindows = WindowRegistry.getWindows();
		
		if(openWindows != null) {
			for(int i = 0; i < openWindows.length; i++) {
				EditorWindow window = openWindows[i];
				if(window != null && !window.equals(getEditorWindow(event))) {
					savedOrDoNotCare = saveBeforeExit(window);
					if(!savedOrDoNotCare) {
						return;
					}
				}
			}
		}
	}

    /**
     * Disabled while the application is busy.
     */
    public int getEnabledState(EditorWindow window) {
    	
    	if(AppManager.isBusy()) {
			return 0;
    	}
    	
        return 1;
    }
	

	/**
	 * saves the file in the specified window or asks the user to save the window 
	 * @param window
	 * @return true if the window may be closed, false if closing was cancelled.
	 */
	public static boolean saveBeforeExit(EditorWindow window) {
		DocumentSession session = window.getDocumentHolder().getSession();
		
		if(session == null) {							
			window.close();							
			return true;
		} else {
		
			Section section = (Section) session.getSection();
		
			if(section == null) {
				window.close();							
				return true;
			} else {
				
				// leaving the preview only closes the preview
				if(session.getEditContext().isPreviewMode()) {
					window.getActionMap().get("PreviewClose").actionPerformed(
							new ActionEvent(session.getEditContext(), ActionEvent.ACTION_PERFORMED, "PreviewClose"));
					return false;
				}
		
				// an untitled document asks whether it should be saved
				if(FileNameUtil.isUntitled(session.getFilePath())) {
					DocumentOpener2.detach(window);
					EditorWindow topWindow = window;
					final int retVal = SaveConfirmDialog.show(topWindow, session.getFilePath());
					// 0 saves under a new name and 1 closes without saving; a cancelled save or
					// any other answer cancels the exit.
					switch(retVal){
						case 0:
							if(!new Save().saveAs(window)) return false;
							break;
						case 1:
							break;
						default:							
							return false;
						}
						
				} 
				// a modified document asks whether it should be saved
				else if (section.isModified() && !DebugLog.suppressSavePrompt) {
		    
					final String productName = ProductInfo.getProperty("@@TFWRITE@@");
					String fileNameStr = "";
					
					
					if(session.isNamed()) {
						fileNameStr = session.getFilePath();
					} else {
						fileNameStr = FileNameUtil.getDisplayName(session.getFilePath());
					}
					
		        	DocumentOpener2.detach(window);
		        	
					String message = StringResources.getString("IDMS_SO_NEED_SAVE");
					message = message.replace("@@FILE@@", fileNameStr);
					// Answers 2 and -1 cancel the exit; 0 saves before closing and any other
					// answer closes without saving.
					switch(MessageBox.show((Component) window, message , productName, 1, 2)) {
					case -1:
					case 2:
						return false;
					case 0: 
                        if(!new Save().save(window)) return false;
                        break;
					default:
						break;
					}
		    } 
	    }
	    }
		
		window.close();
		
		return true;
	}
}
