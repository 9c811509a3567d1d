/*
 * Draws a thing's images, held as a two-level lookup in which each integer draw state maps phases
 * to PhaseData, and each state tracks its own current phase. DRAWPHASE_NOTHING means that state
 * draws nothing. The constructor turns the string keys of level data into integers through the
 * shared state and phase maps, then applies the default state and phase. update advances the
 * animations of each active state, while draw and addToDrawQueue place each image from the thing's
 * old and new positions plus offsets. setImageState resets the animations of the phase being left
 * before recording the new one.
 */
package com.me.shared.thing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.leveldata.ImageData;
import com.me.shared.leveldata.PhaseData;
import com.me.shared.module.poolable.PooledModuleDrawExplosion;
import com.me.shared.module.poolable.PooledModuleDrawNdDeathEffect;

public final class ComponentDraw extends BaseComponent
{
	/**
	 * Phase value meaning a state currently draws nothing. Every state starts at it in the
	 * constructor, and update, draw and addToDrawQueue skip any state holding it.
	 */
	public static final int DRAWPHASE_NOTHING = Integer.MIN_VALUE;
	/**
	 * Fallback for map lookups when a key is absent, so an unknown state or phase name resolves to
	 * -1 instead of throwing.
	 */
	private static final int GET_ERROR = -1;
	
	/**
	 * State to (phase to PhaseData). Its state keys are the same set as those of the three
	 * per-state maps below, since the constructor fills all four together.
	 */
	private IntMap<IntMap<PhaseData>> _mMapImageData;
	private IntIntMap _mMapCurrentPhases;
	/**
	 * Per-state extra offset written by setNudge. It is added after the flip negation, so a nudge
	 * is never mirrored.
	 */
	private IntFloatMap _mMapNudgeOffsetX;
	private IntFloatMap _mMapNudgeOffsetY;
	private int _mDefaultDrawState;
	private int _mDefaultDrawPhase;
	
	public ComponentDraw(Thing entity, ObjectIntMap<String> drawStateMap, ObjectIntMap<String> drawPhaseMap, ObjectMap<String, ObjectMap<String, PhaseData>> imageData, String defaultDrawState, String defaultDrawPhase)
	{
		super(entity);
		
		// If the default name is missing from the map, the default becomes -1.
		_mDefaultDrawState = drawStateMap.get(defaultDrawState, GET_ERROR);
		_mDefaultDrawPhase = drawPhaseMap.get(defaultDrawPhase, GET_ERROR);
		
		_mMapCurrentPhases = new IntIntMap();
		_mMapNudgeOffsetX = new IntFloatMap();
		_mMapNudgeOffsetY = new IntFloatMap();
		_mMapImageData = new IntMap<IntMap<PhaseData>>();
		
		// Every state gets an entry in all four maps, so later per-state lookups find it. Its
		// phase starts as DRAWPHASE_NOTHING, so the setImageState call below has no old animations
		// to reset.
		for (String stateString : imageData.keys())
		{
			int state = drawStateMap.get(stateString, GET_ERROR);
			_mMapImageData.put(state, new IntMap<PhaseData>());
			_mMapCurrentPhases.put(state, DRAWPHASE_NOTHING);
			_mMapNudgeOffsetX.put(state, 0.0f);
			_mMapNudgeOffsetY.put(state, 0.0f);
			
			for (String phaseString : imageData.get(stateString).keys())
			{
				int phase = drawPhaseMap.get(phaseString, GET_ERROR);
				// A new PhaseData is built from each level entry for this component, rather than
				// the entry itself being stored.
				_mMapImageData.get(state).put(phase, new PhaseData(imageData.get(stateString).get(phaseString)));
			}
		}
		
		// Only the default state gets a phase here; every other state stays at DRAWPHASE_NOTHING
		// until setImageState is called for it.
		setImageState(_mDefaultDrawState, _mDefaultDrawPhase);
	}

	@Override
	public void update()
	{
		// Animations stop advancing once the thing is complete.
		if (_mAttachedThing.mIsComplete) return;
		
		for (IntMap.Keys keys = _mMapImageData.keys(); keys.hasNext;)
		{
			int state = keys.next();
			int phase = _mMapCurrentPhases.get(state, GET_ERROR);
			if (phase == DRAWPHASE_NOTHING) continue;
			
			Array<ImageData> images = _mMapImageData.get(state).get(phase).mListImageData;
			for (int i = 0; i < images.size; i++)
			{
				ImageData imageData = images.get(i);
				if (imageData.mCanAnimate) imageData.mAnimation.update();
			}
		}
	}

