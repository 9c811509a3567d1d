/*
 * Plays example.nld. Each load adds one to the started-level count and saves it before the level
 * is built. Every update, draw and camera call is passed to that level. Its recording header
 * stores the level file name in a RECORDING element.
 */
package com.me.example;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.game.GameSaveData;
import com.me.shared.game.StateGame;
import com.me.shared.graphics.DrawList;

import java.io.IOException;

/**
 * The game state: it plays the example level.
 */
public class ExampleStateGame extends StateGame {
	private ExampleGame _mGame;
	
	public ExampleStateGame(ExampleGame game) {
		_mGame = game;
		// The level exists as soon as the state does, so update can use it at once.
		loadLevel();
	}
	
	@Override
	public void loadLevel() {
		loadLevel("example.nld", _mGame.getSaveData());
	}
	
	@Override
	public void loadLevel(String levelDataFilename, GameSaveData initialSaveData) {
		((ExampleSaveData) initialSaveData).mLevelsStarted++;
		initialSaveData.save();
		_mLevel = new ExampleLevel(levelDataFilename, initialSaveData);
	}
	
	@Override
	public void update() {
		_mLevel.update();
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList) {
		_mLevel.addToDrawQueue(drawList);
	}
	
	@Override
	public void drawHUD(SpriteBatch spriteBatch) {
		_mLevel.drawHUD(spriteBatch);
	}
	
	@Override
	public void prepareGameCamera(float delta, SpriteBatch spriteBatch) {
		_mLevel.prepareGameCamera(delta, spriteBatch);
	}
	
	@Override
	public RecordingHeader getRecordingHeaderImpl() {
		return new RecordingHeader() {
			private String _mLevelDataFilename;
			
			@Override
			public void save(XmlWriter xmlWriter) throws IOException {
				// Writes the name as a LEVEL child of RECORDING; load reads the same LEVEL child
				// from the element it is given.
				xmlWriter.element("RECORDING").element("LEVEL", _mLevelDataFilename).pop();
			}
			
			@Override
			public void load(XmlReader.Element element) {
				_mLevelDataFilename = element.get("LEVEL");
			}
			
			@Override
			public String getLevelDataFilename() {
				return _mLevelDataFilename;
			}
			
			@Override
			public void setLevelDataFilename(String levelDataFilename) {
				_mLevelDataFilename = levelDataFilename;
			}
		};
	}
}
