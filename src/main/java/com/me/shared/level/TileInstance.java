package com.me.shared.level;

/**
 * Runtime state for one grid cell; Level owns the grid and gives each cell its ID once, at
 * construction.
 */
public final class TileInstance
{
	/**
	 * Unique per tile and matched against a thing's mInstanceNumber to free the tile.
	 */
	private int _mLevelId;
	
	/** True while a thing loaded from this tile is active, so it is not loaded again.
	 */
	private boolean _mIsLevelEntityActive; 

	private boolean _mIsLevelPropsActive;
	
	/** If an entity should never be destroyed.
	 */
	private boolean _mIsPermanent;

	public boolean getIsLevelEntityActive()
	{
		return _mIsLevelEntityActive;
	}

	public void setIsLevelEntityActive(boolean bIsLevelEntityActive)
	{
		_mIsLevelEntityActive = bIsLevelEntityActive;
	}

	public boolean getIsLevelPropsActive()
	{
		return _mIsLevelPropsActive;
	}

	public void setIsLevelPropsActive(boolean bIsLevelPropsActive)
	{
		_mIsLevelPropsActive = bIsLevelPropsActive;
	}

	public int getLevelId()
	{
		return _mLevelId;
	}

	public void setLevelId(int iLevelId)
	{
		_mLevelId = iLevelId;
	}

	public boolean getIsPermanent()
	{
		return _mIsPermanent;
	}

	public void setIsPermanent(boolean bIsPermanent)
	{
		_mIsPermanent = bIsPermanent;
	}
}
