/*
 * Checks LevelData saving and loading through real files under data/lvl, and the rebuilding of its
 * tile grid, drawing layers and collision arrays. The first test saves the shared filled level and
 * reloads it for the game and the editor. It then removes the newer files one at a time so the
 * older forms are read. The finally blocks delete every file a test could leave behind.
 */
package com.me.shared.leveldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.me.shared.TestGdx;

import java.io.File;

import org.junit.Test;

public class LevelDataTest {
	@Test
	public void aSavedLevelIsLoadedForTheGameAndTheEditorInEveryForm() {
		TestGdx.start();
		LevelData level = TileTest.filledLevel();
		level.mFileName = "test_level";
		level.mLevelName = "TEST";
		// A distinct layer speed, checked again after each reload.
		level.mLayerSpeedsArrayX[1] = 0.5f;
		level.save();
		// These are the files the save may leave, removed in finally even if an assertion fails.
		String[] endings = {".nll", ".xml", ".nld", ".nlh", ".nld.bak"};
		try {
			LevelData game = new LevelData();
			game.loadAsGame("test_level.nld");
			TileTest.assertFilledLevel(game);
			assertEquals("TEST", game.mLevelName);
			assertEquals("example", game.mTilesetName);
			assertEquals(0.5f, game.mLayerSpeedsArrayX[1], 0f);
			
			LevelData editor = new LevelData();
			editor.loadAsEditor("test_level.nld");
			TileTest.assertFilledLevel(editor);
			
			// without its .nll the editor reads the .nld, and without its .xml header the .nlh
			for(int i = 0; i < 2; i++) {
				// Each pass deletes one more file, so the second pass lacks both.
				new File("data/lvl/test_level" + endings[i]).delete();
				LevelData old = new LevelData();
				old.loadAsEditor("test_level.nld");
				TileTest.assertFilledLevel(old);
				assertEquals("TEST", old.mLevelName);
				assertEquals(0.5f, old.mLayerSpeedsArrayX[1], 0f);
			}
		} finally {
			for(String ending : endings) new File("data/lvl/test_level" + ending).delete();
		}
	}
	
	@Test
	public void aLevelWithNoTilesetYetIsSaved() {
		TestGdx.files();
		LevelData level = new LevelData();
		level.mFileName = "test_untiled";
		String[] endings = {".nll", ".xml", ".nld", ".nlh"};
		try {
			// Saving with no tileset name set still writes all four files.
			level.save();
			for(String ending : endings) assertTrue(new File("data/lvl/test_untiled" + ending).exists());
		} finally {
			for(String ending : endings) new File("data/lvl/test_untiled" + ending).delete();
		}
	}
	
	@Test
	public void theGridLayersAndCollisionAreRebuilt() {
		LevelData level = new LevelData();
		// The kept tile is given content so its survival through the rebuilds can be checked.
		Tile kept = level.mTileData[2][3];
		kept.mDrawingTilesArray[0].loadAnimation("water");
		level.rebuildGrid(30, 20);
		assertEquals(30, level.mTileData.length);
		assertEquals(20, level.mTileData[0].length);
		// Growing to 30 by 20 keeps the existing tile object, and new tiles at the far corner
		// still get 4 collision entries.
		assertSame(kept, level.mTileData[2][3]);
		assertEquals(4, level.mTileData[29][19].mCollisionArray.length);
		
		level.rebuildLayers(4);
		assertEquals(4, kept.mDrawingTilesArray.length);
		// Adding layers keeps the first layer's animation.
		assertEquals("water", kept.mDrawingTilesArray[0].getAnimationLocation());
		assertEquals(4, level.mLayerDepthsArray.length);
		
		level.rebuildLevelCollision(3, 1);
		// Collision resizing also applies to tiles that already existed.
		assertEquals(3, kept.mCollisionArray.length);
	}
}
