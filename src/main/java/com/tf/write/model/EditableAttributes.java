package com.tf.write.model;

/**
 * Attributes that may be changed in place, such as copies taken from an element to edit and
 * apply again.
 */
public interface EditableAttributes extends AttributeSet2
{
}
