/*
 * Process-wide constants and mutable settings shared by the game: fixed logic step length, colors,
 * player indices, input limits, debug toggles, display geometry and the recording playback flag.
 * It also keeps a level frame counter, which callers increment and reset, and a Random for work
 * outside the game logic. The ratio helpers derive from the virtual display size, so that size
 * must be set before they give meaningful values.
 */
package com.me.shared.globals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class SharedGlobals
{
	/**
	 * One logic step lasts 1/60 of a second, about 0.01667.
	 */
	public static final float GAME_LOGIC_FRAME_LENGTH	= 1f / 60f;

	public static final Color COLOR_PURPLE = new Color(0.5f, 0f, 0.5f, 1f);
	public static final Color COLOR_CORNFLOWER_BLUE	= new Color(0.392f, 0.584f, 0.93f, 1f);
	public static final Color COLOR_VIOLET = new Color(0.933f, 0.51f, 0.933f, 1f);
	
	public static final int PLAYER_1 = 0;
	public static final int PLAYER_2 = 1;
	public static final int PLAYER_3 = 2;
	public static final int PLAYER_4 = 3;	
	
	public static final int MAX_AXIS = 8;
	public static final int MAX_BUTTONS	= 128;
	public static final int MAX_KEYS = 255;
	
	public static boolean DEBUG_DISABLE_PARALLAX = false;
	public static boolean DEBUG_DISABLE_PROPS = false;
	public static boolean DEBUG_DISABLE_THINGS = false;
	public static boolean DEBUG_DISABLE_TILES = false;	
	public static boolean DEBUG_GOD_MODE = false;
	public static boolean DEBUG_PAUSE = false;
	public static boolean DEBUG_STEP = false;
	public static boolean DEBUG_DISABLE_HUD = false;
	public static boolean DEBUG_SHOW_COLLISION = false;
	public static boolean DEBUG_SHOW_INFO = false;
	public static boolean DEBUG_UNLOCK_ALL_LEVELS = false;
	
	public static boolean DIRECT_INPUT_MODE = false;
	
	public static boolean FORCE_FIXED_RENDER = false;
	/**
	 * getCurrentStepLength divides the frame length by this value: 2f gives steps of 1/120 s, 0.5f
	 * gives 1/30 s, and 0f gives Infinity.
	 */
	public static float GAME_LOGIC_SPEED = 1f;
	
	public static float VIRTUAL_DISPLAY_WIDTH = 0f;
	public static float VIRTUAL_DISPLAY_HEIGHT = 0f;
	
	public static float SCREEN_OFFSET_Y = 0f;
	public static float SCREEN_OFFSET_X = 0f;
	
	public static float RETRO_SCREEN_SCALE_X = 0f;
	public static float RETRO_SCREEN_SCALE_Y = 0f;
	
	public static boolean RENDER_DRAWTILES_ONE_TO_ONE = false;
	
	public static boolean IS_PLAYING_RECORDING = false;
	
	private static int _mLevelFrameCount = 0;
	
	/**
	 * Built with the default constructor, so its sequence differs from run to run and cannot
	 * reproduce the same values on replay.
	 */
	private static Random _mRandomNoneLogic = new Random();
	
	private SharedGlobals()
	{
		
	}
	
	public static Random getNoneSeededRandom()
	{
		return _mRandomNoneLogic;
	}
	
	public static void incrementGameFrameCount()
	{
		_mLevelFrameCount++;
	}
	
	public static void resetGameFrameCount()
	{
		_mLevelFrameCount = 0;
	}	
	
	public static int getLevelFrameCount()
	{
		return _mLevelFrameCount;	
	}
	
	public static float getScaledDisplayWidth()
	{
		// Dividing by 1f returns the virtual width unchanged.
		return VIRTUAL_DISPLAY_WIDTH / 1f;
	}
	
	public static float getScaledDisplayHeight()
	{
		return VIRTUAL_DISPLAY_HEIGHT / 1f;
	}
	
	public static float getCurrentStepLength()
	{
		return GAME_LOGIC_FRAME_LENGTH / GAME_LOGIC_SPEED;
	}
	
	public static float getTexRatio()
	{
		return 1f;
	}
	
	public static float getInvertedTexRatio()
	{
		return 1f;	
	}
	
	public static float getCurrentHardwareRatio()
	{
		// Cast to float before dividing so the ratio keeps its fraction, e.g. 1280x720 gives about
		// 1.778 instead of 1.
		return (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
	}
	
	public static float getCurrentVirtualRatio()
	{
		// Gives NaN while both virtual sizes are still at their initial 0f.
		return VIRTUAL_DISPLAY_WIDTH / VIRTUAL_DISPLAY_HEIGHT;
	}
}
