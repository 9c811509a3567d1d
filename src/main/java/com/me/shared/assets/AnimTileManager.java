package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.me.shared.interfaces.AssetManager;
import com.me.shared.leveldata.AnimTile;

import java.io.IOException;

/**
 * <p>Loads the animated tiles of data/animtiles/, each known by its path there without the extension,
 * which is the location that a DrawTile of type ANIM names.</p>
 */
public class AnimTileManager implements AssetManager {
	private static final AnimTileManager _mInstance = new AnimTileManager();
	
	private static final String ANIMTILE_DIRECTORY = "data/animtiles/";
	
	private ObjectMap<String, AnimTile> _mMapAnimTile;
	
	private AnimTileManager() {
		_mMapAnimTile = new ObjectMap<String, AnimTile>();
	}
	
	public static AnimTileManager getInstance() {
		return _mInstance;
	}
	
	/**
	 * <p>Gets the animated tile at the given location, to be drawn into a grid tile.</p>
	 * @param location The location of the tile in data/animtiles/, without the extension.
	 * @param gridTileSize The size of the grid tile it is drawn into.
	 * @return The animated tile.
	 */
	public AnimTile getAnimatedTile(String location, int gridTileSize) {
		// The tile is shared, so every caller sees the same frame. An unknown location gives null.
		return _mMapAnimTile.get(location);
	}
	
	/**
	 * <p>Advances the animation of every tile.</p>
	 */
	public void update() {
		for(AnimTile tile : _mMapAnimTile.values()) {
			tile.update();
		}
	}
	
	@Override
	public void loadAsset(String fileName) throws IOException {
		AnimTile tile = new AnimTile();
		tile.load(new XmlReader().parse(Gdx.files.internal(ANIMTILE_DIRECTORY + fileName)));
		// The key keeps subfolders and drops the last extension: "water/deep.xml" becomes
		// "water/deep". Files from AssetLoader always end in .xml, so a '.' is there.
		_mMapAnimTile.put(fileName.substring(0, fileName.lastIndexOf('.')), tile);
	}

	@Override
	public int getAssetType() {
		return 3;
	}

	@Override
	public void completedLoading() {
		// The animations are made from the sheet animations, so the sheets must be loaded first.
		for(AnimTile tile : _mMapAnimTile.values()) {
			tile.loadAnimation();
		}
	}
}
