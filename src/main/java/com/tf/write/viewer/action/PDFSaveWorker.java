/*
 * Exports a document to PDF. run() takes the file picked in the save dialog, appends ".pdf" when
 * needed, and calls write(). write() lays out the document into pages. For each page it creates a
 * PDF page of the same size in points and opens a content stream, and a PagePainter draws the page
 * in five layers, back to front: box shades and borders, shapes, text, cell borders, then
 * pictures. A single font map is used for every page of the export, so each font kind and style is
 * loaded only once per PDF. Any IOException or RuntimeException while writing is reported to the
 * user in a message dialog.
 */
package com.tf.write.viewer.action;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import com.tf.common.control.impl.IFileDialog;
import com.tf.write.EditorWindow;
import com.tf.write.editor.action.PagePrinter;
import com.tf.write.editor.action.SaveAsWorkerInterface;
import com.tf.write.model.PageLayout;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.util.DialogUtil;

/**
 * Saves the active document as PDF to the file chosen in a save dialog: each page of the print
 * layout becomes a PDF page with its text (in a TrueType font of the system matching the run's
 * family, else a standard PDF font), colours, underlines, cell borders and pictures in place.
 */
public class PDFSaveWorker implements SaveAsWorkerInterface, Runnable
{
	/** Font directories searched for a TrueType font to embed. */
	private static final String[] FONT_DIRS = { "/usr/share/fonts/truetype/liberation2/", "/usr/share/fonts/truetype/liberation/",
			"/usr/share/fonts/truetype/dejavu/" };

	/** Text whose width tells fonts apart. */
	private static final String SAMPLE = "The quick brown fox jumps over the lazy dog 0123456789";

	private final EditorWindow window;

	private final IFileDialog dialog;

	private File file;

	public PDFSaveWorker( EditorWindow window, IFileDialog dialog )
	{
		this.window = window;
		this.dialog = dialog;
	}

	public IFileDialog getDialog()
	{
		return this.dialog;
	}

	/** The file written, or null before. */
	public File getFile()
	{
		return this.file;
	}

	/**
	 * Runs the export right away, on the caller's thread.
	 */
	public void execute()
	{
		run();
	}

	/** Writes the PDF to the dialog's choice ({@code .pdf} added when missing); a failure is shown. */
	public void run()
	{
		// The extension argument is null, so chosenFile appends nothing; the ".pdf" check on the
		// next line does that. For example, "report" becomes "report.pdf", while "Report.PDF" is
		// kept as is.
		File f = SaveWorker.chosenFile( this.dialog, null );
		if( !f.getName().toLowerCase( Locale.ROOT ).endsWith( ".pdf" ) ) f = new File( f.getPath() + ".pdf" );
		// The file is recorded before writing, so getFile returns the chosen path even when
		// writing fails.
		this.file = f;
		try {
			write( this.window.getEditContext().getDocument(), f );
		}
		catch( IOException | RuntimeException e ) {
			DialogUtil.showMessage( this.window.getWindow(), "IDMS_PDF_SAVE_ERROR", new Object[] { f.getPath() }, 0 );
		}
	}

	/** Writes {@code doc}'s print layout to {@code file} as PDF. */
	public static void write( XMLDocument doc, File file ) throws IOException
	{
		// The layout is disposed in the finally block, so it is released even when building or
		// saving the PDF throws.
		PageLayout layout = new PageLayout( doc );
		try( PDDocument pdf = new PDDocument() ) {
			Map<String, PDFont> fonts = new HashMap<String, PDFont>();
			// Text fragments hold start and end offsets into this whole-document string.
			String text = doc.getText();
			for( PageView p : layout.getPages() ) {
				// A PDF page is sized in points, and a twip is 1/20 point. A 12240 by 15840 twip
				// page becomes a 612 by 792 point page.
				PDPage page = new PDPage( new PDRectangle( p.getPageWidth() / 20f, p.getPageHeight() / 20f ) );
				pdf.addPage( page );
				try( PDPageContentStream cs = new PDPageContentStream( pdf, page ) ) {
					// The page height in points is passed so that the painter can flip the y axis.
					new PagePainter( pdf, cs, fonts, p.getPageHeight() / 20f ).paint( p, text );
				}
			}
			pdf.save( file );
		}
		finally {
			layout.dispose();
		}
	}

	/** Draws one laid-out page into a PDF content stream; twips become points, y grows upward. */
	private static final class PagePainter
	{
		private final PDDocument pdf;
		private final PDPageContentStream cs;
		private final Map<String, PDFont> fonts;
		private final float height;

