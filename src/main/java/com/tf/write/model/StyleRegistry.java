package com.tf.write.model;

/**
 * A document's registry of the styles its style lists offer. A dialog whose preview document
 * shares the registry switches it off while the preview is built, so the samples it inserts do
 * not count as styles of the document.
 */
public class StyleRegistry
{
	private boolean active = true;

	/** Whether the registry follows style changes. */
	public boolean isActive()
	{
		return this.active;
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}
}
