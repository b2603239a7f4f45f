package com.tf.write;

import javax.swing.JComponent;

import com.tf.drawing.DrawingSurface;
import com.tf.drawing.PicturePanel;
import com.tf.drawing.PictureToolBar;
import com.tf.write.model.EditContext;

/**
 * The drawing host of an editor window: its active view, its drawing toolbar (tool bar 5) as
 * the command bar, and a picture panel and picture toolbar made on first use.
 */
public class DrawingSurfaceImpl implements DrawingSurface
{
	private final EditorWindow window;
	private PicturePanel picturePanel;
	private PictureToolBar pictureView;

	public DrawingSurfaceImpl( EditorWindow window )
	{
		this.window = window;
	}

	public EditContext getEditContext()
	{
		return this.window.getEditContext();
	}

	public JComponent getSettings()
	{
		return this.window.getToolBar( 5 );
	}

	public PicturePanel getPicturePanel()
	{
		if( this.picturePanel == null ) {
			this.picturePanel = new PicturePanel( this );
			// Docked below the document, where the drawing toolbar is.
			java.awt.Container dock = getSettings() == null ? null : getSettings().getParent();
			if( dock != null ) dock.add( this.picturePanel, "South" );
		}
		return this.picturePanel;
	}

	public PictureToolBar getPictureView()
	{
		if( this.pictureView == null ) this.pictureView = new PictureToolBar( this );
		return this.pictureView;
	}
}
