/*
 * Tests the settings screen reached from the map's help button and the shields list reached from
 * the achievements button. It checks how shields show when locked and unlocked, and language
 * switching with the about page in each language. It also checks the tutorial restart, the reset,
 * and locking all points. A last test has LocaleUtil read and apply the stored language. List rows
 * are built straight from the adapter, and each screen the map opens is followed to check it.
 */
package cat.calafell;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cat.calafell.util.LocaleUtil;

import com.nineoldandroids.view.ViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void close() {
		closeAll();
	}

	/**
	 * Asks the adapter for a row with no view to recycle, so each call builds a fresh view.
	 */
	private static View shieldRow(ListaEscudosActivity shields, int position) {
		ListView list = (ListView) shields.findViewById(R.id.listaNoticias);
		return list.getAdapter().getView(position, null, list);
	}

	private static int image(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imgEscudo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theShieldsListShowsWhatIsUnlocked() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnLogroMenu);
		ListaEscudosActivity shields = (ListaEscudosActivity) follow();
		ListAdapter adapter = ((ListView) shields.findViewById(R.id.listaNoticias)).getAdapter();
		// There are 25 rows, and row 0 carries no shield image.
		assertEquals(25, adapter.getCount());
		assertNull(shieldRow(shields, 0).findViewById(R.id.imgEscudo));
		View cementerio = shieldRow(shields, 1);
		assertEquals(R.drawable.escudo_0_gris, image(cementerio));
		// A locked shield uses its grey drawable at half alpha.
		assertEquals(0.5f, ViewHelper.getAlpha(cementerio.findViewById(R.id.imgEscudo)), 0);
		assertEquals(shields.getString(R.string.tituloEscudo1), ((TextView) cementerio.findViewById(R.id.lblTitulo)).getText().toString());
		// The Joaquim Mir key is stored at start
		assertEquals(1f, ViewHelper.getAlpha(shieldRow(shields, 20).findViewById(R.id.imgEscudo)), 0);
		back(shields);

		tap(map, R.id.btnAyuda);
		// Everything is unlocked from settings, and the list is opened again to read the new
		// state.
		tap(follow(), R.id.btnDesbloquearApp);
		tap(map, R.id.btnLogroMenu);
		shields = (ListaEscudosActivity) follow();
		// Rows 1 and 24 now use escudo_0 and escudo_23, and every shield row is fully opaque.
		assertEquals(R.drawable.escudo_0, image(shieldRow(shields, 1)));
		assertEquals(R.drawable.escudo_23, image(shieldRow(shields, 24)));
		for (int position = 1; position < 25; position++) {
			assertEquals(1f, ViewHelper.getAlpha(shieldRow(shields, position).findViewById(R.id.imgEscudo)), 0);
		}
	}

	@Test
	public void theJoaquimMirShieldIsGreyWithoutItsKey() {
		// As the list reads the keys before a start has stored that one
		ListaEscudosActivity shields = Robolectric.setupActivity(ListaEscudosActivity.class);
		// Opened without the map's start, row 20 shows its grey shield.
		assertEquals(R.drawable.escudo_17_gris, image(shieldRow(shields, 20)));
	}

	@Test
	public void theLanguageChangesTheTextsAtOnce() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnAyuda);
		SettingsActivity settings = (SettingsActivity) follow();
		// English is the starting language.
		assertEquals("Information", text(settings, R.id.titleInformacion));

		settings.findViewById(R.id.btnCatala).performClick();
		// Right after the click the Catalan button is grey, and the texts are already in Catalan.
		assertEquals(settings.getResources().getColor(R.color.gray), ((TextView) settings.findViewById(R.id.btnCatala)).getCurrentTextColor());
		assertEquals("Informació", text(settings, R.id.titleInformacion));
		assertEquals("Tornar a veure el tutorial", text(settings, R.id.btnVerTutorial));
		idle(250);
		// After 250 ms the button is white again.
		assertEquals(settings.getResources().getColor(R.color.white), ((TextView) settings.findViewById(R.id.btnCatala)).getCurrentTextColor());

		tap(settings, R.id.btnCastellano);
		assertEquals("Idiomas", text(settings, R.id.titleIdiomas));
		tap(settings, R.id.btnEnglish);
		assertEquals("Languages", text(settings, R.id.titleIdiomas));
		tap(settings, R.id.btnCatala);
		back(settings);
		// Back on the map, its labels are in Catalan too.
		assertEquals("Ajuda", text(map, R.id.lblAyuda));
		assertEquals("Notícies", text(map, R.id.lblCalafell));
	}

	@Test
	public void seeTheTutorialAgainRestartsTheMapIntoIt() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnAyuda);
		tap(follow(), R.id.btnVerTutorial);
		// The tutorial button finishes the map and starts a new one.
		assertTrue(map.isFinishing());

		MapActivity again = (MapActivity) follow();
		// After 2.6 s the new map shows the tutorial pager; its start button closes the pager, and
		// the footer then appears.
		idle(2600);
		assertEquals(View.VISIBLE, again.findViewById(R.id.viewPager).getVisibility());
		startButton(again).performClick();
		waitFor(() -> again.findViewById(R.id.mainFooter).getVisibility() == View.VISIBLE);
	}

	@Test
	public void resetLocksEverythingAndShowsTheTutorialAgain() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnScan);
		// TROGLODITAS is unlocked first, so the reset has a point to lock again.
		tapText(follow(), "TROGLODITAS");
		tap(map, R.id.btnAyuda);
		tap(follow(), R.id.btnReseteaApp);

		MapActivity again = (MapActivity) follow();
		idle(2600);
		assertEquals(View.VISIBLE, again.findViewById(R.id.viewPager).getVisibility());
		startButton(again).performClick();
		waitFor(() -> again.findViewById(R.id.mainFooter).getVisibility() == View.VISIBLE);
		ImageView trogloditas = (ImageView) again.findViewById(R.id.punto4);
		// Its point is grey again after the reset.
		assertEquals(R.drawable.punto_gris, shadowOf(trogloditas.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lockAllTurnsThePointsGreyAgain() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnAyuda);
		tap(follow(), R.id.btnDesbloquearApp);
		tap(map, R.id.btnAyuda);
		tap(follow(), R.id.btnBloquearApp);
		FrameLayout points = (FrameLayout) map.findViewById(R.id.mapContainer);
		// The first 19 children of mapContainer are expected to be ImageViews, each showing the
		// grey dot.
		for (int point = 0; point < 19; point++) {
			assertEquals(R.drawable.punto_gris, shadowOf(((ImageView) points.getChildAt(point)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aboutShowsThePageOfTheLanguage() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnAyuda);
		SettingsActivity settings = (SettingsActivity) follow();
		tap(settings, R.id.btnAcercaDe);
		// Opening the about page uses slide_in_up, and leaving it uses slide_out_down.
		assertEquals(R.anim.slide_in_up, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
		AcercaDeActivity about = (AcercaDeActivity) follow();
		WebView webView = (WebView) about.findViewById(R.id.webView);
		assertEquals(BaseActivity.HTML_ACERCA_DE_EN, shadowOf(webView).getLastLoadedUrl());
		// The page stays invisible until the web client reports that loading finished.
		assertEquals(View.INVISIBLE, webView.getVisibility());
		// The host finishes loading the page
		shadowOf(webView).getWebViewClient().onPageFinished(webView, BaseActivity.HTML_ACERCA_DE_EN);
		assertEquals(View.VISIBLE, webView.getVisibility());
		back(about);
		assertEquals(R.anim.slide_out_down, shadowOf(about).getPendingTransitionExitAnimationResourceId());

		// Castellano and then Catalan each load their own page.
		tap(settings, R.id.btnCastellano);
		tap(settings, R.id.btnAcercaDe);
		about = (AcercaDeActivity) follow();
		assertEquals(BaseActivity.HTML_ACERCA_DE_ES, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		back(about);
		tap(settings, R.id.btnCatala);
		tap(settings, R.id.btnAcercaDe);
		about = (AcercaDeActivity) follow();
		assertEquals(BaseActivity.HTML_ACERCA_DE_CA, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theStoredLanguageIsAppliedAgainAndItsAbsenceReported() {
		Context context = RuntimeEnvironment.getApplication();
		LocaleUtil localeUtil = new LocaleUtil();
		// With no language stored, false is returned and the user language reads as English.
		assertFalse(localeUtil.checkAndSetLocale(context));
		assertEquals(BaseActivity.LANGUAGE_ENGLISH, localeUtil.getUserLocale(context));

		// As a previous run left it
		context.getSharedPreferences(BaseActivity.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(BaseActivity.LANGUAGE_KEY, BaseActivity.LANGUAGE_SPANISH).commit();
		// With Spanish stored, true is returned and the resources switch to es.
		assertTrue(localeUtil.checkAndSetLocale(context));
		assertEquals("es", context.getResources().getConfiguration().locale.getLanguage());
		assertEquals("ES", localeUtil.getLocale(context));
		assertEquals(BaseActivity.LANGUAGE_SPANISH, localeUtil.getUserLocale(context));

		// Changing to ca switches the strings at once.
		localeUtil.changeLocaleLanguage(context, "ca");
		assertEquals("Ajuda", context.getString(R.string.ayuda));
		assertEquals("", localeUtil.getLocale(context));
	}
}
