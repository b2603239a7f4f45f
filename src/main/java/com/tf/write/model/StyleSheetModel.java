package com.tf.write.model;

/**
 * A style sheet as a model that views watch: {@link #getStyles()} is the object whose change
 * listeners are told of style changes, and the source of those events.
 */
public interface StyleSheetModel
{
	/**
	 * StyleSheet returns itself here.
	 */
	Object getStyles();
}
