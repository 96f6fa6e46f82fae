package unnamed;

/**
 * The banner's URL loader under the name these screens give it.
 */
public class BannerImageLoader2 extends BannerImageLoader {
}
