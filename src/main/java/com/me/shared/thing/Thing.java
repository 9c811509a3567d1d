/*
 * A game entity that combines optional AI, body and draw components with a bag of modules. The
 * mHasAi, mHasBody and mHasDraw flags decide which components take part. Things are reused:
 * resetThing re-runs the field initialisation but keeps the components, and resetThingComponents
 * turns each present component back on and resets it. Without a body, position queries return the
 * initial position, and camera tests use a 64x64 box around it. The camera, collision engine and
 * audio are reached through the owning ThingHub.
 */
package com.me.shared.thing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.assets.AudioManager;
import com.me.shared.collision.Body;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;
import com.me.shared.level.ThingHub;
import com.me.shared.module.Module;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public class Thing implements Updates, DrawQueue, DrawsHUD
{
	public int mInstanceNumber;
	public float mRotation;
	public float mScale;
	public float mDrawingOffsetX;
	public float mDrawingOffsetY;
	
	public boolean mIsDisabled;
	public boolean mDisableDrawUpdate;
	public boolean mDisableDrawDraw;
	public boolean mHasAi;
	public boolean mHasBody;
	public boolean mHasDraw;
	public boolean mHidesHud;
	public boolean mIsStarted;
	public boolean mIsPermanent;
	public boolean mIgnoreCameraCull;
	public boolean mReset;
	public boolean mIsUpdateDisabled;
	public boolean mIsFlickering;
	public boolean mIsImageFlipHorizontal;
	public boolean mIsImageFlipVertical;
	public boolean mIsComplete;
	public boolean mIsInvokingMaster;
	public boolean mIsBouncing;
	
	private float _mInitialPositionX;
	private float _mInitialPositionY;
	
	public Point[] mNodePositionsArray;
	public Color mTintColor;
	private String _mName;
	private Thing _mMasterThing;
	
	private ComponentAi _mComponentAI;
	private ComponentBody _mComponentBody;
	private ComponentDraw _mComponentDraw;
	/**
	 * Unordered array (ordered = false) with an initial capacity of 3, so removing modules may
	 * change their order.
	 */
	private Array<Module> _mBagModules = new Array<Module>(false, 3);
	private ObjectMap<String, String> _mMapSettings = new ObjectMap<String, String>();
	
	private ThingHub _mThingHub;
	
	public Thing(ThingHub thingHub, String name, float x, float y, Thing master)
	{
		constructorHelper(thingHub, name, x, y, master);
	}
	
	/**
	 * Shared by the constructor and resetThing so a recycled thing starts from the same state as a
	 * new one. Component references are not touched, but the mHas flags are cleared, so a recycled
	 * thing's components stay inactive until resetThingComponents runs.
	 */
	private void constructorHelper(ThingHub thingHub, String name, float x, float y, Thing master)
	{
		mInstanceNumber = -1;
		mRotation = 0.0f;
		mScale = 1.0f;
		mDrawingOffsetX = 0.0f;
		mDrawingOffsetY = 0.0f;
		
		mIsDisabled = false;
		mDisableDrawUpdate = false;
		mDisableDrawDraw = false;
		mHasAi = false;
		mHasBody = false;
		mHasDraw = false;
		mHidesHud = false;
		mIsStarted = false;
		mIsPermanent = false;
		mIgnoreCameraCull = false;
		mReset = false;
		mIsUpdateDisabled = false;
		mIsFlickering = false;
		mIsImageFlipHorizontal = false;
		mIsImageFlipVertical = false;
		mIsComplete = false;
		mIsInvokingMaster = false;
		mIsBouncing = false;
		
		_mInitialPositionX = x;
		_mInitialPositionY = y;
		
		mNodePositionsArray = null;
		mTintColor = Color.WHITE;
		
		// Names are stored upper-cased, so getName never returns the caller's original casing.
		_mName = name.toUpperCase();
		
		_mMasterThing = master;
		
		// On first construction these are already empty; on reuse they drop the previous life's
		// modules and settings.
		_mBagModules.clear();
		_mMapSettings.clear();
		
		_mThingHub = thingHub;
	}
	
	public void resetThing(ThingHub thingHub, String name, float x, float y, Thing master)
	{
		constructorHelper(thingHub, name, x, y, master);
	}
	
	/**
	 * Restores the flags that constructorHelper cleared, for each component present, and resets
	 * it. The order is body, then draw, then AI.
	 */
	public void resetThingComponents()
	{
		if (_mComponentBody != null)
		{
			mHasBody = true;
			_mComponentBody.resetComponentBody();
		}
		if (_mComponentDraw != null)
		{
			mHasDraw = true;
			_mComponentDraw.resetComponentDraw();
		}
		if (_mComponentAI != null)
		{
			mHasAi = true;
			_mComponentAI.resetComponentAi();
		}
	}
	
	@Override
	public void update()
	{
		// Either flag stops everything below, including module updates and the removal of
		// completed modules.
		if (mIsDisabled || mIsUpdateDisabled) return;
		
		// The order is fixed: AI, then body, then draw animation, then modules.
		if (mHasAi) _mComponentAI.update();
		if (mHasBody) _mComponentBody.update();
		if (mHasDraw && mDisableDrawUpdate == false) _mComponentDraw.update();
		
		for (int i = 0; i < _mBagModules.size; i++)
		{
			Module module = _mBagModules.get(i);
			module.update();
		}
		
		// Completed modules are removed only after all of them have updated, so the loop's index
		// is not disturbed.
		GeneralTools.removeCompleteModules(_mBagModules);
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList)
	{
		// Completed, disabled or hidden things, or things outside the extended camera rectangle,
		// add nothing to the queue, including their modules.
		if (mDisableDrawDraw || mIsDisabled || mIsComplete || isInsideExtendedCamera() == false) return;
		
		if (mHasAi) _mComponentAI.addToDrawQueue(drawList);
		if (mHasBody) _mComponentBody.addToDrawQueue(drawList);
		if (mHasDraw) _mComponentDraw.addToDrawQueue(drawList);
		
		for (int i = 0; i < _mBagModules.size; i++)
		{
			Module module = _mBagModules.get(i);
			module.addToDrawQueue(drawList);
		}
	}

	@Override
	public void drawHUD(SpriteBatch spriteBatch)
	{
		if (mDisableDrawDraw || mIsDisabled || mIsComplete || isInsideExtendedCamera() == false) return;
		
		if (mHasAi) _mComponentAI.drawHUD(spriteBatch);
		if (mHasBody) _mComponentBody.drawHUD(spriteBatch);
		if (mHasDraw) _mComponentDraw.drawHUD(spriteBatch);
		
		for (int i = 0; i < _mBagModules.size; i++)
		{
			Module module = _mBagModules.get(i);
			module.drawHUD(spriteBatch);
		}
	}
	
	public boolean isComplete()
	{
		return mIsComplete;
	}
	
	/**
	 * Behaves the same as changeSetting: a put that replaces any earlier value for the key.
	 */
	public void addSetting(String key, String val)
	{
		_mMapSettings.put(key, val);
	}
	
	public void addModule(Module module)
	{
		_mBagModules.add(module);
	}
	
	public void setImageState(int state, int phase)
	{
		_mComponentDraw.setImageState(state, phase);
	}
	
	public void receiveBroadcast(int type, int packet)
	{
		if (mHasAi) _mComponentAI.receiveBroadcast(type, packet);
	}
	
	public Thing getMaster()
	{
		return _mMasterThing;
	}
	
	public void changeSetting(String key, String val)
	{
		_mMapSettings.put(key, val);
	}
	
	public ComponentAi getComponentAI()
	{
		return _mComponentAI;
	}
	
	public ComponentBody getComponentBody()
	{
		return _mComponentBody;
	}
	
	public ComponentDraw getComponentDraw()
	{
		return _mComponentDraw;
	}
	
	/**
	 * The AI is reset only while a hub is attached; after clearThingHub it is stored without a
	 * reset.
	 */
	public void setComponentAI(ComponentAi ai)
	{
		_mComponentAI = ai;
		mHasAi = true;
		
		if(_mThingHub != null) _mComponentAI.resetComponentAi();
	}
	
	/**
	 * Unlike setComponentAI, the body and draw setters do not reset the component.
	 */
	public void setComponentBody(ComponentBody body)
	{
		_mComponentBody = body;
		mHasBody = true;
	}
	
	public void setComponentDraw(ComponentDraw draw)
	{
		_mComponentDraw = draw;
		mHasDraw = true;
	}
	
	public String getName()
	{
		return _mName;
	}

	public ThingHub getThingHub() { return _mThingHub; }
	
	/**
	 * Without a body this is always the spawn position, so a bodiless thing never moves as far as
	 * drawing and culling are concerned.
	 */
	public float getCurrentPositionY()
	{
		if (mHasBody) return _mComponentBody.getBody().getPositionY();
		else return _mInitialPositionY;
	}
	
	public float getCurrentPositionX()
	{
		if (mHasBody) return _mComponentBody.getBody().getPositionX();
		else return _mInitialPositionX;
	}
	
	public float getInitialPositionX()
	{
		return _mInitialPositionX;
	}
	
	public float getInitialPositionY()
	{
		return _mInitialPositionY;
	}
	
	public String getSetting(String key)
	{
		return _mMapSettings.get(key);
	}
	
	/**
	 * Calls the body component directly, so it requires one to have been set.
	 */
	public Body getBody()
	{
		return _mComponentBody.getBody();
	}
	
	public boolean isInsideCamera()
	{
		if (mHasBody == false)
		{
			// Culls with a 64x64 square around the initial position, truncated to int. Example: x
			// = 100.7 spans 68 to 132.
			if (Rect.intersects(getCamera().getRectRender(), ((int) _mInitialPositionX) - 32, ((int) _mInitialPositionY) - 32, 64, 64)) return true;
			else return false;
		}
		
		return Rect.intersects(getCamera().getRectRender(), getBody().getRect());
	}
	
	/**
	 * Same test as isInsideCamera, but against the larger extended rectangle. Drawing and HUD
	 * output use this version.
	 */
	public boolean isInsideExtendedCamera()
	{
		if (mHasBody == false)
		{
			if (Rect.intersects(getCamera().getRectExtended(), ((int) _mInitialPositionX) - 32, ((int) _mInitialPositionY) - 32, 64, 64)) return true;
			else return false;
		}
		
		return Rect.intersects(getCamera().getRectExtended(), getBody().getRect());
	}
	
	public GameCamera getCamera()
	{
		return _mThingHub.getCamera();
	}
	
	public CollisionEngine getCollision()
	{
		return _mThingHub.getCollision();
	}
	
	public AudioManager getAudioHandler()
	{
		return _mThingHub.getAudioHandler();
	}

	/**
	 * Without a body the last and current positions are both the initial position, so draw
	 * interpolation yields no movement.
	 */
	public float getLastPositionX()
	{
		if (mHasBody) return _mComponentBody.getBody().getLastPositionX();
		return _mInitialPositionX;
	}

	public float getLastPositionY()
	{
		if (mHasBody) return _mComponentBody.getBody().getLastPositionY();
		return _mInitialPositionY;
	}


	/**
	 * After this call, getCamera, getCollision and getAudioHandler have no hub to ask until
	 * resetThing assigns one again.
	 */
	public void clearThingHub() { _mThingHub = null; }

	public int getCurrentImagePhase(int state)
	{
		return _mComponentDraw.getCurrentImagePhase(state);
	}
}
