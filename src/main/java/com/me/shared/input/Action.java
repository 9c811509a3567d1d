package com.me.shared.input;

import com.badlogic.gdx.utils.Array;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.FrameTimer;

/******************
 * Actions are input names like: Left, Right. Every player gets their own actions.
 * All the possible binds for that action are tied to that single action itself.
 * So a Action would have a bind A, D, and Left Analog Left. Any one of those will trigger the action each like a logical OR.
 *******************/
public final class Action implements Updates
{
	/**
	 * Per-frame state flags. update() recomputes pressed, tapped and released from scratch, while
	 * the double-tap flags carry over between frames.
	 */
	private boolean _mIsPressed;
	private boolean _mIsPressedLastFrame;
	private boolean _mIsTapped;
	private boolean _mIsDoubleTapped;
	private boolean _mIsReleased;
	private boolean _mCheckDoubleTap;
	private FrameTimer _mTimerHeld = new FrameTimer(0);
	private FrameTimer _mTimerDoubleTap = new FrameTimer(15);
	
	private Array<CheckSomething> _mCheckList = new Array<CheckSomething>();
	
    /**
     * Runs once per frame. Tapped and released are edges, so each is true for exactly one update
     * after the pressed state changes.
     */
    @Override
    public void update()
    {
		// This must be copied before the checks overwrite _mIsPressed, or tap and release could
		// never be detected.
		_mIsPressedLastFrame = _mIsPressed;
		_mIsPressed = false;
		_mIsTapped = false;
		_mIsReleased = false;
		
		// The loop does not stop at the first hit, so every bound check is called each frame. The
		// binds combine as a logical OR.
		for(CheckSomething check : _mCheckList)
			if(check.check())
				_mIsPressed = true;
		
		if(_mIsPressed == true && _mIsPressedLastFrame == false)
			_mIsTapped = true;
		
		if(_mIsPressed == false && _mIsPressedLastFrame == true)
			_mIsReleased = true;	
		
		if(_mIsPressed)
			_mTimerHeld.updateWithNoCheck();
		else
			_mTimerHeld.reset();
		
		// While the double-tap window is open, any new tap sets the flag. The window closes when
		// the timer's updateCheck reports true.
		if(_mCheckDoubleTap)
		{
			if(_mIsTapped)
			{
				_mIsDoubleTapped = true;
			}
			if(_mTimerDoubleTap.updateCheck() == true)
			{
				_mIsDoubleTapped = false;
				_mCheckDoubleTap = false;
			}
		}
		// The window is opened only after the block above has run. This way the tap that opens it
		// never counts as its own double tap.
		if(_mIsTapped)
			_mCheckDoubleTap = true;
    }
    
    public int getTimeHeld()
    {
    	return _mTimerHeld.getCurrentTime();
    }
    
    public boolean isPressed()
    {
    	return _mIsPressed;
    }
    
    public boolean isTapped()
    {
    	return _mIsTapped;
    }
    
    /**
     * Reading this clears the flag, so only the first caller sees a given double tap.
     */
    public boolean isDoubleTapped()
    {
    	if(_mIsDoubleTapped)
    	{
    		_mIsDoubleTapped = false;
    		return true;
    	}
    	return false;
    }
    
    public boolean isReleased()
    {
    	return _mIsReleased;
    }
    
    public void addCheck(CheckSomething check)
    {
    	_mCheckList.add(check);
    }
    
    public void reset()
    {
    	_mTimerHeld.reset();
    	_mTimerDoubleTap.reset();
 		
		_mIsPressed = false;
		_mIsPressedLastFrame = false;
		_mIsTapped = false;
		_mIsDoubleTapped = false;
		_mIsReleased = false;
		_mCheckDoubleTap = false;
    }

}
