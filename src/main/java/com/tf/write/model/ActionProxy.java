package com.tf.write.model;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * One level of a view's key-bound actions: the actions of a Swing {@link ActionMap}, chained to
 * the level of its parent map, so that print preview can turn every level off and on.
 */
public class ActionProxy
{
	private final ActionMap map;

	public ActionProxy( ActionMap map )
	{
		this.map = map;
	}

	/** The actions of this level, or null when it has none. */
	public Action[] getActions()
	{
		// ActionMap.keys gives only this map's own keys (not the parent's) and null when there are
		// none; both empty cases answer null.
		Object[] keys = this.map.keys();
		if( keys == null || keys.length == 0 ) return null;
		Action[] actions = new Action[keys.length];
		for( int i = 0; i < keys.length; i++ ) actions[i] = this.map.get( keys[i] );
		return actions;
	}

	/** The next level (the parent map's), or null at the last. */
	public ActionProxy getNext()
	{
		// A new proxy is made on every call, so walking the chain twice never gives the same
		// objects.
		return this.map.getParent() == null ? null : new ActionProxy( this.map.getParent() );
	}
}
