/*
 * Holds the list of images for one phase; the copy constructor gives each image its own copy,
 * built with a new Sheet or Animation.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.utils.Array;

public final class PhaseData {
	public Array<ImageData> mListImageData;

	public PhaseData() {
		mListImageData = new Array<ImageData>();
	}
	
	public PhaseData(PhaseData newCopy) {
		mListImageData = new Array<ImageData>();
		
		for(int i = 0; i < newCopy.mListImageData.size; i++) {
			mListImageData.add(new ImageData(newCopy.mListImageData.get(i)));
		}
	}
	
	public boolean hasImages() {
		return mListImageData.size > 0;
	}
}
