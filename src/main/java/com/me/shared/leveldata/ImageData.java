/*
 * Describes one image and turns it into something that can be drawn, either a static Sheet or an
 * Animation. `initializeForRender` resolves the image name and hands the result to the inner
 * ImageDrawer. `setupImageDrawer` loads the positions and draw options for the current step.
 * `addToDrawQueue` then gives that drawer to a DrawList, which later calls its `draw` and
 * `getDepth`.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.SheetManager;
import com.me.shared.globals.GeneralTools;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.Animation;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.Sheet;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;

public final class ImageData implements DrawQueue {
	private ImageDrawer _mImageDrawer;
	
	public Sheet mSheet;
	public Animation mAnimation;
	
	public float mFlipSpeed;
	public boolean mCanAnimate;
	public float mDepth;
	public int mOffsetX;
	public int mOffsetY;
	public float mInitialRotation;
	public String mImage;
	
	/**
	 * Carries the per-frame draw state apart from the shared image settings, and is what a
	 * DrawList actually receives.
	 */
	public final class ImageDrawer implements Draws {

		public Sheet mSheet;
		public Animation mAnimation;
		public Color mColor;
		
		public float mOldPositionX;
		public float mOldPositionY;
		public float mNewPositionX;
		public float mNewPositionY;
		public float mRotation;
		public float mScale;
		public float mDepth;
		
		public boolean mIsFlippedHorizontal;
		public boolean mIsFlippedVertical;
		public boolean mIsCentered;
		public boolean mCanAnimate;
		
		/**
		 * Blends between the old and new positions by the fraction of the step that has passed.
		 * Example: old x 10, new x 20, delta equal to half the step length gives a drawn x of 15.
		 */
		@Override
		public void draw(float delta, SpriteBatch batch) {
 
			float drawPositionX = mOldPositionX + (mNewPositionX - mOldPositionX) * (delta / SharedGlobals.getCurrentStepLength());
			float drawPositionY = mOldPositionY + (mNewPositionY - mOldPositionY) * (delta / SharedGlobals.getCurrentStepLength());
		
			if(mCanAnimate) {
				mAnimation.draw(batch, drawPositionX, drawPositionY, 
					mColor, mRotation, 
					mScale, mIsFlippedHorizontal, mIsFlippedVertical, mIsCentered);
			} else {
				mSheet.draw(batch, drawPositionX, drawPositionY, 
					mColor, mRotation, 
					mScale, mIsFlippedHorizontal, mIsFlippedVertical, mIsCentered);
			}
		}

		@Override
		public float getDepth() {
			return mDepth;
		}
		
	}
	
	/**
	 * This constructor does not call `initializeForRender`, so that must run once the fields are
	 * set and before any draw.
	 */
	public ImageData() {
		_mImageDrawer = new ImageDrawer();
	}
	
	/**
	 * Copies only the settings, then builds a new Sheet or Animation. The copy therefore does not
	 * share animation state with the source.
	 */
	public ImageData(ImageData newCopy) {
		this.mCanAnimate = newCopy.mCanAnimate;
		this.mFlipSpeed = newCopy.mFlipSpeed;
		
		this.mDepth = newCopy.mDepth;
		this.mOffsetX = newCopy.mOffsetX;
		this.mOffsetY = newCopy.mOffsetY;
		this.mInitialRotation = newCopy.mInitialRotation;
		this.mImage = newCopy.mImage;
		
		_mImageDrawer = new ImageDrawer();
		
		initializeForRender();

	}
	
	public void setupImageDrawer(float oldPositionX, float oldPositionY, float newPositionX, float newPositionY,
			Color newColor, float rotation, float scale, 
			boolean isFlippedHorizontal, boolean isFlippedVertical, boolean isCentered) {
		_mImageDrawer.mOldPositionX = oldPositionX;
		_mImageDrawer.mOldPositionY = oldPositionY;
		_mImageDrawer.mNewPositionX = newPositionX;
		_mImageDrawer.mNewPositionY = newPositionY;
		_mImageDrawer.mColor = newColor;
		// The requested rotation is added on top of the image's own starting rotation.
		_mImageDrawer.mRotation = mInitialRotation + rotation;
		_mImageDrawer.mScale = scale;
		_mImageDrawer.mIsFlippedHorizontal = isFlippedHorizontal;
		_mImageDrawer.mIsFlippedVertical = isFlippedVertical;
		_mImageDrawer.mIsCentered = isCentered;
	}
	
	/**
	 * Only the member matching `mCanAnimate` is set; the other stays as it was.
	 */
	public void initializeForRender() {

		
		_mImageDrawer.mDepth = mDepth;
		_mImageDrawer.mCanAnimate = mCanAnimate;
		
		if(mCanAnimate) {
			mAnimation = new Animation(mImage, GeneralTools.getFloatToFrames(mFlipSpeed));
			_mImageDrawer.mAnimation = mAnimation;
		} else {
			mSheet = SheetManager.getInstance().getSheet(mImage);
			_mImageDrawer.mSheet = mSheet;
		}
	}
	
	/**
	 * For an animation this gives the sheet of the frame currently showing.
	 */
	public Sheet getCurrentSheet() {
		if(mCanAnimate) {
			return mAnimation.getCurrentSheet();
		} else {
			return mSheet;
		}
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(_mImageDrawer);		
	}

}
