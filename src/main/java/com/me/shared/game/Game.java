/*
 * Runs the game's per-frame logic and hands drawing to whichever State is current. initialize
 * builds the shared services in a fixed order: strings, pools, save data, ThingBuilder, input,
 * then the state map. Each update polls input, then applies the debug pause, step and freeze keys.
 * It then switches to the next state if the current one has finished, advances the animated-tile
 * and audio managers, and finally updates the state. update, addToDrawQueue and drawHUD all
 * dereference _mCurrentState, so a subclass must assign it before the first update. pause and
 * resume only touch audio.
 */
package com.me.shared.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.assets.AudioManager;
import com.me.shared.assets.FontManager;
import com.me.shared.globals.GeneralTools;
import com.me.shared.globals.InputNames;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.input.InputHandler;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.utils.ConfigFile;
import com.me.shared.utils.StringMap;

public abstract class Game implements Updates, DrawQueue, DrawsHUD{

    protected BitmapFont            _mFont;

    protected State                 _mCurrentState;

    protected GameSaveData          _mSaveData;

    public void initialize()
    {
        // Strings load before anything else, so pools and builders created afterwards can use
        // them.
        StringMap.load();
        initializePools();
        // The GameSaveData constructor already runs the subclass initialize(), so load() then
        // reads the default file on top of those initial values; load is not blocked when saving
        // is disabled.
        _mSaveData = createSaveDataImpl();
        _mSaveData.load();
        // ThingBuilder takes the AI selector and the draw state and phase maps from the subclass
        // here, so those factory methods must not rely on the input handler or state map being
        // ready.
        ThingBuilder.initialize(createAiSelectorImpl(), createDrawStateMap(), createDrawPhaseMap());
        initializeInputHandler();
        buildStateMap();
        _mFont = FontManager.getInstance().getFont();

    }

    @Override
    public void update()
    {
        // Input is polled first so every isTapped check below sees this frame's key changes.
        InputHandler.getInstance().update();

        if(ConfigFile.IS_DEBUG)
        {
            if(InputHandler.getInstance().getAction(InputNames.F10).isTapped())
            {
                SharedGlobals.DEBUG_PAUSE = !SharedGlobals.DEBUG_PAUSE;
            }
            if(InputHandler.getInstance().getAction(InputNames.F11).isTapped())
            {
                SharedGlobals.DEBUG_STEP = true;
            }
            // While paused, every frame returns here, skipping managers and the state, unless F11
            // requested a single step.
            if(SharedGlobals.DEBUG_PAUSE && !SharedGlobals.DEBUG_STEP)
            {
                return;
            }
            // The step flag is cleared as soon as it is used, so one F11 tap lets exactly one
            // frame through; the next paused frame returns again.
            SharedGlobals.DEBUG_STEP = false;
            // Holding F12 freezes logic for as long as it is held, and it also skips debugToggles
            // for those frames.
            if(InputHandler.getInstance().getAction(InputNames.F12).isPressed())
            {
                return;
            }

            debugToggles();
        }

        // The switch happens before any update, so the new state gets its first update in the same
        // frame. State.getNextState clears the old state's complete flag as it returns, and it
        // throws if the state has not finished.
        if(_mCurrentState.isComplete())
        {
            _mCurrentState = _mCurrentState.getNextState();
        }
        AnimTileManager.getInstance().update();
        AudioManager.getInstance().update();
        _mCurrentState.update();
    }

    protected abstract void buildStateMap();

    protected abstract GameSaveData createSaveDataImpl();

    protected abstract ThingBuilder.AISelector createAiSelectorImpl();

    protected abstract void initializeInputHandler();

    protected abstract void prepareGameCamera(float delta, SpriteBatch spriteBatch);

    protected abstract ObjectIntMap<String> createDrawStateMap();

    protected abstract ObjectIntMap<String> createDrawPhaseMap();

    protected abstract void initializePools();

    public void resize(int pWidth, int pHeight)
    {

    }

    @Override
    public void addToDrawQueue(DrawList pDrawList)
    {
        _mCurrentState.addToDrawQueue(pDrawList);
    }

    @Override
    public void drawHUD(SpriteBatch pSpriteBatch)
    {
        // The debug text is drawn after the state's HUD, so it appears on top of it.
        _mCurrentState.drawHUD(pSpriteBatch);
        drawDebugText(pSpriteBatch);
    }

    public GameSaveData getSaveData()
    {
        return _mSaveData;
    }

    public void drawDebugText(SpriteBatch pBatch)
    {
        if (SharedGlobals.DEBUG_SHOW_INFO)
        {
            _mFont.draw(pBatch, "DELTA TIME: " + Gdx.graphics.getDeltaTime(), 0, 0);
            _mFont.draw(pBatch, "SPEED: " + SharedGlobals.GAME_LOGIC_SPEED, 0, 25);
            // Seconds are derived from the level frame count at a fixed 60 frames each, truncated:
            // 150 frames gives 2.5, shown as 2.
            _mFont.draw(pBatch, "Seconds: " + String.valueOf((int) (SharedGlobals.getLevelFrameCount() / 60f)), 0, 50);
            _mFont.draw(pBatch, "Frame: " + String.valueOf(SharedGlobals.getLevelFrameCount()), 0, 75);
            _mFont.draw(pBatch, "FPS: " + String.valueOf(Gdx.graphics.getFramesPerSecond()), 0, 100);
            _mFont.draw(pBatch, "GAME RUN TYPE: " + String.valueOf(ConfigFile.RENDER_MODE), 0, 125);
        }
    }

