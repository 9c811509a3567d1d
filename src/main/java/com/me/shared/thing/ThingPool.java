package com.me.shared.thing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.me.shared.interfaces.AssetManager;
import com.me.shared.leveldata.ThingSettings;

import java.io.IOException;

/**
 * Pools of reusable Thing objects, keyed by the upper-case thing name, with the settings loaded
 * for each name.
 */
public final class ThingPool implements AssetManager
{
	/** Singleton instance */
	private static final ThingPool _mInstance = new ThingPool();
	
	/*
	 * these are level specific pools
	 */
	private ObjectMap <String, Array<Thing>> _mMapPool;
	public ObjectMap <String, ThingSettings> mMapThingSettings;
	
	private static final String DIRECTORY_THINGS = "data/things/";
	
	/**
	 * Constructor
	 */
	private ThingPool()
	{	
		mMapThingSettings = new ObjectMap<String, ThingSettings> ();
		_mMapPool = new ObjectMap<String, Array<Thing>> ();
	}
	
	/**
	 * Gets singleton instance
	 * @return the singleton instance
	 */
	public static ThingPool getInstance()
	{
		return _mInstance;
	}
	
	/**
	 * Method called to preallocate at the start of a level
	 */
	public void preallocate()
	{
		ThingSettings mtskSettings;
		int i, iAmount;
		
		// Each pooled key also has an entry in mMapThingSettings, since loadAsset always adds both
		// together.
		for (String szKey : _mMapPool.keys())
		{
			mtskSettings = mMapThingSettings.get(szKey);
			iAmount = mtskSettings.mPreallocationAmount;
			// A fresh array replaces whatever the key held, so things pooled before this call are
			// dropped.
			_mMapPool.put(szKey, new Array<Thing>(iAmount));
			
			for (i = 0; i < iAmount; i++)
			{
				_mMapPool.get(szKey).add(
					ThingBuilder.builder(null, 0, 0, null, szKey, null, true)
				);
			}
		}
	}
	
	/**
	 * Checks if a thing pool is empty or not
	 * @param szKey the thing's name tag
	 * @return true if empty, false if not
	 */
	public boolean isEmpty(String szKey)
	{
		if (0 == _mMapPool.get(szKey).size)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Release a thing object from a pool
	 * @param szKey the thing's name tag
	 * @return the released thing object
	 */
	public Thing release(String szKey)
	{
		// Takes the most recently inserted thing (last in, first out); callers check isEmpty
		// first.
		return _mMapPool.get(szKey).pop();
	}
	
	/**
	 * Insert a thing object back into a pool
	 * @param tInsert the thing object
	 */
	public void insert(Thing tInsert)
	{
		// Cleared before it goes back so the next release gets it without its previous hub
		// contents. getName() must match a loaded key.
		tInsert.clearThingHub();
		_mMapPool.get(tInsert.getName()).add(tInsert);
	}
	
	/** {@inheritDoc} */
	public void loadAsset(String szPath)
	{
		FileHandle fhFile;
		String szName, szFilename;
		ThingSettings mtskSettings;
		XmlReader xmlDocument;
	
		fhFile = Gdx.files.internal(DIRECTORY_THINGS + szPath);
		// For example, "enemy.xml" gives the key "ENEMY".
		szName = fhFile.name().replace(".xml", "").toUpperCase();
		
		mtskSettings = new ThingSettings();
		try
		{
			// The file actually read is built from the upper-cased name, e.g.
			// "data/things/ENEMY.xml".
			szFilename = DIRECTORY_THINGS + szName + ".xml";
			xmlDocument = new XmlReader();
			mtskSettings.loadXml(xmlDocument.parse(
				Gdx.files.internal(szFilename).reader()), false
			);
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}

		// Settings are stored even when parsing failed, so the key is always registered.
		mMapThingSettings.put(szName, mtskSettings);
		// A null placeholder only marks the key; preallocate creates the real array.
		_mMapPool.put(szName, null);
	}
	
	/** {@inheritDoc} */
	public int getAssetType() { return 1; };
	
	/** {@inheritDoc} */
	public void completedLoading() {}
}
