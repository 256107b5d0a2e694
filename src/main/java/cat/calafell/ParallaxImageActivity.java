/*
 * Shows a set of layered photos as a touch-driven parallax scene, with one audio track per photo.
 * onCreate measures the screen and wires the views, and loadResources picks one set of parallel
 * static arrays by the "fotosParallax" intent extra and copies it into lists (back, middle and
 * front layer, info orientation, audio). The first global layout pass sizes the container and
 * calls loadImages, the single entry for showing a page: it swaps drawables, resets pan and zoom
 * state, resizes layers, places the info panel and switches the sound. onTouch pans the three
 * layers at different rates and pinch-scales them, sharing the offset, limit and distance fields
 * with scaleImages, restauraDesplazaX/Y and reinitVars.
 */
package cat.calafell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.calafell.util.MusicHandler;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ParallaxImageActivity extends Activity implements View.OnTouchListener { 
	private static final String TAG = "ParallaxImage";
	/**
	 * The back and middle layers move by these fractions of the front layer's offset. For an
	 * offset of 100 px the front layer moves 100, the middle 65 and the back 55 after int
	 * truncation, which gives the depth effect.
	 */
	private static final double CAPA_1_RATIO = 0.65f;
	private static final double CAPA_0_RATIO = 0.55f;
	/**
	 * Touch modes: ACTION_DOWN selects DRAG, and a second finger more than 10 px away selects
	 * ZOOM; NONE is the initial value.
	 */
	static final int DRAG = 1;
	static final int NONE = 0;
	static final int ZOOM = 2;
	int mode = NONE;
 

	/**
	 * Each photo set is five parallel arrays whose entries at the same index describe one page:
	 * back layer, middle layer, front layer, info-panel orientation and audio. A layer entry of -1
	 * means the page has no image for that layer, and loadImages shows the transparent texture
	 * there.
	 */
	private static final int[] arrayPlazaCatalunyaCapa0 = {
		R.drawable.imagen5_capa0,
		R.drawable.imagen8_capa0,
		R.drawable.imagen3_capa0
	};
	private static final int[] arrayPlazaCatalunyaCapa1 = {
		R.drawable.imagen5_capa1,
		R.drawable.imagen8_capa1,
		R.drawable.imagen3_capa1
	};
	private static final int[] arrayPlazaCatalunyaCapa2 = {
		R.drawable.imagen5_capa2,
		-1,
		R.drawable.imagen3_capa2
	};
	/**
	 * true makes loadImages size the info panel to the screen height and rotate it by -90 degrees;
	 * false keeps it horizontal across the screen width.
	 */
	private static final boolean[] arrayPlazaCatalunyaOrientation = {
		true,
		true,
		true
	};
	private static final int[] arrayPlazaCatalunyaAudios = {
		R.raw.imagen5_sonido,
		R.raw.imagen8_sonido,
		R.raw.imagen3_sonido
	};
	private static final int[] arraySantuarioCapa0 = {
		R.drawable.imagen10_capa0,
		R.drawable.imagen11_capa0,
		R.drawable.imagen16_capa0,			
		R.drawable.imagen13_capa0,
		R.drawable.imagen12_capa0,
		R.drawable.imagen9_capa0
	};
	private static final int[] arraySantuarioCapa1 = {
		R.drawable.imagen10_capa1,
		R.drawable.imagen11_capa1,
		R.drawable.imagen16_capa1,			
		R.drawable.imagen13_capa1,
		R.drawable.imagen12_capa1,
		R.drawable.imagen9_capa1
	};
	private static final int[] arraySantuarioCapa2 = {
		-1,
		R.drawable.imagen11_capa2,
		-1,					 		
		-1,
		R.drawable.imagen12_capa2,
		-1
	};
	private static final boolean[] arraySantuarioOrientation = {
		false,
		true,
		true,
		true,
		true,
		true
	};
	private static final int[] arraySantuarioAudios = {
		R.raw.imagen10_sonido,
		R.raw.imagen11_sonido,
		R.raw.imagen16_sonido,
		R.raw.imagen13_sonido,
		R.raw.imagen12_sonido,
		R.raw.imagen9_sonido
	};
	private static final int[] arrayPagesCapa0 = {
		R.drawable.imagen7_capa0,
		R.drawable.imagen2_capa0,
		R.drawable.imagen4_capa0,			
		R.drawable.imagen6_capa0,
		R.drawable.imagen15_capa0,	
		R.drawable.imagen14_capa0				
	};
	private static final int[] arrayPagesCapa1 = {
		R.drawable.imagen7_capa1,
		R.drawable.imagen2_capa1,
		R.drawable.imagen4_capa1,			
		R.drawable.imagen6_capa1,	
		R.drawable.imagen15_capa1,
		R.drawable.imagen14_capa1		
	};
	private static final int[] arrayPagesCapa2 = {
		-1,
		-1,
		-1,			
		-1,
		-1,
		-1
	};
	private static final boolean[] arrayPagesOrientation = {
		false,
		false,
		true,
		true,
		true,
		true
	};
	private static final int[] arrayPagesAudios = {
		R.raw.imagen7_sonido,
		R.raw.imagen2_sonido,
		R.raw.imagen4_sonido,
		R.raw.imagen6_sonido,
		R.raw.imagen15_sonido,
		R.raw.imagen14_sonido
	};
	private static final int[] arrayPlazaConstitucionCapa0 = {
		R.drawable.imagen1_capa0
	};
	private static final int[] arrayPlazaConstitucionCapa1 = {
		R.drawable.imagen1_capa1
	};
	private static final int[] arrayPlazaConstitucionCapa2 = {
		-1
	};
	private static final boolean[] arrayPlazaConstitucionOrientation = {
		false
	};
	private static final int[] arrayPlazaConstitucionAudios = {
		R.raw.imagen1_sonido
	};
	private static final int[] arrayIndianosCapa0 = {
		R.drawable.imagen17_capa0
	};
	/**
	 * This set has only a back layer, so both upper layers fall back to the transparent texture.
	 */
	private static final int[] arrayIndianosCapa1 = {
		-1
	};
	private static final int[] arrayIndianosCapa2 = {
		-1
	};
	private static final boolean[] arrayIndianosOrientation = {
		false
	};	
	private static final int[] arrayIndianosAudios = {
		R.raw.imagen17_sonido
	};
	
	/**
	 * Per-activity copies of the chosen set, all indexed by page and filled by loadResources.
	 */
	private ArrayList<Integer> arrayCapa0, arrayCapa1, arrayCapa2, arrayAudios;
	private ArrayList<Boolean> arrayOrientation;
	
	/**
	 * Pan limits in px on each side of centre, first set to 10% of the screen in measureScreen;
	 * pinch zoom raises or lowers them by 15 px per step. The _ORIGINAL copies are the floor that
	 * zooming out cannot go below.
	 */
	private int MAX_DESPLAZAMIENTO_X = 0;
	private int MAX_DESPLAZAMIENTO_Y = 0;
	private int MAX_DESPLAZAMIENTO_X_ORIGINAL = 0;
	private int MAX_DESPLAZAMIENTO_Y_ORIGINAL = 0;
	
	/**
	 * A press released within this many ms counts as a tap and toggles the info panel.
	 */
	private static final int TIME_CLICK_TO_CLOSE_INFO = 150;
	private int page = 0;
	/**
	 * Accumulated pan offsets of the front layer in px; positive values move the layers left or
	 * up, because each translation is the negated offset.
	 */
	int desplazamientoX = 0;
	int desplazamientoY = 0;
	/**
	 * startPoint holds pointer 0 of the current event, previousPoint the position at the last
	 * processed event, and tempPoint the offsets before a move, so an out-of-range step can be
	 * rolled back.
	 */
	private PointF startPoint = new PointF();
	private PointF tempPoint = new PointF();
	private PointF previousPoint = new PointF();
	/**
	 * Finger spacing at the last zoom step, compared with the new spacing to get each step's
	 * ratio; reinitVars puts it back to 1.
	 */
	private float oldDist = 1;
	private float scale = 1f;
	private int imageSize = 0;
	private int screenWidth, screenHeight;
	
	private RelativeLayout imgContainer, parallaxInfo;
	private TextView lblFoto;
	private LinearLayout parallaxControls;
	private ImageView imgCapa0, imgCapa1, imgCapa2, pageSelector1, pageSelector2, pageSelector3, pageSelector4, pageSelector5, pageSelector6,
						flechaIzq, flechaDch;	
	
	/**
	 * True until the first global layout pass has run loadImages. It makes that first load start
	 * the sound at once, and keeps onResume from starting playback before any track is loaded.
	 */
	private boolean primerInicio = true;
	private MusicHandler musicHandler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Timestamps of the last ACTION_DOWN and ACTION_UP, compared against TIME_CLICK_TO_CLOSE_INFO.
	 */
	private long onDownTime;
	private long onUpTime;
	/**
	 * Tracks whether parallaxInfo is shown so a tap can flip it; it starts true.
	 */
	private boolean infoVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.parallax_activity);
		arrayCapa0 = new ArrayList<Integer>();
		arrayCapa1= new ArrayList<Integer>();
		arrayCapa2= new ArrayList<Integer>();
		arrayOrientation = new ArrayList<Boolean>();
		arrayAudios = new ArrayList<Integer>();
		musicHandler = new MusicHandler(this);
		// measureScreen must run before initLayout, because the layout callback registered there
		// sizes the container from screenWidth and screenHeight.
		measureScreen();
		initLayout();
	}

	//================================================ LISTENERS	================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();
		int pointerIndex = 0;
		// Every event reads pointer 0 only, so the pan follows the first finger.
		startPoint.x = event.getX(pointerIndex);
		startPoint.y = event.getY(pointerIndex);

		switch (eventAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			Log.d(TAG, "ACTION DOWN");		
			previousPoint.x = startPoint.x;
			previousPoint.y = startPoint.y;
			onDownTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			Log.d(TAG, "ACTION UP");
			previousPoint.x = startPoint.x;
			previousPoint.y = startPoint.y;
			onUpTime = System.currentTimeMillis();
			// Only the press duration is checked, not the distance moved, so a drag released
			// within 150 ms also toggles the panel.
			if (onUpTime - onDownTime < TIME_CLICK_TO_CLOSE_INFO) {				
				if (infoVisible){
				    parallaxInfo.setVisibility(View.INVISIBLE);
					infoVisible = false;		
				}	else {
					parallaxInfo.setVisibility(View.VISIBLE);
					infoVisible = true;		
				}
			}				
			break;
			
		case MotionEvent.ACTION_MOVE :
			if (mode == DRAG) {
				// The offsets before this step are saved so either axis can be rolled back on its
				// own if it leaves its limit.
				tempPoint.x = desplazamientoX;
				tempPoint.y = desplazamientoY;
				
				// Moving the finger left makes previous minus current positive, so the offset
				// grows and the layers translate left with the finger. Example on a 1080 px wide
				// screen (limit 108): a finger going from x=500 to x=480 adds 20, putting the
				// front layer at -20, the middle at -13 and the back at -11.
				desplazamientoX += (int) (previousPoint.x - startPoint.x);
				desplazamientoY += (int) (previousPoint.y - startPoint.y);
				// The range is open, so an offset equal to the limit is rejected too. The step is
				// then undone and the layers stay where the last accepted move left them.
				if (desplazamientoX < MAX_DESPLAZAMIENTO_X && desplazamientoX > -MAX_DESPLAZAMIENTO_X){
					ObjectAnimator.ofFloat(imgCapa2, "translationX", -desplazamientoX).setDuration(0).start();
					ObjectAnimator.ofFloat(imgCapa1, "translationX", (int) (-desplazamientoX * CAPA_1_RATIO)).setDuration(0).start();
					ObjectAnimator.ofFloat(imgCapa0, "translationX", (int) (-desplazamientoX * CAPA_0_RATIO)).setDuration(0).start();
				}	else {
					desplazamientoX = (int) tempPoint.x;
				}
				if (desplazamientoY < MAX_DESPLAZAMIENTO_Y && desplazamientoY > -MAX_DESPLAZAMIENTO_Y){
					ObjectAnimator.ofFloat(imgCapa2, "translationY", -desplazamientoY).setDuration(0).start();
					ObjectAnimator.ofFloat(imgCapa1, "translationY", (int) (-desplazamientoY * CAPA_1_RATIO)).setDuration(0).start();
					ObjectAnimator.ofFloat(imgCapa0, "translationY", (int) (-desplazamientoY * CAPA_0_RATIO)).setDuration(0).start();
				}	else {
					desplazamientoY = (int) tempPoint.y;
				}
				previousPoint.x = startPoint.x;
				previousPoint.y = startPoint.y;		

			} else if (mode == ZOOM) {				
				float newDist = spacing(event);
				Log.d(TAG,"newDist=" + newDist);
				// The raw ratio is damped halfway toward 1: spreading the fingers from 100 to 120
				// px gives 1.2 and then a step of 1.1. spacing returns 0 once the second pointer
				// is gone, and a ratio of 0 skips the step.
				scale = newDist / oldDist;
				if (scale !=0){
					scale = (scale + 1f) / 2f;
					// The step is refused when the front layer, with its extra 1.02 factor, would
					// pass twice the screen width (the container's size). It is also refused when
					// the back layer would drop below screen plus both original margins. On a 1080
					// px screen that keeps the back layer between 1296 and about 2117 px wide.
					// Refused steps still move oldDist, so the next ratio starts from the current
					// spacing.
					if (imgCapa0.getWidth() * scale * 1.02 > screenWidth * 2 || imgCapa0.getWidth() * scale <  screenWidth + (MAX_DESPLAZAMIENTO_X_ORIGINAL * 2)) {
						if (newDist > oldDist){
							oldDist = newDist;
						} else if (newDist < oldDist){
							oldDist = newDist;
						}	
					} else {
						Log.d(TAG,"ZOOM Scale = " + scale);				
						scaleImages(scale);
						// Keeping oldDist at the last applied spacing makes each move scale
						// relative to the previous one, so steps compound rather than being
						// measured from the start of the pinch.
						oldDist = newDist;	
					}
				}					
			}				
			break;
			
		// Zoom starts only if the two fingers are more than 10 px apart. mode stays ZOOM until the
		// next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG,"oldDist=" + oldDist);			
			if (oldDist > 10f) {
				mode = ZOOM;
				Log.d(TAG,"mode=ZOOM");
			}
			break;
		}
		// Returning true consumes every event, so the container keeps receiving the MOVE and UP
		// events of the gesture.
		return true;
	}		

	//================================================ OTHER METHODS	================================
	private void measureScreen() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Example: a 1080 x 1920 px screen allows 108 px of pan horizontally and 192 px vertically
		// in each direction.
		MAX_DESPLAZAMIENTO_X = (int) (screenWidth * 0.1);
		MAX_DESPLAZAMIENTO_Y = (int) (screenHeight * 0.1);		
		MAX_DESPLAZAMIENTO_X_ORIGINAL = MAX_DESPLAZAMIENTO_X;
		MAX_DESPLAZAMIENTO_Y_ORIGINAL = MAX_DESPLAZAMIENTO_Y;			
		Log.d(TAG,"Desplazamientos máximos posibles, X: " + MAX_DESPLAZAMIENTO_X + ", Y: " + MAX_DESPLAZAMIENTO_Y);
		
	}

	private void initLayout() {
		parallaxControls = (LinearLayout) findViewById(R.id.parallaxControls);
		imgContainer = (RelativeLayout) findViewById(R.id.imgContainer);
		parallaxInfo = (RelativeLayout) findViewById(R.id.parallaxInfo);
		imgCapa0 = (ImageView) findViewById(R.id.imgCapa0);
		imgCapa1= (ImageView) findViewById(R.id.imgCapa1);		
		imgCapa2 = (ImageView) findViewById(R.id.imgCapa2);		

		//================================================ FLECHAS NAVEGACION	================================		
		lblFoto = (TextView) findViewById(R.id.lblFoto3d);
		lblFoto.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		
		flechaIzq = (ImageView) findViewById(R.id.flechaIzq);
		// The arrows keep page between 0 and the last index. The numbered selectors set page
		// directly, and loadResources hides the ones past the end of shorter sets.
		flechaIzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (page > 0){
					page = page -1;
					loadImages();
				}				
			}
		});		
		flechaDch = (ImageView) findViewById(R.id.flechaDch);
		flechaDch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    if (page < (arrayCapa0.size()-1)){
					page = page + 1;
					loadImages();
				}				
			}
		});
		pageSelector1 = (ImageView) findViewById(R.id.pageSelector1);
		pageSelector2 = (ImageView) findViewById(R.id.pageSelector2);
		pageSelector3 = (ImageView) findViewById(R.id.pageSelector3);
		pageSelector4 = (ImageView) findViewById(R.id.pageSelector4);
		pageSelector5 = (ImageView) findViewById(R.id.pageSelector5);
		pageSelector6 = (ImageView) findViewById(R.id.pageSelector6);
		pageSelector1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 0;
				loadImages();
			}
		});
		pageSelector2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 1;
				loadImages();
			}
		});
		pageSelector3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 2;
				loadImages();
			}
		});
		pageSelector4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 3;
				loadImages();
			}
		});
		pageSelector5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 4;
				loadImages();
			}
		});	
		pageSelector6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 5;
				loadImages();
			}
		});
		
		// The lists must be filled here, before the layout callback below calls loadImages, which
		// indexes them by page.
		loadResources();

		// Runs on every layout pass, but primerInicio limits the work to the first one, when view
		// sizes are known. On that pass the container grows to twice the screen in each direction
		// and the first page is shown.
		imgCapa0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {			
			@Override
			public void onGlobalLayout() {
				if (primerInicio){
					viewScalePx(imgContainer, screenWidth * 2, screenHeight * 2);					
					loadImages();
					primerInicio = false;
				}	
			}
		}); 		
		imgContainer.setOnTouchListener(this);
	}	
	
	private void loadResources() {
		// The extra chooses the set case-insensitively; an unknown value leaves all lists empty.
		String paramsPhotos = getIntent().getExtras().getString("fotosParallax");
		if (paramsPhotos.equalsIgnoreCase("fotosPlazaCatalunya")){
			// Each loop is bounded by the back-layer array, so the other four arrays of the set
			// need at least as many entries.
			for (int x = 0; x < arrayPlazaCatalunyaCapa0.length; x++){
				arrayCapa0.add(arrayPlazaCatalunyaCapa0[x]);
				arrayCapa1.add(arrayPlazaCatalunyaCapa1[x]);
				arrayCapa2.add(arrayPlazaCatalunyaCapa2[x]);
				arrayOrientation.add(arrayPlazaCatalunyaOrientation[x]);
				arrayAudios.add(arrayPlazaCatalunyaAudios[x]);
			}
			lblFoto.setText(getString(R.string.plazaCatalunya));
			// This set has three pages, so selectors 4 to 6 are hidden.
			pageSelector4.setVisibility(View.GONE);
			pageSelector5.setVisibility(View.GONE);
			pageSelector6.setVisibility(View.GONE);
		} else 	if (paramsPhotos.equalsIgnoreCase("fotosSantuario")){
			for (int x = 0; x < arraySantuarioCapa0.length; x++){
				arrayCapa0.add(arraySantuarioCapa0[x]);
				arrayCapa1.add(arraySantuarioCapa1[x]);
				arrayCapa2.add(arraySantuarioCapa2[x]);
				arrayOrientation.add(arraySantuarioOrientation[x]);
				arrayAudios.add(arraySantuarioAudios[x]);
			}
			lblFoto.setText(getString(R.string.santuario));
		} else 	if (paramsPhotos.equalsIgnoreCase("fotosPages")){
			for (int x = 0; x < arrayPagesCapa0.length; x++){
				arrayCapa0.add(arrayPagesCapa0[x]);
				arrayCapa1.add(arrayPagesCapa1[x]);
				arrayCapa2.add(arrayPagesCapa2[x]);
				arrayOrientation.add(arrayPagesOrientation[x]);
				arrayAudios.add(arrayPagesAudios[x]);
			}
			lblFoto.setText(getString(R.string.pages));
		}	else 	if (paramsPhotos.equalsIgnoreCase("fotosPlazaConstitucion")){
			for (int x = 0; x < arrayPlazaConstitucionCapa0.length; x++){
				arrayCapa0.add(arrayPlazaConstitucionCapa0[x]);
				arrayCapa1.add(arrayPlazaConstitucionCapa1[x]);
				arrayCapa2.add(arrayPlazaConstitucionCapa2[x]);
				arrayOrientation.add(arrayPlazaConstitucionOrientation[x]);
				arrayAudios.add(arrayPlazaConstitucionAudios[x]);				
			}
			lblFoto.setText(getString(R.string.plazaConstitucion));
			// A single page needs no navigation, so the whole control bar is hidden.
			parallaxControls.setVisibility(View.GONE);
		} else 	if (paramsPhotos.equalsIgnoreCase("fotosIndianos")){
			for (int x = 0; x < arrayIndianosCapa0.length; x++){
				arrayCapa0.add(arrayIndianosCapa0[x]);
				arrayCapa1.add(arrayIndianosCapa1[x]);
				arrayCapa2.add(arrayIndianosCapa2[x]);
				arrayOrientation.add(arrayIndianosOrientation[x]);
				arrayAudios.add(arrayIndianosAudios[x]);
			}
			lblFoto.setText(getString(R.string.indians));	
			// One page: only the first selector stays, and updatePageSelectors dims it along with
			// the right arrow.
			pageSelector2.setVisibility(View.GONE);
			pageSelector3.setVisibility(View.GONE);
			pageSelector4.setVisibility(View.GONE);
			pageSelector5.setVisibility(View.GONE);
			pageSelector6.setVisibility(View.GONE);
		}
	}

	private void loadImages(){
		Log.d(TAG,"--- Loading Images - heap memory= " + Runtime.getRuntime().totalMemory() + " - free memory= " + Runtime.getRuntime().freeMemory());
		// The back layer is always set. Upper layers marked -1 get the transparent texture so the
		// previous page's image does not remain.
		imgCapa0.setImageResource(arrayCapa0.get(page));
		if (arrayCapa1.get(page) != -1) {
			imgCapa1.setImageResource(arrayCapa1.get(page));
		} else {
			imgCapa1.setImageResource(R.drawable.transparent_texture);
		}
		if (arrayCapa2.get(page) != -1) {
			imgCapa2.setImageResource(arrayCapa2.get(page));
		} else {
			imgCapa2.setImageResource(R.drawable.transparent_texture);
		}

		// reinitVars zeroes the pan offsets and zoom scale before initScaleImages resizes the
		// layers back to the unzoomed size.
		reinitVars();
		initScaleImages();
		// getWidth reports the size from the last layout pass; the layout params set just above
		// take effect only at the next pass.
		imageSize = imgCapa0.getWidth();
		Log.d(TAG,"---- Size image: " + imageSize);
		
		// When the flag is true, the panel is as wide as the screen is tall, rotated -90 degrees
		// and shifted so its centre lies on the horizontal middle of the screen. Otherwise it
		// spans the screen width and is moved to the vertical middle. Each animation has duration
		// 0, so only its end value matters.
		if (arrayOrientation.get(page)) {
			viewScalePx(parallaxInfo, screenHeight, 0);
			ObjectAnimator.ofFloat(parallaxInfo, "translationY", 0).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo, "rotation", -90).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo, "translationX", 0, screenWidth / 2 - (parallaxInfo.getHeight() / 2)).setDuration(0).start();
			
		} else {
			viewScalePx(parallaxInfo, screenWidth, 0);
			ObjectAnimator.ofFloat(parallaxInfo, "translationY", 0, screenHeight / 2 - (parallaxInfo.getHeight() / 2)).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo, "rotation", 0).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo, "translationX", 0).setDuration(0).start();
		}
			
		updatePageSelectors(page);
		// On the first load the sound starts at once. Later loads fade the current track out over
		// FADE_DURATION, and a one-shot daemon Timer starts the new track afterwards, then cancels
		// itself after its run.
		if (primerInicio){
			playSound(arrayAudios.get(page));
		} else {
			musicHandler.pause(BaseActivity.FADE_DURATION);
		    final Timer timer = new Timer(true);
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// page is read when the task runs on the timer thread, so a page change during
					// the fade plays the latest page's track.
					playSound(arrayAudios.get(page));
					timer.cancel();
					timer.purge();
				}
			};
			timer.schedule(timerTask, BaseActivity.FADE_DURATION);
		}
	}

	/**
	 * Restores the pan offsets, saved points, pinch spacing and scale to their starting values. It
	 * changes fields only, not view translations.
	 */
	private void reinitVars() {
		previousPoint.x = 0;
		previousPoint.y = 0;
		tempPoint.x = 0;
		tempPoint.y = 0;
		desplazamientoX = 0;
		desplazamientoY = 0;
		oldDist = 1;
		scale = 1f;
	}

	/**
	 * The current page's selector is drawn at full alpha and the rest at half. The left arrow is
	 * dimmed on page 0, and the right arrow on the last page of a 1-, 3- or 6-page set.
	 */
	private void updatePageSelectors(int pageViewed) {
		switch (pageViewed) {
		case 0:
			ViewHelper.setAlpha(flechaIzq, 0.5f);
			ViewHelper.setAlpha(pageSelector1, 1f);
			ViewHelper.setAlpha(pageSelector2, 0.5f);
			ViewHelper.setAlpha(pageSelector3, 0.5f);
			ViewHelper.setAlpha(pageSelector4, 0.5f);
			ViewHelper.setAlpha(pageSelector5, 0.5f);
			ViewHelper.setAlpha(pageSelector6, 0.5f);
			ViewHelper.setAlpha(flechaDch, 1f);
			if (arrayCapa0.size() == 1) {
				ViewHelper.setAlpha(pageSelector1, 0.5f);
				ViewHelper.setAlpha(flechaDch, 0.5f);				
			}
			break;
			
		case 1:
			ViewHelper.setAlpha(flechaIzq, 1f);
			ViewHelper.setAlpha(pageSelector1, 0.5f);
			ViewHelper.setAlpha(pageSelector2, 1f);
			ViewHelper.setAlpha(pageSelector3, 0.5f);
			ViewHelper.setAlpha(pageSelector4, 0.5f);
			ViewHelper.setAlpha(pageSelector5, 0.5f);
			ViewHelper.setAlpha(pageSelector6, 0.5f);
			ViewHelper.setAlpha(flechaDch, 1f);
			break;
			
		case 2:
			ViewHelper.setAlpha(flechaIzq, 1f);
			ViewHelper.setAlpha(pageSelector1, 0.5f);
			ViewHelper.setAlpha(pageSelector2, 0.5f);
			ViewHelper.setAlpha(pageSelector3, 1f);
			ViewHelper.setAlpha(pageSelector4, 0.5f);
			ViewHelper.setAlpha(pageSelector5, 0.5f);
			ViewHelper.setAlpha(pageSelector6, 0.5f);
			ViewHelper.setAlpha(flechaDch, 1f);
			if (arrayCapa0.size() == 3){				
				ViewHelper.setAlpha(flechaDch, 0.5f);
			} else {
				ViewHelper.setAlpha(flechaDch, 1f);
			}
			break;
			
		case 3:
			ViewHelper.setAlpha(flechaIzq, 1f);
			ViewHelper.setAlpha(pageSelector1, 0.5f);
			ViewHelper.setAlpha(pageSelector2, 0.5f);
			ViewHelper.setAlpha(pageSelector3, 0.5f);
			ViewHelper.setAlpha(pageSelector4, 1f);
			ViewHelper.setAlpha(pageSelector5, 0.5f);
			ViewHelper.setAlpha(pageSelector6, 0.5f);			
			break;
			
		case 4:
			ViewHelper.setAlpha(flechaIzq, 1f);
			ViewHelper.setAlpha(pageSelector1, 0.5f);
			ViewHelper.setAlpha(pageSelector2, 0.5f);
			ViewHelper.setAlpha(pageSelector3, 0.5f);
			ViewHelper.setAlpha(pageSelector4, 0.5f);
			ViewHelper.setAlpha(pageSelector5, 1f);
			ViewHelper.setAlpha(pageSelector6, 0.5f);
			ViewHelper.setAlpha(flechaDch, 1f);
			break;
			
		case 5:
			ViewHelper.setAlpha(flechaIzq, 1f);
			ViewHelper.setAlpha(pageSelector1, 0.5f);
			ViewHelper.setAlpha(pageSelector2, 0.5f);
			ViewHelper.setAlpha(pageSelector3, 0.5f);
			ViewHelper.setAlpha(pageSelector4, 0.5f);
			ViewHelper.setAlpha(pageSelector5, 0.5f);
			ViewHelper.setAlpha(pageSelector6, 1f);
			ViewHelper.setAlpha(flechaDch, 0.5f);	
			break;
		default:
			break;
		}		
	}

	/**
	 * A width or height of 0 leaves that dimension unchanged, so callers pass 0 to set only one
	 * side. Any exception, such as a view with no layout params yet, is printed and ignored.
	 */
	public void viewScalePx(View v, int w, int h) {
		try {
			Log.d(TAG,"Escalando(X,Y): (" + w + ", " + h + ")");
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (w != 0) {
				params.width = w;
			}
			if (h != 0) {
				params.height = h;
			}
			v.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the current pan limits as the floor for zooming out, then gives all three layers the
	 * screen size plus one margin on each side. Example: a 1080 x 1920 screen with margins of 108
	 * and 192 gives 1296 x 2304 layers. Because the limits are copied rather than recomputed, any
	 * widening left from earlier zooming carries into the new floor.
	 */
	private void initScaleImages() {			
		MAX_DESPLAZAMIENTO_X_ORIGINAL = MAX_DESPLAZAMIENTO_X;
		MAX_DESPLAZAMIENTO_Y_ORIGINAL = MAX_DESPLAZAMIENTO_Y;			
		if (scale < 1){
			viewScalePx(imgCapa0, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
			viewScalePx(imgCapa1, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
			viewScalePx(imgCapa2, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
		} else {
		    viewScalePx(imgCapa0, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
		    viewScalePx(imgCapa1, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
			viewScalePx(imgCapa2, screenWidth + (MAX_DESPLAZAMIENTO_X * 2), screenHeight + (MAX_DESPLAZAMIENTO_Y * 2));
		}
	}

	/**
	 * Resizes each layer from its current laid-out size, so successive steps compound. Zooming out
	 * shrinks every layer equally and narrows the pan limits by 15 px; once a limit would fall
	 * below its floor it is clamped and the layers slide back to centre. Zooming in enlarges the
	 * upper layers slightly more (1.01 and 1.02) and widens the limits by 15 px. For example, a
	 * scale of 1.1 turns 1296 px wide layers into 1425, 1439 and 1454 px.
	 */
	private void scaleImages(float scale) {
		if (scale < 1){
			viewScalePx(imgCapa0, (int) (imgCapa0.getWidth() * scale), (int) (imgCapa0.getHeight() * scale));
			viewScalePx(imgCapa1, (int) (imgCapa1.getWidth() * scale), (int) (imgCapa1.getHeight() * scale));
			viewScalePx(imgCapa2, (int) (imgCapa2.getWidth() * scale), (int) (imgCapa2.getHeight() * scale));
			MAX_DESPLAZAMIENTO_X -= 15;
			MAX_DESPLAZAMIENTO_Y -= 15;
			if (MAX_DESPLAZAMIENTO_X < MAX_DESPLAZAMIENTO_X_ORIGINAL){
				MAX_DESPLAZAMIENTO_X = MAX_DESPLAZAMIENTO_X_ORIGINAL; 
				restauraDesplazaX();
			}
			if (MAX_DESPLAZAMIENTO_Y < MAX_DESPLAZAMIENTO_Y_ORIGINAL){
				MAX_DESPLAZAMIENTO_Y = MAX_DESPLAZAMIENTO_Y_ORIGINAL;
				restauraDesplazaY();
			}
		} else {
			viewScalePx(imgCapa0, (int) (imgCapa0.getWidth() * scale * 1), (int) (imgCapa0.getHeight() * scale * 1));
			viewScalePx(imgCapa1, (int) (imgCapa1.getWidth() * scale * 1.01), (int) (imgCapa1.getHeight() * scale * 1.01));
			viewScalePx(imgCapa2, (int) (imgCapa2.getWidth() * scale * 1.02), (int) (imgCapa2.getHeight() * scale * 1.02));
			MAX_DESPLAZAMIENTO_X += 15;
			MAX_DESPLAZAMIENTO_Y += 15;
		}
		Log.d(TAG,"--- MAX_DESPLAZAMIENTO_X = " + MAX_DESPLAZAMIENTO_X);
	}

	/**
	 * Animates each layer's horizontal translation back to 0 over 500 ms. The reinitVars call then
	 * clears both offsets and the scale, not only X.
	 */
	private void restauraDesplazaX() {
		ObjectAnimator.ofFloat(imgCapa2, "translationX", 0).setDuration(500).start();
		ObjectAnimator.ofFloat(imgCapa1, "translationX", 0).setDuration(500).start();
		ObjectAnimator.ofFloat(imgCapa0, "translationX", 0).setDuration(500).start();
		reinitVars();
	}

	/**
	 * The vertical counterpart of restauraDesplazaX, with the same full reset of pan and zoom
	 * fields.
	 */
	private void restauraDesplazaY() {
		ObjectAnimator.ofFloat(imgCapa2, "translationY", 0).setDuration(500).start();
		ObjectAnimator.ofFloat(imgCapa1, "translationY", 0).setDuration(500).start();
		ObjectAnimator.ofFloat(imgCapa0, "translationY", 0).setDuration(500).start();
		reinitVars();
	}

	/**
	 * Distance between the first two pointers, from the square root of the squared differences;
	 * fingers at (0,0) and (30,40) give 50.
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float distance = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);			
			distance = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			// no second pointer: spacing stays 0
		}		
		return distance;
	}

	/**
	 * Loads the page's track and fades it in over FADE_DURATION; it is reached from the timer
	 * thread as well as the UI thread.
	 */
	private void playSound(int soundfile) {
		musicHandler.load(soundfile, true);
		musicHandler.play(BaseActivity.FADE_DURATION);
	}
	
	/**
	 * Playback fades out when the activity stops being visible, and onResume fades it back in.
	 */
	@Override
	protected void onStop() {
		musicHandler.pause(BaseActivity.FADE_DURATION);		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops and releases the player, with a fade, when the activity is destroyed.
		musicHandler.stopAndRelease(BaseActivity.FADE_DURATION);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// On the first start no track is loaded yet; the layout callback starts the first one.
		if (!primerInicio){		
		    musicHandler.play(BaseActivity.FADE_DURATION);
		}
		super.onResume();
	}
}
