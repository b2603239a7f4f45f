package com.tf.common.api;

import java.io.IOException;

import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.action.Save;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/**
 * The document of an editor window as programs see it: its text, whether it changed, saving and
 * closing it.
 */
public class ApiDocument
{
	/** {@link #close(int)}: save the changes first. */
	public static final int SAVE = 1;
	/** {@link #close(int)}: drop the changes. */
	public static final int DISCARD = 2;
	/** {@link #close(int)}: ask the user. */
	public static final int ASK = 3;

	private final EditorWindow window;

	public ApiDocument( EditorWindow window )
	{
		this.window = window;
	}

	public EditorWindow getWindow()
	{
		return this.window;
	}

	public EditContext getEditContext()
	{
		return this.window.getEditContext();
	}

	public String getText()
	{
		EditContext c = getEditContext();
		// The whole text from offset 0. Null, not an empty string, when no document is open.
		return c == null ? null : c.getDocument().getText( 0, c.getDocument().getLength() );
	}

	/**
	 * A property of the open file ("file.path", "file.size", "file.type", "file.canRead",
	 * "file.canWrite"), or null with no document.
	 */
	public Object getProperty( String key )
	{
		DocumentSession s = this.window.getPanel();
		// Null both without a session and without properties.
		return s == null || s.getProperties() == null ? null : s.getProperties().getAttribute( key );
	}

	public boolean isModified()
	{
		EditContext c = getEditContext();
		return c != null && c.getDocument().isModified();
	}

	/** Saves under the document's name (asking for one for a new document). */
	public void save() throws IOException
	{
		// A false result means nothing was saved; it becomes an exception so callers cannot take
		// it for success.
		if( !new Save().save( this.window ) ) throw new IOException( "The document was not saved." );
	}

	/**
	 * Closes the document: {@link #SAVE} saves a modified document first, {@link #DISCARD} drops
	 * the changes, {@link #ASK} asks (a Cancel keeps it open and throws).
	 */
	public void close( int option ) throws IOException
	{
		// With no open document, closing does nothing whatever the option.
		if( getEditContext() == null ) return;
		// If saving throws, the document stays open. DISCARD and any unknown option value close
		// without saving.
		if( option == SAVE && isModified() ) save();
		else if( option == ASK && !SaveConfirmDialog.confirm( this.window ) ) throw new IOException( "Closing was cancelled." );
		this.window.closeDocument();
	}
}
