/*
 * Static drawing helpers over SpriteBatch. The shorter draw overloads fill in white, rotation 0,
 * scale 1, no flip and centered placement, then pass everything to the full draw. Every helper
 * sets the batch or font color, draws, and puts white back, so later draws are not tinted. The
 * text helpers measure the string, optionally center it and put a black box behind it, then draw
 * it as one line or as several lines.
 */
package com.me.shared.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.TextureManager;
import com.me.shared.globals.SharedGlobals;

public final class DrawTool
{
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
			int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight)
	{
		draw(spriteBatch, texture, x, y, rectWidth, rectHeight, srcX, srcY, srcWidth, srcHeight,
				Color.WHITE, 0f, 1f, false, false, true);
	}
	
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
			int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight,
			Color color)
	{
		draw(spriteBatch, texture, x, y, rectWidth, rectHeight, srcX, srcY, srcWidth, srcHeight,
				color, 0f, 1f, false, false, true);
	}
	
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
			int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight,
			Color color, float rotation)
	{
		draw(spriteBatch, texture, x, y, rectWidth, rectHeight, srcX, srcY, srcWidth, srcHeight,
				color, rotation, 1f, false, false, true);
	}	
	
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
			int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight,
			Color color, float rotation, float scale)
	{
		draw(spriteBatch, texture, x, y, rectWidth, rectHeight, srcX, srcY, srcWidth, srcHeight,
				color, rotation, scale, false, false, true);
	}
	
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
				int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight,
				Color color, float rotation, float scale, boolean flipX,
				boolean flipY)
	{
		draw(spriteBatch, texture, x, y, rectWidth, rectHeight, srcX, srcY, srcWidth, srcHeight,
				color, rotation, scale, flipX, flipY, true);
	}
	
	public static void draw(SpriteBatch spriteBatch, Texture texture, float x, float y,
			int rectWidth, int rectHeight, int srcX, int srcY, int srcWidth, int srcHeight,
			Color color, float rotation, float scale, boolean flipX,
			boolean flipY, boolean screenCenter)
	{
		spriteBatch.setColor(color);
				
		// When centered, x,y is the middle of the rectangle, e.g. a 32x16 rect at (100,50) starts
		// at (84,42); rectWidth / 2 is integer division, so odd sizes round down. In both branches
		// the origin is the rect center, so rotation and scale pivot on the middle.
		if (screenCenter)
		{
			// The batch receives !flipY, so with flipY false the source region is flipped
			// vertically, and passing true draws it unflipped.
			spriteBatch.draw(texture, x - rectWidth / 2, y - rectHeight / 2,
					rectWidth / 2, rectHeight / 2, rectWidth, rectHeight,
					scale, scale, rotation, srcX, srcY, srcWidth, srcHeight, flipX, !flipY);
		}
		else
		{			
			spriteBatch.draw(texture, x, y, rectWidth / 2, rectHeight / 2,
					rectWidth, rectHeight, scale, scale, rotation,
					srcX, srcY, srcWidth, srcHeight, flipX, !flipY);
		}
		
		spriteBatch.setColor(Color.WHITE);
	}
	
	private static void drawText(SpriteBatch spriteBatch, BitmapFont font, CharSequence text, Color color,
			float x, float y, float offsetX, float offsetY, boolean drawBorder,
			boolean screenCenter, boolean multiLine, BitmapFont.HAlignment hAlignment)
	{		
		font.setColor(color);
		
		BitmapFont.TextBounds textBounds;
		
		if (multiLine)
		{
			textBounds = font.getMultiLineBounds(text);
		}
		else
		{	
			textBounds = font.getBounds(text);
		}
		
		// Half sizes are kept, e.g. bounds 200x20 give 100 and 10, so centered text at x=400
		// starts at 300.
		float textWidth = textBounds.width / 2;
		float textHeight = textBounds.height / 2;
		
		float xPos = 0;
		float yPos = 0;
		
		if (screenCenter)
		{
			xPos = x - textWidth + offsetX;
			yPos = y - textHeight + offsetY;
		}
		else
		{
			xPos = x + offsetX;
			yPos = y + offsetY;
		}
		
		//adjust for start of ascending character
		yPos -= font.getAscent() / 2;
		
		// The box adds 20% of the half width and half height as margin, centered on the text:
		// 200-wide text gives textWidth 100, a 220-wide box starting 10 left of xPos. Its height
		// also adds half a line height. It is drawn first so the text sits on top of it.
		if (drawBorder)
		{
			final float percentWidth = 0.2f;			
			final float percentHeight = 0.2f;
			
			final float scaledWidth = textWidth * percentWidth;
			final float scaledHeight = textHeight * percentHeight;
			
			drawRectangle(spriteBatch, xPos - scaledWidth / 2, yPos - scaledHeight / 2,
					textWidth * 2f + scaledWidth,
					textHeight * 2f + scaledHeight + font.getLineHeight() / 2, Color.BLACK, false);
		}
		
		if (multiLine)
		{
			// The wrap width is the measured width of the text itself, so hAlignment aligns the
			// lines within the block's own width.
			font.drawMultiLine(spriteBatch, text, xPos, yPos, textWidth * 2f, hAlignment);
		}
		else
		{		
			font.draw(spriteBatch, text, xPos, yPos);
		}
		
		font.setColor(Color.WHITE);
	}
	
	public static void drawTextRelative(SpriteBatch spriteBatch, BitmapFont font, CharSequence text, Color color,
			float percentX, float percentY, boolean drawBorder, boolean screenCenter, boolean multiLine, BitmapFont.HAlignment hAlignment)
	{		
		// Percentages scale the virtual display size, e.g. 0.5 on an 800-wide display gives x=400;
		// no offset is applied.
		drawText(spriteBatch, font, text, color, SharedGlobals.VIRTUAL_DISPLAY_WIDTH * percentX,
				SharedGlobals.VIRTUAL_DISPLAY_HEIGHT * percentY, 0, 0, drawBorder, screenCenter, multiLine,
				hAlignment);		
	}
	
	public static void drawTextAbsolute(SpriteBatch spriteBatch, BitmapFont font, CharSequence text, Color color, float x,
			float y, float offsetX, float offsetY, boolean drawBorder, boolean screenCenter, boolean multiLine, BitmapFont.HAlignment hAlignment)
	{			
		drawText(spriteBatch, font, text, color, x, y, offsetX, offsetY, drawBorder, screenCenter, multiLine, hAlignment);		
	}
	
	/**
	 * Tints an 8x8 region of the "special/blank_square" texture and stretches it to rectWidth by
	 * rectHeight at x,y. The screenCenter flag only chooses whether the origin is the center or
	 * the corner.
	 */
	public static void drawRectangle(SpriteBatch spriteBatch, float x, float y, float rectWidth,
			float rectHeight, Color color, boolean screenCenter)
	{
		spriteBatch.setColor(color);		
		
		if (screenCenter)
		{
			spriteBatch.draw(TextureManager.getInstance().getTexture("special/blank_square"), x, y,
					rectWidth / 2, rectHeight / 2, rectWidth, rectHeight, 1f, 1f, 0,
					0, 0, 8, 8, false, false);
		}
		else
		{
			spriteBatch.draw(TextureManager.getInstance().getTexture("special/blank_square"), x, y,
					0, 0, rectWidth, rectHeight, 1f, 1f, 0,
					0, 0, 8, 8, false, false);			
		}
				
		spriteBatch.setColor(Color.WHITE);
	}
}
