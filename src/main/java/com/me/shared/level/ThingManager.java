/*
 * Holds a level's modules, spawned things, freshly summoned things and a fixed array of players,
 * and runs them in a set order. Each update resets and removes finished things, updates players,
 * then modules, then things that have entered the camera, then summoned things, which are merged
 * into the main list last. Finished things go back to ThingPool. Input recordings are kept newest
 * first, capped at five, filled one frame per update, and saved or loaded through CSV via subclass
 * hooks.
 */
package com.me.shared.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.assets.AudioManager;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.game.GameSaveData;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;
import com.me.shared.module.Module;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingPool;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.CSVWriter;

import java.io.IOException;
import java.util.Iterator;

/** Manages the things, modules and players of a level.
 * 
 */
public abstract class ThingManager implements Updates, DrawQueue, DrawsHUD
{
	//One recording per replay, the newest at index 0
	protected Array<Array<RecordingFrame>> _mListDemoRecording;
	
	protected Array<Module> _mBagLevelModules;
	protected Array<Thing> _mBagThings;
	/**
	 * Things summoned during a frame wait here and join _mBagThings only at the end of update, so
	 * the main loop's list does not grow while it runs.
	 */
	protected Array<Thing> _mBagSummonedThings;
	
	protected ThingHub _mThingHub;

	protected Level _mLevel;
	
	/**
	 * Kept outside the bags; update, drawing and HUD loop over every slot, so each slot must be
	 * filled through setPlayer before the first update or a NullPointerException follows.
	 */
	protected Thing[] _mPlayers;

	public ThingManager(Level rLevel, int iPlayerAmount)
	{
		_mLevel = rLevel;

		// These unordered Arrays, with capacity 3, may reorder elements when items are removed.
		_mBagLevelModules = new Array<Module>(false, 3);
		_mBagThings = new Array<Thing>(false, 3);
		_mBagSummonedThings = new Array<Thing>(false, 3);
		
		_mListDemoRecording = new Array<Array<RecordingFrame>>();
		_mListDemoRecording.insert(0, new Array<RecordingFrame>()); //Constantly adds to the first list, but last 5 levels
		
		// Runs before _mPlayers is assigned and before subclass fields are initialised, so
		// createThingHubImpl must not depend on them.
		_mThingHub = createThingHubImpl();
		
		_mPlayers = new Thing[iPlayerAmount];
	}

	@Override
	public void update()
	{
		for (int i = 0; i < _mBagThings.size; i++)
		{
			final Thing rThing = _mBagThings.get(i);
			
			// A resetting thing clears its tile's flag so the tile can spawn it anew, and is
			// marked complete so the next step removes it.
			if (rThing.mReset)
			{
				if (rThing.mInstanceNumber != -1)
					_mLevel.resetTile(rThing.mInstanceNumber);
				rThing.mIsComplete = true;
			}
		}

		removeThings(false);


		for (int i = 0; i < _mPlayers.length; i++)
			_mPlayers[i].update();
		
		for (int i = 0; i < _mBagLevelModules.size; i++)
		{
			final Module oModule = _mBagLevelModules.get(i);
			oModule.update();
		}
		
		GeneralTools.removeCompleteModules(_mBagLevelModules);
		
		for (int i = 0; i < _mBagThings.size; i++)
		{
			final Thing rThing = _mBagThings.get(i);
			
			// A thing stays idle until it is first inside the camera; justStarted runs once at
			// that moment, and mIsStarted then keeps it updating wherever it goes.
			if (!rThing.mIsStarted)
				if (rThing.isInsideCamera())
				{
					if (rThing.mHasAi)
						rThing.getComponentAI().justStarted();
					rThing.mIsStarted = true;	
				}
			
			if (rThing.mIsStarted)
				rThing.update();
		}

		// Size is read on each pass, so a thing summoned during this loop is also updated before
		// being merged.
		for (int i = 0; i < _mBagSummonedThings.size; i++)
			_mBagSummonedThings.get(i).update();

		moveSummonedThings();
	}

