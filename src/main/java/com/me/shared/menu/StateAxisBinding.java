/*
 * Shows a binding screen that waits for the player to move a controller stick, then assigns that
 * axis index to one of four stick slots of the first player. Each frame it draws the previous menu
 * with a black band and a prompt over it. It keeps a rounded resting reading of every axis on
 * every connected controller. It then reports the first axis whose reading has left that resting
 * value by more than the configured dead zone. Pressing Escape or Back returns without binding
 * anything. When an axis is detected, it is stored, input is suspended and the state goes back.
 */
package com.me.shared.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.FontManager;
import com.me.shared.game.State;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.utils.ConfigFile;

public class StateAxisBinding extends State {
  
  public enum AxisType
  {
    LEFT_STICK_X,
    LEFT_STICK_Y,
    RIGHT_STICK_X,
    RIGHT_STICK_Y,
  }
  
  protected StateMenu _mPreviousMenu;
  
  private int[][] _mAxisBase;
  
  private AxisType _mAxisType;

  public StateAxisBinding(StateMenu previousMenu, AxisType axisType) {
    _mPreviousMenu = previousMenu;
    _mAxisType = axisType;
  }

  @Override
  public void drawHUD(SpriteBatch spriteBatch) {
    _mPreviousMenu.drawHUD(spriteBatch);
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

  @Override
  public void update() {
    // The resting readings are sampled on the first update and again whenever the number of
    // controllers changes. A stick that rests off centre is therefore compared with its own
    // resting value. Each reading is rounded to an int, so a resting reading of 0.3 is stored as
    // 0.
    if (_mAxisBase == null || _mAxisBase.length != Controllers.getControllers().size) {
      int amountOfControllers = Controllers.getControllers().size;
      _mAxisBase = new int[amountOfControllers][SharedGlobals.MAX_AXIS];
      for (int i=0;i<amountOfControllers;i++)
      {
        for (int j=0;j<SharedGlobals.MAX_AXIS;j++)
        {
          _mAxisBase[i][j] = Math.round(Controllers.getControllers().get(i).getAxis(j));
        }
      } 
    }
    
    if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)) {
      // Clearing the resting readings makes the next visit to this state take a fresh sample.
      _mAxisBase = null;
      goBackwards();
      return;
    }
    
    // Nothing is detected while the first player's input is suspended, as it is right after a
    // binding is stored.
    if (InputHandler.getInstance().getFirstPlayer().isInputSuspended())
      return;
    
    // Used for determining which axis is used
    int value = -1;
    
    boolean binded = false;
    
    // The outer loop runs up to MAX_BUTTONS, but only indices below MAX_AXIS are tested. Axes are
    // scanned index by index across all controllers, and the first moved axis found is used. Only
    // its axis index is kept, not which controller moved it.
    for (int j=0;j<SharedGlobals.MAX_BUTTONS;j++)
    {
      for (int i=0;i<Controllers.getControllers().size;i++)
      {
        Controller c = Controllers.getControllers().get(i);
        if (j<SharedGlobals.MAX_AXIS)
        {
        int base = _mAxisBase[i][j];
        if (c.getAxis(j) < base - ConfigFile.CONTROLLER_DEADZONE ||
            c.getAxis(j) > base + ConfigFile.CONTROLLER_DEADZONE)
        {
          value = j;
          
          binded = true;
          break;
        }
        }

      }
      if (binded)
        break;
    }
    
    if (binded)
    {
      switch (_mAxisType) {
        case LEFT_STICK_X:
          InputHandler.getInstance().getFirstPlayer().setLeftStickAxisX(value);
          break;
        case LEFT_STICK_Y:
          InputHandler.getInstance().getFirstPlayer().setLeftStickAxisY(value);
          break;
        case RIGHT_STICK_X:
          InputHandler.getInstance().getFirstPlayer().setRightStickAxisX(value);
          break;
        case RIGHT_STICK_Y:
          InputHandler.getInstance().getFirstPlayer().setRightStickAxisY(value);
          break;
      }
      
      // The chosen slot is set first, then input is suspended and the controller map is refreshed.
      // The resting readings are cleared before returning.
      InputHandler.getInstance().getFirstPlayer().suspendInput();
      InputHandler.getInstance().getFirstPlayer().updateControllerMap();
      _mAxisBase = null;
      goBackwards();
    }
  }
  
  public AxisType getAxisType() {
    return _mAxisType;
  }

}
