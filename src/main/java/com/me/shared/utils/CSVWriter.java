package com.me.shared.utils;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes separated values with no quoting or escaping, so a value containing the separator splits
 * into two fields when read back by CSVReader.
 */
public class CSVWriter
{
	private char _mSeperator;
	private BufferedWriter _mWriter;
	
	/**
	 * Constructor for the <code>CSVWriter</code> class
	 * @param mSeperator the separator to use
	 */
	public CSVWriter(char mSeperator, BufferedWriter mWriter)
	{
		_mSeperator = mSeperator;
		_mWriter = mWriter;
	}
	
	/**
	 * Move onto a new line in the file
	 * @throws IOException file error throw
	 */
	public void writeNewLine() throws IOException
	{
		_mWriter.newLine();
	}
	
	/**
	 * Writes an object to the current line
	 * @param mObjectToWrite the object to write
	 * @param bIsLast whether or not its the last
	 * object of the current line
	 * @throws IOException an error occured
	 */
	public void writeObject(Object mObjectToWrite, boolean bIsLast) throws IOException
	{
		// A null object throws NullPointerException here.
		_mWriter.write(mObjectToWrite.toString());
		// Passing true for the last field of a line avoids a trailing separator.
		if (false == bIsLast)
		{
			_mWriter.write(_mSeperator);
		}
	}
	
	/**
	 * Close off the file connection
	 * @throws IOException for IO errors
	 */
	public void close() throws IOException
	{
		_mWriter.close();
	}
}
