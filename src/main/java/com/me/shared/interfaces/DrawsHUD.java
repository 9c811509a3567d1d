package com.me.shared.interfaces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Implemented by classes that draw interface items.
 * @see DrawQueue
 */
public interface DrawsHUD 
{
	/**
	 * This is called to draw the HUD onto the screen.
	 */
	void drawHUD(SpriteBatch rBatch);
}
