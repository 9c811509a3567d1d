/*
 * Turns one player's keyboard, mouse, touch and controller bindings into per-action Action
 * objects, each holding a list of input checks, and updates or resets those actions every frame.
 * Bindings are kept in two int-keyed maps of stored values. These maps are loaded from or saved to
 * per-player XML files in local storage, then replayed through the add methods to build the
 * checks. After that the InputMap adds its hard binds and the function and number keys are added.
 * Rebinding writes the file, clears the actions and runs the whole binding pass again, and
 * suspension blocks action updates until all inputs are released.
 */
package com.me.shared.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.globals.GeneralTools;
import com.me.shared.globals.InputNames;
import com.me.shared.interfaces.InputMap;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.ConfigFile;

import java.io.IOException;
import java.util.Iterator;

public class PlayerInput implements Updates {
	
	/**
	 * Picks this player's mapping files; player 0 also starts with the keyboard enabled.
	 */
	private int _mPlayerNumber;
	/**
	 * -1 while no controller is attached; set by enableController and cleared by
	 * disableController.
	 */
	private int _mControllerNumber;
	
	/**
	 * Controller axis indices read by the stick getters; they default to 1, 0, 3 and 2 and are
	 * replaced by the values in a loaded controller file.
	 */
	private int _mLeftStickAxisX;
	private int _mLeftStickAxisY;
	
	private int _mRightStickAxisX;
	private int _mRightStickAxisY;
	
	private boolean _mIsKeyboardEnabled;
	private boolean _mIsControllerEnabled;	
	
	/**
	 * While true, update stops updating actions and the stick getters return 0, until every input
	 * is released.
	 */
	private boolean _mIsInputSuspended;
	
	/**
	 * Supplies default bindings when no saved file exists, and the hard binds added on every
	 * binding pass.
	 */
	private InputMap _mDefaultMap;	

	/**
	 * Live actions keyed by action id, rebuilt from the two binding maps below on each binding
	 * pass, so they must be cleared before a rebind or every check would be added twice.
	 */
	private IntMap<Action> _mMapAction;
	/**
	 * Stored bindings keyed by action id, one value per action; these are what gets written to and
	 * read from the XML files.
	 */
	private IntMap<InputValueKeyboard> _mMapKeyboardInput;
	private IntMap<InputValueController> _mMapControllerInput;
	
	private Controller _mAttachedController;
	/**
	 * When true, every player shares the player 0 mapping files instead of its own.
	 */
	private boolean _mIsMappingsMirrored;
	
	public PlayerInput(boolean isDefault, int playerNumber, InputMap map, boolean isMappingsMirrored) {
		
		// Only player 0 gets the keyboard here; other players need setKeyboardEnabled.
		if (playerNumber == 0) {
			_mIsKeyboardEnabled = true;
		}		
		
		_mPlayerNumber = playerNumber;
		_mControllerNumber = -1;
		
		_mLeftStickAxisX = 1;
		_mLeftStickAxisY = 0;
		
		_mRightStickAxisX = 3;
		_mRightStickAxisY = 2;	
		
		_mDefaultMap = map;
		
		_mMapAction = new IntMap<Action>();
		_mMapKeyboardInput = new IntMap<InputValueKeyboard>();
		_mMapControllerInput = new IntMap<InputValueController>();	
		_mIsMappingsMirrored = isMappingsMirrored;
		
		// Must come last, since binding reads and writes the maps and axis fields set above.
		bindKeys(isDefault);
	}
	
	@Override
	public void update() {
		// With neither input enabled, actions keep their last state and are neither updated nor
		// reset.
		if (_mIsKeyboardEnabled || _mIsControllerEnabled) {
			if (!_mIsInputSuspended) {
				// Each action polls its own checks.
				Iterator<Action> it = _mMapAction.values().iterator();
				while (it.hasNext()) {
					Action a = it.next();
					a.update();
				}
			} else {
				// stay suspended until every key, button and stick is released
				boolean isRunning = true;
				if (GeneralTools.isKeyboardOrMousePressed()) {
					isRunning = false;
				}
				// Any result other than -1 is treated as a controller input still held, checked
				// across every connected controller.
				if (GeneralTools.isControllerPressed(Controllers.getControllers(), -1, -1, -1, -1) != -1) {
					isRunning = false;
				}
				// Nothing held: suspension ends, but actions are only updated again from the next
				// frame.
				if (isRunning) {
					_mIsInputSuspended = false;
				} else {
					// Reset on each frame that something is held, so no action reports input that
					// began before or during the suspension.
					resetInput();
				}				
			}
		}	
	}
	
