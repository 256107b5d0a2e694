package cat.calafell;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import cat.calafell.util.AdaptViewsUtil;
import cat.calafell.util.AnimationsUtil;
import cat.calafell.util.MusicHandler;

/**
 * Bell-sound quiz of NUM_PREGUNTAS rounds. Every per-round array is indexed by pregunta, so each
 * one must hold exactly NUM_PREGUNTAS entries in the same order.
 */
public class CampanasActivity extends Activity{
	
	private static final String TAG = "CampanasActivity";
	private static final int TIME_POST_DELAY = 1500;
	private static final int TIME_POST_DELAY_PLAY_STOP = 450;

	private boolean animacionesLanzadas = false;
	private boolean audioStarted = false;
	private int pregunta = 0;
	private static final int NUM_PREGUNTAS = 11;

	private static final int[] arraySonidoCampanas = {R.raw.c1, R.raw.c2, R.raw.c3, R.raw.c4, R.raw.c5, R.raw.c6, R.raw.c7, R.raw.c8, R.raw.c9, R.raw.c10, R.raw.c11};
	private static final int[] arrayRespuesta1 = {R.string.respuesta1_1, R.string.respuesta1_2, R.string.respuesta1_3, R.string.respuesta1_4, R.string.respuesta1_5, R.string.respuesta1_6, R.string.respuesta1_7, R.string.respuesta1_8, R.string.respuesta1_9, R.string.respuesta1_10, R.string.respuesta1_11};
	private static final int[] arrayRespuesta2 = {R.string.respuesta2_1, R.string.respuesta2_2, R.string.respuesta2_3, R.string.respuesta2_4, R.string.respuesta2_5, R.string.respuesta2_6, R.string.respuesta2_7, R.string.respuesta2_8, R.string.respuesta2_9, R.string.respuesta2_10, R.string.respuesta2_11};
	private static final int[] arrayRespuesta3 = {R.string.respuesta3_1, R.string.respuesta3_2, R.string.respuesta3_3, R.string.respuesta3_4, R.string.respuesta3_5, R.string.respuesta3_6, R.string.respuesta3_7, R.string.respuesta3_8, R.string.respuesta3_9, R.string.respuesta3_10, R.string.respuesta3_11};
	/**
	 * The number of the correct button (1, 2 or 3) for each round. Each answer listener compares
	 * it with its own fixed number.
	 */
	private static final int[] arrayRespuestaCorrecta = {2,1,3,1,1,3,1,3,3,2,1};
	private static final int[] arrayRespuesta = {R.string.respuesta1, R.string.respuesta2, R.string.respuesta3, R.string.respuesta4, R.string.respuesta5, R.string.respuesta6, R.string.respuesta7, R.string.respuesta8, R.string.respuesta9, R.string.respuesta10, R.string.respuesta11};

