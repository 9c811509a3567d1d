package com.me.shared.thing;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.assets.AudioManager;
import com.me.shared.collision.Body;
import com.me.shared.collision.CollisionEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.graphics.DrawList;
import com.me.shared.level.ThingHub;
import com.me.shared.module.poolable.PooledModuleThingTimerComplete;
import com.me.shared.utils.FrameTimer;
import com.me.shared.utils.Rect;

import java.util.Iterator;
import java.util.Random;

/**
 * Base for AI components. Each update prunes finished summons from the bag, then runs action()
 * only while the attached thing is not complete.
 */
public abstract class ComponentAi extends BaseComponent {
	  // --------------------------------------------------------
	 // Bag
	// --------------------------------------------------------
	// Holds a list of summoned actors by this class
	private Array<Thing> _mBagSummons = new Array<Thing>(false, 3);
	/**
	 * Reseeded from the level frame count on construction and on every reset, so an AI reset on
	 * the same frame replays the same random sequence.
	 */
	protected Random _mSeededRandom;
	
	  // --------------------------------------------------------
	 // Constructor
	// --------------------------------------------------------
	public ComponentAi(Thing attachedThing) {
		super(attachedThing);
		_mSeededRandom = new Random(SharedGlobals.getLevelFrameCount());
	}

	  // --------------------------------------------------------
	 // Public Methods
	// --------------------------------------------------------
	@Override
	public void update() {
		// Remove completed summons from _mBagSummons array
		Iterator<Thing> iter = _mBagSummons.iterator();
		// Pruning runs before the completion check, so the bag keeps shrinking even after the
		// attached thing has completed.
		while(iter.hasNext()) {
			Thing t = iter.next();
			if(t.isComplete()) {
				iter.remove();
			}
		}
		// Once complete, action() is no longer called, but summons are still pruned on each
		// update.
		if(_mAttachedThing.mIsComplete) {
			return;
		}
		action();
	}
	
	@Override
	public void addToDrawQueue(DrawList dList) {}

	@Override
	public void drawHUD(SpriteBatch spriteBatch) {}
	
	/**
	 * The bag is cleared before initializer() runs, so summons added inside initializer() survive
	 * the reset.
	 */
	public void resetComponentAi() {
		_mBagSummons.clear();
		_mSeededRandom.setSeed(SharedGlobals.getLevelFrameCount());
		initializer();
	}
	
	/**
	 * initializer() is called inside resetComponentAi() method.
	 * Use it instead of the constructor for setting up state.
	 */
	public void initializer() {}
	
	/**
	 * This method is called for every frame while the thing is not complete.
	 */
	public void action() {}
	
	/**
	 * Receives a broadcast message.
	 * @param keyword identifies if the broadcast packet is addressed to this object.
	 * @param packet an integer value that can be used for any purpose.
	 */
	public void receiveBroadcast(int keyword, int packet) {}
	
	/**
	 * justStarted() is called once the thing has been started.
	 * Use it to trigger start up actions without delaying frames before actions.
	 * e.g. Set a ComponentDraw state and the state change will take affect on the same frame.
	 */
	public void justStarted() {}
	
	/**
	 * justCompleted() is called once the thing has been flagged as complete.
	 * Use it for trigger clean up actions such as explosions and etc.
	 */
	public void justCompleted() {}
	
	/**
	 * Adds summons to manage by the Component class and to ThingHub. 
	 * @param thing instance to add to management.
	 * @param addToThingManagerOnly if true, will add to ThingHub but not to _mBagSummons
	 */
	public void addSummon(Thing thing, boolean addToThingManagerOnly) {
		// _mBagSummons manages local summons
		if(!addToThingManagerOnly) {
			// Summons added with addToThingManagerOnly never enter the bag. They are not counted
			// by get_AmountOfThing or get_EntityCount, not found by get_SummonByName, and not
			// completed by do_DestroySummons.
			_mBagSummons.add(thing);
		}
		// Make sure that summons call their respectful justStarted() method.
		thing.mIsStarted = true;
		// The summon is flagged started and its justStarted() is called here, before it is handed
		// to ThingHub.
		if(thing.mHasAi) {
			thing.getComponentAI().justStarted();
		}
		// Register the thing as a summoned thing in ThingHub
		get_ThingHub().addSummonedThing(thing);
	}
	
