package com.me.example;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.me.shared.game.Game;
import com.me.shared.game.GameSaveData;
import com.me.shared.game.StateGame;
import com.me.shared.input.InputHandler;
import com.me.shared.input.InputValueController;
import com.me.shared.input.InputValueKeyboard;
import com.me.shared.input.PlayerInput;
import com.me.shared.interfaces.InputMap;
import com.me.shared.module.poolable.PooledModuleDrawExplosion;
import com.me.shared.module.poolable.PooledModuleDrawNdDeathEffect;
import com.me.shared.module.poolable.PooledModuleThingTimerComplete;
import com.me.shared.thing.ComponentAi;
import com.me.shared.thing.Thing;
import com.me.shared.thing.ThingBuilder;

/**
 * The example game: one game state that plays data/lvl/example.
 */
public class ExampleGame extends Game {
	/**
	 * These IDs key both the keyboard and the controller binds, and
	 * ExampleRecordingFrame.getInputDirection reads them.
	 */
	public static final int ACTION_LEFT = 0;
	public static final int ACTION_RIGHT = 1;
	
	@Override
	protected void initializePools() {
		PooledModuleDrawExplosion.initializePool();
		PooledModuleDrawNdDeathEffect.initializePool();
		PooledModuleThingTimerComplete.initializePool();
	}
	
	@Override
	protected GameSaveData createSaveDataImpl() {
		return new ExampleSaveData();
	}
	
	@Override
	protected ThingBuilder.AISelector createAiSelectorImpl() {
		return new ThingBuilder.AISelector() {
			@Override
			public ComponentAi select(Thing thing, int routineID) {
				// Routine 0 is the player; any other ID, known or not, gets a Walker.
				return (routineID == 0) ? new ExampleAi.Player(thing) : new ExampleAi.Walker(thing);
			}
		};
	}
	
	@Override
	protected void initializeInputHandler() {
		InputHandler.getInstance().initialize(false, 1, false, new InputMap() {
			@Override
			public void hardBinds(PlayerInput playerInput) {}
			
			@Override
			public void defaultKeyBinds(IntMap<InputValueKeyboard> inputBinds) {
				inputBinds.put(ACTION_LEFT, new InputValueKeyboard("LEFT", InputValueKeyboard.TYPE_KEY, Keys.LEFT));
				inputBinds.put(ACTION_RIGHT, new InputValueKeyboard("RIGHT", InputValueKeyboard.TYPE_KEY, Keys.RIGHT));
			}
			
			@Override
			public void defaultControllerBinds(IntMap<InputValueController> inputBinds) {
				// The POV hat's west and east mirror the left and right arrow keys.
				inputBinds.put(ACTION_LEFT, new InputValueController("LEFT", InputValueController.TYPE_POV, 0, 0, 0, PovDirection.west));
				inputBinds.put(ACTION_RIGHT, new InputValueController("RIGHT", InputValueController.TYPE_POV, 0, 0, 0, PovDirection.east));
			}
		});
	}
	
	@Override
	public void prepareGameCamera(float delta, SpriteBatch spriteBatch) {
		((StateGame) _mCurrentState).prepareGameCamera(delta, spriteBatch);
	}
	
	@Override
	protected ObjectIntMap<String> createDrawStateMap() {
		return readNames("data/misc/engine_statelist.txt");
	}
	
	@Override
	protected ObjectIntMap<String> createDrawPhaseMap() {
		return readNames("data/misc/engine_phaselist.txt");
	}
	
	private ObjectIntMap<String> readNames(String fileName) {
		ObjectIntMap<String> map = new ObjectIntMap<String>();
		// The pattern takes both \n and \r\n endings, and split drops trailing empty strings, so a
		// final newline adds no name.
		for(String name : Gdx.files.internal(fileName).readString().split("\\r?\\n")) {
			// Each new name gets the count of names so far, so without repeats a name maps to its
			// line index: the third line gets 2.
			map.put(name.trim(), map.size);
		}
		return map;
	}
	
	@Override
	protected void buildStateMap() {
		// This is the only state. Building it loads the level at once, which counts a start in the
		// save data.
		_mCurrentState = new ExampleStateGame(this);
	}
	
	/**
	 * The cast holds because buildStateMap only ever stores an ExampleStateGame.
	 */
	public StateGame getStateGame() {
		return (StateGame) _mCurrentState;
	}
}
