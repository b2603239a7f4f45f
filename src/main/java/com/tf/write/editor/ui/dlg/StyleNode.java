/*
 * Holds one entry of the structure ChangeToTextDlg works with: either a named style carrying an
 * attribute snapshot, or an array of TableNode children, each with an index. Its fields are
 * package-visible and also reached through plain accessors.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.AttributeSnapshot;

class StyleNode
{
	TableNode[] children;
	AttributeSnapshot style;
	String name;
	int index;
	
	private final ChangeToTextDlg owner;
	
	StyleNode( ChangeToTextDlg owner, String name, AttributeSnapshot style, int index )
	{
		this.owner = owner;
		this.name = name;
		// Stores style.copy() rather than the argument, whereas setStyle keeps the given
		// reference; a null style throws here.
		this.style = style.copy();
		this.index = index;
	}

	StyleNode( ChangeToTextDlg owner, TableNode[] list, int index )
	{
		this.owner = owner;
	    this.children = list;
	    this.index = index;
	}
	
	public TableNode[] getChildren()
	{
		return children;
	}

	public void setChildren( TableNode[] children )
	{
		this.children = children;
	}

	public AttributeSnapshot getStyle()
	{
		return style;
	}

	public void setStyle( AttributeSnapshot style )
	{
		this.style = style;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName( String name )
	{
		this.name = name;
	}
	
	public int getIndex()
	{
		return index;
	}

	public void setIndex( int index )
	{
		this.index = index;
	}
}
