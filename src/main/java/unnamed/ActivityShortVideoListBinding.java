/*
 * Gives typed access to the views of the layout tagged "layout/activity_short_video_list_0": a
 * SmartRefreshLayout at slot 1 and a RecyclerView at slot 2, under a LinearLayout root at slot 0.
 * inflate checks the tag, and the constructor maps and casts three slots. mDirtyFlags, held under
 * this object's monitor, tracks whether an update is pending.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import com.ql.tcma.R;

public class ActivityShortVideoListBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 is the refresh container and slot 2 the list, matching the indices read in the
        // constructor.
        sViewsWithIds.put(com.ql.tcma.R.id.smart_refresh, 1);
        sViewsWithIds.put(com.ql.tcma.R.id.rv_friends, 2);

    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvFriends;
    @android.support.annotation.NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout smartRefresh;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityShortVideoListBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the highest slot, 2, plus one for slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvFriends = (android.support.v7.widget.RecyclerView) bindings[2];
        this.smartRefresh = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1];
        setRootTag(root);
        requestUpdate();
    }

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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so an update requested at the
            // same time is not lost: it either gets cleared here or sets the mask again
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @android.support.annotation.NonNull
    public static ActivityShortVideoListBinding inflate(@android.support.annotation.NonNull View root, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // A missing tag compares unequal and reaches the throw rather than causing a
        // NullPointerException.
        if (!"layout/activity_short_video_list_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityShortVideoListBinding(bindingComponent, root);
    }

}
