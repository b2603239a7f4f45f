package com.tf.write.editor.ui.control;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import com.tf.write.EditorWindow;
import com.tf.write.SelectionInfo;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.resource.WriteActionResource;

/**
 * The styles side panel of an editor window: a clear-formatting item, then one
 * {@link ToolbarPanel} for each style of the document shown, in a scrolling column. The item of
 * the paragraph style at the caret is the selected one; clicking an item applies its style, and
 * its arrow opens its menu. While visible the panel follows the view: a refresh of the view moves
 * the selection, and after {@link #setUpdating} (styles added, renamed or deleted) it also makes
 * the items again.
 */
public class FormatPanel extends JPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	private final EditorWindow window;
	/**
	 * One column with any number of rows and a 2 pixel gap between items.
	 */
	private final JPanel column = new JPanel( new GridLayout( 0, 1, 0, 2 ) );
	/** Tells the panel of style changes in the document shown. */
	private final ChangeListener styleListener = e -> {
		// The rebuild is queued rather than run here, so it runs after the style sheet finishes
		// its change. A hidden panel skips it.
		if( isVisible() ) SwingUtilities.invokeLater( new ModelUpdateTask( this ) );
	};
	private EditContext view;
	private StyleSheet styles;
	/** Whether the next refresh of the view makes the items again. */
	private boolean updating;
	private ToolbarPanel chosen;
	private boolean popupVisible;

	public FormatPanel( EditorWindow window )
	{
		super( new BorderLayout( 0, 4 ) );
		this.window = window;
		setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		String[] texts = WriteActionResource.getResourceMap().get( "Style" );
		// Falls back to "Style" when the resource is missing or holds no text.
		add( new JLabel( texts != null && texts.length > 0 ? texts[0] : "Style" ), BorderLayout.NORTH );
		JPanel top = new JPanel( new BorderLayout() );
		// Held at NORTH so the items keep their preferred height instead of stretching to fill the
		// scroll pane.
		top.add( this.column, BorderLayout.NORTH );
		add( new JScrollPane( top ), BorderLayout.CENTER );
	}

	/** The window whose document the panel shows. */
	public static EditorWindow getEditor( FormatPanel panel )
	{
		return panel.window;
	}

	public static void setUpdating( FormatPanel panel, boolean updating )
	{
		panel.updating = updating;
	}

	/** Showing the panel makes its items for the view shown. */
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		EditContext c = this.window.getEditContext();
		// Hiding leaves the listeners attached; each of them checks isVisible first.
		if( !visible || c == null ) return;
		// Listeners move only when the view or sheet changes, so none is ever added twice.
		if( c != this.view ) {
			if( this.view != null ) this.view.removePropertyChangeListener( this );
			this.view = c;
			c.addPropertyChangeListener( this );
		}
		if( this.styles != c.getDocument().getStyleSheet() ) {
			if( this.styles != null ) this.styles.removeChangeListener( this.styleListener );
			this.styles = c.getDocument().getStyleSheet();
			this.styles.addChangeListener( this.styleListener );
		}
		// Set before queuing, so the next propertyChange makes the items again.
		this.updating = true;
		SwingUtilities.invokeLater( new ModelRefreshTask( this ) );
	}

	/** Makes the items again when asked to, and selects the item of the caret's style. */
	public void propertyChange( PropertyChangeEvent e )
	{
		// Events while hidden are dropped, and a pending rebuild waits until the panel is shown.
		if( !isVisible() ) return;
		if( this.updating ) {
			this.updating = false;
			// The old selection is among the removed items, so it is forgotten.
			this.chosen = null;
			this.column.removeAll();
			// The clear-formatting item is always first.
			this.column.add( new ToolbarPanel( this, null, ToolbarPanel.MODE_CLEAR_FORMATTING ) );
			for( Style s : this.view.getDocument().getStyleSheet().getStyleList() ) {
				// Not the styles that keep the lists' definitions.
				if( s.getAttributes().getAttribute( ElementUtil.LIST_INFO ) != null ) continue;
				this.column.add( new ToolbarPanel( this, s, ToolbarPanel.MODE_ICON ) );
			}
			validate();
			repaint();
		}
		// Items are matched by toString against the caret paragraph's style name. With a null name
		// or no match, nothing stays selected.
		String name = SelectionInfo.of( this.view ).getParagraph().getStyleName();
		for( Component item : this.column.getComponents() ) {
			if( name != null && name.equals( item.toString() ) ) {
				select( (ToolbarPanel)item );
				return;
			}
		}
		if( this.chosen != null ) this.chosen.setSelected( false );
		this.chosen = null;
	}

	/** The window whose document the panel shows. */
	public EditorWindow getEditor()
	{
		return this.window;
	}

	public EditorWindow getWindow()
	{
		return this.window;
	}

	/** Makes {@code item} the selected style item. */
	public void select( ToolbarPanel item )
	{
		// Selecting the chosen item again leaves it selected.
		if( this.chosen != null && this.chosen != item ) this.chosen.setSelected( false );
		this.chosen = item;
		item.setSelected( true );
		// The rectangle is in the item's own coordinates, starting at 0,0.
		item.scrollRectToVisible( new Rectangle( item.getSize() ) );
	}

	/** Makes the items again (after a style was renamed). */
	public void reloadStyles()
	{
		SwingUtilities.invokeLater( new ModelUpdateTask( this ) );
	}

	/** Takes the style of {@code item} out of the document shown; the items follow. */
	public void deleteStyle( DocumentSession item )
	{
		EditContext c = this.window.getEditContext();
		Style style = item.getStyle();
		// Nothing happens without a view, or for an item without a style such as clear formatting.
		if( c == null || style == null ) return;
		// Removed from the style sheet first and then from the name registry.
		c.getDocument().getStyleSheet().removeStyle( (String)style.getStyleId() );
		c.getDocument().getStyleRegistry().removeStyleName( style.getName() );
	}

	/** Whether an item's pop-up menu is open. */
	public void setPopupVisible( boolean visible )
	{
		this.popupVisible = visible;
	}

	public boolean isPopupVisible()
	{
		return this.popupVisible;
	}
}
