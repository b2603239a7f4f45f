package com.tf.common.help;

import com.tf.write.resource.StringResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Stands in for the web browser that shows help: a plain window naming a help topic by its title
 * and address, both from the string resources ({@code IDS_HELP_<id>} and
 * {@code IDS_HELP_<id>_URL}). No help text is shown. An unknown id shows the contents (id 0).
 */
public final class HelpWindow {

	private HelpWindow() {
	}

	/** Returns the title of a help id, or that of the contents when the id has none. */
	public static String getTitle(int helpId) {
		String key = "IDS_HELP_" + helpId;
		// Falls back to the contents title when the id has no title of its own.
		return StringResources.getString(StringResources.contains(key) ? key : "IDS_HELP_0");
	}

	/**
	 * Opens the window of a help id over the owner's window (non-modal) and returns it.
	 */
	public static JDialog show(Component owner, int helpId) {
		String address = HelpAccess.getTarget(helpId);
		// With no address for this id, the contents are shown instead. helpId changes too, so
		// title and address stay matched.
		if (address == null) {
			helpId = 0;
			address = HelpAccess.getTarget(0);
		}
		// A null owner gives an ownerless window. A component inside a window uses that window as
		// owner.
		Window window = (owner == null) ? null
				: (owner instanceof Window) ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		final JDialog dialog = new JDialog(window, getTitle(helpId));
		// Disposed on close, so each show() builds a new window and none is kept.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JLabel title = new JLabel(getTitle(helpId));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
		// Read-only, so the address can be selected and copied but not changed.
		JTextField field = new JTextField(address, 30);
		field.setEditable(false);
		JPanel center = new JPanel(new GridLayout(0, 1, 4, 4));
		center.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
		center.add(title);
		center.add(new JLabel(StringResources.getString("IDS_HELP_ADDRESS")));
		center.add(field);
		JButton close = new JButton(StringResources.getString("IDS_HELP_CLOSE"));
		close.addActionListener(e -> dialog.dispose());
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(close);
		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(close);
		dialog.pack();
		dialog.setLocationRelativeTo(window);
		// Non-modal: this returns at once and leaves the window open.
		dialog.setVisible(true);
		return dialog;
	}
}