	public void draw(float delta, SpriteBatch spriteBatch, float newPositionX, float newPositionY, float oldPositionX, float oldPositionY, Color color, float rotation, float scale)
	{
		// A flickering thing skips drawing for this call, but update still advances its
		// animations, so animation time keeps running while it is hidden.
		if (_mAttachedThing.mIsFlickering) return;
		
		for (IntMap.Keys keys = _mMapImageData.keys(); keys.hasNext;)
		{
			int state = keys.next();
			int phase = _mMapCurrentPhases.get(state, GET_ERROR);
			if (phase == DRAWPHASE_NOTHING) continue;
			
			Array<ImageData> images = _mMapImageData.get(state).get(phase).mListImageData;
			for (int i = 0; i < images.size; i++)
			{
				ImageData imageData = images.get(i);
				
				float posX = getImagePositionX(newPositionX, oldPositionX, delta, state, imageData);
				float posY = getImagePositionY(newPositionY, oldPositionY, delta, state, imageData);
				
				// The image's own initial rotation is added to the thing's rotation passed in by
				// the caller.
				if (imageData.mCanAnimate) imageData.mAnimation.draw(spriteBatch, posX, posY, color, imageData.mInitialRotation + rotation, scale, _mAttachedThing.mIsImageFlipHorizontal, _mAttachedThing.mIsImageFlipVertical, true);
				else imageData.mSheet.draw(spriteBatch, posX, posY, color, imageData.mInitialRotation + rotation, scale, _mAttachedThing.mIsImageFlipHorizontal, _mAttachedThing.mIsImageFlipVertical, true);
			}
		}
	}
	
	/**
	 * Interpolates between the old and new position by the fraction delta / step length, then adds
	 * the offset. Example: old 100, new 110, delta half a step gives 105. An image offset of 4
	 * plus a drawing offset of 2 gives 6, which a horizontal flip makes -6; a nudge of 3 then
	 * gives 102.
	 */
	private float getImagePositionX(float newPositionX, float oldPositionX, float delta, int state, ImageData data)
	{
		float offsetX = data.mOffsetX + _mAttachedThing.mDrawingOffsetX;
		if (_mAttachedThing.mIsImageFlipHorizontal) offsetX = -offsetX;
		final float posX = oldPositionX + (newPositionX - oldPositionX) * (delta / SharedGlobals.getCurrentStepLength()) + (offsetX + _mMapNudgeOffsetX.get(state, 0.0f));
		
		return posX;
	}
	
	/**
	 * Same interpolation and offset rules as getImagePositionX, using the vertical flip and the Y
	 * nudge.
	 */
	private float getImagePositionY(float newPositionY, float oldPositionY, float delta, int state, ImageData data)
	{
		float offsetY = data.mOffsetY + _mAttachedThing.mDrawingOffsetY;
		if (_mAttachedThing.mIsImageFlipVertical) offsetY = -offsetY;
		final float posY = oldPositionY + (newPositionY - oldPositionY) * (delta / SharedGlobals.getCurrentStepLength()) + (offsetY + _mMapNudgeOffsetY.get(state, 0.0f));
		
		return posY;
	}

	/**
	 * This component has no HUD output.
	 */
	@Override
	public void drawHUD(SpriteBatch spriteBatch)
	{}
	
	/**
	 * Only the default state is put back on its default phase; the phases and nudges of other
	 * states are left as they are.
	 */
	public void resetComponentDraw()
	{
		setImageState(_mDefaultDrawState, _mDefaultDrawPhase);
	}

	/**
	 * Resets the animations of the phase being replaced, so coming back to that phase later starts
	 * it from the beginning. Passing the phase that is already current still resets its
	 * animations.
	 */
	public void setImageState(int state, int phase)
	{
		int oldPhase = _mMapCurrentPhases.get(state, GET_ERROR);
		if (oldPhase != DRAWPHASE_NOTHING)
		{
			Array<ImageData> images = _mMapImageData.get(state).get(oldPhase).mListImageData;
			for (int i = 0; i < images.size; i++)
			{
				ImageData imageData = images.get(i);
				if (imageData.mCanAnimate) imageData.mAnimation.reset();
			}
		}
		
		_mMapCurrentPhases.put(state, phase);
	}
	
