/*
 * Captures a keyboard key or a mouse-wheel movement for one action of the first player. The input
 * is stored with the name and action code kept by the base class. Pressing Escape or Back leaves
 * without binding, and nothing is read while input is suspended.
 */
package com.me.shared.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.me.shared.globals.GeneralTools;
import com.me.shared.globals.SharedGlobals;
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
        
    // Key codes are tested in ascending order. At the first key that is not down while the wheel
    // value is non-zero, the wheel is bound. So the wheel wins over any key with a higher code
    // that is also held.
    for (int i=0;i<SharedGlobals.MAX_KEYS;i++)
    {
      if (Gdx.input.isKeyPressed(i))
      {
        type = InputValueKeyboard.TYPE_KEY;
        value = i;
        binded = true;
        break;
      }
      else if (InputHandler.getInstance().getMouseWheelValue() != 0)
      {
        type = InputValueKeyboard.TYPE_MOUSE_WHEEL;
        value = InputHandler.getInstance().getMouseWheelValue();
        binded = true;
        break;
      }
    }
    
    InputValueKeyboard inputValue = new InputValueKeyboard(_mName, type, value);
    
    if (binded && type == InputValueKeyboard.TYPE_KEY)
    {
      // A key whose getKeyName result is empty is not bound, and the screen keeps waiting on later
      // frames.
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
