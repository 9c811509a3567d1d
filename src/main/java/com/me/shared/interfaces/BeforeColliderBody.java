/*
 * Callback consulted before two bodies collide; returns a boolean.
 */
package com.me.shared.interfaces;

import com.me.shared.collision.Body;

public interface BeforeColliderBody
{
	boolean beforeCollisionWithBody(Body rSelfBody, Body rOtherBody, int iDirectionX, int iDirectionY);
}
