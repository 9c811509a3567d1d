/*
 * Treats the player's left stick Y value as a pressed bind once it moves past the dead zone around
 * zero.
 */
package com.me.shared.input;

import com.me.shared.utils.ConfigFile;

public class CheckLeftStickY extends CheckSomething
{
	private float _mDirection;
		
	public  CheckLeftStickY(PlayerInput playerInput, int direction)
	{
		super(playerInput);
		_mDirection = direction;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isControllerEnabled() == false)
			return false;
		// Only a direction of exactly 1 tests the positive side; every other value, 0 included,
		// tests the negative side.
		if(_mDirection == 1)
		{
			if(_mPlayerInput.getLeftStickValueY() >  0 + ConfigFile.CONTROLLER_DEADZONE)
				return true;
		}
		else
		{
			if(_mPlayerInput.getLeftStickValueY() <  0 - ConfigFile.CONTROLLER_DEADZONE)
				return true;
		}
		return false;
	}	
}
