/*
 * Frame-by-frame animation that advances a frame counter each time a FrameTimer fires, and draws
 * the current frame from either a shared Sheet array or its own Texture array. Sheet arrays are
 * built once by addToAnimationMap and looked up by name in a static map, so a name must be
 * registered before an Animation is built with it. update wraps the counter back to 0 or holds it
 * on the last frame, and draw, getCurrentSheet and reset all work from that counter.
 */
package com.me.shared.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.assets.SheetManager;
import com.me.shared.assets.TextureManager;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.FrameTimer;

public final class Animation implements Updates
{
	/**
	 * Shared by every instance; animations of the same name use the same Sheet array.
	 */
	private static ObjectMap<String, Sheet[]> _mAnimationMap = new ObjectMap<String, Sheet[]>();
	
	private FrameTimer _mTimerFlip;
	private Sheet[] _mSheetArray;
	
	private Texture[] _mTextureArray;
	
	private int _mFrames;
	private int _mCounter;
	
	private boolean _mIsAnimationComplete;
	private boolean _mIsLoopingDisabled;
	private boolean _mUsesTextures;
	
	public Animation(String assetName, int timerLength)
	{
		_mTimerFlip = new FrameTimer(timerLength);
		_mSheetArray = _mAnimationMap.get(assetName);
		// _mFrames holds the last valid index, not the frame count; an unregistered name makes get
		// return null, so .length throws NullPointerException.
		_mFrames = _mSheetArray.length - 1;
	}
	
	public Animation(int timerLength, String... textureNames)
	{
		_mUsesTextures = true;
		_mTimerFlip = new FrameTimer(timerLength);
		
		_mTextureArray = new Texture[textureNames.length];
		
		for (int i = 0; i < textureNames.length; i++)
		{
			_mTextureArray[i] = TextureManager.getInstance().getTexture(textureNames[i]);
		}
		
		_mFrames = _mTextureArray.length - 1;
	}
	
	/**
	 * Builds each frame's sheet name by appending a zero-padded frame number, e.g. name "run", 3
	 * frames, 2 digits looks up "run00", "run01" and "run02".
	 */
	public static void addToAnimationMap(String name, int frames, int tensDigits)
	{
		Sheet[] sheetArray = new Sheet[frames];	
		
		StringBuilder stringBuilder = new StringBuilder(name);
		
		for (int j = 0; j < tensDigits; j++)
		{
			stringBuilder.append('0');
		}		
		
		for (int i = 0; i < frames; i++)
		{
			int currentNumber = i;			
			// x starts at the place value of the leftmost digit; for 2 digits and frame 12, x=10
			// writes '1' and leaves 2, then x=1 writes '2' and x ends at 0, so the outer loop
			// exits after one pass.
			int x = (int) Math.pow(10, tensDigits - 1);
			
			//write the frame number into the zero-padded suffix, one digit at a time
			while (true)
			{
				for (int j = 0; j < tensDigits; j++)
				{
					int value = currentNumber / x;
					
					stringBuilder.setCharAt(stringBuilder.length() - tensDigits + j, getNumber(value));
					currentNumber -= value * x;
					
					x /= 10;
				}
				
				if (x == 0)
				{
					break;
				}
			}
			
			sheetArray[i] = SheetManager.getInstance().getSheet(stringBuilder.toString());
		}
		
		_mAnimationMap.put(name, sheetArray);
	}
	
	/**
	 * Any value outside 0 to 9 gives 'N', which shows up when a frame number needs more digits
	 * than tensDigits allows, e.g. frame 100 with 2 digits writes "N0".
	 */
	private static char getNumber(int i)
	{
		switch(i)
		{			
			case 0: return '0';
			case 1: return '1';
			case 2: return '2';	
			case 3: return '3';		
			case 4: return '4';	
			case 5: return '5';	
			case 6: return '6';	
			case 7: return '7';	
			case 8: return '8';	
			case 9: return '9';
			default: return 'N';
		}
	}
	
	@Override
	public void update()
	{
		if (_mTimerFlip.updateCheck())
		{
			_mCounter++;
		}
		
		// When looping, the counter wraps to the first frame; otherwise it stays on the last frame
		// and the animation stays complete until reset is called.
		if (_mCounter > _mFrames)
		{
			if (!_mIsLoopingDisabled)
			{
				_mCounter = 0;
			}
			else
			{
				_mCounter = _mFrames;
				
				_mIsAnimationComplete = true;
			}
		}
	}
	
	public void draw(SpriteBatch spriteBatch, float x, float y, Color color,
			float rotation, float scale, boolean flipX, boolean flipY, boolean screenCenter)
	{
		if (!_mUsesTextures)
		{
			_mSheetArray[_mCounter].draw(spriteBatch, x, y, color, rotation, scale, flipX,
				flipY, screenCenter);
		}
		else
		{
			// Texture frames are always drawn from the whole texture at its own size.
			Texture tex = _mTextureArray[_mCounter];			
			
			DrawTool.draw(spriteBatch, tex, x, y, tex.getWidth(), tex.getHeight(),
					0, 0, tex.getWidth(), tex.getHeight(), color, rotation, scale,
					flipX, flipY, screenCenter);
		}
	}
	
	public void reset()
	{
		_mCounter = 0;
		_mTimerFlip.reset();
		_mIsAnimationComplete = false;
	}
	
	public boolean getIsAnimationComplete()
	{
		return _mIsAnimationComplete;
	}
	
	public void setIsLoopingDisabled(boolean value)
	{
		_mIsLoopingDisabled = value;
	}
	
	/**
	 * Reads the sheet array, so it is only valid for animations built from a registered name;
	 * texture-based ones have no sheet array.
	 */
	public Sheet getCurrentSheet()
	{
		return _mSheetArray[_mCounter];
	}
}
