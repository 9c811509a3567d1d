/*
 * Holds a position and a list of child menu objects, and passes update and HUD drawing to each
 * child in the order they were added. getX and getY turn the stored position into display
 * coordinates according to the type. For a relative object the value is a fraction of the virtual
 * display, and for an absolute one it is used as is. Setting a position also sets the same value
 * on every child, so a group of objects moves together. An optional action runs when doAction is
 * called.
 */
package com.me.shared.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.MenuAction;
import com.me.shared.interfaces.Updates;

/** CLASS that represents a MenuObject.
 * 
 *  MenuObject is the base class that represents the actual
 *  menu components on the screen. Most of the MenuObject classes
 *  inherit from MenuObject.
 *
 */
public class MenuObject implements Updates, DrawQueue, DrawsHUD
{
  /**
   * getX and getY read these type codes. Any other type, including the 0 left by the no-argument
   * constructor, makes both methods return -1.
   */
  public static final int TYPE_RELATIVE     = 100;
  public static final int TYPE_ABSOLUTE     = 101;
  
  public boolean mIsSelectable;
  public boolean mIsSelected;
  public boolean mIsDisabled;
  
  protected int _mType;
  protected float _mPercentX, _mPercentY;
  
  protected Array<MenuObject> _mListComponents;
  private MenuAction _mAction;
  
  public MenuObject(float x, float y, int type)
  {
    _mListComponents = new Array<MenuObject>();
    _mPercentX = x;
    _mPercentY = y;
    _mType = type;
  }
  
  public MenuObject()
  {
    _mListComponents = new Array<MenuObject>();
    _mPercentX = 0;
    _mPercentY = 0;
  }
  
  public int getType()
  {
    return _mType;
  }
  
  public void addMenuObject(MenuObject obj)
  {
    _mListComponents.add(obj);
  }
  
  /**
   * This method is final, so subclasses cannot change it. It does nothing when no action has been
   * set.
   */
  public final void doAction()
  {
    if (_mAction!=null)
      _mAction.doAction();
  }
  
  public void setAction(MenuAction action)
  {
    _mAction = action;
  }
  
  @Override
  public void update()
  {
    for (int i=0;i<_mListComponents.size;i++)
      _mListComponents.get(i).update();
  }

  @Override
  public void drawHUD(SpriteBatch spriteBatch)
  {
    for (int i=0;i<_mListComponents.size;i++)
      _mListComponents.get(i).drawHUD(spriteBatch);
  }
  
  public float getPercentX()
  {
    return _mPercentX;
  }
  
  public float getPercentY()
  {
    return _mPercentY;
  }
  
  /**
   * Each child receives the parent's value itself rather than an offset, so afterwards every child
   * has the same x as its parent.
   */
  public void setPercentX(float percentX)
  {
    _mPercentX = percentX;
    
    for (int i=0;i<_mListComponents.size;i++)
      _mListComponents.get(i).setPercentX(percentX);
  }
  
  public void setPercentY(float percentY)
  {
    _mPercentY = percentY;
    
    for (int i=0;i<_mListComponents.size;i++)
      _mListComponents.get(i).setPercentY(percentY);
  }
  
  public void setPercent(float percentX, float percentY)
  {
    setPercentX(percentX);
    setPercentY(percentY);
  }
  
  public float getX()
  {
    switch (_mType)
    {
      case TYPE_RELATIVE:
        // For example, with a percent of 0.5 and a virtual width of 800, getX would return 400.
        return SharedGlobals.VIRTUAL_DISPLAY_WIDTH  * _mPercentX;
      case TYPE_ABSOLUTE:
        return _mPercentX;
      default:
        return -1;
    }
  }
  
  public float getY()
  {
    switch (_mType)
    {
      case TYPE_RELATIVE:
        return SharedGlobals.VIRTUAL_DISPLAY_HEIGHT * _mPercentY;
      case TYPE_ABSOLUTE:
        return _mPercentY;
      default:
        return -1;
    }
  }

  /**
   * Adds nothing to the draw list and does not visit any children.
   */
  @Override
  public void addToDrawQueue(DrawList drawList)
  {
  }
}
