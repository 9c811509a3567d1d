package com.me.shared.utils;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads one separated field at a time from the current line. readNewLine must be called before any
 * get method. Fields are not quoted, so a separator always ends a field.
 */
public class CSVReader
{
	private char _mSeperator;
	private String _mCurrentLine;
	private int _mCurrentPosition;
	private BufferedReader _mReader;
	
	/**
	 * Constructor for the <code>CSVReader</code> class
	 * @param mSeperator the separator to use
	 */
	public CSVReader(char mSeperator, BufferedReader mReader)
	{
		_mSeperator = mSeperator;
		_mReader = mReader;
	}
	
	/**
	 * Attempts to move to a new line in the file
	 * @return true if there are more lines, false if there are no more lines to read
	 * @throws IOException throws an IOException for problems reading lines
	 */
	public boolean readNewLine() throws IOException
	{
		// The position restarts at the beginning of every new line.
		_mCurrentLine = _mReader.readLine();
		_mCurrentPosition = 0;
		
		if (null == _mCurrentLine)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Gets a byte from the current line
	 * @return the byte that was read
	 */
	public byte getByte()
	{
		// The numeric getters throw NumberFormatException on an empty or non-numeric field.
		return Byte.parseByte(getString());
	}
	
	/**
	 * Gets a short from the current line
	 * @return the short that was read
	 */
	public short getShort()
	{
		return Short.parseShort(getString());
	}
	
	/**
	 * Gets an integer from the current line
	 * @return the integer that was read
	 */
	public int getInt()
	{
		return Integer.parseInt(getString());
	}
	
	/**
	 * Gets a long from the current line
	 * @return the long that was read
	 */
	public long getLong()
	{
		return Long.parseLong(getString());
	}
	
	/**
	 * Gets a float from the current line
	 * @return the float that was read
	 */
	public float getFloat()
	{
		return Float.parseFloat(getString());
	}
	
	/**
	 * Gets a double from the current line
	 * @return the double that was read
	 */
	public double getDouble()
	{
		return Double.parseDouble(getString());
	}
	
	/**
	 * Gets a boolean value from the current line
	 * @return true or false depending on whats read
	 */
	public boolean getBoolean()
	{
		// Anything other than "true", ignoring case, gives false.
		return Boolean.parseBoolean(getString());
	}
	
	/**
	 * Gets a string from the current line
	 * @return the string that was read
	 */
	public String getString()
	{
		return getString(false);
	}
	
	/**
	 * Get the next string from the current line
	 * @param bStationary if true does not
	 * update the position in the line,
	 * if false updates the position
	 * @return a string containing the next word
	 */
	public String getString(boolean bStationary)
	{
		int i, iBreakpoint;
		String szFoundWord;
		
		// With no separator left, the field runs to the end of the line.
		iBreakpoint = _mCurrentLine.length();
		for (i = _mCurrentPosition; i < _mCurrentLine.length(); i++)
		{
			if (_mCurrentLine.charAt(i) == _mSeperator)
			{
				iBreakpoint = i;
				break;
			}
		}
		
		// Two adjacent separators give an empty string.
		szFoundWord = _mCurrentLine.substring(_mCurrentPosition, iBreakpoint);
		
		if (false == bStationary)
		{
			// Skips past the separator. For "a,b", reading "a" leaves the position at 2, and
			// reading "b" leaves it at 4, past the length of 3.
			_mCurrentPosition = iBreakpoint + 1;
		}
		
		return szFoundWord;
	}
	
	/**
	 * Change the current seperator character
	 * @param mSeperator the seperator character
	 */
	public void changeSeperator(char mSeperator)
	{
		_mSeperator = mSeperator;
	}
	
	/**
	 * Close off the file connection
	 * @throws IOException for IO errors
	 */
	public void close() throws IOException
	{
		_mReader.close();
	}
	
	/**
	 * Checks if the current position reaches the end of the line yet
	 * @return true if it has, false otherwise
	 */
	public boolean isEndOfLine()
	{
		// Also true on an empty line and after the last field has been read.
		if (_mCurrentPosition >= _mCurrentLine.length())
		{
			return true;
		}
		
		return false;
	}
}
