package unnamed;

/**
 * The banner's URL loader under the name these screens give it.
 */
public class HomeBannerImageLoader extends BannerImageLoader {
}
