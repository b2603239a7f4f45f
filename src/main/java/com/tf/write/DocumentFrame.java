package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * An open document as the styles panel sees it: its view, and showing it again after its styles
 * changed.
 */
public interface DocumentFrame
{
	/**
	 * The view the styles panel works on; refresh follows a change of styles.
	 */
	EditContext getEditContext();

	void refresh();
}
