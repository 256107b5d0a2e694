package cat.calafell.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

/**
 * One MediaPlayer for the screen's sounds. A fade moves the volume over the given milliseconds in
 * steps run on the main thread; 0 acts at once. Every new call cancels the steps still pending, so
 * the last call wins.
 */
public class MusicHandler {

	private static final int FADE_STEP = 50;

	private Context context;
	private MediaPlayer mediaPlayer;
	private float volume = 1f;
	// Built on the main looper, since the parallax screen calls in from a Timer thread
	private Handler handler = new Handler(Looper.getMainLooper());

	public MusicHandler(Context context) {
		this.context = context;
	}

	/**
	 * Releases any earlier player and loads the raw resource, ready to play.
	 */
	public void load(int rawRes, boolean looping) {
		release();
		mediaPlayer = MediaPlayer.create(context, rawRes);
		if (mediaPlayer != null) mediaPlayer.setLooping(looping);
	}

	/**
	 * Starts or resumes the sound, its volume rising to full over fadeMs.
	 */
	public void play(int fadeMs) {
		if (mediaPlayer == null) return;
		handler.removeCallbacksAndMessages(null);
		if (!mediaPlayer.isPlaying()) {
			setVolume(0f);
			mediaPlayer.start();
		}
		fadeTo(1f, fadeMs, null);
	}

	/**
	 * Plays; when restoreOnCompletion is set, the end of the sound gives the button that background.
	 */
	public void playWithListener(int fadeMs, boolean restoreOnCompletion, final ImageButton button, final int drawableRes) {
		if (mediaPlayer == null) return;
		if (restoreOnCompletion) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					button.setBackgroundResource(drawableRes);
				}
			});
		}
		play(fadeMs);
	}

	/**
	 * Fades out over fadeMs, then pauses where the sound is.
	 */
	public void pause(int fadeMs) {
		if (!isPlaying()) return;
		handler.removeCallbacksAndMessages(null);
		fadeTo(0f, fadeMs, new Runnable() {
			@Override
			public void run() {
				if (isPlaying()) mediaPlayer.pause();
			}
		});
	}

	/**
	 * True while the sound plays, fades included.
	 */
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Fades out over fadeMs, then stops and frees the player.
	 */
	public void stopAndRelease(int fadeMs) {
		if (mediaPlayer == null) return;
		handler.removeCallbacksAndMessages(null);
		fadeTo(0f, fadeMs, new Runnable() {
			@Override
			public void run() {
				release();
			}
		});
	}

	private void release() {
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void fadeTo(final float target, int fadeMs, final Runnable onEnd) {
		final int steps = Math.max(1, fadeMs / FADE_STEP);
		final float start = volume;
		for (int i = 1; i <= steps; i++) {
			final float stepVolume = start + (target - start) * i / steps;
			final boolean last = i == steps;
			Runnable step = new Runnable() {
				@Override
				public void run() {
					setVolume(stepVolume);
					if (last && onEnd != null) onEnd.run();
				}
			};
			if (fadeMs <= 0) step.run();
			else handler.postDelayed(step, (long) fadeMs * i / steps);
		}
	}

	private void setVolume(float newVolume) {
		volume = newVolume;
		if (mediaPlayer != null) mediaPlayer.setVolume(newVolume, newVolume);
	}
}
