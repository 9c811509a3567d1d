package com.me.shared.thing;

import com.me.shared.module.Module;

/**
 * A component is a special type of module that only attaches to a thing.
 */
abstract public class BaseComponent extends Module {
	
	/**
	 * Reference to the entity this component is attached to.
	 */
	protected Thing _mAttachedThing;
	
	/**
	 * A component is a special type of module that only attaches to a thing.
	 * @param entity The thing this component will attach to.
	 */
	public BaseComponent(Thing entity) {
    	// Stored exactly as passed; a component belongs to one thing for its lifetime.
    	_mAttachedThing = entity;
	}	
}
