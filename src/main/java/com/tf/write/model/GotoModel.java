package com.tf.write.model;

/**
 * What a scroll-bar drag would go to: the page number under the visible area, and a state
 * (1 when there is nothing to show, e.g. the web view that has no pages).
 */
public class GotoModel
{
	/**
	 * -1 means there is no page. clear() sets this back to -1 and the state to 0.
	 */
	private int value = -1;
	private int state;

	public void clear()
	{
		this.value = -1;
		this.state = 0;
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue( int value )
	{
		this.value = value;
	}

	public int getState()
	{
		return this.state;
	}

	public void setState( int state )
	{
		this.state = state;
	}
}
