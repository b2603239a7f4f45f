package com.tf.write.viewer.action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.tf.common.control.impl.IFileDialog;
import com.tf.common.i18n.EncodingUtil;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.HtmlWriter;
import com.tf.write.XMLWriter;
import com.tf.write.editor.action.SaveAsWorkerInterface;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.DialogUtil;

/**
 * Saves the active document to the file chosen in a save dialog, in the format its name asks
 * for: HTML for {@code .htm}/{@code .html}, plain text for {@code .txt}, the native XML
 * otherwise. A name without extension gets the default extension ({@code .htm} after "NewHtml").
 */
public class SaveWorker implements SaveAsWorkerInterface
{
	private final EditorWindow window;

	private final IFileDialog dialog;

	private File file;

	public SaveWorker( EditorWindow window, IFileDialog dialog )
	{
		this.window = window;
		this.dialog = dialog;
	}

	public IFileDialog getDialog()
	{
		return this.dialog;
	}

	/** The file written by {@link #execute()}, or null before. */
	public File getFile()
	{
		return this.file;
	}

	/** Writes the document to the dialog's choice; a failure is shown to the user. */
	public void execute()
	{
		// The file is chosen before the try so that the error message can name its path.
		this.file = chosenFile( this.dialog, AppSettings.defaultExtension );
		XMLDocument doc = this.window.getEditContext().getDocument();
		try {
			writeDocument( doc, this.file );
			// The document is marked unmodified only after the write returned; after an
			// IOException it stays modified.
			doc.setModified( false );
		}
		catch( IOException e ) {
			DialogUtil.showMessage( this.window.getWindow(), "IDMS_FILE_SAVE_ERROR", new Object[] { this.file.getPath() }, 0 );
		}
	}

	/** The file a dialog chose, with {@code extension} added to a name that has none. */
	static File chosenFile( IFileDialog dialog, String extension )
	{
		String name = dialog.getFile();
		// A name whose only dot is its first character counts as having no extension: ".notes"
		// becomes ".notes.htm" with ".htm".
		if( name.lastIndexOf( '.' ) <= 0 && extension != null ) name += extension;
		String dir = dialog.getDirectory();
		return dir == null ? new File( name ) : new File( dir, name );
	}

	/**
	 * Writes {@code doc} to {@code file} in the format its extension names: HTML (UTF-8) for
	 * {@code .htm}/{@code .html}, text in the default encoding for {@code .txt}, native XML
	 * (UTF-8) otherwise.
	 */
	public static void writeDocument( XMLDocument doc, File file ) throws IOException
	{
		// Lower-casing with Locale.ROOT matches ".HTML" or ".Txt" the same way under every default
		// locale.
		String name = file.getName().toLowerCase( Locale.ROOT );
		// Opening the stream empties an existing file, so a write that fails leaves it truncated
		// or partly written.
		try( FileOutputStream stream = new FileOutputStream( file ) ) {
			if( name.endsWith( ".htm" ) || name.endsWith( ".html" ) ) new HtmlWriter( new OutputStreamWriter( stream, StandardCharsets.UTF_8 ), doc ).write();
			else if( name.endsWith( ".txt" ) ) XMLWriter.createTextWriter( new OutputStreamWriter( stream, EncodingUtil.getDefaultEncoding() ), doc ).write();
			else XMLWriter.create( new OutputStreamWriter( stream, StandardCharsets.UTF_8 ), doc ).write();
		}
	}
}
