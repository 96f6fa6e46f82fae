/*
 * Gives typed access to the views of the layout tagged "layout/activity_third_detail_0", which
 * include a Banner, a RecyclerView, a WaveView and the ImageView held in floatBall. inflate checks
 * the root's tag. The constructor maps 29 slots using sViewsWithIds and casts each one into a
 * field, with slot 0 becoming the private RelativeLayout root. Afterwards the only changing state
 * is mDirtyFlags, which requestUpdate sets, hasPendingBindings tests and executeBindings clears,
 * all under this object's monitor.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import com.ql.tcma.R;

public class ActivityThirdDetailBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;

    /**
     * Maps each resource id to a slot from 1 to 28. For example, ll_view_qq is 14, and the
     * constructor reads bindings[14] into llViewQq.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // rl_base takes slot 1, which the constructor reads as a plain View into rlBase.
        sViewsWithIds.put(com.ql.tcma.R.id.rl_base, 1);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_cover, 2);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_name, 3);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_age, 4);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_chat_hi, 5);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_chat, 6);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_say_hi, 7);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_make_friends_title, 8);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_short_desc, 9);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_left, 10);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_view_all, 11);
        sViewsWithIds.put(com.ql.tcma.R.id.rv_photos, 12);
        sViewsWithIds.put(com.ql.tcma.R.id.banner_home, 13);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_view_qq, 14);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_qq, 15);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_view_wechat, 16);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_wechat, 17);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_view_phone, 18);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_phone, 19);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_height, 20);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_weight, 21);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_education, 22);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_birthday, 23);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_career, 24);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_age_below, 25);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_full, 26);
        // The ids wave and floatBall take the two highest slots, 27 and 28, which the constructor
        // casts to WaveView and ImageView.
        sViewsWithIds.put(com.ql.tcma.R.id.wave, 27);
        sViewsWithIds.put(com.ql.tcma.R.id.floatBall, 28);

    }
    // views
    @android.support.annotation.NonNull
    public final com.youth.banner.Banner bannerHome;
    @android.support.annotation.NonNull
    public final android.widget.ImageView floatBall;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivChat;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivCover;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivSayHi;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llChatHi;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llLeft;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llViewAll;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llViewPhone;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llViewQq;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llViewWechat;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Marked Nullable and typed only as View, unlike the other fields. Callers get no
     * widget-specific methods without a cast and should allow for null.
     */
    @android.support.annotation.Nullable
    public final android.view.View rlBase;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlFull;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvPhotos;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAge;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAgeBelow;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvBirthday;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCareer;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvEducation;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvHeight;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvMakeFriendsTitle;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvName;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvPhone;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvQq;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvShortDesc;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvWechat;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvWeight;
    @android.support.annotation.NonNull
    public final com.evranor.makefriends.ui.WaveView waveView;

    /**
     * Starts with every bit set. The constructor's requestUpdate replaces it with 0x1, and both
     * values count as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityThirdDetailBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // 29 slots: slot 0 for the root plus 1 through 28 from the table. A smaller count would
        // put bindings[28] out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds);
        // Banner comes from the com.youth.banner library, so the view at slot 13 must be that
        // class.
        this.bannerHome = (com.youth.banner.Banner) bindings[13];
        this.floatBall = (android.widget.ImageView) bindings[28];
        this.ivChat = (android.widget.ImageView) bindings[6];
        this.ivCover = (android.widget.ImageView) bindings[2];
        this.ivSayHi = (android.widget.ImageView) bindings[7];
        this.llChatHi = (android.widget.LinearLayout) bindings[5];
        this.llLeft = (android.widget.LinearLayout) bindings[10];
        this.llViewAll = (android.widget.LinearLayout) bindings[11];
        this.llViewPhone = (android.widget.LinearLayout) bindings[18];
        this.llViewQq = (android.widget.LinearLayout) bindings[14];
        this.llViewWechat = (android.widget.LinearLayout) bindings[16];
        // Slot 0 is the RelativeLayout root container; its tag is cleared once it has been
        // captured.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlBase = (android.view.View) bindings[1];
        this.rlFull = (android.widget.RelativeLayout) bindings[26];
        this.rvPhotos = (android.support.v7.widget.RecyclerView) bindings[12];
        this.tvAge = (android.widget.TextView) bindings[4];
        this.tvAgeBelow = (android.widget.TextView) bindings[25];
        this.tvBirthday = (android.widget.TextView) bindings[23];
        this.tvCareer = (android.widget.TextView) bindings[24];
        this.tvEducation = (android.widget.TextView) bindings[22];
        this.tvHeight = (android.widget.TextView) bindings[20];
        this.tvMakeFriendsTitle = (android.widget.TextView) bindings[8];
        this.tvName = (android.widget.TextView) bindings[3];
        this.tvPhone = (android.widget.TextView) bindings[19];
        this.tvQq = (android.widget.TextView) bindings[15];
        this.tvShortDesc = (android.widget.TextView) bindings[9];
        this.tvWechat = (android.widget.TextView) bindings[17];
        this.tvWeight = (android.widget.TextView) bindings[21];
        this.waveView = (com.evranor.makefriends.ui.WaveView) bindings[27];
        // Tagging the root and requesting the first update come last, after every final field
        // holds its view.
        setRootTag(root);
        requestUpdate();
    }

    /**
     * Writes 0x1 to the mask under the lock, then calls requestRebind after releasing it.
     */
    public void requestUpdate() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True whenever any bit of mDirtyFlags is set, read under the same lock the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Snapshot and reset of the mask happen in one synchronized block. A concurrent requestUpdate
     * is therefore either cleared here or leaves the mask at 1 afterwards.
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
     * Throws a RuntimeException with the actual tag in its message unless root's tag equals the
     * layout string exactly. A null bindingComponent is allowed.
     */
    @android.support.annotation.NonNull
    public static ActivityThirdDetailBinding inflate(@android.support.annotation.NonNull View root, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_third_detail_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityThirdDetailBinding(bindingComponent, root);
    }

}
