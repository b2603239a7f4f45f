package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.dlg.GotoDialog;

import java.awt.event.ActionEvent;

/**
 * 
 * 이동 대화상자 Action
 */
public class Goto extends EditorAction
{
	/**
	 * Creates a new Goto object.
	 */
	public Goto()
	{
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( !isEnabled( getState( getWindow( e ) ) ) ) {
			return;
		}
		// Argument 2 selects the dialog's starting page or mode as GotoDialog defines it.
		GotoDialog.show( getWindow( e ), 2 );
	}

	/**
	 * 이 명령이 실행될 조건을 초기화 한다.
	 * 
	 * @param window EditorWindow
	 * @return int Action State
	 */
	public int getState( EditorWindow window )
	{
		return super.getState( window );
	}
}
