/*
 * Raises the font size one step, either on every character run inside the selected ranges or, with
 * no selection, through a FontSizeAction at the caret. Stored sizes are twice the value
 * nextFontSize works on, so each read is halved and each result doubled before it is stored. Shift
 * without Ctrl switches from list steps to plain +1 steps. Afterwards it either writes the new
 * size into the window's font combo box or schedules the registry's refresher on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.ModifierKeys;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.Action2;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FontSizeAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * 글자크기 증가(Grow Font)
 * 
 */
public class IncreaseFont extends EditorAction
{
	/**
	 * 글자크기를 한단계 증가한다.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( !isEnabled( getState( getWindow( e ) ) ) ) return;
		
		final EditContext view = getEditContext( e );
		XMLDocument document = view.getDocument();
		
		Action2 action = null;
		final ActionRegistry actions = (ActionRegistry)view.getActions();
		
		TextRange[] selectedRanges = view.getSelectedRanges();
		
		Element characterElem = null;
		Element autoListElem = null;
		float currentFontSize = 1;
		float newSize = currentFontSize;
		
        int fontSize = 0;
        boolean fromCurrentAttributes = false;
        
        boolean toIntegerSize = true;
        // Shift alone gives plain +1 steps; no Shift, or Shift together with Ctrl, keeps list
        // steps.
        if( ModifierKeys.isShiftDown( e ) && !ModifierKeys.isCtrlDown( e ) ) {
            toIntegerSize = false;
        }
		
        // 선택한 부분이 있다면 ..
		if( selectedRanges != null && selectedRanges.length  > 0 ) {
		    int mark = view.getCaretPosition();
		    // All attribute changes for the selection run between beginUpdate, started at the
		    // caret position, and the single endUpdate after the loops.
		    document.beginUpdate( mark );
		    
			for( int i = 0, e1 = selectedRanges.length; i < e1; i++ ) {
				
			    int start = selectedRanges[i].getStart();
				int end = selectedRanges[i].getEnd();				
				
				// start 지점에서 end 지점까지 
				for( int j = start; j < end; ) {					
					characterElem = document.getElement( j, XML.Tag.CHARACTER );
					if( characterElem != null ) {
						// Each run gets its own next size, so runs of different sizes keep
						// differing: a run stored as 20 becomes twice nextFontSize(10).
						newSize = nextFontSize( ElementUtil.getFontSize( characterElem.getAttributes() ) / 2f, toIntegerSize );
						
						if( newSize > 0 ) {				    				
							
			                fontSize = (int)( newSize * 2.0f );
			                
				            AttributeMap attr = new AttributeMap();
				            ElementUtil.setFontSize( attr, fontSize );
			    			
				            // Only the overlap of the run and the range changes: a run 5..15 with
				            // j at 5 and range end 12 gives start 5 and length 7.
				            int applyStart = Math.max( characterElem.getStart(), j );	
			    			int applyLength = Math.min( characterElem.getEnd(), end ) - applyStart;
			    			document.applyAttributes( applyStart, applyLength, attr, false );
			    			
			    			// The default attributes take each new size in turn, so the last run
			    			// processed decides their final size.
			    			ElementUtil.setFontSize( view.getDefaultAttributes(), fontSize );
						}
						// The run's end may lie past the range end, which then ends the inner
						// loop.
						j = characterElem.getEnd();						
					}
					else {
						if( DebugLog.enabled ) DebugLog.dump( false );
						j++;
					}
				}
			}			
			
			document.endUpdate();
			
			// If applying attributes left no selection, the ranges captured before the loop are
			// restored; a ModelException there is only printed.
			if( view.getSelectedRanges() == null || view.getSelectedRanges().length == 0 ) {
				try {
					view.setSelectedRanges( selectedRanges );
				} catch (ModelException ex) {
					ex.printStackTrace();
				}
			}			
		}
		else {			
			characterElem = document.getElement( view.getCaretPosition(), XML.Tag.CHARACTER );
			autoListElem = document.getElement( view.getCaretPosition(), XML.Tag.PARAGRAPH );
			
			if( characterElem != null ) {
				// At the paragraph's first position or its last one (end minus one) the size is
				// read from the registry's current attributes, and the combo box is later set
				// directly.
				if( autoListElem.getStart() == view.getCaretPosition() || autoListElem.getEnd() - 1 == view.getCaretPosition() ) {
					currentFontSize = ElementUtil.getFontSize( actions.getCurrentAttributes() );					
					newSize = nextFontSize( currentFontSize / 2f, toIntegerSize );
					fromCurrentAttributes = true;
				}
				else {
					currentFontSize = ElementUtil.getFontSize( characterElem.getAttributes() );					
					newSize = nextFontSize( currentFontSize / 2f, toIntegerSize );
				}				
		
				// A negative result from nextFontSize means the size is already past the maximum,
				// so no action is created and nothing changes.
				if( newSize > 0 ) 
				    action = new FontSizeAction( "SizeAction", (int)( newSize * 2.0f ));
			}
			else {
				if( DebugLog.enabled ) DebugLog.dump( false );
			}
			
			if( action != null ) {				
				// The new action receives the view as its event source and the same command name
				// it was built with.
				action.actionPerformed( new ActionEvent( view, ActionEvent.ACTION_PERFORMED, 
						"SizeAction" ) );
			}
			
		}
		
		// In the selection path newSize holds the last run's result, or its starting value 1 when
		// no run was found, so the refresh still runs then.
		if( newSize > 0 ) {
	        // 현재 입력 속성의 크기를 쓴 경우 글꼴 크기 콤보 상자를 직접 갱신한다.
	        if( fromCurrentAttributes ){
	            // The combo box shows the integer part of the new size, e.g. 10.5 shows as 10.
	            String mark = String.valueOf( (int)newSize );
	            ComboBoxUtil.setText( getWindow( e ).getFontComboBox(), mark );
	        }else{
	            // Deferred with invokeLater, so the refresher runs after the current event has
	            // been handled.
	            SwingUtilities.invokeLater( new Runnable(){
	                public void run()
	                {
	                    actions.getRefresher().refresh( view );
	                }
	            } );
	        }
		}
	}
	
	/**
	 * 현재 크기를 넘어서는 다음 크기를 반환한다.
	 * 
	 * @param size 현재 크기
	 * @param toIntegerSize 다음 크기를 정수 크기로
	 * @return float
	 */
	public static float nextFontSize( float size, boolean toIntegerSize )
	{
	    // Sizes above 1638 give -1. Plain steps add 1, capped at 1638 (10.5 gives 11.5). List
	    // steps add 1 while size + 1 is below the first FONT_SIZES entry, otherwise return the
	    // first entry greater than size. At or above the last entry they round up to a multiple of
	    // ten: for such a size, 100 gives 110, and 1635 gives 1640, which is capped to 1638.
	    if( size <= 1638.0f ){
	        if( !toIntegerSize )//-- 정수형 크기로 만들지 않고 1씩 증가 시킨다.
	            return Math.min( size + 1, 1638.0f );
	        
			if( size + 1 < FileDialogFilters.FONT_SIZES[0] ) {
				return size + 1;
			}
			
			if( size < FileDialogFilters.FONT_SIZES[FileDialogFilters.FONT_SIZES.length - 1] ) {
				for( int i = 0, e = FileDialogFilters.FONT_SIZES.length; i < e; i++ ) {
					if( FileDialogFilters.FONT_SIZES[i] > size ) {
						return FileDialogFilters.FONT_SIZES[i];
					}
				}
			}
			else {
				float newSize = Math.round( ( size + 5 ) / 10 ) * 10;
				if( newSize > 1638.0f ) return 1638.0f;
				return newSize;
			}
	    }
		return -1;
	}
	
	/**
	 * 이 명령이 실행될 조건을 초기화 한다.
	 * 
	 * @param window EditorWindow
	 * @return int
	 */
	public int getState( EditorWindow window )
	{
		// Unlike GoToTOC, the content type is not checked here; only the base state and the two
		// editing modes decide between 0 and 1.
		int state = super.getState( window );
		if( !isEnabled( state ) ) return 0;
		
		EditContext model = window.getEditor().getSession().getModel();
		if( model.getMode() == EditContext.EDIT_LOCKED || 
		    model.getMode() == EditContext.EDIT_OBJECT ) {
		    return 0;
		}
		else {
		    return 1;
		}
	}
}
