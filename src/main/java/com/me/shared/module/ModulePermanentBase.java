/*
 * Holds a module tied to one thing with an on/off switch that subclasses read in update. Reset
 * turns the switch off as well as clearing completion.
 */
package com.me.shared.module;

import com.me.shared.thing.Thing;

public abstract class ModulePermanentBase extends Module
{
	protected Thing _mAttachedThing;
	private boolean _mIsOn;
	
	public ModulePermanentBase(Thing pThing)
	{
		super();
		
		_mAttachedThing = pThing;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		_mIsOn = false;
	}
	
	public void setOn()
	{
		_mIsOn = true;
	}
	
	public void setOff()
	{
		_mIsOn = false;
	}
	
	public boolean isOn()
	{
		return _mIsOn;
	}
}
