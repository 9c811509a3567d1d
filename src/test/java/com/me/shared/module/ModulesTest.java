/*
 * Runs modules against a PLAYER thing in the example game's level. Their effects are checked
 * through counts of draw calls, the global game speed, the thing's flags and its physics body. The
 * draws helper queues one drawable, draws the queue into a mocked SpriteBatch and counts every
 * draw call whatever its overload. setUp registers the thing's body with the level collision so
 * that updating the collision moves it.
 */
package com.me.shared.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.example.ExampleGame;
import com.me.shared.TestGdx;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.level.Level;
import com.me.shared.level.ThingManager;
import com.me.shared.module.poolable.PooledModuleDrawExplosion;
import com.me.shared.module.poolable.PooledModuleDrawNdDeathEffect;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;

import org.junit.Before;
import org.junit.Test;

public class ModulesTest {
	private Level _mLevel;
	private Thing _mThing;
	
	@Before
	public void setUp() {
		ExampleGame game = TestGdx.startExample();
		_mLevel = game.getStateGame().getLevel();
		_mThing = ThingBuilder.builder(_mLevel.getThingHub(), 200, 300, null, "PLAYER");
		// Registers the body so that the collision update in the bounce test moves it.
		_mLevel.getCollision().addBody(_mThing.getBody());
	}
	
	private static int draws(DrawQueue drawQueue) {
		DrawList drawList = new DrawList();
		drawQueue.addToDrawQueue(drawList);
		SpriteBatch spriteBatch = mock(SpriteBatch.class);
		drawList.draw(0f, spriteBatch);
		int draws = 0;
		// Calls are counted by name, so every draw overload is included.
		for(org.mockito.invocation.Invocation call : mockingDetails(spriteBatch).getInvocations()) {
			if(call.getMethod().getName().equals("draw")) draws++;
		}
		return draws;
	}
	
	@Test
	public void explosionsAndDeathEffectsDrawThenGoBackToTheirPools() {
		PooledModuleDrawExplosion explosion = PooledModuleDrawExplosion.obtain();
		// Each pooled module is finished at once, so the assertions at the end can expect obtain
		// to hand these same instances out again.
		explosion.justComplete();
		PooledModuleDrawNdDeathEffect death = PooledModuleDrawNdDeathEffect.obtain();
		death.justComplete();
		ThingManager manager = _mLevel.getThingManager();
		// The manager's draw count before any effects exist, used as the baseline.
		int before = draws(manager);
		
		_mThing.getComponentDraw().createExplosionModules(0, 0, 4, 1);
		// Two effects at the origin with 4 passed in, differing only in the last argument.
		_mThing.getComponentDraw().createExplosionModules(0, 0, 4, 0);
		manager.update();
		manager.update();
		// After two updates the effects add more than 4 draws to the baseline.
		assertTrue(draws(manager) > before + 4);
		manager.update();
		manager.update();
		// Two more updates finish them: draws are back at the baseline and both instances are back
		// in their pools.
		assertEquals(before, draws(manager));
		assertSame(explosion, PooledModuleDrawExplosion.obtain());
		assertSame(death, PooledModuleDrawNdDeathEffect.obtain());
	}
	
	@Test
	public void theGameSpeedChangesForAWhile() {
		ModuleChangeGameSpeed slow = new ModuleChangeGameSpeed(2, 0.5f);
		// Constructing the module already sets the global speed to 0.5.
		assertEquals(0.5f, SharedGlobals.GAME_LOGIC_SPEED, 0f);
		_mThing.addModule(slow);
		_mThing.update();
		assertEquals(0.5f, SharedGlobals.GAME_LOGIC_SPEED, 0f);
		_mThing.update();
		// After its 2 updates the speed is back at 1 and the module completes.
		assertEquals(1f, SharedGlobals.GAME_LOGIC_SPEED, 0f);
		assertTrue(slow.isComplete());
		
		// two changes that overlap, the earlier one done first, give the speed back
		_mThing.addModule(new ModuleChangeGameSpeed(1, 0.5f));
		_mThing.addModule(new ModuleChangeGameSpeed(2, 0.5f));
		_mThing.update();
		_mThing.update();
		// The 1 update change ends first, yet the speed still returns to 1 once the 2 update
		// change ends.
		assertEquals(1f, SharedGlobals.GAME_LOGIC_SPEED, 0f);
	}
	
