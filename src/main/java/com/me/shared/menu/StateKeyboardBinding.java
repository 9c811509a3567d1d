package com.me.shared.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.me.shared.globals.GeneralTools;
import com.me.shared.input.InputHandler;
import com.me.shared.input.InputValueKeyboard;

public class StateKeyboardBinding extends StateBinding {
  
  public StateKeyboardBinding(StateMenu previousMenu, String name, int action) {
    super(previousMenu, name, action);
  }
  
  @Override
  public void update() 
  {
    if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)) {
      goBackwards();
      return;
    }
    
    if (InputHandler.getInstance().getFirstPlayer().isInputSuspended())
      return;
    
    // Used for determining which key or mouse wheel value is used
    int type = -1;
    int value = -1;
    
    boolean binded = false;
        
    for (int i=0;i<255;i++)
    {
      if (Gdx.input.isKeyPressed(i))
      {
        type = 0;
        value = i;
        binded = true;
        break;
      }
      else if (InputHandler.getInstance().getMouseWheelValue() != 0)
      {
        type = 2;
        value = InputHandler.getInstance().getMouseWheelValue();
        binded = true;
        break;
      }
    }
    
    InputValueKeyboard inputValue = new InputValueKeyboard(_mName, type, value);
    
    if (binded && type == 0)
    {
      if (GeneralTools.getKeyName(value).equals(""))
        binded = false;
    }
    
    if (binded)
    {
      InputHandler.getInstance().getFirstPlayer().updateKeyboardMap(_mAction, inputValue);
      InputHandler.getInstance().getFirstPlayer().suspendInput();
      goBackwards();
    }
  }
}
