package com.tf.common.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The about box: a modal, undecorated window showing the product image with the product name
 * written on it; a click or any key closes it.
 */
public final class AboutDialog {

	private AboutDialog() {
	}

	/** Loads an about image from the class path. */
	public static Image loadImage(String path) {
		return ImageUtil.loadImage(AboutDialog.class, path);
	}

	/**
	 * Shows the about box over the owner's window and waits until it is closed.
	 */
	public static void show(Component owner, Image image, Color textColor, Object productName) {
		// A null owner gives an ownerless dialog, which setLocationRelativeTo(null) centres on the
		// screen.
		Window window = (owner == null) ? null
				: (owner instanceof Window) ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		// Modal, so setVisible below blocks until a click or key disposes the dialog.
		final JDialog dialog = new JDialog(window, String.valueOf(productName), JDialog.DEFAULT_MODALITY_TYPE);
		// This must come before pack, because the undecorated state cannot change once the dialog
		// is displayable.
		dialog.setUndecorated(true);
		final String name = String.valueOf(productName);
		JPanel panel = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (image != null)
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				g.setColor(textColor != null ? textColor : Color.black);
				g.setFont(getFont().deriveFont(Font.BOLD, 18f));
				g.drawString(name, 20, 40);
			}
		};
		// With an image the box is at least 240 × 80; for example, a 200 × 300 image gives 240 ×
		// 300. Without an image the box is 320 × 160.
		int w = (image != null) ? Math.max(image.getWidth(null), 240) : 320;
		int h = (image != null) ? Math.max(image.getHeight(null), 80) : 160;
		panel.setPreferredSize(new Dimension(w, h));
		panel.setBackground(Color.white);
		MouseAdapter close = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				dialog.dispose();
			}
		};
		panel.addMouseListener(close);
		dialog.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				dialog.dispose();
			}
		});
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(window);
		dialog.setVisible(true);
	}
}