	/**
	 * Builds the keyboard file path, e.g. player 2 without mirroring gives
	 * save/mappings_keyboard_player2.xml; isLocal picks writable local storage over internal
	 * assets, and bindKeys only asks for local.
	 */
	private FileHandle getFileKeyboardMappings(boolean isLocal) {
		String str;
		if (!_mIsMappingsMirrored) {
			str = "save/mappings_keyboard_player" + String.valueOf(_mPlayerNumber) + ".xml";
		} else {
			str = "save/mappings_keyboard_player0.xml";
		}
		
		FileHandle file;
		if (isLocal) {
			file = Gdx.files.local(str);
		} else {
			file = Gdx.files.internal(str);
		}
		
		return file;
	}
	
	/**
	 * Same naming rule as the keyboard file, with controller in place of keyboard.
	 */
	private FileHandle getFileControllerMappings(boolean isLocal) {
		String str;
		if (!_mIsMappingsMirrored) {
			str = "save/mappings_controller_player" + String.valueOf(_mPlayerNumber) + ".xml";
		} else {
			str = "save/mappings_controller_player0.xml";
		}
		
		FileHandle file;
		if (isLocal) {
			file = Gdx.files.local(str);
		} else {
			file = Gdx.files.internal(str);
		}
		
		return file;
	}
	
	/**
	 * With isDefault true the saved and default file bindings are skipped entirely and only the
	 * InputMap hard binds and the permanent keys are added.
	 */
	private void bindKeys(boolean isDefault) {		
		if (!isDefault) {			
			FileHandle fileK = getFileKeyboardMappings(true);
			// A missing file, or the global force flag, makes the InputMap defaults be written
			// out, so later passes read them back from the file.
			if (fileK.exists() && !ConfigFile.FORCE_OVERWRITE_INPUT) {
				readKeyboardMappings(fileK);
			} else {
				createKeyboardMappings();
				fileK = getFileKeyboardMappings(true);
				writeKeyboardMappings(fileK);
			}

			// Each stored value becomes one check on its action; a type outside the three known
			// codes adds nothing.
			IntMap.Keys it = _mMapKeyboardInput.keys();
			while (it.hasNext) {
				int i = it.next();
				InputValueKeyboard value = _mMapKeyboardInput.get(i);
				switch(value.mType) {
					case InputValueKeyboard.TYPE_KEY:
						addKey(i, value.mValue);
						break;
					case InputValueKeyboard.TYPE_MOUSE_BUTTON:
						addMouseButton(i, value.mValue);
						break;
					case InputValueKeyboard.TYPE_MOUSE_WHEEL:
						addMouseWheel(i, value.mValue);
						break;							
				}
			}
			
			// Controller bindings follow the same load-or-create rule, and reading them also
			// replaces the four stick axis indices.
			FileHandle fileC = getFileControllerMappings(true);
			if (fileC.exists() && !ConfigFile.FORCE_OVERWRITE_INPUT) {
				readControllerMappings(fileC);
			} else {
				createControllerMappings();
				fileC = getFileControllerMappings(true);
				writeControllerMappings(fileC);
			}			
			
			// Axis bindings pass index, direction and base to CheckAxis; POV bindings use only the
			// stored direction.
			IntMap.Keys itC = _mMapControllerInput.keys();
			while (itC.hasNext) {
				int i = itC.next();
				InputValueController valueC = _mMapControllerInput.get(i);
				switch(valueC.mType) {
					case InputValueController.TYPE_BUTTON:
						addButton(i, valueC.mValue);
						break;
					case InputValueController.TYPE_AXIS:
						addStick(i, valueC.mValue, valueC.mValueDirection, valueC.mValueBase);
						break;
					case InputValueController.TYPE_POV:
						addPOV(i, valueC.mPovDirection);
						break;							
				}
			}			
		}		
		// Added on every pass, including default players and rebinds.
		_mDefaultMap.hardBinds(this);
		permanentHardBinds();
	}
	
