/*
 * Exposes the six identified child views of a photo-editing layout: a note, an EditText, a
 * remaining-count text, a RecyclerView, a divider View and a submit text. The constructor gets a
 * 7-slot array from mapBindings using the static id table, stores slot 0 as the root and casts the
 * rest into fields. mDirtyFlags tracks pending work through markAllDirty, hasPendingBindings and
 * executeBindings, each under synchronized(this). bind accepts only views whose tag matches the
 * expected layout string.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ql.tcma.R;

public class ActivityEditPhotoBinding extends DataBindingBase {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the six view ids to slots 1 to 6. Slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText et;
    /**
     * Is -1 during construction, 1 after markAllDirty and 0 after executeBindings.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvEditPhoto;
    @NonNull
    public final TextView tvMyPhotoNote;
    @NonNull
    public final TextView tvRemainNum;
    @NonNull
    public final TextView tvSubmitPhoto;
    @NonNull
    public final View viewLine;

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
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_my_photo_note, 1);
        sViewsWithIds.put(R.id.et, 2);
        sViewsWithIds.put(R.id.tv_remain_num, 3);
        sViewsWithIds.put(R.id.rv_edit_photo, 4);
        sViewsWithIds.put(R.id.view_line, 5);
        sViewsWithIds.put(R.id.tv_submit_photo, 6);
    }

    public ActivityEditPhotoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        this.mDirtyFlags = -1;
        // 7 is root slot 0 plus the six ids. For example, R.id.et maps to 2, so et = views[2].
        Object[] views = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.et = (EditText) views[2];
        this.rootLayout = (LinearLayout) views[0];
        this.rootLayout.setTag(null);
        this.rvEditPhoto = (RecyclerView) views[4];
        this.tvMyPhotoNote = (TextView) views[1];
        this.tvRemainNum = (TextView) views[3];
        this.tvSubmitPhoto = (TextView) views[6];
        // viewLine is typed as plain View, so the cast accepts any view in slot 5.
        this.viewLine = (View) views[5];
        setRootTag(view);
        // Runs after every field is assigned, setting the flag to 1 and requesting a rebind.
        markAllDirty();
    }

    @NonNull
    public static ActivityEditPhotoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal "layout/activity_eidt_photo_0" exactly. Any other tag, including
        // null, throws below.
        if ("layout/activity_eidt_photo_0".equals(view.getTag())) {
            return new ActivityEditPhotoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
