package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Displays statistics for a document.
 * UI File:  DlgWordCount.ui
 */
public class WordCountDialog extends BaseDialog implements DialogStyles {

   private JLabel  pagesLabel,
                   wordsLabel,
                   charOnlyLabel,
                   charLabel,
                   parasLabel,
                   linesLabel;
   private WordCountThread worker;

   /**
    * Constructor
    * @param parent top level window
    */
   public WordCountDialog(EditorWindow parent) {
       super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgWordCount.ui", StringResources.getBundle());
       this.initLabels();
   }

   /** 
    * Opens the dialog
    * @param frame dialog parent window
    */   
   public static void open(EditorWindow frame) {       
       WordCountDialog date = new WordCountDialog(frame);
       date.setVisible(true);
   }

   /**
    * Initializes the labels used to hold the count values
    */
   private void initLabels() {
       this.pagesLabel = (JLabel) this.getControl("IDC_LABEL_PAGES");
       this.wordsLabel = (JLabel) this.getControl("IDC_LABEL_WORDS");
       this.charOnlyLabel = (JLabel) this.getControl("IDC_LABEL_CHARACTER_ONLY");
       this.charLabel = (JLabel) this.getControl("IDC_LABEL_CHARACTER");
       this.parasLabel = (JLabel) this.getControl("IDC_LABEL_PARAS");
       this.linesLabel = (JLabel) this.getControl("IDC_LABEL_LINES");

       this.pagesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.wordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.charOnlyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.charLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.parasLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.linesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       
       // make word statistics header blue
       JComponent c = (JComponent) this.getControl("IDC_LBL_STATISTICS");
       c.setForeground(Color.BLUE);

       this.hideFootnoteOptions();
       this.populateCounts();
       
   }

   /**
    * Hides the footnote options
    */
   private void hideFootnoteOptions() {
      JComponent comp = (JComponent) this.getControl("IDC_FOOTNOTE_INCUDE");
      comp.setVisible(false);
      comp = (JComponent) this.getControl("IDC_PAN_HALFWIDTH");
      comp.setVisible(false);
      comp = (JComponent) this.getControl("IDC_PAN_FULLWIDTH");
      comp.setVisible(false);
   }

   /**
    * Populates the labels with the counts stored in the document's
    * {@link AttributeSnapshot}, then starts the worker that recounts them.
    */
   private void populateCounts() {
       EditContext context = this.getEditContext();       
       // The returned selection ranges are ignored here; the worker fetches them again.
       context.getSelectionRanges();
       
       // The snapshot counts are shown immediately; a missing attribute shows 0 until the worker
       // replaces it.
       AttributeSnapshot snapshot = context.getContent().getAttributeSnapshot();
       
	   // set pages from attr
	   int pages = 0;
	   if( snapshot.getAttribute( ElementUtil.PAGE_COUNT ) != null ) {
		  // The stored values are expected to be Integer; any other type throws
		  // ClassCastException.
		  pages = ( (Integer) snapshot.getAttribute( ElementUtil.PAGE_COUNT ) ).intValue();
	   }
       this.pagesLabel.setText(new StringBuffer().append(pages).append("").toString());
       
       // set words from attr
       int words = 0;
       if( snapshot.getAttribute( ElementUtil.WORD_COUNT ) != null ) {
      	  words = ( (Integer) snapshot.getAttribute( ElementUtil.WORD_COUNT ) ).intValue();
       }
       this.wordsLabel.setText(new StringBuffer().append(words).append("").toString());
       
       // set chars only from attr
       int charsOnly = 0;
       if( snapshot.getAttribute( ElementUtil.CHARACTER_COUNT ) != null ) {
      	  charsOnly = ( (Integer) snapshot.getAttribute( ElementUtil.CHARACTER_COUNT ) ).intValue();
       }
       this.charOnlyLabel.setText(new StringBuffer().append(charsOnly).append("").toString());
       
       // set chars with spaces from attr
       int charsAndSpaces = 0;
       if( snapshot.getAttribute( ElementUtil.CHARACTER_SPACE_COUNT ) != null ) {
      	  charsAndSpaces = ( (Integer) snapshot.getAttribute( ElementUtil.CHARACTER_SPACE_COUNT ) ).intValue();
       }
       this.charLabel.setText(new StringBuffer().append(charsAndSpaces).append("").toString());
       
       // set paras from attr
       int paras = 0;
       if( snapshot.getAttribute( ElementUtil.PARAGRAPH_COUNT ) != null ) {
      	  paras = ( (Integer) snapshot.getAttribute( ElementUtil.PARAGRAPH_COUNT ) ).intValue();
       }
       this.parasLabel.setText(new StringBuffer().append(paras).append("").toString());

       // set lines from attr
       int lines = 0;
       if( snapshot.getAttribute( ElementUtil.LINE_COUNT ) != null ) {
      	  lines = ( (Integer) snapshot.getAttribute( ElementUtil.LINE_COUNT ) ).intValue();
       }
       this.linesLabel.setText(new StringBuffer().append(lines).append("").toString());
       
       // A new worker is started each time the dialog initializes; it writes into the same labels.
       this.worker = new WordCountThread(this);
       this.worker.start();
   }

   /**
    * Cancels a running count on ESCAPE and consumes the event.
    */
   public void keyPressed(KeyEvent e) {
       int key = e.getKeyCode();
       
       // cancel 'cause we're busy
       if (key == KeyEvent.VK_ESCAPE &&
           this.worker != null && this.worker.isAlive()) {
           // This inner test repeats the outer one and is always true here.
           if (key == KeyEvent.VK_ESCAPE) {
               // Cancellation is cooperative: the worker stops only at its next check between
               // counts.
               WordCountThread.getProgress(this.worker).setState(Integer.MIN_VALUE);
               e.consume();
           }
       }
   }

   /**
    * If the worker thread is active, cancel it and then call super.
    * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
    */
   public void windowClosing(WindowEvent e) {
       // The count is cancelled before the window closes so the worker does not keep running after
       // the dialog is gone.
       if  (this.worker != null && this.worker.isAlive()) {
           WordCountThread.getProgress(this.worker).setState(Integer.MIN_VALUE);
       }
       super.windowClosing(e);
   }

   /**
    * If the worker thread is active, cancel it and then call super.
    * @see com.tf.write.viewer.ui.dlg.BaseDialog#close()
    */
   public void close() {
       if  (this.worker != null && this.worker.isAlive()) {
           WordCountThread.getProgress(this.worker).setState(Integer.MIN_VALUE);
       }
       super.close();
   }

    /**
     * @return Returns the charLabel.
     */
    static JLabel getCharLabel(WordCountDialog dlg) {
        return dlg.charLabel;
    }
    

    /**
     * @return Returns the charOnlyLabel.
     */
    static JLabel getCharOnlyLabel(WordCountDialog dlg) {
        return dlg.charOnlyLabel;
    }
    

    /**
     * @return Returns the linesLabel.
     */
    static JLabel getLinesLabel(WordCountDialog dlg) {
        return dlg.linesLabel;
    }
    

    /**
     * @return Returns the pagesLabel.
     */
    static JLabel getPagesLabel(WordCountDialog dlg) {
        return dlg.pagesLabel;
    }
    

    /**
     * @return Returns the parasLabel.
     */
    static JLabel getParasLabel(WordCountDialog dlg) {
        return dlg.parasLabel;
    }
    

    /**
     * @return Returns the wordsLabel.
     */
    static JLabel getWordsLabel(WordCountDialog dlg) {
        return dlg.wordsLabel;
    }
    
}
