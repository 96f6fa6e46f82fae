/*
 * Gives typed access to the 44 identified child views of a detail screen layout: photo and video
 * switching, a banner pair, contact rows for WeChat, QQ and phone, profile text fields, a bottom
 * action bar and a full-screen area with a wave view and a float ball. sViewsWithIds assigns each
 * view id a slot from 1 to 44. The constructor requests a 45-slot array from mapBindings, where
 * slot 0 holds the root RelativeLayout, and casts every slot into its field. Afterwards the only
 * mutable state is mDirtyFlags, which markAllDirty, hasPendingBindings and executeBindings read
 * and write under synchronized(this). bind builds an instance only after the view's tag equals the
 * expected layout string.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evranor.makefriends.ui.MyImageView;
import com.evranor.makefriends.ui.WaveView;
import com.ql.tcma.R;
import com.youth.banner.Banner;

public class ActivityDetailsBinding extends DataBindingBase {
    /**
     * Left null, so mapBindings receives no included-layout information.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table that the constructor's indices depend on. Changing a number here without
     * changing the matching views[n] cast would put the wrong view into a field or cause a
     * ClassCastException.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Banner banner;
    @NonNull
    public final Banner bannerHome;
    @NonNull
    public final ImageView floatBall;
    @NonNull
    public final ImageView ivChat;
    @NonNull
    public final MyImageView ivFirstFrame;
    @NonNull
    public final ImageView ivPhotos;
    @NonNull
    public final ImageView ivPlayBtn;
    @NonNull
    public final ImageView ivReturn;
    @NonNull
    public final ImageView ivSayGreet;
    @NonNull
    public final ImageView ivTrue;
    @NonNull
    public final ImageView ivVideo;
    @NonNull
    public final LinearLayout llContact;
    @NonNull
    public final LinearLayout llSwitchBtn;
    /**
     * Zero means nothing is pending. The constructor sets it to -1, and markAllDirty sets it to 1.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RelativeLayout rlBottom;
    @NonNull
    public final RelativeLayout rlFull;
    @NonNull
    public final RelativeLayout rlShortDesc;
    @NonNull
    public final RelativeLayout rlViewPhone;
    @NonNull
    public final RelativeLayout rlViewQq;
    @NonNull
    public final RelativeLayout rlViewWechat;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvAgeContent;
    @NonNull
    public final TextView tvBaseIncome;
    @NonNull
    public final TextView tvBirthday;
    @NonNull
    public final TextView tvCareer;
    @NonNull
    public final TextView tvEducation;
    @NonNull
    public final TextView tvFigure;
    @NonNull
    public final TextView tvHeightContent;
    @NonNull
    public final TextView tvMaritalStatus;
    /**
     * tvNickName (id tv_nick_name, slot 26) and tvNickname (id tv_nickname, slot 10) differ only
     * in letter case but hold different views.
     */
    @NonNull
    public final TextView tvNickName;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvPhoneCertifcation;
    @NonNull
    public final TextView tvQqCertifcation;
    @NonNull
    public final TextView tvSex;
    @NonNull
    public final TextView tvSexContent;
    @NonNull
    public final TextView tvShortDesc;
    @NonNull
    public final TextView tvTrue;
    @NonNull
    public final TextView tvViewPhone;
    @NonNull
    public final TextView tvViewQq;
    @NonNull
    public final TextView tvViewWechat;
    @NonNull
    public final TextView tvWechtCertifcation;
    @NonNull
    public final TextView tvWeight;
    @NonNull
    public final VideoView videoView;
    @NonNull
    public final WaveView wave;

    /**
     * Sets the flag to 1 under the lock, then calls requestRebind outside the lock.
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
        // Slots 1 to 44 are used once each, and slot 0 is reserved for the root, so the
        // constructor asks mapBindings for 45 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_first_frame, 1);
        sViewsWithIds.put(R.id.banner, 2);
        sViewsWithIds.put(R.id.video_view, 3);
        sViewsWithIds.put(R.id.iv_return, 4);
        sViewsWithIds.put(R.id.ll_switch_btn, 5);
        sViewsWithIds.put(R.id.iv_photos, 6);
        sViewsWithIds.put(R.id.iv_video, 7);
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(R.id.iv_play_btn, 9);
        // Registers tv_nickname at slot 10, which is separate from tv_nick_name at slot 26.
        sViewsWithIds.put(R.id.tv_nickname, 10);
        sViewsWithIds.put(R.id.tv_sex, 11);
        sViewsWithIds.put(R.id.tv_age, 12);
        sViewsWithIds.put(R.id.tv_true, 13);
        sViewsWithIds.put(R.id.iv_true, 14);
        sViewsWithIds.put(R.id.banner_home, 15);
        sViewsWithIds.put(R.id.ll_contact, 16);
        sViewsWithIds.put(R.id.rl_view_wechat, 17);
        sViewsWithIds.put(R.id.tv_wecht_certifcation, 18);
        sViewsWithIds.put(R.id.tv_view_wechat, 19);
        sViewsWithIds.put(R.id.rl_view_qq, 20);
        sViewsWithIds.put(R.id.tv_qq_certifcation, 21);
        sViewsWithIds.put(R.id.tv_view_qq, 22);
        sViewsWithIds.put(R.id.rl_view_phone, 23);
        sViewsWithIds.put(R.id.tv_phone_certifcation, 24);
        sViewsWithIds.put(R.id.tv_view_phone, 25);
        sViewsWithIds.put(R.id.tv_nick_name, 26);
        sViewsWithIds.put(R.id.tv_sex_content, 27);
        sViewsWithIds.put(R.id.tv_age_content, 28);
        sViewsWithIds.put(R.id.tv_height_content, 29);
        sViewsWithIds.put(R.id.rl_short_desc, 30);
        sViewsWithIds.put(R.id.tv_short_desc, 31);
        sViewsWithIds.put(R.id.tv_base_income, 32);
        sViewsWithIds.put(R.id.tv_marital_status, 33);
        sViewsWithIds.put(R.id.tv_education, 34);
        sViewsWithIds.put(R.id.tv_career, 35);
        sViewsWithIds.put(R.id.tv_birthday, 36);
        sViewsWithIds.put(R.id.tv_weight, 37);
        sViewsWithIds.put(R.id.tv_figure, 38);
        sViewsWithIds.put(R.id.rl_bottom, 39);
        sViewsWithIds.put(R.id.iv_chat, 40);
        sViewsWithIds.put(R.id.iv_say_greet, 41);
        sViewsWithIds.put(R.id.rl_full, 42);
        sViewsWithIds.put(R.id.wave, 43);
        // The id floatBall is written in camel case, unlike the other ids, and must be referenced
        // exactly so.
        sViewsWithIds.put(R.id.floatBall, 44);
    }

    public ActivityDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Marks the binding as pending before mapBindings runs.
        this.mDirtyFlags = -1;
        // 45 is root slot 0 plus the 44 ids in sViewsWithIds. Every cast below depends on that
        // slot holding a view of the named type.
        Object[] views = mapBindings(bindingComponent, view, 45, sIncludes, sViewsWithIds);
        this.banner = (Banner) views[2];
        this.bannerHome = (Banner) views[15];
        this.floatBall = (ImageView) views[44];
        this.ivChat = (ImageView) views[40];
        // Slot 1 must hold a MyImageView, not merely an ImageView, or this cast throws.
        this.ivFirstFrame = (MyImageView) views[1];
        this.ivPhotos = (ImageView) views[6];
        this.ivPlayBtn = (ImageView) views[9];
        this.ivReturn = (ImageView) views[4];
        this.ivSayGreet = (ImageView) views[41];
        this.ivTrue = (ImageView) views[14];
        this.ivVideo = (ImageView) views[7];
        this.llContact = (LinearLayout) views[16];
        this.llSwitchBtn = (LinearLayout) views[5];
        this.rootLayout = (RelativeLayout) views[0];
        // Clears the tag on the root in slot 0, and setRootTag(view) runs only after every field
        // is set.
        this.rootLayout.setTag(null);
        this.progress = (ProgressBar) views[8];
        this.rlBottom = (RelativeLayout) views[39];
        this.rlFull = (RelativeLayout) views[42];
        this.rlShortDesc = (RelativeLayout) views[30];
        this.rlViewPhone = (RelativeLayout) views[23];
        this.rlViewQq = (RelativeLayout) views[20];
        this.rlViewWechat = (RelativeLayout) views[17];
        this.tvAge = (TextView) views[12];
        this.tvAgeContent = (TextView) views[28];
        this.tvBaseIncome = (TextView) views[32];
        this.tvBirthday = (TextView) views[36];
        this.tvCareer = (TextView) views[35];
        this.tvEducation = (TextView) views[34];
        this.tvFigure = (TextView) views[38];
        this.tvHeightContent = (TextView) views[29];
        this.tvMaritalStatus = (TextView) views[33];
        this.tvNickName = (TextView) views[26];
        // Slot 10 is tv_nickname. tvNickName two lines above comes from slot 26.
        this.tvNickname = (TextView) views[10];
        this.tvPhoneCertifcation = (TextView) views[24];
        this.tvQqCertifcation = (TextView) views[21];
        this.tvSex = (TextView) views[11];
        this.tvSexContent = (TextView) views[27];
        this.tvShortDesc = (TextView) views[31];
        this.tvTrue = (TextView) views[13];
        this.tvViewPhone = (TextView) views[25];
        this.tvViewQq = (TextView) views[22];
        this.tvViewWechat = (TextView) views[19];
        this.tvWechtCertifcation = (TextView) views[18];
        this.tvWeight = (TextView) views[37];
        this.videoView = (VideoView) views[3];
        this.wave = (WaveView) views[43];
        setRootTag(view);
        // Called last, after all final fields are assigned, so requestRebind runs on a fully built
        // binding.
        markAllDirty();
    }

    @NonNull
    public static ActivityDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag makes equals return false, and execution falls to the
        // RuntimeException below with the actual tag in its message.
        if ("layout/activity_details_0".equals(view.getTag())) {
            return new ActivityDetailsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
