package com.tf.write.editor.ui.dlg;

import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.XML;

/**
 * List entry wrapping a paragraph style; its display text comes from the style's attributes.
 */
class ParagraphItem 
{
	private Style para = null;
  
	/**
	 * Class constructor.
	 *
	 * @param paragraph  the paragraph.
	 */
	ParagraphItem(Style paragraph) {
		para = paragraph;
	}
	
	/**
	 * Gets the text contents of the paragraph.
	 *
	 * @return  A string object.
	 */
	public String getText() {
		return ElementUtil.getText(this.para);
	}
  
	/**
	 * Gets the element of the paragraph.
	 *
	 * @return  the wrapped element.
	 */
	public Style getParagraph() {
		return this.para;
	}
  
	/**
	 * Returns a pilcrow followed by the element's W attribute, or its V attribute if W is absent.
	 */
	public String toString() {
		
		// Falls back to V when W is absent; if both are missing the text ends in "null".
		String alignValue = (String)para.getAttribute(XML.Tag.W);
		if(alignValue==null)
			alignValue = (String)para.getAttribute(XML.Tag.V);

		return "  \u00B6 " + alignValue;
	}
}
