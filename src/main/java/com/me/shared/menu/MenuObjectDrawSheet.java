package com.me.shared.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.SheetManager;
import com.me.shared.graphics.Sheet;

/** CLASS that represents a MenuObjectDrawSheet.
 * 
 * MenuObjectDrawSheet is a subclass of the MenuObject class, which
 * draws a sheet at an X,Y coordinate relative to the resolution.
 *
 */
public class MenuObjectDrawSheet extends MenuObject
{
  private  Sheet _mSheetReference;
  
  public MenuObjectDrawSheet(float xPercent, float yPercent, String string, int type)
  {
    super(xPercent, yPercent, type);
    _mSheetReference = SheetManager.getInstance().getSheet(string);
  }

  @Override
  public void drawHUD(SpriteBatch spriteBatch)
  {
    // Children are drawn before the sheet, so the sheet covers them.
    super.drawHUD(spriteBatch);
    
    // TYPE_ABSOLUTE draws with the screen offset applied. Any other type value draws only the
    // children.
    switch (_mType)
    {
      case TYPE_RELATIVE:
        _mSheetReference.draw(spriteBatch, getX(), getY(), Color.WHITE, 0, 1, false, false, true);
        break;
      case TYPE_ABSOLUTE:
        _mSheetReference.drawWithScreenOffset(spriteBatch, getX(), getY(), Color.WHITE, 0, false, false, 1f, 1f);
        break;
    }
  }
  
  public void setSheet(Sheet sheet)
  {
    _mSheetReference = sheet;
  }
}
