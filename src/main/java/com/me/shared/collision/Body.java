package com.me.shared.collision;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.me.shared.globals.ObjectTypes;
import com.me.shared.interfaces.BeforeColliderBody;
import com.me.shared.interfaces.ColliderBody;
import com.me.shared.interfaces.ColliderCollision;
import com.me.shared.thing.Thing;
import com.me.shared.utils.Rect;

/**
 * <p>Represents an object that can collide and/or push/be pushed by another object.</p>
 */
public class Body {
	/**
	 * <p>Represents the default function to be triggered when colliding with a collision bit mask.
	 * By default, it returns true.</p>
	 */
	private static final ColliderCollision _mDefaultColliderCollision = new ColliderCollision() {
		// These three defaults are static and stateless, so every body shares the same instances.
		@Override
		public boolean collidedWithCollision(int x, int y, 
				int width, int height, int directionX, int directionY,
				int collisionBit) {
			return true;
		}
	};
	
	/**
	 * <p>Represents the default function to be triggered when colliding with another body.
	 * By default, it does nothing.</p>
	 */
	private static final ColliderBody _mDefaultColliderBody = new ColliderBody() {
		@Override
		public void collidedWithBody(Body ourBody, Body theirBody, int directionX, int directionY) {
			return;
		}
	};
	
	/**
	 * <p>Represents the default function to be triggered before colliding with another body.
	 * By default, it returns true, so that collision will happen.</p>
	 */
	private static final BeforeColliderBody _mDefaultBeforeColliderBody = new BeforeColliderBody() {
		@Override
		public boolean beforeCollisionWithBody(Body ourBody, Body theirBody, int directionX, int directionY) {
			return true;
		}
	};
	
	/*
	 * Attributes that determine logic:
	 */
	public int mType;
	public int mDamage;
	public int mBodyPushAmount;
	public boolean mIgnoreBakedCollision;
	public boolean mIgnoreAllCollision;
	public boolean mIgnoreEverythingExceptPlayer;
	public boolean mIgnoreGravity;
	public boolean mHackTouchedWind;
	public boolean mIsDisabled;
	public boolean mIsBullet;
	public boolean mCannotBePushed;
	public boolean mPushes;
	public boolean mCollideWithBulletsOnly;
	public boolean mCausesPerpetualDamage;
	public boolean mIgnoreBullets;
	public boolean mIsReverseYGravity;
	public boolean mIsStatic;
	public boolean mTouchedBody;
	/**
	 * resetBody points these back at the shared defaults, so they are non-null after a reset
	 * unless a change method is given null.
	 */
	public BeforeColliderBody mBeforeCollideWithBody;
	public ColliderBody mCollideWithBody;
	public ColliderCollision mCollideWithCollision;
	
	public IntArray mIgnore;
	public Array<Body> mContact;
	
	/*
	 * Attributes that determine placement:
	 */
	private int _mOriginalWidth;
	private int _mOriginalHeight;
	private int _mWidth;
	private int _mHeight;
	protected int _mGridCenterPositionX;
	protected int _mGridCenterPositionY;
	
	protected float _mProposedX;
	protected float _mProposedY;
	protected float _mPositionX;
	protected float _mPositionY;
	protected float _mLastPositionX;
	protected float _mLastPositionY;

	/*
	 * These two will be added to the proposed next frame if they are wishing to happen next frame.
	 */
	protected float _mProposedNextFrameX;
	protected float _mProposedNextFrameY;
	
	// Whether or not the body has been disposed of, to prevent double-freeing.
	private boolean _mIsDisposed;
	
	// Place an internal rectangle to prevent generating a new rect each time.
	private Rect _mRect;
	
	// The thing that is attached to this body.
	private Thing _mAttachedThing;
	
	/**
	 * <p>Initialize a body.</p>
	 * @param thing The thing that the body is attached to.
	 * @param width The width of the body.
	 * @param height The height of the body.
	 */
	public Body(Thing thing, int width, int height) {
		// The original size must be stored before resetBody() runs, because the reset copies it
		// into the current width and height.
		_mAttachedThing = thing;
		_mRect = new Rect();
		
		/*
		 * Initialize the Contact Array.
		 */
		mContact = new Array<Body>();
		mIgnore = new IntArray();
		
		// In between frames, the width should never change from this that defaults to this number
		// unless specifically called to change (only should be used for one frame maximum).
		_mOriginalHeight = height;
		_mOriginalWidth = width;
		
		resetBody();
	}
	
