/*
 * Switches full-screen mode on and off. It flips a shared global flag and applies it to the
 * event's window, or to every open window when more than one is open. setFullScreen saves the
 * normal window state before entering full screen, rebuilds the frame decoration when full screen
 * is not native, sets toolbar visibility from the options, and then maximizes the window or
 * restores the saved bounds.
 */
package com.tf.write.editor.action;

import com.tf.common.util.SystemUtil;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FrameUtil;
import com.tf.write.WriteFrame;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class FullScreen extends EditorAction {

    /**
     * Computed once, when the class loads, from FrameUtil.
     */
    static boolean fullScreenSupported = false;
    static {
        
        fullScreenSupported = !FrameUtil.isFullScreenUnsupported(); 
        
    }
    
    public void actionPerformed(final ActionEvent e) {
        
        // The flag is flipped before the support check, so getState reflects the new value even
        // when no window changes.
        AppSettings.fullScreenMode = !AppSettings.fullScreenMode;
        
        if (fullScreenSupported) {
            if (DocumentOpener2.isSingleWindow()) {
                setFullScreen(getWindow(e), AppSettings.fullScreenMode);
            } else {
                // Every window id is visited, so all open windows share one full-screen state.
                String[] ids = DocumentOpener2.getWindowIds();
                for (int i = 0; i < ids.length; i++) {
                    EditorWindow w = DocumentOpener2.getWindow(ids[i]);
                    setFullScreen(w, AppSettings.fullScreenMode);
                }
            }
        } else {
            Throwable t = new Throwable("Full Screen Mode not supported...");
            t.printStackTrace();
        }
        
    }
    
    /**
     * Only a WriteFrame can be switched. Any other window, or an unsupported platform, gets a
     * printed stack trace instead.
     */
    public static void setFullScreen(EditorWindow wnd, boolean full) {
        
        if (fullScreenSupported && wnd instanceof WriteFrame) {
            WriteFrame w = (WriteFrame)wnd;
            
            // The current state and bounds are saved before entering full screen. Leaving full
            // screen then restores them.
            if (full) {
                w.updateWindowState();
                w.updateNormalBounds();
            }
            
            // java.awt.Frame.setUndecorated fails on a displayable frame, so the frame is
            // disposed, changed, then shown again.
            if (!SystemUtil.isNativeFullScreen()) {
                ((Window)wnd).dispose();
                w.setUndecorated(full);
                w.setVisible(true);
            }
            // The layout is applied before the final resize or maximize.
            applyLayout(wnd, full);
            
            if (full) {
                w.setWindowState(Frame.MAXIMIZED_BOTH);
            } else {
                // Leaving full screen puts back the bounds and window state that were saved on
                // entry.
                w.setBounds(w.getNormalBounds());
                w.setWindowState(w.getWindowState());
            }
        }
        else {
            Throwable t = new Throwable("Full Screen Mode not supported...");
            t.printStackTrace();
        }
    }
    
    /**
     * Each toolbar slot gets the visibility the options store for the target mode, with separate
     * full-screen and normal values per slot.
     */
    private static void applyLayout(EditorWindow window, boolean full) {
        if (full) {
            window.setToolBarVisible(0, window.getOptions().fullScreenToolBarTop);
            window.setToolBarVisible(2, window.getOptions().fullScreenToolBar2);
            window.setToolBarVisible(7, window.getOptions().fullScreenToolBar7);
            window.setToolBarVisible(5, window.getOptions().fullScreenToolBar5);
            window.setToolBarVisible(3, window.getOptions().fullScreenToolBar3);
            window.setStatusBarVisible(window.getOptions().fullScreenStatusBar);
            // The command bar, ruler and main panel are set only when the window has a main panel
            // with an open session.
            if (window.getMainPanel() != null && window.getMainPanel().getSession() != null) {
                window.getToolBarPanel().getSettings().setVisible(window.getOptions().fullScreenCommandBar);
                window.setRulerVisible(window.getOptions().isAlternateRulerShown());
                window.setMainPanelVisible(window.getOptions().getFullScreenMainPanel());
            }
            
        } else {
            window.setToolBarVisible(0, window.getOptions().normalToolBarTop);
            window.setToolBarVisible(2, window.getOptions().normalToolBar2);
            window.setToolBarVisible(7, window.getOptions().normalToolBar7);
            window.setToolBarVisible(5, window.getOptions().normalToolBar5);
            window.setToolBarVisible(3, window.getOptions().normalToolBar3);
            // In normal mode the status bar follows the global AppSettings flag, not a value from
            // the options.
            window.setStatusBarVisible(AppSettings.statusBarVisible);
            if (window.getMainPanel() != null && window.getMainPanel().getSession() != null) {
                window.getToolBarPanel().getSettings().setVisible(window.getOptions().normalCommandBar);
                window.setRulerVisible(window.getOptions().isRulerShown());
                window.setMainPanelVisible(window.getOptions().getNormalMainPanel());
            }
        }
    }
    
    public boolean canToggle() {
        return true;
    }
    
    @Override
    public int getState(EditorWindow window) {
        // Bit 1 means supported and bit 2 means active. Supported and on gives 3, and unsupported
        // but toggled on gives 2.
        int res = 0;
        res |= fullScreenSupported ? 1 : 0;
        res |= AppSettings.fullScreenMode ? 2 : 0;
        return res;
    }
}
