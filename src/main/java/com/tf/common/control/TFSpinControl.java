package com.tf.common.control;

import com.tf.common.event.ModelEvent;
import com.tf.common.event.SpinListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Numeric spin control: a text field with up and down arrows and an optional unit label. The
 * value always stays inside [minimum, maximum] and is rounded to the fraction digits (0 when
 * integer-only); every change is told to the {@link SpinListener}s. Typed text is taken on Enter,
 * on focus loss, or when the value is read.
 */
public class TFSpinControl extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The text field that shows and edits the value. */
	public final JTextField textField;

	/** The same field as {@link #textField}, under the name key listeners are added to. */
	public final JTextField spinField;

	private final JButton upButton;

	private final JButton downButton;

	private final JLabel unitLabel;

	private final EventListenerList spinListeners = new EventListenerList();

	private double minimum = 0;

	private double maximum = 100;

	private double step = 1;

	private double value = 0;

	/** The value last set, before clamping: a range set later takes it in again. */
	private double requested = 0;

	private int fractionDigits = 0;

	private boolean integerOnly = true;

	private String unit = "";

	public TFSpinControl() {
		super(new BorderLayout());
		textField = new JTextField(4);
		// This is the same object, so listeners added to either name see the same events.
		spinField = textField;
		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		upButton = new BasicArrowButton(SwingConstants.NORTH);
		downButton = new BasicArrowButton(SwingConstants.SOUTH);
		// The arrows take no focus, so the text field keeps focus while they are clicked.
		upButton.setFocusable(false);
		downButton.setFocusable(false);
		unitLabel = new JLabel();
		unitLabel.setVisible(false);

		JPanel arrows = new JPanel(new GridLayout(2, 1));
		arrows.setPreferredSize(new Dimension(14, 0));
		arrows.add(upButton);
		arrows.add(downButton);

		JPanel field = new JPanel(new BorderLayout(2, 0));
		field.setOpaque(false);
		field.add(textField, BorderLayout.CENTER);
		field.add(unitLabel, BorderLayout.EAST);
		add(field, BorderLayout.CENTER);
		add(arrows, BorderLayout.EAST);

		installRepeat(upButton, 1);
		installRepeat(downButton, -1);
		textField.addActionListener(e -> commitText());
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitText();
			}
		});
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The keys are consumed so that the field does not act on them as well.
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					spin(1);
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					spin(-1);
					e.consume();
				}
			}
		});
		showValue();
	}

	/** Steps once on press, then repeatedly while the arrow is held. */
	private void installRepeat(JButton button, int direction) {
		// Repeats every 80 ms after a 400 ms delay. A tick after release does nothing because it
		// checks the pressed state.
		Timer repeat = new Timer(80, e -> {
			if (button.getModel().isPressed())
				spin(direction);
		});
		repeat.setInitialDelay(400);
		button.getModel().addChangeListener(e -> {
			// The first press steps at once. The isRunning check keeps other model changes during
			// the hold, such as armed or rollover, from stepping again.
			if (button.getModel().isPressed() && !repeat.isRunning()) {
				spin(direction);
				repeat.start();
			} else if (!button.getModel().isPressed()) {
				repeat.stop();
			}
		});
	}

	/**
	 * Moves the value by one step up (1) or down (-1), from the typed text if any.
	 */
	public void spin(int direction) {
		// A disabled control neither steps nor takes typed text.
		if (!isEnabled())
			return;
		// Typed text is taken first, so stepping starts from it: typed 7 with step 1 gives 8.
		commitText();
		setValue(value + direction * step);
	}

	/**
	 * Takes the typed text as the value; text that is not a number is replaced by the current
	 * value.
	 */
	public void commitText() {
		String text = textField.getText().trim();
		// A trailing unit is stripped: "12 pt" with unit "pt" is read as 12.
		if (unit.length() > 0 && text.endsWith(unit))
			text = text.substring(0, text.length() - unit.length()).trim();
		// Empty text leaves the value as it is.
		if (text.length() == 0)
			return;
		try {
			setValue(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			// Text that is not a number is replaced by the current value, and no listener is told.
			showValue();
		}
	}

	/**
	 * Returns the value, after taking any typed text.
	 */
	public double getValue() {
		commitText();
		return value;
	}

	/** Same as {@link #getValue()}. */
	public double getNumber() {
		return getValue();
	}

	/**
	 * Returns the value as shown, e.g. "3" for an integer control.
	 */
	public String getCurrentValue() {
		return format(getValue());
	}

	/**
	 * Sets the value, clamped to the range and rounded to the fraction digits; listeners are told
	 * when it changes.
	 */
	public void setValue(double newValue) {
		// Stored before clamping. setValue(150) with maximum 100 gives 100; a later
		// setMaximum(200) then gives 150.
		requested = newValue;
		double v = round(clamp(newValue));
		double old = value;
		value = v;
		showValue();
		// Listeners hear only when the rounded value differs, but the text is refreshed either
		// way.
		if (v != old)
			fireSpinChanged();
	}

	public void setNumber(double newValue) {
		setValue(newValue);
	}

	public void setCurrentValue(double newValue) {
		setValue(newValue);
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	/**
	 * Sets the lower bound and pulls the value last set into the range.
	 */
	public void setMinimum(double min) {
		minimum = min;
		setValue(requested);
	}

	public void setMinValue(double min) {
		setMinimum(min);
	}

	public void setMinimumValue(double min) {
		setMinimum(min);
	}

	/**
	 * Sets the upper bound and pulls the value last set into the range.
	 */
	public void setMaximum(double max) {
		maximum = max;
		setValue(requested);
	}

	public void setMaxValue(double max) {
		setMaximum(max);
	}

	public void setMaximumValue(double max) {
		setMaximum(max);
	}

	/** Sets the amount one arrow click adds or takes away. */
	public void setStep(double step) {
		this.step = step;
	}

	public void setIncrement(double step) {
		setStep(step);
	}

	/** Sets the number of fraction digits kept and shown when not integer-only. */
	public void setFractionDigits(int digits) {
		// A negative count is taken as 0.
		fractionDigits = Math.max(0, digits);
		setValue(requested);
	}

	/** Restricts the value to whole numbers. */
	public void setIntegerOnly(boolean integerOnly) {
		this.integerOnly = integerOnly;
		// Re-applies the value last set, so switching integer-only back off restores its fraction.
		setValue(requested);
	}

	public String getUnit() {
		return unit;
	}

	/** Sets the unit shown after the value. */
	public void setUnit(String unit) {
		this.unit = (unit == null) ? "" : unit;
		unitLabel.setText(this.unit);
	}

	public void setUnitVisible(boolean visible) {
		unitLabel.setVisible(visible);
		revalidate();
	}

	/** Shows the current value again, dropping any typed text. */
	public void refresh() {
		showValue();
		repaint();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		upButton.setEnabled(enabled);
		downButton.setEnabled(enabled);
		unitLabel.setEnabled(enabled);
	}

	/** Adds {@code l}, once: a listener already added is not told twice. */
	public void addSpinListener(SpinListener l) {
		// Remove-then-add keeps one entry per listener and moves a re-added one to the end of the
		// call order.
		spinListeners.remove(SpinListener.class, l);
		spinListeners.add(SpinListener.class, l);
	}

	public void removeSpinListener(SpinListener l) {
		spinListeners.remove(SpinListener.class, l);
	}

	protected void fireSpinChanged() {
		ModelEvent e = new ModelEvent(this, value);
		for (SpinListener l : spinListeners.getListeners(SpinListener.class))
			l.onSpinChanged(e);
	}

	private double clamp(double v) {
		// The minimum is checked last, so the minimum wins when it exceeds the maximum.
		if (v > maximum)
			v = maximum;
		if (v < minimum)
			v = minimum;
		return v;
	}

	private int digits() {
		return integerOnly ? 0 : fractionDigits;
	}

	private double round(double v) {
		// NaN passes clamp unchanged because every comparison with it is false. BigDecimal.valueOf
		// would throw on it, so it becomes 0 pulled into the range.
		if (Double.isNaN(v) || Double.isInfinite(v))
			return clamp(0);
		// BigDecimal.valueOf works from the decimal text of the double, so 2.675 rounds to 2.68 at
		// two digits. At zero digits, 2.5 rounds to 3.
		return BigDecimal.valueOf(v).setScale(digits(), RoundingMode.HALF_UP).doubleValue();
	}

	private String format(double v) {
		// toPlainString gives no exponent form: scale 0 gives "3", scale 2 gives "3.00".
		return BigDecimal.valueOf(v).setScale(digits(), RoundingMode.HALF_UP).toPlainString();
	}

	private void showValue() {
		String text = format(value);
		// The text is set only when it differs, so no document events fire and the caret is not
		// reset needlessly.
		if (!text.equals(textField.getText()))
			textField.setText(text);
	}
}
