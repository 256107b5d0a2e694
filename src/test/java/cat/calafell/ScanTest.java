/*
 * Tests what each scan target opens from the map: parallax photo sets with their pages, layers,
 * pinch and sound; full screen videos with their text and its placing; the bells quiz; and targets
 * that only unlock. scan() keeps one map for the whole test, so back() from each content screen
 * returns to that map for the next scan. Private helpers read the playing MediaPlayer by
 * reflection out of a screen's musicHandler field. They also read the resource ids of shown
 * drawables through Robolectric shadows.
 */
package cat.calafell;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cat.calafell.gamificacion.Gamificacion;
import cat.calafell.util.MusicHandler;

import com.nineoldandroids.view.ViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan, through the scanner stand-in, and the content each target opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@After
	public void close() {
		closeAll();
	}

	/**
	 * This is null until the first scan in a test, then kept, so every later scan starts from the
	 * same map and its points can be checked afterwards.
	 */
	private MapActivity map;

	/** From the map: the scan button, then the target the camera recognises. */
	private Activity scan(String target) {
		if (map == null) map = launchToMap();
		tap(map, R.id.btnScan);
		tapText(follow(), target);
		// Returns null when the target started no activity, so a caller can tell content targets
		// from those that only unlock; follow() is called only when an activity is pending.
		return shadowOf(map.getApplication()).peekNextStartedActivity() == null ? null : follow();
	}

	/**
	 * Reads a field declared by the owner's own class, not an inherited one; any reflection
	 * failure becomes an AssertionError, so the test fails at that point.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The sound playing on a screen, as its MusicHandler holds it. */
	private static MediaPlayer player(Object screenOrHandler) {
		// Accepts either a MusicHandler itself or a screen that holds one in its musicHandler
		// field.
		Object handler = screenOrHandler instanceof MusicHandler ? screenOrHandler : field(screenOrHandler, "musicHandler");
		return (MediaPlayer) field(handler, "mediaPlayer");
	}

	/** Taps a page control; the new page's sound starts half a second later. */
	private static void turnPage(Activity parallax, int id) {
		MediaPlayer before = player(parallax);
		tap(parallax, id);
		// The old player is captured first, so the wait ends only on a different instance that is
		// playing, not on the previous page's sound.
		waitFor(() -> player(parallax) != null && player(parallax) != before && player(parallax).isPlaying());
	}

	private static int image(Activity activity, int id) {
		// Returns the id of the resource the shown drawable was created from, for comparison with
		// R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void visible(Activity activity, int visibility, int... ids) {
		for (int id : ids) assertEquals(visibility, activity.findViewById(id).getVisibility());
	}

	@Test
	public void castelletsUnlocksItsShieldAndOpensItsPhotos() {
		Activity parallax = scan("CASTELLETS");
		// Scanning CASTELLETS unlocks it before any photo is checked.
		assertTrue(new Gamificacion(parallax).isUnlocked(BaseActivity.CASTELLETS, false));
		assertTrue(parallax instanceof ParallaxImageActivity);
		idle(100);
		assertEquals(R.drawable.imagen5_capa0, image(parallax, R.id.imgCapa0));
		assertEquals(parallax.getString(R.string.plazaCatalunya), text(parallax, R.id.lblFoto3d));
		// This set hides selectors four to six, while selector three is still used below.
		visible(parallax, View.GONE, R.id.pageSelector4, R.id.pageSelector5, R.id.pageSelector6);
		MediaPlayer first = player(parallax);
		assertTrue(first.isPlaying());
		// The page sound is set to loop.
		assertTrue(first.isLooping());

		turnPage(parallax, R.id.flechaDch);
		assertEquals(R.drawable.imagen8_capa0, image(parallax, R.id.imgCapa0));
		assertEquals(R.drawable.transparent_texture, image(parallax, R.id.imgCapa2));
		// Each page turn replaces the MediaPlayer instead of reusing it.
		assertNotSame(first, player(parallax));
		turnPage(parallax, R.id.pageSelector3);
		assertEquals(R.drawable.imagen3_capa0, image(parallax, R.id.imgCapa0));

		// A drag 20 px to the right moves the layers at their ratios
		View container = parallax.findViewById(R.id.imgContainer);
		touch(container, MotionEvent.ACTION_DOWN, 100, 100);
		touch(container, MotionEvent.ACTION_MOVE, 120, 100);
		assertEquals(20f, ViewHelper.getTranslationX(parallax.findViewById(R.id.imgCapa2)), 0);
		assertEquals(12f, ViewHelper.getTranslationX(parallax.findViewById(R.id.imgCapa1)), 0);
		assertEquals(11f, ViewHelper.getTranslationX(parallax.findViewById(R.id.imgCapa0)), 0);
		touch(container, MotionEvent.ACTION_UP, 120, 100);

		// A pinch from 100 to 140 px apart grows the layers by half that step, the upper ones more
		View capa0 = parallax.findViewById(R.id.imgCapa0);
		int width = capa0.getWidth();
		touch(container, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down at 200 px, 100 px from the first, and the move takes them
		// 140 px apart.
		touch(container, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(container, MotionEvent.ACTION_MOVE, 80, 100, 220, 100);
		idle(100);
		assertEquals((int) (width * 1.2f), capa0.getWidth());
		// The top layer ends up wider than layer 0.
		assertTrue(parallax.findViewById(R.id.imgCapa2).getWidth() > capa0.getWidth());

		back(parallax);
		ImageView point = (ImageView) map.findViewById(R.id.punto2);
		// Back on the map, point 2 now shows the orange dot.
		assertEquals(R.drawable.punto_naranja, shadowOf(point.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eachSetShowsItsPhotosAndItsControls() {
		Activity santuario = scan("SANTUARIO");
		idle(100);
		assertEquals(R.drawable.imagen10_capa0, image(santuario, R.id.imgCapa0));
		// SANTUARIO shows all six selectors and the controls.
		visible(santuario, View.VISIBLE, R.id.pageSelector1, R.id.pageSelector6, R.id.parallaxControls);
		back(santuario);

		Activity campo = scan("CAMPO");
		idle(100);
		assertEquals(R.drawable.imagen7_capa0, image(campo, R.id.imgCapa0));
		// CAMPO labels the photo with the pages string.
		assertEquals(campo.getString(R.string.pages), text(campo, R.id.lblFoto3d));
		back(campo);

		Activity indianos = scan("INDIANOS");
		idle(100);
		assertEquals(R.drawable.imagen17_capa0, image(indianos, R.id.imgCapa0));
		assertEquals(R.drawable.transparent_texture, image(indianos, R.id.imgCapa1));
		// INDIANOS keeps only the first selector.
		visible(indianos, View.GONE, R.id.pageSelector2, R.id.pageSelector3, R.id.pageSelector4, R.id.pageSelector5, R.id.pageSelector6);
		back(indianos);

		Activity plaza = scan("PLAZA");
		idle(100);
		assertEquals(R.drawable.imagen1_capa0, image(plaza, R.id.imgCapa0));
		assertEquals("Plaça de la Constitució", text(plaza, R.id.lblFoto3d));
		// PLAZA hides the page controls altogether.
		visible(plaza, View.GONE, R.id.parallaxControls);
	}

	@Test
	public void thePagesStopAtTheFirstAndTheLast() {
		Activity santuario = scan("SANTUARIO");
		idle(100);
		// On the first page the left arrow changes nothing and is dimmed to half alpha.
		tap(santuario, R.id.flechaIzq);
		assertEquals(R.drawable.imagen10_capa0, image(santuario, R.id.imgCapa0));
		assertEquals(0.5f, ViewHelper.getAlpha(santuario.findViewById(R.id.flechaIzq)), 0);
		turnPage(santuario, R.id.pageSelector6);
		// Past the last page, the right arrow leaves imagen9 in place and dims, while selector six
		// stays fully opaque as the current page.
		tap(santuario, R.id.flechaDch);
		assertEquals(R.drawable.imagen9_capa0, image(santuario, R.id.imgCapa0));
		assertEquals(0.5f, ViewHelper.getAlpha(santuario.findViewById(R.id.flechaDch)), 0);
		assertEquals(1f, ViewHelper.getAlpha(santuario.findViewById(R.id.pageSelector6)), 0);
	}

	@Test
	public void theVideoShowsItsTextAndClosesAtItsEnd() {
		Activity video = scan("BARCO");
		assertTrue(video instanceof FullScreenVideoActivity);
		idle(100);
		View info = video.findViewById(R.id.parallaxInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(video.getString(R.string.texto_pirateria_morisca), text(video, R.id.lblFoto3d));
		assertEquals(0f, ViewHelper.getRotation(info), 0);
		// The info box is centred on the screen height, within 1 px.
		assertEquals(MapActivity.screenHeight / 2 - info.getHeight() / 2, ViewHelper.getTranslationY(info), 1);
		VideoView videoView = (VideoView) video.findViewById(R.id.videoView);
		assertEquals(BaseActivity.VIDEO_PIRATAS, shadowOf(videoView).getVideoURIString());
		assertTrue(videoView.isPlaying());

		// Each down and up on the video toggles the info box between invisible and visible.
		touch(videoView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(videoView, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.INVISIBLE, info.getVisibility());
		touch(videoView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(videoView, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.VISIBLE, info.getVisibility());

		// The host plays the video to its end
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		// Completion finishes the screen.
		assertTrue(video.isFinishing());
	}

	@Test
	public void eachVideoHasItsTextAndPlacing() {
		// Each entry pairs a target name with its expected video URI, and texts keeps the same
		// order.
		String[][] videos = { { "ROMANOS", BaseActivity.VIDEO_RODERES }, { "PLAZA2", BaseActivity.VIDEO_CONSTITUCION }, { "CEMENTERIO", BaseActivity.VIDEO_CEMENTERIO } };
		int[] texts = { R.string.texto_roderes_romanes, R.string.texto_constitucion, R.string.texto_cementerio };
		for (int i = 0; i < videos.length; i++) {
			Activity video = scan(videos[i][0]);
			idle(100);
			assertEquals(videos[i][1], shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
			assertEquals(video.getString(texts[i]), text(video, R.id.lblFoto3d));
			// Only the third entry, CEMENTERIO, rotates its text by -90 degrees.
			assertEquals(i == 2 ? -90f : 0f, ViewHelper.getRotation(video.findViewById(R.id.parallaxInfo)), 0);
			back(video);
		}

		// Switching to Castellano in settings makes CASTILLO send the Spanish video path in its
		// intent.
		tap(map, R.id.btnAyuda);
		Activity settings = follow();
		tap(settings, R.id.btnCastellano);
		back(settings);
		Activity castillo = scan("CASTILLO");
		assertEquals(BaseActivity.VIDEO_ENCASTELLAMENT_ES, castillo.getIntent().getStringExtra(BaseActivity.VIDEO_PATH));
		idle(100);
		assertEquals(castillo.getString(R.string.texto_encastellament), text(castillo, R.id.lblFoto3d));
		assertEquals(-90f, ViewHelper.getRotation(castillo.findViewById(R.id.parallaxInfo)), 0);
	}

	@Test
	public void theBellsQuizRunsItsElevenRounds() {
		Activity quiz = scan("CAMPANAS");
		assertTrue(quiz instanceof CampanasActivity);
		// The quiz is given three seconds before the play button is used.
		idle(3000);
		View play = quiz.findViewById(R.id.btnPlayStop);
		tap(quiz, R.id.btnPlayStop);
		assertTrue(player(quiz).isPlaying());
		assertEquals(R.drawable.btn_stop_campana, shadowOf(play.getBackground()).getCreatedFromResId());
		tap(quiz, R.id.btnPlayStop);
		idle(200);
		assertFalse(player(quiz).isPlaying());
		assertEquals(R.drawable.btn_play_campana, shadowOf(play.getBackground()).getCreatedFromResId());

		// A wrong answer hides just that button and leaves the other two.
		tap(quiz, R.id.btnRespuesta1);
		idle(400);
		visible(quiz, View.INVISIBLE, R.id.btnRespuesta1);
		visible(quiz, View.VISIBLE, R.id.btnRespuesta2, R.id.btnRespuesta3);

		// The right button for each of the 11 rounds, in order.
		int[] right = { R.id.btnRespuesta2, R.id.btnRespuesta1, R.id.btnRespuesta3, R.id.btnRespuesta1, R.id.btnRespuesta1, R.id.btnRespuesta3,
				R.id.btnRespuesta1, R.id.btnRespuesta3, R.id.btnRespuesta3, R.id.btnRespuesta2, R.id.btnRespuesta1 };
		for (int round = 0; round < 11; round++) {
			tap(quiz, right[round]);
			idle(2000);
			// After a right answer, the correct label, the text and the next button show, and all
			// answers hide.
			visible(quiz, View.VISIBLE, R.id.lblCorrecto, R.id.lblText, R.id.btnSiguiente);
			visible(quiz, View.INVISIBLE, R.id.btnRespuesta1, R.id.btnRespuesta2, R.id.btnRespuesta3);
			tap(quiz, R.id.btnSiguiente);
			idle(3000);
		}
		assertEquals(quiz.getString(R.string.enhorabuena), text(quiz, R.id.lblText));

		// Leaving frees the bell sound, though it was paused on the way out
		MediaPlayer bell = player(quiz);
		back(quiz);
		// END is the state the player reaches once it has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bell).getState());
	}

	@Test
	public void targetsWithNoContentOnlyUnlock() {
		// Both calls return null because neither target starts an activity; the second scan reuses
		// the map set by the first.
		assertNull(scan("TROGLODITAS"));
		assertNull(scan("BIENVENIDA"));
		Gamificacion gamificacion = new Gamificacion(map);
		assertTrue(gamificacion.isUnlocked(BaseActivity.TROGLODITAS, false));
		assertTrue(gamificacion.isUnlocked(BaseActivity.BIENVENIDO, false));
		ImageView point = (ImageView) map.findViewById(R.id.punto8);
		// Point 8 on the map turns orange.
		assertEquals(R.drawable.punto_naranja, shadowOf(point.getDrawable()).getCreatedFromResId());
	}
}
