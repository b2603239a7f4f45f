/*
 * A modal Swing dialog that edits the pairs held by an AutoCorrectManager. The table mirrors the
 * manager's sorted entries and is rebuilt by fill() after each successful add or delete. Selecting
 * a row copies its pair into the two text fields, and add() and delete() read only those fields.
 * Each change is saved at once through saved().
 */
package com.tf.xcom.autocorrect;

import com.tf.write.resource.StringResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The modal AutoCorrect dialog: lists the replacement pairs and adds, changes and removes them;
 * every change is saved to the list file at once.
 */
public class AutoCorrectDialog extends JDialog {

	private final AutoCorrectManager manager;
	private final JTextField wrong = new JTextField(12);
	private final JTextField right = new JTextField(12);
	private final DefaultTableModel model;
	private final JTable table;

	/**
	 * @param owner
	 *            a component of the window the dialog belongs to, or null
	 * @param manager
	 *            the list shown
	 */
	public AutoCorrectDialog(Component owner, AutoCorrectManager manager) {
		// A component that is not a window is replaced by its window ancestor, so the dialog
		// blocks and centres on that window; a null owner stays null.
		super(owner == null || owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner),
				StringResources.getString("IDS_AUTOCORRECT_TITLE"), ModalityType.APPLICATION_MODAL);
		this.manager = manager;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		String replace = StringResources.getString("IDS_AUTOCORRECT_REPLACE");
		String with = StringResources.getString("IDS_AUTOCORRECT_WITH");
		// Cells are read-only, so the list changes only through the fields and buttons, which go
		// through the manager.
		model = new DefaultTableModel(new Object[] { replace, with }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			// Clearing the rows in fill() can leave no selection, so the row is -1; the fields
			// then keep their text.
			if (row >= 0) {
				wrong.setText((String) model.getValueAt(row, 0));
				right.setText((String) model.getValueAt(row, 1));
			}
		});

		JPanel fields = new JPanel(new GridLayout(2, 2, 6, 2));
		fields.add(new JLabel(replace));
		fields.add(new JLabel(with));
		fields.add(wrong);
		fields.add(right);

		JButton add = new JButton(StringResources.getString("IDS_AUTOCORRECT_ADD"));
		add.addActionListener(e -> add());
		JButton delete = new JButton(StringResources.getString("IDS_AUTOCORRECT_DELETE"));
		delete.addActionListener(e -> delete());
		JButton close = new JButton(StringResources.getString("IDS_AUTOCORRECT_CLOSE"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
		buttons.add(add);
		buttons.add(delete);
		buttons.add(close);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);

		JPanel content = new JPanel(new BorderLayout(10, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(300, 220));
		content.add(scroll, BorderLayout.CENTER);
		content.add(east, BorderLayout.EAST);
		setContentPane(content);
		// Enter runs add() and Escape closes the dialog, as the Close button does.
		getRootPane().setDefaultButton(add);
		getRootPane().registerKeyboardAction(e -> dispose(), javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		fill();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void fill() {
		// The rows are cleared before refilling, so they follow the manager's order, sorted by the
		// word replaced.
		model.setRowCount(0);
		for (Map.Entry<String, String> e : manager.getEntries().entrySet()) {
			model.addRow(new Object[] { e.getKey(), e.getValue() });
		}
	}

	/** Adds the pair typed, or changes the replacement of a listed word. */
	void add() {
		String w = wrong.getText().trim();
		String r = right.getText().trim();
		// Both trimmed fields must be non-empty. A word already listed keeps its row and only its
		// replacement changes, since the manager stores pairs by word.
		if (w.isEmpty() || r.isEmpty()) {
			return;
		}
		manager.put(w, r);
		saved();
		wrong.setText("");
		right.setText("");
	}

	/** Removes the pair of the word typed (or selected). */
	void delete() {
		String w = wrong.getText().trim();
		// The word must match a listed key exactly, capitals included, or nothing happens.
		if (w.isEmpty() || !manager.getEntries().containsKey(w)) {
			return;
		}
		manager.remove(w);
		saved();
		wrong.setText("");
		right.setText("");
	}

	private void saved() {
		try {
			// The manager refuses to save if its list file could not be fully read. Saving would
			// then overwrite entries it never loaded.
			manager.save();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,
					StringResources.getString("IDMS_AUTOCORRECT_SAVE_ERROR").replace("{0}", manager.getFile().getPath()),
					getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		// The table is refilled even after a failed save, so it shows the list in memory, which
		// may differ from the file.
		fill();
	}
}
