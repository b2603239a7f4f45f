/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tf.write.editor.ui.dlg;

public class Placeholder 
{
}
