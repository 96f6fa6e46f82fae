/*
 * Each banner page is loaded by casting its path object to a String URL for the shared image
 * loader. A path of any other type throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.sylavex.lib.util.ImageloaderUtil;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner page's picture from its URL.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageloaderUtil.load(imageView, (String) path);
    }
}
