package com.tf.common.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Toolbar colour button with a palette: the main button applies the current colour, the arrow
 * opens a grid of standard colours, optionally with an "automatic" entry and a "more colours"
 * entry. Choosing sets the current colour and performs the bound action with this chooser as
 * the event source.
 */
public class TFColorChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Flag: offer "no colour" (type {@link #TYPE_NONE}). */
	public static final int SHOW_NONE = 1;

	/** Flag: offer a custom colour through a colour dialog (type {@link #TYPE_CUSTOM}). */
	public static final int SHOW_MORE = 2;

	/** Flag: offer the automatic colour (type {@link #TYPE_AUTOMATIC}). */
	public static final int SHOW_AUTOMATIC = 8;

	/** Colour type: a palette colour. */
	public static final int TYPE_PALETTE = 0;

	/** Colour type: a custom colour. */
	public static final int TYPE_CUSTOM = 1;

	/** Colour type: the automatic colour. */
	public static final int TYPE_AUTOMATIC = 2;

	/** Colour type: no colour. */
	public static final int TYPE_NONE = 3;

	/** The standard palette, row by row. */
	static final Color[] PALETTE = {
		new Color(0x000000), new Color(0x993300), new Color(0x333300), new Color(0x003300),
		new Color(0x003366), new Color(0x000080), new Color(0x333399), new Color(0x333333),
		new Color(0x800000), new Color(0xFF6600), new Color(0x808000), new Color(0x008000),
		new Color(0x008080), new Color(0x0000FF), new Color(0x666699), new Color(0x808080),
		new Color(0xFF0000), new Color(0xFF9900), new Color(0x99CC00), new Color(0x339966),
		new Color(0x33CCCC), new Color(0x3366FF), new Color(0x800080), new Color(0x999999),
		new Color(0xFF00FF), new Color(0xFFCC00), new Color(0xFFFF00), new Color(0x00FF00),
		new Color(0x00FFFF), new Color(0x00CCFF), new Color(0x993366), new Color(0xC0C0C0),
		new Color(0xFF99CC), new Color(0xFFCC99), new Color(0xFFFF99), new Color(0xCCFFCC),
		new Color(0xCCFFFF), new Color(0x99CCFF), new Color(0xCC99FF), new Color(0xFFFFFF) };

	private final Action action;

	private final int flags;

	private final ToolBarButton mainButton;

	private final JButton arrowButton;

	private final JPopupMenu popup = new JPopupMenu();

	private Color selectedColor = Color.black;

	private Color automaticColor = Color.black;

	private int colorType = TYPE_PALETTE;

	public TFColorChooser(Action action, int flags, int columns) {
		super(new BorderLayout());
		setOpaque(false);
		this.action = action;
		this.flags = flags;
		// Only the small icon is used; it is painted above a bar of the current colour.
		Icon base = (action != null) ? (Icon) action.getValue(Action.SMALL_ICON) : null;
		mainButton = new ToolBarButton(new SwatchIcon(base));
		if (action != null && action.getValue(Action.NAME) != null)
			mainButton.setToolTipText(action.getValue(Action.NAME).toString());
		// The main button performs the action with the current colour again, without opening the
		// palette.
		mainButton.addActionListener(e -> fire());
		arrowButton = com.tf.common.swing.TFUIManager.createArrowButton();
		arrowButton.setPreferredSize(new Dimension(12, 20));
		// Opens the palette just below the chooser, aligned with its left edge.
		arrowButton.addActionListener(e -> popup.show(this, 0, getHeight()));
		add(mainButton, BorderLayout.CENTER);
		add(arrowButton, BorderLayout.EAST);
		// At least one column, because a GridLayout with zero rows and zero columns throws. With 8
		// columns the 40 colours form 5 rows.
		buildPalette(Math.max(1, columns));
		if (action != null) {
			setEnabled(action.isEnabled());
			// Keeps the enabled state in step with the action after construction.
			action.addPropertyChangeListener(e -> {
				if ("enabled".equals(e.getPropertyName()))
					setEnabled(action.isEnabled());
			});
		}
	}

	private void buildPalette(int columns) {
		JPanel grid = new JPanel(new GridLayout(0, columns, 2, 2));
		grid.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		for (int i = 0; i < PALETTE.length; i++) {
			// The lambda needs an effectively final copy of the loop index.
			final int index = i;
			JButton cell = new JButton(new SwatchIcon(PALETTE[i], 12));
			cell.setMargin(new java.awt.Insets(1, 1, 1, 1));
			cell.addActionListener(e -> choose(PALETTE[index], TYPE_PALETTE));
			grid.add(cell);
		}
		popup.setLayout(new BorderLayout());
		if ((flags & SHOW_AUTOMATIC) != 0)
			popup.add(entry("Automatic", TYPE_AUTOMATIC), BorderLayout.NORTH);
		popup.add(grid, BorderLayout.CENTER);
		JPanel south = new JPanel(new GridLayout(0, 1));
		if ((flags & SHOW_NONE) != 0)
			south.add(entry("No Color", TYPE_NONE));
		if ((flags & SHOW_MORE) != 0)
			south.add(entry("More Colors...", TYPE_CUSTOM));
		// The south strip is added only when it holds an entry, so no empty strip shows.
		if (south.getComponentCount() > 0)
			popup.add(south, BorderLayout.SOUTH);
	}

	private JButton entry(String text, int type) {
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			if (type == TYPE_CUSTOM) {
				// The palette is hidden before the modal colour dialog opens. A cancelled dialog
				// returns null, which keeps the current colour and performs nothing.
				popup.setVisible(false);
				Color c = JColorChooser.showDialog(this, text, selectedColor);
				if (c != null)
					choose(c, TYPE_CUSTOM);
			} else {
				// "No colour" makes null current. "Automatic" takes the automatic colour as it is
				// at click time.
				choose(type == TYPE_AUTOMATIC ? automaticColor : null, type);
			}
		});
		return b;
	}

	/**
	 * Makes a colour current and performs the action.
	 */
	public void choose(Color color, int type) {
		// The colour and type are stored and repainted before firing, so the action reads the new
		// values.
		popup.setVisible(false);
		selectedColor = color;
		colorType = type;
		mainButton.repaint();
		fire();
	}

	private void fire() {
		// Nothing is performed while disabled or without an action. The command is the action
		// command key, else the name, and "null" when both are absent.
		if (action != null && isEnabled())
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					String.valueOf(action.getValue(Action.ACTION_COMMAND_KEY) != null
							? action.getValue(Action.ACTION_COMMAND_KEY) : action.getValue(Action.NAME))));
	}

	/** Returns the current colour (null for "no colour"). */
	public Color getSelectedColor() {
		return selectedColor;
	}

	/** Returns how the current colour was chosen: palette, custom, automatic or none. */
	public int getColorType() {
		return colorType;
	}

	public Color getAutomaticColor() {
		return automaticColor;
	}

	public void setAutomaticColor(Color color) {
		automaticColor = color;
	}

	/** Makes a colour current without performing the action. */
	public void setDefaultColor(Color color) {
		// The type becomes palette whatever the colour is.
		selectedColor = color;
		colorType = TYPE_PALETTE;
		mainButton.repaint();
	}

	/** Makes a palette colour current without performing the action. */
	public void setSelectedColorIndex(int index) {
		// Indexes outside 0..39 are ignored.
		if (index >= 0 && index < PALETTE.length)
			setDefaultColor(PALETTE[index]);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The inner buttons grey out together with the panel.
		super.setEnabled(enabled);
		mainButton.setEnabled(enabled);
		arrowButton.setEnabled(enabled);
	}

	/** Paints the base icon (if any) over a bar of the current colour, or a plain swatch. */
	private final class SwatchIcon implements Icon {

		private final Icon base;

		private final Color fixed;

		private final int size;

		SwatchIcon(Icon base) {
			this.base = base;
			this.fixed = null;
			this.size = 16;
		}

		SwatchIcon(Color color, int size) {
			this.base = null;
			this.fixed = color;
			this.size = size;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = (fixed != null) ? fixed : selectedColor;
			// Over a base icon the bar is 4 pixels high; otherwise the whole square is filled.
			// With size 16 and bar 4, rows y+12 to y+15 are filled.
			int bar = (base != null) ? 4 : size;
			if (base != null)
				base.paintIcon(c, g, x, y);
			// A null colour ("no colour") paints no bar.
			if (color != null) {
				g.setColor(c.isEnabled() ? color : Color.lightGray);
				g.fillRect(x, y + size - bar, size, bar);
			}
			if (fixed != null) {
				g.setColor(Color.gray);
				// Drawn at size - 1 so the outline stays inside the icon.
				g.drawRect(x, y, size - 1, size - 1);
			}
		}

		public int getIconWidth() {
			return size;
		}

		public int getIconHeight() {
			return size;
		}
	}
}
