/*
 * Attaches a condition to a thing. It calls whileNotComplete each update until a subclass sets
 * _mIsConditionMet, and then on the next update calls onCompletion and marks itself complete.
 */
package com.me.shared.module;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.thing.BaseComponent;
import com.me.shared.thing.Thing;

public abstract class ModuleThingConditionBase extends BaseComponent implements DrawQueue
{
    protected boolean _mIsConditionMet;

    public ModuleThingConditionBase(Thing pEntity)
    {
        super(pEntity);
    }

    @Override
    public void update()
    {
        if (_mIsConditionMet == false)
        {
            whileNotComplete();
        }
        else
        {
            onCompletion();
            _mIsComplete = true;
        }
    }

    @Override
    public void drawHUD(SpriteBatch spritebatch)
    {}

    protected abstract void onCompletion();
    protected abstract void whileNotComplete();
}
