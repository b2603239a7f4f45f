/*
 * Accepts any event and does nothing, and its state is inherited unchanged.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class TableCellColor extends EditorAction
{
	public void actionPerformed(ActionEvent e){
	}
}
