/*
 * Pairs a settings key with a value that starts out empty.
 */
package com.me.shared.leveldata;

public class SettingsData {
	public String mKey;
	public String mValue;
	
	public SettingsData(String newKey) {
		this.mKey = newKey;
		this.mValue = "";
	}
}
