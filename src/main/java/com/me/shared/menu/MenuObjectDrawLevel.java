package com.me.shared.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.game.StateGame;
import com.me.shared.graphics.DrawList;

/** CLASS that represents a MenuObjectDrawLevel.
 * 
 * MenuObjectDrawLevel is a special class that is used for the
 * in-game pause menu. It references the StateGame's level directly, and will draw
 * it in the background.
 * 
 */
public final class MenuObjectDrawLevel extends MenuObject
{
  private StateGame _mGameState;
  
  public MenuObjectDrawLevel(StateGame gameState)
  {
    // The no-argument super constructor leaves no valid type, so this object has no usable
    // position. Its drawHUD never draws children.
    _mGameState = gameState;
  }

  @Override
  public void addToDrawQueue(DrawList drawList)
  {
    // Queues the paused level so it appears behind the menu.
    _mGameState.getLevel().addToDrawQueue(drawList);
  }
  
  @Override
  public void drawHUD(SpriteBatch spriteBatch)
  {
    _mGameState.drawHUD(spriteBatch);
  }
}
