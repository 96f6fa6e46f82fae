package unnamed;

/** 日历翻到另一个月时回调：{年, 月} */
public interface OnPagerChangeListener {
    void onPagerChange(int[] date);
}
