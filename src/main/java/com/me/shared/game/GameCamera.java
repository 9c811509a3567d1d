/*
 * Follows a target point with eased motion and turns the result into world rectangles and tile
 * index ranges for culling and rendering. update moves the position a fraction of the way to the
 * target, pushes it into a y-down OrthographicCamera, and builds the visible rectangle and a
 * larger extended one. These rectangles are then mapped to tile ranges using the level data. A
 * second camera gives a position interpolated between the last two updates for drawing between
 * logic steps. resize must run before update, since screen size starts at 0 and every rectangle is
 * scaled from it.
 */
package com.me.shared.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Quaternion;
import com.me.shared.globals.GeneralTools;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Rect;

public final class GameCamera {

    private OrthographicCamera  _mOrthoCamera;
    /**
     * Kept separate from _mOrthoCamera so that building an interpolated view never disturbs the
     * logic camera.
     */
    private OrthographicCamera  _mInterpCamera;

    private Rect                _mRectCamera;

    private Rect                _mRectExtendedCamera;
    /**
     * Tile index ranges for the visible rectangle and the extended rectangle, filled from _mBounds
     * in update; they keep their old values while _mLevelData is null.
     */
    private int                 _mCameraX1,                     _mCameraX2,                 _mCameraY1,                 _mCameraY2;
    private int                 _mCameraExtendedX1,             _mCameraExtendedX2,         _mCameraExtendedY1,         _mCameraExtendedY2;
    private int                 _mScreenWidthInTiles,           _mScreenHeightInTiles;

    /**
     * Blocks move, moveTo, moveToX and moveToY only; setPosition and snapshots still move the
     * camera.
     */
    public  boolean             mIsCameraLocked;

    public  float               mGameZoom;
    private int                 _mScreenWidth;
    private int                 _mScreenHeight;

    private LevelData           _mLevelData;

    private CameraSnapShot[]    _mCameraSnapShots;

    /**
     * Used only as a holder for four floats: x and y receive the column range, z and w the row
     * range.
     */
    private Quaternion          _mBounds;

    /**
     * Fraction of the remaining distance covered per update: 1 snaps straight to the target, 0
     * never moves.
     */
    private float               _mCameraSpeed;

    private float               _mPositionX;
    private float               _mPositionY;
    private float               _mPositionTargetX;
    private float               _mPositionTargetY;
    private float               _mLastPositionX;
    private float               _mLastPositionY;

    public GameCamera(float pCameraSpeed, LevelData pLevelData)
    {
        _mCameraSpeed = pCameraSpeed;
        _mLevelData = pLevelData;

        _mBounds = new Quaternion();
        _mRectCamera = new Rect();
        _mRectExtendedCamera = new Rect();

        _mOrthoCamera = new OrthographicCamera();
        _mOrthoCamera.setToOrtho(true);

        _mInterpCamera = new OrthographicCamera();
        _mInterpCamera.setToOrtho(true);

        mGameZoom = 1;

        _mCameraSnapShots = new CameraSnapShot[4];
        for(int i = 0; i < _mCameraSnapShots.length; i++)
        {
            _mCameraSnapShots[i] = new CameraSnapShot();
        }
    }

    public void update()
    {
        _mOrthoCamera.zoom = mGameZoom;

        // The previous position is saved before easing so getInterpOrthoCamera can blend between
        // the two.
        _mLastPositionX = _mPositionX;
        _mLastPositionY = _mPositionY;

        // Example: speed 0.1, position 0, target 100 gives 10, then 19, then 27.1, closing in
        // without reaching it exactly.
        _mPositionX += ((_mPositionTargetX - _mPositionX) * (_mCameraSpeed));
        _mPositionY += ((_mPositionTargetY - _mPositionY) * (_mCameraSpeed));

        _mOrthoCamera.position.x = _mPositionX;
        _mOrthoCamera.position.y = _mPositionY;
        _mOrthoCamera.update();

        updateCameraRectangle();

        generateArrayBoundsFromCamera();
    }
    private void updateCameraRectangle()
    {
        // The rectangle is the screen size scaled by zoom and centred on the position: an 800x480
        // screen at zoom 2 gives 1600x960 with x = position - 800.
        _mRectCamera.width =                 (int)(_mScreenWidth * mGameZoom);
        _mRectCamera.height =                (int)(_mScreenHeight * mGameZoom);
        _mRectCamera.x =                     (int)(_mPositionX - (_mRectCamera.width / 2));
        _mRectCamera.y =                     (int)(_mPositionY - (_mRectCamera.height / 2));

        // The extended rectangle shares the centre and is about a third larger: a width of 1600
        // becomes 2132.
        _mRectExtendedCamera.width =              (int)(_mRectCamera.width * 1.333f);
        _mRectExtendedCamera.height =             (int)(_mRectCamera.height * 1.333f);
        _mRectExtendedCamera.x =                  (int)(_mPositionX - (_mRectExtendedCamera.width / 2));
        _mRectExtendedCamera.y =                  (int)(_mPositionY - (_mRectExtendedCamera.height / 2));
    }