    /**
     * Each key flips or steps one global debug setting. Only taps count, so a held key changes the
     * setting once.
     */
    public void debugToggles()
    {
        if(InputHandler.getInstance().getAction(InputNames.F1).isTapped())
        {
            SharedGlobals.DEBUG_SHOW_COLLISION = !SharedGlobals.DEBUG_SHOW_COLLISION;
        }
        if(InputHandler.getInstance().getAction(InputNames.F2).isTapped())
        {
            SharedGlobals.DEBUG_SHOW_INFO = !SharedGlobals.DEBUG_SHOW_INFO;
        }
        if(InputHandler.getInstance().getAction(InputNames.F3).isTapped())
        {
            // Speed moves in steps of 0.10, and the sum is passed back through roundToHundredths
            // after every step.
            SharedGlobals.GAME_LOGIC_SPEED-=0.10f;
            SharedGlobals.GAME_LOGIC_SPEED = GeneralTools.roundToHundredths(SharedGlobals.GAME_LOGIC_SPEED);
        }
        if(InputHandler.getInstance().getAction(InputNames.F4).isTapped())
        {
            SharedGlobals.GAME_LOGIC_SPEED+=0.10f;
            SharedGlobals.GAME_LOGIC_SPEED = GeneralTools.roundToHundredths(SharedGlobals.GAME_LOGIC_SPEED);
        }
        // The floor is checked on every call, not only after F3, so speed never stays below 0.1.
        // At 0.1, F3 gives 0, which this resets to 0.1.
        if(SharedGlobals.GAME_LOGIC_SPEED < 0.1f)
        {
            SharedGlobals.GAME_LOGIC_SPEED = 0.1f;
        }
        if(InputHandler.getInstance().getAction(InputNames.F5).isTapped())
        {
            SharedGlobals.DEBUG_DISABLE_PARALLAX = !SharedGlobals.DEBUG_DISABLE_PARALLAX;
        }
        if(InputHandler.getInstance().getAction(InputNames.F6).isTapped())
        {
            SharedGlobals.DEBUG_DISABLE_PROPS = !SharedGlobals.DEBUG_DISABLE_PROPS;
        }
        if(InputHandler.getInstance().getAction(InputNames.F7).isTapped())
        {
            SharedGlobals.DEBUG_DISABLE_THINGS = !SharedGlobals.DEBUG_DISABLE_THINGS;
        }
        if(InputHandler.getInstance().getAction(InputNames.F8).isTapped())
        {
            SharedGlobals.DEBUG_DISABLE_TILES = !SharedGlobals.DEBUG_DISABLE_TILES;
        }
        if(InputHandler.getInstance().getAction(InputNames.F9).isTapped())
        {
            SharedGlobals.DEBUG_DISABLE_HUD = !SharedGlobals.DEBUG_DISABLE_HUD;
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_1).isTapped())
        {
            SharedGlobals.DEBUG_GOD_MODE = !SharedGlobals.DEBUG_GOD_MODE;
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_2).isTapped())
        {
            SharedGlobals.DEBUG_UNLOCK_ALL_LEVELS = !SharedGlobals.DEBUG_UNLOCK_ALL_LEVELS;
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_3).isTapped())
        {
            SharedGlobals.DIRECT_INPUT_MODE = !SharedGlobals.DIRECT_INPUT_MODE;
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_4).isTapped())
        {
            // RENDER_MODE cycles 0, 1, 2, then back to 0.
            ConfigFile.RENDER_MODE++;
            if(ConfigFile.RENDER_MODE > 2)
            {
                ConfigFile.RENDER_MODE = 0;
            }
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_5).isTapped())
        {
            // VSync has separate on and off keys instead of a toggle.
            Gdx.graphics.setVSync(true);
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_6).isTapped())
        {
            Gdx.graphics.setVSync(false);
        }
        if(InputHandler.getInstance().getAction(InputNames.NUM_7).isTapped())
        {
            // NUM_7 switches between a 1152x768 window and fullscreen at the desktop's resolution.
            if(Gdx.graphics.isFullscreen())
            {
                Gdx.graphics.setDisplayMode(1152, 768, false);
            }
            else
            {
                Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, true);
            }
        }

        if(InputHandler.getInstance().getAction(InputNames.NUM_8).isTapped())
        {
            ConfigFile.iterateRetroDrawMode();
        }
    }

    public void pause()
    {
        // Music and sound effects are paused separately, and resume restores both.
        AudioManager.getInstance().pauseMusic();
        AudioManager.getInstance().pauseAllSounds();
    }

    public void resume()
    {
        AudioManager.getInstance().resumeMusic();
        AudioManager.getInstance().resumeAllSounds();
    }
}
