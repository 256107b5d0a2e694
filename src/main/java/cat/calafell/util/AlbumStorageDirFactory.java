/*
 * Abstract source of a directory File for a given album name.
 */
package cat.calafell.util;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