    private void generateArrayBoundsFromCamera()
    {
        if(_mLevelData == null)
        {
            return;
        }

        // Both rectangles go through the same conversion; the visible one passes 1 as the final
        // argument and the extended one passes 0.
        GeneralTools.generateArrayBoundsFromRectangle(_mBounds, _mRectCamera, _mLevelData, 1);

        _mCameraX1 = (int) _mBounds.x;
        _mCameraX2 = (int) _mBounds.y;
        _mCameraY1 = (int) _mBounds.z;
        _mCameraY2 = (int) _mBounds.w;

        GeneralTools.generateArrayBoundsFromRectangle(_mBounds, _mRectExtendedCamera, _mLevelData, 0);

        _mCameraExtendedX1 = (int) _mBounds.x;
        _mCameraExtendedX2 = (int) _mBounds.y;
        _mCameraExtendedY1 = (int) _mBounds.z;
        _mCameraExtendedY2 = (int) _mBounds.w;

        // Tiles per screen use the zoomed width plus 3: 800 / 32 = 25, so 28.
        _mScreenWidthInTiles = (_mRectCamera.width / _mLevelData.mGridTileSize) + 3;
        _mScreenHeightInTiles = (_mRectCamera.height / _mLevelData.mGridTileSize) + 3;
    }

    public void setLevelData(LevelData pData)
    {
        _mLevelData = pData;
    }

    public OrthographicCamera getOrthoCamera()
    {
        return _mOrthoCamera;
    }

    /**
     * lambda is divided by the current step length to get a 0-to-1 blend: 0 gives the last
     * position, one full step gives the current one. The same camera instance is reused, so each
     * call changes the object returned by the previous call.
     */
    public OrthographicCamera getInterpOrthoCamera(float lambda)
    {
        _mInterpCamera.zoom = mGameZoom;
        _mInterpCamera.position.x = _mLastPositionX + (_mPositionX - _mLastPositionX) * (lambda / SharedGlobals.getCurrentStepLength());
        _mInterpCamera.position.y = _mLastPositionY + (_mPositionY - _mLastPositionY) * (lambda / SharedGlobals.getCurrentStepLength());
        _mInterpCamera.update();
        return _mInterpCamera;
    }

    public int getCameraWidth()
    {
        return _mScreenWidth;
    }

    public int getCameraHeight()
    {
        return _mScreenHeight;
    }

    public int getCameraRight()
    {
        return _mRectCamera.getRight();
    }

    public int getCameraLeft()
    {
        return _mRectCamera.getLeft();
    }

    public int getCameraTop() {
        return _mRectCamera.getTop();
    }

    public int getCameraBottom()
    {
        return _mRectCamera.getBottom();
    }

    public int getExtendedCameraX1()
    {
        return _mCameraExtendedX1;
    }

    public int getExtendedCameraX2()
    {
        return _mCameraExtendedX2;
    }

    public int getExtendedCameraY1()
    {
        return _mCameraExtendedY1;
    }

    public int getExtendedCameraY2()
    {
        return _mCameraExtendedY2;
    }

    public int getCameraX1()
    {
        return _mCameraX1;
    }

    public int getCameraX2()
    {
        return _mCameraX2;
    }

    public int getCameraY1()
    {
        return _mCameraY1;
    }

    public int getCameraY2()
    {
        return _mCameraY2;
    }

    public int getScreenWidthInTiles()
    {
        return _mScreenWidthInTiles;
    }

    public int getScreenHeightInTiles()
    {
        return _mScreenHeightInTiles;
    }

    public Rect getRectRender()
    {
        return _mRectCamera;
    }

    public Rect getRectExtended()
    {
        return _mRectExtendedCamera;
    }

