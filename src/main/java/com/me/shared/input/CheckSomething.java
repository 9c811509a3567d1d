package com.me.shared.input;

/********
 * This is a very abstract base class meant to test if a certain key bind is pressed or not. 
 * The implementor tests it any way he wants (a quick return statement basically)
 * and returns true or false depending on what he tests for.
 * 
 * Like keyboard, mouse wheel, controller, analog stick triggers, etc.
 ********/
public abstract class CheckSomething
{
	/**
	 * The player whose enable flags decide whether the check may fire at all.
	 */
	protected PlayerInput _mPlayerInput;
	
	public CheckSomething(PlayerInput playerInput)
	{
		_mPlayerInput = playerInput;
	}
	
	/**
	 * Action.update calls this once per frame. The result is OR'ed with the results of the other
	 * checks bound to the same action.
	 */
	public abstract boolean check();
}
