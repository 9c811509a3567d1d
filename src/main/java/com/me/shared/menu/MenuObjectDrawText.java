package com.me.shared.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.FontManager;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawTool;

/** CLASS that represents a MenuObjectDrawText.
 * 
 *  MenuObjectDrawText is a subclass of the MenuObject class, whose 
 *  purpose is to draw text to the screen.
 *  
 *  MenuObjectDrawText can be drawn at either any X,Y coordinate on the screen
 *  - it can be set to scale with the hardware resolution, or it can be made
 *  static and always appear on the exact middle of the screen (or anywhere relative
 *  to the middle of the screen).
 *
 */
public class MenuObjectDrawText extends MenuObject
{
  private BitmapFont _mFont;
  private String     _mText;
  private Color      _mColor;
  private boolean    _mDrawBorder;
  private boolean    _mUseMultiLine;
  
  /** Constructs a new MenuObjectDrawText with the default font drawn using
   *  coordinates straight from the aspect-ratio-scaled display resolution.
   *  
   * @param xPercent  the x coordinate to draw to (for relative resolution scale)
   * @param yPercent  the y coordinate to draw to (for relative resolution scale)
   * @param string    the string to draw     
   * @param color     the color of the string
   * @param drawBorder draw a border around the string
   * @param useMultiLine if true, will use multi-line text rendering (centered)
   * @param type      TYPE_RELATIVE if the string should always appear at the same location on-screen (in relation to the display resolution), TYPE_ABSOLUTE if the string should mimic the game's scale of what is drawn when render() is called
   */
  public MenuObjectDrawText(float xPercent, float yPercent, String string, Color color, boolean drawBorder, boolean useMultiLine, int type)
  {
    super(xPercent, yPercent, type);
    
    // Uses FontManager's default font.
    _mFont = FontManager.getInstance().getFont();
    
    constructorHelper(string, color, drawBorder, useMultiLine);
  }
  
  /** Constructs a new MenuObjectDrawText using coordinates straight
   *  from the aspect-ratio-scaled display resolution.
   *  
   * @param xPercent  the x coordinate to draw to (0f for far left side of screen, 0.5f for centered, and 1f for far right side of screen)
   * @param yPercent  the y coordinate to draw to (0f for bottom side of screen, 0.5f for centered, and 1f for far top side of screen)
   * @param string    the string to draw     
   * @param font      the key string to the font in FontManager
   * @param color     the color of the string
   * @param drawBorder draw a border around the string
   * @param useMultiLine if true, will use multi-line text rendering (centered)
   * @param type      TYPE_RELATIVE if the string should always appear at the same location on-screen (in relation to the display resolution), TYPE_ABSOLUTE if the string should mimic the game's scale of what is drawn when render() is called
   */
  public MenuObjectDrawText(float xPercent, float yPercent, String string, String font, Color color, boolean drawBorder, boolean useMultiLine, int type)
  {
    super(xPercent, yPercent, type);
    
    // font is a key looked up in FontManager.
    _mFont = FontManager.getInstance().getFont(font);
    
    constructorHelper(string, color, drawBorder, useMultiLine);
  }
  
  /**
   * Shared by both constructors, so they differ only in how the font is chosen.
   */
  private void constructorHelper(String string, Color color, boolean drawBorder, boolean useMultiLine)
  {
    _mText         = string;
    _mColor        = color;
    _mDrawBorder   = drawBorder;
    _mUseMultiLine = useMultiLine;
  }

  /**
   * Children are never drawn here because super.drawHUD is not called.
   */
  @Override
  public void drawHUD(SpriteBatch spriteBatch)
  {
    switch (_mType)
    {
      case TYPE_RELATIVE:
        // TYPE_RELATIVE passes zero offsets. TYPE_ABSOLUTE passes SCREEN_OFFSET_X/Y so the text
        // follows the game's screen offset. Both always centre the text horizontally.
        DrawTool.drawTextAbsolute(spriteBatch, _mFont, _mText, _mColor, getX(), getY(), 0, 0, _mDrawBorder, true, _mUseMultiLine, BitmapFont.HAlignment.CENTER);
        break;
      case TYPE_ABSOLUTE:
        DrawTool.drawTextAbsolute(spriteBatch, _mFont, _mText, _mColor, getX(), getY(), SharedGlobals.SCREEN_OFFSET_X, SharedGlobals.SCREEN_OFFSET_Y, _mDrawBorder, true, _mUseMultiLine, BitmapFont.HAlignment.CENTER);
        break;
    }
  }
  
  /**
   * Draws a different string and colour with this object's font, position, border and multi-line
   * settings. The stored _mText and _mColor stay unchanged.
   */
  public void drawString(SpriteBatch spriteBatch, String string, Color color)
  {
    switch (_mType)
    {
      case TYPE_RELATIVE:
        DrawTool.drawTextAbsolute(spriteBatch, _mFont, string, color, getX(), getY(), 0, 0, _mDrawBorder, true, _mUseMultiLine, BitmapFont.HAlignment.CENTER);
        break;
      case TYPE_ABSOLUTE:
        DrawTool.drawTextAbsolute(spriteBatch, _mFont, string, color, getX(), getY(), SharedGlobals.SCREEN_OFFSET_X, SharedGlobals.SCREEN_OFFSET_Y, _mDrawBorder, true, _mUseMultiLine, BitmapFont.HAlignment.CENTER);
        break;
    }
  }
  
  /**
   * The new text appears on the next drawHUD.
   */
  public void setText(String str)
  {
    _mText = str;
  }
}
