package com.tf.write.viewer.ui.dlg;

import com.tf.common.event.SymbolEvent;
import com.tf.common.event.SymbolListener;
import com.tf.write.EditorWindow;
import com.tf.write.model.util.FontUtil;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The symbol dialog: the characters 0x20 to 0xFF of a font in a grid; Insert (or a double
 * click) reports the chosen font and character to the symbol listeners, which insert it.
 */
public class SymbolDialog extends BaseDialog
{
	private static final char FIRST = 0x20;

	/**
	 * 16 x 14 = 224 cells, the characters 0x20 to 0xFF.
	 */
	private static final int COLUMNS = 16, ROWS = 14;

	private final List<SymbolListener> listeners = new ArrayList<SymbolListener>();

	private final ButtonGroup cells = new ButtonGroup();

	private char selected = FIRST;

	private SymbolDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgSymbol.ui", null);
	}

	/** A symbol dialog over the given frame (an editor window, or null for none). */
	public static SymbolDialog createDialog(Object owner)
	{
		// An owner that is not an EditorWindow gives a dialog with no owner; the caller must still
		// call initialize.
		return new SymbolDialog(owner instanceof EditorWindow ? (EditorWindow) owner : null);
	}

	/** Fills the font list and the character grid. */
	public void initialize()
	{
		@SuppressWarnings("unchecked")
		JComboBox<Object> fonts = (JComboBox<Object>) getControl("IDC_FONT");
		// The dialog stops listening while the list is filled and the default font set, so
		// updateFont does not run before the grid exists.
		fonts.removeActionListener(this);
		for (String name : FontUtil.getSystemFontNames()) {
			fonts.addItem(name);
		}
		fonts.setSelectedItem(FontUtil.getDefaultFontName());
		fonts.addActionListener(this);
		JPanel grid = (JPanel) getControl("IDC_GRID");
		grid.setLayout(new GridLayout(ROWS, COLUMNS));
		MouseAdapter twice = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// The first click has already selected the cell through its action listener, so a
				// double click inserts that character.
				if (e.getClickCount() == 2) {
					insert();
				}
			}
		};
		for (int i = 0; i < ROWS * COLUMNS; i++) {
			char c = (char) (FIRST + i);
			JToggleButton cell = new JToggleButton(String.valueOf(c));
			cell.setMargin(new Insets(0, 0, 0, 0));
			// Each cell captures its own character.
			cell.addActionListener(e -> select(c));
			cell.addMouseListener(twice);
			// The button group keeps one cell pressed at a time.
			cells.add(cell);
			grid.add(cell);
		}
		((JToggleButton) grid.getComponent(0)).setSelected(true);
		select(FIRST);
		updateFont();
	}

	private String getFontName()
	{
		return getControlText("IDC_FONT");
	}

	private void select(char c)
	{
		selected = c;
		// E.g. 0x41 shows as "Character code: 0041".
		setControlText("IDC_CHAR_CODE", String.format("Character code: %04X", Integer.valueOf(c)));
	}

	/** Shows the grid in the chosen font. */
	private void updateFont()
	{
		// The grid shows the font plain at 14 points.
		Font f = new Font(getFontName(), Font.PLAIN, 14);
		for (java.awt.Component c : ((JPanel) getControl("IDC_GRID")).getComponents()) {
			c.setFont(f);
		}
	}

	public void addSymbolListener(SymbolListener l)
	{
		listeners.add(l);
	}

	public void removeSymbolListener(SymbolListener l)
	{
		listeners.remove(l);
	}

	/** Reports the chosen character of the chosen font to the listeners. */
	private void insert()
	{
		SymbolEvent e = new SymbolEvent(this, getFontName(), selected);
		// A copy, so a listener may remove itself while being told.
		for (SymbolListener l : new ArrayList<SymbolListener>(listeners)) {
			l.onSymbolChanged(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String id = getControlName(e.getSource());
		if (id.equals("IDC_FONT")) {
			updateFont();
		} else if (id.equals("IDC_INSERT")) {
			insert();
		} else {
			super.actionPerformed(e);
		}
	}
}
