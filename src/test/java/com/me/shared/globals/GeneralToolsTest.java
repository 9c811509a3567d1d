/*
 * Covers small helpers: Rect overlap and containment rules, lenient number parsing that yields 0
 * on bad text, and frame and rounding conversions. It also checks how a Thing drops completed
 * modules and returns pooled ones to their pool.
 */
package com.me.shared.globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.me.shared.module.Module;
import com.me.shared.module.poolable.PooledModuleThingTimerComplete;
import com.me.shared.thing.Thing;
import com.me.shared.utils.Rect;

import org.junit.Test;

public class GeneralToolsTest {
	@Test
	public void rectanglesTouchingDoNotIntersect() {
		Rect rect = new Rect(0, 0, 10, 10);
		// Rect takes x, y, width and height, so these two share only the edge at x 10 and do not
		// count as overlapping.
		assertFalse(rect.intersects(new Rect(10, 0, 10, 10)));
		assertFalse(Rect.intersects(rect, 0, 10, 10, 10));
		// A 10 wide rectangle at 9,9 overlaps the first by one pixel on each axis.
		assertTrue(rect.intersects(9, 9, 10, 10));
		assertTrue(Rect.intersects(new Rect(-5, -5, 6, 6), rect));
		// A zero width rectangle does not intersect.
		assertFalse(rect.intersects(new Rect(3, 3, 0, 4)));
		assertTrue(rect.contains(0, 9));
		// contains includes the left edge at 0 but excludes the right edge at 10.
		assertFalse(rect.contains(10, 5));
	}
	
	@Test
	public void emptyOrWrongNumbersAreReadAsZero() {
		assertEquals(0, GeneralTools.tryParseInt(""));
		assertEquals(0, GeneralTools.tryParseInt("twelve"));
		// Surrounding spaces are trimmed before parsing.
		assertEquals(12, GeneralTools.tryParseInt(" 12 "));
		assertEquals(0f, GeneralTools.tryParseFloat("1.5.2"), 0f);
		assertEquals(-1.5f, GeneralTools.tryParseFloat("-1.5"), 0f);
		// 0.25 becomes 15 frames, which is 60 frames per 1.0.
		assertEquals(15, GeneralTools.getFloatToFrames(0.25f));
		assertEquals(0.3f, GeneralTools.roundToHundredths(0.30000004f), 0f);
	}
	
	@Test
	public void completeModulesAreRemovedAndFreed() {
		// The pool is set up before obtain is called.
		PooledModuleThingTimerComplete.initializePool();
		Thing thing = new Thing(null, "thing", 0, 0, null);
		PooledModuleThingTimerComplete timer = PooledModuleThingTimerComplete.obtain();
		timer.setup(2, thing);
		thing.addModule(timer);
		
		final int[] updates = new int[1];
		Module ended = new Module() {
			@Override
			public void update() {
				updates[0]++;
			}
		};
		thing.addModule(ended);
		// This module is completed before the first update, and the assertions below expect its
		// update to run only once before it is removed.
		ended.setComplete();
		
		thing.update();
		assertFalse(thing.isComplete());
		thing.update();
		thing.update();
		// The timer set to 2 has not finished after one update but has after three, which marks
		// the thing complete.
		assertTrue(thing.isComplete());
		assertEquals(1, updates[0]);
		// freed back to its pool, reset for its next use
		PooledModuleThingTimerComplete again = PooledModuleThingTimerComplete.obtain();
		assertSame(timer, again);
		assertFalse(again.isComplete());
	}
}
