/*
 * Checks that AudioManager plays a loaded sound at ConfigFile.VOLUME_SFX, applies VOLUME_MUSIC to
 * music on update, and passes ExampleGame's pause and resume on to sounds and music. Mocks replace
 * Gdx.audio so that loading returns the mock sound and music. The finally block restores Gdx.audio
 * and the music volume.
 */
package com.me.shared.assets;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.me.example.ExampleGame;
import com.me.shared.TestGdx;
import com.me.shared.utils.ConfigFile;

import org.junit.Test;

public class AudioTest {
	@Test
	public void soundsAndMusicArePlayedPausedAndResumed() {
		TestGdx.files();
		Sound sound = mock(Sound.class);
		Music music = mock(Music.class);
		Audio oldAudio = TestGdx.mockAudio(sound);
		when(Gdx.audio.newMusic(any(FileHandle.class))).thenReturn(music);
		// The mock music reports itself as playing throughout.
		when(music.isPlaying()).thenReturn(true);
		try {
			// Assets are loaded by path under the audio folder but played by bare name, such as
			// test_jump.
			AudioManager.getInstance().loadAsset("sfx/test_jump.wav");
			AudioManager.getInstance().loadAsset("music/test_song.ogg");
			
			AudioManager.getInstance().playSound("test_jump");
			verify(sound).play(ConfigFile.VOLUME_SFX);
			ConfigFile.VOLUME_MUSIC = 0.4f;
			// The new music volume of 0.4 reaches the music on the next update.
			AudioManager.getInstance().update();
			verify(music).setVolume(0.4f);
			
			// No preloader is needed here. Pause and resume are checked on the audio already
			// loaded into the shared AudioManager.
			ExampleGame game = new ExampleGame();
			game.pause();
			verify(sound).pause();
			verify(music).pause();
			game.resume();
			verify(sound).resume();
			// Resuming music is expected as a call to play.
			verify(music).play();
		} finally {
			Gdx.audio = oldAudio;
			ConfigFile.VOLUME_MUSIC = 1f;
		}
	}
}
