package com.tf.xcom.clipart.event;

import java.util.EventObject;
import java.util.Properties;

/**
 * A clip-art chooser event: the chosen clip's image bytes and its properties ("name", "type").
 */
public class ClipArtEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	private final byte[] content;
	private final Properties properties;

	/**
	 * The chooser passes null content for its opened, cancelled and closed events.
	 */
	public ClipArtEvent( Object source, byte[] content, Properties properties )
	{
		super( source );
		this.content = content;
		this.properties = properties;
	}

	/**
	 * Returns the held array itself, not a copy.
	 */
	public byte[] getContentBytes()
	{
		return this.content;
	}

	public Properties getProperties()
	{
		return this.properties;
	}
}
