/*
 * Draws a background layer that repeats one sheet side by side across the camera view, offset by
 * the camera position times a speed factor. `setupParallax` must supply the camera before `draw`
 * runs. `load` reads the layer from XML and looks up its sheet right away, and `save` writes the
 * same fields under a PARALLAX element.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.assets.SheetManager;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.Sheet;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.FrameTimer;

import java.io.IOException;

public final class Parallax implements DrawQueue, Draws {
	
	public int mAnimatedFrames;
	public float mDepth;
	public float mSpeedX;
	public float mSpeedY;
	public float mFlipSpeed;
	public float mPositionX;
	public float mPositionY;
	
	public boolean mIsLockedX;
	public boolean mIsLockedY;
	public boolean mIsFlippedX;
	public boolean mIsFlippedY;
	public boolean mIsAnimation;
	
	public Sheet mSheetReference;
	public String mSheetName;
	
	private boolean _mIsInterp;
	private GameCamera _mCamera;
	
	public FrameTimer _mTimer;
	
	private float _mVersion;
	private static float CURRENT_VERSION = 1f;
	
	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(this);		
	}

	/**
	 * With interpolation on, the camera position is sampled between steps using `delta`; otherwise
	 * the current camera is used.
	 */
	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {
		float spriteCameraX = 0f;
		if(_mIsInterp) {
			spriteCameraX = _mCamera.getInterpOrthoCamera(delta).position.x - _mCamera.getCameraWidth()/2;
		} else {
			spriteCameraX = _mCamera.getOrthoCamera().position.x - _mCamera.getCameraWidth()/2;
		}
		
		float spriteCameraY = 0f;
		if(_mIsInterp) {
			spriteCameraY = _mCamera.getInterpOrthoCamera(delta).position.y - _mCamera.getCameraHeight()/2;
		} else {
			spriteCameraY = _mCamera.getOrthoCamera().position.y - _mCamera.getCameraHeight()/2;
		}
		
		// A speed of 0 keeps the layer fixed in the world, and 1 moves it along with the camera.
		float offsetX = spriteCameraX*mSpeedX;
		float offsetY = spriteCameraY*mSpeedY;
		
		// A locked axis also adds the camera center, so on that axis the layer travels with the
		// view.
		if(mIsLockedX) {
			offsetX +=	(spriteCameraX + _mCamera.getCameraWidth()/2);
		}
		
		// Example: camera left edge 100, speed 0.5 (offset 50), position 0, sheet width 100 and
		// view width 400. Then begin is floor(50/100 + 0.5) = 1 and end is 1 + 4 + 2 = 7. Copies
		// are drawn centered at x 150 through 650, and the two extra copies cover tiles that are
		// only partly visible.
		int begin = (int) Math.floor((spriteCameraX - mPositionX - offsetX)/ mSheetReference.getRectangle().width + .5f);
		int end  = begin + _mCamera.getCameraWidth()/mSheetReference.getRectangle().width + 2;

		if(mIsLockedY) {
			offsetY +=	(spriteCameraY + _mCamera.getCameraHeight()/2);
		}
		
		// Copies repeat only horizontally; vertically a single row is drawn at the offset y.
		for(int i = begin; i < end; i++) {
			mSheetReference.draw(spriteBatch, mPositionX + offsetX + i*mSheetReference.getRectangle().width, mPositionY + offsetY, Color.WHITE, 0f, 1f, mIsFlippedX, mIsFlippedY, true);
		}
	}

	@Override
	public float getDepth() {
		return mDepth;
	}
	
	public void setupParallax(GameCamera newCamera, boolean newIsInterp) {
		_mCamera = newCamera;
		_mIsInterp = newIsInterp;
	}
	
	public void load(XmlReader.Element baseElement) {
		_mVersion = baseElement.getFloat("VERSION");
		mSheetName = baseElement.get("SHEET_NAME");
		mSheetReference = SheetManager.getInstance().getSheet(mSheetName);
		mDepth = baseElement.getFloat("DEPTH");
		mPositionX = baseElement.getFloat("POSITION_X");
		mPositionY = baseElement.getFloat("POSITION_Y");
		mSpeedX = baseElement.getFloat("SPEED_X");
		mSpeedY = baseElement.getFloat("SPEED_Y");
		mIsLockedX = baseElement.getBoolean("IS_LOCKED_X");
		mIsLockedY = baseElement.getBoolean("IS_LOCKED_Y");
		mIsFlippedX = baseElement.getBoolean("IS_FLIPPED_X");
		mIsFlippedY = baseElement.getBoolean("IS_FLIPPED_Y");
		mIsAnimation = baseElement.getBoolean("IS_ANIMATION");
		mAnimatedFrames = baseElement.getInt("ANIMATED_FRAMES");		
		mFlipSpeed = baseElement.getFloat("FLIP_SPEED");
	}
	
	public void save(XmlWriter writer) throws IOException {
		writer.element("PARALLAX");
		writer.attribute("VERSION", CURRENT_VERSION);
		writer.element("SHEET_NAME", mSheetName);
		writer.element("DEPTH", mDepth);
		writer.element("POSITION_X", mPositionX);
		writer.element("POSITION_Y", mPositionY);
		writer.element("SPEED_X", mSpeedX);
		writer.element("SPEED_Y", mSpeedY);
		writer.element("IS_LOCKED_X", mIsLockedX);
		writer.element("IS_LOCKED_Y", mIsLockedY);
		writer.element("IS_FLIPPED_X", mIsFlippedX);
		writer.element("IS_FLIPPED_Y", mIsFlippedY);
		writer.element("IS_ANIMATION", mIsAnimation);
		writer.element("ANIMATED_FRAMES", mAnimatedFrames);
		writer.element("FLIP_SPEED", mFlipSpeed);
		writer.pop();		
	}	
	
}
