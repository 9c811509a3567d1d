package com.me.shared.module.poolable;

import com.badlogic.gdx.utils.Pool;
import com.me.shared.module.Module;

/**
 * Poolable module's free method returns itself back to the object pool.
 * */
public abstract class PoolableModule extends Module implements Pool.Poolable {

	/**
	 * @see com.me.shared.module.Module#justComplete
	 * // Poolable modules free themselves immediately
	 * */
	@Override
	public void justComplete() {
		// Returns this module to its pool, so obtain() may hand the same instance out again for a
		// new use.
		free();
	}
	
	/**
	 * Abstract free method return the module back to its pool.
	 * */
	protected abstract void free();
}
