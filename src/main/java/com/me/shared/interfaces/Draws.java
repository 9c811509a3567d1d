package com.me.shared.interfaces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Implemented by classes that are either a single entity or contain entities.
 * @see DrawQueue
 */
public interface Draws 
{
	/**
	 * The entity needs to draw itself here.
	 */
	void draw(float fInterp, SpriteBatch rBatch);

	/**
	 * Returns the depth of the entity.
	 * @return The draw depth.
	 */
	float getDepth();
}
