package unnamed;

import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

/**
 * The adapter of a nine-image grid: the list loads each image, makes its cell and opens the tapped one.
 */
public abstract class NineGridImageAdapter<T> extends NineGridImageViewAdapter<T> {
}
