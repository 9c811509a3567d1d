/*
 * Turns a thing's AI off when constructed and back on the update after its body rectangle first
 * overlaps the camera's render rectangle.
 */
package com.me.shared.module;

import com.me.shared.thing.Thing;

public final class ModuleThingConditionDisableUntilOnScreen extends ModuleThingConditionBase
{
    public ModuleThingConditionDisableUntilOnScreen(Thing pEntity)
    {
        super(pEntity);

        _mAttachedThing.mHasAi = false;
    }

    @Override
    protected void onCompletion()
    {
        _mAttachedThing.mHasAi = true;
    }

    @Override
    protected void whileNotComplete()
    {
        if (_mAttachedThing.getBody().getRect().intersects(_mAttachedThing.getCamera().getRectRender()) == true)
        {
            _mIsConditionMet = true;
        }
    }
}
