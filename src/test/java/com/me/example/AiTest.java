/*
 * Tests the ComponentAi helpers through Probe, a subclass that exposes the protected do_, get_ and
 * is_ methods. setUp starts the example game with the explosion animation file present only during
 * startup. It then builds a walker at (300, 160) with the Probe as its AI, turns off its gravity
 * and adds its body to the level's collision. The tests check movement toward players, reading
 * settings, summons, explosions and the camera-side checks.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.me.shared.TestGdx;
import com.me.shared.assets.AudioManager;
import com.me.shared.level.Level;
import com.me.shared.thing.ComponentAi;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.thing.ThingPool;
import com.me.shared.utils.ConfigFile;

import org.junit.Before;
import org.junit.Test;

public class AiTest {
	/** An AI routine of a game's own, as a game writes them, calling the engine's helpers. */
	static class Probe extends ComponentAi {
		Probe(Thing thing) {
			super(thing);
		}
		
		void moveToFirstPlayer(float speed) { do_MoveToFirstPlayer(speed); }
		void moveToClosestPlayer(float speed) { do_MoveToClosestPlayer(speed); }
		boolean moveSomewhere(float x, float y, float speed) { return do_MoveSomewhere(x, y, speed); }
		void explode() { do_Explode(0, 1); }
		double angleToFirstPlayer() { return get_AngleToFirstPlayer(); }
		/**
		 * The order left, right, top, bottom, under camera matches the strings asserted in
		 * theAiKnowsTheSidesOfTheCamera.
		 */
		boolean[] sides() { return new boolean[] {is_OnLeftSide(), is_OnRightSide(), is_OnTopSide(), is_OnBottomSide(), is_UnderCamera()}; }
		void restrictOnSides() { do_RestrictOnSides(); }
	}
	
	private static final String ANIMATION = "data/things/ANIM_EXPLODED.xml";
	private Level _mLevel;
	private Thing _mThing;
	private Probe _mProbe;
	
	@Before
	public void setUp() throws Exception {
		TestGdx.install(ANIMATION);
		try {
			_mLevel = TestGdx.startExample().getStateGame().getLevel();
		} finally {
			// The finally removes the file even when startup throws.
			TestGdx.remove(ANIMATION);
		}
		// The walker data gives SPEED a value of "2", which the first test reads back as an int, a
		// float and a boolean.
		_mThing = ThingBuilder.builder(_mLevel.getThingHub(), 300, 160, ThingTest.walkerData("2"), "WALKER");
		_mProbe = new Probe(_mThing);
		_mThing.setComponentAI(_mProbe);
		// With gravity off, only the AI's own moves change the position between collision updates.
		_mThing.getBody().mIgnoreGravity = true;
		// The body must be in the collision for getCollision().update() to apply the move.
		_mLevel.getCollision().addBody(_mThing.getBody());
	}
	
	@Test
	public void theAiMovesTowardsPlayersAndReadsItsSettings() {
		assertEquals(2, _mProbe.get_SettingToInt("SPEED"));
		assertEquals(2f, _mProbe.get_SettingToFloat("SPEED"), 0f);
		assertFalse(_mProbe.get_SettingToBoolean("SPEED"));
		_mThing.addSetting("FLAG", "T");
		assertTrue(_mProbe.get_SettingToBoolean("FLAG"));
		
		// An angle of pi points straight toward negative x, so moving at speed 4 takes x from 300
		// to 296 and leaves y at 160.
		assertEquals(Math.PI, _mProbe.angleToFirstPlayer(), 0.001);
		_mProbe.moveToFirstPlayer(4f);
		_mLevel.getCollision().update();
		assertEquals(296f, _mProbe.get_PositionX(), 0.001f);
		assertEquals(160f, _mProbe.get_PositionY(), 0.001f);
		
		// Returns false for a target it has not reached and true for one it reaches, after which x
		// sits exactly on 293.
		assertFalse(_mProbe.moveSomewhere(200, 160, 4f));
		assertTrue(_mProbe.moveSomewhere(293, 163, 4f));
		assertEquals(293f, _mProbe.get_PositionX(), 0f);
		assertEquals(24, _mProbe.get_Width());
		
		// with every player disabled there is no closest player to move to or to be near
		_mLevel.getThingManager().getFirstPlayer().mIsDisabled = true;
		assertEquals(null, _mLevel.getThingManager().getClosestPlayer(0, 0));
		// With no closest player the call has nothing to follow and only has to return.
		_mProbe.moveToClosestPlayer(4f);
		assertFalse(_mProbe.is_ClosestPlayerNearBody(1000));
	}
	
	@Test
	public void summonsAreKeptAndExplosionsPlayTheirSoundAndAnimation() {
		Thing summon = ThingBuilder.builder(_mLevel.getThingHub(), 250, 160, null, "PLAYER");
		// Adding the summon starts it, which mIsStarted shows.
		_mProbe.addSummon(summon, false);
		assertTrue(summon.mIsStarted);
		assertEquals(1, _mProbe.get_AmountOfThing("PLAYER"));
		assertSame(summon, _mProbe.get_SummonByName("PLAYER"));
		_mProbe.do_DestroySummons();
		assertTrue(summon.isComplete());
		// The count is read only after update(), once the destroyed summon has had a frame to be
		// dropped.
		_mProbe.update();
		assertEquals(0, _mProbe.get_AmountOfThing("PLAYER"));
		
		Sound sound = mock(Sound.class);
		// mockAudio swaps Gdx.audio so loadAsset receives the mock Sound; the old audio is put
		// back in finally even if loading fails.
		Audio oldAudio = TestGdx.mockAudio(sound);
		try {
			AudioManager.getInstance().loadAsset("sfx/explode.wav");
		} finally {
			Gdx.audio = oldAudio;
		}
		_mProbe.explode();
		// The explosion sound plays at the configured effects volume.
		verify(sound).play(ConfigFile.VOLUME_SFX);
		assertTrue(_mThing.isComplete());
		// The explosion animation is taken out of the pool when the thing explodes, and it is back
		// in the pool after the manager has run enough frames.
		assertTrue(ThingPool.getInstance().isEmpty("ANIM_EXPLODED"));
		for(int i = 0; i < 62; i++) _mLevel.getThingManager().update();
		assertFalse(ThingPool.getInstance().isEmpty("ANIM_EXPLODED"));
	}
	
	@Test
	public void theAiKnowsTheSidesOfTheCamera() {
		// the camera shows x from -160 to 480 and y from -80 to 400
		assertEquals("[false, false, false, false, false]", java.util.Arrays.toString(_mProbe.sides()));
		// At (-200, 500) the body is left of -160 and below 400, so left, bottom and under camera
		// are true.
		_mThing.getBody().forcedMoveTo(-200, 500);
		assertEquals("[true, false, false, true, true]", java.util.Arrays.toString(_mProbe.sides()));
		// At (600, -100) it is right of 480 and above -80, so right and top are true.
		_mThing.getBody().forcedMoveTo(600, -100);
		assertEquals("[false, true, true, false, false]", java.util.Arrays.toString(_mProbe.sides()));
		_mProbe.restrictOnSides();
		// Restricting to the sides pulls x back to the right edge, 480.
		assertEquals(480f, _mProbe.get_PositionX(), 0f);
		_mThing.getBody().forcedMoveTo(0, 500);
		_mProbe.do_KillIfUnderCamera();
		assertTrue(_mThing.isComplete());
	}
}
