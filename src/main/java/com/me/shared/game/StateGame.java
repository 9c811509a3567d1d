/*
 * Base for game states that play a level and can save or replay a recording of it. A recording is
 * three files sharing one base path under "recordings/": save data (.nrs), an XML header (.nrh)
 * that names the level data file, and CSV data (.nrd) that the level's thing manager writes and
 * reads back. Subclasses supply the header format and the level loading. When replaying, loadLevel
 * must set _mLevel before the thing manager reads the CSV data.
 */
package com.me.shared.game;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.level.Level;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.CSVWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class StateGame extends State
{
	/**
	 * Header of a recording whose XML layout a subclass decides; the level data filename is the
	 * one field the base class sets and reads through it.
	 */
	protected abstract class RecordingHeader
	{
		public RecordingHeader()
		{
			
		}
		
		public abstract void save(XmlWriter xmlWriter) throws IOException;
		public abstract void load(XmlReader.Element element);
		public abstract String getLevelDataFilename();
		public abstract void setLevelDataFilename(String levelDataFilename);		
	}
	
	protected Level _mLevel;
	
	public abstract void loadLevel();
	
	public abstract void prepareGameCamera(float delta, SpriteBatch spriteBatch);
	
	public abstract RecordingHeader getRecordingHeaderImpl();
	
	public abstract void loadLevel(String levelDataFilename, GameSaveData initialSaveData);
	
	public Level getLevel()
	{
		return _mLevel;
	}	
	
	public void loadRecording(String fileName, GameSaveData freshSaveData)
	{
		try
		{
			// Set before anything is loaded so that code running during the level load sees
			// playback mode; it is cleared again only when an IOException is caught.
			SharedGlobals.IS_PLAYING_RECORDING = true;
			
			String recordingPath = "recordings/" + fileName;
			// a recording saved here, else one that ships with the game
			FileType fileType = Gdx.files.local(recordingPath + ".nrh").exists() ? FileType.Local : FileType.Internal;
			
			freshSaveData.load(recordingPath + ".nrs");
			freshSaveData.disable();
			
			RecordingHeader recordingHeaderImpl = getRecordingHeaderImpl();
			
			XmlReader xmlReader = new XmlReader();
			recordingHeaderImpl.load(xmlReader.parse(Gdx.files.getFileHandle(recordingPath + ".nrh", fileType)));			
			
			CSVReader csvReader = new CSVReader(',', new BufferedReader(Gdx.files.getFileHandle(recordingPath + ".nrd", fileType).reader()));
			
			// The header stores the level file name without its extension, so ".nld" is appended
			// here; loadLevel has to assign _mLevel, which the next step reads.
			loadLevel(recordingHeaderImpl.getLevelDataFilename() + ".nld", freshSaveData);
						
			_mLevel.getThingManager().loadRecording(csvReader);
			
			csvReader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			SharedGlobals.IS_PLAYING_RECORDING = false;
		}
	}
	
	/**
	 * useFileName picks the level's file name or its display name for the recording's name, and
	 * the name gets a 14-digit yyyyMMddHHmmss prefix plus '_' so recordings list in time order.
	 */
	public void saveRecording(boolean useFileName)
	{
		try
		{
			String levelName;
			if (useFileName)
			{
				levelName = _mLevel.getFileName();
			}
			else
			{				
				levelName = _mLevel.getLevelName();
			}			
			
			final DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			final Date date = new Date();
			final String fileName = "recordings/" + sdf.format(date) + '_' + levelName;	
		
			// The level's initial save data is stored, not its current data, so playback starts
			// from the state the recording began in.
			_mLevel.getInitialSaveData().save(fileName + ".nrs");			
						
			final FileHandle recordingFile = Gdx.files.local(fileName + ".nrd");
			// writer(false) replaces any existing file of the same name instead of appending to
			// it.
			CSVWriter csvWriter = new CSVWriter(',', new BufferedWriter(recordingFile.writer(false)));
			FileHandle recordingHeaderFile = Gdx.files.local(fileName + ".nrh");
			XmlWriter xmlWriter = new XmlWriter(recordingHeaderFile.writer(false));
						
			RecordingHeader recordingHeaderImpl = getRecordingHeaderImpl();
			// The header always gets the file name, whatever useFileName is, because loadRecording
			// appends ".nld" to this value to find the level.
			recordingHeaderImpl.setLevelDataFilename(_mLevel.getFileName());
			recordingHeaderImpl.save(xmlWriter);			
			xmlWriter.close();
			
			_mLevel.getThingManager().saveRecording(csvWriter);
			
			csvWriter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
