/*
 * Holds the app-wide constants and, when the process starts, sets up the shared image loader and
 * fonts. The constants cover preference names, language codes, asset and raw-video URIs, badge
 * keys, timings, tutorial page indexes and screen ids. onCreate builds four static
 * DisplayImageOptions presets and one ImageLoaderConfiguration, starts the ImageLoader singleton
 * with that configuration, and then loads two typefaces into Fonts. These statics stay null until
 * onCreate has run, so code that reads them depends on the Application being created first.
 */
package cat.calafell;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseActivity extends Application {

	private static final String TAG = BaseActivity.class.getSimpleName(); 

	public static final boolean debug = true;

	/**
	 * This is the general preset: full-colour bitmaps, memory and disk caching, and a 350 ms
	 * fade-in. It is also the configuration's default for display calls made without explicit
	 * options.
	 */
	public static DisplayImageOptions options;
	/**
	 * ALPHA_8 keeps only the alpha channel, at one byte per pixel, and this preset has no fade-in.
	 */
	public static DisplayImageOptions optionsParallax;
	public static DisplayImageOptions optionsWithoutFadeIn;
	public static DisplayImageOptions optionsDetalleNoticia;
	public static ImageLoaderConfiguration config;


	// Ajenso Pro
	public static class Fonts {
		/**
		 * Both typefaces are null until initializeTypefaces runs in onCreate.
		 */
		public static Typeface AJENSONPRO_BOLD;
		public static Typeface AJENSONPRO_REGULAR;
	}

	public static final String SHARED_PREFERENCES = "CalafellPreferences";
	public static final String LANGUAGE_KEY = "languageKey";
	/**
	 * AcercaDeActivity compares these codes with equalsIgnoreCase. A code matching none of them
	 * gets the English page.
	 */
	public static final String LANGUAGE_SPANISH = "es_ES";
	public static final String LANGUAGE_CATALAN = "ca_CA";
	public static final String LANGUAGE_ENGLISH = "en_US";
	public static final String HTML_ACERCA_DE_ES = "file:///android_asset/intro_es.html";
	public static final String HTML_ACERCA_DE_EN = "file:///android_asset/intro_en.html";
	public static final String HTML_ACERCA_DE_CA = "file:///android_asset/intro_ca.html";

	public static final String TUTORIAL_COMPLETED = "tutorialCompleted";

	public static final String FOTOS_SANTUARIO = "fotosSantuario";
	public static final String FOTOS_INDIANOS = "fotosIndianos";
	public static final String FOTOS_PAGES = "fotosPages";
	public static final String FOTOS_PLAZA_CATALUNYA = "fotosPlazaCatalunya";
	public static final String FOTOS_PLAZA_CONSTITUCION= "fotosPlazaConstitucion";
	public static final String FOTOS_PARALLAX = "fotosParallax";

	public static final String VIDEO_PIRATAS = "android.resource://cat.calafell/raw/piratas";
	public static final String VIDEO_RODERES = "android.resource://cat.calafell/raw/roderes";
	public static final String VIDEO_CONSTITUCION = "android.resource://cat.calafell/raw/constitucion";
	public static final String VIDEO_CEMENTERIO = "android.resource://cat.calafell/raw/tombes";

	public static final String VIDEO_ENCASTELLAMENT_CA = "android.resource://cat.calafell/raw/encastellament_ca";
	public static final String VIDEO_ENCASTELLAMENT_ES = "android.resource://cat.calafell/raw/encastellament_es";
	public static final String VIDEO_ENCASTELLAMENT_EN = "android.resource://cat.calafell/raw/encastellament_en";

	public static final String VIDEO_PATH = "videoPath";

	/**
	 * The string values, not the constant names, are the keys other code sees. Renaming a constant
	 * changes nothing at runtime, but editing a value changes the key.
	 */
	public static final String KEY_ESCUDO_BIENVENIDO = "keyEscudoCastell";
	public static final String KEY_ESCUDO_SANTUARIO = "keyEscudoSantuario";
	public static final String KEY_ESCUDO_CEMENTERIO = "keyEscudoCementerio";
	public static final String KEY_ESCUDO_ROMANOS = "keyEscudoRoderesRomanes";
	public static final String KEY_ESCUDO_PELOTA = "keyEscudoTrinquet";
	public static final String KEY_ESCUDO_TROGLODITAS = "keyEscudoTroglodites";
	public static final String KEY_ESCUDO_CENTINELA = "keyEscudoCentinela";
	public static final String KEY_ESCUDO_INDIANOS = "keyEscudoCasaIndianos";
	public static final String KEY_ESCUDO_FANTASMA = "keyEscudoPepaBarretina";
	public static final String KEY_ESCUDO_BARCO = "keyEscudoPirateria";
	public static final String KEY_ESCUDO_CARCEL = "keyEscudoLaPreso";
	public static final String KEY_ESCUDO_PLAZA  = "keyEscudoPlazaConstitucio";
	public static final String KEY_ESCUDO_PLAZA2  = "keyEscudoPlazaConstitucio2";
	public static final String KEY_ESCUDO_CASTILLO = "keyEscudoEncastellamentIglesia";
	public static final String KEY_ESCUDO_CASTELLETS = "keyEscudoPlazaCatalunya";
	public static final String KEY_ESCUDO_FUEGO = "keyEscudoIluminacioMedieval";
	public static final String KEY_ESCUDO_BIENVENIDA = "keyEscudoBienvenida";
	public static final String KEY_ESCUDO_CAMPANAS = "keyEscudoIglesiaSantaCruz";
	public static final String KEY_ESCUDO_CAMPO = "keyEscudoVideDelPages";
	public static final String KEY_ESCUDO_JOAQUIM_MIR = "keyEscudoJoaquimMir";

	public static final String KEY_MOSTRADO_DIALOG_EXTRA_1 = "keyDialogExtra1";
	public static final String KEY_MOSTRADO_DIALOG_EXTRA_2 = "keyDialogExtra2";
	public static final String KEY_MOSTRADO_DIALOG_EXTRA_3 = "keyDialogExtra3";
	public static final String KEY_MOSTRADO_DIALOG_EXTRA_4 = "keyDialogExtra4";

	public static final String KEY_ESCUDO_EXTRA_1 = "keyEscudoExtra1";
	public static final String KEY_ESCUDO_EXTRA_2 = "keyEscudoExtra2";
	public static final String KEY_ESCUDO_EXTRA_3 = "keyEscudoExtra3";
	public static final String KEY_ESCUDO_EXTRA_4 = "keyEscudoExtra4";

	
	/**
	 * Holds 24 keys: the 20 named badges plus the 4 extras. The order differs from the screen ids
	 * below, so an array index is not a screen id. For example, BARCO is screen 0, but
	 * KEY_ESCUDO_BARCO sits at index 3.
	 */
	public final static String[] KEY_ESCUDOS = { KEY_ESCUDO_CEMENTERIO,
		KEY_ESCUDO_CENTINELA,
		KEY_ESCUDO_FANTASMA,
		KEY_ESCUDO_BARCO,
		KEY_ESCUDO_CARCEL,
		KEY_ESCUDO_BIENVENIDA,
		KEY_ESCUDO_CASTELLETS,
		KEY_ESCUDO_CAMPANAS,
		KEY_ESCUDO_PELOTA,
		KEY_ESCUDO_TROGLODITAS,
		KEY_ESCUDO_SANTUARIO,
		KEY_ESCUDO_CASTILLO,
		KEY_ESCUDO_ROMANOS,
		KEY_ESCUDO_FUEGO,
		KEY_ESCUDO_PLAZA,
		KEY_ESCUDO_PLAZA2,
		KEY_ESCUDO_BIENVENIDO,
		KEY_ESCUDO_CAMPO,
		KEY_ESCUDO_INDIANOS,
		KEY_ESCUDO_JOAQUIM_MIR,
		KEY_ESCUDO_EXTRA_1,
		KEY_ESCUDO_EXTRA_2,
		KEY_ESCUDO_EXTRA_3,
		KEY_ESCUDO_EXTRA_4
	};
	

	public final static int TIME_SPLASH_SCREEN = 1500;
	public final static int TIME_LOGO_ANIMATION = 1000;
	public final static int TIME_INITIAL_MAP_ANIMATION = 1500;
	public final static int TIME_INITIAL_POINTS_ANIMATION = 1000;
	public final static int FADE_DURATION = 500;
	public final static int FADE_DURATION_SHORT = 150;
	public final static int FADE_DURATION_SONIDO_CAMPANAS = 0;
	public final static int TIMEOUT_CAMERA = 10000;
	public final static int BUTTON_RESTORE_STATUS= 200;

	/**
	 * Tutorial pages are zero-based, so page 1 is index 0 and page 4 is index 3.
	 */
	public final static int TUTORIAL_PAGE_1 = 0;
	public final static int TUTORIAL_PAGE_2 = 1;
	public final static int TUTORIAL_PAGE_3 = 2;
	public final static int TUTORIAL_PAGE_4 = 3;


	// Identificadores de las pantallas
	public final static int BARCO = 0;
	/**
	 * Screen ids run from 0 to 19 with no gaps or repeats.
	 */
	public final static int CASTELLETS = 1;
	public final static int CAMPANAS = 2;
	public final static int TROGLODITAS = 3;
	public final static int PELOTA = 4;
	public final static int INDIANOS = 5;
	public final static int CENTINELA = 6;
	public final static int BIENVENIDO = 7;
	public final static int FUEGO = 8;
	public final static int PLAZA = 9;
	public final static int CARCEL = 10;
	public final static int SANTUARIO = 11;
	public final static int CASTILLO = 12;
	public final static int FANTASMA = 13;
	public final static int ROMANOS = 14;
	public final static int CEMENTERIO = 15;
	public final static int CAMPO = 16;
	public final static int PLAZA2 = 17;
	public final static int FELICITACION = 18;
	public final static int BIENVENIDA = 19;


	@Override
	public void onCreate() {
		super.onCreate();

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Calafell/Cache");

		// This preset must be built before the configuration, because it is passed to
		// defaultDisplayImageOptions there.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(350))
		.build();

		optionsParallax = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();

		optionsWithoutFadeIn = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();

		// EXACTLY scales the image down until its width or height equals the target size.
		optionsDetalleNoticia = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

		// Memory-cached bitmaps are limited to 480x800. At ARGB_8888 (4 bytes per pixel), one such
		// bitmap is 480*800*4 = 1,536,000 bytes. The 2*1024*1024 = 2,097,152-byte LRU cache
		// therefore holds only one full-size bitmap. Disk copies are saved as JPEG at quality 75,
		// with null meaning no extra processing.
		config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(Thread.MAX_PRIORITY)
		.memoryCacheExtraOptions(480, 800)
		.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
		.discCache(new UnlimitedDiscCache(cacheDir))
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.discCacheSize(50 * 1024 * 1024)
		.defaultDisplayImageOptions(options)
		.build();


		// ImageLoader must be initialised here before any display call, because the library throws
		// if it is used uninitialised.
		ImageLoader.getInstance().init(config);
		Log.d(TAG, "ImageLoader.getInstance().init(con.discCache(new UnlimitedDiscCache(cacheDir)))");


		// Fonts are loaded last, after image loading is ready.
		initializeTypefaces();
	}


	/**
	 * If a font asset is missing or unreadable, createFromAsset throws and app start-up fails.
	 */
	private void initializeTypefaces() {
		Fonts.AJENSONPRO_BOLD = Typeface.createFromAsset(getAssets(), "AJensonPro-Bold.otf");
		Fonts.AJENSONPRO_REGULAR = Typeface.createFromAsset(getAssets(), "AJensonPro-Regular.otf");
	}

	/**
	 * This is the same relative path as the literal passed to getOwnCacheDirectory in onCreate, so
	 * the two must change together.
	 */
	private static final String CACHE_IMAGES_DIRECTORY = "UniversalImageLoader/Calafell/Cache";


}
