package com.tf.write.viewer.action;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.manager.ProductInfo;
import com.tf.write.AppSettings;
import com.tf.write.DocumentRegistry;
import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.HtmlWriter;
import com.tf.write.WriteFrame;
import com.tf.write.XMLWriter;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.FileNameUtil;
import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Saves the document of a window: in the native XML format, as HTML for a {@code .htm} or
 * {@code .html} name, or as plain text for a {@code .txt} name (in the encoding it was opened with). A new document, or one recovered from an auto-save copy, asks for a name first. After saving,
 * the auto-save copy is deleted, and the window's title, the document's modified flag, the window
 * registry and the recent-file list follow the file.
 */
public class Save
{
	/** Saves under the document's name; a new or recovered document asks for one. Answers whether it was saved. */
	public boolean save( EditorWindow window )
	{
		DocumentSession s = window.getPanel();
		if( s == null ) return false;
		// A recovered document asks for a name, so it is not written under the auto-save copy's
		// name. A generated name also asks.
		if( s.isUntitled() || s.isRecovered() || FileNameUtil.isUntitled( s.getFilePath() ) ) return saveAs( window );
		return write( window, s.getFilePath() );
	}

	/** Asks for a name and saves under it. Answers whether it was saved. */
	public boolean saveAs( EditorWindow window )
	{
		DocumentSession s = window.getPanel();
		if( s == null ) return false;
		String[] texts = WriteActionResource.getResourceMap().get( "SaveAs" );
		IFileDialog fd = FileDialogFactory.createFileDialog( (Component)window, texts != null && texts.length > 1 ? texts[1] : "Save As", 1 );
		boolean text = s.getFilePath() != null && s.getFilePath().toLowerCase().endsWith( ".txt" );
		boolean html = FileNameUtil.isHtml( s.getFilePath() ) || s.isUntitled() && FileNameUtil.isHtml( AppSettings.defaultExtension );
		// Filter indices: 1 is plain text, 2 is HTML, 0 is XML. The extension chosen below uses
		// the same indices.
		fd.setFilters( FileDialogFilters.SAVE_FILTERS, text ? 1 : html ? 2 : 0 );
		fd.setDirectory( s.isUntitled() ? AppSettings.getLastDirectory() : FileNameUtil.getDirectory( s.getFilePath() ) );
		// A file that ended in ".html" keeps ".html"; other HTML files get ".htm".
		fd.setFile( getDefaultFileName( window, text ? ".txt" : html ? ( s.getFilePath() != null && s.getFilePath().toLowerCase().endsWith( ".html" ) ? ".html" : ".htm" ) : ".xml" ) );
		fd.setVisible( true );
		if( fd.getResult() != IFileDialog.APPROVE || fd.getFile() == null ) return false;
		// The directory and the name are joined directly, so the dialog's directory must end with
		// a separator.
		String path = ( fd.getDirectory() == null ? "" : fd.getDirectory() ) + fd.getFile();
		// The filter's extension is added only when the name has no dot: "report" with filter 2
		// becomes "report.htm".
		if( new File( path ).getName().indexOf( '.' ) < 0 ) path += fd.getFilterIndex() == 1 ? ".txt" : fd.getFilterIndex() == 2 ? ".htm" : ".xml";
		AppSettings.setLastDirectory( FileNameUtil.getDirectory( path ) );
		return write( window, path );
	}

	/** The name a new file of the window's document gets: its name with {@code extension}. */
	public static String getDefaultFileName( EditorWindow window, String extension )
	{
		DocumentSession s = window.getPanel();
		String name = s == null ? null : s.getFileName();
		if( name == null || name.isEmpty() ) name = StringResources.getString( "IDMS_NONAME" );
		// A recovered name loses its auto-save extension first: "a.xml.wbf" becomes "a.xml", which
		// then becomes "a" plus the extension.
		if( s != null && s.isRecovered() ) name = FileNameUtil.getShortName( name );
		int dot = name.lastIndexOf( '.' );
		// A name whose only dot is the first character is kept whole before the extension is
		// added.
		return ( dot > 0 ? name.substring( 0, dot ) : name ) + extension;
	}

	/** Writes the document to {@code path} and makes it the document's file. */
	public boolean write( EditorWindow window, String path )
	{
		DocumentSession s = window.getPanel();
		EditContext c = s.getEditContext();
		XMLDocument doc = c.getDocument();
		boolean text = path.toLowerCase().endsWith( ".txt" );
		Charset cs = StandardCharsets.UTF_8;
		// Only plain text uses the encoding the document was opened with; XML and HTML are always
		// UTF-8. An unknown or unsupported encoding also falls back to UTF-8.
		if( text && c.getEncoding() != null && Charset.isSupported( c.getEncoding() ) ) cs = Charset.forName( c.getEncoding() );
		try( OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream( path ), cs ) ) {
			if( FileNameUtil.isHtml( path ) ) new HtmlWriter( out, doc ).write();
			else ( text ? XMLWriter.createTextWriter( out, doc ) : XMLWriter.create( out, doc ) ).write();
		}
		catch( IOException | RuntimeException e ) {
			JOptionPane.showMessageDialog( (Component)window, StringResources.getString( "IDMS_SAVE_FAILED" ).replace( "@@FILE@@", path ) + "\n" + e.getMessage(),
					ProductInfo.resolve( "@@TFWRITE@@" ), JOptionPane.ERROR_MESSAGE );
			// On failure the document's path, modified flag, registry entry and title are left as
			// they were.
			return false;
		}
		// The old path is read before the put below replaces it, so its registry entry can be
		// removed.
		String old = s.getFilePath();
		// The auto-save copy, named after the old file, is older than the file written.
		if( window instanceof WriteFrame ) ( (WriteFrame)window ).deleteAutoSaveFile();
		// The absolute path gives the registry and the recent list the same name whatever the
		// working directory. The put also passes the path on to the document information.
		s.getProperties().put( "file.path", new File( path ).getAbsolutePath() );
		s.getProperties().put( "file.canWrite", Boolean.TRUE );
		s.setUntitled( false );
		doc.setUntitled( false );
		doc.setModified( false );
		DocumentRegistry.unregister( old );
		// This runs after the property update, so getFilePath returns the new absolute path.
		DocumentRegistry.registerName( s.getFilePath(), window, null );
		AppSettings.addRecentFile( s.getFilePath() );
		s.updateTitle( false, false );
		DocumentUtil.updateActions( window );
		return true;
	}
}
