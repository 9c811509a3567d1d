/*
 * Treats one mouse button, polled through libGDX, as a pressed bind, but only while the player's
 * keyboard input is enabled.
 */
package com.me.shared.input;

import com.badlogic.gdx.Gdx;

public class CheckMouseButton extends CheckSomething
{
	private int _mKey;
	
	public CheckMouseButton(PlayerInput playerInput, int key)
	{
		super(playerInput);
		_mKey = key;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isKeyboardEnabled() == false)
			return false;
	    
		return Gdx.input.isButtonPressed(_mKey);
	}
}
