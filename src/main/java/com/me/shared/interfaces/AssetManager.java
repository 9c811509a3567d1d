package com.me.shared.interfaces;

import java.io.IOException;

/**
 * Implemented by classes that load things during the loading screen.
 */
public interface AssetManager
{
	/**
	 * Loads a file into an appropriate asset manager.
	 * @param fileLocation Location of the asset to load.
	 * @throws IOException
	 */
	void loadAsset(String fileLocation) throws IOException;
	
	/**
	 * Returns the asset type of the Asset Manager.
	 * @return Asset Type
	 */
	int getAssetType();
	
	/**
	 * Called when asset is completed loading so data can be analysed.
	 */
	void completedLoading();
}
