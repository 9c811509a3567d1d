/*
 * Round-trips ThingSettings through its XML writer and reader and checks that every field comes
 * back, including nested states, phases and image lists. saveAndLoad writes to an in-memory string
 * and parses it into a fresh object, with a flag choosing the editor or the game reading. Loaded
 * for the editor, a clone stays a reference by name. Loaded for the game, the assertions expect a
 * clone to take the settings and graphics of the thing it names while keeping its own
 * preallocation amount.
 */
package com.me.shared.leveldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.TestGdx;

import java.io.StringWriter;

import org.junit.Test;

public class ThingSettingsTest {
	/**
	 * Builds an image with each field set to a distinct value, so a swapped or dropped field shows
	 * up in the assertions.
	 */
	static ImageData image(String name, boolean animates, int offsetX) {
		ImageData image = new ImageData();
		image.mImage = name;
		image.mCanAnimate = animates;
		image.mFlipSpeed = 0.5f;
		image.mOffsetX = offsetX;
		image.mOffsetY = -3;
		image.mDepth = 0.25f;
		image.mInitialRotation = 90f;
		return image;
	}
	
	static ThingSettings saveAndLoad(ThingSettings settings, boolean isEditor) throws Exception {
		StringWriter text = new StringWriter();
		XmlWriter writer = new XmlWriter(text);
		// The writer is closed so the XML is complete before it is read back.
		settings.saveXml(writer, true);
		writer.close();
		ThingSettings loaded = new ThingSettings();
		loaded.loadXml(new XmlReader().parse(text.toString()), isEditor);
		return loaded;
	}
	
	@Test
	public void aThingSavedAndLoadedIsTheSame() throws Exception {
		ThingSettings settings = new ThingSettings();
		settings.mPreallocationAmount = 4;
		settings.mHasAI = true;
		settings.mRoutineID = 3;
		settings.mHasCollision = true;
		settings.mCollisionWidth = 20;
		settings.mCollisionHeight = 30;
		settings.mHasSettings = true;
		// Two settings, one left at its default value and one set, so both empty and filled values
		// are checked.
		settings.mListSettingsData.add(new SettingsData("SPEED"));
		settings.mListSettingsData.add(new SettingsData("NAME"));
		settings.mListSettingsData.get(1).mValue = "BOB";
		settings.mHasDrawing = true;
		settings.mDefaultState = "MAIN";
		settings.mDefaultPhase = "WALK";
		PhaseData walk = new PhaseData();
		walk.mListImageData.add(image("walker", true, 5));
		walk.mListImageData.add(image("hat", false, 7));
		ObjectMap<String, PhaseData> main = new ObjectMap<String, PhaseData>();
		main.put("WALK", walk);
		// An empty phase, to check that phases with no images are still written.
		main.put("IDLE", new PhaseData());
		settings.mMapGraphicsData.put("MAIN", main);
		// A second state whose only phase holds one image, so more than one state is nested.
		settings.mMapGraphicsData.put("OVERLAY", new ObjectMap<String, PhaseData>());
		settings.mMapGraphicsData.get("OVERLAY").put("IDLE", new PhaseData());
		settings.mMapGraphicsData.get("OVERLAY").get("IDLE").mListImageData.add(image("shine", false, 1));
		
		// Loaded for the editor, which keeps the clone fields as saved.
		ThingSettings loaded = saveAndLoad(settings, true);
		
		assertEquals(4, loaded.mPreallocationAmount);
		assertFalse(loaded.mIsClone);
		// A thing that is not a clone loads with no clone name.
		assertNull(loaded.mCloneString);
		assertTrue(loaded.mHasAI);
		assertEquals(3, loaded.mRoutineID);
		assertTrue(loaded.mHasCollision);
		assertEquals(20, loaded.mCollisionWidth);
		assertEquals(30, loaded.mCollisionHeight);
		assertTrue(loaded.mHasSettings);
		assertEquals(2, loaded.mListSettingsData.size);
		assertEquals("SPEED", loaded.mListSettingsData.get(0).mKey);
		// A setting saved without a value reads back as the empty string.
		assertEquals("", loaded.mListSettingsData.get(0).mValue);
		assertEquals("BOB", loaded.mListSettingsData.get(1).mValue);
		assertTrue(loaded.mHasDrawing);
		assertEquals("MAIN", loaded.mDefaultState);
		assertEquals("WALK", loaded.mDefaultPhase);
		assertEquals(2, loaded.mMapGraphicsData.size);
		assertEquals(2, loaded.mMapGraphicsData.get("MAIN").size);
		// The empty phase survives with zero images.
		assertEquals(0, loaded.mMapGraphicsData.get("MAIN").get("IDLE").mListImageData.size);
		assertEquals("shine", loaded.mMapGraphicsData.get("OVERLAY").get("IDLE").mListImageData.get(0).mImage);
		ImageData first = loaded.mMapGraphicsData.get("MAIN").get("WALK").mListImageData.get(0);
		ImageData second = loaded.mMapGraphicsData.get("MAIN").get("WALK").mListImageData.get(1);
		assertEquals("walker", first.mImage);
		assertTrue(first.mCanAnimate);
		assertEquals(0.5f, first.mFlipSpeed, 0f);
		assertEquals(5, first.mOffsetX);
		assertEquals(-3, first.mOffsetY);
		assertEquals(0.25f, first.mDepth, 0f);
		assertEquals(90f, first.mInitialRotation, 0f);
		assertEquals("hat", second.mImage);
		assertFalse(second.mCanAnimate);
		// Order within the image list is kept, so the first and second images match the order they
		// were added in.
		assertEquals(7, second.mOffsetX);
	}
	
	@Test
	public void aCloneLoadedForTheGameTakesTheThingItNames() throws Exception {
		TestGdx.files();
		ThingSettings clone = new ThingSettings();
		clone.mPreallocationAmount = 3;
		clone.mIsClone = true;
		// Only the clone fields and the preallocation are set; every other field is expected to
		// come from the named thing when loaded for the game.
		clone.mCloneString = "WALKER";
		
		ThingSettings game = saveAndLoad(clone, false);
		assertEquals(3, game.mPreallocationAmount);
		assertTrue(game.mHasAI);
		// Routine 1, collision 24 by 24, the SPEED setting and the walker graphics appear although
		// none of them were set on the clone.
		assertEquals(1, game.mRoutineID);
		assertTrue(game.mHasCollision);
		assertEquals(24, game.mCollisionWidth);
		assertEquals(24, game.mCollisionHeight);
		assertEquals("SPEED", game.mListSettingsData.get(0).mKey);
		assertTrue(game.mHasDrawing);
		assertEquals("WALK", game.mDefaultPhase);
		assertEquals("walker", game.mMapGraphicsData.get("MAIN").get("WALK").mListImageData.get(0).mImage);
		
		// The same saved text is read again, this time for the editor.
		ThingSettings editor = saveAndLoad(clone, true);
		assertTrue(editor.mIsClone);
		assertEquals("WALKER", editor.mCloneString);
		assertFalse(editor.mHasAI);
		assertFalse(editor.mHasDrawing);
		// The editor copy keeps only the clone reference, with no AI, no drawing and no graphics.
		assertEquals(0, editor.mMapGraphicsData.size);
	}
}