	@Override
	public void addToDrawQueue(DrawList rList)
	{
		for (int i = 0; i < _mBagLevelModules.size; i++)
			_mBagLevelModules.get(i).addToDrawQueue(rList);
		
		for (int i = 0; i < _mBagThings.size; i++)
			_mBagThings.get(i).addToDrawQueue(rList);

		for (int i = 0; i < _mBagSummonedThings.size; i++)
			_mBagSummonedThings.get(i).addToDrawQueue(rList);

		for (int i = 0; i < _mPlayers.length; i++)
			_mPlayers[i].addToDrawQueue(rList);
	}

	@Override
	public void drawHUD(SpriteBatch rBatch)
	{
		for (int i = 0; i < _mBagLevelModules.size; i++)
			_mBagLevelModules.get(i).drawHUD(rBatch);
		
		for (int i = 0; i < _mBagThings.size; i++)
			_mBagThings.get(i).drawHUD(rBatch);
		
		for (int i = 0; i < _mBagSummonedThings.size; i++)
			_mBagSummonedThings.get(i).drawHUD(rBatch);
		
		for (int i = 0; i < _mPlayers.length; i++)
			_mPlayers[i].drawHUD(rBatch);
	}
	
	/**
	 * Summoned things are merged first so they are pooled with the rest; players are not pooled or
	 * cleared.
	 */
	public void resetThingManager()
	{
		_mBagLevelModules.clear();
		
		_mThingHub.reset();

		moveSummonedThings();

		for (int i = 0; i < _mBagThings.size; i++)
			ThingPool.getInstance().insert(_mBagThings.get(i));
		
		_mBagThings.clear();
		_mBagSummonedThings.clear();
		
		if (!isDemo())
		{
			// Outside demos each reset opens a new recording at index 0; when the list reaches 6,
			// index 5, the oldest, is dropped, leaving five.
			_mListDemoRecording.insert(0, new Array<RecordingFrame>()); //Constantly adds to the first list, but last 5 levels
			if (_mListDemoRecording.size > 5)
				_mListDemoRecording.removeIndex(5);
		}
	}
	
	/**
	 * All Things have reference to this object and reach the level through it.
	 * @return Thing Hub
	 */
	public ThingHub getThingHub()
	{
		return _mThingHub;
	}

	/**
	 * Adds a new thing to the summoned things which are added to the main list afterwards.
	 * @param rThing
	 */
	public void addSummonedThing(Thing rThing)
	{
		_mBagSummonedThings.add(rThing);
	}

	public void addThing(Thing rThing)
	{
		_mBagThings.add(rThing);
	}

	public void sendBroadcast(int iType, int iPacket)
	{
		for (int i = 0; i < _mBagThings.size; i++)
		{
			_mBagThings.get(i).receiveBroadcast(iType, iPacket);
		}
	}
	
	private void moveSummonedThings()
	{
		if (_mBagSummonedThings.size > 0)
		{
			for (int i = 0; i < _mBagSummonedThings.size; i++)
				_mBagThings.add(_mBagSummonedThings.get(i));
			_mBagSummonedThings.clear();
		}
	}

	protected void removeThings(boolean bForce)
	{
		for (Iterator<Thing> iter = _mBagThings.iterator(); iter.hasNext(); )
		{
			final Thing rThing = iter.next();

			// With bForce false only complete things go; with bForce true every non-permanent
			// thing goes, complete or not.
			if (bForce ? rThing.mIsPermanent : !rThing.mIsComplete)
				continue;
			
			if (rThing.mHasAi)
				rThing.getComponentAI().justCompleted();
			if (rThing.mHasBody)
				rThing.getBody().dispose();

			// AI completion and body disposal happen before the thing returns to the pool.
			ThingPool.getInstance().insert(rThing);
			
			iter.remove();
		}
	}

	//===================================================Methods=====================================================================//	
	public GameCamera getCamera() { return _mLevel.getCamera(); }
	
	public CollisionEngine getCollision() { return _mLevel.getCollision(); }
	
	public AudioManager getAudioHandler() { return _mLevel.getAudioHandler(); }

	public RecordingFrame getRecordingFrame(int iReplayNumber, int iFrame)
	{
		// Replay 0 is the newest; neither index is checked, so out-of-range values throw.
		return _mListDemoRecording.get(iReplayNumber).get(iFrame);
	}

