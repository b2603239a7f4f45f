package com.tf.write.viewer.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A preview tile of a dialog that a click selects: subclasses draw the content in
 * {@link #paintContent(Graphics)}, the tile draws a highlight frame while selected. Tiles of one
 * {@link SelectionGroup} are selected one at a time.
 */
public class TitledPanel extends JPanel
{
	private final String title;
	private boolean selected;
	private boolean selectable = true;
	SelectionGroup group;

	/**
	 * @param title the tile's name (shown as tool tip and used as component name)
	 */
	public TitledPanel(String title)
	{
		this.title = title;
		setName(title);
		setOpaque(true);
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e)
			{
				// A disabled or non-selectable tile ignores clicks. Without a group a click only
				// selects the tile and never deselects it.
				if (TitledPanel.this.selectable && isEnabled()) {
					if (group != null) {
						group.select(TitledPanel.this);
					} else {
						setSelected(true);
					}
				}
			}
		});
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
		repaint();
	}

	/** Whether a click selects the tile. */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Content is drawn over the background and under the frame, so the frame stays visible.
		paintContent(g);
		if (selected) {
			g.setColor(UIManager.getColor("List.selectionBackground"));
			// Two nested rectangles give a two-pixel frame. The -1 and -3 keep the right and
			// bottom edges inside the component.
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
		}
	}

	/** Draws the tile's content; nothing by default. */
	public void paintContent(Graphics g)
	{
	}
}
