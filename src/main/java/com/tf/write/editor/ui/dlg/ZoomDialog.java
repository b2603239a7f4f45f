/*
 * Lets the user choose the current view's zoom, as a fixed percentage or as one of three fit
 * modes, and writes that choice into the document settings. initControls seeds the spin control
 * with the view's present zoom and selects the radio button that matches the stored zoom mode. Fit
 * buttons compute a percentage from the first page layout, and preset buttons take their number
 * from their own control id. applyZoom, reached through OK or Enter, checks the 10 to 500 range,
 * stores the mode, applies it to the view, and sets the percentage only when it differs from the
 * starting value.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ModelEvent;
import com.tf.common.manager.ProductInfo;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageLayout;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ZoomDialog extends BaseDialog implements DialogStyles
{
	/**
	 * Each value names a radio control IDC_ZOOM_<n>; actionPerformed parses the number back out of
	 * that id, and syncRadioButtons compares the spin value with this list.
	 */
	private static final int zoomLevels[] = { 50, 100, 150, 200 };	
	/**
	 * Given to the spin control and checked again in applyZoom, whose message hard-codes the same
	 * 10 and 500.
	 */
	private static final double maxZoom = 500.0;
	private static final double minZoom =  10.0;
	
	private TFSpinControl zoomSpin;
	private JRadioButton zoomButtons[];
	private ButtonGroup zoomButtonGroup;
	/**
	 * Added to the group but to no panel in this class; selecting it clears every visible button
	 * when the spin value matches no preset.
	 */
	private JRadioButton customZoomButton;
	/**
	 * The view's zoom factor times 100 when the dialog opened, so a factor of 1.5 gives 150.
	 */
	private float originalZoom;
	
	public ZoomDialog( EditorWindow parent ) 
	{
		super( parent, true,
			   "com/tf/write/editor/ui/dlg/template/DlgZoomSelect.ui",
			   StringResources.getBundle() );
		initControls();
	}

	public static void show( EditorWindow parent )
	{
		( new ZoomDialog( parent ) ).setVisible( true );
	}
		
	public void onModelChanged( ModelEvent event )
	{
		syncRadioButtons();
	}
	
	public void actionPerformed( ActionEvent e ) 
	{
		String src = getControlId( e.getSource() );
		if( src.equals( "IDC_ZOOM_BEST_FIT" ) ||
			src.equals( "IDC_ZOOM_TEXT_FIT" ) ||
			src.equals( "IDC_ZOOM_FULL_PAGE" ) )
		{
			EditContext editor = 
				getEditorWindow().getMainPanel().getCurrentView().getEditContext();
			PageLayout page = 
				editor.getViewRoot().getLayout( editor ).getChild( 0 );

			if( page instanceof PageView )
			{
				// computeZoom returns a factor, so 1.25 becomes 125 in the spin control; only the
				// first child layout is measured.
				int rulerMode = ( (PageView)page ).getRulerMode();
				
				float zoom = 
					( (PageView)page ).computeZoom( 
							zoomModeOf( src), rulerMode );
				zoomSpin.setNumber( Math.round( zoom * 100 ) );
			}
			else
			{
				// A first child that is not a PageView only triggers a debug assertion, and the
				// spin value stays as it was.
				if( DebugLog.enabled )
					DebugLog.assertTrue( false );
			}				
		}
		else if( src.startsWith( "IDC_ZOOM_" ) )
		{
			// Reached by the preset buttons, whose id ends in the percentage, so IDC_ZOOM_150
			// gives 150.0; the fit ids were caught above, so their non-numeric suffixes are never
			// parsed.
			zoomSpin.setNumber( 
					Double.parseDouble( 
						src.substring( src.lastIndexOf( '_' ) + 1 ) ) );
		}
		else if( src.equals( "IDC_CANCEL" ) )
		{
			closeDialog();
		}
		else if( src.equals( "IDC_OK" ) )
		{
			applyZoom();
		}
	}

	/**
	 * Best fit maps to 2, text fit to 3, and full page (the only other caller) to 1; applyZoom
	 * stores the same numbers and uses 0 for a plain percentage.
	 */
	private int zoomModeOf( String src )
	{
		if( src.equals( "IDC_ZOOM_BEST_FIT" ) )
		{
			return 2;
		}
		else if( src.equals( "IDC_ZOOM_TEXT_FIT" ) )
		{
			return 3;
		}
		
		return 1;
	}
	
	private void applyZoom()
	{
		double zoom = zoomSpin.getNumber();
		// Out-of-range values show a warning and leave the dialog open with nothing changed.
		if( zoom < minZoom || zoom > maxZoom )
		{
			String title = ProductInfo.resolve( 
					"@@TFWRITE@@" );  
			String msg = StringResources.getString( "IDMS_DC_LINES_OUT_OF_BOUNDS" );
			msg = msg.replaceAll( "@@MIN@@", "10" );
			msg = msg.replaceAll( "@@MAX@@", "500" );
			MessageBox.showMessage( this, msg, title, 
				2 );					
			return;
		}
		AttributeSet2 attrs = getEditorWindow().getMainPanel().getCurrentView().getEditContext().getModelDocument().getSettings();
		
		// The stored mode follows the checked button; a preset or custom percentage both map to 0.
		if( isChecked( "IDC_ZOOM_BEST_FIT") )
		{
			ElementUtil.setZoomMode( attrs, 2 );
		}		
		else if( isChecked( "IDC_ZOOM_TEXT_FIT") )
		{
			ElementUtil.setZoomMode( attrs, 3 );
		}
		else if( isChecked( "IDC_ZOOM_FULL_PAGE") )
		{
			ElementUtil.setZoomMode( attrs, 1 );
		}
		else		
		{
			ElementUtil.setZoomMode( attrs, 0 );		
		}
		getEditorWindow().getMainPanel().getCurrentView().applyZoomMode( ElementUtil.getZoomMode( attrs ) );
		
		// The view gets the value truncated to int, so 133.7 becomes 133; it is skipped when the
		// spin still holds the starting value.
		if( originalZoom != zoom )
		{
			getEditorWindow().getMainPanel().getCurrentView().setZoomPercent( (int)( zoom ) );
		}
		
		closeDialog();
	}
	
	private void syncRadioButtons()
	{
		boolean buttonFound = false;
		for( int i = 0; i < zoomLevels.length; ++i )
		{
			// Exact equality, so 100.0 selects the 100 button while 99.5 falls through to the
			// custom one.
			if( zoomSpin.getNumber() == zoomLevels[i] )
			{
				zoomButtons[i].setSelected( true );
				buttonFound = true;
			}
		}
		if( !buttonFound )
		{
			zoomButtonGroup.setSelected( 
					customZoomButton.getModel(), true );	
		}		
	}
		
	public void keyPressed( KeyEvent e )
	{
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			closeDialog();
		}
		// Enter goes through the same range check as OK.
		if( e.getKeyCode() == KeyEvent.VK_ENTER )
		{
			applyZoom();
		}			
	}
	
	private void initControls()
	{
		zoomButtonGroup  = new ButtonGroup();
		zoomButtons = new JRadioButton[zoomLevels.length];		
		zoomSpin = (TFSpinControl)getControl( "IDC_PERCENT_SPIN" );
		zoomSpin.setMinValue( minZoom );
		zoomSpin.setMaxValue( maxZoom );
		zoomSpin.setUnit( "%" );
		zoomSpin.setUnitVisible( true );		

		int i = 0;
		for( i = 0; i < zoomLevels.length; ++i )
		{
			zoomButtons[i] = (JRadioButton)getControl(  
					"IDC_ZOOM_" + zoomLevels[i] );
					
			zoomButtons[i].addActionListener( this );
			zoomButtonGroup.add( zoomButtons[i] );	
		}
		// The fit buttons join the same group, so choosing any button deselects all the others.
		zoomButtonGroup.add( 
							(AbstractButton)getControl( "IDC_ZOOM_BEST_FIT") );
		( (AbstractButton)getControl( "IDC_ZOOM_BEST_FIT") ).addActionListener( this );
		zoomButtonGroup.add( (AbstractButton)getControl( "IDC_ZOOM_TEXT_FIT") );
		( (AbstractButton)getControl( "IDC_ZOOM_TEXT_FIT") ).addActionListener( this );
		zoomButtonGroup.add( (AbstractButton)getControl( "IDC_ZOOM_FULL_PAGE") );
		( (AbstractButton)getControl( "IDC_ZOOM_FULL_PAGE") ).addActionListener( this );
		
		zoomButtonGroup.add( customZoomButton = new JRadioButton() );					
		// Set before the mode switch, because the default branch matches presets against this spin
		// value.
		originalZoom = getEditorWindow().getMainPanel().getCurrentView().getZoomFactor() * 100;
		zoomSpin.setNumber( originalZoom );
		int zoomMode = ElementUtil.getZoomMode( 
				getEditorWindow().getMainPanel().getCurrentView().getEditContext().getModelDocument().getSettings() );
		// Stored modes 1 to 3 select their fit buttons; any other mode picks a preset from the
		// spin value, or the custom button.
		switch( zoomMode )
		{
			default:
				syncRadioButtons();
				break;
			case 1:
				zoomButtonGroup.setSelected( 
						( (JRadioButton)getControl( "IDC_ZOOM_FULL_PAGE") 
								).getModel(), true );	
				break;
			case 2:
				zoomButtonGroup.setSelected( 
						( (JRadioButton)getControl( "IDC_ZOOM_BEST_FIT") 
								).getModel(), true );	
				break;
			case 3:
				zoomButtonGroup.setSelected( 
						( (JRadioButton)getControl( "IDC_ZOOM_TEXT_FIT") 
								).getModel(), true );	
				break;
		}		
	}
}
