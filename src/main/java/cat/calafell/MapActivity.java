package cat.calafell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.calafell.gamificacion.Gamificacion;
import cat.calafell.map.MapManagement;
import cat.calafell.tutorial.TutorialViewPageFragmentAdapter;
import cat.calafell.util.AdaptViewsUtil;
import cat.calafell.util.LocaleUtil;
import cat.calafell.util.OverrideTransitionUtil;
import cat.calafell.util.ScreenUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.qualcomm.vuforia.samples.VideoPlayback.app.VideoPlayback.VideoPlayback;

/**
 * Main Screen. Left button to see news (ListaNoticiasActivity) right button go
 * to Settings Scan button launches Video Playback Activity
 * 
 */
public class MapActivity extends FragmentActivity {

	private final static String TAG = "MapActivity";
	// Screen size
	public static int screenWidth = 0;
	/**
	 * Static and shared by every instance; it stays 0 until an onCreate measures the screen.
	 */
	public static int screenHeight = 0;

	// Map
	private MapManagement mapManagement;
	private FrameLayout mapContainer;

	private Activity activity = this;
	private Context context = this;
	private AdaptViewsUtil adaptViews;
	private boolean animacionesLanzadas = false;

	// Botones de gestión de la interfaz
	private ImageButton btnCalafell, btnAyuda;
	private TextView lblCalafell, lblAyuda;

	// Whether the tutorial has been completed
	private static boolean tutorialCompleted = false;

	// Tutorial
	private static ViewPager viewPager;
	private static ImageView bgTutorial;
	private static LinearLayout tutorialPageIndicator;
	private TutorialViewPageFragmentAdapter viewPagerFragmentAdapter;
	boolean isAdapted = false;

	// Boolean to check when the map is fully loaded
	private boolean mapInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check and set the preferred language
		LocaleUtil locale = new LocaleUtil();
		locale.checkAndSetLocale(context);

		// Set the interface
		setContentView(R.layout.map_activity);

		/** Setup the screen */
		ScreenUtil screenUtil = new ScreenUtil();
		// Stored before any layout listener fires. The background, header, footer and logo are all
		// sized or moved from these values.
		DisplayMetrics metrics = screenUtil.measureScreen(this);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Util to scale the views
		adaptViews = new AdaptViewsUtil();

		// Map container
		mapContainer = (FrameLayout) findViewById(R.id.mapContainer);

		// Scan Points button
		ImageButton btnScan = (ImageButton) findViewById(R.id.btnScan);

		// News button
		btnCalafell = (ImageButton) findViewById(R.id.btnCalafell);

		// Help button
		btnAyuda = (ImageButton) findViewById(R.id.btnAyuda);

		// Achievement menu
		ImageButton btnAchievements = (ImageButton) findViewById(R.id.btnLogroMenu);

		// Labels
		lblCalafell = (TextView) findViewById(R.id.lblCalafell);
		lblAyuda = (TextView) findViewById(R.id.lblAyuda);

		// Set Font
		lblCalafell.setTypeface(BaseActivity.Fonts.AJENSONPRO_REGULAR);
		lblAyuda.setTypeface(BaseActivity.Fonts.AJENSONPRO_REGULAR);

		// Unlock joaquim mir
		Gamificacion gamificacion = new Gamificacion(context);
		gamificacion.unlockJoaquimMirKey();

