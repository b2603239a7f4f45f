package com.tf.write.model.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * Fonts for the font controls and measurements: the font names of the system (with a short list
 * of common ones first), the default font and size, the standard sizes and whether a font is
 * an East Asian one.
 */
public final class FontUtil
{
	/** The sizes (points) the font size box offers. */
	private static final String[] SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
	private static final String[] COMMON = { "Serif", "SansSerif", "Monospaced", "Dialog", "DialogInput" };
	/** Words in names of East Asian fonts. */
	private static final String[] EAST_ASIAN = { "gothic", "mincho", "ming", "song", "hei", "kai", "batang", "dotum", "gulim",
		"gungsuh", "malgun", "meiryo", "yu ", "simsun", "nsimsun", "pmingliu", "microsoft yahei", "microsoft jhenghei", "noto sans cjk",
		"noto serif cjk", "wenquanyi", "baekmuk", "nanum", "un " };

	private static String[] systemNames;

	private FontUtil()
	{
	}

	/** Loads the system font names (in the background of the first window). */
	public static void init()
	{
		getSystemFontNames();
	}

	/** The font families of the system, sorted. */
	public static synchronized String[] getSystemFontNames()
	{
		// Loaded once and cached. Synchronized so concurrent first calls load only once. Callers
		// get a copy, so they cannot change the cache.
		if( systemNames == null ) {
			try {
				systemNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			}
			catch( RuntimeException | Error e ) {
				systemNames = COMMON.clone();
			}
		}
		return systemNames.clone();
	}

	/** The font names listed first: the logical fonts every system has. */
	public static String[] getCommonFontNames()
	{
		return COMMON.clone();
	}

	/** The index of font {@code name} (ignoring case) among the system fonts, or -1. */
	public static int findFontIndex( String name )
	{
		if( name == null ) return -1;
		String[] names = getSystemFontNames();
		for( int i = 0; i < names.length; i++ ) {
			// Only the argument is trimmed; system names are compared as they are.
			if( names[i].equalsIgnoreCase( name.trim() ) ) return i;
		}
		return -1;
	}

	/** The font of new text. */
	public static String getDefaultFontName()
	{
		return "Serif";
	}

	/** The size of new text in points. */
	public static int getDefaultSize()
	{
		return 10;
	}

	public static String getDefaultSizeText()
	{
		return String.valueOf( getDefaultSize() );
	}

	/** Fills a font size box with the standard sizes and selects the default size. */
	public static void initFontSizeBox( JComboBox box )
	{
		if( box == null ) return;
		box.removeAllItems();
		for( String s : SIZES ) box.addItem( s );
		box.setSelectedItem( getDefaultSizeText() );
	}

	public static void populateFontSizes( JComboBox box )
	{
		initFontSizeBox( box );
	}

	/** Whether {@code name} is an East Asian font: it can show CJK text, or is named like one. */
	public static boolean isEastAsianFont( String name )
	{
		if( name == null ) return false;
		for( char c : name.toCharArray() ) {
			// A name written in Han, Hangul, Hiragana or Katakana counts whatever the words in it.
			if( Character.UnicodeScript.of( c ) == Character.UnicodeScript.HAN || Character.UnicodeScript.of( c ) == Character.UnicodeScript.HANGUL
					|| Character.UnicodeScript.of( c ) == Character.UnicodeScript.HIRAGANA || Character.UnicodeScript.of( c ) == Character.UnicodeScript.KATAKANA ) return true;
		}
		// The added space lets entries ending in a space, such as "yu " and "un ", match a last
		// word. Words match only at the start of the name or after a space, so "Unicode" does not
		// match "un ".
		String n = name.toLowerCase() + " ";
		for( String w : EAST_ASIAN ) {
			if( n.startsWith( w ) || n.contains( " " + w ) ) return true;
		}
		return false;
	}

	/**
	 * A font of {@code name} and {@code size} points, bold and italic as asked; {@code lines} 1
	 * underlines it, 2 strikes it through.
	 */
	public static Font createFont( boolean bold, boolean italic, String name, int size, int lines )
	{
		int style = ( bold ? Font.BOLD : 0 ) | ( italic ? Font.ITALIC : 0 );
		// Sizes below 1 become 1.
		Font font = new Font( name, style, Math.max( 1, size ) );
		if( lines == 0 ) return font;
		Map<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
		// Every nonzero value other than 1 strikes through, not only 2.
		if( lines == 1 ) attrs.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
		else attrs.put( TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON );
		return font.deriveFont( attrs );
	}
}
