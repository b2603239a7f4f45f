/*
 * Moves paragraphs 400 units to the left, or lowers their list level, for the caret paragraph or
 * for every paragraph in the selection. actionPerformed wraps all changes in beginEdit, with
 * endEdit in a finally block. It handles the caret, a selection inside a list, and other
 * selections separately, and then reapplies the list format found at the selection start.
 * decreaseElementIndent lowers one list paragraph's level, using the format of a previous list
 * paragraph. fitsInPage decides whether a new indent still leaves room on the page. Shifting a
 * whole list rewrites the line ranges of its "\LIST\" style, which all paragraphs of that list
 * share.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.CellSpec;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.LineRange;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.ruler.RulerModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Decrease Indent Action.
 *
 */
public class DecreaseIndent extends EditorAction 
{
   	/**
	 * Decrease indent action. 
	 */
	public void actionPerformed (ActionEvent evt)
	{
        EditContext context = getEditContext(evt);
        if (context == null) 
        	return;
        TextRange[] sel = context.getSelection();
        int start = context.getSelectionStart();
		int end = context.getSelectionEnd();
		final XMLDocument doc = context.getDocument();
		
		try {
		    
			doc.beginEdit(start);
			AttributeMap atts = new AttributeMap();

			StyleSheet ss = doc.getStyleSheet();
			// The caret case applies when nothing is selected and there is at most one range;
			// otherwise the selection branch runs.
			if (start == end && (sel == null || sel.length <= 1)) 
			{
				// no selection -- just use caret position
				Element e = doc.getElementAt(start);
				AttributeSnapshot ro = e.getAttributes();
				if (ElementUtil.isListParagraph(ro)) 
				{
					ListFormat lf = ElementUtil.getListFormat(ro, doc.getStyleSheet()).copy();
					int listId = lf.getListId();
					int level = lf.getLevel();
					
					ListInfo listInfo = ListUtil.getListInfo(ss, lf);
					// When the level is in the level mask, or the list info is empty, the whole
					// list is shifted; otherwise only this paragraph's level goes down.
					if(ListUtil.containsLevel(lf.getLevelMask(), level) || (ListUtil.isEmpty(listInfo))) {
						// shifts the indents of the whole list
						LineRange[] lr = ListUtil.getListInfo(ss, listId).getLineRanges();
						// Only the first line range is checked against the page. Returning here
						// still runs endEdit in the finally block, but skips the refresh at the
						// end.
						if(!fitsInPage(context, lr[0].getLeft() - 400, lr[0].getFirstLine(), ElementUtil.getFirstLineIndent(ro))) {
							return;
						}
						
						for(int i = 0 ; i < lr.length; ++i) {
							if (lr[i] != null) {
								// Left and indent both move by 400, so each level keeps its
								// hanging shape.
								lr[i].setLeft(lr[i].getLeft() - 400);
								lr[i].setIndent(lr[i].getIndent() - 400);
							}
						}
						
						ListUtil.setLineRanges(ss, ss.getStyle("\\LIST\\" + listId), lr);
					} else {
						
						//reads format information of the previous paragraph.
						int index = e.getParent().getIndex(start);
						// Levels change only below the top level and when the paragraph is not its
						// parent's first child.
						if(level > 0 && index > 0) {
							
							//the list format of the previous list paragraph decides the new level values.
							ListFormat lastLf = null;
							Element listElem = ListUtil.findListElement(context);
							if(listElem != null) {
								lastLf = ElementUtil.getListFormat(listElem.getAttributes(), ss);
							}
							
							if(lastLf != null) {
								
								// Example: at level 2 after a level-2 paragraph, this becomes
								// level 1 with level index 1, and the value stored at level 2 is
								// reset to 0.
								if(lastLf.getLevel() == lf.getLevel()) { 				//case 1(same previous case)
									lf.setLevel(level-1);
									lf.setLevelIndex(level-1);
									lf.setLevelValue(level , 0);
								} else if(lastLf.getLevel() > lf.getLevel()) {	//case 2(lower level case)
									lf.setLevel(level-1);
									lf.setLevelIndex(level-1);
									int levelValue = lastLf.getLevelValue(level);
									lf.setLevelValue(level , levelValue);					
								} else { 											// case 3(higher level case)
									// The level index only moves when the previous paragraph is
									// exactly one level higher.
									if(lastLf.getLevel() == lf.getLevel()-1) {
										lf.setLevelIndex(level-1);
									}
									lf.setLevel(level-1);
									lf.setLevelValue(level , 0);
								}
							}
						}
					}
					
					AttributeSet2 newAttrs2 = new AttributeMap();
					newAttrs2.setFrom(ro);
					ElementUtil.setListFormat(newAttrs2, lf);
					
					// The line range is looked up with the level read before the change, although
					// lf may already hold the lowered level.
					LineRange lineRange = ListUtil.getListInfo(doc.getStyleSheet(), lf).getLineRange(level);
					ElementUtil.resetParagraph(newAttrs2);
					
					ElementUtil.clearListInfo(newAttrs2);
					RulerModel rulerModel = ElementUtil.getRulerModel(ro, ss);
					rulerModel.setIndex(lineRange.getIndent());

					ListFormat rulerLf = rulerModel.toListFormat();
					
					// The ruler-derived format is set first and lf last, so lf wins for any
					// setting both carry.
					ElementUtil.setListFormat(newAttrs2, rulerLf);
					ElementUtil.setIndent(ro, lineRange.getIndent());
					ElementUtil.setListFormat(newAttrs2, lf);
					
					if(!ro.equals(new AttributeMap())) {
						// A length of at least 1 makes an empty caret position still cover its
						// paragraph.
						doc.replaceAttributes(start, Math.max(1, end - start), newAttrs2, true);
					}
				} else 
				{
					int indentOffset = ElementUtil.getIndent(ro, doc.getStyleSheet());
					
					// A plain paragraph moves 400 to the left, but not past 0, when fitsInPage
					// accepts its new indent.
					int newleftindent = Math.max(0, indentOffset - 400);
					
					// Example: an offset of 600 becomes 200, and 300 becomes 0. fitsInPage returns
					// false when the left indent plus the new offset is 0, so a paragraph cannot
					// be moved to 0 here.
					if (fitsInPage(context, newleftindent, ElementUtil.getLeftIndent(ro, doc.getStyleSheet()), ElementUtil.getFirstLineIndent(ro))) {
						
						ElementUtil.setIndentOffset(atts, newleftindent);
						
						//doesn't set the attributes if nothing has been set.
						if(!atts.equals(new AttributeMap())) {
							doc.replaceAttributes(start, Math.max(1, end - start), atts, false);  
						}
					}
				}
			} 
			else 
			{
				// The first selected paragraph's list format decides which path the whole
				// selection takes. Its level is 0 when it has no list format.
				Element e = doc.getElementAt(sel[0].getStart());
				AttributeSnapshot s = e.getAttributes(); 
				ListFormat lf = ElementUtil.getListFormat(s, doc.getStyleSheet());
				
				//the list level of the first selected paragraph.
				int level = 0;
				if(lf != null) {
					lf = lf.copy();
					level = lf.getLevel();
				}
				// Each paragraph that ends after start and begins before end is lowered one level
				// by decreaseElementIndent.
				if(ListUtil.isRangeInList(doc, start, end, sel) 
						&& (lf == null || !ListUtil.containsLevel(lf.getLevelMask(), level))) {
					ElementIterator pIter = doc.getIterator(XML.Tag.PARAGRAPH);
					while (pIter.hasNext()) {
						// Paragraphs ending after the selection start and starting before its end are handled.
						if(pIter.getEnd() > start) {
							if(pIter.getStart() >= end) {
								break;
							}
							e = doc.getElementAt(pIter.getStart());
							decreaseElementIndent(e, ss, doc, context);
						}
						pIter.next();
					}
				} else {
					ElementIterator pIter = doc.getIterator(XML.Tag.PARAGRAPH);
					Vector listIds = new Vector();
					while (pIter.hasNext()) {
						// Only paragraphs inside the selected ranges are changed; paragraphs
						// outside them are skipped.
						if (ActionRegistry.isInRanges(sel, pIter.getStart(), pIter.getEnd()))
						{
							// List Paragraph Item
							AttributeSet2 newAttributes = new AttributeMap();
							AttributeSnapshot oldAttributes = pIter.getElement();
							if (ElementUtil.isListParagraph(oldAttributes)) {
								lf = ElementUtil.getListFormat(oldAttributes, doc.getStyleSheet()).copy();
								int listId = lf.getListId();
								
								ElementUtil.setListFormat(newAttributes, lf);

								newAttributes.setFrom(oldAttributes);
								ElementUtil.setListFormat(newAttributes, lf);
								
								LineRange lineRange = ListUtil.getListInfo(doc.getStyleSheet(), lf).getLineRange(lf.getLevel());
								ElementUtil.resetParagraph(newAttributes);
								ElementUtil.clearListInfo(newAttributes);
								RulerModel rulerModel = ElementUtil.getRulerModel(oldAttributes, ss);
								rulerModel.setIndex(lineRange.getIndent());
								
								ListFormat rulerLf = rulerModel.toListFormat();
								
								ElementUtil.setListFormat(newAttributes, rulerLf);
								ElementUtil.setIndent(s, lineRange.getIndent());
								
								// The length is one less than the paragraph span, but at least 1.
								doc.replaceAttributes(pIter.getStart(), Math.max(1, pIter.getEnd() - pIter.getStart() - 1), newAttributes, true);
								
								// the line ranges of each list are shifted only once
								if (!ListUtil.containsListId(listIds, listId)) {
									listIds.add(new Integer(listId));
								
									LineRange[] lr = ListUtil.getListInfo(doc.getStyleSheet(), lf.getListId()).getLineRanges();
									// As in the caret case, only the first line range is tested
									// against the page before every range moves by 400.
									if(fitsInPage(context, lr[0].getLeft() - 400, lr[0].getFirstLine(), ElementUtil.getFirstLineIndent(oldAttributes))) {
									// Decrease the Indents
									for(int i = 0; i < lr.length; ++i) {
										if (lr[i] != null) {
											lr[i].setLeft(lr[i].getLeft() - 400);
											lr[i].setIndent(lr[i].getIndent() - 400);
										}
									}
									
									ListUtil.setLineRanges(ss, ss.getStyle("\\LIST\\" + listId), lr);
									}
								}
							} else {
								// No List, this is indent attributes.

								int indentOffset = ElementUtil.getIndent(oldAttributes, doc.getStyleSheet());

								// Here the fit test gets the current offset, and the offset then
								// drops by 400, but not below 0.
								if (fitsInPage(context, indentOffset, ElementUtil.getLeftIndent(oldAttributes, doc.getStyleSheet()), ElementUtil.getFirstLineIndent(oldAttributes)))
								{
									ElementUtil.setIndentOffset(newAttributes, Math.max(0, indentOffset - 400));
									//doesn't set the attributes if nothing has been set.
									if(!newAttributes.equals(new AttributeMap())) {
										doc.replaceAttributes(pIter.getStart(), Math.max(1, pIter.getEnd() - pIter.getStart() - 1), newAttributes, false);
									}
								}
							}
						}
						pIter.next();
					}
				}
			}
			// Runs after either path, so the list format found at the start is applied again once
			// the indents or levels have changed.
			ListFormat listformat_plus = ListUtil.findListFormat(doc, start, 1);
			if (listformat_plus != null)
			{
				ListUtil.applyListFormat(doc, start, listformat_plus);
			}
		}
		catch (RuntimeException exception)
		{
			// A RuntimeException is printed rather than passed on, and the finally block still
			// closes the edit.
			exception.printStackTrace();
		}
		finally{
			doc.endEdit();
		}
		
		final DocumentContext documentContext = context.getActionRegistry();
		// The refresh runs later on the event thread, after the edit has ended.
		SwingUtilities.invokeLater(new Runnable() {
		
			public void run() {
				documentContext.getController().refresh();
			}
		});
	}
	