	/**
	 * Function keys and number keys are bound to their InputNames action ids for every player, on
	 * top of whatever the stored and hard binds define.
	 */
	private void permanentHardBinds() {
		// function keys
		addKey(InputNames.F1, Keys.F1);
		addKey(InputNames.F2, Keys.F2);
		addKey(InputNames.F3, Keys.F3);
		addKey(InputNames.F4, Keys.F4);
		addKey(InputNames.F5, Keys.F5);
		addKey(InputNames.F6, Keys.F6);
		addKey(InputNames.F7, Keys.F7);
		addKey(InputNames.F8, Keys.F8);
		addKey(InputNames.F9, Keys.F9);
		addKey(InputNames.F10, Keys.F10);
		addKey(InputNames.F11, Keys.F11);
		addKey(InputNames.F12, Keys.F12);		
		
		// number keys
		addKey(InputNames.NUM_0, Keys.NUM_0);
		addKey(InputNames.NUM_1, Keys.NUM_1);
		addKey(InputNames.NUM_2, Keys.NUM_2);
		addKey(InputNames.NUM_3, Keys.NUM_3);
		addKey(InputNames.NUM_4, Keys.NUM_4);
		addKey(InputNames.NUM_5, Keys.NUM_5);
		addKey(InputNames.NUM_6, Keys.NUM_6);
		addKey(InputNames.NUM_7, Keys.NUM_7);
		addKey(InputNames.NUM_8, Keys.NUM_8);
		addKey(InputNames.NUM_9, Keys.NUM_9);			
	}
	
	public Action getAction(int action) {
		return _mMapAction.get(action);
	}	
	
