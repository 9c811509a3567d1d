/*
 * Checks CollisionEngine on the example game's level: bodies falling onto solid tiles, walls
 * stopping them, feet checks filtered by type, body-to-body callbacks, pushing, ignore lists, and
 * clearing bodies. setUp gives each test a freshly loaded game and level. body() makes a 20 by 20
 * BOX thing, sets whether gravity pulls it and registers the body with the engine.
 */
package com.me.shared.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.me.example.ExampleGame;
import com.me.shared.TestGdx;
import com.me.shared.globals.ObjectTypes;
import com.me.shared.interfaces.ColliderBody;
import com.me.shared.level.Level;
import com.me.shared.thing.ComponentBody;
import com.me.shared.thing.Thing;

import org.junit.Before;
import org.junit.Test;

public class CollisionTest {
	private Level _mLevel;
	private CollisionEngine _mCollision;
	
	@Before
	public void setUp() {
		ExampleGame game = TestGdx.startExample();
		_mLevel = game.getStateGame().getLevel();
		_mCollision = _mLevel.getCollision();
	}
	
	/**
	 * Passing false for gravity sets mIgnoreGravity, so the body moves only through move().
	 */
	private Body body(float x, float y, boolean gravity) {
		Thing thing = new Thing(_mLevel.getThingHub(), "BOX", x, y, null);
		thing.setComponentBody(new ComponentBody(thing, 20, 20));
		thing.getBody().mIgnoreGravity = !gravity;
		_mCollision.addBody(thing.getBody());
		return thing.getBody();
	}
	
	@Test
	public void bodiesFallOntoSolidBitsAndStopAtWalls() {
		Body faller = body(100, 300, true);
		for(int i = 0; i < 60; i++) _mCollision.update();
		// After 60 updates the falling body rests with its bottom at 447, on solid ground in the
		// example level.
		assertEquals(447, faller.getRect().getBottom());
		assertTrue(_mCollision.CheckFeetCollision(faller, true, true, 0, ObjectTypes.ALL));
		// The feet check finds type 1 under the resting body but not type 2.
		assertTrue(_mCollision.CheckFeetCollision(faller, true, false, 2, (byte) 1));
		assertFalse(_mCollision.CheckFeetCollision(faller, true, true, 0, (byte) 2));
		
		Body walker = body(80, 200, false);
		for(int i = 0; i < 20; i++) {
			walker.move(-5, 0);
			_mCollision.update();
		}
		// Twenty moves of 5 to the left would carry the body 100 pixels, but a wall stops it with
		// its left edge at 33.
		assertEquals(33, walker.getRect().getLeft());
		assertFalse(_mCollision.CheckFeetCollision(walker, true, true, 0, ObjectTypes.ALL));
		
		// the right foot past the last column
		Body edge = body(635, 200, false);
		// The body at x 635 sits near the right edge of the 640-wide virtual display set by
		// TestGdx, and this feet check finds nothing.
		assertFalse(_mCollision.CheckFeetCollision(edge, false, true, 0, ObjectTypes.ALL));
	}
	
	@Test
	public void bodiesTouchPushAndIgnoreEachOther() {
		final int[] touches = new int[2];
		Body pusher = body(200, 200, false);
		pusher.mPushes = true;
		Body pushed = body(215, 200, false);
		pusher.changeCollideWithBody(new ColliderBody() {
			@Override
			public void collidedWithBody(Body self, Body other, int directionX, int directionY) {
				touches[0]++;
			}
		});
		pushed.changeCollideWithBody(new ColliderBody() {
			@Override
			public void collidedWithBody(Body self, Body other, int directionX, int directionY) {
				touches[1]++;
			}
		});
		// each body is asked before the contact with its own direction
		final int[] directions = new int[2];
		pusher.changeBeforeCollideWithBody((self, other, directionX, directionY) -> {
			if(directionX != 0) directions[0] = directionX;
			return true;
		});
		pushed.changeBeforeCollideWithBody((self, other, directionX, directionY) -> {
			if(directionX != 0) directions[1] = directionX;
			return true;
		});
		// Moving the pushed body 2 to the left brings it into the pusher. The result [0, -1] shows
		// that only the pushed body was asked with direction -1.
		pushed.move(-2, 0);
		_mCollision.update();
		assertEquals("[0, -1]", java.util.Arrays.toString(directions));
		assertTrue(touches[0] > 0);
		assertTrue(touches[1] > 0);
		assertTrue(pushed.mTouchedBody);
		// The bodies have been separated after the contact.
		assertFalse(pusher.getRect().intersects(pushed.getRect()));
		
		Body ghost = body(300, 200, false);
		Body other = body(305, 200, false);
		// Type 7 is in ghost's ignore list, so neither body registers a touch. After other changes
		// to type 8, the next update registers one.
		other.mType = 7;
		ghost.mIgnore.add(7);
		_mCollision.update();
		assertFalse(ghost.mTouchedBody);
		assertFalse(other.mTouchedBody);
		other.mType = 8;
		_mCollision.update();
		assertTrue(ghost.mTouchedBody);
	}
	
	@Test
	public void aClearedBodyLeavesNothingInTheGrid() {
		final int[] touches = new int[1];
		body(300, 200, false).mPushes = true;
		// Clearing removes the pusher at x 300. The mover's 24 steps of 5 then carry it through
		// that spot with no callback, ending exactly 120 to the right of where it started.
		_mCollision.clearBodies();
		Body mover = body(240, 200, false);
		mover.changeCollideWithBody(new ColliderBody() {
			@Override
			public void collidedWithBody(Body self, Body other, int directionX, int directionY) {
				touches[0]++;
			}
		});
		int left = mover.getRect().getLeft();
		for(int i = 0; i < 24; i++) {
			mover.move(5, 0);
			_mCollision.update();
		}
		assertEquals(0, touches[0]);
		assertEquals(left + 120, mover.getRect().getLeft());
	}
}
