package com.tf.write.model.event;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * A list of listeners kept as (class, listener) pairs, like Swing's EventListenerList: the
 * array of {@link #getListenerList()} alternates classes and listeners.
 */
public class ModelListenerList
{
	private final ArrayList<Object> list = new ArrayList<Object>();

	public synchronized void add( Class<?> type, Object listener )
	{
		// A null listener is dropped, so the pair array and the counts never hold null.
		if( listener == null ) return;
		this.list.add( type );
		this.list.add( listener );
	}

	public synchronized void remove( Class<?> type, Object listener )
	{
		// Steps back pair by pair from the last pair, so the latest registration of a listener
		// added twice goes first. Only one pair goes per call.
		for( int i = this.list.size() - 2; i >= 0; i -= 2 ) {
			// Both the class and the listener match by identity (==), not by equals.
			if( this.list.get( i ) == type && this.list.get( i + 1 ) == listener ) {
				// Removes the listener before its class, so index i still points at the class.
				this.list.remove( i + 1 );
				this.list.remove( i );
				return;
			}
		}
	}

	/** The pairs: class at even indices, listener after it. */
	public synchronized Object[] getListenerList()
	{
		return this.list.toArray();
	}

	/** The listeners registered under {@code type}, in an array of that type. */
	@SuppressWarnings( "unchecked" )
	public synchronized <T> T[] getListeners( Class<T> type )
	{
		ArrayList<Object> found = new ArrayList<Object>();
		for( int i = 0; i < this.list.size(); i += 2 ) {
			if( this.list.get( i ) == type ) found.add( this.list.get( i + 1 ) );
		}
		// The array has the exact size and the runtime element type of type. It is empty, not
		// null, when nothing matches.
		return found.toArray( (T[])Array.newInstance( type, found.size() ) );
	}

	public synchronized int getListenerCount()
	{
		return this.list.size() / 2;
	}
}
