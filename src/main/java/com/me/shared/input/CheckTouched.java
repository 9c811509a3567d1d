/*
 * Reports a pressed bind while any tracked finger is down anywhere, gated by the player's
 * keyboard-enabled flag rather than a separate touch flag.
 */
package com.me.shared.input;

public class CheckTouched extends CheckSomething
{
	public CheckTouched(PlayerInput playerInput)
	{
		super(playerInput);
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isKeyboardEnabled() == false)
			return false;
		
		for(int i = 0; i < InputHandler.getInstance().getFingers().length; i++)
		{
			if(InputHandler.getInstance().getFingers()[i].isPressed() == true)
				return true;
		}
		
		return false;
	}
}
