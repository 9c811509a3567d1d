/*
 * Checks that ExampleSaveData writes mLevelsStarted to a local XML file and reads it back, that
 * copySave keeps the value, and that save writes nothing while the data is disabled.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.me.shared.TestGdx;

import org.junit.Test;

public class SaveDataTest {
	@Test
	public void saveDataIsSavedLoadedAndDisabled() {
		// Only Gdx.files and Gdx.app are needed, so the native backend is not started.
		TestGdx.files();
		String fileName = "save/test_save.xml";
		try {
			ExampleSaveData saveData = new ExampleSaveData();
			saveData.mLevelsStarted = 3;
			saveData.save(fileName);
			
			ExampleSaveData loaded = new ExampleSaveData();
			loaded.load(fileName);
			assertEquals(3, loaded.mLevelsStarted);
			assertEquals(3, ((ExampleSaveData) loaded.copySave()).mLevelsStarted);
			
			// The file is deleted first, so the check after disable() shows that this save wrote
			// nothing.
			Gdx.files.local(fileName).delete();
			loaded.disable();
			loaded.save(fileName);
			assertFalse(Gdx.files.local(fileName).exists());
			loaded.enable();
			loaded.save(fileName);
			assertEquals(true, Gdx.files.local(fileName).exists());
		} finally {
			// Removes the file even when an assertion fails.
			Gdx.files.local(fileName).delete();
		}
	}
}
