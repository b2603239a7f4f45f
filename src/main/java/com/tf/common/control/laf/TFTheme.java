package com.tf.common.control.laf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The application's colour theme: a Metal theme in blue tones, whose title and selection colours
 * are also used directly by dialogs and panels.
 */
public class TFTheme extends DefaultMetalTheme {

	/**
	 * The same instances serve the Metal primary colours and the static getters, so dialogs match
	 * the theme.
	 */
	private static final ColorUIResource TITLE = new ColorUIResource(0x1F, 0x4E, 0x9A);

	private static final ColorUIResource SELECTION = new ColorUIResource(0x31, 0x6A, 0xC5);

	private static final ColorUIResource LIGHT = new ColorUIResource(0xC6, 0xD8, 0xF2);

	@Override
	public String getName() {
		// The theme name as Metal reports it.
		return "TF";
	}

	/** Colour of section titles in dialogs. */
	public static Color getTitleColor() {
		return TITLE;
	}

	/** Colour that marks the selected item. */
	public static Color getSelectionColor() {
		return SELECTION;
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return TITLE;
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return SELECTION;
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return LIGHT;
	}
}
