package com.me.shared.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.SheetManager;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.Sheet;

/** CLASS that represents a MenuObjectDrawBackground.
 * 
 * MenuObjectDrawBackground is a subclass of the MenuObject class that
 * draws the console background at a relative location to the screen resolution
 * (auto-scales when the screen resolution changes at runtime).
 *
 */
public class MenuObjectDrawBackground extends MenuObject {
  private Sheet _mSheetConsole;

  public MenuObjectDrawBackground() {
    // Centred on the display. The static animation child cycles three sheets, changing every 10
    // timer frames, looping and scaled.
    super(0.5f,  0.5f, TYPE_RELATIVE);
    
    addMenuObject(new MenuObjectDrawAnimation(0.5f, 0.5f, 10, true, true, "consolestaticA", "consolestaticB", "consolestaticC"));
    
    _mSheetConsole = SheetManager.getInstance().getSheet("consoleBG");
  }

  @Override
  public void drawHUD(SpriteBatch spriteBatch) {
    // The static child is drawn first, so the console sheet is drawn over it.
    super.drawHUD(spriteBatch);
    
    // Same width-or-height fit as in MenuObjectDrawAnimation, so the console fills the display at
    // any hardware ratio.
    float scale = SharedGlobals.VIRTUAL_DISPLAY_WIDTH / _mSheetConsole.getRectangle().width;
    if (SharedGlobals.getCurrentHardwareRatio() < _mSheetConsole.getRectangle().getAspectRatio()) {
      scale = SharedGlobals.VIRTUAL_DISPLAY_HEIGHT / _mSheetConsole.getRectangle().height;
    }
    
    _mSheetConsole.draw(spriteBatch, getX(), getY(), Color.WHITE, 0, scale, false, false, true);
  }
}
