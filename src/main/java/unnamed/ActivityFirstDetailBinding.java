/*
 * Binds 29 identified child views of a profile detail layout: a cover image, name and age line, a
 * photo RecyclerView, a banner, QQ, WeChat and phone contact rows, profile text fields, a bottom
 * action bar and a full-screen wave and float ball. The static table gives each id a slot from 1
 * to 29. The constructor asks mapBindings for 30 slots, keeps slot 0 as the root and casts the
 * rest into fields. mDirtyFlags is the only mutable state, and markAllDirty, hasPendingBindings
 * and executeBindings access it under synchronized(this). bind creates an instance only for a view
 * tagged with the expected layout string.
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

import com.evranor.makefriends.ui.ShapedImageView;
import com.evranor.makefriends.ui.WaveView;
import com.ql.tcma.R;
import com.youth.banner.Banner;

public class ActivityFirstDetailBinding extends DataBindingBase {
    /**
     * Null, so mapBindings gets no included-layout information.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table whose numbers must stay in step with the views[n] indices in the
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Banner bannerHome;
    @NonNull
    public final ImageView floatBall;
    @NonNull
    public final ImageView imgAddLike;
    @NonNull
    public final ImageView imgVoiceChat;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivChat;
    @NonNull
    public final ShapedImageView ivCover;
    @NonNull
    public final ImageView ivSayHi;
    @NonNull
    public final ImageView ivViewPhone;
    @NonNull
    public final ImageView ivViewQq;
    @NonNull
    public final ImageView ivViewWechat;
    @NonNull
    public final LinearLayout llContent;
    /**
     * -1 while constructing, 1 after markAllDirty and 0 after executeBindings. Nonzero means
     * pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    public final View rlBase;
    @NonNull
    public final RelativeLayout rlBottom;
    @NonNull
    public final RelativeLayout rlFull;
    @NonNull
    public final RecyclerView rvPhotos;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvAgeBelow;
    @NonNull
    public final TextView tvBirthday;
    @NonNull
    public final TextView tvBrief;
    @NonNull
    public final TextView tvEducation;
    @NonNull
    public final TextView tvHeight;
    @NonNull
    public final TextView tvNickName;
    @NonNull
    public final TextView tvPhone;
    @NonNull
    public final TextView tvQq;
    @NonNull
    public final TextView tvSex;
    @NonNull
    public final TextView tvWechat;
    @NonNull
    public final TextView tvWeight;
    @NonNull
    public final WaveView wave;

    public void markAllDirty() {
        // Writes the flag under the lock and calls requestRebind after leaving the synchronized
        // block.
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
        // Slots 1 to 29 are each used once, and slot 0 is reserved for the root, which gives the
        // 30 requested in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_base, 1);
        sViewsWithIds.put(R.id.iv_cover, 2);
        sViewsWithIds.put(R.id.tv_nick_name, 3);
        sViewsWithIds.put(R.id.img_add_like, 4);
        sViewsWithIds.put(R.id.tv_age, 5);
        sViewsWithIds.put(R.id.tv_brief, 6);
        sViewsWithIds.put(R.id.rv_photos, 7);
        sViewsWithIds.put(R.id.iv_arrow, 8);
        sViewsWithIds.put(R.id.banner_home, 9);
        sViewsWithIds.put(R.id.ll_content, 10);
        sViewsWithIds.put(R.id.iv_view_qq, 11);
        sViewsWithIds.put(R.id.tv_qq, 12);
        sViewsWithIds.put(R.id.iv_view_wechat, 13);
        sViewsWithIds.put(R.id.tv_wechat, 14);
        sViewsWithIds.put(R.id.iv_view_phone, 15);
        sViewsWithIds.put(R.id.tv_phone, 16);
        sViewsWithIds.put(R.id.tv_sex, 17);
        sViewsWithIds.put(R.id.tv_age_below, 18);
        sViewsWithIds.put(R.id.tv_height, 19);
        sViewsWithIds.put(R.id.tv_birthday, 20);
        sViewsWithIds.put(R.id.tv_weight, 21);
        sViewsWithIds.put(R.id.tv_education, 22);
        sViewsWithIds.put(R.id.rl_bottom, 23);
        sViewsWithIds.put(R.id.iv_say_hi, 24);
        sViewsWithIds.put(R.id.img_voice_chat, 25);
        sViewsWithIds.put(R.id.iv_chat, 26);
        sViewsWithIds.put(R.id.rl_full, 27);
        sViewsWithIds.put(R.id.wave, 28);
        sViewsWithIds.put(R.id.floatBall, 29);
    }

    public ActivityFirstDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Marks the binding as pending before the views are mapped.
        this.mDirtyFlags = -1;
        // 30 is root slot 0 plus the 29 ids. For example, R.id.rl_base maps to 1, which fills
        // rlBase below.
        Object[] views = mapBindings(bindingComponent, view, 30, sIncludes, sViewsWithIds);
        this.bannerHome = (Banner) views[9];
        this.floatBall = (ImageView) views[29];
        this.imgAddLike = (ImageView) views[4];
        this.imgVoiceChat = (ImageView) views[25];
        this.ivArrow = (ImageView) views[8];
        this.ivChat = (ImageView) views[26];
        // Slot 2 must hold a ShapedImageView, or this cast throws ClassCastException.
        this.ivCover = (ShapedImageView) views[2];
        this.ivSayHi = (ImageView) views[24];
        this.ivViewPhone = (ImageView) views[15];
        this.ivViewQq = (ImageView) views[11];
        this.ivViewWechat = (ImageView) views[13];
        this.llContent = (LinearLayout) views[10];
        this.rootLayout = (RelativeLayout) views[0];
        // Clears the tag on the root in slot 0. setRootTag(view) runs after all fields are set.
        this.rootLayout.setTag(null);
        // Cast to plain View, so any view type in slot 1 is accepted, and a null in that slot is
        // stored as is.
        this.rlBase = (View) views[1];
        this.rlBottom = (RelativeLayout) views[23];
        this.rlFull = (RelativeLayout) views[27];
        this.rvPhotos = (RecyclerView) views[7];
        this.tvAge = (TextView) views[5];
        this.tvAgeBelow = (TextView) views[18];
        this.tvBirthday = (TextView) views[20];
        this.tvBrief = (TextView) views[6];
        this.tvEducation = (TextView) views[22];
        this.tvHeight = (TextView) views[19];
        this.tvNickName = (TextView) views[3];
        this.tvPhone = (TextView) views[16];
        this.tvQq = (TextView) views[12];
        this.tvSex = (TextView) views[17];
        this.tvWechat = (TextView) views[14];
        this.tvWeight = (TextView) views[21];
        this.wave = (WaveView) views[28];
        setRootTag(view);
        // Last step, so requestRebind is called only once every final field holds its view.
        markAllDirty();
    }

    @NonNull
    public static ActivityFirstDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing or different tag fails this check and leads to the RuntimeException, whose
        // message shows the tag that was found.
        if ("layout/activity_first_detail_0".equals(view.getTag())) {
            return new ActivityFirstDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