		PagePainter( PDDocument pdf, PDPageContentStream cs, Map<String, PDFont> fonts, float height )
		{
			this.pdf = pdf;
			this.cs = cs;
			this.fonts = fonts;
			this.height = height;
		}

		/**
		 * x(1440) gives 72, that is one inch.
		 */
		private float x( float twips )
		{
			return twips / 20f;
		}

		private float y( float twips )
		{
			// PDF y grows upward from the bottom edge. On a 792 point page, a position 1440 twips
			// from the top maps to 792 - 72 = 720.
			return this.height - twips / 20f;
		}

		void paint( PageView p, String text ) throws IOException
		{
			for( PageView.Box b : p.getBoxes() ) {
				if( b.shade != null ) {
					fill( b.shade );
					rect( b.bounds );
					this.cs.fill();
				}
				if( b.border == null ) continue;
				// The border width is in twips and is divided by 20 for the stroke and the dash
				// pattern.
				float w = PageView.Box.lineWidth( b.border );
				float[] dash = b.getDash( w / 20f );
				this.cs.setStrokingColor( Color.BLACK );
				this.cs.setLineWidth( w / 20f );
				// An empty dash array draws a solid line.
				this.cs.setLineDashPattern( dash != null ? dash : new float[0], 0 );
				for( java.awt.geom.Rectangle2D r : b.getLines( w ) ) {
					rect( r );
					this.cs.stroke();
				}
				// The dash is reset so that later strokes, such as shape outlines and cell lines,
				// are drawn solid.
				this.cs.setLineDashPattern( new float[0], 0 );
			}
			// Shapes (pictures come after the text) under the text, as on screen: a text box's text on its fill.
			this.cs.setLineWidth( com.tf.drawing.Shape.LINE_WIDTH / 20f );
			for( PageView.Drawing d : p.getDrawings() ) {
				com.tf.drawing.Shape sh = com.tf.drawing.Shape.of( d.element );
				// Shapes that carry an image are skipped here, because the picture loop at the end
				// draws them.
				if( sh == null || sh.getImage() != null ) continue;
				for( com.tf.drawing.Shape.Part part : sh.getParts( d.bounds ) ) {
					// A path iterator with a flatness of 1 (one twip) returns curves already
					// flattened. Only MOVETO, LINETO and CLOSE segments occur, so the final else
					// is a close.
					for( PathIterator it = part.shape.getPathIterator( null, 1 ); !it.isDone(); it.next() ) {
						float[] c = new float[6];
						int seg = it.currentSegment( c );
						if( seg == PathIterator.SEG_MOVETO ) this.cs.moveTo( x( c[0] ), y( c[1] ) );
						else if( seg == PathIterator.SEG_LINETO ) this.cs.lineTo( x( c[0] ), y( c[1] ) );
						else this.cs.closePath();
					}
					// Each part of a shape is either stroked as a line in its colour or filled
					// with it.
					if( part.line ) {
						this.cs.setStrokingColor( part.color );
						this.cs.stroke();
					}
					else {
						fill( part.color );
						this.cs.fill();
					}
				}
			}
			for( LineBox line : p.getLines() ) {
				// Lines the page does not show are skipped.
				if( !p.isShown( line ) ) continue;
				// The baseline is the line's top plus its ascent.
				float base = line.y + line.ascent;
				for( LineBox.Fragment fr : line.fragments ) {
					if( fr.highlight != null && fr.end > fr.start ) {
						fill( fr.highlight );
						float x0 = line.getX( fr.start );
						// A PDF rectangle is anchored at its lower-left corner, so y() is taken at
						// the line's bottom.
						this.cs.addRect( x( x0 ), y( line.y + line.height ), ( line.getX( fr.end ) - x0 ) / 20f, line.height / 20f );
						this.cs.fill();
					}
					paintFragment( line, fr, text, base );
				}
			}
			this.cs.setStrokingColor( Color.BLACK );
			this.cs.setLineWidth( 0.5f );
			for( Rectangle c : p.getCells() ) {
				rect( c );
				this.cs.stroke();
			}
			// Pictures are drawn last, so they sit on top of everything else.
			for( PagePrinter.Picture pic : PagePrinter.pictures( p ) ) {
				// PDFBox stores a 1-bit (palette) image it decodes itself as gray: such a picture goes in as ARGB
				BufferedImage read = ImageIO.read( new ByteArrayInputStream( pic.data ) );
				// Only a decodable 1-bit image is redrawn into an ARGB copy. Every other case,
				// including data ImageIO cannot read, passes the original bytes to PDFBox.
				BufferedImage rgb = read == null || read.getType() != BufferedImage.TYPE_BYTE_BINARY ? null
						: new BufferedImage( read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB );
				if( rgb != null ) rgb.createGraphics().drawImage( read, 0, 0, null );
				PDImageXObject image = rgb != null ? LosslessFactory.createFromImage( this.pdf, rgb ) : PDImageXObject.createFromByteArray( this.pdf, pic.data, "picture" );
				// The image's lower-left corner is the bottom of its bounds, flipped by y().
				this.cs.drawImage( image, x( pic.bounds.x ), y( pic.bounds.y + pic.bounds.height ), pic.bounds.width / 20f, pic.bounds.height / 20f );
			}
		}

