/*
 * Keeps a count of started levels and stores it as XML in a local file: a SAVE element with a
 * version attribute and a LEVELS_STARTED child.
 */
package com.me.example;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.game.GameSaveData;

import java.io.IOException;

/**
 * The example's save data: how many levels were started.
 */
public class ExampleSaveData extends GameSaveData {
	public int mLevelsStarted;
	
	@Override
	protected void saveData(String fileName) {
		try {
			// The writer overwrites the file instead of appending to it.
			XmlWriter writer = new XmlWriter(Gdx.files.local(fileName).writer(false));
			writer.element("SAVE").attribute("VERSION", 1f).element("LEVELS_STARTED", mLevelsStarted).pop();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void loadData(String fileName) {
		FileHandle file = Gdx.files.local(fileName);
		// Without a save file the count keeps its current value, and a read error is only printed.
		if(!file.exists()) return;
		try {
			mLevelsStarted = new XmlReader().parse(file).getInt("LEVELS_STARTED");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initialize() {
		mLevelsStarted = 0;
	}
	
	@Override
	public GameSaveData copySave() {
		ExampleSaveData copy = new ExampleSaveData();
		copy.mLevelsStarted = mLevelsStarted;
		return copy;
	}
}