	@Test
	public void theMirrorEffectAndTheFinalBossEffectDrawTheThing() {
		ModulePermanentMirrorEffect mirror = new ModulePermanentMirrorEffect(_mThing, Color.RED, 0.4f);
		mirror.setOn();
		for(int i = 0; i < 8; i++) mirror.update();
		// After being turned on and updated 8 times, the mirror draws twice.
		assertEquals(2, draws(mirror));
		mirror.setOff();
		for(int i = 0; i < 4; i++) mirror.update();
		// Once turned off and updated 4 times, one draw remains, and reset leaves none.
		assertEquals(1, draws(mirror));
		mirror.reset();
		assertEquals(0, draws(mirror));
		
		ModuleNdFinalBossEffect boss = new ModuleNdFinalBossEffect(_mThing);
		boss.update();
		assertEquals(1, draws(boss));
		// The boss effect ends once its thing is complete.
		_mThing.mIsComplete = true;
		boss.update();
		assertTrue(boss.isComplete());
	}
	
	@Test
	public void aBounceLiftsTheThingUntilItStops() {
		ModuleThingConditionBounce bounce = new ModuleThingConditionBounce(1, _mThing, 6f);
		_mThing.addModule(bounce);
		_mThing.update();
		assertTrue(_mThing.mIsBouncing);
		// The bounce sets the bouncing flag and turns gravity off for the body.
		assertTrue(_mThing.getBody().mIgnoreGravity);
		float y = _mThing.getCurrentPositionY();
		_mLevel.getCollision().update();
		// A collision step then moves the thing so that its y grows.
		assertTrue(_mThing.getCurrentPositionY() > y);
		
		_mThing.mIsBouncing = false;
		_mThing.update();
		// Once bouncing is cleared, the module completes and gravity returns.
		assertTrue(bounce.isComplete());
		assertFalse(_mThing.getBody().mIgnoreGravity);
	}
	
	@Test
	public void screenConditionsDestroyAndEnableTheThing() {
		// At x 3000 the thing lies outside the camera's view.
		Thing away = ThingBuilder.builder(_mLevel.getThingHub(), 3000, 300, null, "PLAYER");
		ModuleThingConditionDestroyIfOffScreen destroy = new ModuleThingConditionDestroyIfOffScreen(away);
		away.addModule(destroy);
		away.update();
		away.update();
		assertTrue(away.mIsComplete);
		assertTrue(destroy.isComplete());
		
		_mThing.addModule(new ModuleThingConditionDestroyIfOffScreen(_mThing));
		_mThing.update();
		_mThing.update();
		// The thing at 200,300 is on screen, so it is kept.
		assertFalse(_mThing.mIsComplete);
		
		Thing waiting = ThingBuilder.builder(_mLevel.getThingHub(), 3000, 300, null, "PLAYER");
		ModuleThingConditionDisableUntilOnScreen disable = new ModuleThingConditionDisableUntilOnScreen(waiting);
		waiting.addModule(disable);
		// Adding the module already turns the thing's AI off.
		assertFalse(waiting.mHasAi);
		waiting.update();
		assertFalse(waiting.mHasAi);
		// Moving the thing on screen lets the module enable AI and complete within two updates.
		waiting.getBody().forcedMoveTo(200, 300);
		waiting.update();
		waiting.update();
		assertTrue(waiting.mHasAi);
		assertTrue(disable.isComplete());
	}
}
