/*
 * Scans the document's character elements from the start for the first field start whose created
 * Field is named TOC, selects that field's range and records the outcome in tocFound.
 * actionPerformed runs the scan only when getState allows it, then reads tocFound to decide
 * whether to show the "none" message, so goToToc resets the flag before each scan. getState
 * enables the action only in BODY or TOC content and outside object or locked editing.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ParagraphInfo;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldRange;
import com.tf.write.util.DialogUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class GoToTOC  extends EditorAction
{
    /**
     * Shared by goToToc, actionPerformed and getTocFound; it holds the result of the most recent
     * scan only and starts false.
     */
    boolean tocFound = false;
	public void actionPerformed( ActionEvent e )
	{
		int state = getState( getWindow( e ) );
		if( !isEnabled( state ))
			return;	
		goToToc( getWindow(e) );	
        if ( !tocFound )
            DialogUtil.showMessage( (Component)getWindow(e), "IDMS_NONE_TOC_ERROR", 1);		
	}
	
	public void goToToc( EditorWindow window )
	{
		tocFound = false;
        EditContext model = window.getEditor().getSession().getModel();
        XMLDocument doc = model.getDocument();

        Field fld = null;

        // i moves forward by whole units: to a field's range end when the field is not a TOC, to
        // the character element's end otherwise, or by one when no element exists at i.
        for (int i = 0, cnt = model.getDocument().getLength(); i < cnt;) {
            Element pe = doc.getElement(i, XML.Tag.CHARACTER);
            if (pe != null) {
                if (ElementUtil.isFieldStart(pe.getAttributes())) {
                    ParagraphInfo info = ElementUtil.getParagraphInfo(pe.getAttributes());
                    // Only field starts whose paragraph info reports level 0 are resolved; any
                    // other character element is stepped over like an ordinary run.
                    if (info != null && info.getLevel() == 0) {
                        FieldRange fr = ComplexField.findRange(pe.getStart(), model);
                        if (fr != null) {
                            try {
                                FieldContext context = new FieldContext(fr, model);
                                Field.getInstance();
                                fld = Field.create(context, window, null);
                                // The literal is the receiver, so a null field name simply fails
                                // to match instead of throwing.
                                if ("TOC".equalsIgnoreCase(fld.getName())) {
                                    	model.select(fr.start,fr.end);
                                    	tocFound = true;
                                    return;
                                }

                                // Jumping to fr.end skips the whole field, including any field
                                // starts inside its range.
                                i = fr.end;
                                continue;
                            } catch (Exception e) {
                                // A failure while building the field is printed, and the scan goes
                                // on from the end of the current character element.
                                e.printStackTrace();
                            }
                        } else if (DebugLog.enabled) {
                            DebugLog.dump(false);
                        }
                    }
                }
              
                	i = pe.getEnd();    
            } else {
                if (DebugLog.enabled) {
                    DebugLog.dump(false);
                }
                i++;
            }
        }
	}
	
	/**
	 * Yields 1 only when the base state is enabled, the content type is BODY or TOC, and the mode
	 * is neither EDIT_OBJECT nor EDIT_LOCKED; every other case yields 0.
	 */
	public int getState(EditorWindow window) {
        int state = super.getState( window );
        if( !isEnabled( state )) {
            return 0;
        }
        EditContext model = window.getEditor().getSession().getModel();
        ContentType contentType = model.getContentType();
        if(	ContentType.BODY.equals( contentType ) || ContentType.TOC.equals( contentType ) ) {
            if (model.getMode() == EditContext.EDIT_OBJECT ||
                model.getMode() == EditContext.EDIT_LOCKED) {
                state = 0;
            } else {
                state = 1;
            }
        } else {
            state = 0;
        }
        return state;
	}
	/**
	 * Stays false until a scan succeeds, and each new goToToc call clears it again before
	 * searching.
	 */
	public boolean getTocFound()
	{
		return tocFound;
	}
}
