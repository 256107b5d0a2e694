package cat.calafell;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Plays one video full screen with an info overlay. A short tap on the video shows or hides the
 * overlay.
 */
public class FullScreenVideoActivity extends Activity implements View.OnTouchListener{

	private static final String TAG = "FullScreenVideo";

	// Timer definitions
	private long onDownTime,onUpTime;

	// View definitions
	private VideoView videoView;
	private RelativeLayout parallaxInfo;
	private TextView lblVideo;

	private boolean primerInicio = true;
	private boolean infoVisible = true;

	private static final int TIME_CLICK_TO_CLOSE_INFO = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_video);
		videoView = (VideoView) findViewById(R.id.videoView);
		parallaxInfo = (RelativeLayout) findViewById(R.id.parallaxInfo);
		lblVideo = (TextView) findViewById(R.id.lblFoto3d);
		// Fonts
		lblVideo.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		// Extras de la petición
		final String videoPath= getIntent().getExtras().getString("videoPath");
		// Esto es para que el proceso se haga una sola vez
		parallaxInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The flag is cleared before initLayout, so layout passes triggered by resizing
				// views do not run it again.
				if(primerInicio){
					primerInicio = false;
					initLayout(videoPath);
				}								
			}
		});
		// Listener para mostrar u ocultar la info
		videoView.setOnTouchListener(this);
	}

	private void initLayout(String videoPath){
		try {
			// Ponemos el texto y adaptamos la vista dependiendo del algunas películas van en vertical
			if(videoPath.equalsIgnoreCase("android.resource://cat.calafell/raw/piratas")){
				lblVideo.setText(getString(R.string.texto_pirateria_morisca));
				this.translateInfoView(false);
			}else if(videoPath.equalsIgnoreCase("android.resource://cat.calafell/raw/roderes")){
				lblVideo.setText(getString(R.string.texto_roderes_romanes));
				this.translateInfoView(false);
			}else if(videoPath.equalsIgnoreCase("android.resource://cat.calafell/raw/constitucion")){
				lblVideo.setText(getString(R.string.texto_constitucion));
				this.translateInfoView(false);
			}else if(videoPath.equalsIgnoreCase("android.resource://cat.calafell/raw/tombes")){
				lblVideo.setText(getString(R.string.texto_cementerio));
				this.translateInfoView(true);
			}else{
				lblVideo.setText(getString(R.string.texto_encastellament));
				this.translateInfoView(true);
			}
			// Hacemos visible al que estaba en INVISIBLE pero ocupaba el espacio
			parallaxInfo.setVisibility(View.VISIBLE);
			// Playback starts only after the overlay has been placed, within the first layout
			// pass.
			videoView.setVideoURI(Uri.parse(videoPath));
			videoView.start();
			// Cerramos la Activity al terminar el vídeo
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Cerramos el vídeo
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Método para focar primero al usuario al tipo de contenido en el vídeo
	private void translateInfoView(boolean orientationLandscape){
		// El video View ocupará toda la pantalla, dejando por encima el ParallaxScroll
		viewScalePx(videoView, MapActivity.screenWidth, MapActivity.screenHeight);
		// In landscape the overlay width is set to screenHeight, then it is rotated -90 degrees so
		// it spans the screen vertically. translationX centres it: with screenWidth 720 and height
		// 200 it becomes 720/2-200/2 = 260. getHeight() still returns the height from the last
		// layout pass.
		if(orientationLandscape){
			// Primero escalamos el alto del paralaxInfo
			viewScalePx(parallaxInfo, MapActivity.screenHeight, 0);
			// Colocamos el origen de rotación para que no tenga que mover la vista
			ObjectAnimator.ofFloat(parallaxInfo,"translationY", 0).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo,"rotation", -90).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo,"translationX", 0, MapActivity.screenWidth/2-(parallaxInfo.getHeight()/2)).setDuration(0).start();
		}else{
			viewScalePx(parallaxInfo, MapActivity.screenWidth, 0);
			// Centres the overlay vertically: with screenHeight 1280 and height 200 it becomes
			// 1280/2-200/2 = 540.
			ObjectAnimator.ofFloat(parallaxInfo,"translationY", 0, MapActivity.screenHeight/2-(parallaxInfo.getHeight()/2)).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo,"rotation", 0).setDuration(0).start();
			ObjectAnimator.ofFloat(parallaxInfo,"translationX", 0).setDuration(0).start();
		}
	}

	/**
	 * Adjusts View px width and height
	 * @param v View to resize
	 * @param x new width in px
	 * @param y new height in px
	 * */
	public void viewScalePx(View v, int x, int y)
	{
		try {
			Log.d(TAG, "Escalando(X,Y): ("+x+", "+y+")");
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// A value of 0 keeps the current dimension, so one axis can be changed alone.
			if(x!=0) params.width = x;
			if(y!=0) params.height = y;
			v.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int eventAction = event.getAction();
		// The mask drops the pointer index bits, so multi-touch events still match these cases.
		switch (eventAction & MotionEvent.ACTION_MASK) {			
		case MotionEvent.ACTION_DOWN:
			onDownTime = System.currentTimeMillis();			
			break;
		case MotionEvent.ACTION_UP:
			onUpTime = System.currentTimeMillis();
			// Only a press shorter than 150 ms counts as a tap and toggles the overlay. Longer
			// presses are ignored.
			if((onUpTime-onDownTime)<TIME_CLICK_TO_CLOSE_INFO){
				// Button click
				if(infoVisible){
					parallaxInfo.setVisibility(View.INVISIBLE);  // Hide info
					infoVisible = false;
				}else{
					parallaxInfo.setVisibility(View.VISIBLE); // Show info
					infoVisible = true;
				}
			}
			break;
		}
		// Returning true on ACTION_DOWN is what makes the view deliver the matching ACTION_UP. It
		// also consumes every touch on the video.
		return true;
	}
}
