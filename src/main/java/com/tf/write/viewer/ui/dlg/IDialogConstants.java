package com.tf.write.viewer.ui.dlg;

/**
 * Marks a dialog built from a template whose controls are looked up by their {@code IDC_} ids
 * (see {@link BaseDialog}); it adds no members of its own.
 */
public interface IDialogConstants
{
}
