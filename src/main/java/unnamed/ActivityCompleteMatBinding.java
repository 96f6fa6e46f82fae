/*
 * Holds direct references to the child views of one inflated layout: rows for nickname, career,
 * education, height, birthday, city and short description, plus a completion text view. A static
 * table assigns 21 view ids to slot numbers. The constructor asks mapBindings for a 22-slot array
 * and casts each slot into a final field, with slot 0 as the root. The long mDirtyFlags is shared
 * by markAllDirty, hasPendingBindings and executeBindings, and each of them touches it only inside
 * synchronized(this). Callers obtain instances through bind, which first checks that the view
 * carries the expected layout tag.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.makefriends.ui.CircleImageView;
import com.ql.tcma.R;

public class ActivityCompleteMatBinding extends DataBindingBase {
    /**
     * Passed to mapBindings as null, so no included-layout information is supplied for this
     * layout.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. These numbers must
     * match the indices the constructor casts: R.id.et_nick_name maps to 3, and the constructor
     * sets etNickName = views[3].
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText etNickName;
    @NonNull
    public final EditText etShortDesc;
    @NonNull
    public final CircleImageView ivCharacterImg;
    /**
     * Dirty state is -1 during construction, 1 after markAllDirty and 0 once executeBindings has
     * run. Any nonzero value counts as pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout rlBirthday;
    @NonNull
    public final RelativeLayout rlCareer;
    @NonNull
    public final RelativeLayout rlCity;
    @NonNull
    public final RelativeLayout rlEducation;
    @NonNull
    public final RelativeLayout rlHeight;
    @NonNull
    public final TextView tvBirthday;
    @NonNull
    public final TextView tvBirthdayTitle;
    @NonNull
    public final TextView tvCareer;
    @NonNull
    public final TextView tvCareerContent;
    @NonNull
    public final TextView tvCity;
    @NonNull
    public final TextView tvCityTitle;
    @NonNull
    public final TextView tvComplete;
    @NonNull
    public final TextView tvEducation;
    @NonNull
    public final TextView tvEducationContent;
    @NonNull
    public final TextView tvHeight;
    @NonNull
    public final TextView tvHeightContent;
    @NonNull
    public final TextView tvNickName;
    @NonNull
    public final TextView tvShortDescTitle;

    /**
     * Sets the flag while holding the lock, then calls requestRebind after releasing it, so the
     * lock is not held during the rebind request.
     */
    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Slots run from 1 to 21 with no gaps, and slot 0 belongs to the root. This is why the
        // constructor asks for 22 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_character_img, 1);
        sViewsWithIds.put(R.id.tv_nick_name, 2);
        sViewsWithIds.put(R.id.et_nick_name, 3);
        sViewsWithIds.put(R.id.rl_career, 4);
        sViewsWithIds.put(R.id.tv_career, 5);
        sViewsWithIds.put(R.id.tv_career_content, 6);
        sViewsWithIds.put(R.id.rl_education, 7);
        sViewsWithIds.put(R.id.tv_education, 8);
        sViewsWithIds.put(R.id.tv_education_content, 9);
        sViewsWithIds.put(R.id.rl_height, 10);
        sViewsWithIds.put(R.id.tv_height, 11);
        sViewsWithIds.put(R.id.tv_height_content, 12);
        sViewsWithIds.put(R.id.rl_birthday, 13);
        sViewsWithIds.put(R.id.tv_birthday_title, 14);
        sViewsWithIds.put(R.id.tv_birthday, 15);
        sViewsWithIds.put(R.id.rl_city, 16);
        sViewsWithIds.put(R.id.tv_city_title, 17);
        sViewsWithIds.put(R.id.tv_city, 18);
        sViewsWithIds.put(R.id.tv_short_desc_title, 19);
        sViewsWithIds.put(R.id.et_short_desc, 20);
        sViewsWithIds.put(R.id.tv_complete, 21);
    }

    public ActivityCompleteMatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Marks the binding as pending before mapBindings runs, so it already counts as pending
        // while construction is under way.
        this.mDirtyFlags = -1;
        // 22 is root slot 0 plus the 21 ids in sViewsWithIds. Each cast below throws
        // ClassCastException if its slot holds a view of a different type.
        Object[] views = mapBindings(bindingComponent, view, 22, sIncludes, sViewsWithIds);
        this.etNickName = (EditText) views[3];
        this.etShortDesc = (EditText) views[20];
        this.ivCharacterImg = (CircleImageView) views[1];
        this.rootLayout = (LinearLayout) views[0];
        // Clears the tag on the root in slot 0 before setRootTag(view) runs at the end.
        this.rootLayout.setTag(null);
        this.rlBirthday = (RelativeLayout) views[13];
        this.rlCareer = (RelativeLayout) views[4];
        this.rlCity = (RelativeLayout) views[16];
        this.rlEducation = (RelativeLayout) views[7];
        this.rlHeight = (RelativeLayout) views[10];
        this.tvBirthday = (TextView) views[15];
        this.tvBirthdayTitle = (TextView) views[14];
        this.tvCareer = (TextView) views[5];
        this.tvCareerContent = (TextView) views[6];
        this.tvCity = (TextView) views[18];
        this.tvCityTitle = (TextView) views[17];
        this.tvComplete = (TextView) views[21];
        this.tvEducation = (TextView) views[8];
        this.tvEducationContent = (TextView) views[9];
        this.tvHeight = (TextView) views[11];
        this.tvHeightContent = (TextView) views[12];
        this.tvNickName = (TextView) views[2];
        this.tvShortDescTitle = (TextView) views[19];
        setRootTag(view);
        // Runs last, once every final field is assigned, and sets the flag to 1 before requesting
        // a rebind.
        markAllDirty();
    }

    @NonNull
    public static ActivityCompleteMatBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a null tag yields false instead of a
        // NullPointerException. An untagged view therefore reaches the exception below, and its
        // message ends in "null".
        if ("layout/activity_complete_mat_0".equals(view.getTag())) {
            return new ActivityCompleteMatBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
