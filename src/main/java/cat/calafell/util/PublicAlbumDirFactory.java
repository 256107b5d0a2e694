/*
 * Returns the album's folder inside the public pictures directory, first creating it and any
 * missing parents when it is not yet a directory.
 */
package cat.calafell.util;

import android.os.Environment;

import java.io.File;

/**
 * Albums live under the device's public pictures folder.
 */
class PublicAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		if (!album.isDirectory()) album.mkdirs();
		return album;
	}
}
