/*
 * Binds the three views of the fragment_sixth_nearth layout. The static table keys rv_friends and
 * smart_refresh to slots 2 and 1. Slot 0 is the root LinearLayout, read without a key. A dirty
 * flag guarded by this object's lock tracks pending rebinds.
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

public class FragmentSixthNearthBinding extends DataBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * A nonzero value means a rebind is pending: -1 initially, 1 after invalidateAll, and 0 only
     * after executeBindings.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView friendsList;
    @NonNull
    public final SmartRefreshLayout smartRefresh;

    static {
        sViewsWithIds.put(R.id.smart_refresh, 1);
        sViewsWithIds.put(R.id.rv_friends, 2);
    }

    public FragmentSixthNearthBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 3 matches the highest slot used, 2, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root container's tag is cleared only after the reference is stored in the field.
        this.rootLayout.setTag(null);
        this.friendsList = (RecyclerView) bindings[2];
        this.smartRefresh = (SmartRefreshLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The lock makes this read consistent with writes from invalidateAll and executeBindings on
     * other threads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentSixthNearthBinding inflate(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_sixth_nearth_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSixthNearthBinding(bindingComponent, view);
    }
}
