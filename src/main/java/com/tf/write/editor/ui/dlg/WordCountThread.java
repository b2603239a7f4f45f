/*
 * Recounts document statistics for the dialog's current selection ranges on a background thread.
 * Six DocumentStatistics counts run one after another, all sharing one TaskStatus that the dialog
 * reaches through getProgress and sets to Integer.MIN_VALUE to cancel. The state is checked after
 * each count, and the status bar's progress bar is stepped to a fixed percentage. Only when all
 * six finish are the dialog's labels set, on the event queue. The status bar progress is reset in
 * a finally block whether the run completes, is cancelled or throws.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.EditContext;
import com.tf.write.model.TextRange;
import com.tf.write.model.util.DocumentStatistics;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

class WordCountThread extends Thread {

    /**
     * Shared with the dialog: the dialog writes the cancel state, and each count receives it as
     * its progress argument.
     */
    private com.tf.write.util.TaskStatus progress;
    private WordCountDialog dialog;
    
    public WordCountThread(WordCountDialog dialog) {
        super();
        
        this.progress = new com.tf.write.util.TaskStatus();
        this.dialog = dialog;
        super.setName("WordCountThread");
    }
   
    public void run() {
        try {
            EditContext ec = this.dialog.getEditContext();
            // The ranges are fetched once and used by all six counts, so every count covers the
            // same selection.
            TextRange[] ranges = ec.getSelectionRanges();
            
            this.dialog.getOwnerWindow()
                       .getStatusBar().setProgressMode(
                            3,
                            false);
            
            JProgressBar pb = this.dialog.getOwnerWindow()
                                         .getStatusBar()
                                         .getProgressBar();
            
            // The bar runs from 0 to 100 and each step sets a fixed value (5, 10, 30, 50, 70, 90,
            // 100), not one measured from the work done.
            pb.setMaximum(100);
            pb.setValue(5);
    
            // Integer.MIN_VALUE marks a cancelled count
            int pags = DocumentStatistics.countPages(ec, ranges, progress);
            // A cancel set during a count is only seen after that count returns, so a cancelled
            // run never reaches the label update.
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }
            pb.setValue(10);
            
            int words = DocumentStatistics.countWords(ec, ranges, progress);
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }
            pb.setValue(30);
            
            int cha_o = DocumentStatistics.countCharacters(ec, ranges, progress);
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }
            pb.setValue(50);
            
            int chars = DocumentStatistics.countCharactersWithSpaces(ec, ranges, progress);
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }
            pb.setValue(70);
            
            int para = DocumentStatistics.countParagraphs(ec, ranges, progress);
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }            
            pb.setValue(90);
            
            int line = DocumentStatistics.countLines(ec, ranges, progress);
            if (progress.getState() == Integer.MIN_VALUE) {
                return;
            }      
            pb.setValue(100);        
    
            // The labels are updated through the event queue, not from this worker thread.
            SwingUtilities.invokeLater(() -> {
            // The six counts are final locals, so the lambda can capture them and set the labels
            // after run has moved on.
            WordCountDialog.getPagesLabel(this.dialog).setText(new StringBuffer().append(pags).append("").toString());
            WordCountDialog.getWordsLabel(this.dialog).setText(new StringBuffer().append(words).append("").toString());
            WordCountDialog.getCharOnlyLabel(this.dialog).setText(new StringBuffer().append(cha_o).append("").toString());
            WordCountDialog.getCharLabel(this.dialog).setText(new StringBuffer().append(chars).append("").toString());
            WordCountDialog.getParasLabel(this.dialog).setText(new StringBuffer().append(para).append("").toString());
            WordCountDialog.getLinesLabel(this.dialog).setText(new StringBuffer().append(line).append("").toString());
            });
            
        } finally {
            // This runs on the cancel returns too, so the status bar leaves progress mode on every
            // exit path.
            this.dialog.getOwnerWindow()
                       .getStatusBar().resetProgress();
        }
    }
    
    static com.tf.write.util.TaskStatus getProgress(WordCountThread thread) {
        return thread.progress;
    }
  
}