	/**
	 * <p>Gets a body ready for removal and recycling.</p>
	 */
	public void resetBody() {
		// Restores every flag, callback, list, size and position. It also clears the disposed flag
		// so a recycled body can be disposed again. The attached thing is kept.
		mType = ObjectTypes.DEFAULT;
		mDamage = 0;
		
		mBodyPushAmount = 0;
		
		mIgnoreBakedCollision = false;
		mIgnoreAllCollision = false;
		mIgnoreEverythingExceptPlayer = false;
		mIgnoreGravity = false;
		mHackTouchedWind = false;
		mIsDisabled = false;
		mIsBullet = false;
		mCannotBePushed = false;
		mPushes = false;
		mCollideWithBulletsOnly = false;
		mCausesPerpetualDamage = false;
		mIgnoreBullets = false;
		mIsReverseYGravity = false;
		mIsStatic = false;
		mTouchedBody = false;
		resetCollideWithCollision();
		resetCollideWithBody();
		resetBeforeCollideWithBody();
		
		mIgnore.clear();
		mContact.clear();
		
		_mWidth = _mOriginalWidth;
		_mHeight = _mOriginalHeight;
		
		_mGridCenterPositionX = 0;
		_mGridCenterPositionY = 0;
		
		_mProposedX = 0.0f;
		_mProposedY = 0.0f;
		
		_mPositionX = 0.0f;
		_mPositionY = 0.0f;
		_mLastPositionX = 0.0f;
		_mLastPositionY = 0.0f;
		
		_mProposedNextFrameX = 0.0f;
		_mProposedNextFrameY = 0.0f;
		
		_mIsDisposed = false;
		
		/*
		 * The rect used can just be reused since it's just used to read from and has no controllable
		 * attributes other than to get width and height.
		 */
		_mRect.resetRect();
	}
	
	/**
	 * <p>Gets the thing that this body is attached to.</p>
	 * @return The thing attached to this body.
	 */
	public Thing getAttachedThing() {
		return _mAttachedThing;
	}
	
	/**
	 * <p>Destroy the story of Collision Bits and start anew!</p>
	 */
	public void resetCollideWithCollision() {
		mCollideWithCollision = _mDefaultColliderCollision;
	}
	
	/**
	 * <p>Destroy the story of what we collide with Bodies and start anew!</p>
	 */
	public void resetCollideWithBody() {
		mCollideWithBody = _mDefaultColliderBody;
	}
	
	/**
	 * <p>Reset the function triggered before colliding with another body to the default.</p>
	 */
	public void resetBeforeCollideWithBody() {
		mBeforeCollideWithBody = _mDefaultBeforeColliderBody;
	}
	
	/**
	 * <p>Change the function triggered when colliding with another body.</p>
	 * @param afterCollider The function that should be triggered after another body is collided with.
	 */
	public void changeCollideWithBody(ColliderBody afterCollider) {
		mCollideWithBody = afterCollider;
	}
	
	/**
	 * <p>Change the function triggered when colliding with a collision with a collision bit mask.</p>
	 * @param colliderCollision The function that should be triggered when another body is collided with.
	 */
	public void changeCollideWithCollision(ColliderCollision colliderCollision) {
		mCollideWithCollision = colliderCollision;
	}
	
	/**
	 * <p>Change the function triggered before colliding with another body.</p>
	 * @param beforeCollider The function that should be triggered before another body is collided with.
	 */
	public void changeBeforeCollideWithBody(BeforeColliderBody beforeCollider) {
		mBeforeCollideWithBody = beforeCollider;
	}
	
	/**
	 * <p>Resize the body to the given width and height.</p>
	 * @param width The new width.
	 * @param height The new height.
	 */
	public void resize(int width, int height) {
		// Only the current size changes; resetBody() restores the original size.
		_mWidth = width;
		_mHeight = height;
	}
	
