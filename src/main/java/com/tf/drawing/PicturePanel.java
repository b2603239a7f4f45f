package com.tf.drawing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XML;

/**
 * The window's picture panel: a side panel showing, scaled to fit, the picture at the caret of
 * the active view (empty when the caret is not on a picture). Hidden at first.
 */
public class PicturePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final int SIZE = 160;

	private final JLabel image = new JLabel( "", SwingConstants.CENTER );

	public PicturePanel()
	{
		super( new BorderLayout() );
		add( this.image, BorderLayout.CENTER );
		setPreferredSize( new Dimension( SIZE, SIZE ) );
		setVisible( false );
	}

	/** Shows the picture at the caret of {@code view}, or none. */
	public void update( EditContext view )
	{
		Element e = view == null ? null : view.getDocument().getElement( view.getCaretPosition(), XML.Tag.PICTURE );
		Object data = e == null ? null : e.getAttribute( "w:binData" );
		BufferedImage picture = null;
		try {
			if( data instanceof String ) picture = ImageIO.read( new ByteArrayInputStream( Base64.getDecoder().decode( (String)data ) ) );
		}
		catch( IOException | IllegalArgumentException x ) {
			picture = null;
		}
		if( picture == null ) {
			this.image.setIcon( null );
			return;
		}
		double f = Math.min( 1.0, (double)SIZE / Math.max( picture.getWidth(), picture.getHeight() ) );
		this.image.setIcon( new ImageIcon( picture.getScaledInstance( Math.max( 1, (int)( picture.getWidth() * f ) ), Math.max( 1, (int)( picture.getHeight() * f ) ), Image.SCALE_SMOOTH ) ) );
	}
}
