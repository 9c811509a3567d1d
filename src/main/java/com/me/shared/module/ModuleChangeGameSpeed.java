/*
 * Scales the global game logic speed for a fixed number of frames, then undoes the scaling and
 * marks itself complete.
 */
package com.me.shared.module;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.utils.FrameTimer;

public class ModuleChangeGameSpeed extends Module
{
	private FrameTimer _mTimer;
	private float _mSpeedPercentage;
	
	public ModuleChangeGameSpeed(int pAmountOfFrames, float pSpeedPercentage)
	{
		super();
		
		_mTimer = new FrameTimer(pAmountOfFrames);
		_mSpeedPercentage = pSpeedPercentage;
		SharedGlobals.GAME_LOGIC_SPEED *= pSpeedPercentage;
	}
	
	@Override
	public void update()
	{
		if (_mTimer.updateCheck() == true)
		{
			// The undo divides by the factor applied in the constructor, so overlapping modules
			// compose: 1.0 times 0.5 gives 0.5, and dividing by 0.5 gives 1.0 again. The
			// percentage must be non-zero.
			SharedGlobals.GAME_LOGIC_SPEED /= _mSpeedPercentage;
			_mIsComplete = true;
		}
	}

	@Override
	public void drawHUD(SpriteBatch pSpriteBatch)
	{}

	@Override
	public void addToDrawQueue(DrawList pDrawList)
	{}
}