	/**
	 * This method allows setting ignoreCameraCull variable of a thing before adding it to ThingHub
	 * @param thing
	 * @param addToThingManagerOnly
	 */
	public void addSummon(Thing thing, boolean addToThingManagerOnly, boolean ignoreCameraCull) {
		// This only ever sets the flag; passing false leaves the thing's current value unchanged.
		if(ignoreCameraCull) {
			thing.mIgnoreCameraCull = true;
		}
		addSummon(thing, addToThingManagerOnly);
	}
	
	// =============================
	// Custom Utility
	// =============================
	protected void do_ResetFrameTimer(FrameTimer frameTimer, int limit) {
		// Reset the frame to 0
		frameTimer.reset();
		// Set the new limit
		frameTimer.setTimeLimit(limit);
	}
	
	protected void do_MoveToFirstPlayer(float speed) {
		Thing thing = get_FirstPlayer();
		do_MoveSomewhere(thing.getCurrentPositionX(), thing.getCurrentPositionY(), speed);
	}
	
	protected void do_MoveToPlayer(int player, float speed) {
		Thing thing = get_Player(player);
		do_MoveSomewhere(thing.getCurrentPositionX(), thing.getCurrentPositionY(), speed);
	}
	
	/**
	 * The closest player may be null, and then no move happens. The first-player and
	 * numbered-player versions do not check for null.
	 */
	protected void do_MoveToClosestPlayer(float speed) {
		Thing thing = get_ClosestPlayer();
		if(thing == null)
			return;
		do_MoveSomewhere(thing.getCurrentPositionX(), thing.getCurrentPositionY(), speed);
	}
	
	public void do_DestroySummons() {
		// Each summon first destroys its own bag of summons, then is flagged complete. Entries
		// leave this bag only on the next update() pruning pass.
		for(int i = 0, l = _mBagSummons.size; i < l; i ++) {
			Thing summon = _mBagSummons.get(i);
			if(summon.mHasAi) {
				summon.getComponentAI().do_DestroySummons();
			}
			summon.mIsComplete = true;
		}
	}
	
	/**
	 * "Under" follows the body's gravity direction; see is_UnderCamera.
	 */
	public void do_KillIfUnderCamera() {
		if(is_UnderCamera()) {
			_mAttachedThing.mIsComplete = true;
		}
	}
	
	/** 
	 * When the body is closer than twice maxSpeed to the destination, body will force move to destination.
	 * @param destinationX x value of the destination.
	 * @param destinationY y value of the destination.
	 * @param maxSpeed value acts as a radius from the destination.
	 * @return true if has reached destination. False otherwise.
	 */
	protected boolean do_MoveSomewhere(float destinationX, float destinationY, float maxSpeed) {
		// If not within a radius of destination,
		if(get_DistanceFromSomewhere(destinationX, destinationY) > (maxSpeed * 2)) {
			// Move towards destination and return false
			double angle = get_AngleToSomewhere(destinationX, destinationY);
			// cos and sin of the angle form a unit vector, so each step has length maxSpeed.
			do_Move((float)(get_VectorFromAngleX(angle) * maxSpeed), (float)(get_VectorFromAngleY(angle) * maxSpeed));
			
			return false;
		} else {
			get_Body().forcedMoveTo(destinationX, destinationY);
			
			return true;
		}
	}
	
	/**
	 * @param state check ComponentDraw class for state value.
	 * @param nthImage phase of the sprite.
	 */
	protected void do_SetImageState(int state, int nthImage) {
		_mAttachedThing.setImageState(state, nthImage);
	}
	
	/**
	 * @param x render x position (body not affected) 
	 * @param y render y position (body not affected)
	 * @param animationName key value of XML animation section.
	 * @param depth priority of drawing (currently unused)
	 */	
	protected void do_CreateAnimation(float x, float y, String animationName, float depth) {
		// Hardcoded 60 frame timer as current default.
		do_AddAnimation(x, y, 60, animationName);
	}
	
