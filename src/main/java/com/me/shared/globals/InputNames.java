/*
 * Constants that name inputs: integer codes for function keys F1 to F12 (100 to 111) and number
 * keys (200 to 209), and string names for the Android back action, screen input and menu
 * navigation actions.
 */
package com.me.shared.globals;

public class InputNames
{
	public static final int F1  = 100;
	public static final int F2  = 101;
	public static final int F3  = 102;
	public static final int F4  = 103;
	public static final int F5  = 104;
	public static final int F6  = 105;
	public static final int F7  = 106;
	public static final int F8  = 107;
	public static final int F9  = 108;
	public static final int F10 = 109;
	public static final int F11 = 110;
	public static final int F12 = 111;	
	
	public static final int NUM_1 = 200;
	public static final int NUM_2 = 201;
	public static final int NUM_3 = 202;
	public static final int NUM_4 = 203;
	public static final int NUM_5 = 204;
	public static final int NUM_6 = 205;
	public static final int NUM_7 = 206;
	public static final int NUM_8 = 207;
	public static final int NUM_9 = 208;
	/**
	 * NUM_0 takes the last code, 209, after NUM_9, so the codes follow the keyboard row order 1 to
	 * 9 and then 0.
	 */
	public static final int NUM_0 = 209;
	
	public static final String STR_ANDROID_BACK		= "ANDROID BACK";
	
	public static final String STR_SCREEN				= "SCREEN";
	
	public static final String STR_MENU_UP				= "MENU UP";
	public static final String STR_MENU_DOWN			= "MENU DOWN";
	public static final String STR_MENU_LEFT			= "MENU LEFT";
	public static final String STR_MENU_RIGHT			= "MENU RIGHT";
	public static final String STR_MENU_SELECT			= "MENU SELECT";
	public static final String STR_MENU_BACK			= "MENU BACK";
	
	/**
	 * Protected, so only subclasses and classes in this package can create an instance.
	 */
	protected InputNames()
	{
		
	}
}
