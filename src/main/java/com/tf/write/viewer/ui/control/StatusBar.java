package com.tf.write.viewer.ui.control;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Status bar of an editor window: a message on the left; on the right a position text, the
 * insert/overwrite indicator and a progress bar shown only while a task reports progress. The
 * window's state is read from a {@link Source} on {@link #refresh()}.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the window state the status bar shows.
	 */
	public interface Source {

		/** Returns whether typing overwrites text. */
		boolean isOverwriteMode();

		/** Returns the caret position text, e.g. the page number. */
		String getPositionText();
	}

	private final Component owner;

	/**
	 * A blank keeps the label one line high when there is no message; getMessage trims it back to
	 * "".
	 */
	private final JLabel messageLabel = new JLabel(" ");

	private final JLabel positionLabel = new JLabel();

	private final JLabel modeLabel = new JLabel();

	private final JProgressBar progressBar = new JProgressBar();

	private Source source;

	private boolean overwrite;

	private int progressMode;

	private String insertText = "INS";

	private String overwriteText = "OVR";

	public StatusBar(Component owner) {
		super(new BorderLayout());
		this.owner = owner;
		setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		add(messageLabel, BorderLayout.CENTER);
		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
		right.setOpaque(false);
		progressBar.setPreferredSize(new Dimension(120, 14));
		progressBar.setVisible(false);
		right.add(progressBar);
		right.add(positionLabel);
		right.add(modeLabel);
		add(right, BorderLayout.EAST);
		// With no source yet, the bar starts out showing the insert text.
		updateOverwriteIndicator();
	}

	/** Returns the window this bar belongs to. */
	public Component getOwner() {
		return owner;
	}

	/** Sets where {@link #refresh()} reads the window state from. */
	public void setSource(Source source) {
		this.source = source;
	}

	/** Sets the indicator texts for insert and overwrite mode. */
	public void setModeTexts(String insert, String overwrite) {
		this.insertText = insert;
		this.overwriteText = overwrite;
		// The new texts take effect at once.
		updateOverwriteIndicator();
	}

	public void setMessage(String message) {
		messageLabel.setText((message == null || message.length() == 0) ? " " : message);
	}

	public String getMessage() {
		return messageLabel.getText().trim();
	}

	public void setOverwriteMode(boolean overwrite) {
		this.overwrite = overwrite;
		// Not passed on to the source: with a source, the next refresh shows the source's mode
		// again.
		modeLabel.setText(overwrite ? overwriteText : insertText);
	}

	public boolean isOverwriteMode() {
		return overwrite;
	}

	/** Shows the insert/overwrite mode, read from the source when there is one. */
	public void updateOverwriteIndicator() {
		// Without a source the last mode set is kept.
		setOverwriteMode(source != null ? source.isOverwriteMode() : overwrite);
	}

	/** Reads and shows the whole window state again. */
	public void refresh() {
		updateOverwriteIndicator();
		if (source != null) {
			String position = source.getPositionText();
			// A null position clears the text.
			positionLabel.setText(position == null ? "" : position);
		}
		// The labels may change width.
		revalidate();
		repaint();
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Shows the progress bar for a task (mode, e.g. 3 = counting words), running without a known
	 * end when indeterminate.
	 */
	public void setProgressMode(int mode, boolean indeterminate) {
		progressMode = mode;
		progressBar.setIndeterminate(indeterminate);
		// Each task starts its bar at the minimum.
		progressBar.setValue(progressBar.getMinimum());
		progressBar.setVisible(true);
		// Showing the bar changes the layout of the right panel.
		revalidate();
	}

	public int getProgressMode() {
		return progressMode;
	}

	/** Hides the progress bar and clears its task. */
	public void resetProgress() {
		// Mode 0 means no task is running.
		progressMode = 0;
		progressBar.setIndeterminate(false);
		progressBar.setValue(progressBar.getMinimum());
		progressBar.setVisible(false);
		revalidate();
	}
}
