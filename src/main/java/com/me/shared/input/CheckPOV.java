/*
 * Reads the first POV hat of the player's controller and treats a cardinal bind as pressed when
 * the hat points that way or to either neighbouring diagonal.
 */
package com.me.shared.input;

import com.badlogic.gdx.controllers.PovDirection;

public class CheckPOV extends CheckSomething
{
	private PovDirection _mDirection;
		
	public CheckPOV(PlayerInput playerInput, PovDirection direction)
	{
		super(playerInput);
		_mDirection = direction;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isControllerEnabled() == false)
			return false;
		PovDirection direction = _mPlayerInput.getController().getPov(0);
		
		// For example, an east bind fires on east, northEast or southEast, while a diagonal bind
		// value matches none of the four branches and returns false.
		if(_mDirection == PovDirection.east)
			if(direction == PovDirection.east || 
			direction == PovDirection.northEast || 
			direction == PovDirection.southEast)
				return true;
		if(_mDirection == PovDirection.west)
			if(direction == PovDirection.west ||
			direction == PovDirection.northWest ||
			direction == PovDirection.southWest)
				return true;
		if(_mDirection == PovDirection.south)
			if(direction == PovDirection.south || 
			direction == PovDirection.southWest || 
			direction == PovDirection.southEast)
				return true;
		if(_mDirection == PovDirection.north)
			if(direction == PovDirection.north || 
			direction == PovDirection.northWest || 
			direction == PovDirection.northEast)
				return true;
		
		return false;
	}	
}
