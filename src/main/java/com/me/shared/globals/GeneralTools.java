package com.me.shared.globals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.Array;
import com.me.shared.leveldata.LevelData;
import com.me.shared.module.Module;
import com.me.shared.utils.ConfigFile;
import com.me.shared.utils.Rect;

public final class GeneralTools
{
	private GeneralTools() {}
	
	/**
	 * Reads an int from the text
	 * @param szText the text
	 * @return the number, or 0 if the text is empty or not a number
	 */
	public static int tryParseInt(String szText)
	{
		try
		{
			// Only a bad number gives 0; a null text throws, since trim is called first.
			return Integer.parseInt(szText.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	/**
	 * Reads a float from the text
	 * @param szText the text
	 * @return the number, or 0 if the text is empty or not a number
	 */
	public static float tryParseFloat(String szText)
	{
		try
		{
			return Float.parseFloat(szText.trim());
		}
		catch (NumberFormatException e)
		{
			return 0f;
		}
	}
	
	/**
	 * Converts a length of time into logic frames
	 * @param fSeconds the time in seconds
	 * @return the amount of logic frames, rounded
	 */
	public static int getFloatToFrames(float fSeconds)
	{
		// Rounds to the nearest frame: with a 0.02 s frame, 0.05 s gives 3 frames.
		return Math.round(fSeconds / SharedGlobals.GAME_LOGIC_FRAME_LENGTH);
	}
	
	public static float roundToHundredths(float fValue)
	{
		// 1.236 gives 1.24. The result is the nearest float, not an exact hundredth.
		return Math.round(fValue * 100f) / 100f;
	}
	
	public static double getDistance(float fX1, float fY1, float fX2, float fY2)
	{
		return Math.sqrt((fX2 - fX1) * (fX2 - fX1) + (fY2 - fY1) * (fY2 - fY1));
	}
	
	/**
	 * Removes every complete module and tells it that it is complete
	 * @param rModules the modules
	 */
	public static void removeCompleteModules(Array<Module> rModules)
	{
		// Walks backwards so that removing an entry does not shift the ones not yet visited.
		// justComplete runs after the removal.
		for (int i = rModules.size - 1; i >= 0; i--)
		{
			if (rModules.get(i).isComplete())
			{
				rModules.removeIndex(i).justComplete();
			}
		}
	}
	
	/**
	 * Finds the tiles that a rectangle covers: x to y are the columns and z to w the rows,
	 * each from the first up to but excluding the last, padded and clamped to the level's grid
	 */
	public static void generateArrayBoundsFromRectangle(Quaternion rBounds, Rect rRect, LevelData rLevel, int iPadding)
	{
		int iTileSize = rLevel.mGridTileSize;
		
		// floorDiv sends negative positions to the tile below: -1 with 16-pixel tiles gives -1,
		// which is then clamped to 0. mTileData is indexed [column][row].
		rBounds.x = clamp(Math.floorDiv(rRect.getLeft(), iTileSize) - iPadding, rLevel.mTileData.length);
		// Subtracting 1 keeps a right edge on a tile line from taking the next tile: left 0 and
		// right 32 with 16-pixel tiles give columns 0 up to 2, excluding 2.
		rBounds.y = clamp(Math.floorDiv(rRect.getRight() - 1, iTileSize) + 1 + iPadding, rLevel.mTileData.length);
		// mTileData[0] needs at least one column, or this throws.
		rBounds.z = clamp(Math.floorDiv(rRect.getTop(), iTileSize) - iPadding, rLevel.mTileData[0].length);
		rBounds.w = clamp(Math.floorDiv(rRect.getBottom() - 1, iTileSize) + 1 + iPadding, rLevel.mTileData[0].length);
	}
	
	private static int clamp(int iValue, int iMax)
	{
		return Math.max(0, Math.min(iValue, iMax));
	}
	
	public static boolean isKeyboardOrMousePressed()
	{
		return Gdx.input.isKeyPressed(Input.Keys.ANY_KEY) || Gdx.input.isButtonPressed(Input.Buttons.LEFT)
			|| Gdx.input.isButtonPressed(Input.Buttons.RIGHT) || Gdx.input.isButtonPressed(Input.Buttons.MIDDLE);
	}
	
	/**
	 * Finds a controller that has a button held or an axis past the deadzone
	 * @return the index of the first such controller, other than the ones given, or -1
	 */
	public static int isControllerPressed(Array<Controller> rControllers, int iSkip1, int iSkip2, int iSkip3, int iSkip4)
	{
		for (int i = 0; i < rControllers.size; i++)
		{
			// -1 matches no index, so it skips nothing.
			if (i == iSkip1 || i == iSkip2 || i == iSkip3 || i == iSkip4) continue;
			
			Controller rController = rControllers.get(i);
			for (int j = 0; j < SharedGlobals.MAX_BUTTONS; j++)
			{
				if (rController.getButton(j)) return i;
			}
			for (int j = 0; j < SharedGlobals.MAX_AXIS; j++)
			{
				if (Math.abs(rController.getAxis(j)) > ConfigFile.CONTROLLER_DEADZONE) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Gets the name of a key
	 * @param iKeyCode the key code
	 * @return the name, or an empty string if the key has none
	 */
	public static String getKeyName(int iKeyCode)
	{
		String szName = Input.Keys.toString(iKeyCode);
		return (szName == null) ? "" : szName;
	}
}
