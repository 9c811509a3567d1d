/*
 * A static factory that gives out Things by name, either newly built or recycled from ThingPool.
 * initialize must run first: it supplies the AI selector and the draw state and phase maps that
 * every new ComponentDraw uses, and it makes the pool preallocate. A new thing gets the components
 * its ThingSettings enable. A recycled thing keeps its components and has them reset. Both paths
 * apply the per-instance settings and node positions.
 */
package com.me.shared.thing;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.me.shared.level.ThingHub;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.leveldata.ThingSettings;
import com.me.shared.utils.Point;

public final class ThingBuilder
{
	private static AISelector _mAiSelector;
	private static ObjectIntMap<String> _mDrawStateMap;
	private static ObjectIntMap<String> _mDrawPhaseMap;
	private static ThingPool _mThingPool;
	
	static
	{
		// The pool is fetched once, when the class is loaded.
		_mThingPool = ThingPool.getInstance();
	}
	
	private ThingBuilder() {}
	
	public static Thing builder(ThingHub thingHub, float x, float y, ThingInstanceData instanceData, String name, Thing master, boolean forceCreateNew)
	{
		ThingSettings settings = _mThingPool.mMapThingSettings.get(name);
		
		// Create a fresh thing when the pool holds none of this name, or when forced
		if (_mThingPool.isEmpty(name) || forceCreateNew)
		{
			Thing thing = new Thing(thingHub, name, x, y, master);
			// Per-instance settings are added before any component is constructed.
			addPerInstanceSettings(thing, settings, instanceData);

			if (settings.mHasCollision) thing.setComponentBody(new ComponentBody(thing, settings.mCollisionWidth, settings.mCollisionHeight));
			if (settings.mHasDrawing) thing.setComponentDraw(new ComponentDraw(thing, _mDrawStateMap, _mDrawPhaseMap, settings.mMapGraphicsData, settings.mDefaultState, settings.mDefaultPhase));
			// The AI is attached last. setComponentAI resets it at once, because a hub was just
			// assigned.
			if (settings.mHasAI) thing.setComponentAI(_mAiSelector.select(thing, settings.mRoutineID));

			return thing;
		}

		// Otherwise recycle a pooled Thing
		Thing thing = _mThingPool.release(name);
		// resetThing clears settings and component flags, so the instance settings are applied
		// again before resetThingComponents turns the components back on.
		thing.resetThing(thingHub, name, x, y, master);
		addPerInstanceSettings(thing, settings, instanceData);
		thing.resetThingComponents();

		return thing;
	}
	
	public static Thing builder(ThingHub thingHub, float x, float y, ThingInstanceData instanceData, String name, Thing master)
	{
		return builder(thingHub, x, y, instanceData, name, master, false);
	}

	public static Thing builder(ThingHub thingHub, float x, float y, ThingInstanceData instanceData, String name)
	{
		return builder(thingHub, x, y, instanceData, name, null, false);
	}
	
	/**
	 * Keys that are null or empty are skipped, and an empty value is stored as "NULL".
	 */
	private static void addSettingHelper(Thing thing, String key, String value)
	{
		if (key != null && !key.isEmpty())
		{
			if (value.equals("")) value = "NULL";
			thing.addSetting(key, value);
		}
	}
	
	/**
	 * Settings keys are paired by index with instanceData.mListData, so the instance list needs at
	 * least one value per settings entry. With no instance data, nothing is added.
	 */
	private static void addPerInstanceSettings(Thing thing, ThingSettings settings, ThingInstanceData instanceData)
	{
		if (instanceData == null) return;
		
		if (settings.mHasSettings)
		{
			for (int i = 0; i < settings.mListSettingsData.size; i++)
			{
				addSettingHelper(thing, settings.mListSettingsData.get(i).mKey, instanceData.mListData.get(i));
			}
		}
		
		// Node positions are replaced only when the instance has some; otherwise the array stays
		// null, as resetThing set it. The array holds the same Point references as the instance
		// list.
		if (instanceData.mListNodePositions.size != 0)
		{
			thing.mNodePositionsArray = new Point[instanceData.mListNodePositions.size];
			for (int i = 0; i < instanceData.mListNodePositions.size; i++) thing.mNodePositionsArray[i] = instanceData.mListNodePositions.get(i);
		}
	}
	
	public static void initialize(AISelector aiSelector, ObjectIntMap<String> drawStateMap, ObjectIntMap<String> drawPhaseMap)
	{
		_mAiSelector = aiSelector;
		_mDrawStateMap = drawStateMap;
		_mDrawPhaseMap = drawPhaseMap;
		
		ThingPool.getInstance().preallocate();
	}
	
	/**
	 * Maps a routine ID from ThingSettings to the AI component for a new thing.
	 */
	public interface AISelector
	{
		ComponentAi select(Thing thing, int routineID);
	}
}
