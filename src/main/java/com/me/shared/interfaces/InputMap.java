/*
 * Supplies a game's input setup: fixed bindings applied to a PlayerInput, plus default keyboard
 * and controller binds written into given maps.
 */
package com.me.shared.interfaces;

import com.badlogic.gdx.utils.IntMap;
import com.me.shared.input.InputValueController;
import com.me.shared.input.InputValueKeyboard;
import com.me.shared.input.PlayerInput;

public interface InputMap
{
	void hardBinds(PlayerInput rPlayerInput);
	
	void defaultKeyBinds(IntMap<InputValueKeyboard> rInputBinds);
	
	void defaultControllerBinds(IntMap<InputValueController> rInputBinds);
}
