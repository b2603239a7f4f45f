/*
 * Strips formatting from the selection. It resets the character style, and also the paragraph
 * style when the selection covers a paragraph end. It then runs the editor's "FormatPaste" action
 * and notifies listeners that the format changed. hasParagraphEnd decides whether paragraph
 * attributes are touched.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementFactory;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ClearFormat extends EditorAction{

	public void actionPerformed(ActionEvent e){
	    
	    EditContext ec = getContext(e);
	    StyleSheet ss = ec.getStyleSheet();
	    XMLDocument doc = ec.getXMLDocument();
	    AttributeMap ap2;
	    
        // the paragraph style is reset only when a paragraph end is selected
        if(hasParagraphEnd(doc, ec.getSelectedRanges())){
        	ap2 = new AttributeMap();
        	ap2.put(AttributeSnapshot.NAME, ElementFactory.forName("w:p"));
        	ap2.put(AttributeSnapshot.STYLE, ss.getDefaultParagraphStyle());
            ec.setParagraphAttributes(ap2);
        }

        // The run style is reset to the stylesheet's default character style for every selection,
        // whatever its content.
        ap2 = new AttributeMap();
        ap2.put(AttributeSnapshot.NAME, ElementFactory.forName("w:r"));
        ap2.put(AttributeSnapshot.STYLE, ss.getDefaultCharacterStyle());
        ec.setCharacterAttributes(ap2);
        
        EditorWindow editor = getEditor(e);
        // FormatPaste runs with the same event after the defaults are set.
        editor.performAction("FormatPaste", e);
        
        // The attributes are refreshed before listeners are notified, so the listeners read the
        // new formatting.
        ec.refreshAttributes();
        ec.getHandler().fireFormatChanged(ec.getModel(), ec);
	}
	
    public boolean isFormatAction(){
        return true;
    }

	/**
	 * Scans each selected offset in the range [start, end) and reports whether any of them is the
	 * last offset of its paragraph. For example, with a paragraph whose end offset is 10, the
	 * range 5..10 reaches offset 9 and returns true, while 5..9 returns false. Empty ranges check
	 * nothing. The cost grows with the selection length.
	 */
	private static boolean hasParagraphEnd(XMLDocument doc, TextRange[] tRange){
	    for(int i = 0; i < tRange.length; ++i){
	        int start = tRange[i].getStart();
	        int length = tRange[i].getEnd() - start;
	        for(int s = 0; s < length; ++s){
	            Element paraEle = doc.getParagraphElement(start + s);
	            if(paraEle.getEndOffset() - 1 == start + s){
	                return true;
	            }
	        }
	    }
	    return false;
	}
}