	/**
	 * @param x render x position (body not affected) 
	 * @param y render y position (body not affected)
	 * @param timeLimit life span of the animation (important: must be equal or less to animation's time limit)
	 * @param animationName key value of XML animation section.
	 */	
	public void do_AddAnimation(float x, float y, int timeLimit, String animationName) {
		// Explosion animations are bound to time. When timer is complete, thing will delete itself.
		Thing thingExplosion = ThingBuilder.builder(get_ThingHub(), x, y,/* xml */null,/* animation */animationName);
		// Create module. PooledModule takes care of removal from memory.
		PooledModuleThingTimerComplete pmThingTimer = PooledModuleThingTimerComplete.obtain();
		// The timer module completes the animation thing once timeLimit frames have passed.
		pmThingTimer.setup(timeLimit, thingExplosion);
		thingExplosion.addModule(pmThingTimer);
		// Adds it to ThingHub to start updating animating. 
		get_ThingHub().addSummonedThing(thingExplosion);
	}
	
	protected void do_RestrictOnSides() {
		// Both checks are independent and use the body centre. The thing is moved onto the camera
		// edge on X and keeps its current Y.
		if(is_OnLeftSide()) {
			// Warp Thing in the grid
			get_Body().forcedMoveTo(get_Camera().getCameraLeft(),  _mAttachedThing.getCurrentPositionY());
		}
		if(is_OnRightSide()) {
			// Warp Thing in the grid
			get_Body().forcedMoveTo(get_Camera().getCameraRight(),  _mAttachedThing.getCurrentPositionY());
		}
	}
	
	/** 
	 * Move this object by forceX and forceY
	 */
	protected void do_Move(float forceX, float forceY) {
		// Update the Body of this object and let it decide
		// the collision position corresponding to the force being applied.
		
		get_Body().move(forceX, forceY);
	}
	
	protected void do_FillArrayWithExplosionModule(int state, int nthImage) {
		_mAttachedThing.getComponentDraw().createExplosionModules(state, nthImage, /* scale */120, /* stream */1);
	}

	protected void do_AddNdDeathEffect(int state, int nthImage) {
		_mAttachedThing.getComponentDraw().createExplosionModules(state, nthImage, /* scale */240, /* stream */0);
	}
	
	protected void do_Explode(int state, int nthImage) {
		// Play Sound
		get_AudioHandler().playSound("explode");
		// Complete Thing
		_mAttachedThing.mIsComplete = true;
		// Animation if visible on screen
		if(is_OnScreen()) {
			do_FillArrayWithExplosionModule(state, nthImage);
			do_CreateAnimation(/* xRender */_mAttachedThing.getCurrentPositionX(), /* yRender */_mAttachedThing.getCurrentPositionY(), "ANIM_EXPLODED", /* depth */0.5f);
		}
	}
	
	/** 
	 * Checks if first player is near by the way of body's rectangle dimensions.
	 * Buffer will increase/decrease the width and height by twice the buffer amount.
	 * 
	 * @param buffer modifies the width and height of the body.
	 * @return true if is near.
	 */
	public boolean is_FirstPlayerNearBody(int buffer) {
		// The body rectangle grows by buffer on every side. Example: a 20x10 body with buffer 5
		// tests a 30x20 rectangle. A negative buffer shrinks it.
		return Rect.intersects(get_FirstPlayer().getBody().getRect(), get_Body().getRect().getLeft()- buffer, get_Body().getRect().getTop() - buffer, get_Width() + (buffer * 2), get_Height() + (buffer * 2));
	}
	
	/** 
	 * Checks if the closest player is near by the way of body's rectangle dimensions.
	 * Buffer will increase/decrease the width and height by twice the buffer amount.
	 * 
	 * @param buffer modifies the width and height of the body.
	 * @return true if is near.
	 */
	public boolean is_ClosestPlayerNearBody(int buffer) {
		Thing player = get_ClosestPlayer();
		// With no closest player this returns false instead of testing.
		return player != null && Rect.intersects(player.getBody().getRect(), get_Body().getRect().getLeft() - buffer, get_Body().getRect().getTop() - buffer, get_Width() + (buffer * 2), get_Height() + (buffer * 2));
	}
	
	public boolean is_OnScreen() {
		if(_mAttachedThing.isInsideCamera()) {
			return true;
		}
		return false;
	}
	
	protected boolean is_OnLeftSide() {
		Rect bodyRect = get_Body().getRect();
		// Uses the body centre, so up to half the body may already be past the edge before this is
		// true.
		if(bodyRect.getCenterX() < get_Camera().getCameraLeft()) {
			return true;
		}
		return false;
	}
	
