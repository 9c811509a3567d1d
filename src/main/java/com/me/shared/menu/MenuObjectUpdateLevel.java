package com.me.shared.menu;

import com.me.shared.game.StateGame;

/** CLASS that represents a MenuObjectUpdateLevel.
 * 
 * MenuObjectUpdateLevel is a special class that is used for the
 * in-game pause menu. It references the StateGame directly, and will update
 * it while the pause menu is active.
 *
 */
public final class MenuObjectUpdateLevel extends MenuObject
{
  private StateGame _mGameState;
  
  public MenuObjectUpdateLevel(StateGame gameState)
  {
    _mGameState = gameState;
  }

  @Override
  public void update()
  {
    // Children update first, then the game state, so the level keeps running under the pause menu.
    super.update();
    
    _mGameState.update();
  }
}
