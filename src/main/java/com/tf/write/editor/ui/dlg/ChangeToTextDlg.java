/*
 * Converts the table found at the caret into plain text, with radio buttons choosing the
 * separator: paragraph breaks, tabs, commas or a typed string. convertToText, the confirm action,
 * first reads each cell's runs and nested tables into a two-level StyleNode array with
 * collectCells. It then deletes the table's text and reinserts each run with its own style,
 * putting a separator between cells and a newline after each row, while writeCells flattens nested
 * tables recursively. In tab mode each row's paragraph also receives tab stops built from
 * cumulative cell values. writeContent, reached through convertTable, instead copies cell ranges
 * and then swaps each cell's final character for a separator.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;
import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.control.ruler.RulerModel;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Dialog that converts the table at the caret position into text.
 */
public class ChangeToTextDlg extends BaseDialog implements DialogStyles {
  /**
   * Added to every tab stop position and also set as the paragraph tab indent by the tab branch of
   * the private writeCells; no other conversion path uses it.
   */
  public static final int TAB_INDENT = 176;
  /**
   * Constructor with window.
   *
   * @param window
   *  the editor window
   */
  public ChangeToTextDlg(EditorWindow window) {
    // initControls runs only after the template is loaded because it looks up the radio buttons by
    // their component names.
    super(window, true, "com/tf/write/editor/ui/dlg/template/DlgChangeToText.ui",
      StringResources.getInstance());
    initControls();
  }

