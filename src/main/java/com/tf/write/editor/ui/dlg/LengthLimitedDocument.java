/*
 * Plain text document that rejects any insertion which would make its text longer than 40
 * characters. It signals the rejection through the look and feel's error feedback instead of
 * inserting anything.
 */
package com.tf.write.editor.ui.dlg;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LengthLimitedDocument extends PlainDocument
{
	private final NewCaptionLabelDialog owner;


	public LengthLimitedDocument (NewCaptionLabelDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * 
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String,
	 *      javax.swing.text.AttributeSet)
	 */
	public void insertString (int offs, String str, AttributeSet a) throws BadLocationException
	{

		if (str == null)
		{
			return;
		}

		String curContents = getText (0, getLength ());
		// Builds the would-be text by splicing str in at offs, so 38 characters plus a 3-character
		// paste gives 41 and the paste is refused whole.
		String newText = curContents.substring (0, offs) + str
				+ curContents.substring (offs);
		
		if (isWithinLimit (newText) == true)
		{
			super.insertString (offs, str, a);
		} else
		{
			// LookAndFeel의 에러 알리기 기능을 이용
			UIManager.getLookAndFeel ().provideErrorFeedback (null);
		}

	}

	public boolean isWithinLimit(String newText)
	{
		if (newText != null && newText.length () <= 40)  
		{
			return true;
		} else
		{
			return false;
		}
	}
}
