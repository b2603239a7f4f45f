/*
 * Shows one check session in a modal dialog: the word not in the dictionary, its suggestions and
 * an editable replacement. Each action button calls one session method and then update(), which
 * reads the session's current word again and disposes the dialog once the session has no word
 * left. A double-click on a suggestion or the Enter key triggers the same Change button. Escape
 * and Close simply dispose the dialog. The constructor leaves the fields empty, so update() must
 * run before the dialog is shown, as SpellListener does.
 */
package com.tf.xcom.nspeller;

import com.tf.write.resource.StringResources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * The modal spelling dialog: shows the word not in the dictionary and its suggestions, and lets
 * the user change it (once or everywhere), ignore it (once or everywhere), add it to the user
 * dictionary, or stop. It closes by itself when the check reaches the end.
 */
public class SpellDialog extends JDialog {

	private final SpellCheckSession session;
	private final JTextField wordField = new JTextField(20);
	private final JTextField changeTo = new JTextField(20);
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(listModel);
	/**
	 * Kept as a field because the double-click handler and the default-button setting both trigger
	 * this one button.
	 */
	private final JButton change;

	/**
	 * @param owner
	 *            the window the dialog belongs to, or null
	 * @param session
	 *            the check it shows
	 */
	public SpellDialog(Window owner, SpellCheckSession session) {
		super(owner, StringResources.getString("IDS_SPELL_TITLE"), ModalityType.APPLICATION_MODAL);
		this.session = session;
		// Built before the list listeners, since the mouse handler calls change.doClick(). It
		// reads changeTo when clicked, so any text the user typed is what gets passed to the
		// session.
		change = button("IDS_SPELL_CHANGE", e -> {
			session.change(changeTo.getText());
			update();
		});
		// Closing through the title bar disposes the dialog, which ends the blocking
		// setVisible(true) call of a modal dialog.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		wordField.setEditable(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(6);
		// Copies the chosen suggestion into changeTo. The isEnabled test keeps the "no
		// suggestions" placeholder, shown in a disabled list, from ever becoming the replacement.
		list.addListSelectionListener(e -> {
			if (list.getSelectedValue() != null && list.isEnabled()) {
				changeTo.setText(list.getSelectedValue());
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double-click has already selected the row and copied it
				// into changeTo, so doClick changes the word to that suggestion.
				if (e.getClickCount() == 2 && list.isEnabled() && list.getSelectedValue() != null) {
					change.doClick();
				}
			}
		});

		JPanel fields = new JPanel(new BorderLayout(0, 4));
		// Four rows in one column, top to bottom: the label, the word, the "change to" label and
		// the replacement field.
		JPanel top = new JPanel(new GridLayout(4, 1, 0, 2));
		top.add(new JLabel(StringResources.getString("IDS_SPELL_NOT_IN_DICTIONARY")));
		top.add(wordField);
		top.add(new JLabel(StringResources.getString("IDS_SPELL_CHANGE_TO")));
		top.add(changeTo);
		fields.add(top, BorderLayout.NORTH);
		JPanel sugg = new JPanel(new BorderLayout(0, 2));
		sugg.add(new JLabel(StringResources.getString("IDS_SPELL_SUGGESTIONS")), BorderLayout.NORTH);
		sugg.add(new JScrollPane(list), BorderLayout.CENTER);
		fields.add(sugg, BorderLayout.CENTER);

		// Zero rows means any number of rows in one column, so all buttons get the same width and
		// height.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
		buttons.add(button("IDS_SPELL_IGNORE", e -> {
			session.ignore();
			update();
		}));
		buttons.add(button("IDS_SPELL_IGNORE_ALL", e -> {
			session.ignoreAll();
			update();
		}));
		buttons.add(change);
		buttons.add(button("IDS_SPELL_CHANGE_ALL", e -> {
			session.changeAll(changeTo.getText());
			update();
		}));
		buttons.add(button("IDS_SPELL_ADD", e -> {
			session.add();
			update();
		}));
		buttons.add(button("IDS_SPELL_CLOSE", e -> dispose()));
		JPanel east = new JPanel();
		east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
		east.add(buttons);
		// The glue takes the extra height, so the buttons stay packed at the top instead of
		// stretching.
		east.add(Box.createVerticalGlue());

		JPanel content = new JPanel(new BorderLayout(10, 0));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(east, BorderLayout.EAST);
		setContentPane(content);
		// Enter anywhere in the dialog performs Change.
		getRootPane().setDefaultButton(change);
		// Escape disposes the dialog, the same as the Close button.
		getRootPane().registerKeyboardAction(e -> dispose(), javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		// pack() runs first so the dialog's size is known when it is centred over the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	private static JButton button(String key, ActionListener action) {
		JButton b = new JButton(StringResources.getString(key));
		b.addActionListener(action);
		return b;
	}

	/** Shows the session's current word, or closes at the end. */
	void update() {
		String word = session.getWord();
		// A null word means the session has no more words, so the dialog closes instead of showing
		// anything.
		if (word == null) {
			dispose();
			return;
		}
		wordField.setText(word);
		// Cleared every time, so suggestions for the previous word never stay in the list.
		listModel.clear();
		boolean any = !session.getSuggestions().isEmpty();
		if (any) {
			for (String s : session.getSuggestions()) {
				listModel.addElement(s);
			}
		} else {
			listModel.addElement(StringResources.getString("IDS_SPELL_NO_SUGGESTIONS"));
		}
		list.setEnabled(any);
		// With suggestions, the first one is proposed. With none, the word itself is proposed: for
		// example "teh" with no suggestions puts "teh" in the field, to be edited before Change.
		changeTo.setText(any ? session.getSuggestions().get(0) : word);
		if (any) {
			list.setSelectedIndex(0);
		}
		// Focus plus selectAll means whatever the user types replaces the proposed text.
		changeTo.requestFocusInWindow();
		changeTo.selectAll();
	}
}
