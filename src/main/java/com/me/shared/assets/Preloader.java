package com.me.shared.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.game.Game;
import com.me.shared.utils.FrameTimer;

/**
 * <p>Generally the first thing to be called and created, the Preloader is used to display some sort of
 * image while the game loads all the essential assets. Once it is complete, it will initialize the game.
 * Once all that is done, the Preloader disposes of its texture to free data.</p>
 * <p>The Preloader has a timer to make sure the Preloader stays there long enough (so games can have an intro-style logo,
 * for example).</p>
 */
public class Preloader {
	private Game _mGame;
	private AssetLoader _mAssetLoader;
	private Texture _mTexture;
	
	private boolean _mGameInitialized;
	private boolean _mTimerMet;
	private boolean _mLoaded;
	
	private FrameTimer _mTimer;
	
	/**
	 * <p>Initializes the Preloader with the game and the length of time the Preloader should stay on until
	 * it can be removed.</p>
	 * @param game	The game.
	 * @param timerLength	The length of time the Preloader should stay on until it can be removed.
	 */
	public Preloader(Game game, int timerLength) {
		// Requesting the texture here loads it through TextureManager if it is not cached yet.
		_mAssetLoader = new AssetLoader(true, true, true, true, true);
		_mTexture = TextureManager.getInstance().getTexture("special/preloader");
		_mGame = game;
		
		_mTimer = new FrameTimer(timerLength);
	}
	
	/**
	 * <p>Update and render the Preloader.</p>
	 * @param spriteBatch	The SpriteBatch to render to.
	 */
	public void render(SpriteBatch spriteBatch) {
		// Once loading finishes nothing below runs, so the released texture is never drawn again.
		if(!_mLoaded) {
			/*
			 * Draw the texture. Notice the y-axis is inverted.
			 */
			spriteBatch.draw(_mTexture, 0.0f, 0.0f, _mTexture.getWidth(), _mTexture.getHeight(), 0, 0,
					_mTexture.getWidth(), _mTexture.getHeight(), false, true);
			// The loader is advanced once per render call, so loading is spread across frames
			// while the image stays up.
			_mAssetLoader.update();
			
			if(_mTimer.updateCheck()) {
				// Latched, so the timer stops being a condition once it has expired.
				_mTimerMet = true;
			}
			
			// Assets and other data are done loading, initialize the game:
			if(_mAssetLoader.isLoaded() && !_mGameInitialized) {
				_mGame.initialize();
				_mGameInitialized = true;
			}
			
			// Check if the asset loading is complete, if the game initialized has been recently complete, 
			// if the timer is up, and if we can actually finish loading.
			if(_mAssetLoader.isLoaded() && _mGameInitialized && _mTimerMet) {
				// Removing the entry means a later request for this name loads a new texture
				// instead of returning the released one.
				TextureManager.getInstance().disposeTexture("special/preloader");
				_mTexture.dispose();
				_mLoaded = true;
			}
		}
	}
	
	/**
	 * <p>Specifies whether or not the Preloader is done loading. When done, the screen should move on to
	 * the title screen/main menu, and the Preloader itself should be removed.</p>
	 * @return	Whether or not the Preloader is done loading.
	 */
	public boolean isLoaded() {
		return _mLoaded;
	}
}
