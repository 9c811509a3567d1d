/*
 * Captures a controller button, axis direction or hat direction for one action of the first
 * player. It uses the same resting-reading sample, Escape/Back exit and suspension check as the
 * axis binding screen. It then scans input indices across the connected controllers. The first
 * input found is stored under the action code, together with the binding name.
 */
package com.me.shared.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.input.InputHandler;
import com.me.shared.input.InputValueController;
import com.me.shared.utils.ConfigFile;

public class StateControllerBinding extends StateBinding {
  public StateControllerBinding(StateMenu previousMenu, String name, int action) {
    super(previousMenu, name, action);
  } 
  
  private int[][] _mAxisBase;
  
  @Override
  public void update() 
  {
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
      _mAxisBase = null;
      goBackwards();
      return;
    }
    
    if (InputHandler.getInstance().getFirstPlayer().isInputSuspended())
      return;
    
    // Used for determining which button/axis/direction is used
    int type = -1;
    int value = Integer.MIN_VALUE;
    int valueDirection = 0;
    int valueBase = 0;
    PovDirection direction = null;
    
    boolean binded = false;
        
    // For one controller and index, the checks run in this order: button, axis below rest, axis
    // above rest, then hat. A later match overwrites an earlier one before the break. For example,
    // a hat press at index 2 replaces a button press at index 2.
    for (int j=0;j<SharedGlobals.MAX_BUTTONS;j++)
    {
      for (int i=0;i<Controllers.getControllers().size;i++)
      {
        Controller c = Controllers.getControllers().get(i);
        if (c.getButton(j))
        {
          type = InputValueController.TYPE_BUTTON;
          value = j;
          binded = true;
        }
        
        if (j<SharedGlobals.MAX_AXIS)
        {
        
        // The axis direction is -1 for movement below the resting value and 1 for movement above
        // it. The resting value is stored as well as the direction.
        if (c.getAxis(j) < _mAxisBase[i][j] - ConfigFile.CONTROLLER_DEADZONE)
        {
          type = InputValueController.TYPE_AXIS;
          value = j;
          valueDirection = -1;
          valueBase = _mAxisBase[i][j];
          binded = true;
        }
        if (c.getAxis(j) > _mAxisBase[i][j] + ConfigFile.CONTROLLER_DEADZONE)
        {
          type = InputValueController.TYPE_AXIS;
          value = j;
          valueDirection = 1;
          valueBase = _mAxisBase[i][j];
          binded = true;
        }
        }
        
        if (c.getPov(j) != PovDirection.center)
        {
          type = InputValueController.TYPE_POV;
          value = j;
          direction = c.getPov(j);
          binded = true;
        }
        if (binded)
          break;
      }
      if (binded)
        break;
    }
    
    // The value object is built every frame but is used only when something was detected. When
    // nothing was detected, type is still -1 and value is Integer.MIN_VALUE.
    InputValueController inputValue = new InputValueController(_mName, type, value, valueDirection, valueBase, direction);
    
    if (binded)
    {
      InputHandler.getInstance().getFirstPlayer().updateControllerMap(_mAction, inputValue);
      InputHandler.getInstance().getFirstPlayer().suspendInput();
      _mAxisBase = null;
      goBackwards();
    }
  }
}
