/*
 * Sets the global AppSettings.hideLine flag from a check control, calls DocumentOpener2.refresh,
 * and keeps the HideLine action's displayed name in step with the flag. getState rewrites that
 * name every time it is asked, so the label follows the flag even when the flag changes elsewhere.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckControl;
import com.tf.common.swing.SwingAction;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.resource.WriteActionResource;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class HideLine extends EditorAction
{
	/**
	 * 선 숨기기 설정을 바꾸고 화면을 갱신한다.
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
	    // The event source must be a CheckControl; the stored flag is the negation of its current
	    // selection.
	    boolean check = !((CheckControl)e.getSource()).isSelected();
	    AppSettings.hideLine = check;
        DocumentOpener2.refresh();
        
        EditorWindow window = getWindow( e );
        SwingAction action = (SwingAction)((EditorAction)window.getActionMap().get( "HideLine" ));
        String[] nameMap = WriteActionResource.getNameMap().get( "HideLine" );
        // While lines are hidden the name is the HideLine resource string; otherwise it is the
        // first entry of the HideLine name map.
        action.putValue( Action.NAME, ( check ) ? WriteActionResource.getString( "HideLine" ) : nameMap[0] );
	}

	/**
	 * 이 명령이 실행될 조건을 초기화 한다.
	 * @param window EditorWindow
	 * @return int Action State
	 */
	public int getState( EditorWindow window )
	{
	    // Bit 1 is always set and bit 2 is added only while hideLine is false: hideLine true gives
	    // 1, false gives 3.
	    int state = 0 | 1;
	    state |= ( AppSettings.hideLine ) ? 0 : 2;

        SwingAction action = (SwingAction)((EditorAction)window.getActionMap().get( "HideLine" ));
        String[] nameMap = WriteActionResource.getNameMap().get( "HideLine" );		    
        action.putValue( Action.NAME, ( AppSettings.hideLine ) ? WriteActionResource.getString( "HideLine" ) : nameMap[0] );
        
        action.setActive( false );
	    
		return state;
	}
}