	protected boolean is_OnRightSide() {
		Rect bodyRect = get_Body().getRect();
		if(bodyRect.getCenterX() > get_Camera().getCameraRight()) {
			return true;
		}
		return false;
	}
	
	protected boolean is_OnTopSide() {
		Rect bodyRect = get_Body().getRect();
		// These checks treat a smaller Y as nearer the top of the camera.
		if(bodyRect.getCenterY() < get_Camera().getCameraTop()) {
			return true;
		}
		return false;
	}
	
	protected boolean is_OnBottomSide() {
		Rect bodyRect = get_Body().getRect();
		if(bodyRect.getCenterY() > get_Camera().getCameraBottom()) {
			return true;
		}
		return false;
	}
	
	protected boolean is_UnderCamera() {
		if(!get_Body().mIsReverseYGravity) {
			// With normal gravity this means below the camera bottom; with reversed Y gravity it
			// means above the camera top.
			if(_mAttachedThing.getBody().getRect().getCenterY() > get_Camera().getCameraBottom()) {
				return true;
			}			
		} else {
			if(_mAttachedThing.getBody().getRect().getCenterY() < get_Camera().getCameraTop()) {
				return true;
			}			
		}
		return false;
	}

	protected int getCurrentImagePhase(int state) {
		return _mAttachedThing.getCurrentImagePhase(state);
	}
	
	  // --------------------------------------------------------
	 // Accessors
	// --------------------------------------------------------
	protected Thing get_FirstPlayer() {
		return get_ThingHub().getFirstPlayer();
	}
	
	protected Thing get_Player(int player) {
		return get_ThingHub().getPlayer(player);
	}
	
	protected Thing get_ClosestPlayer() {
		// Distance is measured from the body position. The result may be null, which
		// get_ClosestPlayer callers below do not check.
		return get_ThingHub().getClosestPlayer(get_PositionX(), get_PositionY());
	}
	
	protected float get_FirstPlayerPositionX() {
		return get_FirstPlayer().getCurrentPositionX();
	}
	
	protected float get_FirstPlayerPositionY() {
		return get_FirstPlayer().getCurrentPositionY();
	}
	
	protected float get_PlayerPositionX(int player) {
		return get_Player(player).getCurrentPositionX();
	}
	
	protected float get_PlayerPositionY(int player) {
		return get_Player(player).getCurrentPositionY();
	}
	
	protected float get_ClosestPlayerPositionX() {
		return get_ClosestPlayer().getCurrentPositionX();
	}
	
	protected float get_ClosestPlayerPositionY(int player) {
		return get_ClosestPlayer().getCurrentPositionY();
	}
	
	protected double get_AngleToFirstPlayer() {
		Thing player =  get_FirstPlayer();
		// atan2(dy, dx) gives radians in [-pi, pi], with 0 pointing toward +X.
		double angle = Math.atan2((player.getCurrentPositionY() - _mAttachedThing.getCurrentPositionY()), (player.getCurrentPositionX() - _mAttachedThing.getCurrentPositionX()));
		return angle;
	}
	
	protected double get_AngleToPlayer(int player) {
		Thing thing =  get_Player(player);
		double angle = Math.atan2((thing.getCurrentPositionY() - _mAttachedThing.getCurrentPositionY()), (thing.getCurrentPositionX() - _mAttachedThing.getCurrentPositionX()));
		return angle;
	}
	
	protected double get_AngleToClosestPlayer() {
		Thing thing =  get_ClosestPlayer();
		double angle = Math.atan2((thing.getCurrentPositionY() - _mAttachedThing.getCurrentPositionY()), (thing.getCurrentPositionX() - _mAttachedThing.getCurrentPositionX()));
		return angle;
	}
	
	protected GameCamera get_Camera() {
		return _mAttachedThing.getCamera();
	}
	
	public int get_Width() {
		return get_Body().getWidth();
	}
	
	public int get_Height() {
		return get_Body().getHeight();
	}
	
	public int get_BodyCollisionGridPositionX() {
		return get_Collision().getCollisionGridPositionX(get_Body().getPositionX());
	}
	
	public int get_BodyCollisionGridPositionY() {
		return get_Collision().getCollisionGridPositionY(get_Body().getPositionY());
	}
	
