/*
 * Contract for a save-as worker that runs its save and exposes its file dialog.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.IFileDialog;

public interface SaveAsWorkerInterface {

	void execute();

	IFileDialog getDialog();

}
