/*
 * Binds the encounter layout's views to typed fields: a static table gives three view ids the
 * slots 1 to 3, the constructor reads them and the root at slot 0 from mapBindings, and a locked
 * dirty flag records a pending rebind. bind checks the view's tag first, and construction ends by
 * marking the binding dirty.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ql.tcma.R;

public class FragmentEncounterBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are view resource ids and values are slots in the bindings array; slot 0 is kept
        // for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_home, 1);
        sViewsWithIds.put(R.id.iv_like, 2);
        sViewsWithIds.put(R.id.iv_chat, 3);
    }

    // views
    @NonNull
    public final ImageView ivChat;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvHome;

    public FragmentEncounterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // The count 4 is the highest slot, 3, plus one for the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.ivChat = (ImageView) bindings[3];
        this.ivLike = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvHome = (RecyclerView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Non-zero means a rebind is pending; the constructor's invalidateAll overwrites this -1 with
     * 1.
     */
    private long mDirtyFlags = -1L;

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
    public static FragmentEncounterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or mismatched tag makes equals false, so the view is rejected with its tag in the
        // message.
        if (!"layout/fragment_encounter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEncounterBinding(bindingComponent, view);
    }
}
