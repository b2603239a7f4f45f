/*
 * Tiles all open document windows as full-width horizontal strips stacked from the top of the
 * screen. The usable area comes from a temporarily maximized frame, or from the raw screen size
 * when maximizing is not possible. The full-screen setting is toggled once before the windows are
 * placed.
 */
package com.tf.write.editor.action;

import com.tf.common.util.SystemUtil;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.WriteFrame;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ArrangeAllWindow extends EditorAction{
    
    public void actionPerformed(ActionEvent e){
        // check editor
        final EditorWindow editor = getEditor(e);
        // Only a WriteFrame can supply insets and be cast for the loop below, so any other editor
        // ends the action.
        if (!(editor instanceof WriteFrame)) return;
        
        JFrame frame = null;
        Dimension size = null;
        Insets insets = ((WriteFrame)editor).getInsets();
        boolean useScreenSize = false;
        // a temporary maximized frame gives the usable screen area
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH) &&
        	SystemUtil.canMaximizeFrame()) {
        	// The helper frame has to be visible for getSize and getInsets to report maximized
        	// values. It is disposed at once so it does not stay on screen.
        	frame = new JFrame();
        	frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        	frame.setVisible(true);
        	size = frame.getSize();
        	insets = frame.getInsets();
        	frame.dispose();
        } else {
        	size = Toolkit.getDefaultToolkit().getScreenSize();
        	// Screen size includes no frame decoration, so the top inset is subtracted from each
        	// strip later instead of the side insets.
        	useScreenSize = true;
        }

        boolean fullScreenMode = AppSettings.fullScreenMode;
        WriteFrame currentActiveFrame = (WriteFrame) editor;
        
        if (size != null && size.width > 0 && size.height > 0) {
            String[] docTitles = DocumentOpener2.getDocumentNames();

            if (docTitles != null && docTitles.length > 0) {
                int width = size.width;
                // Each window gets an equal share of the height minus the bottom inset. For
                // example, a height of 1080 with 3 documents and a bottom inset of 8 gives 360 - 8
                // = 352, and another 30 is removed if the screen size was used and the top inset
                // is 30.
                int height = size.height/docTitles.length -insets.bottom;

				if (useScreenSize)
					height -= insets.top;
				else
					width -= insets.left + insets.right;
                
                // DefaultFullscreen값 체크를 위해 1회만 체크.
                if (fullScreenMode) {
                    EditorAction fullScreen = (EditorAction) editor.getActions().get(
                            "FullScreen");
                    fullScreen.actionPerformed(new ActionEvent(editor,
                            ActionEvent.ACTION_PERFORMED, "FullScreen"));
                }

                // Window i is placed at y = i * height. A window is first set to NORMAL because
                // bounds would not apply to a maximized frame.
                for (int i = 0; i < docTitles.length; i++) {
                    WriteFrame eachFrame = (WriteFrame) DocumentOpener2.getEditor(docTitles[i]);
                    if( eachFrame !=null ){
                    	eachFrame.setExtendedState(WriteFrame.NORMAL);
                    	eachFrame.setBounds(0, i * (height), width, height);
                    }else{
                        // A title with no matching editor is reported with a stack trace, and the
                        // loop continues with the remaining windows.
                        new Exception("그런 윈도우가 없다는데 ㅡㅡ;").printStackTrace();
                    }
                }
            }
        } // end if
    }
}
