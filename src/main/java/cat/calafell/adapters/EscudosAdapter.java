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
import cat.calafell.gamificacion.Escudo;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Adapter over a list of Escudo in which a null entry is drawn with the empty-shield layout
 * instead of a filled item.
 */
public class EscudosAdapter extends BaseAdapter {

	// Activity context where the adapter is being created
	private Context context;

	// LayoutInflater for the adapter
	private LayoutInflater inflater;

	// ArrayList that contains the escudos to display
	private ArrayList<Escudo> arrayEscudos;
	
	private static final String TAG = "EscudosAdapter";
	
	/**
	 * Constructor
	 * @param context - The current context
	 * @param arrayEscudos - The escudos to display
	 */
	public EscudosAdapter(Context context, ArrayList<Escudo> arrayEscudos) {
		this.context = context;
		this.arrayEscudos = arrayEscudos;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Obtain the count of items in the adapter
	 */
	@Override
	public int getCount() {
		return arrayEscudos.size();
	}

	/**
	 * Obtain a concrete Escudo
	 * @param pos The Escudo position
	 */
	@Override
	public Object getItem(int pos) {
		// An out-of-range position prints the stack trace and returns null instead of throwing.
		Object item = null;    
		try {
			item = arrayEscudos.get(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Obtain the ID of a concrete Escudo
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Obtain the view that will be displayed for the specified position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate the layout
		View view = inflater.inflate(R.layout.item_escudo, null);

		// These lookups and the typeface below act on item_escudo; if the entry is null that view
		// is replaced and these settings are discarded.
		TextView lblTexto = (TextView) view.findViewById(R.id.lblTexto);
		TextView lblTitulo = (TextView) view.findViewById(R.id.lblTitulo);
		ImageView imgEscudo = (ImageView) view.findViewById(R.id.imgEscudo);

		

		
		// Change the font of the texts
		lblTitulo.setTypeface(BaseActivity.Fonts.AJENSONPRO_BOLD);

		// Any failure is printed and the partly filled view is still returned, so a bad entry
		// never breaks the list.
		try {

			Escudo escudo = arrayEscudos.get(position);

			if (escudo == null) {
				view = inflater.inflate(R.layout.item_escudo_vacio, null);
			} else {
				
				// getTexto and getTitulo return string resource ids, so they go through getString.
				lblTexto.setText(context.getString(escudo.getTexto()));
				lblTitulo.setText(context.getString(escudo.getTitulo()));
				
				// Check if escudo is unlocked or not and set the shield image
				boolean unlock = escudo.isDesbloqueado();
				
				if (unlock) {
					imgEscudo.setImageResource(escudo.getEscudoActivado());
				} else {
					imgEscudo.setImageResource(escudo.getEscudoDesactivado());
					// A locked shield shows its disabled image, and the image and both labels are
					// drawn at half opacity.
					ViewHelper.setAlpha(imgEscudo, 0.5f);
					ViewHelper.setAlpha(lblTitulo, 0.5f);
					ViewHelper.setAlpha(lblTexto, 0.5f);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		

		return view;
	}

}
