package cat.calafell.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import cat.calafell.R;

import java.io.File;
import java.io.FileOutputStream;

public class FileHandlerUtil {

	private static final String TAG = "FileHandlerUtil";

	private Context context;
	private AlbumStorageDirFactory albumStorageDirFactory = new PublicAlbumDirFactory();

	public FileHandlerUtil(Context context) {
		this.context = context;
	}

	/**
	 * Draws the view, as laid out, into a bitmap of its size.
	 */
	public Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as a PNG in the app's album and returns the file; null when it could not be
	 * written.
	 */
	public File saveFile(Bitmap bitmap) {
		File album = albumStorageDirFactory.getAlbumStorageDir(context.getString(R.string.app_name));
		File file = new File(album, "postal_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Log.d(TAG, "---- Imagen guardada en " + file.getAbsolutePath() + " ----");
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
