/*
 * Lists the paragraph styles "toc 1" through "toc 9" found in the edited document's style sheet,
 * lets the user open a style editor on the selected one, and shows a one-paragraph "Sample" in
 * that style. The constructor loads the template. initControls then wires the controls, builds a
 * read-only preview EditContext that uses the document's style sheet, and fills the list.
 * Selecting an item leads through valueChanged to updatePreview, refreshPreview and
 * buildSampleXml, which rebuild the preview document from an XML fragment. After a modification
 * the preview is rebuilt and the TableOfContentsDialog is asked to repaint its own preview. OK and
 * Cancel both just close.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertParagraphAction;
import com.tf.write.model.ModelException;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.Style;
import com.tf.write.model.view5.ElementViewport;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;
import com.tf.write.viewer.ui.dlg.ModifyStyleDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IndexStyleDialog extends BaseDialog
	implements ListSelectionListener
{
	private JTextField				styleNameField		= null;
	private JList					styleList			= null;
	private JScrollPane				styleScrollPane		= null;
	private JPanel					previewPanel		= null;
	private EditContext				previewEditor		= null;
	
	/**
	 * Told to repaint after a style is modified; modifyStyle calls it directly, so it must be
	 * non-null whenever Modify can be pressed.
	 */
	private TableOfContentsDialog styleSelectionListener = null;
	
	/**
	 * Picks which styles fillStyleList loads; only 1 (table-of-contents levels) adds entries, and
	 * any other value leaves the list empty.
	 */
	private int						styleKind				= 0;

	public IndexStyleDialog( EditorWindow parent, int kind, TableOfContentsDialog listener )
	{
		super( parent, true,
			   "com/tf/write/editor/ui/dlg/template/DlgIndexAndTablesStyle.ui",
			   StringResources.getBundle() );
		// Both fields must be set before initControls, because fillStyleList reads styleKind
		// inside it.
		styleKind = kind;
		styleSelectionListener = listener;
		initControls();
	}
	
	public static void show( EditorWindow parent, int kind, TableOfContentsDialog listener )
	{
		IndexStyleDialog dlg = new IndexStyleDialog( parent, kind, listener );
		dlg.display();
	}
	
	private void display()
	{
		setVisible( true );
	}
	
	private void initControls()
	{
		styleNameField = (JTextField) getControl( "IDC_TXT_STYLE" );
		styleList = (JList) getControl( "IDC_LST_STYLE" );
		styleScrollPane = (JScrollPane) getControl( "IDC_SCP_STYLE" );
		
		JTextArea txtCommentArea = (JTextArea) getControl( "IDC_TXT_COMMENT" );
		txtCommentArea.setBorder( DialogStyles.LABEL_BORDER );
		txtCommentArea.setEditable( false );
		txtCommentArea.setOpaque( false );
		txtCommentArea.setAutoscrolls( false );
		txtCommentArea.setLineWrap( true );
		txtCommentArea.setFocusable( false );
		txtCommentArea.setText( StringResources.getString( "IDS_IS_LBL_COMMENT" ) );

		styleNameField.setBorder( DialogStyles.FIELD_BORDER );
		// Hidden, yet updatePreview still writes the selected item's text into it.
		styleNameField.setVisible( false );
		
		( (JButton) getControl( "IDC_BTN_NEW" ) ).setEnabled( false );
		( (JButton) getControl( "IDC_BTN_DELETE" ) ).setEnabled( false );
		
		styleScrollPane.setBorder( DialogStyles.FIELD_BORDER );
		styleScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		styleScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		
		
		JPanel tempPanel = (JPanel) getControl( "IDC_PAN_PREVIEW1" );
		tempPanel.setBackground( Color.WHITE );
		tempPanel.setBorder( BorderFactory.createLineBorder( Color.GRAY ) );
		previewPanel = (JPanel) getControl( "IDC_PAN_PREVIEW2" );		
		previewPanel.setBackground( Color.WHITE );
		// pack() lays out the dialog so previewPanel has a real width and height before
		// refreshPreview sizes the viewport from them.
		pack();
		
		previewEditor = new EditContext( null, true );
		previewEditor.setFocusable( false );
		previewEditor.setEditingEnabled( false );
		// the preview shares the style sheet of the edited document
		previewEditor.getModelDocument().setStyleSheet( 
				getEditContext().getModelDocument().getStyleSheet() );	
		previewPanel.add( previewEditor );
		
		// The listener is attached before fillStyleList, so its setSelectedIndex(0) produces the
		// first preview through valueChanged.
		styleList.addListSelectionListener( this );
		fillStyleList();
	}
	
	private void fillStyleList()
	{
		StyleSheet smodel = getEditContext().getModelDocument().getStyleSheet();
		
		ArrayList elementList = new ArrayList();
		
		switch( styleKind )
		{
			case 1:
				// table of contents levels
				for( int i = 1; i < 10; i++ )
				{
					Style node = smodel.getStyle( "toc " + i  );
					if( node != null )
					{
						elementList.add( new ParagraphItem( node ) );
					}
				}
				break;
		}
		
		styleList.setListData( elementList.toArray() );
		
		// With no items nothing is selected, so no preview is built.
		if( elementList.size() > 0 )
			styleList.setSelectedIndex( 0 );
	}
	
	
	public void valueChanged( ListSelectionEvent e )
	{
		String srcId = getControlId( e.getSource() );
		if( srcId.equals( "IDC_LST_STYLE" ) )
			updatePreview();
	}
	
	public void actionPerformed( ActionEvent e )
	{
		String srcId  = getControlId( e.getSource() );
		if( srcId.equals( "IDC_BTN_OK") )
		{
			onOk();
		}
		else if( srcId.equals( "IDC_BTN_CANCEL") )
		{
			onCancel();
		}
		else if( srcId.equals( "IDC_BTN_MODIFY") )
		{
			modifyStyle();
		}
	}

	/**
	 * Does nothing when no item is selected, as happens when the list is empty.
	 */
	private void modifyStyle()
	{
		ParagraphItem selected = (ParagraphItem)styleList.getSelectedValue();
		if( selected == null )
			return;
		ModifyStyleDialog.show(
				getEditorWindow(), selected.getParagraph());
		// Rebuilds the sample so it shows the style as the modify dialog left it, then lets the
		// table-of-contents dialog redraw.
		refreshPreview();
		styleSelectionListener.repaintPreview();
		// We have modified the style. Change the text of Cancel button to Close
		( (JButton)getControl( "IDC_BTN_CANCEL") ).setText( 
				StringResources.getString( "IDMS_CLOSE") );
	}
	
	/**
	 * OK and Cancel do the same thing here: neither undoes a modification made through Modify.
	 */
	private void onOk()
	{
		closeDialog();
	}
	
	private void onCancel()
	{
		closeDialog();
	}

	private void updatePreview()
	{
		ParagraphItem styleNode = (ParagraphItem)styleList.getSelectedValue();
		
		// The second test only runs when styleNode is non-null, so the condition amounts to "no
		// item, or an item without a paragraph".
		if( styleNode == null || 
			( styleNode != null && 
			  styleNode.getParagraph() == null ) )
		{
			// nothing usable is selected; print the call stack for diagnosis
			Thread.dumpStack();
			return;
		}
		styleNameField.setText( styleNode.getText() );
		
		refreshPreview();
	}

	private void refreshPreview()
	{
		try
		{
			// Empties the preview model so each refresh starts clean; a failure is only printed
			// and the refresh goes on.
			previewEditor.getModelDocument().remove( 0, previewEditor.getModelDocument().getLength() );
		}
		catch( ModelException e )
		{
			e.printStackTrace();
		}
		
		// buildSampleXml reads the selection again and returns null when nothing usable is
		// selected, leaving the preview empty.
		String buff = buildSampleXml();
		if( buff == null )
			return;

		InsertParagraphAction insert = new InsertParagraphAction();
		insert.setInsertOffset( 0 );
		
		try
		{
			// UTF-8 support is required of every Java runtime, so this catch is not expected to
			// run.
			insert.setFragment( previewEditor, buff.toString().getBytes( "UTF-8" ) );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		// Runs the insert action directly, with the preview editor as the event source, to parse
		// the fragment in at offset 0.
		insert.actionPerformed( 
				new ActionEvent( previewEditor, ActionEvent.ACTION_PERFORMED, "ParaInsertAction" ) );
		
		Element element = previewEditor.getModelDocument().getRootElement();
		// The viewport is one pixel smaller than the panel each way; a 200 by 80 panel gives 199
		// by 79.
		ElementViewport vp = new ElementViewport( element,
												  previewPanel.getWidth() - 1,
												  previewPanel.getHeight() - 1 );
		previewEditor.getViewRoot().setViewport( vp );
	}

	private String buildSampleXml()
	{
		ParagraphItem styleNode = (ParagraphItem)styleList.getSelectedValue();

		if( styleNode == null || 
			( styleNode != null && 
			  styleNode.getParagraph() == null ) )
		{
			// nothing usable is selected; print the call stack for diagnosis
			Thread.dumpStack();
			return null;
		}
		
		// Builds one paragraph whose pStyle is the selected style's id and whose single run reads
		// "Sample", inside section and StartFragment/EndFragment markers.
		StringBuffer buff = new StringBuffer( "<wx:sect><?StartFragment?>" );
		buff.append( "<w:p><w:pPr>" );
		buff.append( "<w:pStyle w:val=\"" + styleNode.getParagraph().getId() + 
					 "\" />" );
		buff.append( "</w:pPr>" );
		buff.append( "<w:r><w:t>Sample</w:t></w:r>" );
		buff.append( "</w:p>" );			
		buff.append( "<?EndFragment?></wx:sect>" );
		return buff.toString();
	}
}
