/*
 * Single action with no arguments or result, run through doAction.
 */
package com.me.shared.interfaces;

public interface MenuAction
{
	void doAction();
}