	public int getCurrentImagePhase(int state)
	{
		// Returns -1 for a state this component does not know.
		return _mMapCurrentPhases.get(state, GET_ERROR);
	}
	
	/**
	 * Replaces the state's nudge rather than adding to it. The nudge applies to every image of
	 * that state.
	 */
	public void setNudge(int state, float x, float y)
	{
		_mMapNudgeOffsetX.put(state, x);
		_mMapNudgeOffsetY.put(state, y);
	}
	
	/**
	 * With a delta of 0 the interpolation returns the last position exactly, so each effect spawns
	 * at the thing's last position plus that image's offsets. One effect is made per image of the
	 * given phase, and it is added to the ThingHub rather than to the thing's own modules.
	 */
	public void createExplosionModules(int state, int phase, int time, int type)
	{
		for (int i = 0; i < _mMapImageData.get(state).get(phase).mListImageData.size; i++)
		{
			ImageData imageData = _mMapImageData.get(state).get(phase).mListImageData.get(i);
			float posX = getImagePositionX(_mAttachedThing.getCurrentPositionX(), _mAttachedThing.getLastPositionX(), 0.0f, state, imageData);
			float posY = getImagePositionY(_mAttachedThing.getCurrentPositionY(), _mAttachedThing.getLastPositionY(), 0.0f, state, imageData);
			
			// type 0: death effect, type 1: explosion
			switch (type)
			{
				// A type value other than 0 or 1 matches no case, so no module is created.
				case 1:
					PooledModuleDrawExplosion explosionEffect = PooledModuleDrawExplosion.obtain();
					explosionEffect.setup(time, imageData.getCurrentSheet(), posX, posY);
					_mAttachedThing.getThingHub().addModule(explosionEffect);
					break;
					
				case 0:
					PooledModuleDrawNdDeathEffect deathEffect = PooledModuleDrawNdDeathEffect.obtain();
					deathEffect.setup(time, imageData.getCurrentSheet(), posX, posY);
					_mAttachedThing.getThingHub().addModule(deathEffect);
					break;
			}
		}
	}

	@Override
	public void addToDrawQueue(DrawList drawList)
	{
		// Besides flickering, this also culls things outside the camera's extended rectangle.
		if (_mAttachedThing.mIsFlickering || _mAttachedThing.isInsideExtendedCamera() == false) return;
		
		for (IntMap.Keys keys = _mMapImageData.keys(); keys.hasNext;)
		{
			int state = keys.next();
			int phase = _mMapCurrentPhases.get(state, GET_ERROR);
			if (phase == DRAWPHASE_NOTHING) continue;
			
			Array<ImageData> images = _mMapImageData.get(state).get(phase).mListImageData;
			for (int i = 0; i < images.size; i++)
			{
				ImageData imageData = images.get(i);
				
				// Same offset rules as the position helpers, but without interpolation. Both the
				// last and current positions, each shifted by the offset, are passed on so the
				// image drawer can work out the position itself.
				float offsetX = imageData.mOffsetX + _mAttachedThing.mDrawingOffsetX;
				if (_mAttachedThing.mIsImageFlipHorizontal) offsetX = -offsetX;
				offsetX += _mMapNudgeOffsetX.get(state, 0.0f);
				
				float offsetY = imageData.mOffsetY + _mAttachedThing.mDrawingOffsetY;
				if (_mAttachedThing.mIsImageFlipVertical) offsetY = -offsetY;
				offsetY += _mMapNudgeOffsetY.get(state, 0.0f);
				
				// Tint, rotation and scale come from the thing's own fields, not from caller
				// arguments as in draw.
				imageData.setupImageDrawer(_mAttachedThing.getLastPositionX() + offsetX, _mAttachedThing.getLastPositionY() + offsetY, _mAttachedThing.getCurrentPositionX() + offsetX, _mAttachedThing.getCurrentPositionY() + offsetY, 
											_mAttachedThing.mTintColor, _mAttachedThing.mRotation, _mAttachedThing.mScale, _mAttachedThing.mIsImageFlipHorizontal, _mAttachedThing.mIsImageFlipVertical, true);
				imageData.addToDrawQueue(drawList);
			}
		}
	}
}
