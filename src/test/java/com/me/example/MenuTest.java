/*
 * Tests the shared menu states with TestMenu, whose tapped checks return flags that the test sets
 * instead of reading input. setUp installs the mocked input from InputTest, initializes the input
 * handler and turns on DIRECT_INPUT_MODE. It then builds a title and three selectable items whose
 * actions add index + 1 to _mActions. The tests cover selection movement and wrapping, the
 * keyboard, controller and axis binding screens, and touch rectangles. tearDown undoes the static
 * changes, including any mock controllers added to the Controllers list.
 */
package com.me.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.me.shared.TestGdx;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.input.InputHandler;
import com.me.shared.input.PlayerInput;
import com.me.shared.interfaces.MenuAction;
import com.me.shared.menu.MenuObject;
import com.me.shared.menu.StateAxisBinding;
import com.me.shared.menu.StateControllerBinding;
import com.me.shared.menu.StateKeyboardBinding;
import com.me.shared.menu.StateMenu;
import com.me.shared.menu.TouchRectangle;
import com.me.shared.utils.Rect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	/** A menu driven by the flags that a test sets; the engine's menus are a game's own. */
	static class TestMenu extends StateMenu {
		/**
		 * The five flags are what the tapped checks return, so tap() drives one menu update.
		 */
		boolean mUp, mDown, mLeft, mRight, mSelect;
		/**
		 * Counts every call to a moved-selection hook.
		 */
		int mMoves;
		
		TestMenu() {
			super(null);
		}
		
		int getSelection() { return _mCurrentSelection; }
		public boolean isUpTapped() { return mUp; }
		public boolean isRightTapped() { return mRight; }
		public boolean isDownTapped() { return mDown; }
		public boolean isLeftTapped() { return mLeft; }
		public boolean isSelectTapped() { return mSelect; }
		public void itemSelected() {}
		public void movedSelectionUp() { mMoves++; }
		public void movedSelectionDown() { mMoves++; }
		public void movedSelectionLeft() { mMoves++; }
		public void movedSelectionRight() { mMoves++; }
	}
	
	private Input _mOldInput;
	private TestMenu _mMenu;
	private int _mActions;
	
	@Before
	public void setUp() {
		TestGdx.files();
		InputTest.deleteMappings();
		_mOldInput = Gdx.input;
		Gdx.input = InputTest.mockInput();
		new ExampleGame().initializeInputHandler();
		SharedGlobals.DIRECT_INPUT_MODE = true;
		
		_mMenu = new TestMenu();
		// The title is not selectable, so the selection starts on the first item, index 1.
		MenuObject title = new MenuObject(0.5f, 0.1f, MenuObject.TYPE_RELATIVE);
		_mMenu.addMenuObject(title);
		for(int i = 0; i < 3; i++) {
			MenuObject item = new MenuObject(0.5f, 0.3f + i * 0.2f, MenuObject.TYPE_RELATIVE);
			item.mIsSelectable = true;
			final int index = i;
			item.setAction(new MenuAction() {
				@Override
				public void doAction() {
					// Each item adds a different amount, so the total shows which one ran: the
					// third item adds 3.
					_mActions += index + 1;
				}
			});
			_mMenu.addMenuObject(item);
		}
	}
	
	@After
	public void tearDown() {
		InputTest.deleteMappings();
		InputTest.KEYS.clear();
		InputTest.FINGER[2] = 0;
		Gdx.input = _mOldInput;
		SharedGlobals.DIRECT_INPUT_MODE = false;
		Controllers.getControllers().clear();
	}
	
	/**
	 * Runs one menu update with the given flags; left and right keep their current values.
	 */
	private void tap(boolean up, boolean down, boolean select) {
		_mMenu.mUp = up;
		_mMenu.mDown = down;
		_mMenu.mSelect = select;
		_mMenu.update();
	}
	
	@Test
	public void theSelectionMovesByDirectionAndWrapsAround() {
		assertEquals(1, _mMenu.getSelection());
		tap(false, true, false);
		assertEquals(2, _mMenu.getSelection());
		tap(false, true, false);
		tap(false, true, false);
		assertEquals(1, _mMenu.getSelection());
		tap(true, false, false);
		// The trace runs 1 to 2, 3, then wraps to 1; the up tap wraps back to 3, four moves in
		// all.
		assertEquals(3, _mMenu.getSelection());
		assertEquals(4, _mMenu.mMoves);
		
		tap(false, false, true);
		// Selecting with item 3 chosen adds 3.
		assertEquals(3, _mActions);
		_mMenu.mLeft = true;
		tap(false, false, false);
		assertEquals(3, _mMenu.getSelection());
		// A left tap changes neither the selection nor the move count.
		assertEquals(4, _mMenu.mMoves);
	}
	
	@Test
	public void aKeyIsBoundAndSaved() {
		StateKeyboardBinding binding = new StateKeyboardBinding(_mMenu, "JUMP", 5);
		_mMenu.goForwards(binding);
		// With nothing held, the binding keeps waiting.
		binding.update();
		assertFalse(binding.isComplete());
		
		InputTest.KEYS.add(Keys.SPACE);
		binding.update();
		assertSame(_mMenu, binding.getNextState());
		PlayerInput player = InputHandler.getInstance().getFirstPlayer();
		assertEquals(Keys.SPACE, player.getInputValueKeyboard(5).mValue);
		// Once SPACE is held, the binding returns to the menu, stores SPACE for action 5, suspends
		// the player's input and saves a file naming JUMP.
		assertTrue(player.isInputSuspended());
		assertTrue(Gdx.files.local("save/mappings_keyboard_player0.xml").readString().contains("JUMP"));
	}
	
	@Test
	public void escapeCancelsAKeyBindingAndKeepsTheOldKey() {
		StateKeyboardBinding binding = new StateKeyboardBinding(_mMenu, "LEFT", ExampleGame.ACTION_LEFT);
		_mMenu.goForwards(binding);
		// Escape cancels the binding, so LEFT keeps its old key.
		InputTest.KEYS.add(Keys.ESCAPE);
		binding.update();
		assertSame(_mMenu, binding.getNextState());
		assertEquals(Keys.LEFT, InputHandler.getInstance().getFirstPlayer().getInputValueKeyboard(ExampleGame.ACTION_LEFT).mValue);
	}
	
	@Test
	public void escapeCancelsAControllerAndAnAxisBindingWithAControllerConnected() {
		Controller controller = mock(Controller.class);
		// A centred POV means the mock controller reports no pad direction.
		when(controller.getPov(anyInt())).thenReturn(PovDirection.center);
		Controllers.getControllers().add(controller);
		// Escape is held before the binding screen opens.
		InputTest.KEYS.add(Keys.ESCAPE);
		
		StateControllerBinding binding = new StateControllerBinding(_mMenu, "LEFT", ExampleGame.ACTION_LEFT);
		_mMenu.goForwards(binding);
		binding.update();
		assertSame(_mMenu, binding.getNextState());
		// The controller binding is cancelled, so the left action keeps its west POV direction.
		assertSame(PovDirection.west, InputHandler.getInstance().getFirstPlayer().getInputValueController(ExampleGame.ACTION_LEFT).mPovDirection);
		
		StateAxisBinding axis = new StateAxisBinding(_mMenu, StateAxisBinding.AxisType.RIGHT_STICK_X);
		_mMenu.goForwards(axis);
		axis.update();
		// The axis binding is cancelled by the same held escape.
		assertSame(_mMenu, axis.getNextState());
	}
	
	@Test
	public void aControllerButtonAndAnAxisAreBoundAndSaved() {
		Controller controller = mock(Controller.class);
		when(controller.getPov(anyInt())).thenReturn(PovDirection.center);
		Controllers.getControllers().add(controller);
		
		StateControllerBinding binding = new StateControllerBinding(_mMenu, "FIRE", 6);
		_mMenu.goForwards(binding);
		binding.update();
		// No button is down, so the controller binding is still waiting.
		assertFalse(binding.isComplete());
		// a controller connected while the binding screens are open
		Controller second = mock(Controller.class);
		when(second.getPov(anyInt())).thenReturn(PovDirection.center);
		Controllers.getControllers().add(second);
		when(second.getButton(3)).thenReturn(true);
		binding.update();
		assertSame(_mMenu, binding.getNextState());
		// Button 3 on the controller added while the screen is open binds to action 6 and is saved
		// under FIRE.
		assertEquals(3, InputHandler.getInstance().getFirstPlayer().getInputValueController(6).mValue);
		assertTrue(Gdx.files.local("save/mappings_controller_player0.xml").readString().contains("FIRE"));
		
		when(second.getButton(3)).thenReturn(false);
		// Button 3 is released and the handler updated before the axis screen opens.
		InputHandler.getInstance().update();
		StateAxisBinding axis = new StateAxisBinding(_mMenu, StateAxisBinding.AxisType.RIGHT_STICK_X);
		_mMenu.goForwards(axis);
		axis.update();
		// A further controller is added whose axes read 0 from the mock.
		Controllers.getControllers().add(mock(Controller.class));
		axis.update();
		when(controller.getAxis(5)).thenReturn(-1f);
		axis.update();
		assertTrue(axis.isComplete());
		// Axis 5 of the first controller reaching -1 completes the binding and stores 5 as the
		// right stick's x axis, which is saved to the file.
		assertEquals(5, InputHandler.getInstance().getFirstPlayer().getRightStickAxisX());
		assertTrue(Gdx.files.local("save/mappings_controller_player0.xml").readString().contains("<RIGHT_AXIS_X>5</RIGHT_AXIS_X>"));
	}
	
	/**
	 * Builds a touch rectangle whose button action counts into _mActions, whose doingAction counts
	 * into doing[0], and whose finger check asks the handler about rect.
	 */
	private TouchRectangle touchRectangle(final Rect rect, final int[] doing) {
		MenuObject button = new MenuObject(0.5f, 0.5f, MenuObject.TYPE_RELATIVE);
		button.setAction(new MenuAction() {
			@Override
			public void doAction() {
				_mActions++;
			}
		});
		return new TouchRectangle(button) {
			@Override
			protected void doingAction() {
				doing[0]++;
			}
			
			@Override
			protected int checkFinger() {
				return InputHandler.getInstance().rectangleContainsFinger(rect);
			}
			
			@Override
			public void drawHUD(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch) {}
		};
	}
	
	@Test
	public void aTouchRectangleActsWhenItsFingerIsReleasedBesideADisabledOne() {
		final int[] doing = new int[1];
		TouchRectangle touch = touchRectangle(new Rect(100, 100, 50, 50), doing);
		TouchRectangle disabled = touchRectangle(new Rect(300, 100, 50, 50), doing);
		disabled.mIsDisabled = true;
		
		InputTest.FINGER[0] = 120;
		InputTest.FINGER[1] = 120;
		InputTest.FINGER[2] = 1;
		InputHandler.getInstance().update();
		touch.update();
		disabled.update();
		// The finger at (120, 120) is inside the first rectangle, but nothing happens while it is
		// held.
		assertEquals(0, _mActions);
		InputTest.FINGER[2] = 0;
		InputHandler.getInstance().update();
		touch.update();
		disabled.update();
		assertEquals(1, _mActions);
		// Releasing the finger runs the action once and calls doingAction once.
		assertEquals(1, doing[0]);
	}
}
