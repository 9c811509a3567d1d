package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.interfaces.AssetManager;
import com.me.shared.utils.ConfigFile;

/**
 * <p>Loads and plays the sounds and music found under data/aud/. A file under data/aud/music/ is music,
 * any other is a sound; each is known by its file name without the extension.</p>
 */
public class AudioManager implements AssetManager {
	private static final AudioManager _mInstance = new AudioManager();
	
	private static final String AUDIO_DIRECTORY = "data/aud/";
	private static final String MUSIC_DIRECTORY = "music/";
	
	private ObjectMap<String, Sound> _mMapSound;
	private ObjectMap<String, Music> _mMapMusic;
	private Array<Music> _mListPausedMusic;
	
	private AudioManager() {
		_mMapSound = new ObjectMap<String, Sound>();
		_mMapMusic = new ObjectMap<String, Music>();
		_mListPausedMusic = new Array<Music>();
	}
	
	public static AudioManager getInstance() {
		return _mInstance;
	}
	
	/**
	 * <p>Plays the sound by the given name at the sound effect volume.</p>
	 * @param name The name of the sound.
	 */
	public void playSound(String name) {
		// An unknown name finds no sound and throws.
		_mMapSound.get(name).play(ConfigFile.VOLUME_SFX);
	}
	
	public void pauseAllSounds() {
		for(Sound sound : _mMapSound.values()) {
			// pause and resume act on every playing instance of each sound.
			sound.pause();
		}
	}
	
	public void resumeAllSounds() {
		for(Sound sound : _mMapSound.values()) {
			sound.resume();
		}
	}
	
	public void pauseMusic() {
		for(Music music : _mMapMusic.values()) {
			// Only music playing now is remembered, so resumeMusic restarts just those; a second
			// pause adds none.
			if(music.isPlaying()) {
				music.pause();
				_mListPausedMusic.add(music);
			}
		}
	}
	
	public void resumeMusic() {
		for(Music music : _mListPausedMusic) {
			music.play();
		}
		// Cleared so that a second resume does nothing.
		_mListPausedMusic.clear();
	}
	
	/**
	 * <p>Keeps the music at the music volume.</p>
	 */
	public void update() {
		for(Music music : _mMapMusic.values()) {
			// Set on each update, so a change to VOLUME_MUSIC takes hold without reloading.
			music.setVolume(ConfigFile.VOLUME_MUSIC);
		}
	}
	
	@Override
	public void loadAsset(String fileName) {
		FileHandle file = Gdx.files.internal(AUDIO_DIRECTORY + fileName);
		
		// fileName is relative to data/aud/, so anything under music/, subfolders included, is
		// music. Keys drop folder and extension, so a same-named file loaded later replaces the
		// first.
		if(fileName.startsWith(MUSIC_DIRECTORY)) {
			_mMapMusic.put(file.nameWithoutExtension(), Gdx.audio.newMusic(file));
		} else {
			_mMapSound.put(file.nameWithoutExtension(), Gdx.audio.newSound(file));
		}
	}

	@Override
	public int getAssetType() {
		return 2;
	}

	@Override
	public void completedLoading() {
		// Does nothing since there is no dependencies.
	}
}
