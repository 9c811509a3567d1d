package com.me.shared.utils;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Holds [head] sections of key=value pairs in memory. save rewrites the whole file from that map.
 */
public class IniFile
{
	/** Contains the ini file values in structured stringmaps */
	private ObjectMap<String, ObjectMap<String, String>> _mStringMap;
	private File _mFile;
	
	/**
	 * Creates an ini file from an existing external file
	 * @param mFile the file to parse
	 */
	public IniFile(File mFile)
	{ 
		_mFile = mFile;
		_mStringMap = new ObjectMap<String, ObjectMap<String,String>>();
		ObjectMap<String, String> currentMap;
		String szReadString;
		String szHead;
		
		try
		{
			BufferedReader readFile = new BufferedReader(new FileReader(mFile));
			String szBuffer = readFile.readLine();
			
			while(null != szBuffer)
			{
				// Lines before the first header are ignored.
				if(!szBuffer.isEmpty() && szBuffer.charAt(0) == '[')
				{
					// Found a line header
					szHead = szBuffer.substring(1, szBuffer.indexOf(']'));
					// A repeated head replaces the earlier map and drops its keys.
					_mStringMap.put(szHead, new ObjectMap<String, String>());
					
					szBuffer = readFile.readLine();
					
					// Set the current map
					currentMap = _mStringMap.get(szHead);
					while(null != szBuffer)
					{
						// Scan for values of the found "head"
						if(!szBuffer.isEmpty())
						{
							// A line starting with '[' or a space ends the section. After a
							// space-led line, keys are skipped until the next header.
							if(szBuffer.charAt(0) != '[' && szBuffer.charAt(0) != ' ')
							{
								/*
								 * Fill relevant values 
								 * within said "head"
								 */
								// a line with no '=', such as a comment, holds no value
								if(szBuffer.indexOf('=') != -1)
								{
									// Splits at the first '=' only, without trimming: "a = b=c"
									// gives key "a " and value " b=c". A repeated key keeps the
									// later value.
									szReadString = szBuffer.substring(0, szBuffer.indexOf('='));
									szBuffer = szBuffer.substring(szBuffer.indexOf('=') + 1, szBuffer.length());
									currentMap.put(szReadString, szBuffer);
								}
								
								szBuffer = readFile.readLine();
							}
							else
							{
								/*
								 * found the end of a "head" 
								 * continue searching for another 
								 * "head" in the ini file
								 */
								break;
							}
						}
						else
						{
							szBuffer = readFile.readLine();
						}
					}
				}
				else
				{
					szBuffer = readFile.readLine();
				}
			}
			readFile.close();
		}
		catch(IOException ioException)
		{
			ioException.printStackTrace();
		}
	}
	
	/**
	 * Get's a value associated with a head and key
	 * @param head the head to search in
	 * @param key the key to get the value for
	 * @return the value in string format 
	 */
	public String getValue(String head, String key)
	{
		// An unknown head throws NullPointerException; an unknown key returns null.
		return _mStringMap.get(head).get(key); 
	}
	
	/**
	 * Sets a value in the ini file keys
	 * @param head which head "parent" to add in
	 * @param key which key to add it in
	 * @param szNewValue the new value
	 */
	public void setValue(String head, String key, String szNewValue)
	{
		// Only updates existing heads; it cannot create one.
		_mStringMap.get(head).put(key, szNewValue);
	}
	
	/**
	 * Saves and overwrites the original ini file
	 */
	public void save() 
	{
		try
		{
			BufferedWriter writer = new BufferedWriter(new FileWriter(_mFile));
			
			// Written in map iteration order, so the original section order and blank-line layout
			// are not kept.
			for (String szKeys : _mStringMap.keys())
			{
				writer.write('[' + szKeys + ']');
				writer.newLine();
				for (String szInnerKeys : _mStringMap.get(szKeys).keys())
				{
					writer.write(szInnerKeys + "=" + _mStringMap.get(szKeys).get(szInnerKeys));
					writer.newLine();
				}
				writer.newLine();
			}
			
			writer.close();
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
	}
}
