package com.tf.write.util;

/**
 * Screen-to-document length conversion.
 */
public class UnitConverter {

	private UnitConverter() {
	}

	/**
	 * @param pixels
	 *            a length in screen pixels at 100% zoom
	 * @return the length in twips
	 */
	public static int toTwips(int pixels) {
		// At 15 twips per pixel, 10 px gives 150 twips.
		return MathUtil.toTwips(MathUtil.PIXEL, pixels);
	}
}
