package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertParagraphAction;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;

/**
 * Dialog that inserts sample paragraphs built from a repeated sample sentence.
 */
public class InsertTextDialog extends BaseDialog implements DialogStyles 
{
	private static final String SAMPLE_TEXT = "The quick brown fox jumps over the lazy dog.";
	
	public InsertTextDialog(EditorWindow owner) 
	{ 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgInsertText.ui", 
		  StringResources.getInstance());
		initFields();
	}
  
	public static void showDialog(EditorWindow owner) 
	{
		InsertTextDialog dialog = new InsertTextDialog(owner);
		dialog.show();
	}
  
	/**
	 * Generate and insert the paragraphs.
	 */
	public void insertParagraphs() 
	{
		// The field holds "sentences,words", e.g. "3,2" inserts three paragraphs each with two
		// copies of the sample sentence; input without a comma inserts nothing and just closes.
		String value = getComponentText("IDC_VALUE");
		if ( value != null ) {
			int commaIndex = value.indexOf(',');
			if ( commaIndex != -1 ) {
				int sentenceCount = 1;
				int wordCount = 1;
				// A non-numeric part keeps its default of 1, but if only the second part fails the
				// first stays parsed, so "3,x" gives 3 paragraphs of 1 sentence.
				try {
					sentenceCount = Integer.parseInt(value.substring(0, commaIndex).trim());
					wordCount = Integer.parseInt(value.substring(commaIndex + 1).trim());
				} catch ( NumberFormatException e ) {
				}
				System.out.println("RESULT : " + sentenceCount + ", " + wordCount);
				
  
			    // Build the sentence
			    String fragment = null;
			    String dummyText = null;
			    
			    { // Build a DummyText whether it can be inserted directly
					StringBuffer strbuf = new StringBuffer();
					// Copies are separated by one space; no space follows the last, so 2 copies
					// give "…dog. The quick…dog.".
					for( int index=0; index<wordCount; index++ ) {
						strbuf.append("<w:r><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr><w:t>")
							.append(SAMPLE_TEXT).append(index < wordCount-1 ? " ":"")
							.append("</w:t></w:r>");
					}
					dummyText = strbuf.toString();
			    }
			    
			    { // Build whole document including DummyText
					// The StartFragment and EndFragment markers delimit what the insert action
					// takes from this section.
					StringBuffer strbuf = new StringBuffer();
					strbuf.append("<wx:sect>")
						.append("<?StartFragment?><w:p><w:pPr><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr></w:pPr>")
						.append(dummyText)
						.append("</w:p><w:p><?EndFragment?></w:p>")
						.append("</wx:sect>");
					fragment = strbuf.toString();
			    }

			    EditContext context = getEditContext();
			    
			    // Get the insertion action
			    ActionRegistry manager = (ActionRegistry)context.getActionRegistry();
			    // The action is looked up by the numeric id 999 and cast to InsertParagraphAction
			    // below, so that id must map to that class.
			    Action insertAction = manager.getActionById(new Integer(999));
			  
			    // Create an action event
			    final ActionEvent actionEvent = new ActionEvent(context, ActionEvent.ACTION_PERFORMED,
					"ParaInsertAction"); // 초기에 값을 넣어 사용하므로 command는 아무 값이나 부여(코드의 직관성을 위해 InsertText는 파라미터로 사용안함)
			   
			    // Fill the action
			    try {
					((InsertParagraphAction)insertAction).setContent(context, 
						fragment.getBytes("UTF-8"));
			    } catch ( UnsupportedEncodingException ignore ) { /*never!*/ }

			    // Calculate the next offset to insert to ( is not same to original caret )
			    int intendedOffset = context.getCaretOffset();
			    
					// If the caret is inside a paragraph rather than at its start, the target
					// moves one position forward so each insert lands at the same spot.
					Element nextParagraph = context.getDocument().getParagraphElement(intendedOffset);
					if ( nextParagraph != null ) {
						if ( intendedOffset != nextParagraph.getStartOffset() )
							intendedOffset += 1;
					}
			    
			    // Call the action events
			    for ( int index=0; index<sentenceCount; index++ ) {
					insertAction.actionPerformed(actionEvent);
					// set the proper offset
					context.moveCaretTo(intendedOffset);
			    }
			}
		}
    
		// Closes on every path, including empty or malformed input.
		super.close();
	}
  
	public void actionPerformed(ActionEvent e) 
	{
		// Enter in the value field triggers insertion before the base class handles the event.
		if ( getComponentName(e.getSource()).equals("IDC_VALUE") )
			insertParagraphs();
      
		super.actionPerformed(e);
	}
  
	private void initFields()
	{
		this.setComponentText("IDC_TITLE", "INSERT SAMPLE PARA");
		this.setComponentText("IDC_START", "= rand(");
		this.setComponentText("IDC_END", ")");
	}
}
