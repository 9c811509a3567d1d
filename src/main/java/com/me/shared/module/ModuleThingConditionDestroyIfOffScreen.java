/*
 * Marks its thing complete on the update after the thing is found outside the camera, which
 * includes a thing that starts off screen.
 */
package com.me.shared.module;

import com.me.shared.thing.Thing;

public final class ModuleThingConditionDestroyIfOffScreen extends ModuleThingConditionBase
{
    public ModuleThingConditionDestroyIfOffScreen(Thing pEntity)
    {
        super(pEntity);
    }

    @Override
    protected void onCompletion()
    {
        _mAttachedThing.mIsComplete = true;
    }

    @Override
    protected void whileNotComplete()
    {
        if (_mAttachedThing.isInsideCamera() == false)
        {
            _mIsConditionMet = true;
        }
    }
}
