/*
 * Tracks one libGDX pointer index frame by frame: update polls its position and touch state,
 * derives a one-frame release edge, counts frames touched and frames released, and rebuilds a
 * small square hit box centred on the pointer. InputHandler owns several of these and updates them
 * once per frame, so the release flag and timers only mean something when update runs exactly once
 * each frame. The getters return the same timer and rect objects every time, so callers keep
 * seeing later updates.
 */
package com.me.shared.input;

import com.badlogic.gdx.Gdx;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.FrameTimer;
import com.me.shared.utils.Rect;

/*************
 * 
 * So this class tracks touches. It tracks the position of a touch, how long it has been touched or released,
 * and whether it was just released. This is how we track touches and convert it to swipes for our menus and what not. 
 *
 */
public final class Finger implements Updates
{
	/**
	 * Side of the square hit box in pixels; a pointer at (100, 40) gets a 12 by 12 box starting at
	 * (94, 34).
	 */
	private static final int FINGER_SIZE = 12;
	
	private int _mIndex;
	private int _mPositionX;
	private int _mPositionY;
	private boolean _mIsReleased;
	private boolean _mIsTouched;
	private boolean _mIsTouchedLastFrame;
	private FrameTimer _mTimerTouch;
	private FrameTimer _mTimerRelease;
	private Rect _mRectFinger; 
	
	public Finger(int index)
	{
		_mIndex = index;
		_mTimerTouch = new FrameTimer(0);
		_mTimerRelease = new FrameTimer(0);
		_mRectFinger = new Rect();
	}
	
    @Override
    public void update()
    {
    	_mPositionX = Gdx.input.getX(_mIndex);
    	_mPositionY = Gdx.input.getY(_mIndex);
    	
    	_mIsTouchedLastFrame = _mIsTouched;
    	_mIsTouched = Gdx.input.isTouched(_mIndex);
    	// Released holds only on the first update after the touch ends, so it lasts exactly one
    	// frame.
    	if(true == _mIsTouchedLastFrame && false == _mIsTouched)
    		_mIsReleased = true;
    	else
    		_mIsReleased = false;
    	
    	if(_mIsTouched)
    		_mTimerTouch.updateWithNoCheck();
    	else
    		_mTimerTouch.reset();
    	
    	// The two timers never run together: while touched the release timer is held at zero, and
    	// they swap roles on release.
    	if(!_mIsTouched)
    		_mTimerRelease.updateWithNoCheck();
    	else
    		_mTimerRelease.reset();
    	
    	_mRectFinger.x = _mPositionX - FINGER_SIZE / 2;
    	_mRectFinger.y = _mPositionY - FINGER_SIZE / 2;
    	_mRectFinger.width = FINGER_SIZE;
    	_mRectFinger.height = FINGER_SIZE;
    }
    
    public FrameTimer getTimerRelease()
    {
    	return _mTimerRelease;
    }
    
    public FrameTimer getTimerTouch()
    {
    	return _mTimerTouch;
    }
    
    /**
     * Reads the live libGDX X rather than the stored position; on a screen of odd width the middle
     * column counts as the right side.
     */
    public boolean isLeftSidePressed()
    {
    	if(isPressed() == true)
    		if(Gdx.input.getX(_mIndex) < Gdx.graphics.getWidth() / 2)
    			return true;
    	return false;
    }
    
    public boolean isRightSidePressed()
    {
    	if(isPressed() == true)
    		if(Gdx.input.getX(_mIndex) >= Gdx.graphics.getWidth() / 2)
    			return true;
    	return false;
    }
    
    public Rect getRect()
    {
    	return _mRectFinger;
    }
    
    public int getPositionX()
    {
    	return _mPositionX;
    }
    
    public int getPositionY()
    {
    	return _mPositionY;
    }
    
    public boolean isPressed()
    {
    	return _mIsTouched;
    }
    
    public boolean isReleased()
    {
    	return _mIsReleased;
    }
    
    /**
     * Clears touch flags and both timers but keeps the last position and hit box until the next
     * update.
     */
    public void reset()
    {
    	_mIsReleased = false;
    	_mIsTouched = false;
    	_mIsTouchedLastFrame = false;
    	_mTimerTouch.reset();
    	_mTimerRelease.reset();
    }
    
}
