/*
 * Supplies a mocked Gdx.input backed by the static KEYS set and FINGER array, which the other test
 * classes reuse. setUp deletes the saved mapping files, installs the mock and initializes
 * ExampleGame's input handler. tearDown deletes the mapping files again, clears KEYS and restores
 * the old input. The tests step the handler one frame at a time to check action states, the saving
 * and reloading of mappings, and finger tracking.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.IntSet;
import com.me.shared.TestGdx;
import com.me.shared.input.Action;
import com.me.shared.input.InputHandler;
import com.me.shared.input.InputValueController;
import com.me.shared.input.InputValueKeyboard;
import com.me.shared.utils.Rect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InputTest {
	/** The keys held down and the finger on the screen, read through a mock Gdx.input. */
	public static final IntSet KEYS = new IntSet();
	/**
	 * Holds finger x, finger y, and 1 while the finger is down.
	 */
	public static final int[] FINGER = {0, 0, 0};
	private Input _mOldInput;
	
	public static Input mockInput() {
		Input input = mock(Input.class);
		// Keys.ANY_KEY reads as pressed whenever any key is held; every other key code is looked
		// up in KEYS.
		when(input.isKeyPressed(anyInt())).thenAnswer(call -> KEYS.contains((Integer) call.getArgument(0)) || (KEYS.size > 0 && (Integer) call.getArgument(0) == Keys.ANY_KEY));
		// Only pointer 0 is mocked.
		when(input.isTouched(0)).thenAnswer(call -> FINGER[2] == 1);
		when(input.getX(0)).thenAnswer(call -> FINGER[0]);
		when(input.getY(0)).thenAnswer(call -> FINGER[1]);
		return input;
	}
	
	public static void deleteMappings() {
		// With both files gone, initializeInputHandler starts from the game's defaults and writes
		// the files again, as the first check in mappingsAreSavedAndReadBack shows.
		Gdx.files.local("save/mappings_keyboard_player0.xml").delete();
		Gdx.files.local("save/mappings_controller_player0.xml").delete();
	}
	
	@Before
	public void setUp() {
		TestGdx.files();
		deleteMappings();
		KEYS.clear();
		java.util.Arrays.fill(FINGER, 0);
		_mOldInput = Gdx.input;
		Gdx.input = mockInput();
		new ExampleGame().initializeInputHandler();
	}
	
	@After
	public void tearDown() {
		deleteMappings();
		KEYS.clear();
		Gdx.input = _mOldInput;
	}
	
	/**
	 * Runs one input frame with LEFT either held or released.
	 */
	private static void frame(boolean isLeftHeld) {
		if(isLeftHeld) KEYS.add(Keys.LEFT); else KEYS.remove(Keys.LEFT);
		InputHandler.getInstance().update();
	}
	
	@Test
	public void actionsArePressedTappedReleasedHeldAndDoubleTapped() {
		Action left = InputHandler.getInstance().getAction(ExampleGame.ACTION_LEFT);
		frame(true);
		assertTrue(left.isPressed());
		// The first held frame is both pressed and tapped; the next one is only pressed, and
		// getTimeHeld counts 2.
		assertTrue(left.isTapped());
		frame(true);
		assertTrue(left.isPressed());
		assertFalse(left.isTapped());
		assertEquals(2, left.getTimeHeld());
		frame(false);
		assertTrue(left.isReleased());
		// Releasing resets the time held to 0.
		assertEquals(0, left.getTimeHeld());
		frame(true);
		assertTrue(left.isDoubleTapped());
		// A press soon after a release is a double tap, and it is reported only once: the second
		// read is false.
		assertFalse(left.isDoubleTapped());
		
		// Twenty idle frames apart, the next press counts only as a tap.
		for(int i = 0; i < 20; i++) frame(false);
		frame(true);
		assertTrue(left.isTapped());
		assertFalse(left.isDoubleTapped());
		assertFalse(InputHandler.getInstance().getAction(ExampleGame.ACTION_RIGHT).isPressed());
	}
	
	@Test
	public void mappingsAreSavedAndReadBack() {
		assertTrue(Gdx.files.local("save/mappings_keyboard_player0.xml").exists());
		// on a platform whose internal files are not its local ones
		Files files = TestGdx.separateInternalFiles();
		try {
			InputHandler.getInstance().getFirstPlayer().updateKeyboardMap(ExampleGame.ACTION_LEFT,
					new InputValueKeyboard("LEFT", InputValueKeyboard.TYPE_KEY, Keys.A));
			InputHandler.getInstance().getFirstPlayer().updateControllerMap(ExampleGame.ACTION_LEFT,
					new InputValueController("LEFT", InputValueController.TYPE_BUTTON, 3, 0, 0, null));
			
			// A new handler reads the remapped keys back from the saved files.
			new ExampleGame().initializeInputHandler();
		} finally {
			Gdx.files = files;
		}
		assertEquals(Keys.A, InputHandler.getInstance().getFirstPlayer().getInputValueKeyboard(ExampleGame.ACTION_LEFT).mValue);
		assertEquals(3, InputHandler.getInstance().getFirstPlayer().getInputValueController(ExampleGame.ACTION_LEFT).mValue);
		frame(true);
		// LEFT no longer triggers the action once it is remapped to A.
		assertFalse(InputHandler.getInstance().getAction(ExampleGame.ACTION_LEFT).isPressed());
		KEYS.add(Keys.A);
		InputHandler.getInstance().update();
		assertTrue(InputHandler.getInstance().getAction(ExampleGame.ACTION_LEFT).isPressed());
	}
	
	@Test
	public void fingersAreTrackedAndSwiped() {
		FINGER[0] = 100;
		FINGER[2] = 1;
		InputHandler.getInstance().update();
		FINGER[0] = 110;
		InputHandler.getInstance().update();
		FINGER[0] = 130;
		// The finger moves from 100 to 130 over three frames, so the horizontal swipe is positive.
		InputHandler.getInstance().update();
		assertTrue(InputHandler.getInstance().getFirstFinger().isPressed());
		assertTrue(InputHandler.getInstance().getSwipeX() > 0);
		// The finger at (130, 0) lies inside x 125 to 135 and y -5 to 5, so finger index 0 is
		// returned; a rectangle without any finger gives -1.
		assertEquals(0, InputHandler.getInstance().rectangleContainsFinger(new Rect(125, -5, 10, 10)));
		assertEquals(-1, InputHandler.getInstance().rectangleContainsFinger(new Rect(300, 300, 10, 10)));
		FINGER[2] = 0;
		InputHandler.getInstance().update();
		assertTrue(InputHandler.getInstance().getFirstFinger().isReleased());
	}
}
