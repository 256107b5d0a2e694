/*
 * Exercises MusicHandler against Robolectric's MediaPlayer shadow. The private mediaPlayer field
 * is read by reflection to check volume and release, and idle moves time on so the posted fade
 * steps run.
 */
package cat.calafell;

import android.media.MediaPlayer;
import android.widget.ImageButton;

import cat.calafell.util.MusicHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static cat.calafell.UserSteps.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play, pause and fade states the quiz and the parallax photos rest on. Every sound lasts one
 * second here.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicHandlerTest {

	private final MusicHandler musicHandler = new MusicHandler(RuntimeEnvironment.getApplication());

	/**
	 * Renaming the field breaks these tests; it reads null once the handler has released its
	 * player.
	 */
	private MediaPlayer player() throws ReflectiveOperationException {
		Field field = MusicHandler.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(musicHandler);
	}

	@Test
	public void fadesMoveTheVolumeAndPauseAtTheEnd() throws Exception {
		musicHandler.load(R.raw.imagen1_sonido, true);
		assertFalse(musicHandler.isPlaying());
		musicHandler.play(500);
		ShadowMediaPlayer shadow = shadowOf(player());
		assertTrue(musicHandler.isPlaying());
		assertEquals(0f, shadow.getLeftVolume(), 0);
		idle(250);
		// play(500) starts at volume 0 and posts ten steps 50 ms apart, each adding 0.1, so 250 ms
		// in, five have run.
		assertEquals(0.5f, shadow.getLeftVolume(), 0.01);
		idle(250);
		assertEquals(1f, shadow.getLeftVolume(), 0);

		// The pause lands only with the last fade step, so the sound still plays halfway through.
		musicHandler.pause(500);
		idle(250);
		assertTrue(musicHandler.isPlaying());
		assertEquals(0.5f, shadow.getLeftVolume(), 0.01);
		idle(250);
		assertFalse(musicHandler.isPlaying());

		// From pause, play(0) restarts at volume 0, and its single step runs at once and sets 1.
		musicHandler.play(0);
		assertTrue(musicHandler.isPlaying());
		assertEquals(1f, shadow.getLeftVolume(), 0);
	}

	@Test
	public void aPlayDuringAPauseFadeKeepsTheSoundOn() throws Exception {
		musicHandler.load(R.raw.c1, false);
		musicHandler.play(0);
		musicHandler.pause(500);
		idle(250);
		// This play cancels the pending pause steps, so the pause never happens, and it fades up
		// from the 0.5 already reached.
		musicHandler.play(500);
		idle(600);
		assertTrue(musicHandler.isPlaying());
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0);
	}

	@Test
	public void theEndOfTheSoundGivesTheButtonItsBackground() throws Exception {
		ImageButton button = new ImageButton(RuntimeEnvironment.getApplication());
		musicHandler.load(R.raw.c2, false);
		musicHandler.playWithListener(0, true, button, R.drawable.btn_play_campana);
		button.setBackgroundResource(R.drawable.btn_stop_campana);
		idle(500);
		// The one-second sound is still playing at 500 ms, so the background set after playing
		// stays.
		assertEquals(R.drawable.btn_stop_campana, shadowOf(button.getBackground()).getCreatedFromResId());
		idle(1100);
		assertFalse(musicHandler.isPlaying());
		assertEquals(R.drawable.btn_play_campana, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void loadAndStopFreeThePlayer() throws Exception {
		musicHandler.load(R.raw.c3, false);
		MediaPlayer first = player();
		musicHandler.play(0);
		musicHandler.load(R.raw.c4, false);
		// Loading again releases the first player, which the shadow reports in its END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertNotSame(first, player());

		musicHandler.play(0);
		musicHandler.stopAndRelease(500);
		idle(250);
		// The release waits for the last fade step, at 500 ms.
		assertTrue(musicHandler.isPlaying());
		idle(250);
		assertFalse(musicHandler.isPlaying());
		assertNull(player());
	}
}
