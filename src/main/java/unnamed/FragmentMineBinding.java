/*
 * Binds the mine layout, 41 id-bearing views under a root LinearLayout, to typed public fields.
 * The static table gives each id a slot from 1 to 41, mapBindings returns an array holding those
 * views with the root at slot 0, and the constructor casts each slot into its field. bind checks
 * the view's tag before constructing. Construction ends with invalidateAll, after which the
 * synchronized dirty flag tracks whether executeBindings still has to run.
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
import android.widget.TextView;

import com.evranor.makefriends.ui.CircleImageView;
import com.youth.banner.Banner;
import com.ql.tcma.R;

public class FragmentMineBinding extends DataBindingBase {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots run 1 to 41 in the order of this block, and the constructor's indices must stay in
        // step with it: adding an id means a new slot here, a new field, and a larger count below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ql.tcma.R.id.rl_phone_author, 1);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_tips, 2);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_binding_phone, 3);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_mine_profile, 4);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_head, 5);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_nickname, 6);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_vip, 7);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_id, 8);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_diamod, 9);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_my_diamod_numbers, 10);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_validty_title, 11);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_validty_title, 12);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_my_validity_period, 13);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_my_visitors, 14);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_my_visitors, 15);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_my_like, 16);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_my_like, 17);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_like_me, 18);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_like_me, 19);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_photo, 20);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_add, 21);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_add, 22);
        sViewsWithIds.put(com.ql.tcma.R.id.rv_my_photo, 23);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_arrow, 24);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_service, 25);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_buy_diamod, 26);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_vip, 27);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_feedback, 28);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_lead_fee, 29);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_release_dynamic, 30);
        // banner_home is slot 31 and is read into the field named banner.
        sViewsWithIds.put(com.ql.tcma.R.id.banner_home, 31);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_book_city, 32);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_vip_exclu, 33);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_real_cerfica, 34);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_real_person_cer, 35);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_real_person_cer, 36);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_phone_cerfica, 37);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_phone_cer, 38);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_phone_cer, 39);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_little_assistant, 40);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_my_date, 41);
    }

    // views
    @NonNull
    public final Banner banner;
    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final ImageView ivArrow;
    /**
     * Slot 5; cast to CircleImageView, so the iv_head view in the layout must be that type.
     */
    @NonNull
    public final CircleImageView ivHead;
    @NonNull
    public final ImageView ivPhoneCer;
    @NonNull
    public final ImageView ivRealPersonCer;
    @NonNull
    public final ImageView ivTips;
    @NonNull
    public final ImageView ivVip;
    @NonNull
    public final LinearLayout llBookCity;
    @NonNull
    public final LinearLayout llBuyDiamod;
    @NonNull
    public final LinearLayout llDiamod;
    @NonNull
    public final LinearLayout llFeedback;
    @NonNull
    public final LinearLayout llLeadFee;
    @NonNull
    public final LinearLayout llLikeMe;
    @NonNull
    public final LinearLayout llLittleAssistant;
    @NonNull
    public final LinearLayout llMyDate;
    @NonNull
    public final LinearLayout llMyLike;
    @NonNull
    public final LinearLayout llMyVisitors;
    @NonNull
    public final LinearLayout llPhoneCerfica;
    @NonNull
    public final LinearLayout llPhoto;
    @NonNull
    public final LinearLayout llRealCerfica;
    @NonNull
    public final LinearLayout llReleaseDynamic;
    @NonNull
    public final LinearLayout llService;
    @NonNull
    public final LinearLayout llValidtyTitle;
    @NonNull
    public final LinearLayout llVip;
    /**
     * The root from slot 0, private unlike the other fields.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout rlAdd;
    @NonNull
    public final RelativeLayout rlMineProfile;
    @NonNull
    public final RelativeLayout rlPhoneAuthor;
    @NonNull
    public final RecyclerView rvMyPhoto;
    @NonNull
    public final TextView tvBindingPhone;
    @NonNull
    public final TextView tvId;
    @NonNull
    public final TextView tvLikeMe;
    @NonNull
    public final TextView tvMyDiamodNumbers;
    @NonNull
    public final TextView tvMyLike;
    @NonNull
    public final TextView tvMyValidityPeriod;
    @NonNull
    public final TextView tvMyVisitors;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvPhoneCer;
    @NonNull
    public final TextView tvRealPersonCer;
    @NonNull
    public final TextView tvValidtyTitle;
    @NonNull
    public final TextView tvVipExclu;

    public FragmentMineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // 42 is the highest slot, 41, plus one for the root; for example, tv_nickname maps to 6 in
        // the static block, so tvNickname below is read from bindings[6].
        final Object[] bindings = mapBindings(bindingComponent, view, 42, sIncludes, sViewsWithIds);
        // Fields are assigned in name order, not slot order, so each index must be checked against
        // the static block rather than against the line above.
        this.banner = (Banner) bindings[31];
        this.ivAdd = (ImageView) bindings[22];
        this.ivArrow = (ImageView) bindings[24];
        // A view of a different class at any slot fails its cast with a ClassCastException during
        // construction.
        this.ivHead = (CircleImageView) bindings[5];
        this.ivPhoneCer = (ImageView) bindings[38];
        this.ivRealPersonCer = (ImageView) bindings[35];
        this.ivTips = (ImageView) bindings[2];
        this.ivVip = (ImageView) bindings[7];
        // ll_book_city is slot 32, so llBookCity reads bindings[32]; the ll fields span slots 9 to
        // 41 rather than a contiguous run.
        this.llBookCity = (LinearLayout) bindings[32];
        this.llBuyDiamod = (LinearLayout) bindings[26];
        this.llDiamod = (LinearLayout) bindings[9];
        this.llFeedback = (LinearLayout) bindings[28];
        this.llLeadFee = (LinearLayout) bindings[29];
        this.llLikeMe = (LinearLayout) bindings[18];
        this.llLittleAssistant = (LinearLayout) bindings[40];
        this.llMyDate = (LinearLayout) bindings[41];
        this.llMyLike = (LinearLayout) bindings[16];
        this.llMyVisitors = (LinearLayout) bindings[14];
        this.llPhoneCerfica = (LinearLayout) bindings[37];
        this.llPhoto = (LinearLayout) bindings[20];
        this.llRealCerfica = (LinearLayout) bindings[34];
        this.llReleaseDynamic = (LinearLayout) bindings[30];
        this.llService = (LinearLayout) bindings[25];
        this.llValidtyTitle = (LinearLayout) bindings[11];
        this.llVip = (LinearLayout) bindings[27];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root entry's tag before setRootTag is called on the view.
        this.rootLayout.setTag(null);
        this.rlAdd = (RelativeLayout) bindings[21];
        this.rlMineProfile = (RelativeLayout) bindings[4];
        this.rlPhoneAuthor = (RelativeLayout) bindings[1];
        this.rvMyPhoto = (RecyclerView) bindings[23];
        this.tvBindingPhone = (TextView) bindings[3];
        this.tvId = (TextView) bindings[8];
        this.tvLikeMe = (TextView) bindings[19];
        this.tvMyDiamodNumbers = (TextView) bindings[10];
        this.tvMyLike = (TextView) bindings[17];
        this.tvMyValidityPeriod = (TextView) bindings[13];
        this.tvMyVisitors = (TextView) bindings[15];
        this.tvNickname = (TextView) bindings[6];
        this.tvPhoneCer = (TextView) bindings[39];
        this.tvRealPersonCer = (TextView) bindings[36];
        this.tvValidtyTitle = (TextView) bindings[12];
        // tv_vip_exclu, slot 33, is the last field assigned; each slot from 0 to 41 is read
        // exactly once above.
        this.tvVipExclu = (TextView) bindings[33];
        setRootTag(view);
        // Leaves mDirtyFlags at 1 and requests a rebind, so a new binding reports pending work.
        invalidateAll();
    }

    /**
     * Starts at -1 and is set to 1 by the constructor; any non-zero value makes hasPendingBindings
     * true.
     */
    private long mDirtyFlags = -1L;

    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock, which is released before requestRebind, so the rebind request is
            // made without holding this object's monitor.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock as the writers, so it sees the latest set or clear.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Read and zeroed together so that an invalidateAll cannot slip between the two steps and
        // be lost; no views are updated here.
        synchronized (this) {
            long mDirtyFlag = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the exact layout tag passes; a null tag or one from another layout throws a
        // RuntimeException that includes the tag.
        if (!"layout/fragment_mine_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMineBinding(bindingComponent, view);
    }
}
