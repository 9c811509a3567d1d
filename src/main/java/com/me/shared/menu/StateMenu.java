/*
 * Runs a menu screen as a game state that owns a list of menu objects and forwards update and
 * drawing to those that are not disabled. In direct-input mode each update reads taps from the
 * subclass and moves _mCurrentSelection to the nearest selectable object in the pressed direction,
 * or wraps to the farthest one on the opposite side. It then syncs each object's mIsSelected flag
 * to that index, and on a select tap runs itemSelected followed by the object's doAction.
 */
package com.me.shared.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.game.Game;
import com.me.shared.game.State;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;

public abstract class StateMenu extends State
{
	protected Game _mGame;
	protected Array<MenuObject> _mListMenuObjects;
	/**
	 * Index into _mListMenuObjects that the navigation and select code read without a bounds
	 * check, so it must point at an existing object whenever direct input is handled.
	 */
	protected int _mCurrentSelection;
	
    public StateMenu(Game pGame)
    {
    	_mGame = pGame;
    	_mListMenuObjects = new Array<MenuObject>();
    }

    /**
     * Input runs before the objects update, so their mIsSelected flags already match this frame's
     * selection.
     */
    @Override
    public void update()
    {    	
    	handleDirectInput();
    	
    	for(int i = 0; i < _mListMenuObjects.size; i++)
    	{
			if(_mListMenuObjects.get(i).mIsDisabled == false)
			{
				_mListMenuObjects.get(i).update();
			}
		}
    }
    
    @Override
    public void addToDrawQueue(DrawList pDrawList)
    {
        for (int i = 0; i < _mListMenuObjects.size; i++)
        {
			if (_mListMenuObjects.get(i).mIsDisabled == false)
			{
				_mListMenuObjects.get(i).addToDrawQueue(pDrawList);
			}
		}
    }

    @Override
    public void drawHUD(SpriteBatch pSpriteBatch)
    {
    	for(int i = 0; i < _mListMenuObjects.size; i++)
    	{
    		if(_mListMenuObjects.get(i).mIsDisabled == false)
    		{
    			_mListMenuObjects.get(i).drawHUD(pSpriteBatch);
    		}
    	}
    }
    
    /**
     * Direction: 0 = up, 1 = right, 2 = down, 3 = left.
     */
    
    private boolean selectClosestMenuObject(int pDirection)
    {
    	// Starting at the largest float lets the first qualifying candidate win. The current
    	// position is read once, so reassigning _mCurrentSelection in the loop does not move the
    	// reference point.
    	float distance = Float.MAX_VALUE;
    	float currentX = _mListMenuObjects.get(_mCurrentSelection).getPercentX();
    	float currentY = _mListMenuObjects.get(_mCurrentSelection).getPercentY();
    	
    	boolean foundSomething = false;
    	
    	for(int i = 0; i < _mListMenuObjects.size; i++)
    	{
    		if (_mListMenuObjects.get(i).mIsSelectable == true && _mListMenuObjects.get(i).mIsDisabled == false)
    		{
    			// Up means a smaller Y. Direction 0 keeps smaller Y, 2 greater Y, 1 greater X and
    			// 3 smaller X. The tests are strict, so the current object and objects level with
    			// it on that axis are never chosen.
    			if ((pDirection == 0 && currentY > _mListMenuObjects.get(i).getPercentY()) ||
    				(pDirection == 1 && currentX < _mListMenuObjects.get(i).getPercentX()) || 
    				(pDirection == 2 && currentY < _mListMenuObjects.get(i).getPercentY()) || 
    				(pDirection == 3 && currentX > _mListMenuObjects.get(i).getPercentX()))
    			{
    				// Manhattan distance: from (50, 50) moving up, an object at (50, 30) scores 20
    				// and one at (20, 40) scores 40, so (50, 30) wins. On a tie the lower index
    				// stays.
    				float currentDistance = Math.abs(currentX - _mListMenuObjects.get(i).getPercentX()) + Math.abs(currentY - _mListMenuObjects.get(i).getPercentY());
    				
    				if (currentDistance < distance)
    				{
    					distance = currentDistance;
    					_mCurrentSelection = i;
    					foundSomething = true;
    				}
    			}
    		}
    	}
    	
    	return foundSomething;
    }
    
    /**
     * Wraps around: picks the farthest object on the opposite side.
     */
    
