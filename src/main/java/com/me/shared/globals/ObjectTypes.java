/*
 * Byte tags for object types; the reserved values sit near the bottom of the signed byte range.
 */
package com.me.shared.globals;

public class ObjectTypes
{	
	public static final byte NOTHING = 0;
	public static final byte PLAYER = -125;
	public static final byte ALL = -126;	
	public static final byte DEFAULT = -127;
	
	protected ObjectTypes()
	{
		
	}
}
