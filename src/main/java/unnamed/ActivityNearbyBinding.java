/*
 * Gives typed access to a layout whose root LinearLayout contains a SmartRefreshLayout and a
 * RecyclerView. The constructor maps 3 slots, the root plus two ids, and casts them into fields.
 * mDirtyFlags, accessed under synchronized(this), records whether a rebind is pending.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityNearbyBinding extends DataBindingBase {
    /**
     * Null, so mapBindings receives no included layouts.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 during construction, 1 after markAllDirty, 0 after executeBindings.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvFriends;
    @NonNull
    public final SmartRefreshLayout smartRefresh;

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while the flag is nonzero.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long flags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    static {
        // smart_refresh is slot 1 and rv_friends is slot 2, matching views[1] and views[2] below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.smart_refresh, 1);
        sViewsWithIds.put(R.id.rv_friends, 2);
    }

    public ActivityNearbyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1;
        // 3 is root slot 0 plus the two ids.
        Object[] views = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) views[0];
        this.rootLayout.setTag(null);
        this.rvFriends = (RecyclerView) views[2];
        this.smartRefresh = (SmartRefreshLayout) views[1];
        setRootTag(view);
        // Runs after both fields are set, marking the binding as pending and requesting a rebind.
        markAllDirty();
    }

    @NonNull
    public static ActivityNearbyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag fails this check and reaches the exception below.
        if ("layout/activity_nearby_0".equals(view.getTag())) {
            return new ActivityNearbyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
