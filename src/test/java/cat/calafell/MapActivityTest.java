/*
 * Drives MapActivity as a user would, through the UserSteps helpers. It covers the first-run
 * tutorial pager and its page dots, later launches that skip it, and point colours and balloons
 * that follow the unlocks. It also covers the single dialog for a new extra shield and the
 * transitions of the menu screens.
 */
package cat.calafell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@After
	public void close() {
		closeAll();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(BaseActivity.SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Finds a point by its index among mapContainer's children, so this holds only while the 19
	 * points come first in that layout. It returns the drawable id Robolectric recorded for the
	 * image.
	 */
	private static int pointImage(MapActivity map, int point) {
		ImageView view = (ImageView) ((FrameLayout) map.findViewById(R.id.mapContainer)).getChildAt(point);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsTheTutorialThenTheMap() {
		MapActivity map = launch();
		// Launching alone already writes this key, before any tutorial step.
		assertTrue(preferences(map).contains(BaseActivity.KEY_ESCUDO_JOAQUIM_MIR));
		assertEquals(View.INVISIBLE, map.findViewById(R.id.mainHeader).getVisibility());
		idle(2600);

		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(preferences(map).contains(BaseActivity.TUTORIAL_COMPLETED));
		assertEquals(1f, ViewHelper.getAlpha(map.findViewById(R.id.pageTutorialSelector1)), 0);
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.btnEmpezarTutorial).getVisibility());

		View start = startButton(map);
		// Reaching the last page moves the full-alpha dot from the first to the fourth; the other
		// dots sit at 0.5.
		assertEquals(0.5f, ViewHelper.getAlpha(map.findViewById(R.id.pageTutorialSelector1)), 0);
		assertEquals(1f, ViewHelper.getAlpha(map.findViewById(R.id.pageTutorialSelector4)), 0);

		start.performClick();
		// Polls until the footer shows; with nothing unlocked yet, every one of the 19 points is
		// grey.
		waitFor(() -> map.findViewById(R.id.mainFooter).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.tutorialPageIndicator).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mainHeader).getVisibility());
		for (int point = 0; point < 19; point++) assertEquals(R.drawable.punto_gris, pointImage(map, point));
	}

	@Test
	public void theTutorialPagesKeepTheirContentWhenTheDeviceTurns() {
		MapActivity map = launch();
		idle(2600);
		startButton(map);
		MapActivity turned = (MapActivity) turn();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
		// 3 is the fourth page of the recreated activity.
		View last = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3").getView();
		assertEquals(turned.getString(R.string.tutorialTitulo4), ((TextView) last.findViewById(R.id.lblTituloTutorial)).getText().toString());
		assertEquals(View.VISIBLE, last.findViewById(R.id.btnEmpezarTutorial).getVisibility());
	}

	@Test
	public void secondLaunchGoesStraightToTheMap() {
		// The first run writes TUTORIAL_COMPLETED, which makes this second launch skip the pager.
		launchToMap();
		closeAll();

		MapActivity map = launch();
		idle(2600);
		assertEquals(View.GONE, map.findViewById(R.id.viewPager).getVisibility());
		waitFor(() -> map.findViewById(R.id.mainFooter).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pointsFollowTheUnlocksAndTheirBalloonOpensTheContent() {
		MapActivity map = launchToMap();
		map.findViewById(R.id.punto2).performClick();
		View globo = map.findViewById(R.id.globo);
		assertEquals(map.getString(R.string.puntoCastellets), ((TextView) globo.findViewById(R.id.lblGlobo)).getText().toString());
		assertEquals(View.VISIBLE, globo.findViewById(R.id.imgCandado).getVisibility());
		// punto2 is screen id 1, CASTELLETS; while it is locked its arrow has no click listener,
		// so performClick returns false.
		assertFalse(globo.findViewById(R.id.imgFlechaAbrir).performClick());

		tap(map, R.id.btnAyuda);
		tap(follow(), R.id.btnDesbloquearApp);
		// The help screen's unlock button unlocks everything, so points 0 to 17 turn orange.
		for (int point = 0; point < 18; point++) assertEquals(R.drawable.punto_naranja, pointImage(map, point));
		// Screen id 18 has no case in Gamificacion.isUnlocked, so its point stays grey
		assertEquals(R.drawable.punto_gris, pointImage(map, 18));

		// A second tap builds a new balloon, now without the padlock, whose arrow opens the
		// CASTELLETS parallax photos.
		map.findViewById(R.id.punto2).performClick();
		globo = map.findViewById(R.id.globo);
		assertEquals(View.GONE, globo.findViewById(R.id.imgCandado).getVisibility());
		tap(map, R.id.imgFlechaAbrir);
		ParallaxImageActivity parallax = (ParallaxImageActivity) follow();
		assertEquals(BaseActivity.FOTOS_PLAZA_CATALUNYA, parallax.getIntent().getStringExtra(BaseActivity.FOTOS_PARALLAX));
	}

	@Test
	public void anExtraShieldIsAnnouncedOnceBackOnTheMap() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnScan);
		tapText(follow(), "FANTASMA");
		// FANTASMA alone completes no set, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(map, R.id.btnScan);
		tapText(follow(), "BARCO");
		back(follow());
		// BARCO completes its pair with FANTASMA, so on the return to the map the third extra,
		// textoEscudo22, is announced.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(map.getString(R.string.textoEscudo22)));
		dialog.dismiss();

		tap(map, R.id.btnAyuda);
		back(follow());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void screensOpenAndCloseWithTheirTransitions() {
		MapActivity map = launchToMap();
		// Each screen opens with rotate_in set on the map and closes with rotate_out set on
		// itself.
		for (int button : new int[] { R.id.btnLogroMenu, R.id.btnAyuda }) {
			tap(map, button);
			assertEquals(R.anim.rotate_in, shadowOf(map).getPendingTransitionEnterAnimationResourceId());
			android.app.Activity screen = follow();
			back(screen);
			assertEquals(R.anim.rotate_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
		}
	}
}
