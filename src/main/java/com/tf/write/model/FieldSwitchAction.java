package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;

/**
 * Switches fields between their codes and results ("FieldSwitch"): those of the selection or
 * at the caret, or, once {@link #setFlags(int, Element)} names an element, the fields in that
 * element (the root for the whole document).
 */
public class FieldSwitchAction extends FieldAction
{
	private static final long serialVersionUID = 1L;
	private Element scope;

	public FieldSwitchAction()
	{
		super( "FieldSwitch" );
	}

	/** Makes the next switch act on the fields of {@code element} (the flags are not used). */
	public void setFlags( int flags, Element element )
	{
		this.scope = element;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		Element e = this.scope;
		// The scope is cleared before toggling, so it applies to one switch only. Later switches
		// go back to the selection.
		this.scope = null;
		// An empty element still covers one character; for example, an element at 5..5 toggles
		// 5..6.
		if( e != null ) FieldEngine.toggleCodes( doc, e.getStartOffset(), Math.max( e.getEndOffset(), e.getStartOffset() + 1 ) );
		else FieldEngine.toggleCodes( doc, ctx.getSelectionStart(), ctx.getSelectionEnd() );
	}
}
