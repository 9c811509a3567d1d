/*
 * Plain record for one controller binding, which mType marks as a button, an axis or a POV hat
 * direction, along with a display name. isEqualTo compares names by content and the POV direction
 * by identity, which suits libGDX enum values.
 */
package com.me.shared.input;

import com.badlogic.gdx.controllers.PovDirection;

public class InputValueController
{
	public static final int TYPE_BUTTON = 0;
	public static final int TYPE_AXIS = 1;
	public static final int TYPE_POV = 2;
	
	public int mType;
	public int mValue;
	public int mValueDirection;
	public int mValueBase;
	public String mName;
	public PovDirection mPovDirection;
	
	public InputValueController(String name, int type, int value, int valueDirection, int valueBase, PovDirection direction)
	{
		mName = name;
		mType = type;
		mValue = value;
		mValueDirection = valueDirection;
		mValueBase = valueBase;
		mPovDirection = direction;
	}
	
	/**
	 * All six fields must match, so two bindings that differ only in name are not equal.
	 */
	public boolean isEqualTo(InputValueController value)
	{
		if(mName.equals(value.mName) == false)
			return false;
		if(mType != value.mType)
			return false;
		if(mValue != value.mValue)
			return false;
		if(mValueDirection != value.mValueDirection)
			return false;
		if(mValueBase != value.mValueBase)
			return false;
		if(mPovDirection != value.mPovDirection)
			return false;
		return true;
	}
}
