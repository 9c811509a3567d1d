package com.me.shared.utils;

/**
 * Counts frames towards a limit; the caller ticks it once per frame.
 */
public final class FrameTimer
{
	/** The end to the timed period */
	private int _mFrameLimit;
	/** The current time in the timer */
	private int _mCurrentFrame;
	
	/**
	 * Constructor
	 * @param iTimeLimit the timer limit
	 */
	public FrameTimer(int iTimeLimit)
	{
		_mFrameLimit = iTimeLimit;
		_mCurrentFrame = 0;
	}
	
	/**
	 * Default constructor
	 */
	public FrameTimer()
	{
		// With a limit of 0, the first updateCheck returns true and getPercentage divides by zero,
		// giving NaN or infinity rather than throwing.
		_mFrameLimit = 0;
		_mCurrentFrame = 0;
	}
	
	/**
	 * Gives the percentage completed
	 * @return the pecentage
	 */
	public float getPercentage() { return ((float)(_mCurrentFrame) / (float)(_mFrameLimit)); }
	
	/**
	 * Gets the limit of the timer
	 * @return the limit
	 */
	public int getTimeLimit() { return _mFrameLimit; }
	
	/**
	 * Gets the current time that has passed for the timer
	 * @return the current time
	 */
	public int getCurrentTime() { return _mCurrentFrame; }
	
	/**
	 * Updates the counter to see if its reached
	 * the limit yet
	 * @return true if it has, false otherwise
	 */
	public boolean updateCheck()
	{
		// Increments before comparing, so a limit of 3 fires on every third call. A limit of 1 or
		// less fires every call.
		_mCurrentFrame++;
		if (_mCurrentFrame >= _mFrameLimit)
		{
			reset();
			return true;
		}
		return false;
	}
	
	/**
	 * Update the counter with no checking done
	 */
	public void updateWithNoCheck()
	{
		// Never resets, so the count can pass the limit and getPercentage can exceed 1.
		++_mCurrentFrame;
	}

	/**
	 * Reset the counter
	 */
	public void reset() { _mCurrentFrame = 0; }
	
	/**
	 * Set the frame limit of the frame timer
	 * @param iTimeLimit the frame limit
	 */
	public void setTimeLimit(int iTimeLimit)
	{
		_mFrameLimit = iTimeLimit;
	}
	
	/**
	 * Sets the current frame for the timer
	 * @param iCurrentTime the current frame
	 */
	public void setCurrentTime(int iCurrentTime)
	{
		_mCurrentFrame = iCurrentTime;
	}
}
