package controls.appus.pro.appus.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for disk cache
 */
public interface DiskCache {
	/** Returns root directory of disc cache */
	File getDirectory();

	/**
	 * Returns file of cached image
	 *
	 * @return File of cached image or <b>null</b> if image wasn't cached or
	 *         was deleted
	 */
	File get(String imageUri);

	/**
	 * Saves image stream in disk cache.
	 *
	 * @param imageUri
	 *            Original image URI
	 * @param imageStream
	 *            Image stream
	 * @param listener
	 *            Listener for saving progress, can interrupt saving process
	 * @return <b>true</b> - if image was saved successfully; <b>false</b> - if
	 *         image wasn't saved in disk cache for some reason
	 * @throws IOException
	 *             if some I/O error occurs during saving
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	/**
	 * Saves image bitmap in disk cache.
	 *
	 * @param imageUri
	 *            Original image URI
	 * @param bitmap
	 *            Image bitmap
	 * @return <b>true</b> - if image was saved successfully; <b>false</b> - if
	 *         image wasn't saved in disk cache for some reason
	 * @throws IOException
	 *             if some I/O error occurs during saving
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/** Removes image file associated with incoming URI */
	boolean remove(String imageUri);

	/** Closes disk cache, releases resources relates to it */
	void close();

	/** Clears disk cache */
	void clear();
}