	/**
	 * <p>Flip the body. This means set its width to its height, and its height to width.
	 */
	public void flipBody() {
		// Swaps only the current size; the original size is untouched.
		int temp = _mWidth;
		_mWidth = _mHeight;
		_mHeight = temp;
	}
	
	/**
	 * <p>Propose a movement, but the Collision manager will tell another body this movement
	 * was successful, the Collision Manager returning new coordinates to move the body,
	 * before actually moving it.</p>
	 * @param x The amount in X direction to move.
	 * @param y The amount in Y direction to move.
	 */
	public void move(float x, float y) {
		// This only accumulates an offset, and the position changes once the collision manager
		// applies it. With reverse gravity Y is negated, so move(0, 3) lowers the proposed Y by 3.
		_mProposedX += x;
		if(!mIsReverseYGravity) {
			_mProposedY += y;
		} else {
			_mProposedY += -y;
		}
	}
	
	/**
	 * <p>Get the x-coordinate of the body.</p>
	 * @return The x-coordinate.
	 */
	public float getPositionX() {
		return _mPositionX;
	}
	
	/**
	 * <p>Get the y-coordinate of the body.</p>
	 * @return The y-coordinate.
	 */
	public float getPositionY() {
		return _mPositionY;
	}
	
	/**
	 * <p>Get the Rectangle object that represents this body.</p>
	 * @return The Rectangle object representing the body.
	 */
	public Rect getRect() {
		// Returns the same Rect on every call and overwrites it on the next one, so callers must
		// copy what they keep. Half sizes use integer division and the cast truncates toward zero.
		// For example, width 5 at x 10.0 gives rect.x 8, spanning 8 to 13.
		_mRect.x = (int) (_mPositionX - _mWidth / 2);
		_mRect.y = (int) (_mPositionY - _mHeight / 2);
		_mRect.width = _mWidth;
		_mRect.height = _mHeight;	
		return _mRect;
	}
	
	/**
	 * <p>Get the current width of the body.</p>
	 * @return The current width of the body.
	 */
	public int getWidth() {
		return _mWidth;
	}
	
	/**
	 * <p>Get the current height of the body.</p>
	 * @return The current height of the body.
	 */
	public int getHeight() {
		return _mHeight;
	}
	
	/**
	 * <p>Get the original width of the body.</p>
	 * @return The original width of the body.
	 */
	public int getOriginalWidth() {
		return _mOriginalWidth;
	}
	
	/**
	 * <p>Get the original height of the body.</p>
	 * @return The original height of the body.
	 */
	public int getOriginalHeight() {
		return _mOriginalHeight;
	}
	
	/**
	 * <p>Converts this body to be treated as a static body.</p>
	 * <p>It is irreversible.</p>
	 */
	public void convertToStatic() {
		// Re-register the body so the collision picks up the static flag.
		_mAttachedThing.getCollision().removeBody(this);
		
		mIsStatic = true;
		
		_mAttachedThing.getCollision().addBody(this);
	}
	
	/**
	 * <p>Free the body by removing it from the collision of the attached thing.</p>
	 */
	public void dispose() {
		// The flag makes repeated calls remove the body from the collision only once.
		if(!_mIsDisposed) {
			_mIsDisposed = true;
			_mAttachedThing.getCollision().removeBody(this);
		}
	}
	
	/**
	 * <p>Should be called by the Collision Manager every update cycle, so when moving the previous 
	 * position is tracked. By default the last position is the initial position of the body.</p>
	 */
	public void setLastPositionToCurrentPosition() {
		_mLastPositionX = _mPositionX;
		_mLastPositionY = _mPositionY;
	}
	
	/**
	 * <p>Get the last X-coordinate of the body.</p>
	 * @return The last X-coordinate of the body.
	 */
	public float getLastPositionX() {
		return _mLastPositionX;
	}
	
	/**
	 * <p>Get the last Y-coordinate of the body.</p>
	 * @return The last Y-coordinate of the body.
	 */
	public float getLastPositionY() {
		return _mLastPositionY;
	}
	
