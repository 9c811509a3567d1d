/*
 * Two AI routines that move their thing only sideways. Player moves at three units per step, and
 * Walker moves at its SPEED setting and turns back when it bumps into something sideways.
 */
package com.me.example;

import com.me.example.ExampleLevel.ExampleRecordingFrame;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.interfaces.ColliderCollision;
import com.me.shared.thing.ComponentAi;
import com.me.shared.thing.Thing;

/**
 * The example's AI routines: 0, the player, and 1, a thing that walks and turns at walls.
 */
public class ExampleAi {
	private static final float PLAYER_SPEED = 3f;
	
	public static class Player extends ComponentAi {
		public Player(Thing thing) {
			super(thing);
		}
		
		@Override
		public void action() {
			int frame = SharedGlobals.getLevelFrameCount();
			int direction = ExampleRecordingFrame.getInputDirection();
			// Recorded input replaces live input only while a recording plays and the thing hub
			// holds a frame for player 0 at this level frame.
			if(SharedGlobals.IS_PLAYING_RECORDING && get_ThingHub().checkIfInputExists(0, frame)) {
				direction = ((ExampleRecordingFrame) get_ThingHub().getCurrentRecordingFrame(0)).mDirection;
			}
			// The direction is -1, 0 or 1, so holding left moves the player by -3 each step.
			do_Move(direction * PLAYER_SPEED, 0);
		}
	}
	
	public static class Walker extends ComponentAi {
		private int _mDirection;
		
		public Walker(Thing thing) {
			super(thing);
		}
		
		@Override
		public void initializer() {
			_mDirection = 1;
			get_Body().changeCollideWithCollision(new ColliderCollision() {
				@Override
				public boolean collidedWithCollision(int x, int y, int width, int height, int directionX, int directionY, int collisionBit) {
					// A hit with directionX 0 leaves the direction as it is. A sideways hit sets
					// it to the opposite of directionX, so a contact with directionX 1 makes the
					// walker go at -1.
					if(directionX != 0) _mDirection = -directionX;
					return true;
				}
			});
		}
		
		@Override
		public void action() {
			do_Move(_mDirection * get_SettingToFloat("SPEED"), 0);
		}
		
		public int getDirection() {
			return _mDirection;
		}
	}
}
