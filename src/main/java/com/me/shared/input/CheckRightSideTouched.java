/*
 * Reports a pressed bind when any tracked finger is down on the right half of the screen; touch
 * input is gated by the player's keyboard-enabled flag.
 */
package com.me.shared.input;

public class CheckRightSideTouched extends CheckSomething
{
	public CheckRightSideTouched(PlayerInput playerInput)
	{
		super(playerInput);
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isKeyboardEnabled() == false)
			return false;
		
		for(int i = 0; i < InputHandler.getInstance().getFingers().length; i++)
		{
			if(InputHandler.getInstance().getFingers()[i].isRightSidePressed() == true)
				return true;
		}
		
		return false;
	}
}
