package com.tf.drawing;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * The images of a drawing container, and the decoding of the base64 image data pictures keep
 * (decoded images are cached per data string).
 */
public class BlipStore
{
	/**
	 * Shared by all containers and guarded by the synchronized decode; weak keys let an entry go
	 * once its data string is unreferenced. Failed decodes are cached as null too.
	 */
	private static final Map<String, BufferedImage> IMAGES = new WeakHashMap<String, BufferedImage>();
	private final DrawingContainer container;

	BlipStore( DrawingContainer container )
	{
		this.container = container;
	}

	/** The number of images. */
	public int getCount()
	{
		return this.container.getPictures().size();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// One line per picture; a picture without data counts as 0 bytes.
		for( DrawingContainer.Picture p : this.container.getPictures() ) sb.append( p.getName() ).append( ' ' ).append( p.getData() == null ? 0 : p.getData().length ).append( " bytes\n" );
		return sb.toString();
	}

	/** The bytes of base64 data {@code data} (a picture's w:binData), or null when it is none. */
	public static byte[] bytes( Object data )
	{
		try {
			// The MIME decoder skips line breaks and other characters outside the alphabet that
			// base64 in XML often carries; malformed data gives null.
			return data instanceof String ? Base64.getMimeDecoder().decode( (String)data ) : null;
		}
		catch( IllegalArgumentException e ) {
			return null;
		}
	}

	/** The image of base64 data {@code data}, or null when it is none. */
	public static synchronized BufferedImage decode( String data )
	{
		if( data == null ) return null;
		BufferedImage img = IMAGES.get( data );
		// containsKey tells a cached failure, a null value, from no entry, so bad data is decoded
		// only once.
		if( img == null && !IMAGES.containsKey( data ) ) {
			try {
				img = read( Base64.getMimeDecoder().decode( data ) );
			}
			catch( IllegalArgumentException e ) {
				img = null;
			}
			IMAGES.put( data, img );
		}
		return img;
	}

	/** The image of PNG, JPEG or GIF bytes, or null. */
	public static BufferedImage read( byte[] bytes )
	{
		try {
			// Null also when no ImageIO reader knows the format.
			return bytes == null ? null : ImageIO.read( new ByteArrayInputStream( bytes ) );
		}
		catch( IOException e ) {
			return null;
		}
	}
}
