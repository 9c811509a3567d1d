/*
 * Runs the game in a 640 by 480 desktop window with a fixed-step loop. Until the Preloader reports
 * its assets loaded, only the Preloader is drawn. After that, each frame runs as many game updates
 * as the elapsed time allows, then draws the game and its HUD. The leftover time is passed to the
 * drawing calls, so they can place things between two steps.
 */
package com.me.example;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.Preloader;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;

/**
 * Starts the example game: the Preloader until the assets are loaded, then one game update
 * per logic step and the game drawn under the level's camera, the HUD on top.
 */
public class ExampleLauncher implements ApplicationListener {
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	
	private SpriteBatch _mSpriteBatch;
	private OrthographicCamera _mScreenCamera;
	private ExampleGame _mGame;
	private Preloader _mPreloader;
	private DrawList _mDrawList;
	private float _mAccumulator;
	
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Example";
		config.width = WIDTH;
		config.height = HEIGHT;
		new LwjglApplication(new ExampleLauncher(), config);
	}
	
	@Override
	public void create() {
		SharedGlobals.VIRTUAL_DISPLAY_WIDTH = WIDTH;
		SharedGlobals.VIRTUAL_DISPLAY_HEIGHT = HEIGHT;
		
		_mSpriteBatch = new SpriteBatch();
		_mScreenCamera = new OrthographicCamera();
		// The y axis points down, with the origin at the top left.
		_mScreenCamera.setToOrtho(true, WIDTH, HEIGHT);
		_mDrawList = new DrawList();
		_mGame = new ExampleGame();
		_mPreloader = new Preloader(_mGame, 30);
	}
	
	@Override
	public void render() {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		_mSpriteBatch.setProjectionMatrix(_mScreenCamera.combined);
		if(!_mPreloader.isLoaded()) {
			_mSpriteBatch.begin();
			_mPreloader.render(_mSpriteBatch);
			_mSpriteBatch.end();
			return;
		}
		
		// The frame time is capped at a quarter second, so after a stall at most that much time is
		// caught up. With a step of 0.02 s, a 0.05 s frame runs two updates and leaves 0.01 s in
		// the accumulator.
		_mAccumulator += Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
		while(_mAccumulator >= SharedGlobals.getCurrentStepLength()) {
			_mGame.update();
			_mAccumulator -= SharedGlobals.getCurrentStepLength();
		}
		
		_mGame.addToDrawQueue(_mDrawList);
		_mGame.prepareGameCamera(_mAccumulator, _mSpriteBatch);
		_mSpriteBatch.begin();
		_mDrawList.draw(_mAccumulator, _mSpriteBatch);
		_mSpriteBatch.end();
		
		// Resets the projection after the game drawing, so the HUD is drawn in screen coordinates.
		_mSpriteBatch.setProjectionMatrix(_mScreenCamera.combined);
		_mSpriteBatch.begin();
		_mGame.drawHUD(_mSpriteBatch);
		_mSpriteBatch.end();
	}
	
	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void pause() {
		_mGame.pause();
	}
	
	@Override
	public void resume() {
		_mGame.resume();
	}
	
	@Override
	public void dispose() {
		_mSpriteBatch.dispose();
	}
}
