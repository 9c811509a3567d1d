package com.me.shared.module.poolable;

import com.badlogic.gdx.utils.Pool;
import com.me.shared.thing.Thing;
import com.me.shared.utils.FrameTimer;

/**
 * Module that will mark the thing it is assigned to as complete once the timer expires.
 * */
public final class PooledModuleThingTimerComplete extends PoolableModule {
    
    /* **********************************************************
     * POOLING
     * **********************************************************/
    private static Pool<PooledModuleThingTimerComplete> _mPool;
    
    /* **********************************************************
     * MEMBER VARIABLES
     * **********************************************************/
    protected FrameTimer _mTimer;
    /**
     * Set by setup and still held after reset, until the next setup replaces it.
     */
    protected Thing _mThing;
    
    public PooledModuleThingTimerComplete() {
        
        // Initialize the timer
        _mTimer = new FrameTimer();
    }
    
    /**
     * Call after every obtain; the timer was cleared by reset when the module was last freed.
     */
    public void setup(int timerLimit, Thing thing) {
        // Set timer limit
        _mTimer.setTimeLimit(timerLimit);
        
        // Store thing reference
        _mThing = thing;
    }
    
    @Override
    public void update() {
        // On expiry, marks the thing and this module complete in the same update.
        if(_mTimer.updateCheck()) {
            _mThing.mIsComplete = true;
            _mIsComplete = true;
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        // libGDX Pool.free calls reset, so a freed module starts its next use with a cleared
        // timer.
        _mTimer.reset();
    }
    
    // Return itself to the pool
    @Override
    protected void free() {
        _mPool.free(this);
    }
    
    /* **********************************************************
     * OBJECT POOL
     * **********************************************************/
    
    /**
     * Sets up the pool for this specific type of module.
     * */
    public static void initializePool() {
        _mPool = new Pool<PooledModuleThingTimerComplete>(8) {
            @Override
            protected PooledModuleThingTimerComplete newObject() {
                return new PooledModuleThingTimerComplete();
            }
        };
    }
    
    /**
     * Obtain a new module from the pool.
     * @return New module
     * */
    public static PooledModuleThingTimerComplete obtain() {
        return _mPool.obtain();
    }
}
