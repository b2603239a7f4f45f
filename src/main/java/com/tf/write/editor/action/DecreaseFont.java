/*
 * Shrinks the character font size, either across every run in the selection or, with only a caret,
 * through a FontSizeAction at the caret. actionPerformed reads each run's stored size and halves
 * it into the unit computeSmallerFontSize works in. It then doubles the result back before storing
 * it. computeSmallerFontSize picks the next size: one less when Ctrl is held without Shift,
 * otherwise a step driven by FileDialogFilters.FONT_SIZES. Afterwards ComboBoxUtil.showValue gets
 * the new value when the default size was used; otherwise the controller refreshes later on the
 * event thread.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.ModifierKeys;
import com.tf.write.debug.DebugLog;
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
 * Character Decrease Font size action.<br>
 * With the control key alone the font size becomes one point smaller;
 * otherwise it goes to the next smaller size of the font size list.
 */
public class DecreaseFont extends EditorAction {

	public void actionPerformed(ActionEvent event) {
		
		// Stops early when getEnabledState reports the action unavailable, for example in locked
		// or object edit mode.
		if(!isAvailable(getEnabledState(getEditorWindow(event)))) {
	            return;
	    }
		
		final EditContext context = getEditContext(event);
		XMLDocument doc = context.getDocument();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
		final TextRange[] selection = context.getSelection();
		
		AttributeMap run_attr = null;
		// Starts positive, so a selection that contains no run still reaches the refresh at the
		// end. After the loop it holds the result for the last run handled, and that result
		// decides the refresh.
		float newSize = 1;
		boolean isDefaultSize = false;
		boolean shortCut = true;
		
		// Ctrl alone makes the step a plain one-point decrease; any other combination, Shift
		// included, keeps the list-based step.
		if(ModifierKeys.isCtrlDown(event) && !ModifierKeys.isShiftDown(event)) {
			shortCut = false;
		}
		
		if(selection != null && selection.length > 0) {
			
			// All selected ranges are changed inside one beginEdit/endEdit pair, so they form a
			// single edit.
			doc.beginEdit(context.getSelectionStart());
			for(int selectionIdx = 0; selectionIdx < selection.length; selectionIdx++) {
				int currOffset = selection[selectionIdx].getStart();
				int maxOffset = selection[selectionIdx].getEnd();
		        
		        // Walks run by run: a run found moves the offset to that run's end, and a position
		        // with no run moves it on by one character.
		        while(currOffset < maxOffset) {
					Element e = doc.getElement(currOffset, XML.Tag.RUN);
		            
		            if(e != null) {
			            int fontSize = ElementUtil.getFontSize(e.getAttributes());
                        // Stored sizes are twice the value computeSmallerFontSize takes. For
                        // example, a stored 24 becomes 12, Ctrl gives 11, and 22 is written back.
                        newSize = computeSmallerFontSize(fontSize/2f, shortCut);
			            if(newSize > 0) {
			                int newFontSize = (int) (newSize * 2);
			                
			                run_attr = new AttributeMap();
			                ElementUtil.setFontSize(run_attr, newFontSize);
			                // Only the overlap of the run and the selected range is changed, so
			                // text of the run outside the range keeps its size.
			                final int startOffset = Math.max(e.getStart(), currOffset);
			                doc.applyAttributes(startOffset, Math.min(e.getEnd(), maxOffset) - startOffset, run_attr, false);
			                // Also records the new size in the context's character attributes, so
			                // they follow the last run changed.
			                ElementUtil.setFontSize(context.getCharAttributes(), newFontSize);       
			            }
			            currOffset = e.getEnd();
			            
		            } else {
		                if(DebugLog.enabled) {
		                    DebugLog.setEnabled(false);
		                }
		                currOffset++;
		            }
		        }
			}
			
	        doc.endEdit();
			// restores the selection if it was lost while editing
			if(context.getSelection() == null || context.getSelection().length == 0) {
				try {
					context.setSelection(selection);
				} catch (ModelException e) {
					e.printStackTrace();
				}
			}
		} else {
	        // Caret case: the run and the paragraph at the caret supply the current size.
	        Element e = doc.getElement(context.getSelectionStart(), XML.Tag.RUN);
	        Element p = doc.getElement(context.getSelectionStart(), XML.Tag.PARAGRAPH);
	        if(e != null) {
	        	int fontSize;
	        	// at a paragraph boundary the default font size is used
		        if(p.getStart() == context.getSelectionStart() || p.getEnd()-1 == context.getSelectionStart()) {
		            fontSize = ElementUtil.getFontSize(registry.getDefaultAttributes());
		            isDefaultSize = true;
		        } else {
		            fontSize = ElementUtil.getFontSize(e.getAttributes());
		        }
		        // newSize is -1 when no smaller size exists, and then nothing is applied.
		        newSize = computeSmallerFontSize(fontSize/2f, shortCut);
	            if(newSize > 0) {
	                // Hands the doubled value to FontSizeAction, with the edit context as the
	                // event source.
	                new FontSizeAction("SizeAction", (int) (newSize * 2)).actionPerformed(
	        				new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "SizeAction"));
	            }
	            
	        } else {
	            if(DebugLog.enabled) {
	                DebugLog.setEnabled(false);
	            }
	        }
		}
		
