/*
 * Sets up the example level. It builds a PLAYER thing at 160,160 as player one and moves the
 * camera toward that player before each level update. It supplies a collision engine with a
 * gravity of 4 on y, a thing manager that records and replays one direction per frame, and a thing
 * hub with nothing to reset.
 */
package com.me.example;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.me.shared.collision.Body;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.game.GameSaveData;
import com.me.shared.input.InputHandler;
import com.me.shared.level.Level;
import com.me.shared.level.RecordingFrame;
import com.me.shared.level.ThingHub;
import com.me.shared.level.ThingManager;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.CSVWriter;

import java.io.IOException;

/**
 * The example level, with its thing manager, thing hub, recording frame and collision:
 * one player that the camera follows, every non-zero collision bit solid, and gravity.
 */
public class ExampleLevel extends Level {
	public ExampleLevel(String levelName, GameSaveData saveData) {
		super(levelName, saveData, 0.1f);
		
		Thing player = ThingBuilder.builder(getThingHub(), 160, 160, null, "PLAYER");
		_mThingManager.setPlayerOne(player);
		// The camera starts on the player at once; after that, update only moves it toward the
		// player.
		_mCamera.setPosition(player.getCurrentPositionX(), player.getCurrentPositionY());
	}
	
	@Override
	public void update() {
		Thing player = _mThingManager.getFirstPlayer();
		// The camera follows the player's position from before this update, since super.update
		// runs after it.
		_mCamera.moveTo(player.getCurrentPositionX(), player.getCurrentPositionY());
		super.update();
	}
	
	@Override
	protected void createThingManager() {
		_mThingManager = new ExampleThingManager(this);
	}
	
	@Override
	protected void createCollisionEngine() {
		_sCollision = new ExampleCollisionEngine(_mCamera);
	}
	
	@Override
	public void resize(int width, int height) {
		_mCamera.resize(width, height);
	}
	
	public static class ExampleCollisionEngine extends CollisionEngine {
		public ExampleCollisionEngine(GameCamera camera) {
			super(16, 0, camera);
			setGravityY(4);
		}
		
		@Override
		protected Color chooseBitColor(byte collisionBit) {
			return Color.GRAY;
		}
		
		@Override
		public void bakedCollisionCheck(byte collisionBit, Body body, boolean vertical, CollisionCheckData data) {
			// Bit 0 lets bodies pass and any other bit blocks them, the same rule that
			// isCollisionSolid gives.
			data.mDisableCollision = !isCollisionSolid(collisionBit);
		}
		
		@Override
		public boolean isCollisionSolid(byte collisionBit) {
			return collisionBit != 0;
		}
	}
	
	public static class ExampleThingManager extends ThingManager {
		public ExampleThingManager(Level level) {
			super(level, 1);
		}
		
		@Override
		public void resize(int width, int height) {}
		
		@Override
		protected ThingHub createThingHubImpl() {
			return new ExampleThingHub(this);
		}
		
		@Override
		protected RecordingFrame getRecordingFrameImpl() {
			ExampleRecordingFrame frame = new ExampleRecordingFrame();
			// Each recorded frame stores the live input direction of this step: -1, 0 or 1.
			frame.mDirection = ExampleRecordingFrame.getInputDirection();
			return frame;
		}
		
		@Override
		protected void loadRecordingFrame(CSVReader reader) {
			ExampleRecordingFrame frame = new ExampleRecordingFrame();
			frame.loadInput(reader);
			// Loaded frames are appended in file order to the first recording list, the same list
			// that getRecording returns.
			_mListDemoRecording.get(0).add(frame);
		}
		
		public Array<RecordingFrame> getRecording() {
			return _mListDemoRecording.get(0);
		}
	}
	
	public static class ExampleThingHub extends ThingHub {
		public ExampleThingHub(ThingManager thingManager) {
			super(thingManager);
		}
		
		@Override
		public void reset() {}
		
		@Override
		public ThingHub getClone() {
			// The clone is a new hub on the same thing manager.
			return new ExampleThingHub(_mThingManager);
		}
	}
	
	/**
	 * One frame of a recording: the direction that the player was moved in.
	 */
	public static class ExampleRecordingFrame extends RecordingFrame {
		public int mDirection;
		
		/**
		 * Left gives -1 and right gives +1, so holding both or neither gives 0.
		 */
		public static int getInputDirection() {
			int direction = 0;
			if(InputHandler.getInstance().getAction(ExampleGame.ACTION_LEFT).isPressed()) direction--;
			if(InputHandler.getInstance().getAction(ExampleGame.ACTION_RIGHT).isPressed()) direction++;
			return direction;
		}
		
		@Override
		public void saveInput(CSVWriter writer) throws IOException {
			// Writes the direction as the frame's only value, which loadInput reads back with
			// getInt.
			writer.writeObject(mDirection, true);
		}
		
		@Override
		public void loadInput(CSVReader reader) {
			mDirection = reader.getInt();
		}
	}
}
