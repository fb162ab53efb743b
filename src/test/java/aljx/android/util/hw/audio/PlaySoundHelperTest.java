/*
 * Tests PlaySoundHelper playing a framework raw sound through Robolectric's shadow MediaPlayer.
 * The media-info provider gives every source 1000 ms, and the create listener collects each player
 * the helper creates, in order. The helper is given an AudioTask (resource id, stream and optional
 * count) before play(context). A count plays the sound that many times, and no count loops it
 * forever. Time advances by idling the main looper.
 */
package aljx.android.util.hw.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** L12: a framework raw sound (1 s long for the host's player) played once, N times, endlessly. */
@RunWith(RobolectricTestRunner.class)
public class PlaySoundHelperTest {

	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * The sound is looked up among the system resources, so the test needs no app resource.
	 */
	private final int ring = Resources.getSystem().getIdentifier("fallbackring", "raw", "android");
	private final List<MediaPlayer> players = new ArrayList<>();
	private final PlaySoundHelper helper = new PlaySoundHelper();

	@Before
	public void setUp() {
		// Every source lasts 1000 ms, with 0 preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private void play(PlaySoundHelper.AudioTask task) {
		// The task must be set before play, which uses it.
		helper.setAudioTask(task);
		helper.play(c);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsOnce() {
		play(new PlaySoundHelper.AudioTask(ring, AudioManager.STREAM_ALARM, 1));
		ShadowMediaPlayer p = shadowOf(players.get(0));
		assertEquals(STARTED, p.getState());
		assertEquals(AudioManager.STREAM_ALARM, p.getTheAudioStreamType());
		// A single 1000 ms run has completed after idling 1000 ms.
		idle(1000);
		assertEquals(PLAYBACK_COMPLETED, p.getState());
	}

	@Test
	public void playsNTimesOrEndlessly() {
		play(new PlaySoundHelper.AudioTask(ring, AudioManager.STREAM_MUSIC, 3));
		ShadowMediaPlayer p = shadowOf(players.get(0));
		// A counted task does not loop; three 1000 ms runs last 3000 ms, so the player is still
		// started at 2900 and completed at 3000.
		assertFalse(players.get(0).isLooping());
		idle(2900);
		assertEquals(STARTED, p.getState());
		idle(100);
		assertEquals(PLAYBACK_COMPLETED, p.getState());

		// Playing a new task is expected to release the previous player (END) and create a second
		// one. The task without a count loops, so it is still started after 10 s.
		play(new PlaySoundHelper.AudioTask(ring, AudioManager.STREAM_MUSIC));
		assertEquals(END, p.getState());
		ShadowMediaPlayer endless = shadowOf(players.get(1));
		assertTrue(players.get(1).isLooping());
		idle(10000);
		assertEquals(STARTED, endless.getState());
	}

	@Test
	public void playingClosesTheSoundsDescriptor() {
		List<AssetFileDescriptor> opened = new ArrayList<>();
		Resources base = c.getResources();
		// These Resources record every descriptor they open, so the test can check afterwards that
		// each was closed.
		Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public AssetFileDescriptor openRawResourceFd(int id) {
				opened.add(base.openRawResourceFd(id));
				return opened.get(opened.size() - 1);
			}
		};
		helper.setAudioTask(new PlaySoundHelper.AudioTask(ring, AudioManager.STREAM_MUSIC, 1));
		helper.play(new ContextWrapper(c) {
			@Override
			public Resources getResources() {
				return res;
			}
		});
		assertEquals(STARTED, shadowOf(players.get(0)).getState());
		// The helper is expected to close the descriptor once the player holds the sound, while
		// playback still runs.
		assertFalse(opened.get(0).getFileDescriptor().valid());
	}

	@Test
	public void errorReleasesPlayer() {
		play(new PlaySoundHelper.AudioTask(ring, AudioManager.STREAM_MUSIC));
		ShadowMediaPlayer p = shadowOf(players.get(0));
		// An error is expected to release the player and clear its completion listener, so no
		// further run starts.
		p.invokeErrorListener(1, 0);
		assertEquals(END, p.getState());
		assertNull(p.getOnCompletionListener());
	}
}
