/*
 * Gives a Thing a collision Body, placed at the thing's initial position. The body joins the
 * collision engine on the first update after construction or after resetComponentBody.
 */
package com.me.shared.thing;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.collision.Body;
import com.me.shared.graphics.DrawList;

public final class ComponentBody extends BaseComponent {
	private Body _mBody;
	private boolean _mIsInitialized; // checks if this object has been added to collision grid.

	public ComponentBody(Thing parent, int width, int height) {
		super(parent);
		// Size dependent variables
		_mBody = new Body(parent, width, height);
		_mBody.forcedMoveTo(_mAttachedThing.getInitialPositionX(), _mAttachedThing.getInitialPositionY());
		// boolean flag
		_mIsInitialized = false;
	}

	@Override
	public void update() {
		// Registration waits for update rather than the constructor; clearing the flag in
		// resetComponentBody makes the next update add the body again.
		if (!_mIsInitialized) {
			_mAttachedThing.getCollision().addBody(_mBody);
			_mIsInitialized = true;
		}
	}

	@Override
	public void addToDrawQueue(DrawList dList) {
	}

	@Override
	public void drawHUD(SpriteBatch spriteBatch) {
	}

	public void resetComponentBody() {
		// The body is reset first, then warped back to the thing's initial position.
		_mBody.resetBody();
		_mBody.forcedMoveTo(_mAttachedThing.getInitialPositionX(), _mAttachedThing.getInitialPositionY());
		_mIsInitialized = false;
	}

	public Body getBody() {
		return _mBody;
	}

}
