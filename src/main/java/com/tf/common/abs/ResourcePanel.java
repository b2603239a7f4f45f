package com.tf.common.abs;

/**
 * A template-laid-out panel used as a clickable item (a style in the style toolbar); it counts as
 * disabled while it is not enabled.
 */
public class ResourcePanel extends AbstractPanel
{
	public ResourcePanel()
	{
	}

	/**
	 * Whether the panel ignores the mouse: true while it is disabled.
	 */
	public boolean isDisabled()
	{
		return !isEnabled();
	}
}
