/*
 * Round-trip tests for the shared file utilities: each test puts data in through files or a
 * writer, reads it back, and compares. Config and string tests need TestGdx.files() first and
 * delete the files they create, while the CSV test stays in memory.
 */
package com.me.shared.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.me.shared.TestGdx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class FilesTest {
	@Test
	public void configFilesAreWrittenAndReadBack() {
		TestGdx.files();
		File editor = new File("data/misc/editor_config.xml");
		File game = new File("data/misc/game_config.xml");
		try {
			ConfigFile.WIDTH = 1024;
			ConfigFile.IS_DEBUG = true;
			ConfigFile.VOLUME_SFX = 0.3f;
			ConfigFile.saveFile(true);
			// HEIGHT changes only after the first save, so that file keeps the earlier HEIGHT, 600
			// by the check below.
			ConfigFile.HEIGHT = 700;
			ConfigFile.saveFileHandle(false);
			
			// Overwriting with 1 and false shows the asserted values come from the loaded file.
			ConfigFile.WIDTH = 1;
			ConfigFile.HEIGHT = 1;
			ConfigFile.IS_DEBUG = false;
			ConfigFile.loadFile(true);
			assertEquals(1024, ConfigFile.WIDTH);
			assertEquals(600, ConfigFile.HEIGHT);
			assertTrue(ConfigFile.IS_DEBUG);
			assertEquals(0.3f, ConfigFile.VOLUME_SFX, 0f);
			ConfigFile.loadFileHandle(false);
			assertEquals(700, ConfigFile.HEIGHT);
			
			// the saved file is read back where internal files are not local ones
			ConfigFile.HEIGHT = 1;
			Files files = TestGdx.separateInternalFiles();
			try {
				ConfigFile.loadFileHandle(false);
			} finally {
				// Gdx.files is put back even if loading throws, so later tests see the usual
				// setup.
				Gdx.files = files;
			}
			assertEquals(700, ConfigFile.HEIGHT);
		} finally {
			editor.delete();
			game.delete();
			// IS_DEBUG and VOLUME_SFX are static, so they are reset here for later tests.
			ConfigFile.IS_DEBUG = false;
			ConfigFile.VOLUME_SFX = 0.8f;
		}
	}
	
	@Test
	public void stringsAreReadFromTheStringMap() throws Exception {
		TestGdx.files();
		File strings = new File("data/misc/strings.xml");
		try {
			FileWriter writer = new FileWriter(strings);
			// VALUE holds a backslash and n, which StringMap must turn into a real newline.
			writer.write("<STRINGS VERSION=\"1.0\"><DATA><S KEY=\"7\" VALUE=\"PRESS\\nSTART\"/></DATA></STRINGS>");
			writer.close();
			StringMap.load();
			assertEquals("PRESS\nSTART", StringMap.getString(7));
			// An absent key gives null rather than an exception.
			assertNull(StringMap.getString(8));
		} finally {
			strings.delete();
		}
	}
	
	@Test
	public void iniFilesAreSavedAndReadBack() throws Exception {
		File file = File.createTempFile("test", ".ini");
		FileWriter writer = new FileWriter(file);
		// an empty first line, and a comment line inside a section
		writer.write("\n[VIDEO]\n;comment\nWIDTH=800\n\n[AUDIO]\nVOLUME=5\n");
		writer.close();
		
		IniFile ini = new IniFile(file);
		assertEquals("800", ini.getValue("VIDEO", "WIDTH"));
		ini.setValue("AUDIO", "VOLUME", "9");
		ini.save();
		
		// The unchanged WIDTH check shows save keeps untouched sections.
		IniFile again = new IniFile(file);
		assertEquals("9", again.getValue("AUDIO", "VOLUME"));
		assertEquals("800", again.getValue("VIDEO", "WIDTH"));
		file.delete();
	}
	
	@Test
	public void csvIsWrittenAndReadBack() throws Exception {
		StringWriter text = new StringWriter();
		CSVWriter writer = new CSVWriter(',', new BufferedWriter(text));
		writer.writeObject(12, false);
		writer.writeObject("word", false);
		writer.writeObject(1.5f, true);
		writer.writeNewLine();
		writer.writeObject(true, true);
		writer.close();
		
		CSVReader reader = new CSVReader(',', new BufferedReader(new StringReader(text.toString())));
		assertTrue(reader.readNewLine());
		assertEquals(12, reader.getInt());
		// getString(true) does not advance, since the plain getString after it still reads word.
		assertEquals("word", reader.getString(true));
		assertEquals("word", reader.getString());
		assertFalse(reader.isEndOfLine());
		assertEquals(1.5f, reader.getFloat(), 0f);
		assertTrue(reader.isEndOfLine());
		assertTrue(reader.readNewLine());
		assertTrue(reader.getBoolean());
		// readNewLine is false once input runs out.
		assertFalse(reader.readNewLine());
	}
}
