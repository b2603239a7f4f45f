package com.tf.write.editor.action;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.CellSpec;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.LineRange;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.ruler.RulerModel;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This action increases the indentation level of the selected paragraph(s)
 */
public class IncreaseIndent extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		/*
		 * General structure: 
		 * 1. quit if there is no edit context 
		 * 2. without a selection, handle only the element at the caret: 
		 *    a list paragraph gets a deeper level or its whole list is shifted, 
		 *    a regular paragraph gets a larger indent 
		 * 3. with a selection, either indent the lists of the selected cells 
		 *    or indent every selected paragraph and list
		 */

		EditContext ec = getContext(e);
		// Without an edit context there is no selection or document to work on, so the action does
		// nothing.
		if (ec == null) {
			return;
		}
		TextRange[] selection = ec.getSelection();
		int insertPos = ec.getStart();
		int offset = ec.getEnd();
		XMLDocument doc = ec.getDocument();
		try {
			// The document is prepared at the selection start before any element or attribute at
			// that offset is read.
			doc.prepareOffset(ec.getStart());
			new AttributeMap();
			StyleSheet ss = doc.getStyleSheet();
			// A caret with no extent and at most one selection range counts as no selection;
			// anything else takes the selection branch.
			if (insertPos == offset && (selection == null || selection.length <= 1)) // no selection
			{
				Element el = doc.getElement(insertPos);
				AttributeSnapshot elattr = el.getAttributes();
				if (ElementUtil.isListParagraph(elattr) && ElementUtil.getListFormat(elattr, doc.getStyleSheet()) != null) {
					ListFormat lf = ElementUtil.getListFormat(elattr, doc.getStyleSheet()).copy();
					int level = lf.getLevel();
					ListInfo listInfo = ListUtil.getListInfo(doc.getStyleSheet(), lf.getListId());
					// Only a list whose level is not valid and whose list info is not empty gets a
					// deeper level; otherwise the whole list is shifted right.
					if (!ListUtil.isLevelValid(lf.getFormats(), level) && !ListUtil.isEmpty(listInfo)) {
						// only indent below the deepest list level
						if (level < 8) {
							Element par = el.getParent();
							int i = par.findChildIndex(insertPos);
							// A paragraph that is the first child of its parent has no previous
							// element, so it starts the new level at value 0.
							if (i > 0) {
								par.setChildIndex(i - 1);
								Element elBehind = ListUtil.findPreviousElement(ec);
								ListFormat lf2 = null;
								if (elBehind != null) {
									lf2 = ElementUtil.getListFormat(elBehind.getAttributes(), ss);
								}
								if (lf2 != null) {
									if (lf2.getLevel() == lf.getLevel()) {
										lf.setLevel(level + 1);
										lf.setStartLevel(level);
										lf.setLevelValue(level + 1, 0);
									} else if (lf2.getLevel() > lf.getLevel()) {
										lf.setLevel(level + 1);
										lf.setStartLevel(level);
										// The numbering carries on from the previous element only
										// when both belong to the same list; e.g. a previous value
										// of 3 gives 4 here.
										if (lf2.getListId() == lf.getListId()) {
											lf.setLevelValue(level + 1, lf2.getValue(level + 1) + 1);
										}
									} else {
										lf.setLevel(level + 1);
										lf.setStartLevel(level);
										lf.setLevelValue(level + 1, 0);
									}
								}
							} else {
								lf.setLevel(level + 1);
								lf.setStartLevel(level);
								lf.setLevelValue(level + 1, 0);
							}
							ListUtil.updateListInfo(listInfo, lf);
						}
					} else {
						int listId = lf.getListId();
						// only the first line range is checked against the cell width
						LineRange[] lineRanges = listInfo.getRanges();
						// If the list cannot move another 400 units within the cell, the action
						// stops before any line range is changed.
						if (!canIndent(ec, lineRanges[0].getLeft(), lineRanges[0].getRight(), ElementUtil.getTableIndent(elattr)))
							return;
						for (int i = 0; i < lineRanges.length; i++) {
							if (lineRanges[i] != null) {
								// Both the left and the top of every line range move by the same
								// 400 units that a regular paragraph indent grows by.
								lineRanges[i].setLeft((lineRanges[i].getLeft() + 400));
								lineRanges[i].setTop((lineRanges[i].getTop() + 400));
							}
						}
						// The shifted ranges are written back to the list style, which is looked
						// up under the list id.
						ListUtil.updateListStyle(ss, ss.getStyle("\\LIST\\" + String.valueOf(listId)), lineRanges);
					}

					AttributeSet2 orig = new AttributeMap();
					orig.setAttributes(elattr);
					ElementUtil.applyListFormat(orig, lf);
					// The level read before the change is used here, so the line range belongs to
					// the level the paragraph had.
					LineRange lr = ListUtil.getListDefinition(doc.getStyleSheet(), lf).getLineRange(level);
					ElementUtil.resetAttributes(orig);
					ElementUtil.clearAttributes(orig);
					// add in our ruler info
					RulerModel rulerModel = ElementUtil.getRulerModel(elattr, ss);
					rulerModel.setPosition(lr.getTop());
					ElementUtil.applyRulerValue(orig, rulerModel.getValue());
					// The ruler position and the indent level both take the top of the line range,
					// so the ruler matches the list layout.
					ElementUtil.setIndentLevel(elattr, lr.getTop());

					if (!elattr.equals(new AttributeMap())) // hack to not replace an attribute set with nothing
						doc.replaceAttributes(insertPos, Math.max(1, offset - insertPos), orig, true);
				} else {
					// indent a regular paragraph
					AttributeSet2 origAttrs = new AttributeMap();
					int currentIndent = ElementUtil.getIndent(elattr, doc.getStyleSheet());
					// A regular paragraph grows by 400 units only while its indent, list offset
					// and table indent still fit the cell.
					if (canIndent(ec, currentIndent, ElementUtil.getListOffset(elattr, doc.getStyleSheet()), ElementUtil.getTableIndent(elattr))) {
						ElementUtil.setIndent(origAttrs, currentIndent + 400);
						if (!origAttrs.equals(new AttributeMap())) // hack to not replace an attribute set with nothing
							doc.replaceAttributes(insertPos, Math.max(1, offset - insertPos), origAttrs, false);
					}
				}
			} else // selection exists
			{
				Element el = doc.getElement(selection[0].getOffset());
				AttributeSnapshot elattr = el.getAttributes();
				ListFormat lf = ElementUtil.getListFormat(elattr, doc.getStyleSheet());
				int level = 0;
				if (lf != null) {
					lf = lf.copy();
					level = lf.getLevel();
				}
				// A selection over several cells that starts in a list whose level is not valid
				// indents each cell by itself.
				if (ListUtil.spansMultipleCells(doc, insertPos, offset, selection) && (lf != null && !ListUtil.isLevelValid(lf.getFormats(), level))) {
					ElementIterator it = doc.getElements(XML.Tag.CELL);
					while (it.hasNext()) {
						// Cells ending at or before the selection start are passed over.
						if (it.getEnd() > insertPos) {
							// stop at the first cell past the selection
							if (it.getStart() >= offset) {
								break;
							}
							indentElement(doc.getElement(it.getStart()), ss, doc, ec);
						}
						it.next();
					}
				} else {
					ElementIterator it = doc.getElements(XML.Tag.PARAGRAPH);
					/*
					 * we keep track of indented lists with a Vector and consult 
					 * it to find out if a list is already indented by the time we get
					 * to another element with that listid
					 */
					Vector indentedLists = new Vector();
					while (it.hasNext()) {
						if (ActionRegistry.containsRange(selection, it.getStart(), it.getEnd())) {
							new AttributeMap();
							AttributeSnapshot elattr2 = it.getAttributes();
							if (ElementUtil.isListParagraph(elattr2)) {
								ListFormat lf2 = ElementUtil.getListFormat(elattr2, doc.getStyleSheet()).copy();
								int level2 = lf2.getLevel();
								int listId2 = lf2.getListId();
								AttributeSet2 orig = new AttributeMap();
								orig.setAttributes(elattr2);
								ElementUtil.applyListFormat(orig, lf2);
								LineRange lr = ListUtil.getListDefinition(doc.getStyleSheet(), lf2).getLineRange(level2);
								ElementUtil.resetAttributes(orig);
								ElementUtil.clearAttributes(orig);
								// add in our ruler info
								RulerModel rulerModel = ElementUtil.getRulerModel(elattr2, ss);
								rulerModel.setPosition(lr.getTop());
								ElementUtil.applyRulerValue(orig, rulerModel.getValue());
								ElementUtil.setIndentLevel(elattr, lr.getTop());

								// The length leaves out the last character of the element, with a minimum of 1.
								doc.replaceAttributes(it.getStart(), Math.max(1, it.getEnd() - it.getStart() - 1), orig, true);
								// Each list is shifted only once, even when several selected
								// paragraphs belong to it; its later paragraphs only get their
								// attributes.
								if (ListUtil.containsInt(indentedLists, listId2)) {
									it.next();
									continue;
								} else {
									indentedLists.add(new Integer(listId2));
								}
								// get the line ranges of the list
								LineRange[] lineRanges = ListUtil.getListInfo(doc.getStyleSheet(), lf2.getListId()).getRanges();
								/*
								 * if list is indented too much (list offset + indent > column width), it is not shifted
								 */
								if (!canIndent(ec, lineRanges[0].getLeft(), lineRanges[0].getRight(), ElementUtil.getTableIndent(elattr2))) {
									it.next();
									continue;
								}
								for (int i = 0; i < lineRanges.length; i++) {
									if (lineRanges[i] != null) {
										lineRanges[i].setLeft((lineRanges[i].getLeft() + 400));
										lineRanges[i].setTop((lineRanges[i].getTop() + 400));
									}
								}
								ListUtil.updateListStyle(ss, ss.getStyle("\\LIST\\" + String.valueOf(listId2)), lineRanges);
							} else {
								// indent a regular paragraph
								AttributeSet2 origAttrs = new AttributeMap();
								int currentIndent = ElementUtil.getIndent(elattr2, doc.getStyleSheet());
								if (canIndent(ec, currentIndent, ElementUtil.getListOffset(elattr2, doc.getStyleSheet()), ElementUtil.getTableIndent(elattr2))) {
									ElementUtil.setIndent(origAttrs, currentIndent + 400);
									if (!origAttrs.equals(new AttributeMap())) // hack to not replace an attribute set with nothing
										doc.replaceAttributes(it.getStart(), Math.max(1, it.getEnd() - it.getStart() - 1), origAttrs, false);
								}
							}
						}
						it.next();
					}
				}
			}
			// After every branch the list format at the caret is written back once more.
			ListFormat lf = ListUtil.getListFormatAt(doc, insertPos, 1);
			if (lf != null) {
				ListUtil.setListFormat(doc, insertPos, lf);
			}

		} catch (RuntimeException ex) {
			// A runtime failure is only printed; the edit is ended and the view refreshed anyway.
			ex.printStackTrace();
		} finally {
			// The edit is always ended, including after an early return or an exception.
			doc.endEdit();
		}
		final DocumentContext m = ec.getActions();
		// The refresh is queued on the Swing event thread, so it runs after this action returns.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					m.getView().refresh();
				}
			});
	}

	private void adjustIndent(Element el) {

	}

	/**
	 *  Increases indent for one element
	 * @param el the element to indent
	 * @param ss the style sheet of the document
	 * @param doc the document holding the element
	 * @param ec the current edit context
	 */
	public void indentElement(Element el, StyleSheet ss, XMLDocument doc, EditContext ec) {
		// Only elements that have a list format can be passed in, since its copy is taken without
		// a null check.
		ListFormat lf = ElementUtil.getListFormat(el.getAttributes(), ss).copy();
		int level = lf.getLevel();
		// Levels run from 0 to 8; an element at level 8 keeps its level but still gets its
		// attributes applied.
		if (level < 8) {
			Element par = el.getParent();
			int i = par.findChildIndex(el.getStartOffset());
			if (i > 0) {
				par.setChildIndex(i - 1);
				ListFormat lf2 = null;
				Element elBehind = ListUtil.findPreviousElement(ec);
				if (elBehind != null) {
					lf2 = ElementUtil.getListFormat(elBehind.getAttributes(), ss);
				}
				if (lf2 != null) {
					if (lf2.getLevel() == lf.getLevel()) {
						lf.setLevel(level + 1);
						lf.setStartLevel(level);
						lf.setLevelValue(level + 1, 0);
					} else if (lf2.getLevel() > lf.getLevel()) {
						lf.setLevel(level + 1);
						lf.setStartLevel(level);
						// Unlike the caret case, this carries on the numbering without checking
						// that both elements share a list id.
						lf.setLevelValue(level + 1, lf2.getValue(level + 1) + 1);
					} else if (lf2.getLevel() < lf.getLevel()) {
						lf.setLevel(level + 1);
						lf.setStartLevel(level);
						lf.setLevelValue(level + 1, 0);
					} 
				}
			} else {
				lf.setLevel(level + 1);
				lf.setStartLevel(level);
				lf.setLevelValue(level + 1, 0);
			}
		}
		AttributeSnapshot elattr = el.getAttributes();
		new AttributeMap();
		AttributeSet2 orig = new AttributeMap();
		orig.setAttributes(elattr);
		ElementUtil.applyListFormat(orig, lf);
		LineRange lr = ListUtil.getListDefinition(doc.getStyleSheet(), lf).getLineRange(level);
		ElementUtil.resetAttributes(orig);
		ElementUtil.clearAttributes(orig);
		// add in our ruler info
		RulerModel rulerModel = ElementUtil.getRulerModel(elattr, ss);
		rulerModel.setPosition(lr.getTop());
		ElementUtil.applyRulerValue(orig, rulerModel.getValue());
		ElementUtil.setIndentLevel(elattr, lr.getTop());
		AttributeSet2 tempAttr = new AttributeMap();
		if (!el.equals(tempAttr)) // hack to not replace an attribute set with nothing
			doc.replaceAttributes(el.getStartOffset(), 1, orig, true);
	}

	/**
	 * given an indent and a list offset, checks whether the current cell is wide enough to indent further
	 * @param ec the current edit context
	 * @param indent the current indent
	 * @param listOffset the list offset, ignored if negative
	 * @param tableIndent the indent of the enclosing table
	 * @return true if the indent still fits
	 */
	protected boolean canIndent(EditContext ec, int indent, int listOffset, int tableIndent) {
		boolean canIndent = false;
		CellSpec cellSpec = null;
		XMLDocument xdoc = null;
		int cellIndent = 0;
		int shift = 0;
		int totalIndent = 0;
		int otherAllowance = 0;
		short currentIndent = 0;
		// A negative list offset is ignored, and only the indent counts.
		if (listOffset >= 0) {
			totalIndent = listOffset + indent;
		} else {
			cellIndent = 0;
			totalIndent = indent;
		}
		// Half of this 1440 allowance, 720, stays free in the cell.
		otherAllowance = 1440;
		// The check is made for the indent after the next 400-unit step.
		totalIndent += 400;
		shift = tableIndent;
		if (ec != null && ec.getDocument() != null) {
			xdoc = ec.getDocument();
			cellSpec = ElementUtil.getCellSpec(((ActionRegistry) ec.getActions()).getContentType());
		} else {
			// Without a document in the edit context, no indent is allowed.
			return false;
		}
		// Example: a 9000-wide cell with 100 margins each side leaves 8800; an indent of 1000,
		// offset 200 and table indent 0 need 1000+200+400+720 = 2320, so it fits.
		return (cellSpec.getWidth() - (cellSpec.getMargins().left + cellSpec.getMargins().right)) >= (totalIndent + shift + (otherAllowance / 2)) ? true : false;
	}

	public boolean isAlwaysEnabled() {
		return true;
	}
}
