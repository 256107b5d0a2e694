package cat.calafell.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.calafell.BaseActivity;
import cat.calafell.R;
import cat.calafell.util.ParseDateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a JSON array of news objects, each read through the keys "fecha", "titulo" and
 * "imagenS".
 */
public class NoticiasAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private final static String TAG = "NoticiasAdapter";
	private JSONArray jsonArrayNoticias;
	private static final int MAX_TITULO_LENGTH = 60;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - The current context
	 * @param jsonArrayNoticias
	 *            - The noticias to display
	 */
	public NoticiasAdapter(Context context, JSONArray jsonArrayNoticias) {
		this.jsonArrayNoticias = jsonArrayNoticias;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Obtain the count of items in the adapter
	 */
	@Override
	public int getCount() {
		return jsonArrayNoticias.length();
	}
	

	/**
	 * Obtain a concrete noticia from its possition
	 * 
	 * @param pos
	 *            The noticia position
	 */
	@Override
	public Object getItem(int pos) {
		Object item = null;
		try {
			// JSONArray.get throws JSONException for an out-of-range index; that case returns
			// null.
			item = jsonArrayNoticias.get(pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Obtain the ID of a concrete noticia
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Obtain the view that will be displayed for the specified position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate the layout
		View view;

		// If is the first news, set a different view
		if (position == 0) {
			// Both layouts must define lblFecha, lblTitulo and imgNoticia, because the lookups
			// below run for either one.
			view = inflater.inflate(R.layout.item_noticia_primera, null);
		} else {
			view = inflater.inflate(R.layout.item_noticia, null);
		}

		TextView lblFecha = (TextView) view.findViewById(R.id.lblFecha);
		TextView lblTitulo = (TextView) view.findViewById(R.id.lblTitulo);
		ImageView imgNoticia = (ImageView) view.findViewById(R.id.imgNoticia);

		// A missing key or non-object entry throws; it is printed, and the fields already set stay
		// on the returned view.
		try {

			JSONObject noticiaJson = jsonArrayNoticias.getJSONObject(position);

			// Fecha
			ParseDateUtil parseDate = new ParseDateUtil();
			lblFecha.setText(parseDate.parse(noticiaJson.getString("fecha")));

			// Titulo
			String titulo = noticiaJson.getString("titulo");
			// A title longer than 60 characters keeps its first 60 plus "...": 75 characters
			// become 63. A title of exactly 60 is left whole.
			if (titulo.length() > MAX_TITULO_LENGTH) {
				titulo = titulo.substring(0, MAX_TITULO_LENGTH) + "...";
			}
			lblTitulo.setText(titulo);

			// Imagen
			imageLoader.displayImage(noticiaJson.getString("imagenS"),
					imgNoticia, BaseActivity.options, null); // UIL
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

}
