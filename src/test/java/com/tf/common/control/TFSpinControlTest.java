/*
 * Exercises TFSpinControl's range clamping and change events. Values set or spun past the minimum
 * or maximum are held at the bound, and a listener gets one ModelEvent per real change, carrying
 * the control and the new value. Text typed into the field is parsed, rounded to the fraction
 * digits and clamped, and falls back to the minimum when it cannot be read.
 */
package com.tf.common.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.common.event.ModelEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TFSpinControlTest {

	@Test
	void clampsPastRangeAndNotifiesListener() {
		TFSpinControl spin = new TFSpinControl();
		spin.setMinimum(1);
		spin.setMaximum(9);
		spin.setValue(3);
		List<ModelEvent> events = new ArrayList<ModelEvent>();
		spin.addSpinListener(events::add);

		// 25 is above the maximum 9, so the value becomes 9 and one event fires; 12 then clamps to
		// 9 again, an unchanged value, so no second event follows.
		spin.setValue(25);
		assertEquals(9.0, spin.getValue());
		assertEquals(1, events.size());
		assertEquals(9.0, events.get(0).getValue());
		assertEquals(spin, events.get(0).getSource());

		spin.setValue(12);
		assertEquals(1, events.size(), "no change at the bound, no event");

		// One step down from 9 gives 8, shown as "8".
		spin.spin(-1);
		assertEquals(8.0, spin.getValue());
		assertEquals("8", spin.getCurrentValue());
		assertEquals(2, events.size());
	}

	@Test
	void typedTextIsTakenRoundedAndClamped() {
		TFSpinControl spin = new TFSpinControl();
		spin.setMaximum(10);
		spin.setIntegerOnly(false);
		spin.setFractionDigits(2);
		// With two fraction digits 2.345 rounds to 2.35; -4 lies below the minimum left at 0 and
		// clamps to it.
		spin.textField.setText("2.345");
		assertEquals(2.35, spin.getValue());
		spin.textField.setText("-4");
		assertEquals(0.0, spin.getValue());
		// Unreadable text leaves the value at 0 and rewrites the field with two digits, "0.00".
		spin.textField.setText("abc");
		assertEquals(0.0, spin.getValue());
		assertEquals("0.00", spin.textField.getText());
		spin.setMaximum(-1);
		assertEquals(0.0, spin.getValue(), "a range with max below min keeps the minimum");
	}
}
