/*
 * Stores one keyboard or mouse binding as name, TYPE_ code and value; isEqualTo matches only when
 * all three fields agree.
 */
package com.me.shared.input;

public class InputValueKeyboard {
	
	public static final int TYPE_KEY = 0;
	public static final int TYPE_MOUSE_BUTTON = 1;
	public static final int TYPE_MOUSE_WHEEL = 2;
	
	public String mName;
	public int mType;
	public int mValue;
	
	public InputValueKeyboard(String name, int type, int value) {
		mName = name;
		mType = type;
		mValue = value;
	}
	
	public boolean isEqualTo(InputValueKeyboard value) {
		if (mName.equals(value.mName) && mType == value.mType  && mValue == value.mValue) {
			return true;
		}
		return false;
	}

}
