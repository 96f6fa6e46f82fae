package unnamed;

/**
 * Told the year and month ({year, month}) of the page the calendar now shows.
 */
public interface OnPagerChangeListener {
    void onPagerChange(int[] date);
}
