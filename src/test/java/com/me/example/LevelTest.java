/*
 * Loads the example level and checks its name, its grid width and how it spawns and resets things.
 * The walker sits in the pool until the first update takes it out. A level reset or a tile reset
 * puts it back and spawns it again. A second test runs the physics for 120 frames and checks where
 * the player and a walker come to rest.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.me.shared.TestGdx;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.level.Level;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.thing.ThingPool;

import org.junit.Test;

public class LevelTest {
	@Test
	public void theLevelSpawnsTheThingsOfItsTilesAndResets() {
		ExampleGame game = TestGdx.startExample();
		Level level = game.getStateGame().getLevel();
		assertEquals("EXAMPLE", level.getLevelName());
		assertEquals(20, level.getGridSizeX());
		assertFalse(ThingPool.getInstance().isEmpty("WALKER"));
		
		level.update();
		// The first update spawns the walker from its tile, taking it out of the pool.
		assertTrue(ThingPool.getInstance().isEmpty("WALKER"));
		level.update();
		
		// The reset takes effect on the next update, which restarts the frame count at 1 and
		// returns the walker to the pool.
		level.getThingManager().getFirstPlayer().getThingHub().setResetLevel();
		level.update();
		assertEquals(1, SharedGlobals.getLevelFrameCount());
		assertFalse(ThingPool.getInstance().isEmpty("WALKER"));
		level.update();
		assertEquals(2, SharedGlobals.getLevelFrameCount());
		
		// the walker stands on tile (12, 13) of a level 15 tiles high
		level.resetTile(12 * 15 + 13);
		// Resetting the walker's tile lets this update spawn it again.
		level.update();
		assertTrue(ThingPool.getInstance().isEmpty("WALKER"));
	}
	
	@Test
	public void thePlayerFallsOntoTheFloorAndTheWalkerTurnsAtTheWall() {
		ExampleGame game = TestGdx.startExample();
		Level level = game.getStateGame().getLevel();
		Thing player = level.getThingManager().getFirstPlayer();
		// A second walker, with speed "4", is placed near the right wall.
		Thing walker = ThingBuilder.builder(level.getThingHub(), 440, 432, ThingTest.walkerData("4"), "WALKER");
		level.getThingManager().addThing(walker);
		ExampleAi.Walker ai = (ExampleAi.Walker) walker.getComponentAI();
		
		for(int i = 0; i < 120; i++) level.update();
		assertEquals(447, player.getBody().getRect().getBottom());
		assertEquals(-1, ai.getDirection());
		assertTrue(walker.getCurrentPositionX() < 440);
		assertEquals(447, walker.getBody().getRect().getBottom());
		// After 120 frames both bodies rest with their bottoms at 447, the walker has turned left,
		// and the camera is centred on the player within one pixel.
		assertEquals(player.getCurrentPositionX(), level.getCamera().getRectRender().getCenterX(), 1f);
	}
}