	/**
	 * Returns true if inputs exists at the frame. 
	 * @param iReplayNumber
	 * @param iFrame
	 */
	public boolean checkIfInputExists(int iReplayNumber, int iFrame)
	{
		if (iFrame < _mListDemoRecording.get(iReplayNumber).size)
			return true;
		return false;
	}
	
	public int getAmountOfReplays()
	{
		return _mListDemoRecording.size;
	}
	
	public void addModule(Module rModule)
	{
		_mBagLevelModules.add(rModule);
	}
	
	public void setPlayerOne(Thing rThing)
	{
		_mPlayers[0] = rThing;
	}
	
	public void setPlayer(Thing rThing, int iPlayerID)
	{
		_mPlayers[iPlayerID] = rThing;
	}
	
	/**
	 * For single player games.
	 * @return Player One
	 */
	public Thing getFirstPlayer()
	{
		return _mPlayers[0];
	}
	
	public Thing getPlayer(int iPlayerID)
	{
		return _mPlayers[iPlayerID];
	}
	
	public Thing getClosestPlayer(float fPosX, float fPosY)
	{
		//Disabled players will never be returned: null when every player is disabled.
		int iClosestPlayerID = -1;
		// Strict less-than keeps the lower index on ties. E.g. distances 5 (disabled), 8, 3 return
		// player 2.
		double dMinimumDistance = Double.MAX_VALUE;
		for (int i = 0; i < _mPlayers.length; i++)
		{
			if (_mPlayers[i].mIsDisabled)
				continue;
			
			final double dDistance = GeneralTools.getDistance(fPosX, fPosY, _mPlayers[i].getCurrentPositionX(), _mPlayers[i].getCurrentPositionY());
			if (dDistance < dMinimumDistance)
			{
				iClosestPlayerID = i;
				dMinimumDistance = dDistance;
			}
		}
		return iClosestPlayerID == -1 ? null : _mPlayers[iClosestPlayerID];
	}
	
	// Methods that are overridable.
	public abstract void resize(int iWidth, int iHeight);
	
	protected abstract ThingHub createThingHubImpl();

	protected abstract RecordingFrame getRecordingFrameImpl();
	
	public void saveRecording(CSVWriter rWriter)
	{
		try
		{
			// Only the newest recording is written, with a newline between frames but not after
			// the last, so N frames give N-1 newlines.
			final int iSize = _mListDemoRecording.get(0).size;
			for (int i = 0; i < iSize; i++)
			{
				_mListDemoRecording.get(0).get(i).saveInput(rWriter);
				if (i != iSize - 1)
					rWriter.writeNewLine();
			}
		}
		catch (IOException e)
		{
			// The error is printed and swallowed, so a failed save leaves whatever was already
			// written.
			e.printStackTrace();
		}
	}
	
	protected abstract void loadRecordingFrame(CSVReader rReader);

	public void loadRecording(CSVReader rReader)
	{
		try
		{
			// Calls the subclass hook once per line until readNewLine returns false; where frames
			// are stored is up to the subclass.
			while (rReader.readNewLine())
				loadRecordingFrame(rReader);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setLevelCleared()
	{
		_mLevel.mIsLevelCleared = true;
	}

	/**
	 * Pools main things and players but leaves both collections, and the summoned list, as they
	 * are.
	 */
	public void poolThings()
	{
		for (int i = 0; i < _mBagThings.size; i++)
			ThingPool.getInstance().insert(_mBagThings.get(i));
		for (int i = 0; i < _mPlayers.length; i++)
			ThingPool.getInstance().insert(_mPlayers[i]);
	}
	
	public boolean isDemo()
	{
		return _mLevel.mIsDemo;
	}
	
	public void setResetLevel()
	{
		_mLevel.mIsResettingLevel = true; //Tells level to reset itself.
	}

	public GameSaveData getSaveData() { return _mLevel.getSaveData(); }
	
	// RecordingFrame
	public void addRecordingFrame()
	{
		// Appends to the newest recording; Level.update calls this once per frame when recordings
		// are saved.
		_mListDemoRecording.get(0).add(getRecordingFrameImpl());
	}
}
