/*
 * Checks that tiles and whole levels survive both the newer CSV based format and the older
 * per-tile format. filledLevel builds a level whose first tile carries collision, two drawing
 * layers, a thing instance and props. assertFilledLevel checks those pieces plus one blank tile
 * and one changed collision byte, and LevelDataTest uses the same pair for file round trips. The
 * new-format test also checks that tiles with equal content are shared for the game but copied for
 * the editor.
 */
package com.me.shared.leveldata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.me.shared.TestGdx;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class TileTest {
	/** A level whose first tile holds every kind of piece and whose other tiles are empty. */
	public static LevelData filledLevel() {
		TestGdx.files();
		LevelData level = new LevelData();
		level.mTilesetName = "example";
		Tile tile = level.mTileData[0][0];
		// A negative byte value is included so its sign must survive saving and loading.
		tile.mCollisionArray = new byte[] {1, 0, (byte) -127, 0};
		// Layer 0 takes a 32 pixel tile from the example tileset at x 32 and layer 1 an animation,
		// while layer 2 stays empty.
		tile.mDrawingTilesArray[0].loadRectangle(new Rect(32, 0, 32, 32), "example");
		tile.mDrawingTilesArray[1].loadAnimation("water");
		ThingInstanceData thing = new ThingInstanceData();
		thing.mName = "WALKER";
		// Two node positions and one data value, so both list length and order are checked.
		thing.mListNodePositions.add(new Point(3, 4));
		thing.mListNodePositions.add(new Point(5, 6));
		thing.mListData.add("2");
		tile.mInstanceData = thing;
		tile.mIsEntityPresent = true;
		// Two props that differ only in x, so the second can be told apart by its x of 11.
		for(int i = 0; i < 2; i++) {
			Prop prop = new Prop();
			prop.mName = "player";
			prop.mPositionX = 10 + i;
			prop.mPositionY = 20;
			prop.mDepth = 0.5f;
			prop.mRotation = 45;
			tile.mListProps.add(prop);
		}
		// A single collision change on another tile, so a tile other than the first also differs
		// from blank.
		level.mTileData[1][0].mCollisionArray[3] = 1;
		return level;
	}
	
	public static void assertFilledLevel(LevelData level) {
		Tile tile = level.mTileData[0][0];
		assertArrayEquals(new byte[] {1, 0, (byte) -127, 0}, tile.mCollisionArray);
		// Three layers are expected; the third was never filled and must load as empty.
		assertEquals(3, tile.mDrawingTilesArray.length);
		assertTrue(tile.mDrawingTilesArray[0].isRectangle());
		assertEquals(32, tile.mDrawingTilesArray[0].getRectangle().x);
		// The offset rectangle is expected to match the source x of 32.
		assertEquals(32, tile.mDrawingTilesArray[0].getOffsetRectangle().x);
		assertTrue(tile.mDrawingTilesArray[1].isAnimation());
		assertEquals("water", tile.mDrawingTilesArray[1].getAnimationLocation());
		assertTrue(tile.mDrawingTilesArray[2].isEmpty());
		assertTrue(tile.mIsEntityPresent);
		assertEquals("WALKER", tile.mInstanceData.mName);
		assertEquals(2, tile.mInstanceData.mListNodePositions.size);
		assertEquals(6, tile.mInstanceData.mListNodePositions.get(1).y);
		assertEquals("2", tile.mInstanceData.mListData.get(0));
		assertEquals(2, tile.mListProps.size);
		assertEquals(11f, tile.mListProps.get(1).mPositionX, 0f);
		assertEquals(45f, tile.mListProps.get(1).mRotation, 0f);
		
		// A tile the filled level never touched, expected to be fully blank.
		Tile empty = level.mTileData[5][5];
		assertArrayEquals(new byte[4], empty.mCollisionArray);
		assertTrue(empty.mDrawingTilesArray[0].isEmpty());
		assertNull(empty.mInstanceData);
		assertFalse(empty.mIsEntityPresent);
		assertEquals(0, empty.mListProps.size);
		assertEquals(1, level.mTileData[1][0].mCollisionArray[3]);
	}
	
	private static LevelData loadNewData(String text, boolean isEditor) throws Exception {
		LevelData level = new LevelData();
		level.mTilesetName = "example";
		// Parses the text as comma separated values into a level that uses the example tileset, as
		// filledLevel does.
		level.loadNewData(new CSVReader(',', new BufferedReader(new StringReader(text))), isEditor);
		return level;
	}
	
	@Test
	public void aLevelWrittenInTheNewFormIsReadBack() throws Exception {
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		// The writer is closed before reading so the buffered text is flushed into the string.
		filledLevel().saveNewDataFormat(writer);
		writer.close();
		
		LevelData game = loadNewData(text.toString(), false);
		assertFilledLevel(game);
		// the game shares one tile between equal arrangements, the editor gives each its own copy
		assertSame(game.mTileData[5][5], game.mTileData[6][6]);
		LevelData editor = loadNewData(text.toString(), true);
		assertFilledLevel(editor);
		assertNotSame(editor.mTileData[5][5], editor.mTileData[6][6]);
		editor.mTileData[5][5].mCollisionArray[0] = 1;
		// Changing one editor copy leaves the other untouched.
		assertEquals(0, editor.mTileData[6][6].mCollisionArray[0]);
	}
	
	@Test
	public void aTileWrittenInTheOldFormIsReadBack() throws Exception {
		LevelData level = filledLevel();
		StringWriter text = new StringWriter();
		BufferedWriter writer = new BufferedWriter(text);
		// Two tiles are written one after the other to the same stream and are read back in the
		// same order below.
		level.mTileData[0][0].save(writer);
		level.mTileData[5][5].save(writer);
		writer.close();
		
		BufferedReader reader = new BufferedReader(new StringReader(text.toString()));
		// A fresh tile replaces the first one, so only the load can restore its content.
		level.mTileData[0][0] = new Tile(level);
		level.mTileData[0][0].load(reader, "example");
		// The blank tile is loaded in place from the second record.
		level.mTileData[5][5].load(reader, "example");
		assertFilledLevel(level);
		
		// a setting saved empty keeps the thing's own value
		ThingInstanceData empty = new ThingInstanceData();
		empty.mName = "WALKER";
		empty.mListData.add("");
		text = new StringWriter();
		writer = new BufferedWriter(text);
		empty.save(writer);
		writer.close();
		// The string constructor parses the saved line, and the empty value comes back as 1.
		assertEquals("1", new ThingInstanceData(text.toString()).mListData.get(0));
	}
}
