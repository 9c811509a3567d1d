/*
 * Leaves a trail of afterimages behind a thing. While on, it records the thing's position and
 * rotation whenever the timer fires and keeps the newest five. While off, it drops the oldest
 * sample on each firing until none remain. Each sample is drawn in the module's color at its own
 * depth.
 */
package com.me.shared.module;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.FloatArray;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.Draws;
import com.me.shared.thing.Thing;
import com.me.shared.utils.FrameTimer;

public class ModulePermanentMirrorEffect extends ModulePermanentBase implements Draws
{
	private final static int EFFECT_LIMIT = 5;

	private Color _mColor;
	private float _mDepth;

	private FrameTimer _mTimer;
	private FloatArray _mListPositionsX;
	private FloatArray _mListPositionsY;
	private FloatArray _mListRotations;

	public ModulePermanentMirrorEffect(Thing pThing, Color pColor, float pDepth)
	{
		super(pThing);

		// Capacity is one more than the limit because a sample is inserted before the trimming
		// below.
		_mListPositionsX = new FloatArray(EFFECT_LIMIT + 1);
		_mListPositionsY = new FloatArray(EFFECT_LIMIT + 1);
		_mListRotations = new FloatArray(EFFECT_LIMIT + 1);
		_mTimer = new FrameTimer(4);
		_mColor = pColor;
		_mDepth = pDepth;
	}

	@Override
	public void update()
	{
		if (isOn() == true)
		{
			if (_mTimer.updateCheck() == true)
			{
				// New samples go to the front, so index EFFECT_LIMIT holds the oldest and is the
				// one removed.
				_mListPositionsX.insert(0, _mAttachedThing.getCurrentPositionX());
				_mListPositionsY.insert(0, _mAttachedThing.getCurrentPositionY());
				_mListRotations.insert(0, _mAttachedThing.mRotation);
				
				if (_mListPositionsX.size > EFFECT_LIMIT)
				{
					_mListPositionsX.removeIndex(EFFECT_LIMIT);
					_mListPositionsY.removeIndex(EFFECT_LIMIT);
					_mListRotations.removeIndex(EFFECT_LIMIT);
				}
			}
		}
		else
		{
			if (_mTimer.updateCheck() == true)
			{
				if (_mListPositionsX.size != 0)
				{					
					// While off, the trail shrinks from the oldest end, so a full trail of five is
					// gone after five firings.
					_mListPositionsX.removeIndex(_mListPositionsX.size - 1);
					_mListPositionsY.removeIndex(_mListPositionsY.size - 1);
					_mListRotations.removeIndex(_mListRotations.size - 1);					
				}
			}
		}
	}

	@Override
	public void draw(float pInterpolation, SpriteBatch pSpriteBatch)
	{
		for(int i = 0; i < _mListPositionsX.size; i++)
		{
			// Current and last position are the same stored point, so interpolation never moves an
			// afterimage.
			_mAttachedThing.getComponentDraw().draw(pInterpolation, pSpriteBatch,
					_mListPositionsX.get(i), _mListPositionsY.get(i), _mListPositionsX.get(i), _mListPositionsY.get(i), _mColor, _mListRotations.get(i), _mAttachedThing.mScale);
		}
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		_mListPositionsX.clear();
		_mListPositionsY.clear();
		_mListRotations.clear();
		_mTimer.reset();
	}
	
	@Override
	public void setOn()
	{
		// The timer restarts only on a real state change, so repeated setOn calls do not delay the
		// next sample.
		if (isOn() == false)
		{
			_mTimer.reset();
		}
		
		super.setOn();
	}
	
	@Override
	public void setOff()
	{
		if (isOn() == true)
		{
			_mTimer.reset();
		}
		
		super.setOff();
	}

	@Override
	public void addToDrawQueue(DrawList pDrawList)
	{
		pDrawList.addDraw(this);
	}

	@Override
	public float getDepth()
	{
		return _mDepth;
	}
}
