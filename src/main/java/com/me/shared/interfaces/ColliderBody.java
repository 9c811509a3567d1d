/*
 * Callback receiving its own body, the other body and direction components.
 */
package com.me.shared.interfaces;

import com.me.shared.collision.Body;

public interface ColliderBody
{
	void collidedWithBody(Body rSelfBody, Body rOtherBody, int iDirectionX, int iDirectionY);
}
