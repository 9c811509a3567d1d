/*
 * Reports a pressed bind when the wheel amount InputHandler holds for the current frame equals the
 * configured value, so a bind set to 0 matches on frames without scrolling.
 */
package com.me.shared.input;

public class CheckMouseWheel extends CheckSomething
{
	private int _mValue;
	
	public CheckMouseWheel(PlayerInput playerInput, int value)
	{
		super(playerInput);
		_mValue = value;
	}
	
	public boolean check()
	{
		if(_mPlayerInput.isKeyboardEnabled() == false)
			return false;
		if(InputHandler.getInstance().getMouseWheelValue() == _mValue)
			return true;
		return false;
	}
}
