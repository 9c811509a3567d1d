/*
 * Holds the single shared input state for the game: three Finger trackers, one PlayerInput per
 * player, a one-frame mouse wheel value, and a damped horizontal swipe amount driven by the first
 * finger. initialize must run before update, because it creates the arrays that update walks and
 * installs a libGDX input processor whose only active callback records scroll amounts. Each update
 * advances the fingers and swipe state unless input is suspended, then updates every player and
 * increments the frame counter that the wheel value is keyed to. The check classes and menus read
 * the results through the getters.
 */
package com.me.shared.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.interfaces.InputMap;
import com.me.shared.utils.Rect;

/*****
 * 
 * This handles all the input. It tracks touches from the touch screen and the mouse wheel,
 * and updates every player's input.
 * It facilitates swipes.
 * Other classes get info on this
 * class to know if touches occurred. 
 * 
 ****/
public class InputHandler
{
	/**
	 * Eagerly created singleton; the private constructor leaves the finger and player arrays null
	 * until initialize runs.
	 */
	private static InputHandler _mInstance = new InputHandler();
	private static final int NUMBER_OF_FINGERS = 3;
	/**
	 * Advanced at the end of each update; the scroll callback stamps it to mark which frame a
	 * wheel amount belongs to.
	 */
	private int _mFrameCount;
	private int _mMouseWheelFrame;
	private int _mMouseWheelValue;
	/**
	 * Accumulated horizontal drag of the first finger, clamped to plus or minus 50 and divided by
	 * 1.1 each frame while no swipe is in progress.
	 */
	private float _mSwipeX;
	private float _mLastPositionX;
	private float _mNewPositionX;
	private boolean _mIsSwiping;
	private boolean _mInputSuspended;
	private Finger[] _mFingersArray;
	private PlayerInput[] _mPlayerInputs;
	/**
	 * Last result of pollKeyboardText, compared by reference so that a held key is not reported
	 * again.
	 */
	private String _mLastTextPoll;
	
	private InputHandler()
	{
	}
	
	public static InputHandler getInstance()
	{
		return _mInstance;
	}
	
