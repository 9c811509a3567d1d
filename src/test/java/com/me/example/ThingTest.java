/*
 * Checks that ThingBuilder builds a thing from its XML definition plus instance data, and that
 * ThingPool hands back a thing returned to it. walkerData gives WALKER one list entry, which
 * becomes its SPEED setting, and one node position. The second test writes a definition that has
 * almost nothing of its own except a clone reference to WALKER, and checks that the built clone
 * has WALKER's body, image phase and AI.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.me.shared.TestGdx;
import com.me.shared.level.ThingHub;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.thing.ThingPool;
import com.me.shared.utils.Point;

import java.io.FileWriter;

import org.junit.Test;

public class ThingTest {
	/**
	 * The speed string becomes the thing's SPEED setting, and the point (7, 8) becomes its first
	 * node position.
	 */
	static ThingInstanceData walkerData(String speed) {
		ThingInstanceData data = new ThingInstanceData();
		data.mName = "WALKER";
		data.mListData.add(speed);
		data.mListNodePositions.add(new Point(7, 8));
		return data;
	}
	
	@Test
	public void aThingIsBuiltAsItsFileSaysAndReusedFromItsPool() {
		ExampleGame game = TestGdx.startExample();
		ThingHub hub = game.getStateGame().getLevel().getThingHub();
		
		// The 24-wide body, image phase 1 and Walker AI come from WALKER's own file. The position
		// and setting come from the arguments.
		Thing walker = ThingBuilder.builder(hub, 100, 120, walkerData("2"), "WALKER");
		assertEquals(24, walker.getBody().getWidth());
		assertEquals(100f, walker.getCurrentPositionX(), 0f);
		assertEquals(1, walker.getCurrentImagePhase(0));
		assertTrue(walker.getComponentAI() instanceof ExampleAi.Walker);
		assertEquals("2", walker.getSetting("SPEED"));
		assertEquals(8, walker.mNodePositionsArray[0].y);
		
		// the pool is empty now: a new thing is made; one given back is reused
		Thing another = ThingBuilder.builder(hub, 50, 60, walkerData("3"), "WALKER");
		assertNotSame(walker, another);
		// After walker goes back into the pool, the next WALKER build returns that same object,
		// reset with the new position, setting and hub.
		ThingPool.getInstance().insert(walker);
		Thing reused = ThingBuilder.builder(hub, 10, 20, walkerData("4"), "WALKER");
		assertSame(walker, reused);
		assertEquals("4", reused.getSetting("SPEED"));
		assertEquals(10f, reused.getCurrentPositionX(), 0f);
		assertSame(hub, reused.getThingHub());
	}
	
	@Test
	public void aCloneIsBuiltAsTheThingItNames() throws Exception {
		ExampleGame game = TestGdx.startExample();
		// A definition with a preallocation amount of 0 and no AI, collision, settings or drawing
		// of its own. Only IS_CLONE and CLONE_STRING point it at WALKER.
		FileWriter writer = new FileWriter("data/things/WALKER_CLONE.xml");
		writer.write("<THING VERSION=\"1.0\"><PREALLOCATION_AMOUNT>0</PREALLOCATION_AMOUNT><IS_CLONE>true</IS_CLONE>"
				+ "<CLONE_STRING>WALKER</CLONE_STRING><HAS_AI>false</HAS_AI><ROUTINE_ID>0</ROUTINE_ID><HAS_COLLISION>false</HAS_COLLISION>"
				+ "<COLLISION_WIDTH>0</COLLISION_WIDTH><COLLISION_HEIGHT>0</COLLISION_HEIGHT><HAS_SETTINGS>false</HAS_SETTINGS><SETTINGS/>"
				+ "<HAS_DRAWING>false</HAS_DRAWING><GRAPHICS/></THING>");
		writer.close();
		try {
			// The pool must load and preallocate the new definition before the builder can use it.
			// The clone is built with null instance data.
			ThingPool.getInstance().loadAsset("WALKER_CLONE.xml");
			ThingPool.getInstance().preallocate();
			Thing clone = ThingBuilder.builder(game.getStateGame().getLevel().getThingHub(), 0, 0, null, "WALKER_CLONE");
			assertEquals(24, clone.getBody().getHeight());
			assertEquals(1, clone.getCurrentImagePhase(0));
			assertTrue(clone.getComponentAI() instanceof ExampleAi.Walker);
		} finally {
			// Deleted in finally, so the data folder is left as it was.
			new java.io.File("data/things/WALKER_CLONE.xml").delete();
		}
	}
}
