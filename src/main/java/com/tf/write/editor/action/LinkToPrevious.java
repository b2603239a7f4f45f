/*
 * Acts on the section holding the cursor: depending on where the cursor sits relative to the
 * section start, it either links or relinks elements of the section and its frame, or deletes a
 * nearby frame. Afterwards the caret moves to the section start or end. The work runs only for
 * editable document types, between expandFragmentGroup and releaseFragmentGroup. isEnabled returns
 * bit 1 when the section starts after offset 0 or after the cursor, plus bit 2 when it starts
 * after the cursor.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class LinkToPrevious extends EditorAction {
	
	public void actionPerformed(ActionEvent e) {
		// check action enabled
    	if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}
		EditContext ctx = getEditContext(e);
    	if (ctx.getDocumentType().isEditable()) {
        	XMLDocument doc = ctx.getDocument();

            // Expand HiddenGroupFragment if any containing the cursor
            doc.expandFragmentGroup(ctx.getStartOffset());
        	
            Element section = ctx.getSectionInfo().getSectionElement();
            int curOffset = ctx.getCurrentOffset();
			boolean caretBegin = true;
			
			// If the cursor is at the begin of section
			if (section.getStartOffset() > curOffset) {
				int curSectionIndex = section.getElementCount();
				Element frame = doc.getFrameContaining(curOffset);
				int curFrameIndex = frame.getElementCount();
				Element prevFrame = frame.getElement(curFrameIndex - 1);
				
				// If exists a change in current section
				if (curSectionIndex > 0 && section.getElement(curSectionIndex - 1).getAttributes().getAttribute(ElementUtil.TagName) == XML.Tag.SectionChange) {
					Element prevSection = section.getElement(curSectionIndex - 1);
					int index = prevFrame.getElementIndex(curOffset);
					doc.linkElements(prevSection, prevFrame, index, index, false, true, true);
				} else {
					// relink the frames
					doc.relinkElements(section, frame, curFrameIndex - 1, prevFrame.getElementIndex(curOffset), false ,true, true);
				}
			} else {
				// If the cursor is at the not begin of section
				if (section.getStartOffset() > 0) {
					Element frame = doc.findFrameBefore(curOffset);
					// Falls back to the frame after the cursor when none precedes it; the caret
					// then goes to the section end instead of its start.
					if (frame == null) {
						frame = doc.findFrameAfter(curOffset);
						caretBegin = false;
					}
					// relink the frames
					int length = frame.getEndOffset() - frame.getStartOffset();
					try {
						doc.deleteRange(frame.getStartOffset(), length, true);
					} catch (ModelException ex) {
						ex.printStackTrace();
					}
				}
			}
			doc.releaseFragmentGroup();
			int offset = 0;
			if (caretBegin)
				offset = ctx.getSectionInfo().getSectionStart();
			else
				offset = ctx.getSectionInfo().getSectionEnd();
			ctx.setStartOffset(offset);
			ctx.setEndOffset(offset);
        }
	}

	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}else {
			int result = 0;
			EditContext ctx = editorWindow.getLogic().getModel().getEditContext();
			if (ctx.getDocument().getSectionAt(ctx.getStartOffset()) != null) {
		        Element section = ctx.getSectionInfo().getSectionElement();
				// If the cursor is at the begin of section
				if (section.getStartOffset() > 0 || section.getStartOffset() > ctx.getStartOffset()) {
		        	result |= 1;
			        result |= section.getStartOffset() > ctx.getStartOffset() ? 2 : 0;
				}
			}
			return result;
		}
	}
}
