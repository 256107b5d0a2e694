/*
 * Keeps track of which shields the user has unlocked, storing one boolean key per shield in the
 * private "CalafellPreferences" file, where only a key's presence counts as unlocked. isUnlocked
 * maps a BaseActivity shield constant to its key, writes the key on request and then calls
 * checkExtra. checkExtra grants any of four Extra shields whose whole set of keys is present and
 * writes a matching keyDialogExtra flag as false. checkAchievementMessage later turns each false
 * flag to true and shows one AlertDialog for it. lockAll, unlockAll and deleteTutorialKey edit the
 * same file in a single commit each.
 */
package cat.calafell.gamificacion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import cat.calafell.BaseActivity;
import cat.calafell.R;

public class Gamificacion {
	/**
	 * Used both to open the preferences file and as the host of the AlertDialog in
	 * showUnlockDialog, so it must be a context that can show a dialog.
	 */
	private Context context;

	private static final String TAG = "Gamificacion";

	// Shared Preferences
	private SharedPreferences sharedPreferences;
	/**
	 * Both fields are reassigned at the start of each method instead of being kept from the
	 * constructor; checkExtra overwrites them while isUnlocked is still running, which is why
	 * every case commits before calling it.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Constructor
	 * 
	 * @param mContext - The Activity context
	 */
	public Gamificacion(Context mContext) {
		// Nothing is read here; each method fetches the preferences itself, so a new instance
		// always sees what earlier instances committed.
		this.context = mContext;
	}

