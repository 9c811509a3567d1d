/*
 * A placed instance of a thing: its name, a list of node points and one data string per setting.
 * Default values come from data/things/<name>.xml via ThingSettings. The text form is
 * name#nodes#data#, where nodes are x,y pairs joined by ":", data values are joined by ":", and an
 * empty section is written as NULL.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.me.shared.utils.Point;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public final class ThingInstanceData {
	public String mName;
	public Array<Point> mListNodePositions;
	public Array<String> mListData;
	
	public ThingInstanceData() {
		mListNodePositions = new Array<Point>();
		mListData = new Array<String>();
		mName = "DEFAULT";
	}
	
	/**
	 * The data list is first filled with the file defaults, then overwritten by index. The
	 * source's data list must not be longer than those defaults. Node points are shared with the
	 * source, not copied.
	 */
	public ThingInstanceData(ThingInstanceData newCopy) {
		mListNodePositions = new Array<Point>();
		
		this.mName = newCopy.mName;
		
		initializeData();
		
		for(int i = 0; i < newCopy.mListNodePositions.size; i++) {
			mListNodePositions.add(newCopy.mListNodePositions.get(i));
		}
		
		for(int i = 0; i < newCopy.mListData.size; i++) {
			mListData.set(i, newCopy.mListData.get(i) );
		}
	}
	
	private void initializeData() {
		mListData = new Array<String>();
		
		ThingSettings dataHolder = getThingSettings();
		
		if(dataHolder.mHasSettings) {
			for(int i = 0; i < dataHolder.mListSettingsData.size; i++) {
				mListData.add(dataHolder.mListSettingsData.get(i).mValue);
			}
		} else {
			return;
		}
	}
	
	/**
	 * A read failure is printed, and the returned settings then hold only what the ThingSettings
	 * constructor set.
	 */
	public ThingSettings getThingSettings() {
		ThingSettings dataHolder = new ThingSettings();
		
		try {
			XmlReader reader = new XmlReader();
			dataHolder.loadXml(reader.parse(new BufferedReader(Gdx.files.internal("data/things/"+mName+".xml").reader() )), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return dataHolder;
	}
	
	
	public ThingInstanceData(String newLoad) {
		mListNodePositions = new Array<Point>();
		mListData = new Array<String>();
		
		// The -1 limit keeps empty trailing fields, so "DOOR#NULL#NULL#" splits into four
		// sections.
		String sections[] = newLoad.split("[#]", -1);
		
		// Upper-casing the name also decides which settings file `getThingSettings` opens.
		mName = sections[0].toUpperCase();
		
		ThingSettings dataHolder = getThingSettings();
		
		if(dataHolder.mHasSettings) {
			for(int i = 0; i < dataHolder.mListSettingsData.size; i++) {
				mListData.add(dataHolder.mListSettingsData.get(i).mValue);
			}
		}
		
		if(sections[1].equals("NULL") == false) {
			String nodeArray[] = sections[1].split("[:]");

		
			for(int i = 0; i < nodeArray.length; i++) {
				String vecArray[] = nodeArray[i].split("[,]");
				int x = Integer.parseInt(vecArray[0]);
				int y = Integer.parseInt(vecArray[1]);
			
				mListNodePositions.add(new Point(x, y));
			}
		}
		
		// Example: a data section ":open" against two defaults keeps the first default and sets
		// the second to "open". A count that differs from the defaults raises an Error.
		if(sections[2].equals("NULL") == false) {
			
			String dataArray[] = sections[2].split("[:]", -1);
			
			if(dataArray.length != mListData.size)
				throw new Error("DATA MISSING");
			
			for(int i = 0; i < dataArray.length; i++) {
				// a value saved empty keeps the thing's own
				if(dataArray[i].equals("") || dataArray[i] == null)
					continue;
				
				mListData.set(i, dataArray[i]);
			}
		}
	}
	
	/**
	 * Each section ends with "#", and an empty data value is written as nothing, which loading
	 * reads back as the default.
	 */
	public void save(BufferedWriter write) throws IOException {
		write.write(mName+"#");
		
		if(mListNodePositions.size != 0) {
			for(int i = 0; i < mListNodePositions.size; i++) {
				write.write(String.valueOf(mListNodePositions.get(i).x)+
						","+
						String.valueOf(mListNodePositions.get(i).y)
					);
				
				if(i != (mListNodePositions.size - 1))
					write.write(":");
			}
			
			write.write("#");
		} else {
			write.write("NULL#");
		}
		
		if(mListData.size != 0) {
			for(int i = 0; i < mListData.size; i++) {
				write.write(mListData.get(i));
				
				if(i != (mListData.size - 1))
					write.write(":");
			}
			
			write.write("#");
		} else {
			write.write("NULL#");
		}
	}
}
