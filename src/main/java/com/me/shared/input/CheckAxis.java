/*
 * Treats one controller axis as a pressed bind once it passes the dead zone on one side of a base
 * value, and never while the player's controller is disabled.
 */
package com.me.shared.input;

import com.me.shared.utils.ConfigFile;

public class CheckAxis extends CheckSomething
{
	private int _mAxis;
	private int _mBase;
	private float _mDirection;
	
	public CheckAxis(PlayerInput playerInput, int axis, int direction, int base)
	{
		super(playerInput);
		_mBase = base;
		_mAxis = axis;
		_mDirection = direction;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isControllerEnabled() == false)
			return false;
		// A zero or positive direction needs a value above base plus dead zone, and a negative one
		// needs a value below base minus dead zone.
		if(_mDirection >= 0)
		{
			if(_mPlayerInput.getController().getAxis(_mAxis) > _mBase + ConfigFile.CONTROLLER_DEADZONE)
				return true;
		}
		else
		{
			if(_mPlayerInput.getController().getAxis(_mAxis) < _mBase - ConfigFile.CONTROLLER_DEADZONE)
				return true;
		}
		return false;
	}	
}
