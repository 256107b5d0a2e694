/*
 * Shows a list of news items loaded in the background and opens one in detail when it is tapped.
 * onCreate applies the language step, hides the achievements button and calls queryNews. queryNews
 * starts GetNoticias with a Handler that receives a String: either "error", which shows a
 * network-error toast, or a JSON array. The array is kept in jsonArrayNoticias, handed to
 * NoticiasAdapter, and read again by the click listener to fill the DetalleNoticiaActivity extras.
 * The progress bar is hidden on either kind of reply, and back closes the screen with a horizontal
 * flip.
 */
package cat.calafell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cat.calafell.adapters.NoticiasAdapter;
import cat.calafell.http.GetNoticias;
import cat.calafell.util.LocaleUtil;
import cat.calafell.util.OverrideTransitionUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ListaNoticiasActivity extends Activity {

	private final static String TAG = "ListaNoticiasActvity";
	// Context
	private Context context = this;
	// Activity
	private Activity activity = this;
	// Lista de las noticias a mostrar
	private ListView listaNoticias;
	// JSONArray con todas las noticias
	private JSONArray jsonArrayNoticias;
	// Progress bar
	private ProgressBar progressBar;

	/**
	 * Initialize the activity and the views
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check and set the preferred language
		LocaleUtil locale = new LocaleUtil();
		locale.checkAndSetLocale(context);

		// Set the view
		setContentView(R.layout.lista_noticias_activity);

		// Hide the achievements button
		ImageButton btnAchievements = (ImageButton) findViewById(R.id.btnLogroMenu);
		btnAchievements.setVisibility(View.GONE);

		// Progress bar
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Lista de noticias
		listaNoticias = (ListView) findViewById(R.id.listaNoticias);

		// Lanzar petición para recoger noticias
		queryNews();

	}

	/**
	 * Create a new GetNoticias AsyncTask and query for all the News
	 */
	@SuppressLint("HandlerLeak")
	private void queryNews() {

		// Created with no Looper argument while onCreate runs, so it binds to the main thread's
		// Looper and handleMessage runs on the UI thread, where the views may be changed.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String resultado = (String) msg.obj;

				try {
					// Anything but "error" is the news JSON
					if (!resultado.equalsIgnoreCase("error")) {
						try {
							// Hidden before parsing, so a reply that is not valid JSON still
							// removes the spinner but leaves the list empty, with the exception
							// only printed and logged.
							progressBar.setVisibility(View.GONE);
							// Kept in a field so the click listener below reads the same array the
							// adapter displays.
							jsonArrayNoticias = new JSONArray(resultado);
							listaNoticias.setAdapter(new NoticiasAdapter(
									context, jsonArrayNoticias));

							listaNoticias
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int selectedItem, long id) {

											// The tapped position is used directly as the array
											// index, so row n must show element n. If any of the
											// five keys is missing from that object, JSONException
											// is thrown before startActivity, so nothing opens.
											try {
												Intent intent = new Intent();
												intent.setClass(context,
														DetalleNoticiaActivity.class);
												intent.putExtra(
														"imagenM",
														jsonArrayNoticias
																.getJSONObject(
																		selectedItem)
																.getString(
																		"imagenM"));
												intent.putExtra(
														"imagenS",
														jsonArrayNoticias
																.getJSONObject(
																		selectedItem)
																.getString(
																		"imagenS"));
												intent.putExtra(
														"fecha",
														jsonArrayNoticias
																.getJSONObject(
																		selectedItem)
																.getString(
																		"fecha"));
												intent.putExtra(
														"titulo",
														jsonArrayNoticias
																.getJSONObject(
																		selectedItem)
																.getString(
																		"titulo"));
												intent.putExtra(
														"texto",
														jsonArrayNoticias
																.getJSONObject(
																		selectedItem)
																.getString(
																		"texto"));
												startActivity(intent);

												// Add override transition
												new OverrideTransitionUtil()
														.slidLeft(activity);

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

						} catch (Exception e) {
							e.printStackTrace();
							Log.d(TAG, "Exception");
						}

					} else {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(
								context,
								// Network error
								context.getResources().getString(
										R.string.networkError),
								Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// execute() returns at once; the list is filled only when the handler receives the reply.
		new GetNoticias(context, handler).execute();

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