	/**
	 * Lowers one list paragraph's level. The format is copied first, so the stored format is not
	 * changed until replaceAttributes.
	 */
	public void decreaseElementIndent(Element e, StyleSheet ss, XMLDocument doc, EditContext context) {
		ListFormat lf = ElementUtil.getListFormat(e.getAttributes(), ss).copy();
		
		int level = lf.getLevel();
		Element p = e.getParent();
		int index = p.getIndex(e.getStart());
		// At level 0 the format stays the same, but the paragraph's attributes are still rebuilt
		// and replaced below.
		if (level > 0)
		{	
			if (index > 0)
			{
				index --;
				// Moves the parent's index to the previous child before the previous list
				// paragraph is looked up.
				p.setIndex(index);
				//the list format of the previous list paragraph decides the new level values.
				ListFormat lastLf = null;
				Element listElem = ListUtil.findListElement(context);
				if(listElem != null) {
					lastLf = ElementUtil.getListFormat(listElem.getAttributes(), ss);
				}
				if(lastLf != null) {
					
					if(lastLf.getLevel() == lf.getLevel()) { 				//case 1(same previous case)
						lf.setLevel(level-1);
						lf.setLevelIndex(level-1);
						lf.setLevelValue(level , 0);
					} else if(lastLf.getLevel() > lf.getLevel()) {	//case 2(lower level case)
						lf.setLevel(level-1);
						lf.setLevelIndex(level-1);
						int levelValue = lastLf.getLevelValue(level);
						lf.setLevelValue(level , levelValue);					
					} else { 											// case 3(higher level case)
						
						lf.setLevel(level-1);
						lf.setLevelIndex(level-1);
						lf.setLevelValue(level , 0);
					}
				}
			}
			else 
			{
				// The first child of its parent has no previous paragraph to copy, so it just goes
				// up one level and its value at the old level is reset.
				lf.setLevel(level-1);
				lf.setLevelIndex(level-1);
				lf.setLevelValue(level , 0);
			}
		}
		
		AttributeSet2 newAttributes = new AttributeMap();
		AttributeSnapshot oldAttributes = e.getAttributes();
		newAttributes.setFrom(oldAttributes);
		ElementUtil.setListFormat(newAttributes, lf);
		
		// The line range comes from the level read at entry, not the lowered one.
		LineRange lineRange = ListUtil.getListInfo(doc.getStyleSheet(), lf).getLineRange(level);
		ElementUtil.resetParagraph(newAttributes);
		ElementUtil.clearListInfo(newAttributes);
		RulerModel rulerModel = ElementUtil.getRulerModel(oldAttributes, ss);
		rulerModel.setIndex(lineRange.getIndent());

		ListFormat rulerLf = rulerModel.toListFormat();
		
		ElementUtil.setListFormat(newAttributes, rulerLf);
		ElementUtil.setIndent(oldAttributes, lineRange.getIndent());
		ElementUtil.setListFormat(newAttributes, lf);
		
		if(!e.equals(new AttributeMap())) {
			// Only the first character of the paragraph is given, with replace set to true.
			doc.replaceAttributes(e.getStart(), 1, newAttributes, true);
		}
	}