	private MusicHandler musicHandler;
	private TextView btnRespuesta1,btnRespuesta2,btnRespuesta3,lblCorrecto,lblText, btnSiguiente;
	private AnimationsUtil animations;
	private ImageButton btnPlayStop;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campanas_activity);

		musicHandler = new MusicHandler(this);
		animations = new AnimationsUtil();

		btnPlayStop = (ImageButton) this.findViewById(R.id.btnPlayStop);
		btnRespuesta1 = (TextView) this.findViewById(R.id.btnRespuesta1);
		btnRespuesta2 = (TextView) this.findViewById(R.id.btnRespuesta2);
		btnRespuesta3 = (TextView) this.findViewById(R.id.btnRespuesta3);
		lblCorrecto = (TextView) this.findViewById(R.id.lblCorrecto);
		lblText = (TextView) this.findViewById(R.id.lblText);
		btnSiguiente = (TextView) this.findViewById(R.id.btnSiguiente);

		btnPlayStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first press in a round, the press loads and plays that round's sound.
				// Later presses only toggle between pause and resume.
				if(audioStarted){
					if(musicHandler.isPlaying()) pauseSound(0);
					else resumeSound();
				}else{
					playSound(arraySonidoCampanas[pregunta]);
				}
			}
		});



		/** Botones de repuesta */
		btnRespuesta1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(arrayRespuestaCorrecta[pregunta]==1){
					// The icon change is delayed 450 ms so it happens while the buttons are
					// hiding. Nothing changes if the sound is not playing.
					pauseSound(TIME_POST_DELAY_PLAY_STOP);
					animations.hideAllButtons(btnRespuesta1,btnRespuesta2,btnRespuesta3, btnPlayStop);
					animations.showAnswer(lblCorrecto, lblText, btnSiguiente);
				}
				else{
					// A wrong answer removes only that button. The round continues with the
					// remaining ones.
					animations.hideButton(btnRespuesta1);
				}
			}
		});

		btnRespuesta2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(arrayRespuestaCorrecta[pregunta]==2){
					pauseSound(TIME_POST_DELAY_PLAY_STOP);
					animations.hideAllButtons(btnRespuesta1,btnRespuesta2,btnRespuesta3, btnPlayStop);
					animations.showAnswer(lblCorrecto, lblText, btnSiguiente);
				}
				else{
					animations.hideButton(btnRespuesta2);				}
			}
		});

		btnRespuesta3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(arrayRespuestaCorrecta[pregunta]==3){
					pauseSound(TIME_POST_DELAY_PLAY_STOP);
					animations.hideAllButtons(btnRespuesta1,btnRespuesta2,btnRespuesta3, btnPlayStop);
					animations.showAnswer(lblCorrecto, lblText, btnSiguiente);
				}
				else{
					animations.hideButton(btnRespuesta3);
				}						
			}
		});

		btnSiguiente.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// After the last round pregunta equals NUM_PREGUNTAS, and loadData then takes the
				// end-of-game branch instead of indexing the arrays.
				pregunta++;
				loadData(pregunta);		
			}
		});


		// Añadimos con este listener el momento en el cual la vista fue pintada ya que es cuando se sabe el ancho y alto real de los views
		// ya que anteriormente nos los devulve 0
		btnPlayStop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// This callback fires on every layout pass. The flag runs initLayout once, on the
				// first pass.
				if(!animacionesLanzadas){
					initLayout();
					animacionesLanzadas = true;
				}
			}
		});
	}

	private void initLayout(){
		// PlayStop
		final AdaptViewsUtil escalator = new AdaptViewsUtil();
		// The measured height is read here because it is only nonzero once layout has happened.
		escalator.viewScalePx(btnPlayStop, btnPlayStop.getHeight(), 0);

		btnRespuesta1.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		btnRespuesta2.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		btnRespuesta3.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);

		lblCorrecto.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		lblText.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);

		btnSiguiente.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);

		// Everything starts hidden. loadData reveals the questions after TIME_POST_DELAY.
		animations.hideAllViews(btnRespuesta1,btnRespuesta2,btnRespuesta3, btnPlayStop, lblCorrecto, lblText, btnSiguiente);

		loadData(pregunta);		
	}

	private void loadData(int numPregunta){
		// Reset so the play button loads the new round's sound instead of resuming the previous
		// one.
		audioStarted = false;

		// Mostramos las preguntas solo si no hemos llegado al final del juego
		if(pregunta < NUM_PREGUNTAS){

			Log.d(TAG, "---- Pregunta número: " + pregunta  + " ----");

			// Ocultamos la anterior respuesta
			if(pregunta>0) animations.hideAnswer(lblCorrecto, lblText, btnSiguiente);

			btnRespuesta1.setText(arrayRespuesta1[pregunta]);
			btnRespuesta2.setText(arrayRespuesta2[pregunta]);
			btnRespuesta3.setText(arrayRespuesta3[pregunta]);

			// Mostramos las preguntas una vez ocultada la respuesta anterior
			btnSiguiente.postDelayed(new Runnable() {
				@Override
				public void run() {
					animations.showQuestions(btnRespuesta1,btnRespuesta2,btnRespuesta3, btnPlayStop);				
				}
			}, TIME_POST_DELAY);

			// La nueva respuesta se pone pasado el tiempo de ocultación del TextView,
			// de lo contrario saldría el texto antes de que la vista se haya vaciado
			btnSiguiente.postDelayed(new Runnable() {
				@Override
				public void run() {
					// pregunta is read when the runnable runs, 1500 ms later, not when it is
					// posted.
					String textoRespuesta = getString(arrayRespuesta[pregunta]);
					adaptTextViewSize(lblText,textoRespuesta.length());
					lblText.setText(textoRespuesta);				
				}
			}, TIME_POST_DELAY);

		}else{ // Juego finalizado				

			Log.d(TAG, "---- Juego finalizado ----");

			animations.hideAnswer(lblCorrecto, lblText, btnSiguiente);

			btnSiguiente.postDelayed(new Runnable() {
				@Override
				public void run() {
					lblText.setText(R.string.enhorabuena);
					// The final message gets a fixed 30 sp, overriding the size set by
					// adaptTextViewSize.
					lblText.setTextSize(30);
					animations.showEnhorabuena(lblText);
				}
			}, TIME_POST_DELAY);				
		}
	}


	/** Metodo que carga el drawable del boton a partir de un recurso y un tiempo de delay*/
	private void changeDrawable(final int resource, final int delayTime){
		btnPlayStop.postDelayed(new Runnable(){
			@Override
			public void run() {
				btnPlayStop.setBackgroundResource(resource);
			}					
		}, delayTime);
	}

	/** Metodo para ajustar el TextSize para el tamaño del texto */
	private void adaptTextViewSize(TextView textView, int lenElement){
		// The checks cascade, so the last matching threshold wins. For example, length 380 sets
		// 17, then 16, then 14, and ends at 14. Length 0 leaves the size untouched.
		if(lenElement > 0) textView.setTextSize(17);
		if(lenElement > 250) textView.setTextSize(16);
		if(lenElement > 350) textView.setTextSize(14);
		if(lenElement > 400) textView.setTextSize(13);
	}


	/////////////////////////////////////////
	//   A partir de aqui metodos MEDIA    //
	/////////////////////////////////////////

	/** Metodo que carga y reproduce el recurso con listener */
	private void playSound(final int file){
		musicHandler.load(file, false);
		musicHandler.playWithListener(BaseActivity.FADE_DURATION_SONIDO_CAMPANAS, true, btnPlayStop, R.drawable.btn_play_campana);
		// Marks the round as started, so the next press on btnPlayStop pauses or resumes instead
		// of reloading.
		audioStarted = true;
		// Modificamos el recurso Drawable cargado del boton
		changeDrawable(R.drawable.btn_stop_campana,0);
	}

	/** Metodo que pausa el sonido activo */
	private void pauseSound(final int delayTime){
		// Pausing when nothing plays does nothing, and the icon is left as it is.
		if(musicHandler.isPlaying()) {
			musicHandler.pause(BaseActivity.FADE_DURATION_SHORT);
			// Modificamos el recurso Drawable cargado del boton
			changeDrawable(R.drawable.btn_play_campana, delayTime);
		}
	}

	/** Metodo que resume el sonido pausado activo */
	private void resumeSound(){
		musicHandler.play(BaseActivity.FADE_DURATION_SONIDO_CAMPANAS);
		// Modificamos el recurso Drawable cargado del boton
		changeDrawable(R.drawable.btn_stop_campana,0);
	}

	/////////////////////////////////////////
	//   A partir de aqui LifeCycles       //
	/////////////////////////////////////////
	@Override
	protected void onStop() {
		// Pausamos cualquier Media
		if(musicHandler.isPlaying()) musicHandler.pause(0);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Nos cargamos cualquier Media
		musicHandler.stopAndRelease(0);
		super.onDestroy();
	}
}
