/*
 * Preview panel for a column-divider layout: it draws black horizontal lines inside a MARGIN
 * inset, then paints one or two white vertical bands over them according to alignment 1 to 4. Any
 * other alignment value shows only the lines.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.TitledPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
  * 선택된 구분선 배치를 미리보기 하기 위한 Panel
  */
class CellDividerPreview extends TitledPanel {

	/**
	 * Inset in pixels on all four sides; LINE_WIDTH is both the band width and the spacing of the
	 * grid lines.
	 */
	private static final int MARGIN = 10;
	private static final int LINE_WIDTH = 3;
	
    /** 구분선 배치 종류(1~4) */
    private int alignment;
    private final InsertColumnDialog insertColumnDialog;
    
	public CellDividerPreview(InsertColumnDialog insertColumnDialog,
	                          String header, int alignment) {
	    super(header);
        this.insertColumnDialog = insertColumnDialog;
        setPreferredSize(new Dimension(40, 40));
        this.alignment = alignment;
	}

	/**
     * 배치 종류에 따라 하얀색 세로 띠를 그린다.
     */
    public void paintContent(Graphics g) {
        // 표를 그린 후.
        drawGridLines(g);

        // 세로 띠를 그린다.
        int ranger = getWidth() - MARGIN * 2;
        int height = getHeight() - MARGIN * 2;
        g.setColor(Color.white);
        switch (alignment) {
            case 1 :
                // With the preferred 40-pixel width, ranger is 20, so the single centred band
                // starts at 10 + 10 - 1 = 19 and covers x 19 to 21.
                int left = MARGIN + ranger / 2 - (LINE_WIDTH / 2);
                g.fillRect(left, MARGIN, LINE_WIDTH, height);
                break;

            case 2 :
                left = MARGIN + ranger / 3 - (LINE_WIDTH / 2);
                g.fillRect(left, MARGIN, LINE_WIDTH, height);

                // The extra +1 shifts the two-thirds band right; at width 40 the bands start at 15
                // and 23.
                left = MARGIN + ranger * 2 / 3 - (LINE_WIDTH / 2) + 1;
                g.fillRect(left, MARGIN, LINE_WIDTH, height);
                break;

            case 3 :
                left = MARGIN + ranger / 3 - (LINE_WIDTH / 2);
                g.fillRect(left, MARGIN, LINE_WIDTH, height);
                break;

            case 4 :
                left = MARGIN + ranger * 2 / 3 - (LINE_WIDTH / 2) + 1;
                g.fillRect(left, MARGIN, LINE_WIDTH, height);
                break;
        }
    }

    /**
     * Grid line을 검은색으로 그린다.
     * @param g a graphic object
     */
    private void drawGridLines(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(Color.black);

        // draw horizontal grid lines
        for (int i = 0; i <= height - MARGIN * 2; i += LINE_WIDTH) {
            // Lines are drawn every 3 pixels from y = MARGIN while i stays within height -
            // 2*MARGIN; at height 40 that gives rows 10, 13 and so on up to 28, seven lines in
            // all.
            g.drawLine(MARGIN, MARGIN + i, width - MARGIN, MARGIN + i);
        }
    }
}
