package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PagePositionPanel extends JPanel {
	// cell index = row * 3 + column; rows 3 to 5 belong to the second page
	private static final int TOP_LEFT = 0;
	private static final int TOP_CENTER = 1;
	private static final int TOP_RIGHT = 2;
	private static final int MIDDLE_LEFT = 3;
	private static final int MIDDLE_CENTER = 4;
	private static final int MIDDLE_RIGHT = 5;
	private static final int BOTTOM_LEFT = 6;
	private static final int BOTTOM_CENTER = 7;
	private static final int BOTTOM_RIGHT = 8;
	private static final int SECOND_TOP_LEFT = 9;
	private static final int SECOND_TOP_CENTER = 10;
	private static final int SECOND_TOP_RIGHT = 11;
	private static final int SECOND_MIDDLE_LEFT = 12;
	private static final int SECOND_MIDDLE_CENTER = 13;
	private static final int SECOND_MIDDLE_RIGHT = 14;
	private static final int SECOND_BOTTOM_LEFT = 15;
	private static final int SECOND_BOTTOM_CENTER = 16;
	private static final int SECOND_BOTTOM_RIGHT = 17;
	private static final int CELL_COUNT = 18;

	private boolean wideMode;

	private int cell1; // cell of the number on the first page
	private int cell2; // cell of the number on the second page

	private int positionMode;

	/**
	 * Inside (3) and Outside (4) put the number at mirrored columns on the two pages and switch
	 * the preview to two pages.
	 */
	private int alignmentMode; // alignment: Left: 0; Center: 1; Right: 2;
	// Inside: 3; Outside: 4;

	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	private int[][] cellX;

	private int[] cellY;

	private final InsertPageNumberDialog layout;

	/**
	 * Constructor
	 * 
	 * @param parentDialog
	 *            The dialog which holds the pagePositionPanel
	 */
	public PagePositionPanel(InsertPageNumberDialog parentDialog) {
		this.layout = parentDialog;
		// Rows are x positions for each column: row 0 for the single page, row 1 for the left page
		// and row 2 for the right page in two-page mode.
		this.cellX = new int[][] { { 47, 71, 94 }, { 11, 33, 56 },
				{ 82, 103, 126 } };

		// y for the top, middle and bottom rows; second-page rows subtract 3 before indexing.
		this.cellY = new int[] { 10, 46, 83 };

		this.setLayout(null);
		this.setBounds(5, 0, 140, 100);

		this.wideMode = false;

		this.cell1 = BOTTOM_RIGHT;
		this.cell2 = SECOND_BOTTOM_RIGHT;

		this.positionMode = parentDialog.getSelectedIndex("IDC_POSITION");
		this.alignmentMode = parentDialog.getSelectedIndex("IDC_ALIGNMENT");
	}

	/**
	 * Draws the preview on the panel
	 */
	@Override
	public void paint(Graphics g) {
		// draw boxes in which the preview is made
		this.drawPageBoxes(g);

		// draw the cursor of the number
		this.drawCursors(g);

		// draw guide lines for the page numbers
		this.drawGuideLines(g);
	}

	/**
	 * Draws guide lines to support preview
	 * 
	 * @param g
	 *            A Graphics instance
	 */
	private void drawGuideLines(Graphics g) {
		// draw guide lines for the page numbers
		g.setColor(Color.BLACK);

		if (this.wideMode) {
			// Two-page mode moves the same guide lines 38 px left and 32 px right, one set for
			// each page box.
			for (int i = 0; i < InsertPageNumberDialog.getPreviewRects().length; i++) {
				g
						.drawLine(
								InsertPageNumberDialog.getPreviewRects()[i][0] - 38,
								InsertPageNumberDialog.getPreviewRects()[i][1],
								InsertPageNumberDialog.getPreviewRects()[i][2] - 38,
								InsertPageNumberDialog.getPreviewRects()[i][3]);
				g
						.drawLine(
								InsertPageNumberDialog.getPreviewRects()[i][0] + 32,
								InsertPageNumberDialog.getPreviewRects()[i][1],
								InsertPageNumberDialog.getPreviewRects()[i][2] + 32,
								InsertPageNumberDialog.getPreviewRects()[i][3]);
			}
		} else {
			for (int i = 0; i < InsertPageNumberDialog.getPreviewRects().length; i++)
				g.drawLine(InsertPageNumberDialog.getPreviewRects()[i][0],
						InsertPageNumberDialog.getPreviewRects()[i][1],
						InsertPageNumberDialog.getPreviewRects()[i][2],
						InsertPageNumberDialog.getPreviewRects()[i][3]);
		}
	}

	/**
	 * Draws pages of the preview
	 * 
	 * @param g
	 *            A Graphics instance
	 */
	private void drawPageBoxes(Graphics g) {
		if (this.wideMode) {
			this.drawBox(g, 5, 3, 60, 90);
			this.drawBox(g, 75, 3, 60, 90);
		} else {
			this.drawBox(g, 43, 3, 60, 90);
		}
	}

	/**
	 * Draws a single page-box
	 * 
	 * @param g
	 *            A Graphics instance
	 * @param x
	 *            The start x-coordinate
	 * @param y
	 *            The start y-coordinate
	 * @param width
	 *            The width of the box
	 * @param height
	 *            The height of the box
	 */
	private void drawBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(Color.BLACK);
		// The black rectangle is offset by 3 px and drawn first, so the white page on top leaves a
		// drop shadow.
		g.fillRect(x + 3, y + 3, width, height);
		g.setColor(Color.WHITE);
		g.fillRect(x, y, width, height);
		g.setColor(Color.BLACK);
		g.drawRect(x, y, width, height);
	}

	/**
	 * Draws the cursor rathar a number for the preview
	 * 
	 * @param g
	 *            A Graphics instance
	 */
	private void drawCursors(Graphics g) {
		Color col = g.getColor();
		g.setColor(Color.BLACK);

		if (this.wideMode) {
			g.fillRect(this.cellX[1][this.cell1 % 3], this.cellY[this.cell1 / 3],
					2, 3);
			// cell2 lies in 9..17, so subtracting 3 from its row gives a row index 0..2.
			g.fillRect(this.cellX[2][this.cell2 % 3], this.cellY[(this.cell2 / 3)
					- 3], 2, 3);
		} else {
			g.fillRect(this.cellX[0][this.cell1 % 3], this.cellY[this.cell1 / 3],
					2, 3);
		}

		g.setColor(col);
	}

	/**
	 * Changes the mode of the preview-panel to single mode or to two pages
	 * mode
	 * 
	 * @param wideMode
	 *            <code>true</code> to set the panel into two pages mode
	 */
	private void setWideMode(boolean wideMode) {
		this.wideMode = wideMode;
		this.repaint();
	}

	/**
	 * 
	 * @return mode of Panel: SingleMode or WideMode
	 */
	public boolean isWideMode() {
		return this.wideMode;
	}

	private void updateWideMode() {
		// Position modes 3 and 4 put the number at different rows on the two pages, and alignment
		// modes 3 and 4 at different columns, so these need the two-page preview.
		if (this.positionMode == 3 || this.positionMode == 4
				|| this.alignmentMode == 3
				|| this.alignmentMode == 4)
			this.setWideMode(true);
		else
			this.setWideMode(false);
	}

	private void onPositionChanged() {
		this.positionMode = this.layout.getSelectedIndex("IDC_POSITION");

		switch (this.positionMode) {
		case 0:
			// Only the row changes; % 3 keeps the column. Example: cell1 8 with mode 0 becomes 0 +
			// 2 = 2.
			this.cell1 = TOP_LEFT + (this.cell1 % 3);
			this.cell2 = SECOND_TOP_LEFT + (this.cell2 % 3);
			break;
		case 1:
			this.cell1 = BOTTOM_LEFT + (this.cell1 % 3);
			this.cell2 = SECOND_BOTTOM_LEFT + (this.cell2 % 3);
			break;
		case 2:
			this.cell1 = MIDDLE_LEFT + (this.cell1 % 3);
			this.cell2 = SECOND_MIDDLE_LEFT + (this.cell2 % 3);
			break;
		case 3:
			this.cell1 = TOP_LEFT + (this.cell1 % 3);
			this.cell2 = SECOND_BOTTOM_LEFT + (this.cell2 % 3);
			break;
		case 4:
			this.cell1 = BOTTOM_LEFT + (this.cell1 % 3);
			this.cell2 = SECOND_TOP_LEFT + (this.cell2 % 3);
			break;
		default:
			break;
		}
		this.updateWideMode();
	}

	private void onAlignmentChanged() {
		this.alignmentMode = this.layout.getSelectedIndex("IDC_ALIGNMENT");

		switch (this.alignmentMode) {
		case 0: // left
			// Only the column changes; subtracting % 3 keeps the row. Example: cell2 16 with right
			// becomes 15 + 2 = 17.
			this.cell1 = this.cell1 - (this.cell1 % 3) + TOP_LEFT;
			this.cell2 = this.cell2 - (this.cell2 % 3) + TOP_LEFT;
			break;
		case 1: // center
			this.cell1 = this.cell1 - (this.cell1 % 3) + TOP_CENTER;
			this.cell2 = this.cell2 - (this.cell2 % 3) + TOP_CENTER;
			break;
		case 2: // right
			this.cell1 = this.cell1 - (this.cell1 % 3) + TOP_RIGHT;
			this.cell2 = this.cell2 - (this.cell2 % 3) + TOP_RIGHT;
			break;
		case 3: // inside
			// Inside puts the first page's number on the right and the second page's on the left;
			// Outside is the reverse.
			this.cell1 = this.cell1 - (this.cell1 % 3) + TOP_RIGHT;
			this.cell2 = this.cell2 - (this.cell2 % 3) + TOP_LEFT;
			break;
		case 4: // outside
			this.cell1 = this.cell1 - (this.cell1 % 3) + TOP_LEFT;
			this.cell2 = this.cell2 - (this.cell2 % 3) + TOP_RIGHT;
			break;
		default:
			break;
		}
		this.updateWideMode();
	}

	public Dimension getPreferredSize() {
		return new Dimension(150, 100);
	}

	/**
	 * Package-level entry point so the parent dialog can pass on a change of its position choice.
	 */
	static void callPositionChanged(PagePositionPanel pagePositionPanel) {
		pagePositionPanel.onPositionChanged();
	}

	static void callAlignmentChanged(PagePositionPanel pagePositionPanel) {
		pagePositionPanel.onAlignmentChanged();
	}
}
