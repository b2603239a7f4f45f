package com.tf.write.util;

/**
 * Conversions between the length units of the program. Lengths in documents are twips (1/1440
 * inch); the screen at 100% zoom has 96 pixels per inch (15 twips per pixel). Unit codes:
 * {@link #PIXEL}, {@link #INCH}, {@link #CENTIMETER}, {@link #MILLIMETER}, {@link #POINT},
 * {@link #TWIP}, {@link #PICA}.
 */
public class MathUtil {

	public static final int PIXEL = 0;
	public static final int INCH = 1;
	public static final int CENTIMETER = 2;
	public static final int MILLIMETER = 3;
	public static final int POINT = 4;
	public static final int TWIP = 5;
	public static final int PICA = 6;

	/** Twips per unit, indexed by unit code. */
	private static final double[] TWIPS = { 15.0, 1440.0, 1440.0 / 2.54, 144.0 / 2.54, 20.0, 1.0, 240.0 };

	/** Short names of the units, indexed by unit code. */
	private static final String[] NAMES = { "px", "\"", "cm", "mm", "pt", "tw", "pi" };

	private MathUtil() {
	}

	private static double twipsPer(int unit) {
		// An unknown code throws here instead of failing on an array index. formatLength depends
		// on this check before it reads NAMES.
		if (unit < 0 || unit >= TWIPS.length)
			throw new IllegalArgumentException("Unknown unit " + unit);
		return TWIPS[unit];
	}

	private static double round(double value, int decimals) {
		// Negative decimals count as 0. Math.round rounds halves up: 1.235 with 2 decimals gives
		// 1.24 unless the binary value falls just below.
		double f = Math.pow(10, Math.max(0, decimals));
		return Math.round(value * f) / f;
	}

	/**
	 * @param value
	 *            a length
	 * @param from
	 *            its unit
	 * @param to
	 *            the unit wanted
	 * @return the length in that unit
	 */
	public static float convertValue(float value, int from, int to) {
		// Every conversion goes through twips: 96 px × 15 / 1440 = 1 inch.
		return (float) (value * twipsPer(from) / twipsPer(to));
	}

	/** Same as {@link #convertValue(float, int, int)}. */
	public static float convertUnit(float value, int from, int to) {
		return convertValue(value, from, to);
	}

	/**
	 * Same as {@link #convertValue(float, int, int)} with the target unit first.
	 *
	 * @param to
	 *            the unit wanted
	 * @param value
	 *            a length
	 * @param from
	 *            its unit
	 * @return the length in the unit wanted
	 */
	public static float convertUnit(int to, float value, int from) {
		// The argument order differs from convertValue: the target unit comes first.
		return convertValue(value, from, to);
	}

	/** Same as {@link #convertUnit(int, float, int)}. */
	public static float convert(int to, float value, int from) {
		return convertValue(value, from, to);
	}

	/**
	 * @param unit
	 *            the unit wanted
	 * @param pixels
	 *            a length in screen pixels
	 * @return the length in that unit, rounded
	 */
	public static int toUnits(int unit, int pixels) {
		// 10 px in points is 10 × 15 / 20 = 7.5, which rounds to 8.
		return Math.round(convertValue(pixels, PIXEL, unit));
	}

	/**
	 * @param twips
	 *            a length in twips
	 * @param unit
	 *            the unit to show it in
	 * @param decimals
	 *            the fraction digits kept
	 * @return the length in that unit, rounded
	 */
	public static double toDisplayUnitExact(double twips, int unit, int decimals) {
		return round(twips / twipsPer(unit), decimals);
	}

	/** Same as {@link #toDisplayUnitExact(double, int, int)}. */
	public static float toDisplayUnit(float twips, int unit, int decimals) {
		return (float) toDisplayUnitExact(twips, unit, decimals);
	}

	/** Same as {@link #toDisplayUnitExact(double, int, int)}. */
	public static double toDisplayUnit(int twips, int unit, int decimals) {
		return toDisplayUnitExact(twips, unit, decimals);
	}

	/**
	 * @param unit
	 *            the unit of a length
	 * @param value
	 *            the length
	 * @return the length in twips, rounded
	 */
	public static int toTwips(int unit, double value) {
		// 1 cm gives 566.93, which rounds to 567 twips.
		return (int) Math.round(value * twipsPer(unit));
	}

	/**
	 * @param decimals
	 *            the fraction digits kept
	 * @param twips
	 *            a length in twips
	 * @param unit
	 *            the unit to show it in
	 * @return the length as text with the unit's short name, such as "1.5cm"
	 */
	public static char[] formatLength(int decimals, float twips, int unit) {
		double v = toDisplayUnitExact(twips, unit, decimals);
		// Whole values print without ".0": 2880 twips in inches gives "2\"". 850 twips in cm with
		// 2 decimals gives 1.4993, rounded to 1.5, so "1.5cm".
		String number = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
		return (number + NAMES[unit]).toCharArray();
	}
}
