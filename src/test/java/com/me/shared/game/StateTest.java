/*
 * Exercises the forward and backward navigation of State through a minimal subclass. goForwards
 * records the next state, and goBackwards returns either to the state that went forwards or to a
 * named earlier one. getNextState may only be read once a state is complete.
 */
package com.me.shared.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.Test;

public class StateTest {
	/**
	 * Does nothing in update and drawHUD, so only State's own navigation logic runs.
	 */
	private static class TestState extends State {
		@Override
		public void update() {}
		
		@Override
		public void drawHUD(SpriteBatch spriteBatch) {}
	}
	
	@Test
	public void statesGoForwardsAndBackwards() {
		State title = new TestState();
		State menu = new TestState();
		State game = new TestState();
		
		title.goForwards(menu);
		assertSame(menu, title.getNextState());
		// Per this assertion, reading the next state leaves title incomplete again.
		assertFalse(title.isComplete());
		menu.goForwards(game);
		assertSame(game, menu.getNextState());
		
		game.goBackwards();
		// With no argument, going back leads to menu, the state that went forwards to game.
		assertSame(menu, game.getNextState());
		
		game.goBackwards(title);
		assertTrue(game.isComplete());
		assertSame(title, game.getNextState());
	}
	
	@Test
	public void aStateNotBehindIsNotGoneBackTo() {
		State title = new TestState();
		State game = new TestState();
		title.goForwards(game);
		// Reading the next state here clears title's completion, so the later check concerns
		// goBackwards alone.
		title.getNextState();
		
		game.goBackwards(new TestState());
		assertFalse(game.isComplete());
		// game lies ahead of title, not behind it, so this does not complete title.
		title.goBackwards(game);
		assertFalse(title.isComplete());
	}
	
	@Test(expected = Error.class)
	public void anIncompleteStateHasNoNextState() {
		// getNextState on a state that never completed throws an Error.
		new TestState().getNextState();
	}
}
