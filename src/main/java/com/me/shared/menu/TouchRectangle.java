/*
 * Makes a touch area act as the button for a menu object. Static fields shared by all instances
 * let only one rectangle own a touch at a time, and the owner fires its action when the finger
 * over it is released. IDs come from a static counter in construction order.
 */
package com.me.shared.menu;

import com.me.shared.input.InputHandler;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.Rect;

public abstract class TouchRectangle implements Updates, DrawsHUD
{
	protected static int _mCounterID;
	protected static int _mMasterID;
	protected static boolean _mIsInUse;
	
	public boolean mIsDisabled;
	protected MenuObject _mMenuObject;
	protected Rect _mRectTouch;
	
	protected int _mButtonID;
	
    public TouchRectangle(MenuObject pMenuObject)
    {
    	_mMenuObject = pMenuObject;
    	_mButtonID = _mCounterID;
    	_mCounterID++;
    }
    
    @Override
    public void update()
    {
    	// A press claims ownership only if no rectangle holds it, and the owner gives it up once
    	// checkFinger returns -1.
    	if (isClicked() == true && _mIsInUse == false)
    	{
    		_mMasterID = _mButtonID;
    		_mIsInUse = true;
    	}    		
    	else if (_mIsInUse == true && _mMasterID == _mButtonID && checkFinger() == -1)
    	{
    		_mIsInUse = false;
    	}

    	// Lifting the first finger clears _mIsInUse but keeps _mMasterID, so the release check
    	// below can still fire the owner's action.
    	if (InputHandler.getInstance().getFirstFinger().isPressed() == false)
    	{
    		_mIsInUse = false;
    	}

    	if (mIsDisabled == true && _mMasterID == _mButtonID)
    	{
    		_mIsInUse = false;
    		// A disabled owner drops ownership so it can never fire.
    		_mMasterID = -1;
    	}
    	
    	int currentFinger = checkFinger();
    	
    	if (currentFinger != -1)
    	{
	    	if (InputHandler.getInstance().getFingers()[currentFinger].isReleased() == true && _mMasterID == _mButtonID)
	    	{
	    		doingAction();
	    		_mMenuObject.doAction();
	    		_mIsInUse = false;
	    	}
    	}
    }
    
    /**
     * Called right before the menu object's action is performed.
     */
    
    protected abstract void doingAction();
    protected abstract int checkFinger();
    
    /**
     * Check if this rectangle is clicked or not.
     * 
     * @return True if it is, false if not.
     */
    
    protected boolean isClicked()
    {
    	int currentFinger = checkFinger();
    	
    	if (currentFinger != -1)
    	{
	    	if (InputHandler.getInstance().getFingers()[currentFinger].isPressed() == true)
	    		return true;
    	}
    	
    	return false;
    }
}
