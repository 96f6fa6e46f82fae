/*
 * Exposes the six views of the fragment_sixth_encounter layout as fields. Slots 1 to 5 are looked
 * up through the resource-id table. Slot 0, the root LinearLayout, is read without an entry and
 * has its tag cleared. Construction ends with invalidateAll, so the instance has pending bindings
 * until executeBindings clears the lock-guarded flag.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ql.tcma.R;

public class FragmentSixthEncounterBinding extends DataBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    @NonNull
    public final RecyclerView homeList;
    @NonNull
    public final ImageView likeImage;
    @NonNull
    public final LinearLayout likeLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView chatText;
    @NonNull
    public final TextView likeText;

    static {
        // Slot numbers must match the constructor's casts. R.id.iv_chat maps to slot 2, which the
        // constructor casts to TextView as chatText, so that view must be a TextView.
        sViewsWithIds.put(R.id.rv_home, 1);
        sViewsWithIds.put(R.id.iv_chat, 2);
        sViewsWithIds.put(R.id.ll_like, 3);
        sViewsWithIds.put(R.id.iv_like, 4);
        sViewsWithIds.put(R.id.tv_like, 5);
    }

    public FragmentSixthEncounterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for 6 slots, indices 0 to 5, one more than the highest table entry (tv_like at 5).
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.chatText = (TextView) bindings[2];
        this.likeImage = (ImageView) bindings[4];
        this.likeLayout = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.homeList = (RecyclerView) bindings[1];
        this.likeText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes 1 under the lock, then requests the rebind outside it.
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

    /**
     * Accepts only a view tagged with this layout's key; anything else throws before construction.
     */
    @NonNull
    public static FragmentSixthEncounterBinding inflate(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_sixth_encounter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSixthEncounterBinding(bindingComponent, view);
    }
}
