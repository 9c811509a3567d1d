package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.me.shared.interfaces.AssetManager;
import com.me.shared.thing.ThingPool;

import java.io.IOException;
import java.util.Arrays;

/**
 * <p>Finds the files of each chosen kind of asset and hands them to their managers a few at a time,
 * so the Preloader can keep drawing. Then it tells every manager that loading is complete.</p>
 */
public class AssetLoader {
	private static final int FILES_PER_UPDATE = 5;
	
	private Array<AssetManager> _mListManagers;
	private Array<AssetManager> _mListFileManagers;
	private Array<String> _mListFiles;
	private boolean _mIsLoaded;
	
	public AssetLoader(boolean fonts, boolean things, boolean audio, boolean animTiles, boolean sheets) {
		_mListManagers = new Array<AssetManager>();
		_mListFileManagers = new Array<AssetManager>();
		_mListFiles = new Array<String>();
		
		// The sheets complete before the animated tiles, whose animations are made from them.
		if(fonts) addFiles(FontManager.getInstance(), "data/fonts/", "", false, "fnt");
		if(things) addFiles(ThingPool.getInstance(), "data/things/", "", false, "xml");
		if(audio) addFiles(AudioManager.getInstance(), "data/aud/", "", true, "wav", "ogg", "mp3");
		if(sheets) addFiles(SheetManager.getInstance(), "data/gfx/generated/sheets/", "", false, "txt");
		if(animTiles) addFiles(AnimTileManager.getInstance(), "data/animtiles/", "", true, "xml");
	}
	
	private void addFiles(AssetManager manager, String directory, String path, boolean recursive, String... extensions) {
		// A manager is listed once however often addFiles recurses, so each gets completedLoading
		// once, in the order first added.
		if(!_mListManagers.contains(manager, true)) _mListManagers.add(manager);
		
		FileHandle[] files = Gdx.files.internal(directory + path).list();
		// Sorting by name fixes the load order within each folder across runs.
		Arrays.sort(files, (one, two) -> one.name().compareTo(two.name()));
		for(FileHandle file : files) {
			if(file.isDirectory()) {
				if(recursive) addFiles(manager, directory, path + file.name() + "/", true, extensions);
			} else if(Arrays.asList(extensions).contains(file.extension().toLowerCase())) {
				// Both lists stay in step: entry i of one is the manager of file i of the other.
				_mListFileManagers.add(manager);
				// The path is relative to the kind's folder, which is what loadAsset gets, e.g.
				// "music/theme.ogg" for audio.
				_mListFiles.add(path + file.name());
			}
		}
	}
	
	/**
	 * <p>Loads the next few files, and completes the loading once every file is loaded.</p>
	 */
	public void update() {
		if(_mIsLoaded) return;
		
		try {
			for(int i = 0; i < FILES_PER_UPDATE && _mListFiles.size > 0; i++) {
				// Both entries are removed before loadAsset runs, so a file that fails is dropped
				// and the rest load on later updates.
				_mListFileManagers.removeIndex(0).loadAsset(_mListFiles.removeIndex(0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// With no files, the first update completes at once. With 12 files, loading completes on
		// the third update.
		if(_mListFiles.size == 0) {
			for(AssetManager manager : _mListManagers) {
				manager.completedLoading();
			}
			_mIsLoaded = true;
		}
	}
	
	public boolean isLoaded() {
		return _mIsLoaded;
	}
}
