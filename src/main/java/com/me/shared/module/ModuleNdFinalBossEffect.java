/*
 * Draws a black copy of a thing at a size that grows each update, and completes once the thing
 * itself completes.
 */
package com.me.shared.module;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.Draws;
import com.me.shared.thing.Thing;

public final class ModuleNdFinalBossEffect extends Module implements Draws
{
    private final static int SIZE_LIMIT = 60;

    private Thing _mThing;
    private float _mSize;

    public ModuleNdFinalBossEffect(Thing pThing)
    {
        super();

        _mThing = pThing;
    }

    @Override
    public void update()
    {
        if (_mThing.isComplete() == true)
        {
            _mIsComplete = true;
        }
        else
        {
            // Increase size up to a limit.

            _mSize += 0.05f;

            // The size grows by 0.05 per update, so it reaches the cap of 60 after 1200 updates.
            if (_mSize > SIZE_LIMIT)
            {
                _mSize = SIZE_LIMIT;
            }
        }
    }

    @Override
    public void draw(float interpolation, SpriteBatch pSpriteBatch)
    {
        // The draw component receives both current and last positions for interpolation, black as
        // the color, and _mSize where other modules pass the thing's scale.
        _mThing.getComponentDraw().draw(interpolation, pSpriteBatch, 
                _mThing.getCurrentPositionX(), _mThing.getCurrentPositionY(),
                _mThing.getLastPositionX(), _mThing.getLastPositionY(),
                Color.BLACK, _mThing.mRotation, _mSize);
    }

    @Override
    public void drawHUD(SpriteBatch spriteBatch)
    {}
    
    @Override
    public void reset()
    {
    	super.reset();
    	
    	// Resetting restarts the growth from zero.
    	_mSize = 0.0f;
    }

    @Override
    public void addToDrawQueue(DrawList pDrawList)
    {
    	pDrawList.addDraw(this);
    }

    @Override
    public float getDepth()
    {
        return 0.51f;
    }
}