		if(newSize > 0) {
		    // isDefaultSize is only set in the caret case at a paragraph boundary.
		    if(isDefaultSize) {
		        ComboBoxUtil.showValue(getEditorWindow(event).getStatusBar(), String.valueOf((int)newSize));
		    } else {
				// The refresh is queued with invokeLater, so it runs after this handler returns.
				SwingUtilities.invokeLater(new Runnable() {
				
					public void run() {
			        	registry.getController().refresh(context);
					}
				});
		    }
		}
	}
	
	/**
	 * Computes the size of a smaller font than the specified size.
	 * @param baseSize
	 * @param shortcut
	 * @return the smaller size, or -1 if there is none
	 */
	public static float computeSmallerFontSize(float baseSize, boolean shortcut) {
		
		// Stays -1 for a base size of 1 or below, and also when the list search finds no smaller
		// entry; callers skip the change in that case.
		float newSize = -1;
	    if(baseSize > 1) {
            if(shortcut) {
				if(baseSize > 1) {
					if(baseSize <= FileDialogFilters.FONT_SIZES[0]) {
						// One less but never below 1: 3 gives 2, and 1.5 gives 1.
						newSize = Math.max(1, baseSize - 1f);
					} else if(baseSize > FileDialogFilters.FONT_SIZES[0]) {
						// above the largest listed size the size goes down in steps of ten
						int fontSize = Math.round((baseSize - 6f) / 10f) * 10;
						// Example: 80 gives (80 - 6) / 10 = 7.4, which rounds to 7, so 70. That
						// value is used when it is at least the last list entry; otherwise the
						// list is searched.
						if(fontSize >= FileDialogFilters.FONT_SIZES[FileDialogFilters.FONT_SIZES.length - 1]) {
							newSize = fontSize;
						} else {
							// Searches from the last entry toward the first and takes the first
							// entry smaller than the base size.
							for(int i = FileDialogFilters.FONT_SIZES.length - 1; i >= 0; --i) {
								if(FileDialogFilters.FONT_SIZES[i] < baseSize) {
									newSize = FileDialogFilters.FONT_SIZES[i];
									break;
								}
							}
						}
					}
				}
            } else {
                // Ctrl path: 12 gives 11, and 1.5 gives 0.5, which is still positive, so the
                // caller stores 1.
                newSize = baseSize - 1;
            }
	    }
	    return newSize;
	}
	
    /**
     * Returns 1 only when the base state is available and the edit mode is neither locked nor
     * object; otherwise 0.
     */
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
		
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		
		if(context.getMode() != EditContext.EDIT_LOCKED && context.getMode() != EditContext.EDIT_OBJECT) {
			
		    return 1;
		    
		} else {
			
		    return 0;
		}
    }
}
