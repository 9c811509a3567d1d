package com.me.shared.interfaces;

import com.me.shared.graphics.DrawList;

/**
 * Implemented by classes that want their entities to be drawn.
 * @see Draws
 */
public interface DrawQueue 
{
	/**
	 * Passes a DrawList as a parameter and the entity then adds itself to the DrawList.
	 * @param rList - Draw list to add entities to.
	 */
	void addToDrawQueue(DrawList rList);
}
