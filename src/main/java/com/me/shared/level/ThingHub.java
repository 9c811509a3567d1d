/*
 * Handle through which things reach the level. Nearly every method forwards to the ThingManager
 * from the constructor, which passes camera, collision, audio and save data on to its Level.
 * Subclasses supply reset, called by resetThingManager, and getClone.
 */
package com.me.shared.level;

import com.me.shared.assets.AudioManager;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.game.GameSaveData;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.module.Module;
import com.me.shared.thing.Thing;

public abstract class ThingHub
{
	protected ThingManager _mThingManager;
	
	public ThingHub(ThingManager rThingManager)
	{
		_mThingManager = rThingManager;
	}
	
	public abstract void reset();
	
	public abstract ThingHub getClone();
	
	public CollisionEngine getCollision()
	{
		return _mThingManager.getCollision();
	}

	public AudioManager getAudioHandler()
	{
		return _mThingManager.getAudioHandler();
	}
	
	public GameCamera getCamera()
	{
		return _mThingManager.getCamera();
	}
	
	/**
	 * Reaches only the things in the manager's main list, not players or things still waiting in
	 * the summoned list.
	 */
	public void sendBroadcast(int iType, int iPacket)
	{
		_mThingManager.sendBroadcast(iType, iPacket);
	}
	
	public Thing getFirstPlayer()
	{
		return _mThingManager.getFirstPlayer();
	}
	
	public Thing getPlayer(int iPlayerID)
	{
		return _mThingManager.getPlayer(iPlayerID);
	}
	
	public Thing getClosestPlayer(float fPosX, float fPosY)
	{
		return _mThingManager.getClosestPlayer(fPosX, fPosY);
	}
	
	public boolean isDemo()
	{
		return _mThingManager.isDemo();
	}
	
	public void setLevelCleared()
	{
		_mThingManager.setLevelCleared();
	}
	
	public void setResetLevel()
	{
		_mThingManager.setResetLevel();
	}
	
	public void addSummonedThing(Thing rThing)
	{
		_mThingManager.addSummonedThing(rThing);
	}
	
	public void addModule(Module rModule)
	{
		_mThingManager.addModule(rModule);
	}
	
	public RecordingFrame getCurrentRecordingFrame(int iPlayerNumber)
	{
		// Uses the level frame count as index with no bounds check; call checkIfInputExists first,
		// since getRecordingFrame throws past the end.
		return _mThingManager.getRecordingFrame(iPlayerNumber, SharedGlobals.getLevelFrameCount());
	}
	
	public boolean checkIfInputExists(int iPlayerNumber, int iFrame)
	{
		return _mThingManager.checkIfInputExists(iPlayerNumber, iFrame);
	}
	
	public GameSaveData getSaveData()
	{
		return _mThingManager.getSaveData();
	}
}
