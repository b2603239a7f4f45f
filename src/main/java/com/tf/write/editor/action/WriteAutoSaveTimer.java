/*
 * Ties a TimerBase to document model events. Editing, saving or closing a document each call
 * saveIfDirty, which starts a save only when the timer is not busy and has pending work. The
 * constructor hands the listener and the interval to TimerBase unchanged.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.TimerBase;
import com.tf.write.model.event.ModelEvent;
import com.tf.write.model.event.ModelListener;

import java.awt.event.ActionListener;

public class WriteAutoSaveTimer extends TimerBase implements ModelListener {
  public WriteAutoSaveTimer(ActionListener listener, int autoSaveInterval) {
    super(listener, autoSaveInterval);
  }

  /**
   * 
   * @see com.tf.write.model.event.ModelListener#onDocumentEdited(com.tf.write.model.event.ModelEvent)
   */
  public void onDocumentEdited(ModelEvent e) {
    saveIfDirty();
  }

  /**
   * 
   * @see com.tf.write.model.event.ModelListener#onDocumentSaved(com.tf.write.model.event.ModelEvent)
   */
  public void onDocumentSaved(ModelEvent e) {
    saveIfDirty();
  }

  public void onDocumentClosed(ModelEvent e) {
    saveIfDirty();
  }
  
  private void saveIfDirty() {
    // Both conditions must hold, so a busy timer or a pending count of 0 makes the event do
    // nothing.
    if(isBusy() == false && getPendingCount() > 0) {
      triggerSave();
    }
  }
}
