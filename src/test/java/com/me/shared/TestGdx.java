package com.me.shared;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.example.ExampleGame;
import com.me.shared.assets.Preloader;
import com.me.shared.globals.SharedGlobals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Assume;

/**
 * Starts libGDX for the tests: files alone where no native code is needed, else the headless backend
 * with a mock GL20, which only x86 machines can load.
 */
public final class TestGdx {
	private TestGdx() {}
	
	/** Gdx.files and Gdx.app, without the native code. */
	public static void files() {
		// Only empty slots are filled, so a started HeadlessApplication keeps its own Files and
		// app.
		if(Gdx.files == null) Gdx.files = new HeadlessFiles();
		if(Gdx.app == null) {
			Application app = mock(Application.class);
			// getType is the only stubbed method; every other call returns Mockito's defaults.
			when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
			Gdx.app = app;
		}
	}
	
	/** The headless backend and a mock GL20; the test is skipped on a machine that is not x86. */
	public static void start() {
		String arch = System.getProperty("os.arch");
		// A machine that is not x86 skips the test rather than failing it; these are the values
		// os.arch gives on x86 JVMs.
		Assume.assumeTrue("libGDX 1.5.0's native code is x86 only", arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86"));
		// One HeadlessApplication serves every later call in the same JVM; a mock app left by
		// files() is replaced.
		if(!(Gdx.app instanceof HeadlessApplication)) new HeadlessApplication(new ApplicationAdapter() {});
		// The mock GL20 is set on every call, after the backend, so it replaces whatever GL the
		// backend put there.
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		SharedGlobals.VIRTUAL_DISPLAY_WIDTH = 640;
		SharedGlobals.VIRTUAL_DISPLAY_HEIGHT = 480;
	}
	
	/** Puts a mock Audio, whose sounds are the given one, in Gdx.audio and returns the Audio it replaces. */
	public static Audio mockAudio(Sound sound) {
		Audio oldAudio = Gdx.audio;
		Gdx.audio = mock(Audio.class);
		// Every newSound returns this same mock, so one verify covers any sound that is loaded.
		when(Gdx.audio.newSound(any(FileHandle.class))).thenReturn(sound);
		return oldAudio;
	}
	
	/** Gdx.files as on a platform whose internal files are not its local ones, with none under internal/; returns the Files it replaces. */
	public static com.badlogic.gdx.Files separateInternalFiles() {
		com.badlogic.gdx.Files oldFiles = Gdx.files;
		// Every call goes through to the old Files except internal, which is stubbed below to
		// point under internal/, where no file exists.
		Gdx.files = mock(com.badlogic.gdx.Files.class, delegatesTo(oldFiles));
		doAnswer(call -> new FileHandle("internal/" + call.getArgument(0))).when(Gdx.files).internal(anyString());
		return oldFiles;
	}
	
	/** The example game, loaded through the Preloader as the example's launcher does. */
	public static ExampleGame startExample() {
		start();
		ExampleGame game = new ExampleGame();
		Preloader preloader = new Preloader(game, 0);
		SpriteBatch spriteBatch = mock(SpriteBatch.class);
		while(!preloader.isLoaded()) preloader.render(spriteBatch);
		return game;
	}
	
	/** Copies test files from src/test/data into the working directory, where the engine reads data/. */
	public static void install(String... paths) throws IOException {
		for(String path : paths) {
			Path target = Paths.get(path);
			Files.createDirectories(target.getParent());
			// Existing copies are replaced, so leftovers from an earlier run cannot fail the copy.
			Files.copy(Paths.get("src/test/data", path), target, StandardCopyOption.REPLACE_EXISTING);
		}
	}
	
	public static void remove(String... paths) throws IOException {
		for(String path : paths) {
			// Paths that were never installed are ignored.
			Files.deleteIfExists(Paths.get(path));
		}
	}
}