    /**
     * Returns true only when the combined indent is positive and the page cell width exceeds both
     * margins plus the indent width, the first-line indent and 720.
     */
    protected boolean fitsInPage(EditContext context, int indent, int leftIndent, int firstLineIndent) {
		int startX = 0;
		int printableWidth = 0;
		int pageSize = 0;
		int screenIndent = 0;
		int indentWidth;
		int firstIndent = firstLineIndent;
		
		// A negative left indent is ignored, so only the new indent counts.
		if (leftIndent >= 0) {
			indentWidth = leftIndent + indent;
		} else {
			indentWidth = indent;
		}
		
		if (indentWidth < 0) {
			return false;
		}

		// Example: a width of 12240 with 1440 margins, an indent width of 800 and a first-line
		// indent of 0 needs 4400, which is less than 12240, so the result is true. A total of 0,
		// or a null context, gives false.
		if (leftIndent + indent > 0)
		{
	        if(context != null && context.getDocument() != null) {
				XMLDocument doc = context.getDocument();
				ActionRegistry registry = (ActionRegistry)context.getActionRegistry();
				CellSpec cs = ElementUtil.getPageCellSpec(registry.getDefaultAttributes());
				if (cs.getWidth() > cs.getMargins().left + cs.getMargins().right + indentWidth + firstIndent + 720) {
					return true;
				}
	        }
		
		}

		return false;
	}
    
    /**
     * Reports the action as always enabled.
     */
    public boolean isAlwaysEnabled() {
        return true;
    }
}
