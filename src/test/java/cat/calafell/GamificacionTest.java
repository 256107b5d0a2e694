/*
 * Checks Gamificacion's unlock rules through its public calls and the preferences they write. Keys
 * appear only when an unlock is asked for, and each extra shield is granted once its whole set is
 * in. Each extra is announced by one dialog, and lockAll clears shields and extras but keeps the
 * key from unlockJoaquimMirKey.
 */
package cat.calafell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import cat.calafell.gamificacion.Gamificacion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unlock rules the map, the shields list and the scan rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GamificacionTest {

	/**
	 * JUnit makes a new instance for each test and Robolectric resets shared preferences between
	 * tests, so every test starts with nothing unlocked.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Gamificacion gamificacion = new Gamificacion(activity);
	private final SharedPreferences preferences = activity.getSharedPreferences(BaseActivity.SHARED_PREFERENCES, Context.MODE_PRIVATE);

	@Test
	public void unlockingWritesTheKeyAndOnlyWhenAsked() {
		assertFalse(gamificacion.isUnlocked(BaseActivity.CASTELLETS, false));
		assertFalse(preferences.contains(BaseActivity.KEY_ESCUDO_CASTELLETS));
		// Passing true writes the shield's key and reports it unlocked; later reads with false see
		// it.
		assertTrue(gamificacion.isUnlocked(BaseActivity.CASTELLETS, true));
		assertTrue(gamificacion.isUnlocked(BaseActivity.CASTELLETS, false));
		// Screen id 18 has no shield of its own: it reports locked and writes nothing
		assertFalse(gamificacion.isUnlocked(BaseActivity.FELICITACION, true));
		// Only the CASTELLETS key was written, so the preferences hold exactly one entry.
		assertEquals(1, preferences.getAll().size());
	}

	@Test
	public void theWelcomeAlsoUnlocksTheCastle() {
		// One unlock call on BIENVENIDA also writes the key that BIENVENIDO reads.
		gamificacion.isUnlocked(BaseActivity.BIENVENIDA, true);
		assertTrue(gamificacion.isUnlocked(BaseActivity.BIENVENIDO, false));
	}

	@Test
	public void eachSetGrantsItsExtraShield() {
		int[] extra2 = { BaseActivity.PELOTA, BaseActivity.TROGLODITAS, BaseActivity.CASTILLO, BaseActivity.FUEGO,
				BaseActivity.CARCEL, BaseActivity.CENTINELA, BaseActivity.CEMENTERIO };
		for (int shield : extra2) {
			// Checked before each unlock, so the extra appears only after the seventh and last
			// member is in.
			assertFalse(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_2));
			gamificacion.isUnlocked(shield, true);
		}
		assertTrue(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_2));

		// Two-member sets: BARCO with FANTASMA grants the third extra, ROMANOS with CAMPO the
		// fourth.
		gamificacion.isUnlocked(BaseActivity.BARCO, true);
		gamificacion.isUnlocked(BaseActivity.FANTASMA, true);
		assertTrue(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_3));

		gamificacion.isUnlocked(BaseActivity.ROMANOS, true);
		gamificacion.isUnlocked(BaseActivity.CAMPO, true);
		assertTrue(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_4));
		assertFalse(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_1));
	}

	@Test
	public void theFirstExtraNeedsTheJoaquimMirKeyToo() {
		for (int shield : new int[] { BaseActivity.CASTELLETS, BaseActivity.SANTUARIO, BaseActivity.PLAZA, BaseActivity.INDIANOS, BaseActivity.CAMPANAS }) {
			gamificacion.isUnlocked(shield, true);
		}
		// All five shields of this set are in, yet the first extra still waits for the other key.
		assertFalse(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_1));

		// The last missing condition: the first Extra is granted and waits to be announced
		gamificacion.unlockJoaquimMirKey();
		assertTrue(preferences.contains(BaseActivity.KEY_ESCUDO_EXTRA_1));
		// The default of true means a false here was written on purpose, marking the extra as not
		// yet announced.
		assertFalse(preferences.getBoolean(BaseActivity.KEY_MOSTRADO_DIALOG_EXTRA_1, true));
	}

	@Test
	public void eachExtraIsAnnouncedOnce() {
		gamificacion.isUnlocked(BaseActivity.BARCO, true);
		gamificacion.isUnlocked(BaseActivity.FANTASMA, true);

		gamificacion.checkAchievementMessage();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.logro_desbloqueado) + " " + activity.getString(R.string.textoEscudo22),
				shadowOf(dialog).getMessage().toString());
		dialog.dismiss();

		// No new dialog appears: the latest is still the dismissed one, because the first check
		// recorded the announcement.
		gamificacion.checkAchievementMessage();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unlockAllAnnouncesNothingAndLockAllKeepsTheJoaquimMirKey() {
		gamificacion.unlockJoaquimMirKey();
		gamificacion.unlockAll();
		gamificacion.checkAchievementMessage();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		gamificacion.lockAll();
		// Ids 0 to 19 read locked, and the extras' keys at indexes 20 to 23 of KEY_ESCUDOS are
		// gone, while the unlockJoaquimMirKey key is kept.
		for (int shield = 0; shield < 20; shield++) assertFalse(gamificacion.isUnlocked(shield, false));
		for (int extra = 20; extra < 24; extra++) assertFalse(preferences.contains(BaseActivity.KEY_ESCUDOS[extra]));
		assertTrue(preferences.contains(BaseActivity.KEY_ESCUDO_JOAQUIM_MIR));
	}
}
