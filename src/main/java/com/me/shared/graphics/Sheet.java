/*
 * Describes one named rectangular region of a texture and draws it through DrawTool. The texture
 * is not looked up at construction: bindTexture must run before any draw call, or the draw passes
 * a null texture. The draw methods cover the whole region, a centered fraction of it, any
 * sub-rectangle of the texture, or the region shifted by the global screen offset.
 */
package com.me.shared.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.TextureManager;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.utils.Rect;

public final class Sheet
{
	private Rect _mRect;	
	private String _mName;
	/**
	 * Null until bindTexture is called.
	 */
	private Texture _mTextureReference;
	
	public Sheet(Rect pRect, String pName)
	{
		_mRect = pRect;
		_mName = pName;
	}
	
	public void draw(SpriteBatch spriteBatch, float x, float y, Color color,
			float rotation, float scale, boolean flipX, boolean flipY, boolean screenCenter)
	{		
		DrawTool.draw(spriteBatch, _mTextureReference, x, y, _mRect.width, _mRect.height,
				_mRect.x, _mRect.y, _mRect.width, _mRect.height, color, rotation, scale,
				flipX, flipY, screenCenter);
	}
		
	public void drawPercentageOfTexture(SpriteBatch spriteBatch, float x, float y, Color color, float rotation,
			boolean flipX, boolean flipY, float depth, float scale, float percentageWidth, float percentageHeight)
	{
		// The fraction is truncated to whole pixels, e.g. a 64x32 region at 0.5 and 1.0 gives
		// 32x32.
		int rectWidth = (int)(_mRect.width * percentageWidth);
		int rectHeight = (int)(_mRect.height * percentageHeight);
		
		// The source starts at the region's own corner, so the first rectWidth columns and
		// rectHeight rows are kept. The draw position is shifted by half the removed size (x-16 in
		// the 64 to 32 example) and then centered by DrawTool's default.
		DrawTool.draw(spriteBatch, _mTextureReference, x - (_mRect.width - rectWidth) / 2, y - (_mRect.height - rectHeight) / 2,
				rectWidth, rectHeight, _mRect.x, _mRect.y, rectWidth, rectHeight, color, rotation, scale, flipX, flipY);
	}
	
	/**
	 * rectX and rectY are absolute texture coordinates, not offsets inside this sheet's region.
	 */
	public void drawRectangleOfTexture(SpriteBatch spriteBatch, float x, float y, Color color, float rotation,
			boolean flipX, boolean flipY, float depth, float scale, int rectX, int rectY, int rectWidth, int rectHeight)
	{		
		DrawTool.draw(spriteBatch, _mTextureReference, x, y,
				rectWidth, rectHeight, rectX, rectY, rectWidth, rectHeight, color, rotation, scale,
				flipX, flipY);
	}
	
	public void drawWithScreenOffset(SpriteBatch spriteBatch, float x, float y, Color color,
			float rotation, boolean flipX, boolean flipY, float depth, float scale)
	{		
		// Adds the global screen offset to x and y before the usual centered draw.
		DrawTool.draw(spriteBatch, _mTextureReference, x + SharedGlobals.SCREEN_OFFSET_X,
				y + SharedGlobals.SCREEN_OFFSET_Y, _mRect.width, _mRect.height,
				_mRect.x, _mRect.y, _mRect.width, _mRect.height, color, rotation,
				scale, flipX, flipY);
	}
	
	/**
	 * Looks up the texture by the sheet's own name and caches it for all later draws.
	 */
	public void bindTexture()
	{
		_mTextureReference = TextureManager.getInstance().getTexture(_mName);
	}
	
	public Texture getTexture()
	{
		return _mTextureReference;
	}
	
	public Rect getRectangle()
	{
		return _mRect;
	}
}