	/**
	 * Writes KEYMAPPINGS, then BINDINGS, then one element per action named by its numeric id
	 * holding NAME, TYPE and VALUE; e.g. action 4 becomes an element named 4. The writer replaces
	 * the file's contents, and an IO error is printed and otherwise ignored.
	 */
	private void writeKeyboardMappings(FileHandle file) {	
		try {
			XmlWriter xml = new XmlWriter(file.writer(false));
			xml.element("KEYMAPPINGS");
			xml.element("BINDINGS");	
				IntMap.Keys it = _mMapKeyboardInput.keys();
				while (it.hasNext) {
					int i = it.next();
					xml.element(String.valueOf(i));
						xml.element("NAME", _mMapKeyboardInput.get(i).mName);
						xml.element("TYPE", _mMapKeyboardInput.get(i).mType);
						xml.element("VALUE", _mMapKeyboardInput.get(i).mValue);
					xml.pop();					
				}				
			// These two pops close BINDINGS and then the root before close flushes the file.
			xml.pop();
			xml.pop();
			xml.close();
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Reads back the layout written above: each child of BINDINGS has its element name parsed as
	 * the action id and its values put into the map, replacing any entry with the same id. A name
	 * that is not a number throws NumberFormatException out of this method, since only IOException
	 * is caught.
	 */
	private void readKeyboardMappings(FileHandle file) {
		try {
			XmlReader xml = new XmlReader();
			XmlReader.Element e = xml.parse(file);	
			
			XmlReader.Element bindings = e.getChildByName("BINDINGS");
			for (int i = 0; i < bindings.getChildCount(); i++) {
				XmlReader.Element binding = bindings.getChild(i);
				int name = Integer.valueOf(binding.getName());
				String keyName = binding.get("NAME");
				int type = binding.getInt("TYPE");
				int value = binding.getInt("VALUE");			
				
				_mMapKeyboardInput.put(name, new InputValueKeyboard(keyName, type, value));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Controller file layout: the four stick axis indices sit directly under MAPPINGS beside a
	 * BINDINGS element with one child per action id, each holding all six fields whatever the
	 * binding type.
	 */
	private void writeControllerMappings(FileHandle file) {	
		try {
			XmlWriter xml = new XmlWriter(file.writer(false));
			xml.element("MAPPINGS");	
				xml.element("LEFT_AXIS_X", _mLeftStickAxisX);
				xml.element("LEFT_AXIS_Y", _mLeftStickAxisY);
				xml.element("RIGHT_AXIS_X", _mRightStickAxisX);
				xml.element("RIGHT_AXIS_Y", _mRightStickAxisY);				
				
				xml.element("BINDINGS");
				IntMap.Keys it = _mMapControllerInput.keys();
				while (it.hasNext) {
					int i = it.next();
					xml.element(String.valueOf(i));
						xml.element("NAME", _mMapControllerInput.get(i).mName);
						xml.element("TYPE", _mMapControllerInput.get(i).mType);
						xml.element("VALUE", _mMapControllerInput.get(i).mValue);
						xml.element("VALUEDIRECTION", _mMapControllerInput.get(i).mValueDirection);
						xml.element("VALUEBASE", _mMapControllerInput.get(i).mValueBase);
						xml.element("DIRECTION_POV", _mMapControllerInput.get(i).mPovDirection);
					xml.pop();
				}
				xml.pop();
			xml.pop();
			xml.close();
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}	
	
	private void readControllerMappings(FileHandle file) {
		try {
			XmlReader xml = new XmlReader();
			XmlReader.Element e = xml.parse(file);	

			// These replace the constructor's default axis indices before any binding is built
			// from this file.
			_mLeftStickAxisX = e.getInt("LEFT_AXIS_X");
			_mLeftStickAxisY = e.getInt("LEFT_AXIS_Y");
			_mRightStickAxisX = e.getInt("RIGHT_AXIS_X");
			_mRightStickAxisY = e.getInt("RIGHT_AXIS_Y");			
			
			XmlReader.Element bindings = e.getChildByName("BINDINGS");
			for (int i = 0; i < bindings.getChildCount(); i++) {
				XmlReader.Element binding = bindings.getChild(i);
				int action = Integer.valueOf(binding.getName());
				String name = binding.get("NAME");
				int type = binding.getInt("TYPE");
				int value = binding.getInt("VALUE");
				int valueDirection = binding.getInt("VALUEDIRECTION");
				int valueBase = binding.getInt("VALUEBASE");
				
				String povString = binding.get("DIRECTION_POV");
				PovDirection dirPov = null;
				// The literal text null means no POV direction; any other text must name a
				// PovDirection constant.
				if (!povString.equals("null")) {
					dirPov = PovDirection.valueOf(povString);
				}
				
				
				_mMapControllerInput.put(action, new InputValueController(name, type, value, valueDirection, valueBase, dirPov));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}	
	
	/**
	 * The InputMap fills the given map with its default keyboard bindings; the caller then writes
	 * them to the file.
	 */
	private void createKeyboardMappings() {
		_mDefaultMap.defaultKeyBinds(_mMapKeyboardInput);
	}
	
	private void createControllerMappings() {
		_mDefaultMap.defaultControllerBinds(_mMapControllerInput);
	}
	
	/**
	 * Stores the new binding, saves the whole keyboard map, then drops all actions and runs a full
	 * non-default binding pass, which reads both files back and re-adds the hard binds.
	 */
	public void updateKeyboardMap(int action, InputValueKeyboard value) {
		_mMapKeyboardInput.put(action, value);
		FileHandle file = getFileKeyboardMappings(true);
		writeKeyboardMappings(file);
		// Without this clear, the rebind would append a second copy of every check to the existing
		// actions.
		_mMapAction.clear();
		bindKeys(false);
	}
	
	/**
	 * Replaces one controller binding, then saves and rebinds through the no-argument overload.
	 */
	public void updateControllerMap(int action, InputValueController value) {	
		_mMapControllerInput.put(action, value);
		updateControllerMap();
	}
	
	/**
	 * Also saves the current stick axis indices, so calling it after the axis setters keeps them;
	 * the rebind then reads them back from the file.
	 */
	public void updateControllerMap() {
		FileHandle file = getFileControllerMappings(true);
		writeControllerMappings(file);
		_mMapAction.clear();
		bindKeys(false);		
	}
	
	public InputValueKeyboard getInputValueKeyboard(int action) {
		return _mMapKeyboardInput.get(action);
	}
	
	public InputValueController getInputValueController(int action) {
		return _mMapControllerInput.get(action);
	}
	
	/**
	 * Tells whether value is already bound to a different action. If action already holds exactly
	 * this value the answer is false; otherwise any equal value in the map gives true. E.g. with
	 * action 3 on key A and action 5 on key B, asking for 5 with key A gives true and asking for 3
	 * with key A gives false. The action must already have a binding, since its entry is
	 * dereferenced.
	 */
	public boolean isInputValueKeyboardPresent(int action, InputValueKeyboard value) {
		if (_mMapKeyboardInput.get(action).isEqualTo(value)) return false;
		Iterator<InputValueKeyboard> it = _mMapKeyboardInput.values().iterator();
		while (it.hasNext()) {
			InputValueKeyboard val = it.next();
			if (val.isEqualTo(value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same rule as the keyboard check, applied to controller bindings.
	 */
	public boolean isInputValueControllerPresent(int action, InputValueController value) {
		if (_mMapControllerInput.get(action).isEqualTo(value)) return false;
		Iterator<InputValueController> it = _mMapControllerInput.values().iterator();
		while (it.hasNext()) {
			InputValueController val = it.next();
			if (val.isEqualTo(value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Every add method creates the action on first use and appends one more check, so an action
	 * can be triggered by several inputs; checks are only removed by clearing the map before a
	 * rebind.
	 */
	public void addKey(int actionName, int key) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckKey(this, key));
	}
	
	public void addLeftStickX(int actionName, int key) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckLeftStickX(this, key));
	}
	
	public void addLeftStickY(int actionName, int key) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckLeftStickY(this, key));
	}
	
	public void addLeftSideTouched(int actionName) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckLeftSideTouched(this));
	}
	
	public void addRightSideTouched(int actionName) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckRightSideTouched(this));		
	}
	
	public void addTouched(int actionName) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckTouched(this));		
	}
	
	public void addButton(int actionName, int key) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckButton(this, key));
	}
	
	public void addPOV(int actionName, PovDirection direction) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckPOV(this, direction));		
	}
	