	/**
	 * @param thingName name of the class.
	 * @return amount of the particular thing spawned by this entity.
	 */
	public int get_AmountOfThing(String thingName) {
		// Only bag summons are counted, by exact, case-sensitive name match.
		int amountMatched = 0;
		// Iterate through _mBagSummons Array
		for(int i = 0; i < _mBagSummons.size; i++) {
			// Increase amountMatched by 1 if name matched
			if(_mBagSummons.get(i).getName().equals(thingName)) {
				amountMatched++;
			}
		}
		
		return amountMatched;
	}
	
	public int get_SettingToInt(String settingName) {
		// Integer.parseInt throws NumberFormatException for a non-integer or null setting.
		return Integer.parseInt(_mAttachedThing.getSetting(settingName));
	}
	
	public float get_SettingToFloat(String settingName) {
		// Float.parseFloat throws NullPointerException for a null setting and
		// NumberFormatException for non-numeric text.
		return Float.parseFloat(_mAttachedThing.getSetting(settingName));
	}
	
	public boolean get_SettingToBoolean(String settingName) {
		String setting = _mAttachedThing.getSetting(settingName);
		
		// Only the exact strings "T" and "TRUE" count as true, so "true" or "1" return false. A
		// null setting throws NullPointerException.
		if(setting.equals("T") || setting.equals("TRUE")) {
			return true;
		} 
		
		return false;
	}
	
	
	protected int get_EntityCount(String entityName) {
		int count = 0;
		// Iterate through array of entities
		for(int i = 0; i < _mBagSummons.size; i++) {
			// Increase count by 1 if name matched
			if(_mBagSummons.get(i).getName().equals(entityName)) {
				count ++;
			}
		}
		
		return count;
	}
	
	protected Body get_Body() {
		return _mAttachedThing.getBody();
	}
	
	protected double get_DistanceFromSomewhere(float destinationX, float destinationY) {
		// Find the difference between the two x and y values
		float startX = _mAttachedThing.getCurrentPositionX();
		float startY = _mAttachedThing.getCurrentPositionY();
		// Euclidean distance. Example: offsets of 3 and 4 give 5.
		float xDistance = Math.abs(startX - destinationX);
		float yDistance = Math.abs(startY - destinationY);

		// Create a new vector for the difference, and return its length
		double distance = (Math.sqrt((xDistance * xDistance) + (yDistance * yDistance)));

		return distance;
	}
	
	protected double get_VectorFromAngleX(double angle) {
		return Math.cos(angle);
	}
	
	protected double get_VectorFromAngleY(double angle) {
		return Math.sin(angle);
	}
	
	/** Returns the angle from this object towards the given position.
	 * */
	protected double get_AngleToSomewhere(float x, float y) {
		double angle = Math.atan2((y - _mAttachedThing.getCurrentPositionY()), (x - _mAttachedThing.getCurrentPositionX()));
		return angle;
	}
	
	protected double get_VectorToAngle(float x, float y) {
		// Arguments are swapped and Y is negated: vector (0, -1) gives 0 and vector (1, 0) gives
		// pi/2.
		double angle = Math.atan2(x, -y);
		return angle;
	}
	
	public float get_PositionX() {
		return get_Body().getPositionX();
	}
	
	public float get_PositionY() {
		return get_Body().getPositionY();
	}
	
	public int get_OriginalWidth() {
		return get_Body().getOriginalWidth();
	}
	
	public int get_OriginalHeight() {
		return get_Body().getOriginalHeight();
	}
	
	protected AudioManager get_AudioHandler() {
		return _mAttachedThing.getAudioHandler();
	}
	
	protected CollisionEngine get_Collision(){
		return _mAttachedThing.getCollision();
	}
	
	public ThingHub get_ThingHub() {
		return _mAttachedThing.getThingHub();
	}
	
	/**
	 * Returns the first bag match in bag order, or null when none matches.
	 */
	public Thing get_SummonByName(String thingName) {
		for(int i = 0; i < _mBagSummons.size; i++) {
			if(_mBagSummons.get(i).getName().equals(thingName)) {
				return _mBagSummons.get(i);
			}
		}
		return null;
	}
	
	public Thing get_Master() {
		return _mAttachedThing.getMaster();
	}
	
	protected Random get_SeededRandom() {
		return _mSeededRandom;
	}
	

}
