package cat.calafell.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cat.calafell.R;

import java.io.File;

public class ShareUtil {

	/**
	 * Offers the image file to the apps that can send it, in a chooser titled seleccionaRed.
	 */
	public void shareIntentWithImage(Context context, File image) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		context.startActivity(Intent.createChooser(share, context.getString(R.string.seleccionaRed)));
	}
}
