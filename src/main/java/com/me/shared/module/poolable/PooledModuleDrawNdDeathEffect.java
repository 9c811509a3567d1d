/*
 * Draws a death effect that breaks a sheet region into a 7 by 7 grid of fragments and scatters
 * them from a start point. Each fragment has a direction of -1, 0 or 1 on each axis, a jitter, and
 * a distance that grows by a random amount on every update. reset rerolls the directions and
 * jitter and zeroes the distances. The arrays and timer are allocated once in the constructor and
 * reused, while setup supplies only the timer limit, sheet and position after obtain. The static
 * pool must be initialized first, and free hands the instance back.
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

public final class PooledModuleDrawNdDeathEffect extends PoolableModule implements Draws {
    
    /* **********************************************************
     * POOLING
     * **********************************************************/
    private static Pool<PooledModuleDrawNdDeathEffect> _mPool;
    
    /* **********************************************************
     * CONSTANTS
     * **********************************************************/
    private final static int LINE = 7;
    /**
     * 49 fragments; every per-fragment array has this length and draw walks it row by row.
     */
    private final static int FRAGMENTS = LINE * LINE;
    
    /* **********************************************************
     * MEMBER VARIABLES
     * **********************************************************/
    private int[] _mParticleDirectionX;
    private int[] _mParticleDirectionY;
    private int[] _mParticleDistance;
    private int[] _mParticleJitter;
    private float _mInitialPositionX;
    private float _mInitialPositionY;
    private float _mSectionWidth;
    private float _mSectionHeight;
    private Sheet _mSheetReference;
    private FrameTimer _mTimer;

    /**
     * The reset call fills directions and jitter so that a new instance is ready before its first
     * setup.
     */
    public PooledModuleDrawNdDeathEffect() {

        // Particle effects
        _mParticleDirectionX = new int[FRAGMENTS];
        _mParticleDirectionY = new int[FRAGMENTS];
        _mParticleDistance = new int[FRAGMENTS];
        _mParticleJitter = new int[FRAGMENTS];
        _mTimer = new FrameTimer();
        
        // Pre-initialization
        reset();
    }

    /**
     * Must follow obtain before draw, since _mSheetReference is null on a fresh instance.
     */
    public void setup(int timerLimit, Sheet sheetRef, float posX, float posY) {
        // Set the time limit
        _mTimer.setTimeLimit(timerLimit);
        
        // Initialize member variables
        _mSheetReference = sheetRef;
        _mInitialPositionX = posX;
        _mInitialPositionY = posY;
        _mSectionWidth = _mSheetReference.getRectangle().width;
        _mSectionHeight = _mSheetReference.getRectangle().height;
    }

    
    /**
     * Each slot becomes 1, 0 or -1 with equal chance; the second pass reads _mParticleDirectionX,
     * so X must be filled first.
     */
    private void fillArrayWithDirections(int[] array, boolean isSecond) {
        for(int i = 0; i < array.length; i++) {
            switch(SharedGlobals.getNoneSeededRandom().nextInt(3)) {
            case 0:
                array[i] = 1;
                break;
            case 1:
                // A particle cannot be still on both axes
                if(isSecond && _mParticleDirectionX[i] == 0) {
                    array[i] = (SharedGlobals.getNoneSeededRandom().nextBoolean()) ? -1 : 1;
                } else {
                    array[i] = 0;
                }
                break;
            case 2:
                array[i] = -1;
                break;
            }
        }
    }
    
    /**
     * Position is start + direction * distance + jitter, with the same jitter on both axes;
     * fragment 9 with direction (1,-1), distance 20 and jitter 5 lands at (start+25, start-15).
     */
    @Override
    public void draw(float delta, SpriteBatch spriteBatch) {
        int x = 0;
        int y = 0;
        
        // Draw the sheet in fragments
        for(int i = 0; i < FRAGMENTS; i++) {
            // Draw the section
            _mSheetReference.drawRectangleOfTexture(
                    spriteBatch,
                    // Position the drawn section of the sheet
                    _mInitialPositionX + (_mParticleDirectionX[i] * _mParticleDistance[i]) + _mParticleJitter[i],
                    _mInitialPositionY + (_mParticleDirectionY[i] * _mParticleDistance[i]) + _mParticleJitter[i],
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
                    _mSheetReference.getRectangle().x + (((int)_mSectionWidth / LINE) * x), 
                    _mSheetReference.getRectangle().y + (((int)_mSectionHeight / LINE) * y), 
                    (int)_mSectionWidth / LINE, 
                    (int)_mSectionHeight / LINE
            );
            
            // Increment
            x++;
            // Moves to the next row after LINE fragments, so fragment 9 samples column 2, row 1;
            // in a region 70 pixels wide each cell is 10, giving a source x of rect.x + 20.
            if(x == LINE) {
                x = 0;
                y++;
            }
        }
    }

    @Override
    public void update() {
        // Tick the timer, see if component should be removed
        if(_mTimer.updateCheck()) _mIsComplete = true;
        
        // Update the particles
        for(int i = 0; i < _mParticleDistance.length; i++) {
            // Each fragment moves 0 to 3 units per update, so the fragments drift apart at uneven
            // speeds.
            _mParticleDistance[i] += SharedGlobals.getNoneSeededRandom().nextInt(4);
        }
    }
    
    @Override
    public void drawHUD(SpriteBatch spriteBatch) {
        // This is not a HUD element, do nothing
    }

    @Override
    public void reset() {
        super.reset();
        
        // Reset the timer
        _mTimer.reset();

        // Reset the particles
        for(int i = 0; i < _mParticleDistance.length; i++) {
            _mParticleDistance[i] = 0;
        }
        for(int i = 0; i < _mParticleJitter.length; i++) {
            // Jitter in 0..15 stays fixed for one use and shifts the fragment diagonally.
            _mParticleJitter[i] = SharedGlobals.getNoneSeededRandom().nextInt(16);
        }
        
        // Fill the directions
        fillArrayWithDirections(_mParticleDirectionX, false);
        // The Y pass depends on the X values written by the line above.
        fillArrayWithDirections(_mParticleDirectionY, true);
    }
    
    @Override
    public void addToDrawQueue(DrawList drawList) {
        drawList.addDraw(this);
    }

    @Override
    public float getDepth() {
        return 0.51f;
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
        _mPool = new Pool<PooledModuleDrawNdDeathEffect>(8) {
            @Override
            protected PooledModuleDrawNdDeathEffect newObject() {
                return new PooledModuleDrawNdDeathEffect();
            }
        };
    }
    
    /**
     * Obtain a new module from the pool.
     * @return New module
     * */
    public static PooledModuleDrawNdDeathEffect obtain() {
        // An instance that comes back through free has been reset by the libGDX pool, but setup
        // still has to be called.
        return _mPool.obtain();
    }
}
