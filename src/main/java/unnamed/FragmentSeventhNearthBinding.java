/*
 * Maps the five views of the fragment_seventh_nearth layout into fields. Slots 2 to 4 come from
 * the resource-id table, while slots 0 and 1 are read without a table entry. The constructor then
 * marks everything stale through invalidateAll. The dirty-flag field, guarded by this object's
 * lock, is set by invalidateAll, tested by hasPendingBindings and cleared by executeBindings.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentSeventhNearthBinding extends DataBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView highQualitySelectImage;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView friendsList;
    @NonNull
    public final SmartRefreshLayout smartRefresh;

    static {
        // Each index here must equal the one cast in the constructor; for example,
        // R.id.smart_refresh is slot 2 and becomes smartRefresh.
        sViewsWithIds.put(R.id.smart_refresh, 2);
        sViewsWithIds.put(R.id.rv_friends, 3);
        sViewsWithIds.put(R.id.iv_high_quality_select, 4);
    }

    public FragmentSeventhNearthBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // An array size of 5 covers indices 0 to 4, the highest being iv_high_quality_select at 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.highQualitySelectImage = (ImageView) bindings[4];
        // Slot 0 is cast to RelativeLayout here and slot 1 to LinearLayout. Both have their tags
        // cleared after being stored.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.friendsList = (RecyclerView) bindings[3];
        this.smartRefresh = (SmartRefreshLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
    public static FragmentSeventhNearthBinding inflate(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects, before construction, any view whose tag is not this layout's key, including a
        // null tag.
        if (!"layout/fragment_seventh_nearth_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSeventhNearthBinding(bindingComponent, view);
    }
}
