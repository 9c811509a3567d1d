/*
 * Callback given a collision rectangle's bounds, direction components and collision bit, returning
 * a boolean.
 */
package com.me.shared.interfaces;

public interface ColliderCollision
{
	boolean collidedWithCollision(int iX, int iY, int iWidth, int iHeight, int iDirectionX, int iDirectionY, int iCollisionBit);
}
