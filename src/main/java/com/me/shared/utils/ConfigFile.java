package com.me.shared.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.globals.SharedGlobals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Static holder for settings loaded from XML, with separate files for the editor and the game. The
 * field defaults remain until a load succeeds.
 */
public class ConfigFile
{
	/**
	 * Hide the constructor
	 */
	private ConfigFile() {}
	
	/******************* CONFIG INFO *******************/
	private static final float CURRENT_FILE_VERSION = 1.0f;
	public static float GAME_VERSION = 1.0f;
	
	/******************* DEBUG INFO *******************/
	public static float FILE_VERSION = CURRENT_FILE_VERSION;
	/** Checks if this is the first boot-up of the game */
	public static boolean IS_FIRST_LOAD = true;
	public static boolean IS_DEBUG = false;
	public static boolean FORCE_OVERWRITE_INPUT = false;
	public static boolean FORCE_FULLSCREEN_RESOLUTION = false;
	
	/** Should the window be resizable when playing the game */
	public static boolean IS_RESIZABLE = true;
	/** Whether to display the game in full-screen or in a window */
	public static boolean IS_FULLSCREEN = true;
	/** Whether to display the game in VSYNC mode */
	public static boolean IS_VSYNC = true;
	/** Whether to save or not save the recording made by the editor */
	public static boolean IS_SAVING_RECORDING = false;
	/** The width the window should use */
	public static int WIDTH = 800;
	/** The height the window should use */
	public static int HEIGHT = 600;
	/** The foreground FPS */
	public static int FOREGROUND_FPS = -1;
	/** The background FPS */
	public static int BACKGROUND_FPS = -1;
	/** Current rendering mode */
	public static int RENDER_MODE = 1;
	/** Current print mode */
	public static int RETRO_DRAW_MODE = 0;
	/** The music volume */
	public static float VOLUME_MUSIC = 1.0f;
	/** The SFX volume */
	public static float VOLUME_SFX = 0.8f;
	/** The deadzone for the controller */
	public static float CONTROLLER_DEADZONE = 0.25f;
	
	/**
	 * The saved local copy wins. The internal copy is used only when no local file exists yet.
	 */
	public static void loadFileHandle(boolean bIsEditor)
	{
		FileHandle fhFile;
		
		// the saved file, else the one that ships with the game
		fhFile = Gdx.files.local(getFileName(bIsEditor));
		if (!fhFile.exists())
			fhFile = Gdx.files.internal(getFileName(bIsEditor));
		load(fhFile.reader());
	}
	
