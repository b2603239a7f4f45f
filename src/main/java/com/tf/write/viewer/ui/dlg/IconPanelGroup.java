package com.tf.write.viewer.ui.dlg;

/**
 * A group of icon tiles (preview panels) of which one at a time is selected.
 */
public class IconPanelGroup extends SelectionGroup
{
	/**
	 * @param panels the tiles, a <code>TitledPanel[]</code>
	 */
	public IconPanelGroup(Object panels)
	{
		// The tiles are passed to SelectionGroup as a plain Object.
		super(panels);
	}
}
