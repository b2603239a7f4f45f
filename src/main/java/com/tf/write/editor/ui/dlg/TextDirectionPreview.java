/*
 * Preview panel that draws a resource sample string in one of five layouts chosen by alignment 0
 * to 4: horizontal, rotated by -90 degrees, stacked one character per line, rotated by 90 degrees,
 * or stacked and rotated by -90 degrees. Each case centres the text from the font metrics, and the
 * rotated cases restore the saved transform after drawing so later painting is not rotated. Any
 * other alignment draws nothing.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.TitledPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * 여러가지로 변경된 글자시트 방향을 미리보기한다.
 */
class TextDirectionPreview extends TitledPanel {

    /** Alignment type(가로/세로/가로 기울림/세로 기울림/글자 세우기) */
    private int alignment;

    /** parent TextDirectionDialog */
    private final TextDirectionDialog textDirectionDialog;

    public TextDirectionPreview(TextDirectionDialog textAlignmentDialog, String header, int alignment, int width, int height) {
        super(header);

        textDirectionDialog = textAlignmentDialog;
        setPreferredSize(new Dimension(width, height));
        this.alignment = alignment;
    }

    /** Paints a preview string with an appropriate alignement. */
    public void paintContent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        String sample = StringResources.getString("IDS_TEXT_DIRECTION_SAMPLE");
        FontMetrics fs = getFontMetrics(getFont());
        int width = getWidth();
        int height = getHeight();
        // Saved so each rotated case can put the transform back with setTransform.
        AffineTransform base = g2d.getTransform();
        AffineTransform at = null;
		int x = 0, y = 0;
        g2d.setColor(Color.black);
        switch (alignment) {
            case 0 : // horizontal
                // Width 100 and string width 40 give x = 30; height 60, font height 12 and ascent
                // 9 put the baseline at 24 + 9 = 33.
                x = (width - fs.stringWidth(sample)) / 2;
                y = (height - fs.getHeight()) / 2 + fs.getAscent();
                g2d.drawString(sample, x, y);
                break;

            case 1 : // rotated by -90 degrees
                // After a -90 degree rotation the text runs upward from the origin, so the origin
                // goes to the bottom of the vertically centred span, (height + string width) / 2,
                // with x set to where the baseline falls across the centred line.
                at = AffineTransform.getTranslateInstance((width + fs.getHeight()) / 2 - fs.getDescent(),
                                                          (height + fs.stringWidth(sample)) / 2);
                g2d.transform(at);
                at = AffineTransform.getRotateInstance(-Math.PI / 2);
                g2d.transform(at);
                g2d.drawString(sample, 0, 0);
                g2d.setTransform(base);
                break;

            case 2 : // stacked characters
                // The column is centred on the widest character width and on the total height of
                // all characters; four characters of height 12 in a 100-pixel panel start at y =
                // (100 - 48) / 2 = 26.
                x = (width - maxCharWidth(fs)) / 2;
                y = (height - fs.getHeight() * sample.length()) / 2;
                drawStackedText(g2d, fs, sample, x, y);
                break;

            case 3 : // rotated by 90 degrees
                // Mirror of case 1: after a 90 degree rotation the text runs downward, so the
                // origin goes to the top of the centred span.
                at = AffineTransform.getTranslateInstance((width - fs.getHeight()) / 2
                                                          + fs.getDescent(), (height - fs.stringWidth(sample)) / 2);
                g2d.transform(at);
                at = AffineTransform.getRotateInstance(Math.PI / 2);
                g2d.transform(at);
                g2d.drawString(sample, 0, 0);
                g2d.setTransform(base);
                break;

            case 4 : // stacked characters rotated by -90 degrees
                // The stacked column, once rotated by -90 degrees, spans length times font height
                // horizontally and the widest character vertically, so the translation centres
                // those extents.
                at = AffineTransform.getTranslateInstance((width - fs.getHeight() * sample.length()) / 2,
                                                          ((height + maxCharWidth(fs)) / 2));
                g2d.transform(at);
                at = AffineTransform.getRotateInstance(-Math.PI / 2);
                g2d.transform(at);
                drawStackedText(g2d, fs, sample, 0, 0);
                g2d.setTransform(base);
                break;
        }
    }

    /** Draws a string with a vertical manner. */
    private void drawStackedText(Graphics2D g2d, FontMetrics fs, String sample, int x, int y) {
        int ascent = fs.getAscent();
        // Each character's baseline is the given top y plus ascent plus one font height per
        // preceding character.
        y += ascent;
        int yOffset = 0;
        String ss;
        for (int i = 0; i < sample.length(); i++) {
            ss = sample.substring(i, i + 1);
            g2d.drawString(ss, x, y + yOffset);
            yOffset += fs.getHeight();
        }
    }

    /** Gets a max character width with given FontMetrics. */
    private int maxCharWidth(FontMetrics fs) {
        // FontMetrics.getWidths covers the first 256 characters, so the result is the widest of
        // those; an empty array would give -1.
        int[] widths = fs.getWidths();
        int max = -1;
        for (int i = 0; i < widths.length; i++) {
            if (max < widths[i]) max = widths[i];
        }
        return max;
    }
}
