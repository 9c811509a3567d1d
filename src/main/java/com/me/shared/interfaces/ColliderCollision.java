package com.me.shared.interfaces;

public interface ColliderCollision
{
	boolean collidedWithCollision(int iBodyID, int iCollisionType, int iCollisionX, int iCollisionY, int colX, int colY, int colStrip);
}
