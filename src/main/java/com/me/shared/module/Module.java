/*
 * Base for self-contained per-frame effects that report when they are done through a flag that
 * setComplete sets and reset clears. Its drawing hooks and justComplete do nothing unless
 * overridden.
 */
package com.me.shared.module;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;

public abstract class Module implements Updates, DrawQueue, DrawsHUD
{
	protected boolean _mIsComplete;
	
	public Module()
	{}
	
	public void setComplete()
	{
		_mIsComplete = true;
	}
	
	public void reset()
	{
		_mIsComplete = false;
	}
	
	public boolean isComplete()
	{
		return _mIsComplete;
	}
	
	public void justComplete()
	{}

	@Override
	public void drawHUD(SpriteBatch pSpriteBatch)
	{}

	@Override
	public void addToDrawQueue(DrawList pDrawList)
	{}
}
