package com.tf.write.editor.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JOptionPane;

import com.tf.drawing.BlipStore;
import com.tf.write.AppSettings;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;
import com.tf.write.model.ViewRenderer;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.PageView;
import com.tf.write.util.DialogUtil;

/**
 * Prints a document: its print layout's pages, each on paper of the page's size, painted by a
 * {@link ViewRenderer} at printer resolution with the pictures in place. Printing goes to the
 * default print service, or to the one chosen in the print dialog; with no printer the user is
 * told so. The print options give the field codes instead of their results, and the pages in
 * reverse order.
 */
public class PagePrinter implements Pageable, Printable
{
	private final PageLayout layout;

	private final ViewRenderer renderer;

	/** A printer of {@code doc}'s pages at 100%, in print layout. */
	public PagePrinter( XMLDocument doc )
	{
		// The layout is built for printing alone, so on-screen zoom and view mode do not change
		// the pages.
		this.layout = new PageLayout( doc );
		this.layout.setFieldCodesShown( AppSettings.printFieldCodes );
		this.renderer = new ViewRenderer( this.layout );
	}

	public int getNumberOfPages()
	{
		return this.layout.getPageCount();
	}

	/** The layout page printed as page {@code index}: the last first with the reverse-order option. */
	private int page( int index )
	{
		// With 5 pages and reverse order, index 0 prints layout page 4 and index 4 prints page 0.
		return AppSettings.printReverse ? getNumberOfPages() - 1 - index : index;
	}

	public PageFormat getPageFormat( int pageIndex )
	{
		// Each paper gets its own page's size, so pages of mixed sizes keep their sizes. Twips
		// divided by 20 give points; 12240 twips give 612 points.
		PageView p = this.layout.getPage( page( pageIndex ) );
		Paper paper = new Paper();
		paper.setSize( p.getPageWidth() / 20.0, p.getPageHeight() / 20.0 );
		// The whole paper is imageable, so the page is not shifted or clipped by a default margin.
		paper.setImageableArea( 0, 0, paper.getWidth(), paper.getHeight() );
		PageFormat f = new PageFormat();
		f.setPaper( paper );
		return f;
	}

	public Printable getPrintable( int pageIndex )
	{
		return this;
	}

	/** Paints page {@code index} with its top left corner at the paper's (points). */
	public int print( Graphics g, PageFormat format, int index ) throws PrinterException
	{
		// This bound is checked before the index is reversed, so both orders accept the same
		// range.
		if( index < 0 || index >= getNumberOfPages() ) return NO_SUCH_PAGE;
		index = page( index );
		// A copy is drawn on, so these transforms and the clip do not leak into the caller's
		// Graphics; it is disposed in finally.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			Rectangle bounds = this.layout.getPageBounds( index );
			// Layout pixels at 96 per inch become points at 72 per inch; 96 pixels print as 72
			// points.
			g2.scale( 72.0 / 96, 72.0 / 96 );
			// The page's top left corner is moved to the paper's origin, and the clip keeps
			// neighbouring pages off this sheet.
			g2.translate( -bounds.x, -bounds.y );
			g2.clip( bounds );
			this.renderer.paint( g2 );
			// The origin goes back to the paper corner, and twips are turned into pixels on top of
			// the pixel-to-point scale, so picture boxes in page twips land in place.
			g2.translate( bounds.x, bounds.y );
			g2.scale( 1 / PageLayout.TWIPS_PER_PIXEL, 1 / PageLayout.TWIPS_PER_PIXEL );
			for( Picture pic : pictures( this.layout.getPage( index ) ) ) {
				BufferedImage image = ImageIO.read( new ByteArrayInputStream( pic.data ) );
				// A null image means ImageIO could not read the data; that picture is skipped and
				// the page still prints.
				if( image != null ) g2.drawImage( image, pic.bounds.x, pic.bounds.y, pic.bounds.width, pic.bounds.height, null );
			}
		}
		catch( IOException e ) {
			// A picture that fails to read ends this page with a PrinterException.
			throw new PrinterException( e.toString() );
		}
		finally {
			g2.dispose();
		}
		return PAGE_EXISTS;
	}

	/** Releases the layout. */
	public void dispose()
	{
		this.layout.dispose();
	}

	/**
	 * Prints the view's document to {@code service} (the default print service when null, or any
	 * printer for the dialog to start from), after the print dialog when {@code dialog}. Without a print service the user is told there is no
	 * printer, and so of a failure.
	 *
	 * @return whether the pages were sent
	 */
	public static boolean print( EditContext view, PrintService service, boolean dialog )
	{
		// The default printer is tried first.
		if( service == null ) service = PrintServiceLookup.lookupDefaultPrintService();
		if( service == null && dialog ) {
			// With a dialog, the first service that prints pageables only gives the dialog a
			// starting printer.
			PrintService[] all = PrintServiceLookup.lookupPrintServices( DocFlavor.SERVICE_FORMATTED.PAGEABLE, null );
			service = all.length > 0 ? all[0] : null;
		}
		if( service == null ) {
			DialogUtil.showMessage( view, "IDMS_NO_PRINTER", JOptionPane.WARNING_MESSAGE );
			return false;
		}
		// The printer is disposed in finally, also when the dialog is cancelled or printing fails.
		PagePrinter pages = new PagePrinter( view.getDocument() );
		try {
			if( dialog ) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintService( service );
				job.setPageable( pages );
				// A cancelled dialog returns false and prints nothing.
				if( !job.printDialog() ) return false;
				job.print();
			}
			else service.createPrintJob().print( new SimpleDoc( pages, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null ), null );
			return true;
		}
		catch( PrinterException | PrintException e ) {
			DialogUtil.showMessage( view, "IDMS_PRINT_ERROR", new Object[] { e.getMessage() }, JOptionPane.ERROR_MESSAGE );
			return false;
		}
		finally {
			pages.dispose();
		}
	}

	/** A picture on a page: its image data and box (page twips). */
	public static final class Picture
	{
		public final byte[] data;
		public final Rectangle bounds;

		Picture( byte[] data, Rectangle bounds )
		{
			this.data = data;
			this.bounds = bounds;
		}
	}

	/**
	 * The pictures shown on a page where the layout places them: an inline one standing on the
	 * baseline of its line at its character's x, an anchored one at its place on the page.
	 */
	public static List<Picture> pictures( PageView p )
	{
		List<Picture> out = new ArrayList<Picture>();
		for( PageView.Drawing d : p.getDrawings() ) {
			byte[] bytes = BlipStore.bytes( d.element.getAttribute( "w:binData" ) );
			// Pictures without image data, or with a zero width or height, are left out.
			if( bytes != null && d.bounds.width > 0 && d.bounds.height > 0 ) out.add( new Picture( bytes, d.bounds ) );
		}
		return out;
	}
}
