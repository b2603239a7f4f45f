package com.tf.write;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComboBox;

import com.tf.drawing.DrawingLayer;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.viewer.action.OptionalClose;
import com.tf.write.viewer.action.Save;
import com.tf.write.viewer.ui.util.ComboBoxUtil;
import com.tf.xcom.clipart.ClipArtChooser;

/**
 * A window action without an editor action class of its name. "Save" saves, "Close" closes the
 * document (asking to save), "DocumentInfo" shows the document's properties, "DocumentZoom"
 * zooms to the percentage in its combo box, "CLIPART" opens the clip-art chooser and
 * "DrawingCancel" drops the drawing layer's selection; every other name runs the view's model
 * action of that name and is enabled only when the view has one ("Undo" and "Redo" while there
 * is something to undo or redo).
 */
public class WindowCommand extends EditorAction
{
	private static final long serialVersionUID = 1L;

	public WindowCommand( String name )
	{
		super( name );
	}

	public void actionPerformed( ActionEvent e )
	{
		EditorWindow w = getEditorWindow( e );
		String name = getName();
		// The state is checked again here, so a disabled command does nothing even when it is
		// triggered.
		if( !isEnabledState( getState( w ) ) ) return;
		EditContext c = getEditContext( e );
		switch( name ) {
			case "Save":
				new Save().save( w );
				break;
			case "Close":
				// Close gets a fresh event whose source is the window, not the original source.
				new OptionalClose().actionPerformed( new ActionEvent( w, ActionEvent.ACTION_PERFORMED, "Close" ) );
				break;
			case "DocumentInfo":
				if( w instanceof WriteFrame ) ( (WriteFrame)w ).showDocumentProperties();
				break;
			case "DocumentZoom":
				zoom( w, e.getSource() );
				break;
			case "CLIPART":
				// The clip-art chooser gets an event whose source is the view.
				new ClipArtChooser().actionPerformed( new ActionEvent( c, ActionEvent.ACTION_PERFORMED, name ) );
				break;
			case "DrawingCancel":
				DrawingLayer.of( c ).clearSelection();
				c.repaint();
				break;
			default:
				super.actionPerformed( e );
		}
	}

	/**
	 * Zooms the view to the percentage typed or chosen in the zoom box ("150%", "75"); one the
	 * user chose ends a fit mode (the window no longer refits the page when resized).
	 */
	private static void zoom( EditorWindow w, Object source )
	{
		Object item = source instanceof JComboBox ? ( (JComboBox<?>)source ).getSelectedItem() : null;
		// Everything but digits is dropped: "150%" and "150" both give "150". Text without digits
		// gives "" and nothing happens.
		String digits = item == null ? "" : item.toString().replaceAll( "[^0-9]", "" );
		DocumentSession s = w.getPanel();
		if( digits.isEmpty() || s == null ) return;
		// The cast holds because digits is non-empty only when the source is a combo box. While
		// the box reports it is adjusting, the zoom mode is left as it is.
		if( !ComboBoxUtil.isAdjusting( (JComboBox<?>)source ) ) ElementUtil.setZoomMode( s.getEditContext().getDocument().getSettings(), 0 );
		// setZoom replaces values outside 10 to 500 with 100, so "5%" zooms to 100.
		s.setZoom( Integer.parseInt( digits ) );
	}

	public int getState( EditorWindow w )
	{
		EditContext c = w == null ? null : w.getEditContext();
		String name = getName();
		// Without a view every command is disabled, Save and Close included.
		if( c == null ) return 0;
		switch( name ) {
			case "Save":
			case "Close":
			case "DocumentInfo":
			case "DocumentZoom":
			case "CLIPART":
				return ENABLED;
			case "DrawingCancel":
				return DrawingLayer.of( c ).isShapeSelected() ? ENABLED : 0;
			case "Undo":
				// An edit-locked view disables Undo and Redo whatever the history holds.
				return c.isEditLocked() || !c.getActionRegistry().getUndoManager().canUndo() ? 0 : ENABLED;
			case "Redo":
				return c.isEditLocked() || !c.getActionRegistry().getUndoManager().canRedo() ? 0 : ENABLED;
			case "DoubleLineSpacing":
				return ENABLED | ( SelectionInfo.of( c ).getParagraph().getLineSpacing() == 480 ? CHECKED : 0 );
			default:
				// Any other name is enabled only when the view's registry has an action of that
				// name and that action is enabled.
				Action a = ( (ActionRegistry)c.getActionRegistry() ).getAction( name );
				return a != null && a.isEnabled() ? ENABLED : 0;
		}
	}
}
