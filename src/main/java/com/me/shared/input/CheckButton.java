/*
 * Treats one controller button as a pressed bind, and reports false whenever the player's
 * controller input is disabled.
 */
package com.me.shared.input;

public class CheckButton extends CheckSomething
{
	private int _mKey;
		
	public CheckButton(PlayerInput playerInput, int key)
	{
		super(playerInput);
		_mKey = key;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isControllerEnabled() == false)
			return false;
		if(_mPlayerInput.getController().getButton(_mKey) == true)
			return true;
		return false;
	}	
}
