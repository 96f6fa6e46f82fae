/*
 * Maps the four views of the fragment_white_detail_short_video layout into fields. ll_empty_video,
 * rv_friends and tv_more are keyed to slots 1, 2 and 3. The root LinearLayout at slot 0 has no
 * key, and its tag is cleared. inflate checks the given view's tag before calling the constructor,
 * and pending rebinds are tracked in a flag that each accessor touches under this object's lock.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ql.tcma.R;

public class FragmentWhiteDetailShortVideoBinding extends DataBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits are set at first; any nonzero value means bindings are pending.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final LinearLayout emptyVideoLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView friendsList;
    @NonNull
    public final TextView moreText;

    static {
        sViewsWithIds.put(R.id.ll_empty_video, 1);
        sViewsWithIds.put(R.id.rv_friends, 2);
        sViewsWithIds.put(R.id.tv_more, 3);
    }

    public FragmentWhiteDetailShortVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots cover indices 0 to 3, the highest table entry being tv_more at 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.emptyVideoLayout = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.friendsList = (RecyclerView) bindings[2];
        this.moreText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the flag to exactly 1, whatever it held before, then calls requestRebind without
     * holding the lock.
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

    @NonNull
    public static FragmentWhiteDetailShortVideoBinding inflate(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Compares the tag against the layout key string and throws on a mismatch, including a
        // null tag.
        if (!"layout/fragment_white_detail_short_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWhiteDetailShortVideoBinding(bindingComponent, view);
    }
}
