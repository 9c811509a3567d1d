package com.me.shared.interfaces;

/**
 * Implemented by classes that have the game and/or are instantiated in the game.
 */
public interface Updates 
{
	/**
	 * The entity needs to update itself here.
	 */
	void update();
}