  /**
   * Shows dialog.
   *
   * @param window
   *  the editor window
   */
  public static void show(EditorWindow window) {
    // Each call builds a new dialog, so IDC_PARA is selected again every time it opens.
    ChangeToTextDlg dlg = new ChangeToTextDlg(window);
    dlg.setVisible(true);
  }
  /**
   * Looks only at direct children, so a table nested two levels down is not seen; a childless
   * element gives false.
   */
  private boolean hasTable(Element ele) {
	for(int i = 0; i < ele.getChildCount(); i++) {
		if(ele.getChild(i).getTagName().equals("w:tbl")) return true;
	}
	return false;
  }
  /**
   * Sums the child counts, that is the rows, of each direct w:tbl child; a cell holding one
   * paragraph and a 3-row table gives 3. writeContent subtracts this when stepping over a cell
   * that holds nested tables.
   */
  private int countTableItems(Element ele) {
	int ret = 0;
	for(int i = 0; i < ele.getChildCount(); i++) {
		Element temp = ele.getChild(i);
		if(temp.getTagName().equals("w:tbl")) {
			ret += temp.getChildCount();
		}
	}
	return ret;
  }
  /**
   * Copies every cell of targetTable to position start, skipping each row's last child and
   * recursing into nested tables when tableInChange is set. It returns the position just past the
   * copied text, or -1 for a null table. In tab and separator modes a second pass walks the copied
   * text from the original start and swaps each cell's final character for the separator.
   */
  private int writeContent(int start, Element targetTable, Element sourceTable, boolean deleteTables, boolean tableInChange, EditContext ctx, XMLDocument doc, boolean requireBeingEdit) {
	if(targetTable == null) return -1;
	int loc = start;
	Element para = null;
	// IDC_PARA copies the cells as they are, IDC_TAB also inserts tabs and sets tab stops, and any
	// other selection separates cells with a comma or the IDC_OTHER_TEXT string.
	if(isChecked("IDC_PARA")) {
	  // Destination paragraph for every copyRange call: the parent of the element at sourceTable's
	  // start.
	  para = doc.getElementAt(sourceTable.getStart()).getParent();
	  try {
	    doc.beginEdit(ctx.getPosition());
        for(int i = 0; i < targetTable.getChildCount(); i++) {
	      Element row = targetTable.getChild(i);
	      // The bound of getChildCount() - 1 skips each row's last child, matching collectCells.
	      for(int j = 0; j < row.getChildCount() - 1; j++) {
            Element cell = row.getChild(j);
		    if(hasTable(cell) && tableInChange) {
			  for(int counter = 0; counter < cell.getChildCount(); counter++) {
			    Element temp = cell.getChild(counter);
			    if(temp.getTagName().equals("w:tbl")) {
			      // Recursive calls pass deleteTables false so only the outermost call removes a
			      // table, and loc continues from where the nested copy ended.
			      loc = writeContent(loc, temp, sourceTable, false, tableInChange, ctx, doc, false);
			    } else {
			      doc.copyRange(para, loc, cell, temp.getStart(), temp.getEnd());
			      // Advancing loc by the copied length places the next cell directly after this
			      // one.
			      loc += temp.getEnd() - temp.getStart();
			    }
			  }
			} else {
			  doc.copyRange(para, loc, cell, cell.getStart(), cell.getEnd());
			  loc += cell.getEnd() - cell.getStart();
			}
		  }	
		}
		// When the copies were placed after the table, as convertTable does, removing the table
		// afterwards leaves the copied text where the table was.
		if(deleteTables) {
		  doc.removeText(targetTable.getStart(), targetTable.getEnd() - targetTable.getStart());
	    }
	
	  } catch (ModelException e) {
	      e.printStackTrace();
	  } finally {
	  	doc.endEdit();
	  }
	} else if(isChecked("IDC_TAB")) {
	  para = doc.getElementAt(sourceTable.getStart()).getParent();
	  doc.startUndoGroup();
	  com.tf.write.model.AttributeMap attrs = new com.tf.write.model.AttributeMap();
	  int index = 0;
	  // attr is fetched once here and given flag 3 and a border before each tab insertion below.
	  AttributeSet2 attr = ctx.getDocumentContext().getAttributes();
	  try {
	    doc.beginEdit(ctx.getPosition());
	    // begin remembers where copying started, so the second pass can step through the copied
	    // text cell by cell.
	    int begin = loc;
	    for(int i = 0; i < targetTable.getChildCount(); i++) {
	      Element row = targetTable.getChild(i);
	      for(int j = 0; j < row.getChildCount() - 1; j++) {
            Element cell = row.getChild(j);
		    if(hasTable(cell) && tableInChange) {
			  for(int counter = 0; counter < cell.getChildCount(); counter++) {
			    Element temp = cell.getChild(counter);
			    if(temp.getTagName().equals("w:tbl")) {
			      loc = writeContent(loc, temp, sourceTable, false, tableInChange, ctx, doc, false);	
			    } else {
			      doc.copyRange(para, loc, cell, temp.getStart(), temp.getEnd());
			      loc += temp.getEnd() - temp.getStart();
			    }
			  }
			} else {
			  doc.copyRange(para, loc, cell, cell.getStart(), cell.getEnd());
			  loc += cell.getEnd() - cell.getStart();
			}
			}		
			}
		for(int i = 0; i < targetTable.getChildCount(); i++) {
        Element row = targetTable.getChild(i);
		// para2 is taken at the row's first copied position before that row is edited, so the tab
		// stops go to the paragraph holding this row.
		Element para2 = doc.getElementAt(begin);
        int width = 0;
        RulerModel ruler = new RulerModel();
        
	    // Only children before the last two get a tab; the row's second-to-last child is its last
	    // copied cell and is stepped over after this loop without a separator.
	    for(int j = 0; j < row.getChildCount() - 2; j++) {	
 		  Element cell = row.getChild(j);
		  if(hasTable(cell) && tableInChange) {
			// Example: a 10-character cell whose nested table has 2 rows moves begin by 10 - 1 - 2
			// = 7, onto its final character.
			begin += cell.getEnd() - cell.getStart() - 1 - countTableItems(cell);	
			index = 1;
		  } else {
		  	begin += cell.getEnd() - cell.getStart() - 1;
		  }
	      // One character is removed and a one-character tab inserted, so lengths are unchanged; a
	      // 5-character cell starting at 100 has position 104 replaced and begin becomes 105.
	      doc.removeText(begin, 1);
	      ElementUtil.setAttributeFlag(attr, 3);
    	  ElementUtil.setBorder(attr, new BorderSpec(360/2, "none", 2));
          doc.insertText(begin, "\t", attr);
	      begin = begin + 1;
	      // Widths accumulate, so each stop sits at the sum of the cell widths so far; cells 2000
	      // and 3000 wide give stops at 2000 and 5000.
	      width += ElementUtil.getStyleOf(cell.getStyleId()).getWidth();
	      ruler.add(new RulerTabStop(0, width));
	    }
	    Element lastCell = row.getChild(row.getChildCount() - 2);
	    index = countTableItems(lastCell);
	    // begin skips the whole last cell, less its nested-table row count, landing on the next
	    // row's copied text.
	    if(index > 0) begin += lastCell.getEnd() - lastCell.getStart() - index;
	    else begin += lastCell.getEnd() - lastCell.getStart();
	    ElementUtil.setTabStops(attrs, ruler.getTabStops());
	    
	    doc.applyParagraphAttrs(para2.getStart(), 1, attrs, false);	
		}
		if(deleteTables) {
		  doc.removeText(targetTable.getStart(), targetTable.getEnd() - targetTable.getStart());
	    }
	  } catch (ModelException e) {
	     e.printStackTrace();
	  } finally {
	    doc.endEdit();
	  }
	} else {
	  para = doc.getElementAt(sourceTable.getStart()).getParent();
	  // The separator may be several characters long or empty; an empty one deletes each cell's
	  // final character with nothing in its place.
	  String sep = "";
	  if(isChecked("IDC_COMMA")) sep = ",";
	  else sep = getTextValue("IDC_OTHER_TEXT");
	  try {
	    // start is reused as the cursor for the second pass, beginning where the copies began.
	    start = loc;
	    doc.beginEdit(ctx.getPosition());
	    for(int i = 0; i < targetTable.getChildCount(); i++) {
	      Element row = targetTable.getChild(i);
	      for(int j = 0; j < row.getChildCount() - 1; j++) {
            Element cell = row.getChild(j);
		    if(hasTable(cell) && tableInChange) {
			  for(int counter = 0; counter < cell.getChildCount(); counter++) {
			    Element temp = cell.getChild(counter);
			    if(temp.getTagName().equals("w:tbl")) {
			      loc = writeContent(loc, temp, sourceTable, false, tableInChange, ctx, doc, false);	
			    } else {
			    	doc.copyRange(para, loc, cell, temp.getStart(), temp.getEnd());
			        loc += temp.getEnd() - temp.getStart();
			    }
			  }
			} else {
			  doc.copyRange(para, loc, cell, cell.getStart(), cell.getEnd());
			  loc += cell.getEnd() - cell.getStart();
			}		
		  }
		}
	    
		for(int i = 0; i < targetTable.getChildCount(); i++) {
	      Element row = targetTable.getChild(i);
	      for(int j = 0; j < row.getChildCount() - 2; j++) {	
 		    Element cell = row.getChild(j);
		    if(hasTable(cell) && tableInChange) {
			  start += cell.getEnd() - cell.getStart() - 1 - countTableItems(cell);	
		    } else {
		  	  start += cell.getEnd() - cell.getStart() - 1;
		    }
	        doc.removeText(start, 1);
	        doc.insertText(start, sep, null);
	        // Moving by sep.length() instead of 1 keeps the cursor correct for multi-character
	        // separators.
	        start += sep.length();
	      }
	      Element lastCell = row.getChild(row.getChildCount() - 2);
	      int endLoc = countTableItems(lastCell);
	      if(endLoc > 0) start += lastCell.getEnd() - lastCell.getStart() - endLoc;
	      else start += lastCell.getEnd() - lastCell.getStart();
		}
		if(deleteTables) {
		  doc.removeText(targetTable.getStart(), targetTable.getEnd() - targetTable.getStart());
	    }
	  } catch (ModelException e) {
	     e.printStackTrace();
	  } finally {
	    doc.endEdit();
	  }
	}
	// Recursive callers continue copying from this returned position.
	return loc;
  }
  /**
   * Uses the element found at the caret, returning silently if there is none. Its end is both the
   * copy position and the lookup point for the paragraph that receives copies, and deleteTables is
   * true so the table itself is removed before the dialog closes.
   */
  public void convertTable() {
	EditContext editContext = getEditContext();
    XMLDocument doc = editContext.getDocument();
    Element table = doc.findElement(editContext.getPosition());
    if(table == null) return;
    int start = table.getEnd();
    boolean tableInChange = isChecked("IDC_TABLE_IN_CHANGE");
    writeContent(start, table, doc.getElementAt(table.getEnd()), true, tableInChange, editContext, doc, true);
    close();
  }
  /**
   * The confirm action runs convertToText, not convertTable.
   */
  public void onConfirm() { convertToText(); }
  /**
   * Rebuilds the table at the caret as text, in the mode chosen by the selected radio button,
   * within a single beginEdit/endEdit pair.
   */
  public void convertToText() {
    EditContext ctx = getEditContext();
    XMLDocument doc = ctx.getDocument();
    Element e = doc.findElement(ctx.getPosition());
    if(e == null) return;
    int start = e.getStart();
    // beginEdit gets the table start and the second entry of the "ChangeToText" action resource;
    // the endEdit at the end of this method closes it whichever branch ran.
    doc.beginEdit(start, com.tf.write.resource.WriteActionResource.getResourceMap().get("ChangeToText")[1]);
    if(isChecked("IDC_PARA")) {
        // collectCells must run before replaceText because it reads each run's text from the
        // document, and after deletion those ranges no longer hold the table.
        StyleNode[][] nodes = collectCells(e, doc);
        try {
    	  // The table's whole range is replaced by nothing, and start, the table's old start,
    	  // becomes the insertion cursor.
    	  doc.replaceText(e.getStart(), e.getEnd() - e.getStart(), "", null);
          for(int row = 0; row < nodes.length; row++) {
	        for(int i = 0; i < nodes[row].length; i++) {
	          TableNode[] trows = nodes[row][i].getChildren();
	          for(int j = 0; j < trows.length; j++) {
		        // Children whose node type is 7 are not inserted, but the cursor still advances by
		        // their name length.
		        if(ElementUtil.getNodeType(trows[j].getElement().getStyleId()) == 7) {
		      	  start += trows[j].getName().length();		
			    }
		        else if(trows[j].getElement().getTagName().equals("w:r")) {
			      // Each run's text is inserted with that run's own style id, so character
			      // formatting is kept.
			      doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
			      start += trows[j].getName().length();
		        }
		        else if(trows[j].getElement().getTagName().equals("w:tbl")) {
			      // Nested tables are written by writeCells with a newline separator, and start
			      // continues from its return value.
			      start = writeCells(trows[j].getCells(), start, ctx, trows[j].getElement(), "\n");
		        }
	          }
		      // Separators go between cells but not after the last one, then the row ends with a
		      // newline; cells "a" and "b" give "a\nb\n" here and "a,b\n" in comma mode.
		      if(i != nodes[row].length - 1) {
		        doc.insertText(start, "\n", null);
		        start += 1;
		      }
	        }
	        doc.insertText(start, "\n", null);
	        start += 1;
          }
        } catch (ModelException e1) {
          e1.printStackTrace();
        }
        nodes = null;
    } else if(isChecked("IDC_COMMA")) {
      StyleNode[][] nodes = collectCells(e, doc);
      try {
    	doc.replaceText(e.getStart(), e.getEnd() - e.getStart(), "", null);
        for(int row = 0; row < nodes.length; row++) {
	      for(int i = 0; i < nodes[row].length; i++) {
	    	TableNode[] trows = nodes[row][i].getChildren();
	        for(int j = 0; j < trows.length; j++) {
	          if(trows[j].getElement().getTagName().equals("w:r")) {
		        doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
		        start += trows[j].getName().length();
	          }
	          else if(trows[j].getElement().getTagName().equals("w:tbl")) {
	      	    start = writeCells(trows[j].getCells(), start, ctx, trows[j].getElement(), ",");
	          }
		    }
	        if(i != nodes[row].length - 1) {
	          doc.insertText(start, ",", null);
	          start += 1;
		    }
	      }
	      doc.insertText(start, "\n", null);
	      start += 1;
        }
      } catch (ModelException e1) {
        e1.printStackTrace();
      }
      nodes = null;
	} else if(isChecked("IDC_TAB")) {
      StyleNode[][] nodes = collectCells(e, doc);
	  doc.startUndoGroup();
	  com.tf.write.model.AttributeMap attrs = new com.tf.write.model.AttributeMap();
      
	  try {
    	doc.replaceText(e.getStart(), e.getEnd() - e.getStart(), "", null);
        for(int row = 0; row < nodes.length; row++) {
          // index sums getIndex() of the cells written so far in this row, and each sum becomes
          // the next tab stop's position; it restarts at 0 for every row.
          int index = 0;
          RulerModel ruler = new RulerModel();
	      for(int i = 0; i < nodes[row].length; i++) {
	    	TableNode[] trows = nodes[row][i].getChildren();
	        for(int j = 0; j < trows.length; j++) {
	          if(trows[j].getElement().getTagName().equals("w:r")) {
		        doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
		        start += trows[j].getName().length();
	          }
	          else if(trows[j].getElement().getTagName().equals("w:tbl")) {
 	      	    // Nested tables use the private overload with removeTable false, since the outer
 	      	    // table's text has already been deleted.
 	      	    start = writeCells(trows[j].getCells(), start, ctx, trows[j].getElement(), "\t", false);
	          }
	        }
	        if(i != nodes[row].length - 1) {
	          AttributeSet2 attr = ctx.getDocumentContext().getAttributes();
	          ElementUtil.setAttributeFlag(attr, 3);
          	  ElementUtil.setBorder(attr, new BorderSpec(360/2, "none", 2));
              doc.insertText(start, "\t", attr);
	          start += 1;
	          index += nodes[row][i].getIndex();
	          ruler.add(new RulerTabStop(0, index));
		    }
	      }
 	      // The paragraph is looked up before the row-ending newline is inserted, so the tab stops
 	      // land on the paragraph holding this row's text.
 	      Element after = doc.getElementAt(start);
          ElementUtil.setTabStops(attrs, ruler.getTabStops());
	      doc.applyParagraphAttrs(after.getStart(), 1, attrs, false);
          doc.insertText(start, "\n", null);
	      start += 1;
        }
      } catch (ModelException e1) {
        e1.printStackTrace();
      }
	} else if(isChecked("IDC_OTHER")) {
      // Unlike the other modes, every child's text is inserted regardless of tag, with the typed
      // string between cells.
      String str = getTextValue("IDC_OTHER_TEXT");
      StyleNode[][] nodes = collectCells(e, doc);
      try {
    	doc.replaceText(e.getStart(), e.getEnd() - e.getStart(), "", null);
        for(int row = 0; row < nodes.length; row++) {
	      for(int i = 0; i < nodes[row].length; i++) {
	    	TableNode[] trows = nodes[row][i].getChildren();
	        for(int j = 0; j < trows.length; j++) {
		      doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
		      start += trows[j].getName().length();
		    }
	        if(i != nodes[row].length - 1) {
			  doc.insertText(start, str, null);
		      start += str.length();
		    }
	      }
	      doc.insertText(start, "\n", null);
	      start += 1;
        }
      } catch (ModelException e1) {
        e1.printStackTrace();
      }
      nodes = null;
	}
	// Prints the IDC_TABLE_IN_CHANGE state to standard output; convertToText does not otherwise
	// use that option.
	System.out.println("표안의 표 변환 = " + isChecked("IDC_TABLE_IN_CHANGE"));
	doc.endEdit();
    super.close();
  }
  /**
   * A token of "t" returns start unchanged with no edits. Any other token copies every cell,
   * except each row's last child, to start inside the paragraph holding start. It then walks from
   * the original start, replacing each cell's final character with the token, and returns the
   * position just past the copied text.
   */
  public int writeWithSeparator(Element table, int start, EditContext context, String token) {
	XMLDocument doc = context.getDocument();
	Element para = doc.getElementAt(start).getParent();
	if(token.equals("t")) {
	  return start;
	} else {
	  int pos = start;
	  try {
          for(int i = 0; i < table.getChildCount(); i++) {
	        Element row = table.getChild(i);
	        for(int j = 0; j < row.getChildCount() - 1; j++) {
              Element cell = row.getChild(j);
			  doc.copyRange(para, start, cell, cell.getStart(), cell.getEnd());
			  start += cell.getEnd() - cell.getStart();
			}
	      }
	      
	      for(int i = 0; i < table.getChildCount(); i++) {
	        Element row = table.getChild(i);
	        for(int j = 0; j < row.getChildCount() - 2; j++) {	
	          Element cell = row.getChild(j);
	          pos += cell.getEnd() - cell.getStart() - 1;
			  doc.removeText(pos, 1);
	          doc.insertText(pos, token, null);
		      pos += 1;
		    }
	        Element lastCell = row.getChild(row.getChildCount() - 2);
			// The last copied cell of the row keeps its final character, and pos moves past it to
			// the next row.
			pos += lastCell.getEnd() - lastCell.getStart();			
		  }
	  } catch (ModelException e1) {
		  e1.printStackTrace();
	  }
	  return start;
	}
  }
  /**
   * Passes removeTable true, which only matters for a tab token: the table element's range is
   * deleted before writing.
   */
  public int writeCells(StyleNode[][] nodes, int start, EditContext context, Element e, String token) {
	return writeCells(nodes, start, context, e, token, true);
  }
  /**
   * Writes a StyleNode array as text at start and returns the cursor after the last row's newline.
   * A tab token takes the same approach as convertToText's tab mode, but offsets every stop by
   * TAB_INDENT and sets the tab indent; any other token is written once per gap.
   */
  private int writeCells(StyleNode[][] nodes, int start, EditContext context, Element e, String token, boolean removeTable) {
	XMLDocument doc = context.getDocument();
	if(token.equals("\t")) {
      doc.startUndoGroup();
      com.tf.write.model.AttributeMap attrs = new com.tf.write.model.AttributeMap();
      
	  try {
    	if(removeTable) doc.replaceText(e.getStart(), e.getEnd() - e.getStart(), "", null);
        for(int row = 0; row < nodes.length; row++) {
          int index = 0;
          RulerModel ruler = new RulerModel();
	      for(int i = 0; i < nodes[row].length; i++) {
	    	TableNode[] trows = nodes[row][i].getChildren();
	        for(int j = 0; j < trows.length; j++) {
	          if(trows[j].getElement().getTagName().equals("w:r")) {
		        doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
		        start += trows[j].getName().length();
	          }
	          else if(trows[j].getElement().getTagName().equals("w:tbl")) {
 	      	    start = writeCells(trows[j].getCells(), start, context, trows[j].getElement(), token, false);
	          }
	        }
	        if(i != nodes[row].length - 1) {
	          AttributeSet2 attr = context.getDocumentContext().getAttributes();
	          ElementUtil.setAttributeFlag(attr, 3);
          	  ElementUtil.setBorder(attr, new BorderSpec(360/2, "none", 2));
              doc.insertText(start, token, attr);
	          start += 1;
	          index += nodes[row][i].getIndex();
	          // Example: getIndex values 1000 and 1500 give stops at 1176 and 2676.
	          ruler.add(new RulerTabStop(0, index + TAB_INDENT));
		    }
	      }
 	      Element after = doc.getElementAt(start);
          ElementUtil.setTabStops(attrs, ruler.getTabStops());
	      ElementUtil.setTabIndent(attrs, TAB_INDENT);
	      doc.applyParagraphAttrs(after.getStart(), 1, attrs, false);
          doc.insertText(start, "\n", null);
	      start += 1;
        }
	  } catch (ModelException e1) {
        e1.printStackTrace();
	  }
	  return start;
	} else {
	  try {
	    for(int row = 0; row < nodes.length; row++) {
		  for(int i = 0; i < nodes[row].length; i++) {
		    TableNode[] trows = nodes[row][i].getChildren();
		    for(int j = 0; j < trows.length; j++) {
			  if(trows[j].getElement().getTagName().equals("w:r")) {
			    doc.insertText(start, trows[j].getName(), trows[j].getElement().getStyleId());
			    start += trows[j].getName().length();
			  }
			  else if(trows[j].getElement().getTagName().equals("w:tbl")) {
				// Nested tables here go through the public overload; its removeTable value only
				// has an effect for tab tokens.
				start = writeCells(trows[j].getCells(), start, context, trows[j].getElement(), token);
			  }
		    }
	        if(i != nodes[row].length - 1) {
	          doc.insertText(start, token, null);
		      // Advances by one, which matches the single-character tokens passed in by this
		      // class.
		      start += 1;
		    }
		  }
	      doc.insertText(start, "\n", null);
		  start += 1;
	    }
	  } catch (ModelException e1) {
	    e1.printStackTrace();
	  }
	  nodes = null;
	}
	return start;
  }
  /**
   * Collects cells of target table, and constructs StyleNode array.
   *
   * @param e
   *  w:tbl element
   * @return
   *  StyleNode[][] array
   */
  public StyleNode[][] collectCells(Element e, XMLDocument xd) {
	String name = "";
	// One array per table row, each one shorter than the row's child count because the last child
	// is skipped.
	StyleNode[][] snodes = new StyleNode[e.getChildCount()][];
    Element para = null;
	for(int i = 0; i < e.getChildCount(); i++) {
		Element row = e.getChild(i);
		snodes[i] = new StyleNode[row.getChildCount() - 1];
		for(int j = 0; j < row.getChildCount() - 1; j++) {  // the row's last child is skipped
			Element cell = (row.getChild(j));
			// Sized by countParagraphs, which counts paragraph children plus one per nested table;
			// it drops the last paragraph's final child when that child is one character long.
			TableNode[] nodes = new TableNode[countParagraphs(cell)];
			int index = 0;
  			for(int k = 0; k < cell.getChildCount(); k++) {
   			  Element pr = cell.getChild(k);
    		  if(pr.getTagName().equals("w:p")) {			  
 			    for(int b = 0; b < pr.getChildCount(); b++) {
    	          Element r = pr.getChild(b);
   		          try {
             	    // The very last child of the cell's last paragraph is read one character
             	    // short.
             	    if(k == cell.getChildCount() - 1 && b == pr.getChildCount() - 1) {
			          name = xd.getText(r.getStart(), r.getEnd() - r.getStart() - 1);
			        } else {
 			          name = xd.getText(r.getStart(), r.getEnd() - r.getStart());
			        }
           		  } catch (ModelException e1) {
             	    e1.printStackTrace();
                  }
                  // Children with null or empty text are skipped, so index can stay below the
                  // array length until the copyOf trim.
                  if(name == null || name.equals("")) continue;
                  nodes[index++] = new TableNode(this, name, r);
 			    }
			  } else if(pr.getTagName().equals("w:tbl")) {
				Element r = pr;
 						        
                try {
                  name = xd.getText(r.getStart(), r.getEnd() - r.getStart());
                } catch (ModelException e1) {
                    e1.printStackTrace();
                }
                // A nested table keeps its full text as the name and its own recursively collected
                // StyleNode array.
                nodes[index++] = new TableNode(this, name, r, collectCells(r, xd));
			  }
    		}
			// Zero-length leaves such as bookmarks were counted but hold no cell text.
			nodes = java.util.Arrays.copyOf(nodes, index);
			// The cell's style width is stored in the StyleNode alongside its content.
			int width = ElementUtil.getStyleOf(cell.getStyleId()).getWidth();
			snodes[i][j] = new StyleNode(this, nodes, width);
		}
	}
	return snodes;
  }
  /**
   * Same shape as collectCells, but text is cut from the given string, whose offsets are relative
   * to targetTable's start. The string must cover the whole table range or substring throws.
   * Nested tables are not recursed into, and slots for skipped children stay null.
   */
  public StyleNode[][] collectCellsFromText(Element targetTable, XMLDocument doc, String text) {
	String content = "";
	int rStart = targetTable.getStart();
        int startLoc = 0;
	StyleNode[][] snodes = new StyleNode[targetTable.getChildCount()][];
    Element para = null;
	for(int i = 0; i < targetTable.getChildCount(); i++) {
		Element row = targetTable.getChild(i);
		snodes[i] = new StyleNode[row.getChildCount() - 1];
		for(int j = 0; j < row.getChildCount() - 1; j++) {  // the row's last child is skipped
			Element cell = (row.getChild(j));
			TableNode[] nodes = new TableNode[countParagraphs(cell)];
			int index = 0;
  			for(int k = 0; k < cell.getChildCount(); k++) {
   			  Element pr = cell.getChild(k);
    		  if(pr.getTagName().equals("w:p")) {			  
 			    for(int b = 0; b < pr.getChildCount(); b++) {
    	          Element r = pr.getChild(b);
             	    if(k == cell.getChildCount() - 1 && b == pr.getChildCount() - 1) {
			              // Example: with rStart 100, a final child spanning 120 to 125 yields
			              // text.substring(20, 24).
			              content = text.substring(r.getStart() - rStart, r.getEnd() - rStart - 1);
			        } else {
 			              content = text.substring(r.getStart() - rStart, r.getEnd() - rStart);
			        }
                  if(content == null || content.equals("")) continue;
                  nodes[index++] = new TableNode(this, content, r);
 			    }
			  } else if(pr.getTagName().equals("w:tbl")) {
				Element r = pr;
				  content = text.substring(r.getStart() - rStart, r.getEnd() - rStart);
 						        nodes[index++] = new TableNode(this, content, r);
			  }
    		}
			int width = ElementUtil.getStyleOf(cell.getStyleId()).getWidth();
			snodes[i][j] = new StyleNode(this, nodes, width);
		}
	}
	return snodes;
  }
  /**
   * Example: a cell whose paragraphs have 3 and 2 children, the last of those one character long,
   * counts 3 + 1 = 4.
   */
  private int countParagraphs(Element cell) {
	Element pr = null;
	int ret = 0;
	for(int i = 0; i < cell.getChildCount(); i++) {
	  pr = cell.getChild(i);
	  if(pr.getTagName() == "w:p") {
	    if(i == cell.getChildCount() - 1) {
  		  Element list = pr.getChild(pr.getChildCount() - 1);
		  if(list.getEnd() - list.getStart() == 1) {
			ret = ret + pr.getChildCount() - 1;
		  }
	      else ret = ret + pr.getChildCount();
        }
	    else ret = ret + pr.getChildCount();
 	  } else if(pr.getTagName() == "w:tbl") {
		ret += 1;
	  }
	}
	return ret;
  }
  /* (non-Javadoc)
   * @see com.tf.write.viewer.ui.dlg.BaseDialog#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent ie) {
    // IDC_OTHER_TEXT is enabled only when IDC_OTHER becomes selected; deselection events return
    // before super.itemStateChanged, so only the newly selected button sets the field.
    String id = getComponentName(ie.getSource());
    if (id.equals("IDC_PARA")) {
      if (ie.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }
      setFieldEnabled("IDC_OTHER_TEXT", false);
    } else if (id.equals("IDC_COMMA")) {
      if (ie.getStateChange() == ItemEvent.DESELECTED) {
          return;
      }
      setFieldEnabled("IDC_OTHER_TEXT", false);
    } else if (id.equals("IDC_TAB")) {
        if (ie.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        setFieldEnabled("IDC_OTHER_TEXT", false);
    } else if (id.equals("IDC_OTHER")) {
        if (ie.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        setFieldEnabled("IDC_OTHER_TEXT", true);
    }
    super.itemStateChanged(ie);
  }
  /**
   * Initializes controls.
   */
  private void initControls() {
    // Grouping the four buttons makes them mutually exclusive; each component is cast to
    // JRadioButton, and IDC_PARA is selected by default.
    ButtonGroup group = new ButtonGroup();

    group.add((JRadioButton)getComponent("IDC_PARA"));
    group.add((JRadioButton)getComponent("IDC_TAB"));
    group.add((JRadioButton)getComponent("IDC_COMMA"));
    group.add((JRadioButton)getComponent("IDC_OTHER"));

    setChecked("IDC_PARA", true);

  }
}