		// Launch the animations once the layout is ready
		btnAyuda.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// The global-layout listener fires on every layout pass. The flag is set
						// before initLayout so a pass caused by rescaling the background cannot
						// start a second intro.
						if (!animacionesLanzadas) {
							animacionesLanzadas = true;
							initLayout();

							// Esperar 1,5 segundos antes de dar inicio a las
							// animaciones
							btnAyuda.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Runs 1500 ms after the first layout. The logo animation then
									// decides between the tutorial and the map.
									initScreenAnimation();
								}
							}, BaseActivity.TIME_SPLASH_SCREEN);

						}
					}
				});

		// Button listeners
		btnCalafell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create the intent
				Intent intent = new Intent();
				intent.setClass(context, ListaNoticiasActivity.class);
				startActivity(intent);

				// Add override transition
				new OverrideTransitionUtil().flipHorizontal(activity);
			}
		});

		btnAchievements.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Create the intent
				Intent intent = new Intent();
				intent.setClass(context, ListaEscudosActivity.class);
				startActivity(intent);

				// Add override transition
				new OverrideTransitionUtil().flipHorizontal(activity);

			}
		});

		btnAyuda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create the intent
				Intent intent = new Intent();
				intent.setClass(context, SettingsActivity.class);
				startActivity(intent);

				// Add override transition
				new OverrideTransitionUtil().flipHorizontal(activity);
			}
		});

		btnScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Create the intent
				Intent intent = new Intent();
				intent.setClass(context, VideoPlayback.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * Called once the layout is ready, scales the background
	 */
	private void initLayout() {

		// Init the screen background
		initScreenBackground();

	}

	/**
	 * Init the screen background
	 */
	private void initScreenBackground() {

		ImageView backgroundImgView = (ImageView) findViewById(R.id.imgBackground);

		// Scale the background image
		adaptViews.viewScalePx(backgroundImgView, screenWidth, screenHeight);

	}

	/**
	 * Init the footer and header animation
	 */
	private void initHeaderFooter() {

		// Header
		RelativeLayout header = (RelativeLayout) findViewById(R.id.mainHeader);

		// Make the header visible
		header.setVisibility(View.VISIBLE);

		// Animation
		int internalPadding = 0;
		// Integer halves, negated to move up. Example: screenHeight 1920 and header height 200
		// give -(960 - 100 - 0) = -860 px. Duration 0 makes the move immediate.
		int moveTo = -(screenHeight / 2 - header.getHeight() / 2 - internalPadding);
		ObjectAnimator
				.ofFloat(header, "translationY", new float[] { moveTo })
				.setDuration(0).start();

		// Scale view
		adaptViews.viewScalePx(header, screenWidth, 0);

		// Footer
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.mainFooter);

		// Make the footer visible
		footer.setVisibility(View.VISIBLE);

		// Animation
		moveTo = screenHeight / 2 - footer.getHeight() / 2 - internalPadding;
		// Mirrors the header: a footer 200 px high on a 1920 px screen moves +860 px down.
		ObjectAnimator.ofFloat(footer, "translationY",
				new float[] { moveTo }).setDuration(0).start();

		// Scale view
		adaptViews.viewScalePx(footer, screenWidth, 0);

	}

	/**
	 * This method does an animation to move the logo up and reduce it, then
	 * starts the tutorial or the map
	 */
	private void initScreenAnimation() {

		/** Init the tutorial logo to reduce */
		ImageView logoTutorial = (ImageView) findViewById(R.id.logoTutorial);

		/** Animation part */

		// Set the animation
		int position = -(int) (screenHeight / 2 - logoTutorial.getHeight() / 1.5);

		// Animations
		AnimatorSet set = new AnimatorSet();
		// The target is -(int)(screenHeight / 2 - logoHeight / 1.5). For example, 1920 and 300
		// give -(960 - 200) = -760 px, while the scale shrinks from 1.0 to 0.7 over the 1000 ms
		// set below.
		set.playTogether(
				ObjectAnimator.ofFloat(logoTutorial, "translationY",
						new float[] { position }),
				ObjectAnimator.ofFloat(logoTutorial, "scaleX", new float[] {
						1.0f, 0.7f }),
				ObjectAnimator.ofFloat(logoTutorial, "scaleY", new float[] {
						1.0f, 0.7f }));

		// Animation duration
		set.setDuration(BaseActivity.TIME_LOGO_ANIMATION);

		/**
		 * On animation end -> check if it's the first execution of app to fire
		 * tutorial or directly map
		 */
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				SharedPreferences sharedPreferences = context
						.getSharedPreferences("CalafellPreferences",
								Context.MODE_PRIVATE);

				// Both branches start the map thread. Without the key, tutorialCompleted stays
				// false, so that thread waits until finishTutorial sets it.
				if (sharedPreferences.contains("tutorialCompleted")) {
					tutorialCompleted = true;
					initMap();
				} else {
					startTutorialPager();
					initMap();
				}

			}
		});

		// Start the animation
		set.start();

	}

	/**
	 * Shows the tutorial pager over the map and assigns the static views that finishTutorial later
	 * hides.
	 */
	private void startTutorialPager() {

		// TUTORIAL
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		bgTutorial = (ImageView) findViewById(R.id.bgTutorial);
		tutorialPageIndicator = (LinearLayout) findViewById(R.id.tutorialPageIndicator);

		// ImageViews del indicativo de página
		final ImageView imgTutorialPage1 = (ImageView) findViewById(R.id.pageTutorialSelector1);
		final ImageView imgTutorialPage2 = (ImageView) findViewById(R.id.pageTutorialSelector2);
		final ImageView imgTutorialPage3 = (ImageView) findViewById(R.id.pageTutorialSelector3);
		final ImageView imgTutorialPage4 = (ImageView) findViewById(R.id.pageTutorialSelector4);

		bgTutorial.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Limits the scaling and the initial indicator state to the first layout
						// pass. isAdapted is never reset on this instance.
						if (!isAdapted) {
							isAdapted = true;

							// Scale and init ViewPager
							DisplayMetrics metrics = new ScreenUtil()
									.measureScreen(activity);
							new AdaptViewsUtil().viewScalePx(bgTutorial,
									metrics.widthPixels, metrics.heightPixels);
							new AdaptViewsUtil().viewScalePx(viewPager,
									metrics.widthPixels, metrics.heightPixels);

							// Darle transparencia al fondo del tutorial para
							// que se vea el mapa
							ViewHelper.setAlpha(bgTutorial, 0.9f);

							// Resaltar el indicador de la primera página
							ViewHelper.setAlpha(imgTutorialPage1, 1.0f);
							ViewHelper.setAlpha(imgTutorialPage2, 0.5f);
							ViewHelper.setAlpha(imgTutorialPage3, 0.5f);
							ViewHelper.setAlpha(imgTutorialPage4, 0.5f);

							bgTutorial.setVisibility(View.VISIBLE);
						}

					}
				});

		// Init view pager for tutorial
		viewPagerFragmentAdapter = new TutorialViewPageFragmentAdapter(
				getSupportFragmentManager(), context);

		// Setting the adapter for the viewPager
		viewPager.setAdapter(viewPagerFragmentAdapter);

		// Set visibility to visible for the PageViewPager and for the view
		// selector
		viewPager.setVisibility(View.VISIBLE);
		tutorialPageIndicator.setVisibility(View.VISIBLE);

		// Añadimos una entrada a las SharedPreferences
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"CalafellPreferences", Context.MODE_PRIVATE);
		// The key is written when the tutorial is shown, not when it is finished, so a later
		// launch skips it even if the user left midway. commit writes before execution continues.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("tutorialCompleted", true);
		editor.commit();

		// Listener para el ViewPager
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				// The selected page gets full alpha and the others get 0.5. Only pages 0 to 3 have
				// an indicator; any other index leaves the alphas unchanged.
				switch (page) {

				case BaseActivity.TUTORIAL_PAGE_1:

					ViewHelper.setAlpha(imgTutorialPage1, 1.0f);
					ViewHelper.setAlpha(imgTutorialPage2, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage3, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage4, 0.5f);

					break;

				case BaseActivity.TUTORIAL_PAGE_2:

					ViewHelper.setAlpha(imgTutorialPage1, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage2, 1.0f);
					ViewHelper.setAlpha(imgTutorialPage3, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage4, 0.5f);

					break;

				case BaseActivity.TUTORIAL_PAGE_3:

					ViewHelper.setAlpha(imgTutorialPage1, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage2, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage3, 1.0f);
					ViewHelper.setAlpha(imgTutorialPage4, 0.5f);

					break;

				case BaseActivity.TUTORIAL_PAGE_4:

					ViewHelper.setAlpha(imgTutorialPage1, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage2, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage3, 0.5f);
					ViewHelper.setAlpha(imgTutorialPage4, 1.0f);

					break;

				}
			}
		});

	}

	/**
	 * Callable without an instance. It must run only after startTutorialPager has assigned the
	 * static views. Setting the flag releases the waiting thread in initMap.
	 */
	public static void finishTutorial() {

		viewPager.setVisibility(View.GONE);
		tutorialPageIndicator.setVisibility(View.GONE);
		bgTutorial.setVisibility(View.GONE);
		tutorialCompleted = true;
	}

	/**
	 * Create the map and init the UI
	 */
	private void initMap() {

		// Polls once a second off the UI thread, then builds the header, footer and map on the UI
		// thread. If the thread is interrupted while waiting, or the screen is closed, the map is
		// never created.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Wait until the tutorial is completed
					while (!tutorialCompleted) {
						if (isFinishing()) return;
						sleep(1000);
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							initHeaderFooter();

							// mapInit becomes true only after MapManagement exists, so onResume
							// skips its work until the map has been created.
							mapManagement = new MapManagement(context,
									mapContainer);
							
							// The map is fully loaded
							mapInit = true;
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}

	/**
	 * Update the points and show a new one achievement in case its necessary
	 */
	@Override
	protected void onResume() {

		// Only once the animations were launched and the map is loaded
		if (animacionesLanzadas && mapInit) {

			// On the first onResume both flags are still false, so this runs only when the user
			// returns to this screen.
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"CalafellPreferences", Context.MODE_PRIVATE);

			// If the key was removed while another screen was open, this activity restarts so the
			// intro and tutorial run again from the start.
			if (!sharedPreferences.contains("tutorialCompleted")) {
				// Relaunch the app
				Log.d(TAG, "---- Relanzamos app ----");

				// Create the intent
				Intent intent = new Intent();
				intent.setClass(context, MapActivity.class);
				startActivity(intent);
				finish();

			} else {

				// Set the text on the label by preferred language
				lblAyuda.setText(getString(R.string.ayuda));
				// Labels are reloaded on each return so they follow the current locale resources.
				lblCalafell.setText(getString(R.string.calafell));

				try {
					if (mapManagement != null) {
						mapManagement.updatePointStatus();
						Gamificacion gamificacion = new Gamificacion(context);
						gamificacion.checkAchievementMessage();
						Log.d(TAG, "---- Puntos actualizados ----");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The flag is static and outlives the instance. Resetting it makes a new MapActivity wait
		// for its own tutorial unless the preference key is found.
		tutorialCompleted = false;
		super.onDestroy();
	}

}
