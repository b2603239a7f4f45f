package com.tf.write.model.field;

import com.tf.write.model.XMLDocument;

/**
 * A HYPERLINK field: {@code HYPERLINK "address" \l "place" \o "tip" \t "frame" \n}. Its target
 * is the address, the place in the document (a bookmark) or both.
 */
public class Hyperlink extends ComplexField
{
	Hyperlink( XMLDocument document, FieldRange range, String instruction )
	{
		super( document, range, instruction );
	}

	/** The address (a URL, a file or a {@code mailto:}), or "" for a place in this document. */
	public String getAddress()
	{
		// Without arguments the address is "", as it is for a link to a place only.
		return getArguments().isEmpty() ? "" : getArguments().get( 0 ).getText( false );
	}

	/** The place (bookmark) of the {@code \l} switch, or "". */
	public String getSubAddress()
	{
		return argument( 'l' );
	}

	/** The tip of the {@code \o} switch, or "". */
	public String getScreenTip()
	{
		return argument( 'o' );
	}

	/** The frame of the {@code \t} switch, or "". */
	public String getTargetFrame()
	{
		return argument( 't' );
	}

	/** Whether the {@code \n} switch opens the link in a new window. */
	public boolean isNewWindow()
	{
		return getSwitches().hasSwitch( 'n' );
	}

	/** The whole target: the address, then {@code #place} when there is a place. */
	public String getTarget()
	{
		String place = getSubAddress();
		// Example: address doc.htm and place Intro give doc.htm#Intro. With no address, the result
		// is #Intro.
		return place.isEmpty() ? getAddress() : getAddress() + "#" + place;
	}

	/** Whether the target is a place in this document only. */
	public boolean isInternal()
	{
		// A link with both an address and a place is not internal.
		return getAddress().isEmpty() && !getSubAddress().isEmpty();
	}

	private String argument( char c )
	{
		FieldValue v = getSwitches().getSwitch( c );
		// A missing switch and a switch without an argument both give "".
		return v == null ? "" : v.getArgument().getText( false );
	}
}
