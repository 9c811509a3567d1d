/*
 * Resolves 2D movement for a list of bodies each frame against two structures: a byte grid of
 * level collision cells and a coarse bucket grid that groups nearby bodies. setupCollisionGrid
 * builds both grids and must run before bodies are added, updated or drawn. Each update refreshes
 * every body's frame state and bucket membership, then steps each non-static body vertically and
 * then horizontally. Each axis step adds the proposed offset, pushes the body out of level cells
 * sampled along its leading edge, and then tests it against bodies sharing its bucket. Subclasses
 * decide what each collision bit means through bakedCollisionCheck and chooseBitColor.
 */
package com.me.shared.collision;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.assets.FontManager;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.ObjectTypes;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.interfaces.Updates;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Rect;

public abstract class CollisionEngine implements Updates, DrawQueue, Draws {
	
	/**
	 * Gravity is passed to move on every body each update unless the body sets mIgnoreGravity.
	 */
	private int _mGravityX;
	private int _mGravityY;
	/**
	 * Pixel size of one level tile; divided by the cells per tile on an axis it gives one
	 * collision cell's pixel size, e.g. 32 / 4 = 8.
	 */
	private int _mGridTileSize;
	private int _mCollisionSizeX;
	private int _mCollisionSizeY;
	/**
	 * Pixel size of one bucket in _mBagGrid; positions are divided by it, so it must not be zero.
	 */
	private int _mGranularity;
	/**
	 * Push distance per unit of direction, used when the pushing body's own mBodyPushAmount is 0;
	 * a value of 0 here turns off body-on-body pushing entirely.
	 */
	private int _mDefaultBodyPushAmount;
	/**
	 * Indexed [cellX][cellY]; 0 means the cell has no collision.
	 */
	private byte[][] _mCollisionGrid;
	/**
	 * A body is added to every bucket within its reach of its center bucket, so one body can
	 * appear in many buckets at once.
	 */
	private Array<Body>[][] _mBagGrid;
	private Array<Body> _mBagBody;
	private Array<Rect> _mBagBodyRectangles;
	private BitmapFont _mFont;
	private GameCamera _mCamera;
	private Color _mColorActive;
	private Color _mColorTouched;
	private Color _mColorStatic;
	private Color _mGridColor;
	/**
	 * One shared scratch object, reset before every baked cell check instead of being allocated
	 * per check.
	 */
	private CollisionCheckData _mCollisionCheckData;	
	
	/**
	 * Handed to bakedCollisionCheck so a subclass can replace the reported bit or cancel the
	 * collision for that cell.
	 */
	public class CollisionCheckData {
		public byte mCollisionToReport;
		public boolean mDisableCollision;
		
		public void reset() {
			mCollisionToReport = 0;
			mDisableCollision = false;
		}
	}
	
	public interface CustomBakedCollisionCheck {
		public void check(byte collisionBit, Body body, boolean vertical, CollisionCheckData data);
	}
	
	/**
	 * Neither grid exists yet; calling update, draw or addBody before setupCollisionGrid
	 * dereferences null arrays.
	 */
	public CollisionEngine(int granularity, int defaultBodyPushAmount, GameCamera camera) {		
		_mGranularity = granularity;
		_mDefaultBodyPushAmount = defaultBodyPushAmount;
		_mBagBody   		  = new Array<Body>(false, 10);		// 10 is fine here cause will expand when needed
		_mBagBodyRectangles   = new Array<Rect>(false, 10);		// 10 is fine here cause will expand when needed
		_mFont          	  = FontManager.getInstance().getFont();		
		_mCamera              = camera;
		_mColorActive         = new Color(Color.GREEN);
		_mColorActive.a       = 0.5f;
		_mColorTouched        = new Color(Color.MAGENTA);
		_mColorTouched.a      = 0.5f;	
		_mColorStatic         = new Color(Color.DARK_GRAY);
		_mColorStatic.a       = 0.5f;	
		_mGridColor			  = new Color(Color.RED);
		_mGridColor.a 		  = 0.2f;		
		_mCollisionCheckData  = new CollisionCheckData();
	}

