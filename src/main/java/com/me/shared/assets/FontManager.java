package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.interfaces.AssetManager;

/**
 * <p>Used to load and manage fonts. Also, by default it will have a font loaded under the name empty string, 
 * which will actually be the default LibGDX font.</p>
 */
public class FontManager implements AssetManager {
	/**
	 * Built when the class is first touched, so the default font in the constructor is created at
	 * that moment too.
	 */
	private static final FontManager _mInstance = new FontManager();
	
	private static final String FONT_DIRECTORY = "data/fonts/";
	
	private ObjectMap<String, BitmapFont> _mMapFont;
	
	private FontManager() {
		_mMapFont = new ObjectMap<String, BitmapFont>();
		
		// Add the default LibGDX font:
		_mMapFont.put("", new BitmapFont(true));
	}
	
	public static FontManager getInstance() {
		return _mInstance;
	}
	
	/**
	 * <p>Get the font by the given name.</p>
	 * @param name The name of the font.
	 * @return The font.
	 */
	public BitmapFont getFont(String name) {
		// Returns null for any name that was never loaded; the empty string always maps to the
		// default font.
		return _mMapFont.get(name);
	}
	
	/**
	 * <p>Gets the default LibGDX font.</p>
	 * @return The default LibGDX font.
	 */
	public BitmapFont getFont() {
		return _mMapFont.get("");
	}
	
	@Override
	public void loadAsset(String fileName) {
		FileHandle currentFile = Gdx.files.internal(FONT_DIRECTORY + fileName);
		// The key is the file name without its extension, and the image must be a PNG with that
		// base name in the same directory. Example: "title.fnt" is stored as "title" and reads
		// "data/fonts/title.png". A later file with the same base name replaces the earlier font.
		String name = currentFile.nameWithoutExtension();
		FileHandle imageHandle = Gdx.files.internal(FONT_DIRECTORY + name + ".png");
		
		BitmapFont font = new BitmapFont(currentFile, imageHandle, true);
		_mMapFont.put(name, font);
	}

	@Override
	public int getAssetType() {
		return 0;
	}

	@Override
	public void completedLoading() {
		// Does nothing since there is no dependencies.
	}

}
