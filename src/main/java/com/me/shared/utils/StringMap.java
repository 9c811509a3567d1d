/*
 * Reads numbered text entries from an internal XML strings file into a static integer-keyed map,
 * and getString looks them up. load must run before any lookup; until then, or for an id never
 * loaded, getString returns null.
 */
package com.me.shared.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;

public class StringMap
{
	private StringMap() {}

	private static IntMap<String> _mMap = new IntMap<String>();
	private static float _mVersion;

	public static void load()
	{
		FileHandle file;
		Element dataElement;
		Element baseElement;
		Element currentElement;
		XmlReader reader;
		String szData;
		int id;

		try
		{
			file = Gdx.files.internal("data/misc/strings.xml");
			if (!file.exists())
			{
				// A missing file leaves the map as it was, with no error raised.
				return;
			}
			reader = new XmlReader();
			baseElement = reader.parse(file);

			_mVersion = baseElement.getFloat("VERSION");

			dataElement = baseElement.getChildByName("DATA");
			for (int i = 0; i < dataElement.getChildCount(); i++)
			{
				currentElement = dataElement.getChild(i);
				id = currentElement.getInt("KEY");
				szData = currentElement.get("VALUE");

				/* Check for the newline tag '\n' and format it correctly */
				if (szData.contains("\\n"))
				{
					// Turns each two-character backslash-n sequence into a real line break, so
					// "A\nB" as written in the file becomes two lines.
					szData = szData.replace("\\n", "\n");
				}

				// A repeated KEY overwrites the earlier value.
				_mMap.put(id, szData);
			}
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}
	}

	public static String getString(int id)
	{
		return _mMap.get(id);
	}
}
