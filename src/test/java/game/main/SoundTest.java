/*
 * Checks the sound manager under Robolectric. Every listed sound id must load, and the menu music
 * must start and loop on a single player. A second track gets its own player, focus loss pauses
 * the music, and the settings toggles pause, restart and mute.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import game.engine.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class SoundTest extends Host {

	@Test
	public void musicAndSoundsLoadPlayPauseOnFocusLossAndFollowTheToggles() {
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer as it is created, so the test can pick out the menu music
		// player and the one made for track 101.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		launch();
		SoundManager sound = SoundManager.instance;
		for (int id : new int[] {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 30, 31, 32, 33, 34, 35, 36}) {
			assertEquals(1, sound.playSound((byte) id, 1f, 0)); // loaded from the assets (-1 if not)
		}
		frame(); frame(); frame(); // menu music m0
		assertEquals(1, players.size());
		MediaPlayer music = players.get(0);
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertTrue(music.isLooping());
		// EMULATE makes calls that are invalid for the player's current state fail as on a device
		// instead of being ignored, so the later STARTED checks also show that no such call was
		// made.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		sound.loadMusic((byte) 101);
		sound.playMusic((byte) 101, false);
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
		// Id 100 names the first player's track: replaying it brings that player back to STARTED.
		sound.playMusic((byte) 100, true);
		assertEquals(State.STARTED, shadowOf(music).getState());
		activity.onWindowFocusChanged(false);
		assertEquals(State.PAUSED, shadowOf(music).getState());
		assertTrue(GameView.inBackground);

		tap(398, 376);
		tap(400, 430);
		tap(140, 440); // settings
		// The music toggle leaves the already paused player paused, restarts it on the second tap
		// and pauses it again on the third.
		tap(274, 234);
		assertEquals(State.PAUSED, shadowOf(music).getState());
		tap(274, 234);
		assertEquals(State.STARTED, shadowOf(music).getState());
		tap(274, 234);
		assertEquals(State.PAUSED, shadowOf(music).getState());
		tap(392, 234);
		// With sound toggled off, an id that returned 1 above now returns 0.
		assertEquals(0, sound.playSound((byte) 36, 1f, 0));
	}
}