		private void paintFragment( LineBox line, LineBox.Fragment fr, String text, float base ) throws IOException
		{
			switch( fr.kind ) {
				case LineBox.Fragment.TEXT:
					// A fragment with display text is drawn as a single string. Otherwise the
					// fragment is split at spaces, and each word is drawn at its own laid-out x,
					// so word spacing follows the layout. Object replacement characters are
					// removed from each word.
					if( fr.display != null ) show( fr, fr.display, line.getX( fr.start ), base );
					else {
						int s = fr.start;
						// The loop runs up to fr.end inclusive to flush the last word. The i ==
						// fr.end test short-circuits first, so charAt never reads position fr.end.
						for( int i = fr.start; i <= fr.end; i++ ) {
							if( i == fr.end || text.charAt( i ) == ' ' ) {
								if( i > s ) show( fr, text.substring( s, i ).replace( "\ufffc", "" ), line.getX( s ), base );
								s = i + 1;
							}
						}
					}
					if( fr.underline || fr.strike ) {
						this.cs.setStrokingColor( fr.color != null ? fr.color : Color.BLACK );
						// The font size is in twips. A 240 twip (12 pt) font gives 240 / 20 / 16 =
						// 0.75 pt, and very small fonts are held at the 0.5 pt minimum.
						this.cs.setLineWidth( Math.max( 0.5f, fr.font.getSize2D() / 20f / 16f ) );
						// An underline sits 30 twips below the baseline. A strike line sits 0.3 of
						// the size above it, which is 72 twips for a 240 twip font.
						float ly = fr.underline ? base + 30 : base - fr.font.getSize2D() * 0.3f;
						this.cs.moveTo( x( line.getX( fr.start ) ), y( ly ) );
						this.cs.lineTo( x( line.getX( fr.end ) ), y( ly ) );
						this.cs.stroke();
					}
					break;
				case LineBox.Fragment.NOTE:
					// Note marks are raised by a third of the line's ascent.
					if( fr.display != null ) show( fr, fr.display, line.getX( fr.start ), base - line.ascent / 3f );
					break;
				case LineBox.Fragment.LABEL:
					show( fr, fr.display, line.x + fr.getLabelX(), base );
					break;
				case LineBox.Fragment.TAB:
					show( fr, fr.display, line.getX( fr.start ), base );
					break;
				default:
					break;
			}
		}

		/** Adds the page twips rectangle {@code r} to the path. */
		private void rect( java.awt.geom.Rectangle2D r ) throws IOException
		{
			// The rectangle is anchored at the PDF y of its bottom edge (maxY).
			this.cs.addRect( x( (float)r.getX() ), y( (float)r.getMaxY() ), (float)r.getWidth() / 20f, (float)r.getHeight() / 20f );
		}

		private void fill( Color c ) throws IOException
		{
			this.cs.setNonStrokingColor( c );
		}

		private void show( LineBox.Fragment fr, String s, float xTwips, float baseTwips ) throws IOException
		{
			if( s == null || s.isEmpty() ) return;
			PDFont font = font( fr.font );
			String shown = encodable( font, s );
			fill( fr.color != null ? fr.color : Color.BLACK );
			this.cs.beginText();
			// The AWT size is in twips, so dividing by 20 gives the PDF font size in points.
			this.cs.setFont( font, fr.font.getSize2D() / 20f );
			this.cs.newLineAtOffset( x( xTwips ), y( baseTwips ) );
			this.cs.showText( shown );
			this.cs.endText();
		}

		/** {@code s} with the characters the font cannot show replaced by '?'. */
		private static String encodable( PDFont font, String s ) throws IOException
		{
			// The fast path checks the whole string. Only when that fails is each code point
			// tested, and a code point the font cannot encode becomes '?'.
			try {
				font.encode( s );
				return s;
			}
			catch( IllegalArgumentException e ) {
				StringBuilder b = new StringBuilder();
				s.codePoints().forEach( c -> {
					String ch = new String( Character.toChars( c ) );
					try {
						font.encode( ch );
						b.append( ch );
					}
					catch( IllegalArgumentException | IOException x ) {
						b.append( '?' );
					}
				} );
				return b.toString();
			}
		}

