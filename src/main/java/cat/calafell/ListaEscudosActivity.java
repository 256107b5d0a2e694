/*
 * Builds and shows the shield list screen. onCreate applies the language step and inflates the
 * layout. It then turns four parallel resource tables into Escudo objects, marking each one
 * unlocked when its matching BaseActivity.KEY_ESCUDOS key is present in the CalafellPreferences
 * store, and hands the list to EscudosAdapter. Pressing back closes the screen with a horizontal
 * flip transition.
 */
package cat.calafell;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import cat.calafell.adapters.EscudosAdapter;
import cat.calafell.gamificacion.Escudo;
import cat.calafell.util.LocaleUtil;
import cat.calafell.util.OverrideTransitionUtil;

import java.util.ArrayList;

/**
 * The four static tables each hold 24 entries and are parallel: index i in every table, plus
 * BaseActivity.KEY_ESCUDOS[i], describes one shield. Adding or reordering a shield means editing
 * all of them at the same index.
 */
public class ListaEscudosActivity extends Activity {

	private final static String TAG = "ListaEscudosActivity";
	// Contexto de la actividad
	private Context context = this;
	// Actividad
	private Activity activity = this;

	// Lista de los escudos a mostrar
	private ListView listaEscudos;

	// Escudos desactivados
	private static final int[] escudosDesactivados = { R.drawable.escudo_0_gris,
			R.drawable.escudo_1_gris, R.drawable.escudo_2_gris,
			R.drawable.escudo_3_gris, R.drawable.escudo_4_gris,
			R.drawable.escudo_5_gris, R.drawable.escudo_6_gris,
			R.drawable.escudo_7_gris, R.drawable.escudo_8_gris,
			R.drawable.escudo_9_gris, R.drawable.escudo_10_gris,
			R.drawable.escudo_11_gris, R.drawable.escudo_12_gris,
			R.drawable.escudo_13_gris, R.drawable.escudo_14_gris,
			R.drawable.escudo_14_gris, R.drawable.escudo_19_gris,
			R.drawable.escudo_15_gris, R.drawable.escudo_16_gris,
			R.drawable.escudo_17_gris, R.drawable.escudo_extra_gris,
			R.drawable.escudo_extra_gris, R.drawable.escudo_extra_gris,
			R.drawable.escudo_extra_gris };

	// Escudos activos
	private static final int[] escudosActivados = { R.drawable.escudo_0,
			R.drawable.escudo_1, R.drawable.escudo_2, R.drawable.escudo_3,
			R.drawable.escudo_4, R.drawable.escudo_5, R.drawable.escudo_6,
			R.drawable.escudo_7, R.drawable.escudo_8, R.drawable.escudo_9,
			R.drawable.escudo_10, R.drawable.escudo_11, R.drawable.escudo_12,
			R.drawable.escudo_13, R.drawable.escudo_14, R.drawable.escudo_15b,
			R.drawable.escudo_19, R.drawable.escudo_15, R.drawable.escudo_16,
			R.drawable.escudo_17, R.drawable.escudo_20, R.drawable.escudo_21,
			R.drawable.escudo_22, R.drawable.escudo_23 };

	// Titulos de los escudos
	private static final int[] tituloEscudos = { R.string.tituloEscudo1,
			R.string.tituloEscudo2, R.string.tituloEscudo3,
			R.string.tituloEscudo4, R.string.tituloEscudo5,
			R.string.tituloEscudo6, R.string.tituloEscudo7,
			R.string.tituloEscudo8, R.string.tituloEscudo9,
			R.string.tituloEscudo10, R.string.tituloEscudo11,
			R.string.tituloEscudo12, R.string.tituloEscudo13,
			R.string.tituloEscudo14, R.string.tituloEscudo15,
			R.string.tituloEscudo15b, R.string.tituloEscudo19,
			R.string.tituloEscudo16, R.string.tituloEscudo17,
			R.string.tituloEscudo18, R.string.tituloEscudo20,
			R.string.tituloEscudo21, R.string.tituloEscudo22,
			R.string.tituloEscudo23 };

	// Textos de los escudos
	private static final int[] textoEscudos = { R.string.textoEscudo1,
			R.string.textoEscudo2, R.string.textoEscudo3,
			R.string.textoEscudo4, R.string.textoEscudo5,
			R.string.textoEscudo6, R.string.textoEscudo7,
			R.string.textoEscudo8, R.string.textoEscudo9,
			R.string.textoEscudo10, R.string.textoEscudo11,
			R.string.textoEscudo12, R.string.textoEscudo13,
			R.string.textoEscudo14, R.string.textoEscudo15,
			R.string.textoEscudo15b, R.string.textoEscudo19,
			R.string.textoEscudo16, R.string.textoEscudo17,
			R.string.textoEscudo18, R.string.textoEscudo20,
			R.string.textoEscudo21, R.string.textoEscudo22,
			R.string.textoEscudo23 };

	/**
	 * Initialize the activity and the list of shields
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check and set the preferred language
		LocaleUtil locale = new LocaleUtil();
		// Runs before setContentView, so the layout is inflated only after the preferred-language
		// step has been applied.
		locale.checkAndSetLocale(context);

		// Set the view
		setContentView(R.layout.lista_escudos_activity);

		// Obtain data and initialize view
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);

		// Lista de escudos
		listaEscudos = (ListView) findViewById(R.id.listaNoticias);

		// The list ends up one entry longer than the tables: a null at index 0, then shield i at
		// position i + 1, so 24 table entries give 25 items.
		ArrayList<Escudo> arrayEscudos = new ArrayList<Escudo>();

		// EscudosAdapter gets this null as its first element and must cope with it; removing it
		// shifts every shield up one row.
		arrayEscudos.add(null);
		// The loop bound comes from escudosDesactivados, so the other tables and KEY_ESCUDOS need
		// at least as many entries, or an ArrayIndexOutOfBoundsException ends onCreate. Only the
		// presence of a key is tested, not its stored value, so a key saved as false still marks
		// that shield unlocked.
		for (int i = 0; i < escudosDesactivados.length; i++)
			arrayEscudos.add(new Escudo(i, escudosDesactivados[i],
					escudosActivados[i], tituloEscudos[i], textoEscudos[i],
					sharedPreferences.contains(BaseActivity.KEY_ESCUDOS[i])));

		// The adapter is set only here in onCreate, so a shield unlocked while this screen stays
		// open appears only after the activity is created again.
		listaEscudos.setAdapter(new EscudosAdapter(context, arrayEscudos));

	}

	/**
	 * Override the transition on back pressed
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the flip applies to leaving
		// this screen.
		new OverrideTransitionUtil().flipHorizontal(activity);
	}

}
