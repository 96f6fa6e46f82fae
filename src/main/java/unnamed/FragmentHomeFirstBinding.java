/*
 * Gives typed access to the two views of the home-first layout, a SmartRefreshLayout and a
 * RecyclerView, plus its root LinearLayout. The id table and the constructor agree on slots 0 to
 * 2. bind refuses any view not tagged for this layout, and the dirty flag set by invalidateAll is
 * cleared by executeBindings.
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

public class FragmentHomeFirstBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.smart_refresh, 1);
        sViewsWithIds.put(R.id.rv_friends, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvFriends;
    @NonNull
    public final SmartRefreshLayout smartRefresh;

    public FragmentHomeFirstBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // sViewsWithIds tells mapBindings which id lands in which slot; 3 is the count for slots
        // 0, 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root entry's tag is cleared before setRootTag is called on the view.
        this.rootLayout.setTag(null);
        this.rvFriends = (RecyclerView) bindings[2];
        this.smartRefresh = (SmartRefreshLayout) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    /**
     * Sets the flag to 1 under the lock, then asks for a rebind outside it.
     */
    public void invalidateAll() {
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
        synchronized (this) {
            long mDirtyFlag = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentHomeFirstBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the exact tag string passes; for example, a view tagged for fragment_home_0 is
        // rejected even though its id table is the same.
        if (!"layout/fragment_home_first_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeFirstBinding(bindingComponent, view);
    }
}
