/*
 * Checks that buttons a ControlGroup builds from SwingAction objects follow each action's state
 * value. With a first argument of 2 the group returns a CheckableMenuItem and with 1 a
 * ToolBarButton. The test expects bit 1 of the state to drive enabled and bit 2 to drive selected.
 */
package com.tf.common.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.swing.SwingAction;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class ControlGroupTest {

	@Test
	void buttonsFollowActionState() {
		ControlGroup bar = new ControlGroup("Format");
		SwingAction bold = new SwingAction("CharBold");
		SwingAction save = new SwingAction("Save");
		AbstractButton toggle = bar.addButton(2, bold);
		AbstractButton push = bar.addButton(1, save);

		assertTrue(toggle instanceof CheckableMenuItem);
		assertTrue(push instanceof ToolBarButton);
		assertEquals("CharBold", toggle.getActionCommand());
		assertEquals("Save", push.getText(), "no icon: the name is shown");

		// 1 | 2 is 3, setting both bits, so the toggle is enabled and selected; state 0 clears
		// both.
		bold.setState(1 | 2);
		assertTrue(toggle.isEnabled());
		assertTrue(toggle.isSelected());
		bold.setState(0);
		assertFalse(toggle.isEnabled());
		assertFalse(toggle.isSelected());
		save.setState(0);
		assertFalse(push.isEnabled());
		// Enabling through setEnabled is expected to write bit 1 back, so the state reads 1 after
		// being 0.
		save.setEnabled(true);
		assertEquals(1, save.getState());
	}
}