	/**
	 * Resolves the path through java.io against the working directory, not through Gdx file
	 * handles. A missing file prints a trace and keeps the current values.
	 */
	public static void loadFile(boolean bIsEditor)
	{
		try
		{
			File file = new File(getFileName(bIsEditor));
			FileReader fileReader = new FileReader(file);
			
			load(fileReader);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	private static void load(Reader rReader)
	{
		try
		{
			XmlReader xmlReader;
			Element elmReadXmlDocument, elmDebug, elmGeneral;
			xmlReader = new XmlReader();
			
			elmReadXmlDocument = xmlReader.parse(rReader);
			// The versions are read as attributes of the root element, matching how save writes
			// them. A missing name throws an unchecked exception, which leaves the fields read
			// earlier already assigned.
			GAME_VERSION = elmReadXmlDocument.getFloat("GAME_VERSION");
			FILE_VERSION = elmReadXmlDocument.getFloat("FILE_VERSION");
			
			// Initialize main child-objects variables retrieved
			elmDebug = elmReadXmlDocument.getChildByName("DEBUG");
			IS_FIRST_LOAD = elmDebug.getBoolean("IS_FIRST_LOAD");
			IS_DEBUG = elmDebug.getBoolean("IS_DEBUG");
			FORCE_OVERWRITE_INPUT = elmDebug.getBoolean("FORCE_OVERWRITE_INPUT");
			FORCE_FULLSCREEN_RESOLUTION = elmDebug.getBoolean("FORCE_FULLSCREEN_RESOLUTION");
			
			elmGeneral = elmReadXmlDocument.getChildByName("GENERAL");
			IS_RESIZABLE = elmGeneral.getBoolean("IS_RESIZABLE");
			IS_FULLSCREEN = elmGeneral.getBoolean("IS_FULLSCREEN");
			IS_VSYNC = elmGeneral.getBoolean("IS_VSYNC");
			IS_SAVING_RECORDING = elmGeneral.getBoolean("IS_SAVING_RECORDING");
			WIDTH = elmGeneral.getInt("WIDTH");
			HEIGHT = elmGeneral.getInt("HEIGHT");
			FOREGROUND_FPS = elmGeneral.getInt("FOREGROUND_FPS");
			BACKGROUND_FPS = elmGeneral.getInt("BACKGROUND_FPS");
			RENDER_MODE = elmGeneral.getInt("RENDER_MODE");
			RETRO_DRAW_MODE = elmGeneral.getInt("RETRO_DRAW_MODE");
			VOLUME_MUSIC = elmGeneral.getFloat("VOLUME_MUSIC");
			VOLUME_SFX = elmGeneral.getFloat("VOLUME_SFX");
			CONTROLLER_DEADZONE = elmGeneral.getFloat("CONTROLLER_DEADZONE");
		}
		catch (FileNotFoundException notFoundException)
		{
			notFoundException.printStackTrace();
		}
		catch(IOException ioException)
		{
			ioException.printStackTrace();
		}
	}
	
	public static void saveFileHandle(boolean bIsEditor)
	{
		FileHandle fhFile;
		
		fhFile = Gdx.files.local(getFileName(bIsEditor));
		// false overwrites the file rather than appending to it.
		save(fhFile.writer(false));
	}
	
	public static void saveFile(boolean bIsEditor)
	{
		try
		{
			File file = new File(getFileName(bIsEditor));
			FileWriter fileWriter = new FileWriter(file);
			save(fileWriter);
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}
	}
	
	private static void save(Writer wWriter)
	{
		try
		{
			// Element names here must match the names load reads.
			XmlWriter xmlWriter = new XmlWriter(wWriter);
				
			// The root element is left open here; xmlWriter.close() pops it and closes the
			// underlying writer.
			xmlWriter	.element("GAME_ENGINE_CONFIG")
						.attribute("GAME_VERSION", GAME_VERSION)
						.attribute("FILE_VERSION", FILE_VERSION);

				xmlWriter	.element("DEBUG")
							.element("IS_FIRST_LOAD", IS_FIRST_LOAD)
							.element("IS_DEBUG", IS_DEBUG)
							.element("FORCE_OVERWRITE_INPUT", FORCE_OVERWRITE_INPUT)
							.element("FORCE_FULLSCREEN_RESOLUTION", FORCE_FULLSCREEN_RESOLUTION)
						.pop();
				
				xmlWriter	.element("GENERAL")
							.element("IS_RESIZABLE", IS_RESIZABLE)
							.element("IS_FULLSCREEN", IS_FULLSCREEN)
							.element("IS_VSYNC", IS_VSYNC)
							.element("IS_SAVING_RECORDING", IS_SAVING_RECORDING)
							.element("WIDTH", WIDTH)
							.element("HEIGHT", HEIGHT)
							.element("FOREGROUND_FPS", FOREGROUND_FPS)
							.element("BACKGROUND_FPS", BACKGROUND_FPS)
							.element("RENDER_MODE", RENDER_MODE)
							.element("RETRO_DRAW_MODE", RETRO_DRAW_MODE)
							.element("VOLUME_MUSIC", VOLUME_MUSIC)
							.element("VOLUME_SFX", VOLUME_SFX)
							.element("CONTROLLER_DEADZONE", CONTROLLER_DEADZONE)
						.pop();
				
			xmlWriter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the filename for the particular program
	 * @return the filename
	 */
	private static String getFileName(boolean bIsEditor)
	{
		// The same relative path is used for both local and internal lookups.
		return (bIsEditor) ? "data/misc/editor_config.xml"
		                   : "data/misc/game_config.xml";
	}
	
	/**
	 * Iterates the retro drawing mode to the next
	 * mode to display to the screen
	 */
	public static void iterateRetroDrawMode()
	{
		// Cycles 0 -> 1 -> 2 -> 0. From 0 it jumps straight to 2 when the window is smaller than
		// the virtual display in either dimension. Unknown values are left unchanged.
		switch (RETRO_DRAW_MODE)
		{
			case 0:
			{
				if (Gdx.graphics.getWidth() < SharedGlobals.VIRTUAL_DISPLAY_WIDTH
					|| Gdx.graphics.getHeight() < SharedGlobals.VIRTUAL_DISPLAY_HEIGHT)
				{
					RETRO_DRAW_MODE = 2;
					break;
				}
				RETRO_DRAW_MODE = 1;
				break;
			}
			case 1:
			{
				RETRO_DRAW_MODE = 2;
				break;
			}
			case 2:
			{
				RETRO_DRAW_MODE = 0;
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
