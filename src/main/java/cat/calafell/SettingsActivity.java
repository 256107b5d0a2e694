/*
 * Settings screen that opens the about screen, clears the tutorial key, locks or unlocks content
 * through Gamificacion and switches the UI language. Each tap greys its label as feedback. Actions
 * that change stored state close the screen with a flip transition, while language taps keep it
 * open, reload every label and turn the tapped label white again after a delay.
 */
package cat.calafell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cat.calafell.gamificacion.Gamificacion;
import cat.calafell.util.LocaleUtil;
import cat.calafell.util.OverrideTransitionUtil;

public class SettingsActivity extends Activity
{
	private static final String		TAG						= "SettingsActivity";

	private Context					context					= this;
	private Activity				activity				= this;

	private TextView				titleInformacion;
	private TextView				btnAcercaDe;
	private TextView				titleVisita;
	private TextView				titleIdiomas;
	private TextView				btnVerTutorial;
	private TextView				btnReseteaApp;
	private TextView				btnDesbloquearApp;
	private TextView				btnBloquearApp;
	private TextView				btnCatala;
	private TextView				btnCastellano;
	private TextView				btnEnglish;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LocaleUtil localeUtil = new LocaleUtil();
		// Must run before setContentView, since the layout's strings are resolved when it is
		// inflated.
		localeUtil.checkAndSetLocale(context);

		setContentView(R.layout.settings_activity);

		titleInformacion = (TextView) findViewById(R.id.titleInformacion);
		btnAcercaDe = (TextView) findViewById(R.id.btnAcercaDe);
		titleVisita = (TextView) findViewById(R.id.titleVisita);
		titleIdiomas = (TextView) findViewById(R.id.titleIdiomas);
		btnVerTutorial = (TextView) findViewById(R.id.btnVerTutorial);
		btnReseteaApp = (TextView) findViewById(R.id.btnReseteaApp);
		btnDesbloquearApp = (TextView) findViewById(R.id.btnDesbloquearApp);
		btnBloquearApp = (TextView) findViewById(R.id.btnBloquearApp);
		btnCatala = (TextView) findViewById(R.id.btnCatala);
		btnCastellano = (TextView) findViewById(R.id.btnCastellano);
		btnEnglish = (TextView) findViewById(R.id.btnEnglish);

		btnAcercaDe.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Greyed as press feedback; onResume turns it white when the user comes back.
				btnAcercaDe.setTextColor(getResources().getColor(R.color.gray));

				Intent intent = new Intent(context, AcercaDeActivity.class);
				startActivity(intent);
				
				OverrideTransitionUtil overrideTransitionUtil = new OverrideTransitionUtil();
				// The transition is set right after startActivity so it applies to this switch.
				overrideTransitionUtil.slidUp(activity);
			}
		});
		
		btnVerTutorial.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnVerTutorial.setTextColor(getResources().getColor(R.color.gray));

				Gamificacion gamificacion = new Gamificacion(context);
				// Only the tutorial key is removed; lock state is left as it is.
				gamificacion.deleteTutorialKey();
				
				closeActivity();
			}
		});
		
		btnReseteaApp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnReseteaApp.setTextColor(getResources().getColor(R.color.gray));

				Gamificacion gamificacion = new Gamificacion(context);
				// Reset does what the lock-all button and the tutorial button do, both together.
				gamificacion.lockAll();
				gamificacion.deleteTutorialKey();

				closeActivity();
			}
		});
		
		btnDesbloquearApp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnDesbloquearApp.setTextColor(getResources().getColor(R.color.gray));

				Gamificacion gamificacion = new Gamificacion(context);
				gamificacion.unlockAll();

				closeActivity();
			}
		});
		
		btnBloquearApp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnBloquearApp.setTextColor(getResources().getColor(R.color.gray));

				Gamificacion gamificacion = new Gamificacion(context);
				gamificacion.lockAll();

				closeActivity();
			}
		});
		
		btnCatala.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnCatala.setTextColor(getResources().getColor(R.color.gray));

				LocaleUtil localeUtil = new LocaleUtil();
				// Locale code passed as-is to LocaleUtil; the other buttons pass "es_ES" and
				// "en_US".
				localeUtil.changeLocaleLanguage(context, "ca_CA");

				// The screen stays open, so the labels already on it are set again from resources.
				reloadStrings();

				// The label turns white after BaseActivity.BUTTON_RESTORE_STATUS ms, since no
				// close or resume resets it here.
				btnCatala.postDelayed(new Runnable()
				{
					public void run()
					{
						btnCatala.setTextColor(getResources().getColor(R.color.white));
					}
				}, BaseActivity.BUTTON_RESTORE_STATUS);
			}
		});
		
		btnCastellano.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnCastellano.setTextColor(getResources().getColor(R.color.gray));

				LocaleUtil localeUtil = new LocaleUtil();
				localeUtil.changeLocaleLanguage(context, "es_ES");

				reloadStrings();

				btnCastellano.postDelayed(new Runnable()
				{
					public void run()
					{
						btnCastellano.setTextColor(getResources().getColor(R.color.white));
					}
				}, BaseActivity.BUTTON_RESTORE_STATUS);
			}
		});
		
		btnEnglish.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnEnglish.setTextColor(getResources().getColor(R.color.gray));

				LocaleUtil localeUtil = new LocaleUtil();
				localeUtil.changeLocaleLanguage(context, "en_US");

				reloadStrings();

				btnEnglish.postDelayed(new Runnable()
				{
					public void run()
					{
						btnEnglish.setTextColor(getResources().getColor(R.color.white));
					}
				}, BaseActivity.BUTTON_RESTORE_STATUS);
			}
		});
	}

	/**
	 * Covers all eleven label fields found in onCreate; a new label needs a line here to follow
	 * language changes.
	 */
	private void reloadStrings()
	{
		titleInformacion.setText(getString(R.string.informacion));
		btnAcercaDe.setText(getString(R.string.sobre_esta_app));
		titleIdiomas.setText(getString(R.string.idiomas));
		titleVisita.setText(getString(R.string.visita));
		btnVerTutorial.setText(getString(R.string.verTutorial));
		btnReseteaApp.setText(getString(R.string.reseteaApp));
		btnDesbloquearApp.setText(getString(R.string.desbloquearApp));
		btnBloquearApp.setText(getString(R.string.bloquearApp));
		btnCatala.setText(getString(R.string.catala));
		btnCastellano.setText(getString(R.string.castellano));
		btnEnglish.setText(getString(R.string.english));
		
		Log.d(TAG, "---- Reload Strings! ----");
	}
	
	/**
	 * finish comes first, then the transition override for the exit; the action buttons and back
	 * all leave this way.
	 */
	private void closeActivity()
	{
		finish();
		
		OverrideTransitionUtil overrideTransitionUtil = new OverrideTransitionUtil();
		overrideTransitionUtil.flipHorizontal(activity);
	}

	@Override
	public void onBackPressed()
	{
		// Back uses the same flip exit as the action buttons.
		closeActivity();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// Only the about label needs restoring here: the other actions finish the screen or
			// reset their own color with a delayed post.
			btnAcercaDe.setTextColor(getResources().getColor(R.color.white));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