	// =========================================================================================================================
	// The following functions shouldn't be used if it can be helped.
	/**
	 * <p>Move to a position with the given y-coordinate.</p>
	 * <p>Generally, this function isn't used unless the developer gets into tedious situations where the
	 * body is often moved without taking place in the collision manager.</p>
	 * <p>The last position is always set to the current position so as to reset horizontal momentum
	 * and cancel vertical momentum.</p>
	 * @param y The y-coordinate to travel to.
	 */
	public void forcedMoveToY(float y) {
		internal_MoveToY(y);
	}
	
	/**
	 * <p>Move to a position with the given x-coordinate.</p>
	 * <p>Read the same special cases in forcedMoveToY().</p>
	 * @param x The x-coordinate to travel to.
	 */
	public void forcedMoveToX(float x) {
		internal_MoveToX(x);
	}
	
	/**
	 * <p>Immediately move to a position.</p>
	 * @param x New x-coordinate to travel to.
	 * @param y New y-coordinate to travel to.
	 */
	public void forcedMoveTo(float x, float y) {
		internal_MoveTo(x, y);
	}
	
	/**
	 * <p>Immediately move to a position, based on a difference.</p>
	 * @param x Amount to add to reach the new x-coordinate.
	 * @param y Amount to add to reach the new y-coordinate.
	 */
	public void forcedMove(float x, float y) {
		internal_Move(x, y);
	}
	
	/**
	 * <p>Adds to the amount to be immediately moved next frame. This is used generally for special situations
	 * where an external class may want to simulate movement more into individual frames, but is still taking
	 * place within the update cycle of the object.</p>
	 * @param x The x-value to move next frame.
	 * @param y The y-value to move next frame.
	 */
	protected void internal_MoveNextFrame(float x, float y) {
		// Stored raw; the reverse-gravity flip happens when the offset is committed through
		// move().
		_mProposedNextFrameX += x;
		_mProposedNextFrameY += y;
	}
	
	/**
	 * <p>Commits the move for the next frame that was added by "internal_MoveNextFrame".</p>
	 */
	protected void internal_CommitMoveNextFrame() {
		// Goes through move(), so the queued Y is negated under reverse gravity. The queue is then
		// emptied so each offset applies only once.
		move(_mProposedNextFrameX, _mProposedNextFrameY);
		_mProposedNextFrameX = 0;
		_mProposedNextFrameY = 0;
	}
	
	/**
	 * <p>Immediately move, based on a difference.</p>
	 * @param x Amount to add to reach the new x-coordinate.
	 * @param y Amount to add to reach the new y-coordinate.
	 */
	protected void internal_Move(float x, float y) {
		// Changes the position directly and bypasses collision. Unlike the MoveTo methods, it
		// leaves the last position untouched.
		_mPositionX += x;
		_mPositionY += y;
	}
	
	/**
	 * <p>Move to a position with the given y-coordinate.</p>
	 * <p>Read the special cases in forcedMoveToY().</p>
	 * @param y The y-coordinate to travel to.
	 */
	protected void internal_MoveToY(float y) {
		// Setting the last position equal to the new one leaves no difference between them on this
		// axis.
		_mPositionY = y;
		_mLastPositionY = y;
	}
	
	/**
	 * <p>Move to a position with the given x-coordinate.</p>
	 * <p>Read the special cases in forcedMoveToX().</p>
	 * @param x The x-coordinate to travel to.
	 */
	protected void internal_MoveToX(float x) {
		_mPositionX = x;
		_mLastPositionX = x;
	}
	
	/**
	 * <p>Immediately move to a position.</p>
	 * @param x New x-coordinate to travel to.
	 * @param y New y-coordinate to travel to.
	 */
	protected void internal_MoveTo(float x, float y) {
		internal_MoveToX(x);
		internal_MoveToY(y);
	}
	
	protected void internal_ClearProposedX() {
		// Drops the X offset accumulated by move(), including committed next-frame moves.
		_mProposedX = 0;
	}
	
	protected void internal_ClearProposedY() {
		_mProposedY = 0;
	}
	
	// =========================================================================================================================
}
