/*
 * Base for screens that capture one input for a named action. It keeps the menu to return to, the
 * binding name and the action code. Drawing shows the previous menu's draw-queue items and HUD,
 * then a black band with a centred prompt on top. Subclasses provide update, which detects the
 * input.
 */
package com.me.shared.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.FontManager;
import com.me.shared.game.State;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;

public abstract class StateBinding extends State {
  public StateBinding(StateMenu previousMenu, String name, int action) {
    _mPreviousMenu = previousMenu;
    _mName = name;
    _mAction = action;
  }
  
  protected StateMenu _mPreviousMenu;
  protected String _mName;
  protected int _mAction;

  @Override
  public void drawHUD(SpriteBatch spriteBatch) {
    _mPreviousMenu.drawHUD(spriteBatch);
    // The band starts one third of the way up the virtual display and is one third of its height
    // tall, so it covers the middle third.
    DrawTool.drawRectangle(spriteBatch,
                           0,
                           SharedGlobals.VIRTUAL_DISPLAY_HEIGHT/3f,
                           SharedGlobals.VIRTUAL_DISPLAY_WIDTH,
                           SharedGlobals.VIRTUAL_DISPLAY_HEIGHT/3f,
                           Color.BLACK,
                           false);
    
    DrawTool.drawTextRelative(spriteBatch, FontManager.getInstance().getFont("game"), "PRESS SOMETHING", Color.WHITE, .5f, .5f, false, true, false, BitmapFont.HAlignment.CENTER);  
  }

  @Override
  public void addToDrawQueue(DrawList drawList) {
    _mPreviousMenu.addToDrawQueue(drawList);
  }
  
  public int getAction() {
    return _mAction;
  }
}