	public void addStick(int actionName, int axis, int axisDirection, int base) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckAxis(this, axis, axisDirection, base));	
	}	
	
	public void addMouseButton(int actionName, int key) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckMouseButton(this, key));
	}
	
	public void addMouseWheel(int actionName, int value) {
		checkAction(actionName);
		_mMapAction.get(actionName).addCheck(new CheckMouseWheel(this, value));
	}	
	
	/**
	 * Resets all actions at once; update then keeps them reset until every input has been
	 * released.
	 */
	public void suspendInput() {
		_mIsInputSuspended = true;
		resetInput();		
	}
	
	public boolean isInputSuspended() {
		return _mIsInputSuspended;
	}
	
	/**
	 * Used both when suspension starts and on each frame that inputs are still held during it.
	 */
	private void resetInput() {
		Iterator<Action> it = _mMapAction.values().iterator();
		while (it.hasNext()) {
			Action a = it.next();
			a.reset();
		}		
	}
	
	private void checkAction(int actionName) {
		if (!_mMapAction.containsKey(actionName)) {
			_mMapAction.put(actionName, new Action());
		}
	}

	public int getLeftStickAxisX() {
		return _mLeftStickAxisX;
	}

	/**
	 * Returns 0 when no controller is enabled or input is suspended; otherwise reads the attached
	 * controller's axis at the configured index.
	 */
	public float getLeftStickValueX() {
		if (_mIsControllerEnabled && !_mIsInputSuspended) {
			return getAxis(_mLeftStickAxisX);	
		} else {
			return 0;
		}
	}
	
	/**
	 * Changes only the live index; updateControllerMap saves it, while a keyboard rebind first
	 * reloads the index from an existing controller file.
	 */
	public void setLeftStickAxisX(int leftStickAxisX) {
		this._mLeftStickAxisX = leftStickAxisX;
	}

	public int getLeftStickAxisY() {
		return _mLeftStickAxisY;
	}

	public float getLeftStickValueY() {
		if (_mIsControllerEnabled && !_mIsInputSuspended) {
			return getAxis(_mLeftStickAxisY);	
		} else {
			return 0;
		}
	}	
	
	public void setLeftStickAxisY(int leftStickAxisY) {
		this._mLeftStickAxisY = leftStickAxisY;
	}

	public int getRightStickAxisX() {
		return _mRightStickAxisX;
	}

	public float getRightStickValueX() {
		if (_mIsControllerEnabled && !_mIsInputSuspended) {
			return getAxis(_mRightStickAxisX);	
		} else {
			return 0;
		}
	}

	public void setRightStickAxisX(int rightStickAxisX) {
		this._mRightStickAxisX = rightStickAxisX;
	}

	public int getRightStickAxisY() {
		return _mRightStickAxisY;
	}
	
	public float getRightStickValueY() {
		if (_mIsControllerEnabled && !_mIsInputSuspended) {
			return getAxis(_mRightStickAxisY);	
		} else {
			return 0;
		}
	}	
	
	public void setRightStickAxisY(int rightStickAxisY) {
		this._mRightStickAxisY = rightStickAxisY;
	}
	
	/**
	 * Only reached while a controller is enabled, so the attached controller has been set by
	 * enableController.
	 */
	private float getAxis(int axis) {
		return _mAttachedController.getAxis(axis);
	}

	public void setKeyboardEnabled(boolean value) {
		_mIsKeyboardEnabled = value;
	}
	
	/**
	 * The controller must be attached here before the stick getters can return anything but 0.
	 */
	public void enableController(Controller controller, int controllerNumber) {
		_mIsControllerEnabled = true;
		_mControllerNumber = controllerNumber;
		_mAttachedController = controller;
	}
	
	/**
	 * Afterwards the stick getters return 0 again and the controller number goes back to -1.
	 */
	public void disableController() {
		_mIsControllerEnabled = false;
		_mControllerNumber = -1;
		_mAttachedController = null;
	}
	
	public boolean isControllerEnabled() {
		return _mIsControllerEnabled;
	}	
	
	public boolean isKeyboardEnabled() {
		return _mIsKeyboardEnabled;
	}	
	
	public Controller getController() {
		return _mAttachedController;
	}

	public int getControllerNumber() {
		return _mControllerNumber;
	}	
}
