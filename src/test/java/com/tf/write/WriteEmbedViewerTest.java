/*
 * Opens a 70-line text file in the embedded viewer's example window. On the event thread it then
 * reads the page count and the viewport position, sends a three-unit mouse wheel scroll and calls
 * nextPage, storing each result in an array. The assertions run after invokeAndWait returns and
 * check those stored values off the event thread. The frame is disposed in finally, so a failed
 * assertion still closes the window.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.write.example.EmbedViewerExample;
import com.tf.write.model.PageLayout;

/** The embedded viewer in its example window: a two-page file, the wheel, and moving to the second page. */
class WriteEmbedViewerTest {

	@TempDir
	Path dir;

	@Test
	void wheelScrollsAndNextPageMovesTheViewToPageTwo() throws Exception {
		StringBuilder text = new StringBuilder();
		// Seventy lines spill onto a second page, and the test expects exactly two pages.
		for (int i = 1; i <= 70; i++)
			text.append("Line ").append(i).append('\n');
		Path file = Files.writeString(dir.resolve("two.txt"), text);
		WriteEmbedViewer viewer = new WriteEmbedViewer();
		// A one-element array lets the lambda pass the frame out, because a lambda cannot assign a
		// local variable.
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = EmbedViewerExample.show(viewer, file.toString()));
		try {
			// The slots are filled in call order: 0 is the page count, 1 the starting y, 4 the y
			// after the wheel, 2 the page index after nextPage and 3 the y after nextPage.
			int[] seen = new int[5];
			SwingUtilities.invokeAndWait(() -> {
				PageLayout layout = viewer.writeView.getLayoutManager().getLayout(viewer.writeView);
				seen[0] = layout.getPageCount();
				seen[1] = viewer.viewport.getViewPosition().y;
				// The event uses WHEEL_UNIT_SCROLL with a scroll amount of 3 and a rotation of 1,
				// so the view should move down by 3 * LineScrollAction.LINE.
				viewer.writeView.dispatchEvent(new MouseWheelEvent(viewer.writeView, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
				seen[4] = viewer.viewport.getViewPosition().y;
				viewer.nextPage();
				// getPageIndex must give 2 for the second page, while getPageBounds below takes
				// index 1 for that same page.
				seen[2] = layout.getPageIndex(viewer.writeView.getCurrentOffset());
				seen[3] = viewer.viewport.getViewPosition().y;
			});
			assertEquals(2, seen[0]);
			assertTrue(viewer.writeView.getDocument().getText().startsWith("Line 1"));
			assertEquals(0, seen[1]);
			assertEquals(3 * LineScrollAction.LINE, seen[4]);
			assertEquals(2, seen[2]);
			PageLayout layout = viewer.writeView.getLayoutManager().getLayout(viewer.writeView);
			int pageTwoTop = layout.getPageBounds(1).y;
			// The check passes when the position lies in the first quarter of page two, counted
			// from its top. With a top of 1000 and a height of 800, any y from 1000 to 1199
			// passes.
			assertTrue(seen[3] >= pageTwoTop && seen[3] < pageTwoTop + layout.getPageBounds(1).height / 4,
					seen[3] + " not at the top of page 2 (" + pageTwoTop + ")");
			assertTrue(viewer.writeView.isReadOnly());
		} finally {
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}
}
