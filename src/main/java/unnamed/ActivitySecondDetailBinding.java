/*
 * Gives typed access to the views of the layout tagged "layout/activity_second_detail_0". inflate
 * checks the tag, the constructor maps 27 slots and casts each into a field, and requestUpdate
 * marks the binding pending. sViewsWithIds fixes which resource id lands in which slot, and slot 0
 * is kept for the RelativeLayout root container. mDirtyFlags, guarded by this object's monitor, is
 * the only state that changes after construction.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import com.ql.tcma.R;

public class ActivitySecondDetailBinding extends DataBindingBase {

    @Nullable
    private static final DataBindingBase.IncludedLayouts sIncludes = null;

    /**
     * Maps each resource id to a slot from 1 to 26. For instance, iv_photo_logo is 14, and the
     * constructor reads bindings[14] into ivPhotoLogo.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.ql.tcma.R.id.iv_cover, 1);
        // The id iv sits at slot 2, which the constructor assigns to ivImage.
        sViewsWithIds.put(com.ql.tcma.R.id.iv, 2);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_head, 3);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_name, 4);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_age, 5);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_cer, 6);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_city, 7);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_map, 8);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_address, 9);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_finish, 10);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_height, 11);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_weight, 12);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_education, 13);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_photo_logo, 14);
        sViewsWithIds.put(com.ql.tcma.R.id.ll_view_all, 15);
        sViewsWithIds.put(com.ql.tcma.R.id.rv_my_photo, 16);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_view_qq, 17);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_qq, 18);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_wechat, 19);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_view_wechat, 20);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_view_phone, 21);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_phone, 22);
        sViewsWithIds.put(com.ql.tcma.R.id.tv_meet_friend, 23);
        sViewsWithIds.put(com.ql.tcma.R.id.rl_bottom, 24);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_say_hi, 25);
        sViewsWithIds.put(com.ql.tcma.R.id.iv_chat, 26);

    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivChat;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivCover;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivFinish;
    /**
     * Unlike the other image fields, this one is cast to CircleImageView, so the layout must put
     * that class at slot 3.
     */
    @android.support.annotation.NonNull
    public final com.evranor.makefriends.ui.CircleImageView ivHead;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivMap;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivPhotoLogo;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivSayHi;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivViewPhone;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivViewQq;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivViewWechat;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llCity;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llViewAll;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rlBottom;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rvMyPhoto;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAddress;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvAge;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCer;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvEducation;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvHeight;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvMeetFriend;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvName;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvPhone;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvQq;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvWechat;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvWeight;

    /**
     * All bits are set at first. The constructor's requestUpdate then narrows the mask to 0x1, and
     * either value counts as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySecondDetailBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // 27 covers slot 0 plus the 26 slots in sViewsWithIds; the highest index read below is 26.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.ivImage = (android.widget.ImageView) bindings[2];
        this.ivChat = (android.widget.ImageView) bindings[26];
        this.ivCover = (android.widget.ImageView) bindings[1];
        this.ivFinish = (android.widget.ImageView) bindings[10];
        this.ivHead = (com.evranor.makefriends.ui.CircleImageView) bindings[3];
        this.ivMap = (android.widget.ImageView) bindings[8];
        this.ivPhotoLogo = (android.widget.ImageView) bindings[14];
        this.ivSayHi = (android.widget.ImageView) bindings[25];
        this.ivViewPhone = (android.widget.ImageView) bindings[21];
        this.ivViewQq = (android.widget.ImageView) bindings[17];
        this.ivViewWechat = (android.widget.ImageView) bindings[20];
        this.llCity = (android.widget.LinearLayout) bindings[7];
        this.llViewAll = (android.widget.LinearLayout) bindings[15];
        // Slot 0, which is not in the id table, is taken as the root RelativeLayout, and its tag
        // is cleared on the next line.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlBottom = (android.widget.RelativeLayout) bindings[24];
        // rvMyPhoto is typed as the support-library RecyclerView, so the view at slot 16 must be
        // that class for the cast to succeed.
        this.rvMyPhoto = (android.support.v7.widget.RecyclerView) bindings[16];
        this.tvAddress = (android.widget.TextView) bindings[9];
        this.tvAge = (android.widget.TextView) bindings[5];
        this.tvCer = (android.widget.TextView) bindings[6];
        this.tvEducation = (android.widget.TextView) bindings[13];
        this.tvHeight = (android.widget.TextView) bindings[11];
        this.tvMeetFriend = (android.widget.TextView) bindings[23];
        this.tvName = (android.widget.TextView) bindings[4];
        this.tvPhone = (android.widget.TextView) bindings[22];
        this.tvQq = (android.widget.TextView) bindings[18];
        this.tvWechat = (android.widget.TextView) bindings[19];
        this.tvWeight = (android.widget.TextView) bindings[12];
        // Runs after all fields are set. requestUpdate follows, so the binding starts out pending.
        setRootTag(root);
        requestUpdate();
    }

    /**
     * Sets the mask to 0x1 under the lock, then calls requestRebind outside it.
     */
    public void requestUpdate() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the mask under the same lock its writers use; any set bit means an update is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Takes the mask and resets it to 0 in one locked step. After this, hasPendingBindings reports
     * false until the next requestUpdate.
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
     * bindingComponent may be null. root must carry exactly the layout tag, or a RuntimeException
     * naming the actual tag is thrown.
     */
    @android.support.annotation.NonNull
    public static ActivitySecondDetailBinding inflate(@android.support.annotation.NonNull View root, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_second_detail_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivitySecondDetailBinding(bindingComponent, root);
    }

}
