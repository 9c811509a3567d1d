package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * <p>The TextureManager grabs certain textures based on a given name. Note that a Texture and an Image are different.
 * The reason is because a Texture stores the data, and an Image will change all the time because they are just
 * a modifiable Texture. Therefore, a Texture will be loaded to base an Image on, and then all Images will be manipulated
 * such as their destination, their logic, etc. They will NOT be mutilated or blended with other Images, etc.</p>
 * <p>This manager will open an existing Texture or create one with the given name.</p>
 * <p>Testers should easily be able to make a bunch of textures and place them into the directory, by name. Asset managers take care of the rest.
 */
public class TextureManager {
	// Attributes that allow for opening textures, singleton, etc.:
	private static final TextureManager _mInstance = new TextureManager();
	private ObjectMap<String, Texture> _mMapTexture;
	private boolean _mIsFilteringTextures;
	
	private TextureManager() {
		_mMapTexture = new ObjectMap<String, Texture>();
	}
	
	/**
	 * <p>Gets the only instance of the TextureManager.</p>
	 * @return The instance.
	 */
	public static TextureManager getInstance() {
		return _mInstance;
	}
	
	/**
	 * <p>Disposes and removes the texture based on the name.</p>
	 * @param name The name of the texture to dispose.
	 */
	public void disposeTexture(String name) {
		// The name must currently be loaded; otherwise get returns null and this throws before
		// anything is removed.
		_mMapTexture.get(name).dispose();
		_mMapTexture.remove(name);
	}
	
	/**
	 * <p>Gets the Texture based on the name, loading it if it is not loaded yet.</p>
	 * @param name The name of the texture.
	 * @return The texture.
	 */
	public Texture getTexture(String name) {
		// Each name is loaded once and then served from the cache, so its wrap and filter settings
		// are fixed when it is first requested.
		if(_mMapTexture.containsKey(name)) {
			return _mMapTexture.get(name);
		} else {
			// Names are relative to "data/gfx/" and have no extension. For example,
			// "special/preloader" reads "data/gfx/special/preloader.png". The true argument
			// requests mipmaps.
			Texture tex = new Texture(Gdx.files.internal("data/gfx/" + name + ".png"), true);
			tex.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
			if(!_mIsFilteringTextures) {
				tex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			} else {
				tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			
			_mMapTexture.put(name, tex);
			return _mMapTexture.get(name);
		}
	}
	
	/**
	 * <p>Set true to make all textures loaded filter.</p>
	 * @param value Whether or not to filter all textures loaded.
	 */
	public void setIsFilteringTextures(boolean value) {
		// Affects only textures loaded after this call; cached ones keep the filter they were
		// created with.
		_mIsFilteringTextures = value;
	}
}
