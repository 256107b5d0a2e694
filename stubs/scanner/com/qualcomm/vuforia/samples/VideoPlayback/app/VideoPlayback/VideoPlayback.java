/*
 * Stand-in for the AR scanner. The real one is a camera, an image-target tracker and an AR video
 * renderer: a device and a renderer, not rebuilt here. This screen lists the 20 image targets by
 * the names of BaseActivity's screen ids; choosing one stands for the camera recognising that
 * target. What follows is the app's own: the shield is unlocked and the target's content opens.
 */
package com.qualcomm.vuforia.samples.VideoPlayback.app.VideoPlayback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cat.calafell.gamificacion.Gamificacion;
import cat.calafell.map.MapManagement;

public class VideoPlayback extends Activity {

	/**
	 * Index i is screen id i of BaseActivity.
	 */
	static final String[] TARGETS = { "BARCO", "CASTELLETS", "CAMPANAS", "TROGLODITAS", "PELOTA",
			"INDIANOS", "CENTINELA", "BIENVENIDO", "FUEGO", "PLAZA", "CARCEL", "SANTUARIO",
			"CASTILLO", "FANTASMA", "ROMANOS", "CEMENTERIO", "CAMPO", "PLAZA2", "FELICITACION",
			"BIENVENIDA" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout targets = new LinearLayout(this);
		targets.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < TARGETS.length; i++) {
			final int screenId = i;
			Button target = new Button(this);
			target.setText(TARGETS[i]);
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					targetRecognised(screenId);
				}
			});
			targets.addView(target);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(targets);
		setContentView(scrollView);
	}

	private void targetRecognised(int screenId) {
		new Gamificacion(this).isUnlocked(screenId, true);
		MapManagement.openContent(this, screenId);
		finish();
	}
}
