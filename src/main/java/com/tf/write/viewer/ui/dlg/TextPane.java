package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.util.function.Supplier;

/**
 * A dialog's handle on the text it works on: the selection, caret moves and actions of the view
 * of its window. Model actions fired with it as the source act on that view (it supplies it).
 */
public class TextPane implements Supplier<EditContext>
{
	private final EditContext view;

	/**
	 * Every method reads the view live, so offsets and actions are those at the time of the call.
	 */
	public TextPane(EditContext view)
	{
		this.view = view;
	}

	/** The view. */
	public EditContext get()
	{
		return view;
	}

	/**
	 * Same as get().
	 */
	public EditContext getEditContext()
	{
		return view;
	}

	public XMLDocument getContentDocument()
	{
		return view.getDocument();
	}

	public int selectionStart()
	{
		return view.getSelectionStart();
	}

	public int selectionEnd()
	{
		return view.getSelectionEnd();
	}

	/** Puts the caret at {@code offset}, with no selection. */
	public void setCaret(int offset)
	{
		view.setCaretPosition(offset);
	}

	/** Moves the caret to {@code offset}, selecting from the other end. */
	public void moveCaret(int offset)
	{
		view.moveDot(offset);
	}

	/** The view's named actions. */
	public DocumentContext getActionTable()
	{
		return view.getActionRegistry();
	}
}
