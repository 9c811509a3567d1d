/*
 * Draws a short-lived, blinking explosion by cutting a sheet region into four quarters and sliding
 * each quarter away from a start point by its own random offset. Instances come from a static
 * libGDX pool: initializePool must run first, obtain hands out an instance, and setup must then be
 * called, because the no-argument constructor leaves every field unset. Each update ticks a frame
 * timer and a counter, and draw uses that counter for both the drift distance and the blinking.
 * When the timer expires the module is marked complete, and justComplete in the base class returns
 * it to the pool through free.
 */
package com.me.shared.module.poolable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.Sheet;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.FrameTimer;

public final class PooledModuleDrawExplosion extends PoolableModule implements Draws {
    
    /* **********************************************************
     * POOLING
     * **********************************************************/
    private static Pool<PooledModuleDrawExplosion> _mPool;
    
    /* **********************************************************
     * CONSTANTS
     * **********************************************************/
    private final static int LIMIT = 4;
    private final static int SWAY_X = 10;
    /**
     * Upper bound on vertical drift per tick; the vertical roll is never negative, so every
     * quarter moves in the positive Y direction.
     */
    private final static int SWAY_Y = 50;
    
    /* **********************************************************
     * MEMBER VARIABLES
     * **********************************************************/
    private int _mCounter;
    private float _mInitialPositionX;
    private float _mInitialPositionY;
    private float _mSectionWidth;
    private float _mSectionHeight;
    private float[] _mOffsetsX;
    private float[] _mOffsetsY;
    private float[] _mWidths;
    private boolean _mDraw;
    private boolean[] _mSides;
    private Sheet _mSheetReference;
    private FrameTimer _mTimer;
    
    /**
     * Used by the pool's newObject; the fields stay null until setup runs.
     */
    public PooledModuleDrawExplosion() {
        // Default constructor, pool does not set up member variables
    }
    
    public PooledModuleDrawExplosion(int timerLimit, Sheet sheetRef, float posX, float posY) {
        setup(timerLimit, sheetRef, posX, posY);
    }
    
    /**
     * Allocates a new timer and new arrays on each call, so a reused instance gets fresh random
     * offsets; sheetRef must not be null because its rectangle is read at once.
     */
    public void setup(int timerLimit, Sheet sheetRef, float posX, float posY) {
        
        // Framerate timer
        _mTimer = new FrameTimer(timerLimit);
        
        // Initialize member variables
        _mSheetReference = sheetRef;
        _mInitialPositionX = posX;
        _mInitialPositionY = posY;
        _mCounter = 0;
        _mSectionWidth = _mSheetReference.getRectangle().width;
        _mSectionHeight = _mSheetReference.getRectangle().height;
        _mDraw = false;
        
        // Set up the arrays
        _mSides = new boolean[LIMIT];
        _mOffsetsX = new float[LIMIT];
        _mOffsetsY = new float[LIMIT];
        _mWidths = new float[LIMIT];
        
        // Configure the arrays positions
        int direction;
        for(int i = 0; i < LIMIT; i++) {
            
            // Left or right
            direction = SharedGlobals.getNoneSeededRandom().nextFloat() < 0.5f ? -1 : 1;
            // The array was just allocated as zeros, so += acts as assignment; the result lies in
            // (-10, 10), e.g. 0.3 * 10 * -1 gives -3 per tick.
            _mOffsetsX[i] += SharedGlobals.getNoneSeededRandom().nextFloat() * SWAY_X * direction;
            
            // Up or down
            _mOffsetsY[i] += SharedGlobals.getNoneSeededRandom().nextFloat() * SWAY_Y;
            // Raises small vertical drift to 10, so each quarter moves at least SWAY_X per tick; a
            // roll of 0.1 gives 5, which becomes 10.
            if(Math.abs(_mOffsetsY[i]) < SWAY_X) _mOffsetsY[i] = SWAY_X;
            
            // Width
            _mWidths[i] += SharedGlobals.getNoneSeededRandom().nextFloat() * (_mSectionWidth / 2);
            
            // Which side of the sheet?
            direction = SharedGlobals.getNoneSeededRandom().nextFloat() < 0.5f ? -1 : 1;
            if(direction == 1) _mSides[i] = true;
            else _mSides[i] = false;
        }
    }
    
    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Drift grows linearly with the counter: an X offset of -3 after 10 updates puts the quarter
     * 30 pixels left of the start, and the Y term is also scaled by the timer's percentage.
     */
    @Override
    public void draw(float delta, SpriteBatch spriteBatch) {
        if(!_mDraw || _mIsComplete) return;
        int sectionOffsetX, sectionOffsetY;
        
        // Draw the explosion sheet
        for(int i = 0; i < LIMIT; i++) {
            
            // Section of the sheet
            sectionOffsetX = 0;
            sectionOffsetY = 0;
            // Picks the quarter: 0 at (0,0), 1 at (w/2,0), 2 at (0,h/2), 3 at (w/2,h/2); in a
            // 64x64 region, quarter 3 reads a 32x32 block at offset (32,32).
            if(i == 1 || i == 3) sectionOffsetX = (int)_mSectionWidth / 2;
            if(i == 2 || i == 3) sectionOffsetY = (int)_mSectionHeight / 2;

            // Draw the section
            _mSheetReference.drawRectangleOfTexture(
                    spriteBatch,
                    // Position the drawn section of the sheet
                    _mInitialPositionX + (_mOffsetsX[i] * _mCounter),
                    _mInitialPositionY + ((_mOffsetsY[i] * _mCounter) * _mTimer.getPercentage()),
                    Color.WHITE,
                    // Rotation
                    0,
                    // Flip
                    false,
                    false,
                    // Scale
                    1f,
                    1f,
                    // Section of the sheet to be drawn
                    _mSheetReference.getRectangle().x + sectionOffsetX, 
                    _mSheetReference.getRectangle().y + sectionOffsetY, 
                    (int)_mSectionWidth / 2, 
                    (int)_mSectionHeight / 2
            );
        }
    }

    /**
     * Because _mDraw starts false and flips at every even count, the explosion first appears when
     * the counter reaches 2 and then shows for two updates and hides for two.
     */
    @Override
    public void update() {
        
        // Tick the timer
        if(_mTimer.updateCheck()) _mIsComplete = true;
        
        // Increment the counter
        _mCounter++;

        // Should we draw or not?
        if(_mCounter % 2 == 0) _mDraw = !_mDraw;
    }

    @Override
    public void drawHUD(SpriteBatch spriteBatch) {
        // This is not a HUD element, do nothing
    }

    @Override
    public void addToDrawQueue(DrawList drawList) {
        drawList.addDraw(this);
    }

    @Override
    public float getDepth() {
        return 0.25f;
    }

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
        // Must run before obtain or free, or _mPool is null.
        _mPool = new Pool<PooledModuleDrawExplosion>(8) {
            @Override
            protected PooledModuleDrawExplosion newObject() {
                return new PooledModuleDrawExplosion();
            }
        };
    }
    
    /**
     * Obtain a new module from the pool.
     * @return New module
     * */
    public static PooledModuleDrawExplosion obtain() {
        return _mPool.obtain();
    }
}
