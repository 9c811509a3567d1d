package com.me.shared.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.SheetManager;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.Sheet;
import com.me.shared.utils.FrameTimer;

/** CLASS that represents a MenuObjectDrawAnimation.
 * 
 * MenuObjectDrawAnimation is a subclass of the MenuObject class that draws
 * a sequence of sheets to the screen at a relative location (it scales
 * when the screen resolution changes at runtime).
 *
 */
public class MenuObjectDrawAnimation extends MenuObject {
  private int _mCurrentSheet;
  private Sheet _mSheetReference;
  private FrameTimer _mTimer;
  private String[] _mStringsArray;
  
  private boolean _mIsScaling, _mIsLooping, _mIsComplete;
  
  /**
   * strings must hold at least one sheet name, since strings[0] is read at once. An empty array
   * throws here. frames sets how often FrameTimer fires.
   */
  public MenuObjectDrawAnimation(float xPercent, float yPercent, int frames, boolean isScaling, boolean loops, String ... strings) {
    super(xPercent, yPercent, TYPE_RELATIVE);
    _mSheetReference = SheetManager.getInstance().getSheet(strings[0]);
    _mTimer = new FrameTimer(frames);
    _mStringsArray = strings;
    _mIsScaling = isScaling;
    _mIsLooping = loops;
  }

  @Override
  public void update() {
    // Moves on one sheet each time the timer fires. A completed animation no longer advances.
    if (!_mIsComplete && _mTimer.updateCheck()) {
      _mCurrentSheet++;
      // After the last sheet the index wraps to 0. Without looping, the animation is also marked
      // complete and stops drawing.
      if (_mCurrentSheet>_mStringsArray.length-1) {
        if (!_mIsLooping)
          _mIsComplete = true;
        
        _mCurrentSheet = 0;
      }
      _mSheetReference = SheetManager.getInstance().getSheet(_mStringsArray[_mCurrentSheet]);
    }
  }

  @Override
  public void drawHUD(SpriteBatch spriteBatch) {
    if (!_mIsComplete) {
      // Fits the sheet to the display width. If the hardware ratio is narrower than the sheet's
      // aspect ratio, it fits the height instead. With _mIsScaling false the sheet is drawn at
      // scale 1.
      float ratio = _mSheetReference.getRectangle().getAspectRatio();
      float scale = SharedGlobals.VIRTUAL_DISPLAY_WIDTH / _mSheetReference.getRectangle().width;
      
      // Scale by height instead when the display is narrower than the sheet
      if (SharedGlobals.getCurrentHardwareRatio() < ratio)
      {
        scale = SharedGlobals.VIRTUAL_DISPLAY_HEIGHT / _mSheetReference.getRectangle().height; 
      }
      
      // Draw the current frame
      _mSheetReference.draw(spriteBatch, getX(), getY(),  Color.WHITE, 0, _mIsScaling?scale:1, false, false, true);
    }
  }
  
  /**
   * Restarts at the first sheet and lets a finished one-shot animation draw again.
   */
  public void reset()
  {
    _mTimer.reset();
    _mCurrentSheet = 0;
    _mSheetReference = SheetManager.getInstance().getSheet(_mStringsArray[0]);
    _mIsComplete = false;
  }

  public boolean isComplete() {
    return _mIsComplete;
  }
}
