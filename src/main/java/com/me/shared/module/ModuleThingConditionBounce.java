/*
 * Moves a thing vertically through a timed arc with gravity off while it is bouncing, then at a
 * constant speed until the thing's bouncing flag is cleared.
 */
package com.me.shared.module;

import com.me.shared.globals.GeneralTools;
import com.me.shared.thing.Thing;
import com.me.shared.utils.FrameTimer;

public final class ModuleThingConditionBounce extends ModuleThingConditionBase
{
    private FrameTimer _mTimer;
    private float _mSpeedY;
    private boolean _mIsStarted;
    private boolean _mIsDescenting;

    public ModuleThingConditionBounce(int pFrameTimes, Thing pThing, float pSpeedY)
    {
        super(pThing);

        _mTimer = new FrameTimer(GeneralTools.getFloatToFrames(pFrameTimes));
        _mSpeedY = pSpeedY;
        _mIsStarted = false;
    }

    @Override
    protected void onCompletion()
    {}

    @Override
    protected void whileNotComplete()
    {
        if (_mIsStarted == false)
        {
            // The first call marks the thing as bouncing. When that flag turns false, gravity is
            // restored and _mIsComplete is set directly, so onCompletion is never reached.
            _mAttachedThing.mIsBouncing = true;
            _mIsStarted = true;
        }

        if (_mAttachedThing.mIsBouncing == false)
        {
            _mAttachedThing.getBody().mIgnoreGravity = false;
            _mIsComplete = true;
        }
        else
        {
        	_mAttachedThing.getBody().mIgnoreGravity = true;
        	
            if (_mTimer.updateCheck() == true)
            {
                _mIsDescenting = true;
            }

            if (_mIsDescenting == false)
            {
                if (_mTimer.getPercentage() < 0.5f)
                {
                    // In the first half the step eases from _mSpeedY down to zero, and in the
                    // second half from zero to -_mSpeedY. With a speed of 4, a percentage of 0.25
                    // moves 2 and 0.75 moves -2.
                    _mAttachedThing.getBody().move(0.0f, _mSpeedY * (1.0f - _mTimer.getPercentage() * 2.0f));
                }
                else
                {
                    _mAttachedThing.getBody().move(0.0f, -_mSpeedY * ((_mTimer.getPercentage() - 0.5f) * 2.0f));
                }
            }
            else
            {
                // After the timer fires, the thing moves by -_mSpeedY every update.
                _mAttachedThing.getBody().move(0.0f, -_mSpeedY);
            }
        }
    }
}
