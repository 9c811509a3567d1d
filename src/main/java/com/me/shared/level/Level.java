/*
 * Base for a running level. The constructor copies the starting save, loads LevelData, builds the
 * camera and a TileInstance grid with sequential ids, then calls the subclass hooks for the
 * collision engine and ThingManager. Each update applies any pending reset, spawns things from
 * tiles in the camera's extended area, optionally records input, then updates things, collision
 * and camera and bumps the frame counter. TileInstance flags stop a tile's thing from being
 * spawned again while it is active or permanent.
 */
package com.me.shared.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.AudioManager;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.game.GameSaveData;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;
import com.me.shared.leveldata.LevelData;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.utils.ConfigFile;

public abstract class Level implements Updates, DrawQueue, DrawsHUD
{
	protected CollisionEngine _sCollision;

	public boolean mIsResettingLevel;
	public boolean mIsLevelCleared;
	public boolean mIsDemo;
	public boolean mIsLevelActive;
	
	protected boolean _mReadyToStartLevel;
	
	//Level Data
	protected LevelData _mLevelData;
	protected TileInstance[][] _mTileInstanceData;
	
	//Level Storage
	protected ThingManager _mThingManager;
	protected GameCamera _mCamera;
	protected AudioManager _mAudioHandler;
	protected GameSaveData _mSaveData;
	
	private GameSaveData _mInitialSaveData;
	
	private String _mName;
	
	public Level(String sLevelName, GameSaveData rSaveData, float fCameraSpeed)
	{
		// Copied before anything else so getInitialSaveData keeps the state at level start, while
		// _mSaveData stays the live object handed in.
		_mInitialSaveData = rSaveData.copySave();
		_mName = sLevelName;
		
		_mAudioHandler = AudioManager.getInstance();
		_mSaveData = rSaveData;
		
		mIsLevelActive = true;
		
		SharedGlobals.resetGameFrameCount();
		
		//Load Level
		_mLevelData = new LevelData();
		_mLevelData.loadAsGame(sLevelName);
		
		_mCamera = new GameCamera(fCameraSpeed, _mLevelData);
		_mCamera.resize(SharedGlobals.VIRTUAL_DISPLAY_WIDTH, SharedGlobals.VIRTUAL_DISPLAY_HEIGHT);
		
		// Sizing reads mTileData[0], so the tile data needs at least one row; an empty array
		// throws here.
		_mTileInstanceData = new TileInstance[_mLevelData.mTileData.length][_mLevelData.mTileData[0].length];
		
		// Ids run row by row: on a grid of 3 by 4, tile [1][2] gets 1*4+2 = 6, so each id is
		// unique and matches what resetTile searches for.
		int iTileID = 0;
		for (int i = 0; i < _mLevelData.mTileData.length; i++)
		{
			for (int j = 0; j < _mLevelData.mTileData[0].length; j++)
			{
				final TileInstance oTileInstance = new TileInstance();
				oTileInstance.setLevelId(iTileID);

				_mTileInstanceData[i][j] = oTileInstance;
				
				iTileID++;
			}
		}

		// The subclass must assign _sCollision inside createCollisionEngine, or the next line
		// throws a NullPointerException.
		createCollisionEngine();
		_sCollision.setupCollisionGrid(_mLevelData);

		createThingManager();
		
		_mCamera.update();
	}
	
	// Clears the range from the start up to but excluding the end, clamped to the grid.
	public void resetTilesArray(int iStartX, int iEndX, int iStartY, int iEndY)
	{
		// Only the start is raised and the end lowered; a start past the grid or an end below zero
		// leaves the loops empty. E.g. (-2, 3, 0, 100) on a 10 by 5 grid clears columns 0 to 2,
		// rows 0 to 4.
		if (iStartX < 0) iStartX = 0;
		if (iStartY < 0) iStartY = 0;
		if (iEndX > _mTileInstanceData.length) iEndX = _mTileInstanceData.length;
		if (iEndY > _mTileInstanceData[0].length) iEndY = _mTileInstanceData[0].length;
		
		for (int i = iStartX; i < iEndX; i++)
		{
			for (int j = iStartY; j < iEndY; j++)
			{
				_mTileInstanceData[i][j].setIsLevelEntityActive(false);
			}
		}
	}
	
	@Override
	public void update()
	{
		// A reset requested through setResetLevel during a frame runs at the start of the next
		// update, so the current frame finishes on the old state.
		if (mIsResettingLevel)
		{
			resetLevel();
			mIsResettingLevel = false;
		}
		
		// Spawning comes before the thing update, so a newly loaded thing inside the camera can
		// start and update in the same frame.
		parseTiles();

		if (ConfigFile.IS_SAVING_RECORDING)
		{
			_mThingManager.addRecordingFrame();
		}
		
		_mThingManager.update();
		
		_sCollision.update();

		_mCamera.update();

		// Incremented last so every step of this update sees the same frame number, which
		// getCurrentRecordingFrame uses as an index.
		SharedGlobals.incrementGameFrameCount();
	}