	public void initialize(boolean enableHardBindsOnly, int amountOfPlayers, boolean isMappingsMirrored, InputMap input)
	{
		Gdx.input.setInputProcessor(new InputProcessor() 
		{
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) 
			{
				return false;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) 
			{
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) 
			{
				return false;
			}
			
			@Override
			public boolean scrolled(int amount) 
			{
				// Stamping the current frame keeps this amount alive through the next update,
				// which zeroes it only once the stamp no longer matches.
				_mMouseWheelFrame = _mFrameCount;
				_mMouseWheelValue = amount;
				return false;
			}
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) 
			{
				return false;
			}
			
			@Override
			public boolean keyUp(int keycode) 
			{
				return false;
			}
			
			@Override
			public boolean keyTyped(char character) 
			{
				return false;
			}
			
			@Override
			public boolean keyDown(int keycode) 
			{
				return false;
			}
		});
	
		// Every player gets the same flags and map but its own index.
		_mPlayerInputs = new PlayerInput[amountOfPlayers];
		for(int i = 0; i < _mPlayerInputs.length; i++)
			_mPlayerInputs[i] = new PlayerInput(enableHardBindsOnly, i, input, isMappingsMirrored); 
		
		_mFingersArray = new Finger[NUMBER_OF_FINGERS];
		for(int i = 0; i < _mFingersArray.length; i++)
		{
			_mFingersArray[i] = new Finger(i);
		}
		
		// Makes the back key caught by the app instead of being handled by the system.
		Gdx.input.setCatchBackKey(true);
	}
	
	public int getFrameCount()
	{
		return _mFrameCount;
	}
	
	public void update()
	{
		// While suspended, fingers are reset every frame and never polled, so no touch, release or
		// swipe registers; suspension ends on the first frame nothing touches the screen. Players
		// are updated either way.
		if(_mInputSuspended)
		{
			for(int i = 0; i < _mFingersArray.length; i++)
				_mFingersArray[i].reset();
			
			if(!Gdx.input.isTouched())
				_mInputSuspended = false;
		} else {
			// For example, a scroll stamped at frame 7 is read during update 7, and update 8 sees
			// 7 != 8 and clears it.
			if(_mMouseWheelFrame != _mFrameCount)
				_mMouseWheelValue = 0;
			updateFingerInput();	
		}
		for(int i = 0; i < _mPlayerInputs.length; i++)
			_mPlayerInputs[i].update();
		_mFrameCount++;
	}
	
	private void updateFingerInput()
	{
		// The first finger's X is sampled before and after the finger updates, so the difference
		// is this frame's horizontal movement.
		_mLastPositionX = _mFingersArray[0].getPositionX();
		for(int i = 0; i < _mFingersArray.length; i++)
			_mFingersArray[i].update();
		_mNewPositionX = _mFingersArray[0].getPositionX();
		// This uses last frame's swiping flag: movement adds to the total, otherwise the total
		// decays, so 40 becomes about 36.4.
		if(_mIsSwiping)
			_mSwipeX += ((_mNewPositionX - _mLastPositionX));
		else	//dampening
			_mSwipeX /= 1.1f;
		
		// A swipe continues only while the first finger is down and its X changed this frame.
		if(_mFingersArray[0].isPressed() && _mNewPositionX != _mLastPositionX)
		{
			if(_mIsSwiping == false) //Prevents the swipeX from sudden jumps from the first swipe after a tap. And also when a tapping with a single finger then swiping with a second finger.
			{
				_mLastPositionX = _mFingersArray[0].getPositionX();
				_mNewPositionX = _mLastPositionX;
			}
			_mIsSwiping = true;
		}
		else
			_mIsSwiping = false;
		
		// Clamping makes a long drag saturate: a total of 63 becomes 50 and -70 becomes -50.
		float xLimit = 50;
		if(_mSwipeX >= xLimit)
			_mSwipeX = xLimit;
		
		if(_mSwipeX <= -xLimit)
			_mSwipeX = -xLimit;
		
	}
	
	/***********
	 * This will return the finger index if the finger exists inside the rect.
	 * If the finger is not in the rect, it's -1
	 ***********/
	public int rectangleContainsFinger(Rect rect)
	{
		// Returns the lowest matching index; positions are checked whether or not the finger is
		// touching, so an idle finger's last position can match.
		for(int i = 0; i < _mFingersArray.length; i++)
		{
			if(rect.contains(_mFingersArray[i].getPositionX(), _mFingersArray[i].getPositionY()))
				return i;
		}
		return -1;
	}
	
	public float getSwipeX()
	{
		return _mSwipeX;
	}
	
	public void resetSwipe()
	{
		_mSwipeX = 0;
	}
	
	public Finger[] getFingers()
	{
		return _mFingersArray;
	}
	
	public Finger getFirstFinger()
	{
		return _mFingersArray[0];
	}
	
	public Rect getCameraAdjustedMouseRect(GameCamera camera)
	{
		// A 4 by 4 box centred on the camera-adjusted position of the first finger, newly built on
		// each call.
		return new Rect((int) getCameraAdjustedMousePosX(camera) - 2, (int) getCameraAdjustedMousePosY(camera) - 2, 4, 4);
	}
	
	//This is the regular mouse rect not adjusted to the camera
	public Rect getMouseRect()
	{
		return new Rect((int) getX() - 2, (int) getY() - 2, 4, 4);
	}
	
	public float getCameraAdjustedMousePosX(GameCamera camera)
	{
		// Screen X times the camera zoom plus the camera's left edge; X 100 at zoom 2 with left
		// edge 30 gives 230.
		return _mFingersArray[0].getPositionX() * camera.mGameZoom + camera.getCameraLeft();
	}
	
	public int getMouseWheelValue()
	{
		return _mMouseWheelValue;
	}
	
	public float getCameraAdjustedMousePosY(GameCamera camera)
	{
		return _mFingersArray[0].getPositionY() * camera.mGameZoom + camera.getCameraTop();
	}
	
	public float getX()
	{
		return _mFingersArray[0].getPositionX();
	}
	
	public float getY()
	{
		return _mFingersArray[0].getPositionY();
	}
	
	public float getScaledMouseForRetroScreenX()
	{
		// Uses libGDX's current pointer X directly rather than the first finger's cached position,
		// removing the screen offset before scaling.
		return (Gdx.input.getX() - SharedGlobals.SCREEN_OFFSET_X) * SharedGlobals.RETRO_SCREEN_SCALE_X;
	}
	
	public float getScaledMouseForRetroScreenY()
	{
		return (Gdx.input.getY() - SharedGlobals.SCREEN_OFFSET_Y) * SharedGlobals.RETRO_SCREEN_SCALE_Y;
	}
	
	public float getCameraAdjustedMouseForRetroScreenX(GameCamera camera)
	{
		return getScaledMouseForRetroScreenX() * camera.mGameZoom + camera.getCameraLeft();
	}
	
	public float getCameraAdjustedMouseForRetroScreenY(GameCamera camera)
	{
		return getScaledMouseForRetroScreenY() * camera.mGameZoom + camera.getCameraTop();
	}
	
	/**
	 * i must lie between 0 and the player count given to initialize minus one, or the array access
	 * throws.
	 */
	public PlayerInput getPlayer(int i)
	{
		return _mPlayerInputs[i];
	}
	
	public PlayerInput getFirstPlayer()
	{
		return _mPlayerInputs[0];
	}
	
	/**
	 * Reads actions of the first player only.
	 */
	public Action getAction(int action)
	{
		return _mPlayerInputs[0].getAction(action);
	}
	
	/******
	 * This will poll the keyboard and return what is being typed.
	 * Returns null while the same key stays held.
	 *******/
	public String pollKeyboardText()
	{
		String temp = pollKeyboardTextHelper();
		// Reference comparison works because the helper returns string literals, which Java
		// interns; holding Q returns Q once, then null until the polled result changes.
		if(temp == _mLastTextPoll)
			return null;
		_mLastTextPoll = temp;
		return temp;
	}
	
	public void suspendAllInput()
	{
		// Players are suspended at once, while the fingers are cleared on the following update
		// calls.
		_mInputSuspended = true;
		for(int i = 0; i < _mPlayerInputs.length; i++)
			_mPlayerInputs[i].suspendInput();
	}
	
	public boolean isInputSupressed()
	{
		return _mInputSuspended;
	}
	
	private String pollKeyboardTextHelper()
	{
		// Keys are tested in this fixed order, so with several held only the first match is
		// returned; underscore needs left shift and is tested before plain minus.
		if(Gdx.input.isKeyPressed(Keys.Q))
			return "Q";
		if(Gdx.input.isKeyPressed(Keys.W))
			return "W";
		if(Gdx.input.isKeyPressed(Keys.E))
			return "E";
		if(Gdx.input.isKeyPressed(Keys.R))
			return "R";
		if(Gdx.input.isKeyPressed(Keys.T))
			return "T";
		if(Gdx.input.isKeyPressed(Keys.Y))
			return "Y";
		if(Gdx.input.isKeyPressed(Keys.U))
			return "U";
		if(Gdx.input.isKeyPressed(Keys.I))
			return "I";
		if(Gdx.input.isKeyPressed(Keys.O))
			return "O";
		if(Gdx.input.isKeyPressed(Keys.P))
			return "P";
		if(Gdx.input.isKeyPressed(Keys.A))
			return "A";
		if(Gdx.input.isKeyPressed(Keys.S))
			return "S";
		if(Gdx.input.isKeyPressed(Keys.D))
			return "D";
		if(Gdx.input.isKeyPressed(Keys.F))
			return "F";
		if(Gdx.input.isKeyPressed(Keys.G))
			return "G";
		if(Gdx.input.isKeyPressed(Keys.H))
			return "H";
		if(Gdx.input.isKeyPressed(Keys.J))
			return "J";
		if(Gdx.input.isKeyPressed(Keys.K))
			return "K";
		if(Gdx.input.isKeyPressed(Keys.L))
			return "L";
		if(Gdx.input.isKeyPressed(Keys.Z))
			return "Z";
		if(Gdx.input.isKeyPressed(Keys.X))
			return "X";
		if(Gdx.input.isKeyPressed(Keys.C))
			return "C";
		if(Gdx.input.isKeyPressed(Keys.V))
			return "V";
		if(Gdx.input.isKeyPressed(Keys.B))
			return "B";
		if(Gdx.input.isKeyPressed(Keys.N))
			return "N";
		if(Gdx.input.isKeyPressed(Keys.M))
			return "M";
		if(Gdx.input.isKeyPressed(Keys.NUM_1))
			return "1";
		if(Gdx.input.isKeyPressed(Keys.NUM_2))
			return "2";
		if(Gdx.input.isKeyPressed(Keys.NUM_3))
			return "3";
		if(Gdx.input.isKeyPressed(Keys.NUM_4))
			return "4";
		if(Gdx.input.isKeyPressed(Keys.NUM_5))
			return "5";
		if(Gdx.input.isKeyPressed(Keys.NUM_6))
			return "6";
		if(Gdx.input.isKeyPressed(Keys.NUM_7))
			return "7";
		if(Gdx.input.isKeyPressed(Keys.NUM_8))
			return "8";
		if(Gdx.input.isKeyPressed(Keys.NUM_9))
			return "9";
		if(Gdx.input.isKeyPressed(Keys.NUM_0))
			return "0";
		if(Gdx.input.isKeyPressed(Keys.SHIFT_LEFT) && Gdx.input.isKeyPressed(Keys.MINUS))
			return "_";
		if(Gdx.input.isKeyPressed(Keys.MINUS))
			return "-";
		if(Gdx.input.isKeyPressed(Keys.PERIOD))
			return ".";
		// The delete key maps to the word BACKSPACE rather than a single character.
		if(Gdx.input.isKeyPressed(Keys.DEL))
			return "BACKSPACE";
		
		return null;
	}
}
