package com.tf.write.editor.ui.control;

import com.tf.common.abs.ResourcePanel;
import com.tf.write.model.Style;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * One style item of the styles panel ({@link ToolbarPanel}) as its pop-up menu sees it: the
 * style it shows, whether it is the chosen one, and the parts the menu changes.
 */
public interface DocumentSession
{
	/** The border of an item that is not chosen. */
	Border DEFAULT_BORDER = new LineBorder(Color.WHITE, 2);

	/**
	 * May be null; deleteStyle in FormatPanel then leaves the document alone.
	 */
	Style getStyle();

	/** Whether the item is the chosen style. */
	boolean isActive();

	/** The styles panel holding the item. */
	static FormatPanel getOwner(DocumentSession item)
	{
		// Every item must be a ToolbarPanel: these helpers cast to it and throw ClassCastException
		// for any other implementation.
		return ResourcePanel.getController((ToolbarPanel) item);
	}

	static int getMode(DocumentSession item)
	{
		return ResourcePanel.getMode((ToolbarPanel) item);
	}

	/** The framed part whose border marks the item. */
	static JComponent getItemPanel(DocumentSession item)
	{
		// The selected item shows its selection on this part's border; other items use
		// DEFAULT_BORDER.
		return ResourcePanel.getFrame((ToolbarPanel) item);
	}

	/** The arrow that opens the menu, shown while the pointer is over the item. */
	static JComponent getMenuButton(DocumentSession item)
	{
		return ResourcePanel.getHoverView((ToolbarPanel) item);
	}

	/** The style type's icon, shown otherwise. */
	static JComponent getIconLabel(DocumentSession item)
	{
		return ResourcePanel.getNormalView((ToolbarPanel) item);
	}
}