    public Rect adjustRectangleToCamera(Rect r)
    {
        // Scales a rectangle given in screen units by zoom and offsets it from the camera's
        // top-left: x 10 at zoom 2 with left 500 gives 520. A new Rect is allocated on each call.
        return new Rect((int) (r.x*mGameZoom) + getCameraLeft(), (int)(r.y*mGameZoom) + getCameraTop(), (int)(r.width*mGameZoom), (int)(r.height*mGameZoom));
    }

    public boolean intersectsCamera(Rect r)
    {
        return _mRectCamera.intersects(r);
    }

    public boolean intersectsCamera(int x, int y, int width, int height)
    {
        return _mRectCamera.intersects(x, y, width, height);
    }

    /*
    *   Moves the screen so that its left or right edge rests near the player's position.
    */
    public void orientScreenToPlayer(float pCurrentAspect, float pPlayerPositionX, int pPlayerDirectionSign)
    {
        // With direction 1 and width 800, the centre becomes player + 400 - 128, which puts the
        // left edge 128 behind the player. When the current aspect is below the hardware ratio,
        // the shift grows by the missing width: aspect 1.5 against 1.6 adds 800 * (1 - 0.9375) =
        // 50. The width used here is the unzoomed screen width.
        float adjust = (128 * -pPlayerDirectionSign);

        if (pCurrentAspect < SharedGlobals.getCurrentHardwareRatio())
        {
            float aspectAdjust = -pPlayerDirectionSign * (getCameraWidth() - ((getCameraWidth() * (pCurrentAspect / SharedGlobals.getCurrentHardwareRatio()))));
            adjust += aspectAdjust;
        }

        setPosition(pPlayerPositionX + (((getCameraWidth()/2) * pPlayerDirectionSign) + adjust), _mPositionY);
    }

    public void move(float pOffsetX, float pOffsetY)
    {
        if(mIsCameraLocked)
        {
            return;
        }

        // Only the target moves, so the camera eases toward the offset over later updates.
        _mPositionTargetX += pOffsetX;
        _mPositionTargetY += pOffsetY;
    }
    public void moveTo(float pX, float pY)
    {
        if(mIsCameraLocked)
        {
            return;
        }

        moveToX(pX);
        moveToY(pY);
    }
    public void moveToX(float pX)
    {
        if(mIsCameraLocked)
        {
            return;
        }
        _mPositionTargetX = pX;
    }
    public void moveToY(float pY)
    {
        if(mIsCameraLocked)
        {
            return;
        }
        _mPositionTargetY = pY;
    }

    public void setPosition(float pX, float pY)
    {
        // Position and target are set together, so the camera jumps without easing. Because update
        // then copies this position into the last position, interpolation shows no sweep from the
        // old spot.
        _mPositionTargetX = pX;
        _mPositionX = pX;
        _mPositionTargetY = pY;
        _mPositionY = pY;
        update();
    }

    public void resize(float width, float height)
    {
        _mOrthoCamera.viewportWidth = width;
        _mOrthoCamera.viewportHeight = height;

        _mInterpCamera.viewportWidth = width;
        _mInterpCamera.viewportHeight = height;

        // Rectangles and tile ranges keep their old sizes until the next update.
        _mScreenWidth = (int) width;
        _mScreenHeight = (int) height;
    }

    public void zoom(float pZoom)
    {
        // Zoom is additive, so passing 0.5 at zoom 1 gives 1.5.
        mGameZoom += pZoom;
    }

    public void useCameraSnapShot(int pIndex)
    {
        // setPosition runs update while the old zoom is still set, so the rectangles only match
        // the restored zoom after the next update. Valid indices are 0 to 3.
        setPosition(_mCameraSnapShots[pIndex].mSnapShotPositionX, _mCameraSnapShots[pIndex].mSnapShotPositionY);
        mGameZoom = _mCameraSnapShots[pIndex].mSnapShotZoom;
    }

    public void setCameraSnapShot(int pIndex)
    {
        // The current position is stored, not the target the camera is still easing toward.
        _mCameraSnapShots[pIndex].mSnapShotPositionX = _mPositionX;
        _mCameraSnapShots[pIndex].mSnapShotPositionY = _mPositionY;
        _mCameraSnapShots[pIndex].mSnapShotZoom = mGameZoom;
    }

    public void setCameraSpeed(float pSpeed)
    {
        _mCameraSpeed = pSpeed;
    }

    private class CameraSnapShot
    {

        /**
         * An unset slot restores zoom 1 at the origin.
         */
        public float mSnapShotZoom         = 1f;
        public float mSnapShotPositionX    = 0f;
        public float mSnapShotPositionY    = 0f;

    }

}