	@Override
	public void update() {
		for (int i = 0; i < _mBagBody.size; i++) {
			final Body body = _mBagBody.get(i);
			body.setLastPositionToCurrentPosition();
			// Per-frame flags and the contact list are reset here, so contact callbacks fire at
			// most once per pair per frame.
			body.mTouchedBody = false;
			body.mHackTouchedWind = false;
			body.mContact.clear();
			body.internal_CommitMoveNextFrame();			
			if (!body.mIgnoreGravity) {
				body.move(_mGravityX, _mGravityY);	// add in our gravity
			}
			// The removal must use the old grid center, so it runs before updateBodyGridPosition;
			// static bodies keep the buckets they got in addBody.
			if (!body.mIsStatic) {
				removeBodyFromGrid(body);
				updateBodyGridPosition(body);
				addBodyToGrid(body);
			}			
		}			
		
		// Each body is fully resolved on both axes before the next, so later bodies collide
		// against positions already corrected this frame.
		for (int i = 0; i < _mBagBody.size; i++) {
			if (!_mBagBody.get(i).mIsStatic) {
				stepBody(_mBagBody.get(i) , true);
				stepBody(_mBagBody.get(i) , false);
			}
		}
		
		for (int i = 0; i < _mBagBody.size; i++) {
			_mBagBody.get(i).internal_ClearProposedX();
			_mBagBody.get(i).internal_ClearProposedY();
		}	
		
		// Rebuilt from scratch so it holds one rectangle per body, in the same order as _mBagBody.
		_mBagBodyRectangles.clear();
		for (int i = 0; i < _mBagBody.size; i++) {
			_mBagBodyRectangles.add(_mBagBody.get(i).getRect());
		}
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(this);	
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {						
		for (int i = 0; i < _mBagGrid.length; i++) {
			for (int j = 0; j < _mBagGrid[0].length; j++) {
				_mFont.draw(spriteBatch, String.valueOf(_mBagGrid[i][j].size), i * _mGranularity, j * _mGranularity);
			}
		}
		
		for (int i = 0; i < _mBagBody.size; i++) {
			final Body body = _mBagBody.get(i);
			if (!body.mIsDisabled) {
				Rect rect = body.getRect();
				DrawTool.drawRectangle(spriteBatch, rect.x,  rect.y, rect.width,  rect.height, body.mTouchedBody ? _mColorTouched : _mColorActive, false);
			}	
		}		
		
		for (int i = _mCamera.getCameraX1(); i < _mCamera.getCameraX2() * _mCollisionSizeX; i++) {
			for (int j = _mCamera.getCameraY1(); j < _mCamera.getCameraY2() * _mCollisionSizeY; j++) {
				if (_mCollisionGrid[i][j] != 0) {					
					Color color = chooseBitColor(_mCollisionGrid[i][j]);
					// Cell index times cell pixel size gives the cell's pixel origin.
					DrawTool.drawRectangle(spriteBatch, i * (_mGridTileSize / _mCollisionSizeX), j * (_mGridTileSize / _mCollisionSizeY), _mGridTileSize / _mCollisionSizeX, _mGridTileSize / _mCollisionSizeY, color, false);
				}
			}
		}
	}
	
	@Override
	public float getDepth() {
		return 1.0f;
	}	
	
	/**
	 * Maps the body position to a bucket index, clamped to the grid; e.g. granularity 64 and x 130
	 * gives 2, and any negative x gives 0.
	 */
	private void updateBodyGridPosition(Body body) {
		int gridPosition = (int)(body.getPositionX() / _mGranularity);	
		gridPosition = safetyCheckX(gridPosition);		
		body._mGridCenterPositionX = gridPosition;		

		gridPosition = (int)(body.getPositionY() / _mGranularity);	
		gridPosition = safetyCheckY(gridPosition);
		body._mGridCenterPositionY = gridPosition;
	}
	
	/**
	 * Clamps into 0 to length - 1, so bodies outside the level are bucketed in edge columns
	 * instead of throwing.
	 */
	private int safetyCheckX(int x) {		
		if (x < 0) { x = 0; }
		if (x > _mBagGrid.length - 1) x = _mBagGrid.length - 1;
		return x;
	}
	
	private int safetyCheckY(int y) {		
		if (y < 0) { y = 0; }
		if (y > _mBagGrid[0].length - 1) y = _mBagGrid[0].length - 1;
		return y;
	}
	
	/**
	 * Baked collision runs before body collision, so bodies are tested at the position already
	 * pushed out of level cells.
	 */
	private void stepBody(Body body, boolean vertical) {
		if (vertical) {
			body._mPositionY += body._mProposedY; 
		} else {
			body._mPositionX += body._mProposedX;					
		}
		if (!body.mIgnoreAllCollision) {
			collideWithBakedCollision(body, vertical);
			collideWithBodies(body, vertical);
		}			
	}
	
	/**
	 * Reach is size / granularity + 1 buckets on each side of the center; e.g. width 40 and
	 * granularity 64 give 1, so three columns. The margin lets another body find this one when it
	 * reads only its own center bucket.
	 */
	public void addBodyToGrid(Body body) {
		final int checkWidth = body.getWidth() / _mGranularity + 1;
		final int checkHeight = body.getHeight() / _mGranularity + 1;		
		
		int safeMinX = safetyCheckX(body._mGridCenterPositionX - checkWidth);
		int safeMaxX = safetyCheckX(body._mGridCenterPositionX + checkWidth);
		int safeMinY = safetyCheckY(body._mGridCenterPositionY - checkHeight);
		int safeMaxY = safetyCheckY(body._mGridCenterPositionY + checkHeight);
		for (int i = safeMinX; i <= safeMaxX; i++) {
			for (int j = safeMinY; j <= safeMaxY; j++) {
				_mBagGrid[i][j].add(body);
			}
		}
	}
	
	/**
	 * Removes from the same range addBodyToGrid would compute, so it matches only while the grid
	 * center and size equal the values used when the body was added.
	 */
	public void removeBodyFromGrid(Body body) {
		final int checkWidth = body.getWidth() / _mGranularity + 1;
		final int checkHeight = body.getHeight() / _mGranularity + 1;		
		
		int safeMinX = safetyCheckX(body._mGridCenterPositionX - checkWidth);
		int safeMaxX = safetyCheckX(body._mGridCenterPositionX + checkWidth);
		int safeMinY = safetyCheckY(body._mGridCenterPositionY - checkHeight);
		int safeMaxY = safetyCheckY(body._mGridCenterPositionY + checkHeight);
		for (int i = safeMinX; i <= safeMaxX; i++) {
			for (int j = safeMinY; j <= safeMaxY; j++) {
				_mBagGrid[i][j].removeValue(body, true);
			}
		}
	}
	
	protected abstract Color chooseBitColor(byte collisionBit);
	
	/**
	 * Width and height count collision cells, not pixels, starting at the cell holding (x, y);
	 * indices are not clamped, so the area must lie inside the grid.
	 */
	public void imprint(float x, float y, int width, int height, byte bit) {
		int pointX = getCollisionGridPositionX(x);
		int pointY = getCollisionGridPositionY(y);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				_mCollisionGrid[pointX + i][pointY + j] = bit;
			}
		}
	}

	public void addBody(Body body) {
		_mBagBody.add(body);
		// The grid center must be set before addBodyToGrid reads it.
		updateBodyGridPosition(body);
		addBodyToGrid(body);
	}
	
	public void removeBody(Body body) {
		_mBagBody.removeValue(body, true);
		// Relies on the stored grid center from the last update to find the buckets to clear.
		removeBodyFromGrid(body);
	}
	
	@SuppressWarnings("unchecked")
	public void setupCollisionGrid(LevelData level) {
		_mGridTileSize = level.mGridTileSize;
		_mCollisionSizeX = level.mCollisionSizeX;
		_mCollisionSizeY = level.mCollisionSizeY;
		int totalWidth = level.mGridSizeX * level.mGridTileSize;
		int totalHeight = level.mGridSizeY * level.mGridTileSize;
		
		int sizeX = totalWidth / _mGranularity + 1;
		int sizeY = totalHeight / _mGranularity + 1;		
		_mBagGrid = new Array[sizeX][sizeY];	
		
		for (int i = 0; i < _mBagGrid.length; i++) {
			for (int j = 0; j < _mBagGrid[0].length; j++) {
				_mBagGrid[i][j] = new Array(false, 10);
			}
		}
		
		// Each tile contributes mCollisionSizeX by mCollisionSizeY cells.
		_mCollisionGrid = new byte[level.mTileData.length * level.mCollisionSizeX][level.mTileData[0].length * level.mCollisionSizeY];
		for (int i = 0; i < level.mTileData.length; i++) {
			for (int j = 0; j < level.mTileData[0].length; j++) {
				for (int k = 0; k < level.mTileData[i][j].mCollisionArray.length; k++) {
					// A tile's mCollisionArray is row by row with mCollisionSizeX entries per row;
					// e.g. with 4 per row, k = 5 lands at local (1, 1), i.e. global (i * 4 + 1, j
					// * mCollisionSizeY + 1).
					_mCollisionGrid[i * level.mCollisionSizeX + k % level.mCollisionSizeX][j * level.mCollisionSizeY + k / level.mCollisionSizeX] = level.mTileData[i][j].mCollisionArray[k];
				}
			}
		}				
	}	
	
	/**
	 * Empties the body list and every bucket but keeps both grids, so a new level setup is not
	 * needed to add bodies again.
	 */
	public void clearBodies() {
		_mBagBody.clear();
		for (int i = 0; i < _mBagGrid.length; i++) {
			for (int j = 0; j < _mBagGrid[0].length; j++) {
				_mBagGrid[i][j].clear();
			}
		}
	}	
	
	/**
	 * Only the center bucket is read, relying on the margin added by addBodyToGrid to include
	 * nearby bodies.
	 */
	private void collideWithBodies(Body body1, boolean vertical) {
		Array<Body> array = _mBagGrid[body1._mGridCenterPositionX][body1._mGridCenterPositionY];
		for (int i = 0; i < array.size; i++) {
			final Body body2 = array.get(i);
			if (body1 != body2) {
				if (body1.getRect().intersects(body2.getRect())) {
					collide(body1, body2, vertical);
				}
			}
		}		
	}
	
	/**
	 * Same test as collideWithBodies, run over every registered body instead of one bucket.
	 */
	private void bruteForceBodyCollision(Body body1, boolean vertical) {
		for (int i = 0; i < _mBagBody.size; i++) {
			final Body body2 = _mBagBody.get(i);
			if (body1 != body2) {
				if (body1.getRect().intersects(body2.getRect())) {
					collide(body1, body2, vertical);
				}
			}
		}	
	}
	
	/**
	 * Samples five points along the leading edge in the axis being resolved: both corners, the
	 * center and the two quarter points. E.g. left 0 and right 40 give x values 40, 0, 20, 30 and
	 * 10 at the top or bottom edge. A zero direction samples the top or left edge.
	 */
	private void collideWithBakedCollision(Body body, boolean vertical) {	
		if (body.mIgnoreBakedCollision || body.mCollideWithBulletsOnly || body.mIgnoreEverythingExceptPlayer) return;
		
		final int directionX = (vertical) ? 0 : getDirection(body._mProposedX);
		final int directionY = (vertical) ? getDirection(body._mProposedY) : 0;

		float checkpoint1; float checkpoint2; float checkpoint3; float checkpoint4; float checkpoint5; float mainCheck;
		// The checks below stop at the first point whose cell pushes the body, so at most one push
		// happens per axis step.
		Rect rect = body.getRect();
		if (vertical) {
			if (directionY <= 0) {
				mainCheck   = rect.getTop();
				checkpoint1 = rect.getRight();
				checkpoint2 = rect.getLeft();
				checkpoint3 = rect.getCenterX();
				checkpoint4 = rect.getCenterX() + (rect.getRight()  - rect.getCenterX()) / 2;
				checkpoint5 = rect.getCenterX() - (rect.getRight()  - rect.getCenterX()) / 2;
			} else {
				mainCheck   = rect.getBottom();
				checkpoint1 = rect.getRight();
				checkpoint2 = rect.getLeft();
				checkpoint3 = rect.getCenterX();
				checkpoint4 = rect.getCenterX() + (rect.getRight()  - rect.getCenterX()) / 2;
				checkpoint5 = rect.getCenterX() - (rect.getRight()  - rect.getCenterX()) / 2;
			}
		} else {
			if (directionX <= 0) {
				mainCheck   = rect.getLeft();
				checkpoint1 = rect.getTop();
				checkpoint2 = rect.getBottom();
				checkpoint3 = rect.getCenterY();
				checkpoint4 = rect.getCenterY() + (rect.getBottom()   - rect.getCenterY()) / 2;		
				checkpoint5 = rect.getCenterY() - (rect.getBottom()   - rect.getCenterY()) / 2;
			} else {
				mainCheck   = rect.getRight();
				checkpoint1 = rect.getTop();
				checkpoint2 = rect.getBottom();
				checkpoint3 = rect.getCenterY();
				checkpoint4 = rect.getCenterY() + (rect.getBottom()   - rect.getCenterY()) / 2;		
				checkpoint5 = rect.getCenterY() - (rect.getBottom()   - rect.getCenterY()) / 2;
			}
		}	

		// break out of collision checks once a collision is found
		if (checkPoint( (vertical) ? checkpoint1 : mainCheck, (vertical) ? mainCheck : checkpoint1, directionX, directionY, body, vertical)) {}
		else if (checkPoint( (vertical) ? checkpoint2 : mainCheck, (vertical) ? mainCheck : checkpoint2, directionX, directionY, body, vertical)) {}
		else if (checkPoint( (vertical) ? checkpoint3 : mainCheck, (vertical) ? mainCheck : checkpoint3, directionX, directionY, body, vertical)) {}		
		else if (checkPoint( (vertical) ? checkpoint4 : mainCheck, (vertical) ? mainCheck : checkpoint4, directionX, directionY, body, vertical)) {}
		else if (checkPoint( (vertical) ? checkpoint5 : mainCheck, (vertical) ? mainCheck : checkpoint5, directionX, directionY, body, vertical)) {}
	}
	
	/**
	 * Filters run in order and any match returns before callbacks run. Both before-callbacks are
	 * always called, and a false from either cancels the contact.
	 */
	private void collide(Body body1, Body body2, boolean vertical) {
		if (	((body1.mType != ObjectTypes.PLAYER) && (body2.mIgnoreEverythingExceptPlayer)) ||
				 (body1.mIgnoreEverythingExceptPlayer && (body2.mType != ObjectTypes.PLAYER))) return;
				
		if (body1.mIsDisabled || body2.mIsDisabled) return;
		if (body1.mIgnoreAllCollision || body2.mIgnoreAllCollision) return;
		if (!body1.getRect().intersects(body2.getRect())) return;
		if (body1.mIgnore.contains(body2.mType)) return;
		if (body2.mIgnore.contains(body1.mType)) return;
		if ((body1.mCollideWithBulletsOnly && !body2.mIsBullet) || (!body1.mIsBullet && body2.mCollideWithBulletsOnly)) return;
		if ((body1.mIgnoreBullets && body2.mIsBullet) || (body2.mIgnoreBullets && body1.mIsBullet)) return;
		
		// Directions come from proposed offsets, which are still set because update clears them
		// only after all stepping.
		int direction1X = (vertical) ? 0 : getDirection(body1._mProposedX);
		int direction1Y = (vertical) ? getDirection(body1._mProposedY) : 0;
		int direction2X = (vertical) ? 0 : getDirection(body2._mProposedX);
		int direction2Y = (vertical) ? getDirection(body2._mProposedY) : 0;
		
		boolean col1 = body1.mBeforeCollideWithBody.beforeCollisionWithBody(body1, body2, direction1X, direction1Y);
		boolean col2 = body2.mBeforeCollideWithBody.beforeCollisionWithBody(body2, body1, direction2X, direction2Y);
		if (!col1 || !col2) return;	
		
		bodyContact(body1, body2, direction1X, direction1Y, direction2X, direction2Y, vertical);
	}	
	
	
	/**
	 * Each side reports the opposite of its own direction if it moved on that axis, otherwise the
	 * other body's direction; e.g. bodyOne moving right reports -1, and a still bodyOne hit by
	 * bodyTwo moving left reports -1.
	 */
	private void bodyContact(Body bodyOne, Body bodyTwo, int bodyOneX, int bodyOneY, int bodyTwoX, int bodyTwoY, boolean vertical) {
		if (!bodyOne.mContact.contains(bodyTwo, true)) {
			bodyOne.mCollideWithBody.collidedWithBody(bodyOne, bodyTwo, (bodyOneX != 0 ? -bodyOneX : bodyTwoX), (bodyOneY != 0) ? -bodyOneY : bodyTwoY);
			bodyOne.mContact.add(bodyTwo);
		}
		
		if (!bodyTwo.mContact.contains(bodyOne, true)) {
			bodyTwo.mCollideWithBody.collidedWithBody(bodyTwo, bodyOne, (bodyTwoX != 0 ? -bodyTwoX : bodyOneX), (bodyTwoY != 0) ? -bodyTwoY : bodyOneY);		
			bodyTwo.mContact.add(bodyOne);
		}

		// bodyTwo pushes bodyOne out of its rectangle immediately.
		if (bodyTwo.mPushes && !bodyOne.mIsStatic && !bodyOne.mCannotBePushed) {
			final Rect rect2 = bodyTwo.getRect();
			pushBody(vertical, bodyOne, rect2.x, rect2.y, rect2.width, rect2.height);
		}

		// bodyOne pushes bodyTwo through a queued move applied next frame; e.g. direction 1 with
		// default amount 2 queues a move of 2.
		if (bodyOne.mPushes && _mDefaultBodyPushAmount != 0 && !bodyTwo.mCannotBePushed && !bodyTwo.mIsStatic) {
			if (bodyOne.mBodyPushAmount == 0) {
				bodyTwo.internal_MoveNextFrame(bodyOneX * _mDefaultBodyPushAmount, bodyOneY * _mDefaultBodyPushAmount);
			} else {
				bodyTwo.internal_MoveNextFrame(bodyOneX * bodyOne.mBodyPushAmount, bodyOneY * bodyOne.mBodyPushAmount);				
			}
		}
		
		bodyOne.mTouchedBody = true;
		bodyTwo.mTouchedBody = true;
	}
	
	/**
	 * Returns the sign as -1, 0 or 1; NaN gives 0 since both comparisons are false.
	 */
	private int getDirection(float proposedValue) {
		int direction = 0;
	    if (proposedValue > 0) {
	        direction = 1;
	    } else if (proposedValue < 0) {
	        direction = -1;
	    }		
	    return direction;
	}
	
	//returns true when we need to stop check more checkpoints
	private boolean checkPoint(float xPos, float yPos, int directionX, int directionY, Body body, boolean vertical) {
		
		int x = getCollisionGridPositionX(xPos);
		int y = getCollisionGridPositionY(yPos);		
		// A point outside the grid returns false, so the caller tries the next sample point.
		if (x < 0 || y < 0 || x >= _mCollisionGrid.length || y >= _mCollisionGrid[0].length) return false;
		
		if  (_mCollisionGrid[x][y] != 0) {
			int cellX = x * (_mGridTileSize / _mCollisionSizeX);
			int cellY = y * (_mGridTileSize / _mCollisionSizeY);
			int cellWidth = _mGridTileSize / _mCollisionSizeX;
			int cellHeight = _mGridTileSize / _mCollisionSizeY;
			if (Rect.intersects(body.getRect(), cellX, cellY, cellWidth, cellHeight)) {
				_mCollisionCheckData.reset();
				byte collisionToCheck = _mCollisionGrid[x][y];
				_mCollisionCheckData.mCollisionToReport = collisionToCheck;
				bakedCollisionCheck(collisionToCheck, body, vertical, _mCollisionCheckData);
				// If the subclass disables the collision or the body's callback returns false,
				// this point returns false and the next point is tried.
				if (!_mCollisionCheckData.mDisableCollision) {				
					boolean move = body.mCollideWithCollision.collidedWithCollision(cellX, cellY, cellWidth, cellHeight, directionX, directionY, _mCollisionCheckData.mCollisionToReport);
					if (move) {
						pushBody(vertical, body, cellX, cellY, cellWidth, cellHeight);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Moves the body just past one edge of the given rectangle on the resolved axis, choosing the
	 * side by comparing centers. E.g. rectangle y 100, height 20 (center 110), and body center 95
	 * with getBottom 104 give yDiff = 100 - 104 - 1 = -5.
	 */
	public void pushBody(boolean vertical,  Body body, int rectTwoX, int rectTwoY, int rectTwoWidth, int rectTwoHeight) {
		int xDiff = 0;
		int yDiff = 0;
		
		Rect rectOne = body.getRect();
		if (vertical) {
			if (rectOne.getCenterY() > (rectTwoY + (rectTwoHeight / 2))) {
				yDiff = rectTwoY  + rectTwoHeight - rectOne.getTop()    + 1;
			} else {
				yDiff = rectTwoY  - rectOne.getBottom() - 1;
			}
		} else {
			if (rectOne.getCenterX() > (rectTwoX + (rectTwoWidth / 2))) {
				xDiff = rectTwoX + rectTwoWidth  - rectOne.getLeft() + 1;
			} else {
				xDiff = rectTwoX - rectOne.getRight() - 1;
			}
		}
		
		body.internal_Move(xDiff, yDiff);		
	}
	
	public int getCollisionGridPositionX(float point) {
		// Cell size is integer-divided first, e.g. 32 / 4 = 8, so point 17.9 gives cell 2; casting
		// truncates toward zero, so -3 also gives cell 0.
		return (int)(point / (_mGridTileSize / _mCollisionSizeX));
	}
	
	public int getCollisionGridPositionY(float point) {
		return (int)(point / (_mGridTileSize / _mCollisionSizeY));
	}
	
	/**
	 * Returns the grid array itself, so writes through it change what bodies collide with.
	 */
	public byte[][] getCollisionGrid() {
		return _mCollisionGrid;
	}
	
	public void setGravityX(int gravityX) {
		_mGravityX = gravityX;
	}
	
	public void setGravityY(int gravityY) {
		_mGravityY = gravityY;
	}
	
	//
	//================================
	// SMALL FUNCTIONS FOR VARIOUS TWEAKING
	//================================
	//
	public boolean CheckFeetCollision(Body body, boolean checkLeft, boolean checkRight, int offset, byte collisionBit) {
		// Samples one pixel below the bottom edge, or two pixels above the top edge with reverse
		// gravity, at left + offset and right - offset.
		Rect rect = body.getRect();
		int pnt1X = getCollisionGridPositionX(rect.getLeft()    + offset); 
		int pnt1Y = getCollisionGridPositionY(rect.getBottom()    + 1);
		int pnt2X = getCollisionGridPositionX(rect.getRight() - offset);  
		int pnt2Y = getCollisionGridPositionY(rect.getBottom()    + 1);
		
		if (body.mIsReverseYGravity) {
			pnt1X = getCollisionGridPositionX(rect.getLeft()    + offset); 
			pnt1Y = getCollisionGridPositionY(rect.getTop() - 2);
			pnt2X = getCollisionGridPositionX(rect.getRight() - offset);  
			pnt2Y = getCollisionGridPositionY(rect.getTop() - 2);
		}
		
		//guard against going outside the collision grid
		if (pnt1X < 0 || pnt1Y < 0 || pnt1X >=_mCollisionGrid.length || pnt1Y >=_mCollisionGrid[0].length) return false;
		
		// ALL matches any non-zero cell; any other bit must match the cell exactly.
		if (collisionBit == ObjectTypes.ALL) {
			if (checkLeft  && _mCollisionGrid[pnt1X][pnt1Y] != 0) return true;
			if (checkRight && pnt2X < _mCollisionGrid.length && _mCollisionGrid[pnt2X][pnt2Y] != 0) return true;
		} else {			
			if (checkLeft  && _mCollisionGrid[pnt1X][pnt1Y] == collisionBit) return true;
			if (checkRight && pnt2X < _mCollisionGrid.length && _mCollisionGrid[pnt2X][pnt2Y] == collisionBit) return true;
		}		
		return false;
	}
	
	
	//
	//===================================
	// ABSTRACT METHODS
	//===================================
	//
	public abstract void bakedCollisionCheck(byte collisionBit, Body body, boolean vertical, CollisionCheckData data);
	public abstract boolean isCollisionSolid(byte collisionBit);
	
	/**
	 * These accessors give subclasses access to Body movement members that are otherwise read only
	 * inside this class.
	 */
	protected float getBodyProposedY(Body body) {
		return body._mProposedY;
	}
	
	protected float getBodyProposedX(Body body) {
		return body._mProposedX;		
	}
	
	protected void moveBodyNextFrame(Body body, float x, float y) {		
		body.internal_MoveNextFrame(x, y);
	}	
}