	@Override
	public void addToDrawQueue(DrawList rList)
	{
		if (!SharedGlobals.DEBUG_DISABLE_PARALLAX)
			_mLevelData.addParallaxToDrawList(rList, _mCamera, true);
		if (!SharedGlobals.DEBUG_DISABLE_TILES)
			_mLevelData.addTilesToDrawList(rList, 1f, -1, false, true, _mCamera);
		if (!SharedGlobals.DEBUG_DISABLE_PROPS)
			_mLevelData.addPropsToDrawList(rList, _mCamera);
		
		if (!SharedGlobals.DEBUG_DISABLE_THINGS)
			_mThingManager.addToDrawQueue(rList);
		
		if (SharedGlobals.DEBUG_SHOW_COLLISION)
			_sCollision.addToDrawQueue(rList);
	}	
	
	//UI
	@Override
	public void drawHUD(SpriteBatch rBatch)
	{
	}
	
	public void resetLevel()
	{
		SharedGlobals.resetGameFrameCount();
		
		// Clearing bodies
		_sCollision.clearBodies();
	
		_mThingManager.resetThingManager();
		
		_mCamera.update();
	}

	/**
	 * Scans the whole grid; since ids are unique, at most one tile is cleared, letting its thing
	 * spawn again unless the tile is marked permanent.
	 */
	public void resetTile(int iTileID)
	{
		for (int i = 0; i < _mLevelData.mTileData.length; i++)
			for (int j = 0; j < _mLevelData.mTileData[0].length; j++)
			{
				if (_mTileInstanceData[i][j].getLevelId() == iTileID)
					_mTileInstanceData[i][j].setIsLevelEntityActive(false);
			}
	}
	
	public void parseTiles()
	{
		// The extended camera bounds index mTileData directly, so they must stay within the grid.
		for (int i = _mCamera.getExtendedCameraX1(); i < _mCamera.getExtendedCameraX2(); i++)
			for (int j = _mCamera.getExtendedCameraY1(); j < _mCamera.getExtendedCameraY2(); j++)
			{
				if (_mLevelData.mTileData[i][j].mIsEntityPresent)
				{
					// Passing false for always-active keeps the guard in loadThing, so tiles
					// already active or permanent are skipped instead of respawning each frame.
					loadThing(i, j, true, false);
				}
			} 
	}	

	public void resetAllTiles()
	{
		for (int i = 0; i < _mTileInstanceData.length; i++)
			for (int j = 0; j < _mTileInstanceData[0].length; j++)
				_mTileInstanceData[i][j].setIsLevelEntityActive(false);
	}

	abstract protected void createThingManager();

	abstract protected void createCollisionEngine();
	
	//============================ Get Methods =========================================================================//
	public int getGridSizeX() { return _mLevelData.mGridSizeX; }
	public int getGridSizeY() { return _mLevelData.mGridSizeY; }
	
	public CollisionEngine getCollision() { return _sCollision; }
	
	public GameCamera getCamera() { return _mCamera; }
	
	public AudioManager getAudioHandler() { return _mAudioHandler; }

	public ThingHub getThingHub() { return _mThingManager.getThingHub(); }

	public String getFileName() { return _mLevelData.mFileName; }
	public String getLevelName() { return _mLevelData.mLevelName; }

	public ThingManager getThingManager() { return _mThingManager; }

	public GameSaveData getSaveData() { return _mSaveData; }

	abstract public void resize(int iWidth, int iHeight);
	
	protected Thing loadThing(int iTileX, int iTileY, boolean bAddThing, boolean bIsAlwaysActive)
	{
		// With bIsAlwaysActive true the guard is skipped and a thing is built even from an active
		// or permanent tile.
		if ((!bIsAlwaysActive) && (_mTileInstanceData[iTileX][iTileY].getIsLevelEntityActive() || _mTileInstanceData[iTileX][iTileY].getIsPermanent()))
			return null;
		
		// Centres the thing in its tile: with a tile size of 16 and a camera position of 32, the
		// thing sits at 40.
		final int iPosX = _mLevelData.getCameraPositionX(iTileX) + _mLevelData.mGridTileSize / 2;
		final int iPosY = _mLevelData.getCameraPositionY(iTileY) + _mLevelData.mGridTileSize / 2;

		final Thing oThing = ThingBuilder.builder(
				_mThingManager.getThingHub()
				,iPosX
				,iPosY
				,_mLevelData.mTileData[iTileX][iTileY].mInstanceData
				,_mLevelData.mTileData[iTileX][iTileY].mInstanceData.mName
				);
		
		// Lets ThingManager call resetTile with this id when the thing resets.
		oThing.mInstanceNumber = _mTileInstanceData[iTileX][iTileY].getLevelId();
		
		if (bAddThing)
			_mThingManager.addThing(oThing);
		
		// The permanent flag is never cleared in this class, so such a tile never spawns again,
		// even after resetTile or resetAllTiles.
		if (oThing.mIsPermanent)
			_mTileInstanceData[iTileX][iTileY].setIsPermanent(true);
		// Marked active even when bAddThing is false, so a caller that adds the thing itself still
		// blocks a respawn.
		_mTileInstanceData[iTileX][iTileY].setIsLevelEntityActive(true);
		
		
		return oThing;
	}

	public String getName()
	{
		return _mName;
	}

	public GameSaveData getInitialSaveData()
	{
		return _mInitialSaveData;
	}

	public void prepareGameCamera(float fInterp, SpriteBatch rBatch)
	{
		// The projection comes from the camera interpolated at fInterp, so drawing between updates
		// follows smoothed camera movement.
		rBatch.setProjectionMatrix(_mCamera.getInterpOrthoCamera(fInterp).combined);
	}
}