    private boolean selectFarthestMenuObject(int pDirection)
    {
    	float distance = Float.MIN_VALUE;
    	float currentX = _mListMenuObjects.get(_mCurrentSelection).getPercentX();
    	float currentY = _mListMenuObjects.get(_mCurrentSelection).getPercentY();
    	
    	boolean foundSomething = false;
    	
    	for(int i = 0; i < _mListMenuObjects.size; i++)
    	{
    		if (_mListMenuObjects.get(i).mIsSelectable == true && _mListMenuObjects.get(i).mIsDisabled == false)
    		{
    			// These tests mirror selectClosestMenuObject, so direction 0 looks below. Taking
    			// the largest distance jumps to the far end, so pressing up on the top item of a
    			// vertical list lands on the bottom item.
    			if ((pDirection == 0 && currentY < _mListMenuObjects.get(i).getPercentY()) ||
    				(pDirection == 1 && currentX > _mListMenuObjects.get(i).getPercentX()) || 
    				(pDirection == 2 && currentY > _mListMenuObjects.get(i).getPercentY()) || 
    				(pDirection == 3 && currentX < _mListMenuObjects.get(i).getPercentX()))
    			{
    				float currentDistance = Math.abs(currentX - _mListMenuObjects.get(i).getPercentX()) + Math.abs(currentY - _mListMenuObjects.get(i).getPercentY());
    				
    				if (currentDistance > distance)
    				{
    					distance = currentDistance;
    					_mCurrentSelection = i;
    					foundSomething = true;
    				}
    			}
    		}
    	}
    	
    	return foundSomething;
    }

    private void handleDirectInput()
    {        
        if (SharedGlobals.DIRECT_INPUT_MODE == true)
        {
        	// Handle input
        	
            if (isUpTapped() == true)
            {
            	// The wrap-around search runs only when nothing lies in the pressed direction, and
            	// the movement callback fires only when a search found a target.
            	if (selectClosestMenuObject(0) == true)
            	{
            		movedSelectionUp();
            	}
            	else if (selectFarthestMenuObject(0) == true)
            	{
            		movedSelectionUp();
            	}
            }
            else if (isDownTapped() == true)
            {
            	if (selectClosestMenuObject(2) == true)
            	{
            		movedSelectionDown();
            	}
            	else if (selectFarthestMenuObject(2) == true)
            	{
            		movedSelectionDown();
            	}
            }
            else if (isRightTapped() == true)
            {
            	if (selectClosestMenuObject(1) == true)
            	{
            		movedSelectionRight();
            	}
            	else if (selectFarthestMenuObject(1) == true)
            	{
            		movedSelectionRight();
            	}
            }
            else if (isLeftTapped() == true)
            {
            	if (selectClosestMenuObject(3) == true)
            	{
            		movedSelectionLeft();
            	}
            	else if (selectFarthestMenuObject(3) == true)
            	{
            		movedSelectionLeft();
            	}
            }

            // Update menu items
            
        	for(int i = 0; i < _mListMenuObjects.size; i++)
        	{
        		// Disabled objects are skipped, so they keep whatever mIsSelected value they had.
        		if(_mListMenuObjects.get(i).mIsDisabled == false)
        		{
            		if (i != _mCurrentSelection)
            		{
            			_mListMenuObjects.get(i).mIsSelected = false;
            		}
            		else
            		{
            			_mListMenuObjects.get(i).mIsSelected = true;
            		}
        		}
        	}
        	
            // Handle item selected
            
            if (isSelectTapped() == true && _mListMenuObjects.get(_mCurrentSelection).mIsDisabled == false)
            {
            	// This is reached only when the selected object is enabled, and the subclass hook
            	// runs before the object's action.
            	itemSelected();
            	_mListMenuObjects.get(_mCurrentSelection).doAction();
            }
        }
        else
        {
        	// Outside direct-input mode no object shows as selected, but _mCurrentSelection is
        	// kept.
        	for(int i = 0; i < _mListMenuObjects.size; i++)
        	{
        		_mListMenuObjects.get(i).mIsSelected = false;
        	}
        }
    }
    
    public abstract boolean isUpTapped();
    public abstract boolean isRightTapped();
    public abstract boolean isDownTapped();
    public abstract boolean isLeftTapped();
    public abstract boolean isSelectTapped();
    
    public abstract void itemSelected();
    public abstract void movedSelectionUp();
    public abstract void movedSelectionDown();
    public abstract void movedSelectionLeft();
    public abstract void movedSelectionRight();
    
    /**
     * After every add the selection resets to the first selectable object, even a disabled one, so
     * an earlier move is lost. If no object is selectable, the index is unchanged.
     */
    public void addMenuObject(MenuObject pMenuObject)
    {
    	_mListMenuObjects.add(pMenuObject);
    	
    	for(int i = 0; i < _mListMenuObjects.size; i++)
    	{
    		if(_mListMenuObjects.get(i).mIsSelectable == true)
    		{
    			_mCurrentSelection = i;
    			break;
    		}
    	}
    }

	/**
	 * Selects the enabled, selectable object nearest (0, 0) by Manhattan distance, so (10, 20) at
	 * 30 beats (40, 0) at 40. With no candidate the selection is unchanged.
	 */
	protected void selectTopMenuObject()
	{
		float distance = Float.MAX_VALUE;
		float currentX = 0.0f;
		float currentY = 0.0f;

		for(int i = 0; i < _mListMenuObjects.size; i++)
		{
			if(_mListMenuObjects.get(i).mIsSelectable == true && _mListMenuObjects.get(i).mIsDisabled == false)
			{
				float currentDistance = Math.abs(currentX - _mListMenuObjects.get(i).getPercentX()) + Math.abs(currentY - _mListMenuObjects.get(i).getPercentY());

				if (currentDistance < distance)
				{
					distance = currentDistance;
					_mCurrentSelection = i;
				}
			}
		}
	}
}