		/** The PDF font for an AWT font: a system TrueType font of its kind, else a standard font. */
		private PDFont font( Font f ) throws IOException
		{
			String family = ( f.getFamily() + " " + f.getName() ).toLowerCase( Locale.ROOT );
			// Kind 2 is monospaced, 1 is sans, and 0 (the default, for example "times new roman")
			// is serif. "courier new" gives 2 and "arial" gives 1.
			int kind = family.contains( "mono" ) || family.contains( "courier" ) ? 2
					: family.contains( "sans" ) || family.contains( "arial" ) || family.contains( "helvetica" ) || family.contains( "gothic" )
							|| family.contains( "dialog" ) || family.contains( "verdana" ) || family.contains( "tahoma" ) ? 1 : 0;
			// The cache key is the kind plus the AWT style (1 bold, 2 italic), so every mono bold
			// run shares the font under key "2|1".
			String key = kind + "|" + f.getStyle();
			PDFont font = this.fonts.get( key );
			if( font != null ) return font;
			// Of the system's fonts of that kind, the one whose widths are nearest the laid-out font's.
			double best = Double.MAX_VALUE;
			// The AWT width is scaled to 1/1000 of the font size, the unit PDFBox's getStringWidth
			// returns, so the two widths compare directly.
			double awt = f.getStringBounds( SAMPLE, FormatCache.FRC ).getWidth() / f.getSize2D() * 1000;
			for( File ttf : fontFiles( kind, f.isBold(), f.isItalic() ) ) {
				PDFont candidate = PDType0Font.load( this.pdf, ttf );
				double d = Math.abs( candidate.getStringWidth( SAMPLE ) - awt );
				if( d < best ) {
					best = d;
					font = candidate;
				}
			}
			// When no font file is found, a standard PDF font is used instead. The column index
			// style & 3 selects plain, bold, italic or bold italic, matching the row order.
			if( font == null ) {
				Standard14Fonts.FontName[][] names = {
						{ Standard14Fonts.FontName.TIMES_ROMAN, Standard14Fonts.FontName.TIMES_BOLD, Standard14Fonts.FontName.TIMES_ITALIC, Standard14Fonts.FontName.TIMES_BOLD_ITALIC },
						{ Standard14Fonts.FontName.HELVETICA, Standard14Fonts.FontName.HELVETICA_BOLD, Standard14Fonts.FontName.HELVETICA_OBLIQUE, Standard14Fonts.FontName.HELVETICA_BOLD_OBLIQUE },
						{ Standard14Fonts.FontName.COURIER, Standard14Fonts.FontName.COURIER_BOLD, Standard14Fonts.FontName.COURIER_OBLIQUE, Standard14Fonts.FontName.COURIER_BOLD_OBLIQUE } };
				font = new PDType1Font( names[kind][f.getStyle() & 3] );
			}
			this.fonts.put( key, font );
			return font;
		}

		private static java.util.List<File> fontFiles( int kind, boolean bold, boolean italic )
		{
			String[] liberation = { "LiberationSerif", "LiberationSans", "LiberationMono" };
			String[] dejavu = { "DejaVuSerif", "DejaVuSans", "DejaVuSansMono" };
			// For example, bold italic sans gives LiberationSans-BoldItalic.ttf and
			// DejaVuSans-BoldOblique.ttf. DejaVu serif italic is named "Italic" instead of
			// "Oblique", and a regular style adds no suffix (DejaVuSans.ttf).
			String lib = liberation[kind] + "-" + ( bold && italic ? "BoldItalic" : bold ? "Bold" : italic ? "Italic" : "Regular" ) + ".ttf";
			String dv = dejavu[kind] + ( bold || italic ? "-" : "" ) + ( bold ? "Bold" : "" ) + ( italic ? kind == 0 ? "Italic" : "Oblique" : "" ) + ".ttf";
			java.util.List<File> files = new java.util.ArrayList<File>();
			for( String dir : FONT_DIRS ) {
				// The file name matching each directory is used, and only files that exist are
				// kept, in FONT_DIRS order. The list may be empty, which leads to the standard
				// font fallback.
				File f = new File( dir, dir.contains( "dejavu" ) ? dv : lib );
				if( f.isFile() ) files.add( f );
			}
			return files;
		}
	}
}
