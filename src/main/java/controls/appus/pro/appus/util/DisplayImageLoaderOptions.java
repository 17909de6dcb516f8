package controls.appus.pro.appus.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The one set of display options that every image of the library is shown with: kept in memory
 * and on disk.
 */
public class DisplayImageLoaderOptions {

    private static DisplayImageOptions options;

    public static DisplayImageOptions getInstance() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return options;
    }
}
