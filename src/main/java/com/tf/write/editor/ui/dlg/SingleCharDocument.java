package com.tf.write.editor.ui.dlg;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document limited to a single character.
 */
class SingleCharDocument extends PlainDocument {

    private JTextField textField;
    private final ChangeToTableDlg dialog;
    
    public SingleCharDocument(ChangeToTableDlg dialog, JTextField field)
    {
    	this.dialog = dialog;
    	
        textField = field;
    } // end SingleCharDocument

    /**
     * Override of PlainDocument insertString method which
     * only allows a single character. Only the first character
     * of the given string is inserted, and nothing is inserted
     * once the document already holds a character.
     *
     * @param offset - offset in document.
     * @param str - string to insert.
     * @param attr - attributes for insert.
     * @exception BadLocationException
     */
    public void insertString(int offset, String str, 
                             AttributeSet attr)
                throws BadLocationException 
    {   
        if (str == null) 
            return;

        // Once the field holds a character, further input is dropped until it is deleted.
        if (getLength() == 1)
            return;

        // Only the first character is kept. An empty string would throw
        // StringIndexOutOfBoundsException at this point.
        ChangeToTableDlg.getCharBuffer()[0] = str.charAt(0);
        super.insertString(offset, new String(ChangeToTableDlg.getCharBuffer()), attr);
        // Selecting the text lets the next keystroke replace the character after it is removed.
        textField.select(0, getLength());
    } // end insertString
    
    
} // end class SingleCharDocument
