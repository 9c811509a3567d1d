/*
 * Checks that a Preloader loads every asset over several render calls while drawing its progress,
 * then creates the game state. Its loaded fonts, thing settings, sheets, sounds and animated tiles
 * are then checked. FILES are copied in from src/test/data before the test and removed after it,
 * and a mock Audio supplies the sound.
 */
package com.me.shared.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.example.ExampleGame;
import com.me.shared.TestGdx;
import com.me.shared.thing.ThingPool;

import org.junit.After;
import org.junit.Test;

public class PreloaderTest {
	/**
	 * Copied in by TestGdx.install and deleted in tearDown, even after a failure.
	 */
	static final String[] FILES = {"data/fonts/test.fnt", "data/fonts/test.png", "data/animtiles/test.xml", "data/aud/sfx/explode.wav"};
	
	@After
	public void tearDown() throws Exception {
		TestGdx.remove(FILES);
	}
	
	/**
	 * Matches the 16-argument SpriteBatch draw and checks that at least one call read the texture
	 * from source x sourceX.
	 */
	static void verifyDrawnFrom(SpriteBatch spriteBatch, int sourceX) {
		verify(spriteBatch, atLeastOnce()).draw(any(Texture.class), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				anyFloat(), anyFloat(), anyFloat(), eq(sourceX), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
	}
	
	@Test
	public void thePreloaderLoadsEveryAssetThenInitializesTheGame() throws Exception {
		TestGdx.start();
		TestGdx.install(FILES);
		Sound sound = mock(Sound.class);
		Audio oldAudio = TestGdx.mockAudio(sound);
		try {
			ExampleGame game = new ExampleGame();
			Preloader preloader = new Preloader(game, 3);
			SpriteBatch spriteBatch = mock(SpriteBatch.class);
			preloader.render(spriteBatch);
			assertFalse(preloader.isLoaded());
			// Before loading finishes, the first render draws a 64 by 64 region at the origin with
			// the texture flipped vertically.
			verify(spriteBatch).draw(any(Texture.class), eq(0f), eq(0f), eq(64f), eq(64f), eq(0), eq(0), eq(64), eq(64), eq(false), eq(true));
			// Loading must finish within ten more renders.
			for(int i = 0; i < 10 && !preloader.isLoaded(); i++) preloader.render(spriteBatch);
			assertTrue(preloader.isLoaded());
			
			assertNotNull(game.getStateGame());
			assertNotNull(FontManager.getInstance().getFont("test"));
			assertNotNull(ThingPool.getInstance().mMapThingSettings.get("WALKER"));
			assertNotNull(SheetManager.getInstance().getSheet("walker01"));
			AudioManager.getInstance().playSound("explode");
			verify(sound).play(anyFloat());
			
			// the animated tile is made from the sheet animation and advances with the manager
			SpriteBatch tileBatch = mock(SpriteBatch.class);
			AnimTileManager.getInstance().getAnimatedTile("test", 32).draw(tileBatch, 0, 0);
			// The tile is first drawn from source x 24. After one manager update it is drawn from
			// source x 48.
			verifyDrawnFrom(tileBatch, 24);
			AnimTileManager.getInstance().update();
			AnimTileManager.getInstance().getAnimatedTile("test", 32).draw(tileBatch, 0, 0);
			verifyDrawnFrom(tileBatch, 48);
		} finally {
			Gdx.audio = oldAudio;
		}
	}
}
