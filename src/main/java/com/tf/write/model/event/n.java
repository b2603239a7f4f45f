package com.tf.write.model.event;

import java.util.EventListener;

import com.tf.write.model.AttributeMap;

/**
 * A command-state listener: told when the state of a command (such as undo or redo) changes.
 * The map holds the command key and its enabled flag and name.
 */
public interface n extends EventListener
{
	/**
	 * The map is the whole payload: command key, enabled flag and name.
	 */
	void commandStateChanged( AttributeMap state );
}
