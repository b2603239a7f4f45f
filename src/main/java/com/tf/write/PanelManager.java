package com.tf.write;

import java.util.Map;
import java.util.WeakHashMap;

import com.tf.drawing.PicturePanel;

/**
 * The side panels of an editor window (the picture panel), one set per window.
 */
public class PanelManager
{
	private static final Map<EditorWindow, PanelManager> MANAGERS = new WeakHashMap<EditorWindow, PanelManager>();

	private final PicturePanel picturePanel = new PicturePanel();

	/** The panels of {@code window}, made on first use. */
	public static synchronized PanelManager of( EditorWindow window )
	{
		return MANAGERS.computeIfAbsent( window, w -> new PanelManager() );
	}

	public PicturePanel getPicturePanel()
	{
		return this.picturePanel;
	}
}
