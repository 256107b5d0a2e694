package cat.calafell.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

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
	 * Draws the view into a bitmap of its size. When its layout params give fixed sizes (such as a
	 * size set just before, with no layout pass since), it is first measured and laid out at those
	 * sizes, at its current left and top; otherwise it is drawn as laid out.
	 */
	public Bitmap captureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null && params.width >= 0 && params.height >= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
			view.layout(view.getLeft(), view.getTop(), view.getLeft() + params.width, view.getTop() + params.height);
		}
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
