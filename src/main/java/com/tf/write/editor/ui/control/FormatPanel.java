package com.tf.write.editor.ui.control;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.tf.write.EditorWindow;
import com.tf.write.SelectionInfo;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.NamedAction;
import com.tf.write.model.Style;
import com.tf.write.resource.WriteActionResource;

/**
 * The styles side panel of an editor window: lists the paragraph styles of the document shown,
 * marks the style at the caret, and applies the style chosen (double click, Enter or Apply) to
 * the selected paragraphs. It follows the view while it is visible.
 */
public class FormatPanel extends JPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	private final EditorWindow window;
	private final DefaultListModel<String> names = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>( this.names );
	private EditContext view;
	private boolean updating;
	private ToolbarPanel chosen;
	private boolean popupVisible;

	public FormatPanel( EditorWindow window )
	{
		super( new BorderLayout( 0, 4 ) );
		this.window = window;
		setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		String[] texts = WriteActionResource.getResourceMap().get( "Style" );
		add( new JLabel( texts != null && texts.length > 0 ? texts[0] : "Style" ), BorderLayout.NORTH );
		this.list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		this.list.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e )
			{
				if( e.getClickCount() == 2 ) applySelected();
			}
		} );
		this.list.addKeyListener( new KeyAdapter() {
			public void keyPressed( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_ENTER ) applySelected();
			}
		} );
		add( new JScrollPane( this.list ), BorderLayout.CENTER );
		JButton apply = new JButton( "Apply" );
		apply.setName( "Apply" );
		apply.addActionListener( e -> applySelected() );
		add( apply, BorderLayout.SOUTH );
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

	public JList<String> getList()
	{
		return this.list;
	}

	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		if( visible ) reload();
	}

	/** Lists the styles of the document shown again and marks the one at the caret. */
	public void reload()
	{
		EditContext c = this.window.getEditContext();
		if( c != this.view ) {
			if( this.view != null ) this.view.removePropertyChangeListener( this );
			this.view = c;
			if( c != null ) c.addPropertyChangeListener( this );
		}
		this.updating = true;
		try {
			this.names.clear();
			if( c == null ) return;
			for( String n : (String[])ElementUtil.getStyleNames( c.getDocument().getStyleSheet(), Style.PARAGRAPH ) ) {
				this.names.addElement( n );
			}
			this.list.setSelectedValue( SelectionInfo.of( c ).getParagraph().getStyleName(), true );
		}
		finally {
			this.updating = false;
		}
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		if( isVisible() && !this.updating ) reload();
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

	/** Makes {@code item} the chosen style: it is marked, and its name selected in the list. */
	public void select( ToolbarPanel item )
	{
		if( this.chosen != null && this.chosen != item ) this.chosen.setSelected( false );
		this.chosen = item;
		item.setSelected( true );
		this.updating = true;
		try {
			this.list.setSelectedValue( item.toString(), true );
		}
		finally {
			this.updating = false;
		}
	}

	/** Lists the styles again (after one was renamed). */
	public void reloadStyles()
	{
		reload();
	}

	/** Takes the style of {@code item} out of the document shown, and lists the styles again. */
	public void deleteStyle( DocumentSession item )
	{
		EditContext c = this.window.getEditContext();
		Style style = item.getStyle();
		if( c == null || style == null ) return;
		c.getDocument().getStyleSheet().removeStyle( (String)style.getStyleId() );
		c.getDocument().getStyleRegistry().removeStyleName( style.getName() );
		reload();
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

	/** Applies the style selected in the list to the paragraphs of the selection. */
	public void applySelected()
	{
		EditContext c = this.window.getEditContext();
		String name = this.list.getSelectedValue();
		if( c == null || name == null ) return;
		new NamedAction( "StyleChangeAction", name ).actionPerformed( new ActionEvent( c, ActionEvent.ACTION_PERFORMED, "StyleChangeAction" ) );
		( (DocumentContext)c.getModel() ).updateCaret( c.getCaret(), c );
		c.requestFocusInWindow();
	}
}
