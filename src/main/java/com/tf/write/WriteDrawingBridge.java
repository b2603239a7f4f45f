package com.tf.write;

/**
 * The drawing host of the applet window (the same as a frame's).
 */
public class WriteDrawingBridge extends DrawingSurfaceImpl
{
	public WriteDrawingBridge( EditorWindow window )
	{
		// Adds nothing of its own; every behaviour comes from the frame's drawing host.
		super( window );
	}
}
