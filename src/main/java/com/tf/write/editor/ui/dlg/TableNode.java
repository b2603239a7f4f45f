/*
 * Describes a table for ChangeToTextDlg as an optional name and model Element plus a
 * two-dimensional grid of StyleNode cells, so it and StyleNode nest within each other. The four
 * constructors differ only in which of these fields they fill, and the unfilled ones stay null.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Element;

class TableNode
{
	StyleNode[][] cells;
	String name;
	Element element;
	
	private final ChangeToTextDlg owner;
	
	public StyleNode[][] getCells()
	{
		return cells;
	}

	public void setCells( StyleNode[][] cells )
	{
		this.cells = cells;
	}

	/**
	 * Leaves name, element and cells null until the setters fill them.
	 */
	TableNode( ChangeToTextDlg owner )
	{
		this.owner = owner;
	}
	
	TableNode( ChangeToTextDlg owner, String name, Element element )
	{
		this.owner = owner;
		this.name = name;
		this.element = element;
		this.cells = null;
	}

	TableNode( ChangeToTextDlg owner, String name, Element element, StyleNode[][] cells )
	{
		this.owner = owner;
		this.name = name;
		this.element = element;
		this.cells = cells;
	}

	TableNode( ChangeToTextDlg owner, StyleNode[][] cells )
	{
		this.owner = owner;
		name = null;
		element = null;
		this.cells = cells;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName( String name )
	{
		this.name = name;
	}
	
	public Element getElement()
	{
		return element;
	}

	public void setElement( Element element )
	{
		this.element = element;
	}
}
