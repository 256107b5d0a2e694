package cat.calafell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cat.calafell.util.AdaptViewsUtil;
import cat.calafell.util.OverrideTransitionUtil;
import cat.calafell.util.ParseDateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shows one news item taken from the extras "fecha", "titulo", "texto" and "imagenM".
 */
public class DetalleNoticiaActivity extends Activity{

	// Private Activity
	private Activity activity = this;

	// ImageLoader
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// UtilsView
	private ProgressBar progressBar;
	private ScrollView scrollViewContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticia_detalle_activity);
		ImageView imgNoticia = (ImageView) findViewById(R.id.imgNoticia);
		TextView lblFecha = (TextView) findViewById(R.id.lblFecha);
		TextView lblTitulo = (TextView) findViewById(R.id.lblTitulo);
		TextView lblTexto = (TextView) findViewById(R.id.lblTexto);
		ImageButton btnLogroMenu = (ImageButton) findViewById(R.id.btnLogroMenu);

		// Ocultamos el logro ya que no lo necesitamos
		btnLogroMenu.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		scrollViewContent = (ScrollView) findViewById(R.id.scrollViewContent);

		// Asignamos tamaño a la imagen
		AdaptViewsUtil escalator = new AdaptViewsUtil();
		// The image width comes from MapActivity.screenWidth, so that value must already be set
		// before this activity opens.
		escalator.viewScalePx(imgNoticia, 0, MapActivity.screenWidth);

		// If extras are absent, getExtras() returns null and the NullPointerException lands here,
		// closing the activity.
		try {
			// Get info from bundle
			Bundle extras = getIntent().getExtras();
			// Formateamos la fecha
			lblFecha.setText(new ParseDateUtil().parse(extras.getString("fecha")));
			lblTitulo.setText(extras.getString("titulo"));
			lblTexto.setText(extras.getString("texto"));
			// Download de la imagen con UIL
			imageLoader.displayImage(extras.getString("imagenM"), imgNoticia, BaseActivity.optionsDetalleNoticia, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Ocultamos el progress
					progressBar.setVisibility(View.GONE);
					// Content becomes visible once the image has loaded or failed to. Until then the
					// progress bar stays shown.
					scrollViewContent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					onLoadingComplete(imageUri, view, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The slide transition is applied after super.onBackPressed() has finished the activity.
		super.onBackPressed();
		// Animación al volver atrás
		OverrideTransitionUtil transition = new OverrideTransitionUtil();
		transition.slidRight(activity);
	}	
}
