/*
 * Gives typed access to the views of the layout tagged "layout/activity_third_recommend_0": a
 * title bar with two views and a title, plus a SmartRefreshLayout around a RecyclerView. inflate
 * checks the tag, and the constructor maps seven slots and casts each into a field. mDirtyFlags,
 * held under this object's monitor, records a pending update.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import com.ql.tcma.R;

public class ActivityThirdRecommendBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 6 cover the title bar through the list, and the constructor's indices must
        // agree with these numbers.
        sViewsWithIds.put(com.ql.tcma.R.id.rl_base_title, 1);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_near, 2);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_title, 3);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_add_dynamic, 4);
        sViewsWithIds.put(com.ql.tcma.R.id.smart_refresh, 5);
        sViewsWithIds.put(com.ql.tcma.R.id.rv_friends, 6);

    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAddDynamic;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvNear;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlBaseTitle;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvFriends;
    @android.support.annotation.NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout smartRefresh;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvTitle;

    /**
     * All bits are set at first, then 0x1 after the constructor's requestUpdate; any nonzero value
     * means pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityThirdRecommendBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is one more than the highest slot, 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Slot 4 comes from the id iv_add_dynamic, and slot 2 on the next line from iv_near. Both
        // are cast to TextView, so the views at those slots have to be TextViews or subclasses for
        // the constructor to complete.
        this.tvAddDynamic = (android.widget.TextView) bindings[4];
        this.tvNear = (android.widget.TextView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlBaseTitle = (android.widget.RelativeLayout) bindings[1];
        this.rvFriends = (android.support.v7.widget.RecyclerView) bindings[6];
        this.smartRefresh = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5];
        this.tvTitle = (android.widget.TextView) bindings[3];
        setRootTag(root);
        requestUpdate();
    }

    /**
     * Sets the mask to 0x1 under the lock and calls requestRebind after releasing it.
     */
    public void requestUpdate() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Takes and resets the mask in one locked step, so hasPendingBindings returns false afterwards
     * until requestUpdate runs again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * The tag must equal the layout string exactly; a null or different tag throws a
     * RuntimeException before any cast is attempted.
     */
    @android.support.annotation.NonNull
    public static ActivityThirdRecommendBinding inflate(@android.support.annotation.NonNull View root, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_third_recommend_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityThirdRecommendBinding(bindingComponent, root);
    }

}
