package com.tf.write.model.field;

import com.tf.write.model.XMLDocument;

/**
 * The field state at the caret or of an insertion: the current field, the field an insertion
 * goes into, and whether the inserted field is new and must be updated.
 */
public class FieldInfo
{
	/** Field states: no field, in a hyperlink, in another field. */
	public static final int NO_FIELD = 0;
	public static final int IN_HYPERLINK = 1;
	public static final int IN_FIELD = 2;

	private ComplexField currentField;
	private int fieldCount;
	private Object field;
	private Object parentField;
	private boolean newField;
	private boolean dirty;

	/**
	 * The field state of the selection {@code [start, end)} of {@code doc}: the innermost field
	 * at {@code start} and how many fields the selection touches (1 for a caret in a field).
	 */
	public static FieldInfo of( XMLDocument doc, int start, int end )
	{
		FieldInfo info = new FieldInfo();
		// The field is looked up at start only, so for a selection currentField is the field at
		// its start even when others follow.
		FieldRange r = FieldEngine.findField( doc, start );
		if( r != null ) info.currentField = ComplexField.read( doc, r );
		// With a real selection, every field findFields returns for [start, end) counts. A caret
		// counts 1 inside a field and 0 outside one.
		info.fieldCount = end > start ? FieldEngine.findFields( doc, start, end ).size() : r != null ? 1 : 0;
		return info;
	}

	/** The field the caret is in, or null. */
	public ComplexField getCurrentField()
	{
		return this.currentField;
	}

	public void setCurrentField( ComplexField field )
	{
		this.currentField = field;
	}

	/** {@link #IN_HYPERLINK} in a hyperlink, {@link #IN_FIELD} in another field, else {@link #NO_FIELD}. */
	public int getFieldState()
	{
		if( this.currentField == null ) return NO_FIELD;
		// Every field that is not a Hyperlink counts as IN_FIELD.
		return this.currentField instanceof Hyperlink ? IN_HYPERLINK : IN_FIELD;
	}

	/** The hyperlink the caret is in, or null. */
	public ComplexField getHyperlinkField()
	{
		return this.currentField instanceof Hyperlink ? this.currentField : null;
	}

	/** How many hyperlinks the selection touches (as {@link #getFieldCount()} when the caret is in one). */
	public int getHyperlinkCount()
	{
		// Counts every field the selection touches, not just hyperlinks, as long as the caret's
		// field is a hyperlink.
		return getHyperlinkField() != null ? this.fieldCount : 0;
	}

	/** How many fields the selection touches. */
	public int getFieldCount()
	{
		return this.fieldCount;
	}

	/**
	 * Same as getFieldCount.
	 */
	public int getSelectionCount()
	{
		return getFieldCount();
	}

	/** The field (range) an action works on. */
	public Object getField()
	{
		return this.field;
	}

	public void setField( Object field )
	{
		this.field = field;
	}

	/**
	 * Same as setField.
	 */
	public void setComplexField( Object field )
	{
		setField( field );
	}

	/** The field (range) that holds the insertion point, or null. */
	public Object getParentField()
	{
		return this.parentField;
	}

	public void setParentField( Object field )
	{
		this.parentField = field;
	}

	/**
	 * Same as setParentField.
	 */
	public void setEnclosingField( Object field )
	{
		setParentField( field );
	}

	/** Whether the field was just inserted (and needs an update). */
	public boolean isNewField()
	{
		return this.newField;
	}

	public void setNewField( boolean newField )
	{
		this.newField = newField;
	}

	/**
	 * Same as setNewField.
	 */
	public void setInserted( boolean inserted )
	{
		setNewField( inserted );
	}

	/** Whether the field's result is out of date. */
	public boolean isDirty()
	{
		return this.dirty;
	}

	public void setDirty( boolean dirty )
	{
		this.dirty = dirty;
	}
}
