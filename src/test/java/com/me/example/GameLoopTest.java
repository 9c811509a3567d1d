/*
 * Drives ExampleGame as a whole: each update advances the level frame count, and the player falls
 * under gravity. The game's draw queue is drawn into a mock SpriteBatch. Switching to another
 * State makes the next update run that state. The debug keys F10, F11 and F4 pause, step and speed
 * up the logic, and a DrawList draws in depth order and is empty after drawing.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.TestGdx;
import com.me.shared.game.State;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.Draws;
import com.me.shared.thing.Thing;
import com.me.shared.utils.ConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GameLoopTest {
	@Test
	public void theGameUpdatesDrawsAndChangesState() {
		ExampleGame game = TestGdx.startExample();
		Thing player = game.getStateGame().getLevel().getThingManager().getFirstPlayer();
		float startY = player.getCurrentPositionY();
		int frame = SharedGlobals.getLevelFrameCount();
		
		game.update();
		game.update();
		assertEquals(frame + 2, SharedGlobals.getLevelFrameCount());
		// y grows downwards, so a larger y after two frames means the player is falling.
		assertTrue(player.getCurrentPositionY() > startY);
		
		DrawList drawList = new DrawList();
		game.addToDrawQueue(drawList);
		SpriteBatch spriteBatch = mock(SpriteBatch.class);
		drawList.draw(0f, spriteBatch);
		// Only checks that drawing made some call on the batch, not which ones.
		assertTrue(mockingDetails(spriteBatch).getInvocations().size() > 0);
		game.drawHUD(spriteBatch);
		
		final int[] updates = new int[1];
		// A minimal State that only counts its updates.
		State next = new State() {
			@Override
			public void update() {
				updates[0]++;
			}
			
			@Override
			public void drawHUD(SpriteBatch spriteBatch) {}
		};
		State level = game.getStateGame();
		// After goForwards, the next game update runs the new state once and records the level
		// state as its last state.
		level.goForwards(next);
		game.update();
		assertEquals(1, updates[0]);
		assertSame(level, next.getLastState());
	}
	
	@Test
	public void theDebugKeysPauseStepAndChangeTheSpeed() {
		ExampleGame game = TestGdx.startExample();
		Input oldInput = Gdx.input;
		Gdx.input = InputTest.mockInput();
		ConfigFile.IS_DEBUG = true;
		try {
			int frame = SharedGlobals.getLevelFrameCount();
			InputTest.KEYS.add(Keys.F10);
			game.update();
			InputTest.KEYS.clear();
			game.update();
			// Pressing F10 and releasing it pauses the logic, so neither of these two updates
			// advances the frame count.
			assertEquals(frame, SharedGlobals.getLevelFrameCount());
			InputTest.KEYS.add(Keys.F11);
			game.update();
			InputTest.KEYS.clear();
			game.update();
			// F11 while paused steps exactly one frame.
			assertEquals(frame + 1, SharedGlobals.getLevelFrameCount());
			
			InputTest.KEYS.add(Keys.F10);
			game.update();
			InputTest.KEYS.clear();
			InputTest.KEYS.add(Keys.F4);
			game.update();
			assertEquals(1.1f, SharedGlobals.GAME_LOGIC_SPEED, 0f);
			// The second F10 press resumes in its own frame and the F4 frame also runs, giving
			// frame + 3, while F4 raises the speed from 1 to 1.1.
			assertEquals(frame + 3, SharedGlobals.getLevelFrameCount());
		} finally {
			// These are static globals, so they are reset for the tests that run afterwards.
			InputTest.KEYS.clear();
			Gdx.input = oldInput;
			ConfigFile.IS_DEBUG = false;
			SharedGlobals.DEBUG_PAUSE = false;
			SharedGlobals.GAME_LOGIC_SPEED = 1f;
		}
	}
	
	@Test
	public void theDrawListDrawsByDepth() {
		final List<Float> order = new ArrayList<Float>();
		DrawList drawList = new DrawList();
		// Two entries share depth 0.5 to check that equal depths are both drawn.
		for(final float depth : new float[] {0.5f, 0.1f, 0.9f, 0.5f}) {
			Draws draw = mock(Draws.class);
			when(draw.getDepth()).thenReturn(depth);
			// Records the depth when draw is called with the same (0f, null) arguments that
			// DrawList is given.
			org.mockito.Mockito.doAnswer(call -> order.add(depth)).when(draw).draw(0f, null);
			drawList.addDraw(draw);
		}
		drawList.draw(0f, null);
		assertEquals("[0.1, 0.5, 0.5, 0.9]", order.toString());
		drawList.draw(0f, null);
		// The size stays at four, so drawing empties the list.
		assertEquals(4, order.size());
	}
}
