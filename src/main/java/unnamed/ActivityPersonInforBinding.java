/*
 * Gives typed access to the views of the layout whose root carries the tag
 * "layout/activity_person_infor_0". The static sViewsWithIds table gives each view resource id a
 * slot number. The constructor passes that table to mapBindings, gets back a 53-slot array and
 * casts every slot into a final field, with slot 0 going to the private rootLayout. inflate is the
 * checked entry point: it rejects a root with any other tag before the constructor runs.
 * mDirtyFlags is the one piece of mutable state; it is guarded by this object's monitor, set by
 * requestUpdate, tested by hasPendingBindings and cleared by executeBindings.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import com.ql.tcma.R;

public class ActivityPersonInforBinding extends DataBindingBase {

    /**
     * No included layouts are declared, so null is what the constructor hands to mapBindings for
     * them.
     */
    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;

    /**
     * Maps a view resource id to the slot it will occupy in the array mapBindings returns. For
     * example, et_nick_name is put at 2, and the constructor reads bindings[2] into etNickName.
     * Being static, it is filled once when the class loads and is shared by every instance.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots run from 1 to 52 with no gaps or repeats. Slot 0 is left out of the table because
        // the constructor takes slot 0 as the root container. Adding a view means picking an
        // unused slot, and raising the count passed to mapBindings if that slot goes past 52.
        sViewsWithIds.put(com.ql.tcma.R.id.tv_nickname, 1);
        sViewsWithIds.put(com.ql.tcma.R.id.et_nick_name, 2);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_user_id_title, 3);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_user_id, 4);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_gender_title, 5);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_gender, 6);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_age, 7);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_age_title, 8);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_age, 9);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_height, 10);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_height_title, 11);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_height, 12);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_height, 13);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_city, 14);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_city_title, 15);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_city, 16);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_basic_income, 17);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_income_title, 18);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_basic_income, 19);
        // Slot 20 comes from the id iv_incmome and is the slot the constructor casts into
        // ivIncome, so the field name and the id are spelled differently.
        sViewsWithIds.put(com.ql.tcma.R.id.iv_incmome, 20);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_marital_status, 21);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_marital_title, 22);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_marital_status, 23);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_marital_status, 24);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_short_desc, 25);
        sViewsWithIds.put(com.ql.tcma.R.id.et_short_desc, 26);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_education, 27);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_education_title, 28);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_education, 29);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_education, 30);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_career, 31);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_career_title, 32);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_career, 33);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_career, 34);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_birthday, 35);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_birthday_title, 36);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_birthday, 37);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_birthday, 38);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_body_weight, 39);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_body_weight_title, 40);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_body_weight, 41);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_body_weight, 42);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_figure, 43);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_figure_title, 44);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_figure, 45);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_figure, 46);
        // The last six entries pair each contact title with its EditText and end at slot 52, the
        // highest in the table, which is why the constructor asks for 53 slots.
        sViewsWithIds.put(com.ql.tcma.R.id.tv_wechat_title, 47);
        sViewsWithIds.put(com.ql.tcma.R.id.et_wechat_num, 48);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_qq_title, 49);
        sViewsWithIds.put(com.ql.tcma.R.id.et_qq_num, 50);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_phone_title, 51);
        sViewsWithIds.put(com.ql.tcma.R.id.et_phone_num, 52);

    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.EditText etNickName;
    @android.support.annotation.NonNull
    public final android.widget.EditText etPhoneNum;
    @android.support.annotation.NonNull
    public final android.widget.EditText etQqNum;
    @android.support.annotation.NonNull
    public final android.widget.EditText etShortDesc;
    @android.support.annotation.NonNull
    public final android.widget.EditText etWechatNum;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivBirthday;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivBodyWeight;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivCareer;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivEducation;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivFigure;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivHeight;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivIncome;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivMaritalStatus;
    /**
     * This is the only private view field: it is slot 0 of the array, cast to LinearLayout, and
     * has no entry in sViewsWithIds.
     */
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlAge;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlBasicIncome;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlBirthday;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlBodyWeight;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlCareer;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlCity;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlEducation;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlFigure;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlHeight;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlMaritalStatus;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAge;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAgeTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBasicIncome;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBirthday;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBirthdayTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBodyWeight;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBodyWeightTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCareer;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCareerTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCity;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCityTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvEducation;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvEducationTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvFigure;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvFigureTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvGender;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvGenderTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvHeight;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvHeightTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvIncomeTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvMaritalStatus;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvMaritalTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvNickname;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvPhoneTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvQqTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvShortDesc;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvUserId;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvUserIdTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvWechatTitle;

    /**
     * Bit mask of pending work that starts with all 64 bits set. hasPendingBindings counts any
     * nonzero value as pending. Every method that reads or writes it does so inside synchronized
     * (this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Expects the root of the matching layout. inflate checks the tag first, while calling this
     * constructor directly skips that check.
     */
    public ActivityPersonInforBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // 53 is one more than the highest slot in sViewsWithIds (52), so indices 0 to 52 are all
        // valid. A smaller count would leave the highest slots out of range for the reads below.
        final Object[] bindings = mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds);
        // Each cast fixes the widget type expected at that slot. If the layout places a different
        // view type there, the cast throws ClassCastException during construction.
        this.etNickName = (android.widget.EditText) bindings[2];
        this.etPhoneNum = (android.widget.EditText) bindings[52];
        this.etQqNum = (android.widget.EditText) bindings[50];
        this.etShortDesc = (android.widget.EditText) bindings[26];
        this.etWechatNum = (android.widget.EditText) bindings[48];
        this.ivBirthday = (android.widget.ImageView) bindings[38];
        this.ivBodyWeight = (android.widget.ImageView) bindings[42];
        this.ivCareer = (android.widget.ImageView) bindings[34];
        this.ivEducation = (android.widget.ImageView) bindings[30];
        this.ivFigure = (android.widget.ImageView) bindings[46];
        this.ivHeight = (android.widget.ImageView) bindings[13];
        this.ivIncome = (android.widget.ImageView) bindings[20];
        this.ivMaritalStatus = (android.widget.ImageView) bindings[24];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears whatever tag the slot-0 view carried, such as the layout tag inflate compared
        // against when that view is the root passed in.
        this.rootLayout.setTag(null);
        this.rlAge = (android.widget.RelativeLayout) bindings[7];
        this.rlBasicIncome = (android.widget.RelativeLayout) bindings[17];
        this.rlBirthday = (android.widget.RelativeLayout) bindings[35];
        this.rlBodyWeight = (android.widget.RelativeLayout) bindings[39];
        this.rlCareer = (android.widget.RelativeLayout) bindings[31];
        this.rlCity = (android.widget.RelativeLayout) bindings[14];
        this.rlEducation = (android.widget.RelativeLayout) bindings[27];
        this.rlFigure = (android.widget.RelativeLayout) bindings[43];
        this.rlHeight = (android.widget.RelativeLayout) bindings[10];
        this.rlMaritalStatus = (android.widget.RelativeLayout) bindings[21];
        this.tvAge = (android.widget.TextView) bindings[9];
        this.tvAgeTitle = (android.widget.TextView) bindings[8];
        this.tvBasicIncome = (android.widget.TextView) bindings[19];
        this.tvBirthday = (android.widget.TextView) bindings[37];
        this.tvBirthdayTitle = (android.widget.TextView) bindings[36];
        this.tvBodyWeight = (android.widget.TextView) bindings[41];
        this.tvBodyWeightTitle = (android.widget.TextView) bindings[40];
        this.tvCareer = (android.widget.TextView) bindings[33];
        this.tvCareerTitle = (android.widget.TextView) bindings[32];
        this.tvCity = (android.widget.TextView) bindings[16];
        this.tvCityTitle = (android.widget.TextView) bindings[15];
        this.tvEducation = (android.widget.TextView) bindings[29];
        this.tvEducationTitle = (android.widget.TextView) bindings[28];
        this.tvFigure = (android.widget.TextView) bindings[45];
        this.tvFigureTitle = (android.widget.TextView) bindings[44];
        this.tvGender = (android.widget.TextView) bindings[6];
        this.tvGenderTitle = (android.widget.TextView) bindings[5];
        this.tvHeight = (android.widget.TextView) bindings[12];
        this.tvHeightTitle = (android.widget.TextView) bindings[11];
        this.tvIncomeTitle = (android.widget.TextView) bindings[18];
        this.tvMaritalStatus = (android.widget.TextView) bindings[23];
        this.tvMaritalTitle = (android.widget.TextView) bindings[22];
        this.tvNickname = (android.widget.TextView) bindings[1];
        this.tvPhoneTitle = (android.widget.TextView) bindings[51];
        this.tvQqTitle = (android.widget.TextView) bindings[49];
        this.tvShortDesc = (android.widget.TextView) bindings[25];
        this.tvUserId = (android.widget.TextView) bindings[4];
        this.tvUserIdTitle = (android.widget.TextView) bindings[3];
        this.tvWechatTitle = (android.widget.TextView) bindings[47];
        // setRootTag runs only after every field is assigned. requestUpdate comes last, so the
        // first pending update is raised on a fully built binding.
        setRootTag(root);
        requestUpdate();
    }

    /**
     * Replaces the whole mask with bit 0 instead of OR-ing it in. Since only zero versus nonzero
     * is ever tested, the effect is the same: the binding reports pending work.
     */
    public void requestUpdate() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind is called after the synchronized block ends, so this object's monitor is
        // not held while it runs.
        requestRebind();
    }

    /**
     * Example: right after construction mDirtyFlags is 0x1, so this returns true. After
     * executeBindings it is 0, and this returns false until requestUpdate runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Reading and clearing happen in one synchronized block, so a requestUpdate from another
     * thread lands either before the snapshot or after the clear. In the second case the mask is 1
     * again and the update stays pending.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Checked factory: the root must already carry the layout tag. bindingComponent may be null
     * here and is passed through unchanged.
     */
    @android.support.annotation.NonNull
    public static ActivityPersonInforBinding inflate(@android.support.annotation.NonNull View root, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a null tag fails the check and reaches the throw
        // instead of causing a NullPointerException; the message then ends with "null".
        if (!"layout/activity_person_infor_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        // Only reached when the root's tag matched the layout string exactly.
        return new ActivityPersonInforBinding(bindingComponent, root);
    }

}