	/**
	 * Checks whether a concrete shield is unlocked or not. If unlock argument
	 * is set to true, if the shield is locked, it will unlock it
	 * 
	 * @param shield - The index of the shield at the Escudos array
	 * @param unlock - Whether to unlock the shield if it is locked
	 * @return - True or false, depending if it have been unlocked
	 */
	public boolean isUnlocked(int shield, boolean unlock) {
		// Starts true, so a key that already exists, or that this call has just written, returns
		// true; only a missing key with unlock false, or an unknown shield value, returns false.
		boolean unlocked = true;

		// SharedPreferences
		sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// Example: isUnlocked(BaseActivity.BARCO, false) with no keyEscudoPirateria returns false
		// and writes nothing; with unlock true it writes the key, runs checkExtra and returns
		// true; any later call returns true with no write and no checkExtra.
		switch (shield) {
		case BaseActivity.BARCO:
			if (!sharedPreferences.contains("keyEscudoPirateria")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoPirateria", true);
					// The commit comes before checkExtra because checkExtra reassigns the editor
					// field and tests contains on this new key to decide the Extra shields.
					editor.commit();

					Log.d(TAG, "---- Unlocked BARCO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CASTELLETS:
			if (!sharedPreferences
					.contains("keyEscudoPlazaCatalunya")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoPlazaCatalunya", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CASTELLETS ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CAMPANAS:
			if (!sharedPreferences
					.contains("keyEscudoIglesiaSantaCruz")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoIglesiaSantaCruz",
							true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CAMPANAS ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.TROGLODITAS:
			if (!sharedPreferences.contains("keyEscudoTroglodites")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoTroglodites", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked TROGLODITAS ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.PELOTA:
			if (!sharedPreferences.contains("keyEscudoTrinquet")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoTrinquet", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked PELOTA ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.INDIANOS:
			if (!sharedPreferences.contains("keyEscudoCasaIndianos")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoCasaIndianos", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked INDIANOS ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CENTINELA:
			if (!sharedPreferences.contains("keyEscudoCentinela")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoCentinela", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CENTINELA ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		// BIENVENIDO is stored under keyEscudoCastell, the same key BIENVENIDA also writes, so
		// unlocking BIENVENIDA also makes this case report true.
		case BaseActivity.BIENVENIDO:
			if (!sharedPreferences.contains("keyEscudoCastell")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoCastell", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked BIENVENIDO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.FUEGO:
			if (!sharedPreferences
					.contains("keyEscudoIluminacioMedieval")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoIluminacioMedieval",
							true);
					editor.commit();

					Log.d(TAG, "---- Unlocked FUEGO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.PLAZA:
			if (!sharedPreferences
					.contains("keyEscudoPlazaConstitucio")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoPlazaConstitucio", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked PLAZA CONSITUTCION ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CARCEL:
			if (!sharedPreferences.contains("keyEscudoLaPreso")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoLaPreso", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CARCEL ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.SANTUARIO:
			if (!sharedPreferences.contains("keyEscudoSantuario")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoSantuario", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked SANTUARIO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CASTILLO:
			if (!sharedPreferences
					.contains("keyEscudoEncastellamentIglesia")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoEncastellamentIglesia",
							true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CASTILLO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.FANTASMA:
			if (!sharedPreferences.contains("keyEscudoPepaBarretina")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoPepaBarretina", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked FANTASMA ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.ROMANOS:
			if (!sharedPreferences
					.contains("keyEscudoRoderesRomanes")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoRoderesRomanes", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked ROMANOS ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CEMENTERIO:
			if (!sharedPreferences.contains("keyEscudoCementerio")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoCementerio", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CEMENTERIO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		case BaseActivity.CAMPO:
			if (!sharedPreferences.contains("keyEscudoVideDelPages")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoVideDelPages", true);
					editor.commit();

					Log.d(TAG, "---- Unlocked CAMPO ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		// PLAZA2 has its own key, separate from keyEscudoPlazaConstitucio, so unlocking one never
		// unlocks the other.
		case BaseActivity.PLAZA2:
			if (!sharedPreferences
					.contains("keyEscudoPlazaConstitucio2")) {
				if (unlock) {
					editor = sharedPreferences.edit();
					editor.putBoolean("keyEscudoPlazaConstitucio2",
							true);
					editor.commit();

					Log.d(TAG, "---- Unlocked PLAZA 2 ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;


		// Writes two keys in one commit: its own and keyEscudoCastell. After
		// isUnlocked(BIENVENIDA, true), isUnlocked(BIENVENIDO, false) returns true; the reverse
		// does not hold.
		case BaseActivity.BIENVENIDA:
			if (!sharedPreferences.contains("keyEscudoBienvenida")) {
				if (unlock) {
					editor = sharedPreferences.edit();

					editor.putBoolean("keyEscudoBienvenida", true);					
					editor.putBoolean("keyEscudoCastell", true);

					editor.commit();

					Log.d(TAG, "---- Unlocked BIENVENIDA ----");
					checkExtra();
				} else {
					unlocked = false;
				}
			}
			break;

		// Any other value returns false even when unlock is true, and neither writes a key nor
		// runs checkExtra.
		default:
			unlocked = false;
			break;

		}

		return unlocked;
	}

	/**
	 * Checks whether all basic shields are unlocked and unlocks an Extra shield
	 * if they are
	 */
	private void checkExtra() {
		// SharedPreferences
		sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// The outer check skips Extra shields that have already been granted. Without it, every
		// later unlock would write keyDialogExtra1 back to false and the achievement dialog would
		// appear again.
		if (!sharedPreferences.contains("keyEscudoExtra1")) {
			// Extra1 also needs keyEscudoJoaquimMir, which only unlockJoaquimMirKey sets; that
			// method runs this check too.
			if (sharedPreferences.contains("keyEscudoPlazaCatalunya")
					&& sharedPreferences.contains("keyEscudoSantuario")
					&& sharedPreferences
							.contains("keyEscudoPlazaConstitucio")
					&& sharedPreferences
							.contains("keyEscudoCasaIndianos")
					&& sharedPreferences.contains("keyEscudoJoaquimMir")
					&& sharedPreferences
							.contains("keyEscudoIglesiaSantaCruz")) {

				editor = sharedPreferences.edit();

				editor.putBoolean("keyEscudoExtra1", true);

				// For the info box
				editor.putBoolean("keyDialogExtra1", false);

				editor.commit();
			}
		}

		// Extra2 needs all seven of these keys. More than one Extra can be granted in a single
		// call, each with its own commit.
		if (!sharedPreferences.contains("keyEscudoExtra2")) {
			if (sharedPreferences.contains("keyEscudoTrinquet")
					&& sharedPreferences.contains("keyEscudoTroglodites")
					&& sharedPreferences
							.contains("keyEscudoEncastellamentIglesia")
					&& sharedPreferences
							.contains("keyEscudoIluminacioMedieval")
					&& sharedPreferences.contains("keyEscudoLaPreso")
					&& sharedPreferences.contains("keyEscudoCentinela")
					&& sharedPreferences.contains("keyEscudoCementerio")) {

				editor = sharedPreferences.edit();

				editor.putBoolean("keyEscudoExtra2", true);

				// For the info box
				editor.putBoolean("keyDialogExtra2", false);

				editor.commit();
			}
		}

		// Extra3 needs only two keys. keyEscudoCastell, keyEscudoPlazaConstitucio2 and
		// keyEscudoBienvenida appear in none of the four conditions, so unlocking them runs this
		// method without completing any set.
		if (!sharedPreferences.contains("keyEscudoExtra3")) {
			if (sharedPreferences.contains("keyEscudoPirateria")
					&& sharedPreferences.contains("keyEscudoPepaBarretina")) {

				editor = sharedPreferences.edit();
				editor.putBoolean("keyEscudoExtra3", true);

				// For the info box
				editor.putBoolean("keyDialogExtra3", false);

				editor.commit();
			}
		}

		// Extra4 is granted once keyEscudoRoderesRomanes and keyEscudoVideDelPages are both
		// present, in either order.
		if (!sharedPreferences.contains("keyEscudoExtra4")) {
			if (sharedPreferences.contains("keyEscudoRoderesRomanes")
					&& sharedPreferences.contains("keyEscudoVideDelPages")) {

				editor = sharedPreferences.edit();
				editor.putBoolean("keyEscudoExtra4", true);

				// For the info box
				editor.putBoolean("keyDialogExtra4", false);

				editor.commit();
			}
		}
	}

	/**
	 * Locks all shields
	 */
	public void lockAll() {
		// SharedPreferences
		sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// All removals go into one editor and one commit. keyEscudoJoaquimMir, the keyDialogExtra
		// flags and tutorialCompleted are not removed. A pending false flag can therefore still
		// produce a dialog after this call, and earning an Extra again writes its flag false once
		// more.
		editor = sharedPreferences.edit();

		editor.remove("keyEscudoPirateria");
		editor.remove("keyEscudoPlazaCatalunya");
		editor.remove("keyEscudoIglesiaSantaCruz");
		editor.remove("keyEscudoTroglodites");
		editor.remove("keyEscudoTrinquet");
		editor.remove("keyEscudoCasaIndianos");
		editor.remove("keyEscudoCentinela");
		editor.remove("keyEscudoCentinela");
		editor.remove("keyEscudoCastell");
		editor.remove("keyEscudoIluminacioMedieval");
		editor.remove("keyEscudoPlazaConstitucio");
		editor.remove("keyEscudoLaPreso");
		editor.remove("keyEscudoLaPreso");
		editor.remove("keyEscudoSantuario");
		editor.remove("keyEscudoEncastellamentIglesia");
		editor.remove("keyEscudoPepaBarretina");
		editor.remove("keyEscudoRoderesRomanes");
		editor.remove("keyEscudoCementerio");
		editor.remove("keyEscudoVideDelPages");
		editor.remove("keyEscudoPlazaConstitucio2");
		editor.remove("keyEscudoBienvenida");

		editor.remove("keyEscudoExtra1");
		editor.remove("keyEscudoExtra2");
		editor.remove("keyEscudoExtra3");
		editor.remove("keyEscudoExtra4");

		editor.commit();

		Log.d(TAG, "---- Locked all points ----");
	}

	/**
	 * Unlocks all shields
	 */
	public void unlockAll() {
		// SharedPreferences
		sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// Extra keys are written directly here rather than through checkExtra, so no
		// keyDialogExtra flag is written and checkAchievementMessage announces nothing for them;
		// keyEscudoJoaquimMir is not set.
		editor = sharedPreferences.edit();
		editor.putBoolean("keyEscudoPirateria", true);
		editor.putBoolean("keyEscudoPlazaCatalunya", true);
		editor.putBoolean("keyEscudoIglesiaSantaCruz", true);
		editor.putBoolean("keyEscudoTroglodites", true);
		editor.putBoolean("keyEscudoTrinquet", true);
		editor.putBoolean("keyEscudoCasaIndianos", true);
		editor.putBoolean("keyEscudoCentinela", true);
		editor.putBoolean("keyEscudoCentinela", true);
		editor.putBoolean("keyEscudoCastell", true);
		editor.putBoolean("keyEscudoIluminacioMedieval", true);
		editor.putBoolean("keyEscudoPlazaConstitucio", true);
		editor.putBoolean("keyEscudoLaPreso", true);
		editor.putBoolean("keyEscudoLaPreso", true);
		editor.putBoolean("keyEscudoSantuario", true);
		editor.putBoolean("keyEscudoEncastellamentIglesia", true);
		editor.putBoolean("keyEscudoPepaBarretina", true);
		editor.putBoolean("keyEscudoRoderesRomanes", true);
		editor.putBoolean("keyEscudoCementerio", true);
		editor.putBoolean("keyEscudoVideDelPages", true);
		editor.putBoolean("keyEscudoPlazaConstitucio2", true);
		editor.putBoolean("keyEscudoBienvenida", true);

		editor.putBoolean("keyEscudoExtra1", true);
		editor.putBoolean("keyEscudoExtra2", true);
		editor.putBoolean("keyEscudoExtra3", true);
		editor.putBoolean("keyEscudoExtra4", true);

		editor.commit();

		Log.d(TAG, "---- Unlocked all points ----");
	}

	/**
	 * Deletes the key tutorialCompleted
	 */
	public void deleteTutorialKey() {
		// SharedPreferences
		sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// SharedPreferences editor
		editor = sharedPreferences.edit();

		// Only this one key is removed; shield keys and dialog flags stay as they are.
		editor.remove("tutorialCompleted");
		editor.commit();
	}

	/**
	 * Creates the key for the Joaquim Mir shield
	 */
	public void unlockJoaquimMirKey() {
		// These locals shadow the fields, so checkExtra overwriting the sharedPreferences and
		// editor fields does not affect this editor, which has already committed by then.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		// checkExtra runs after the commit, so the key can complete the Extra1 condition.
		editor.putBoolean("keyEscudoJoaquimMir", true);

		editor.commit();
		checkExtra();
	}

	/**
	 * Shows a dialog for each Extra shield whose unlock has not been
	 * announced yet
	 */
	public void checkAchievementMessage() {

		// SharedPreferences
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// A missing key reads as true through the default, so only a flag that checkExtra wrote as
		// false passes. Example: once Extra3 is granted, keyDialogExtra3 is false; the first call
		// shows its dialog and stores true, and a second call shows nothing.
		if (sharedPreferences.contains("keyDialogExtra1")
				&& sharedPreferences.getBoolean("keyDialogExtra1",
						true) == false) {

			// The flag is committed as true before the dialog is built, so the announcement is
			// recorded even if the dialog is never confirmed.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("keyDialogExtra1", true);
			editor.commit();

			Resources resources = context.getResources();

			String title = resources.getString(R.string.logro_desbloqueado);
			String message = resources.getString(R.string.logro_desbloqueado)
					+ " " + resources.getString(R.string.textoEscudo20);

			showUnlockDialog(title, message);
		}

		// Each Extra is checked on its own; if several flags are pending, one call shows several
		// dialogs, one after another.
		if (sharedPreferences.contains("keyDialogExtra2")
				&& sharedPreferences.getBoolean("keyDialogExtra2", true) == false) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("keyDialogExtra2", true);
			editor.commit();

			Resources resources = context.getResources();

			String title = resources.getString(R.string.logro_desbloqueado);
			String message = resources.getString(R.string.logro_desbloqueado)
					+ " " + resources.getString(R.string.textoEscudo21);

			showUnlockDialog(title, message);
		}
		if (sharedPreferences.contains("keyDialogExtra3")
				&& sharedPreferences.getBoolean("keyDialogExtra3", true) == false) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("keyDialogExtra3", true);
			editor.commit();

			Resources resources = context.getResources();

			String title = resources.getString(R.string.logro_desbloqueado);
			String message = resources.getString(R.string.logro_desbloqueado)
					+ " " + resources.getString(R.string.textoEscudo22);

			showUnlockDialog(title, message);
		}
		if (sharedPreferences.contains("keyDialogExtra4")
				&& sharedPreferences.getBoolean("keyDialogExtra4", true) == false) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("keyDialogExtra4", true);
			editor.commit();

			Resources resources = context.getResources();

			String title = resources.getString(R.string.logro_desbloqueado);
			// Unlike the other three, this message is textoEscudo23 alone, without the
			// logro_desbloqueado prefix.
			String message = resources.getString(R.string.textoEscudo23);

			showUnlockDialog(title, message);
		}
	}

	/**
	 * Builds and shows the dialog at once; the only button dismisses it and records nothing, since
	 * the caller has already stored the flag.
	 */
	private void showUnlockDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// show() runs on the caller's thread, so this must be called from the UI thread.
		builder.show();
	}

}
