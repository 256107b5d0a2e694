package cat.calafell.map;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cat.calafell.BaseActivity;
import cat.calafell.CampanasActivity;
import cat.calafell.FullScreenVideoActivity;
import cat.calafell.ParallaxImageActivity;
import cat.calafell.PostalActivity;
import cat.calafell.R;
import cat.calafell.gamificacion.Gamificacion;
import cat.calafell.util.LocaleUtil;

/**
 * The points of the map. Point N of map_activity is screen id N-1 of BaseActivity; its colour says
 * whether that shield is unlocked, and a tap on it shows the balloon with its name.
 */
public class MapManagement {

	private static final int[] PUNTOS = { R.id.punto1, R.id.punto2, R.id.punto3, R.id.punto4,
			R.id.punto5, R.id.punto6, R.id.punto7, R.id.punto8, R.id.punto9, R.id.punto10,
			R.id.punto11, R.id.punto12, R.id.punto13, R.id.punto14, R.id.punto15, R.id.punto16,
			R.id.punto17, R.id.punto18, R.id.punto19 };

	private static final int[] NOMBRES = { R.string.puntoBarco, R.string.puntoCastellets,
			R.string.puntoCampanas, R.string.puntoTrogloditas, R.string.puntoPelota,
			R.string.puntoIndianos, R.string.puntoCentinela, R.string.puntoBienvenido,
			R.string.puntoFuego, R.string.puntoPlaza, R.string.puntoCarcel, R.string.puntoSantuario,
			R.string.puntoCastillo, R.string.puntoFantasma, R.string.puntoRomanos,
			R.string.puntoCementerio, R.string.puntoCampo, R.string.puntoPlaza2,
			R.string.puntoFelicitacion };

	private Context context;
	private FrameLayout mapContainer;
	private View globo;

	public MapManagement(Context context, FrameLayout mapContainer) {
		this.context = context;
		this.mapContainer = mapContainer;

		for (int i = 0; i < PUNTOS.length; i++) {
			final int screenId = i;
			mapContainer.findViewById(PUNTOS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View punto) {
					showGlobo(punto, screenId);
				}
			});
		}

		updatePointStatus();
	}

	/**
	 * Orange for the unlocked points, grey for the locked ones.
	 */
	public void updatePointStatus() {
		Gamificacion gamificacion = new Gamificacion(context);
		for (int i = 0; i < PUNTOS.length; i++) {
			ImageView punto = (ImageView) mapContainer.findViewById(PUNTOS[i]);
			punto.setImageResource(gamificacion.isUnlocked(i, false) ? R.drawable.punto_naranja : R.drawable.punto_gris);
		}
	}

	/**
	 * Shows the balloon over the point, in place of any earlier one. A locked point shows the
	 * padlock and a grey arrow; an unlocked one an arrow that opens its content. A tap on the
	 * balloon's body closes it.
	 */
	private void showGlobo(View punto, final int screenId) {
		if (globo != null) mapContainer.removeView(globo);

		globo = LayoutInflater.from(context).inflate(R.layout.globo, mapContainer, false);
		TextView lblGlobo = (TextView) globo.findViewById(R.id.lblGlobo);
		ImageView imgFlechaAbrir = (ImageView) globo.findViewById(R.id.imgFlechaAbrir);
		ImageView imgCandado = (ImageView) globo.findViewById(R.id.imgCandado);

		lblGlobo.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);
		lblGlobo.setText(NOMBRES[screenId]);

		if (new Gamificacion(context).isUnlocked(screenId, false)) {
			imgCandado.setVisibility(View.GONE);
			imgFlechaAbrir.setImageResource(R.drawable.flecha_abrir_punto);
			imgFlechaAbrir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openContent(context, screenId);
				}
			});
		} else {
			imgCandado.setVisibility(View.VISIBLE);
			imgFlechaAbrir.setImageResource(R.drawable.flecha_gris_abrir_punto);
		}

		globo.findViewById(R.id.relativeGlobo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapContainer.removeView(globo);
				globo = null;
			}
		});

		// The balloon's arrow (imgFlechaGlobo, at the bottom centre) points at the point's centre,
		// the balloon kept inside the map
		globo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) globo.getLayoutParams();
		int left = punto.getLeft() + punto.getWidth() / 2 - globo.getMeasuredWidth() / 2;
		params.leftMargin = Math.max(0, Math.min(left, mapContainer.getWidth() - globo.getMeasuredWidth()));
		params.topMargin = punto.getTop() + punto.getHeight() / 2 - globo.getMeasuredHeight();
		mapContainer.addView(globo, params);
	}

	/**
	 * Opens the content of a screen id: its video, its parallax photos, the bells quiz or the
	 * postcard. Ids with no content open nothing.
	 */
	public static void openContent(Context context, int screenId) {
		Intent intent = new Intent();

		switch (screenId) {
		case BaseActivity.BARCO:
			video(context, intent, BaseActivity.VIDEO_PIRATAS);
			break;
		case BaseActivity.CASTELLETS:
			parallax(context, intent, BaseActivity.FOTOS_PLAZA_CATALUNYA);
			break;
		case BaseActivity.CAMPANAS:
			intent.setClass(context, CampanasActivity.class);
			break;
		case BaseActivity.INDIANOS:
			parallax(context, intent, BaseActivity.FOTOS_INDIANOS);
			break;
		case BaseActivity.PLAZA:
			parallax(context, intent, BaseActivity.FOTOS_PLAZA_CONSTITUCION);
			break;
		case BaseActivity.SANTUARIO:
			parallax(context, intent, BaseActivity.FOTOS_SANTUARIO);
			break;
		case BaseActivity.CASTILLO:
			// The encastellament video is recorded in each language
			String language = new LocaleUtil().getUserLocale(context);
			if (language.equalsIgnoreCase(BaseActivity.LANGUAGE_CATALAN)) {
				video(context, intent, BaseActivity.VIDEO_ENCASTELLAMENT_CA);
			} else if (language.equalsIgnoreCase(BaseActivity.LANGUAGE_SPANISH)) {
				video(context, intent, BaseActivity.VIDEO_ENCASTELLAMENT_ES);
			} else {
				video(context, intent, BaseActivity.VIDEO_ENCASTELLAMENT_EN);
			}
			break;
		case BaseActivity.ROMANOS:
			video(context, intent, BaseActivity.VIDEO_RODERES);
			break;
		case BaseActivity.CEMENTERIO:
			video(context, intent, BaseActivity.VIDEO_CEMENTERIO);
			break;
		case BaseActivity.CAMPO:
			parallax(context, intent, BaseActivity.FOTOS_PAGES);
			break;
		case BaseActivity.PLAZA2:
			video(context, intent, BaseActivity.VIDEO_CONSTITUCION);
			break;
		case BaseActivity.FELICITACION:
			intent.setClass(context, PostalActivity.class);
			break;
		default:
			return;
		}

		context.startActivity(intent);
	}

	private static void video(Context context, Intent intent, String videoPath) {
		intent.setClass(context, FullScreenVideoActivity.class);
		intent.putExtra(BaseActivity.VIDEO_PATH, videoPath);
	}

	private static void parallax(Context context, Intent intent, String fotos) {
		intent.setClass(context, ParallaxImageActivity.class);
		intent.putExtra(BaseActivity.FOTOS_PARALLAX, fotos);
	}
}
