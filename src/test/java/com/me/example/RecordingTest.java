/*
 * Checks that movement recorded while a key is held can be saved as a .nrd file under recordings/
 * and loaded back, and that the loaded recording then moves the player with no key held. The test
 * swaps Gdx.input for InputTest's mock, whose held keys come from InputTest.KEYS, and switches on
 * ConfigFile.IS_SAVING_RECORDING. directions() turns the level's recording into text so the frames
 * before saving and after loading can be compared. The finally block resets these globals and
 * deletes the recordings directory, so the next run starts with no files.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.me.example.ExampleLevel.ExampleRecordingFrame;
import com.me.example.ExampleLevel.ExampleThingManager;
import com.me.shared.TestGdx;
import com.me.shared.game.StateGame;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.level.RecordingFrame;
import com.me.shared.thing.Thing;
import com.me.shared.utils.ConfigFile;

import org.junit.Test;

public class RecordingTest {
	/**
	 * Casts to the example's thing manager and frame types, then joins each frame's mDirection
	 * with a trailing space. Three frames with RIGHT held, one with LEFT and one with no key give
	 * "1 1 1 -1 0 ".
	 */
	private static String directions(StateGame state) {
		Array<RecordingFrame> frames = ((ExampleThingManager) state.getLevel().getThingManager()).getRecording();
		StringBuilder builder = new StringBuilder();
		for(RecordingFrame frame : frames) builder.append(((ExampleRecordingFrame) frame).mDirection).append(' ');
		return builder.toString();
	}
	
	@Test
	public void aRecordingIsSavedAndPlayedBack() {
		ExampleGame game = TestGdx.startExample();
		StateGame state = game.getStateGame();
		// Kept so the finally block can put the real input back.
		Input oldInput = Gdx.input;
		Gdx.input = InputTest.mockInput();
		ConfigFile.IS_SAVING_RECORDING = true;
		try {
			InputTest.KEYS.add(Keys.RIGHT);
			// Each update with RIGHT held records one frame of direction 1.
			for(int i = 0; i < 3; i++) game.update();
			InputTest.KEYS.clear();
			InputTest.KEYS.add(Keys.LEFT);
			game.update();
			InputTest.KEYS.clear();
			// An update with no key held records direction 0.
			game.update();
			String recorded = directions(state);
			assertEquals("1 1 1 -1 0 ", recorded);
			state.saveRecording(true);
			// Recording is turned off before the load and playback updates.
			ConfigFile.IS_SAVING_RECORDING = false;
			
			// One save should leave exactly one file, because the finally block deletes the
			// directory after every run.
			FileHandle[] files = Gdx.files.local("recordings/").list(".nrd");
			assertEquals(1, files.length);
			// Loading replaces the manager's recording with the file's frames, so the directions
			// must read the same as before the save.
			state.loadRecording(files[0].nameWithoutExtension(), new ExampleSaveData());
			assertEquals(recorded, directions(state));
			
			// the player plays the recording back without a key held
			Thing player = state.getLevel().getThingManager().getFirstPlayer();
			float startX = player.getCurrentPositionX();
			for(int i = 0; i < 3; i++) game.update();
			// Three playback updates follow the first three recorded frames, all direction 1, and
			// move the player 9 units: 3 per update.
			assertEquals(startX + 9f, player.getCurrentPositionX(), 0f);
			assertTrue(SharedGlobals.IS_PLAYING_RECORDING);
		} finally {
			// Runs even when an assertion fails, so later tests see the real input and both
			// recording flags off.
			Gdx.input = oldInput;
			InputTest.KEYS.clear();
			ConfigFile.IS_SAVING_RECORDING = false;
			SharedGlobals.IS_PLAYING_RECORDING = false;
			Gdx.files.local("recordings/").deleteDirectory();
		}
	}
}
