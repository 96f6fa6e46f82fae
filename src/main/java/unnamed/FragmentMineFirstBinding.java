/*
 * Gives typed access to the views of the fragment_mine_first layout. A static table maps each view
 * resource id to a slot number, and the constructor has mapBindings fill a 50-slot array from the
 * root view. It then casts each slot into a final field. inflate is the checked entry point: it
 * accepts only a view whose tag names this layout, then runs the constructor. The dirty-flag field
 * is shared by invalidateAll, hasPendingBindings and executeBindings, and each of them reads or
 * writes it while holding the lock on this object.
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
import com.ql.tcma.R;
import com.youth.banner.Banner;

public class FragmentMineFirstBinding extends DataBindingBase {

    /**
     * There are no included sub-layouts, so null is passed straight to mapBindings as the include
     * table.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slot indices and is filled once by the static block before any instance
     * is built. The constructor relies on these indices when it reads the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, so a new instance counts as having pending bindings even
     * before invalidateAll runs. invalidateAll narrows it to 1 and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final TextView bindingPhoneText;
    @NonNull
    public final TextView bookCityText;
    @NonNull
    public final TextView idText;
    @NonNull
    public final TextView likeMeText;
    @NonNull
    public final TextView myDiamondNumbersText;
    @NonNull
    public final TextView myLikeText;
    @NonNull
    public final TextView myVisitorsText;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView phoneCerText;
    @NonNull
    public final TextView realPersonCerText;
    @NonNull
    public final Banner bannerHome;
    @NonNull
    public final ImageView addImage;
    @NonNull
    public final ImageView bookFirstImage;
    @NonNull
    public final ImageView diamondImage;
    @NonNull
    public final ImageView feedbackImage;
    /**
     * Declared as CircleImageView rather than ImageView, so the cast in the constructor throws
     * ClassCastException if the view at slot 6 is of another type.
     */
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final ImageView littleAssistantImage;
    @NonNull
    public final ImageView makeFeeImage;
    @NonNull
    public final ImageView myDateImage;
    @NonNull
    public final ImageView phoneCerImage;
    @NonNull
    public final ImageView realPersonCerImage;
    @NonNull
    public final ImageView releaseDynamicImage;
    @NonNull
    public final ImageView tipsImage;
    @NonNull
    public final ImageView vipImage;
    @NonNull
    public final ImageView vipFirstImage;
    @NonNull
    public final LinearLayout bookCityLayout;
    @NonNull
    public final LinearLayout buyDiamondLayout;
    @NonNull
    public final LinearLayout diamondLayout;
    @NonNull
    public final LinearLayout feedbackLayout;
    @NonNull
    public final LinearLayout leadFeeLayout;
    @NonNull
    public final LinearLayout likeMeLayout;
    @NonNull
    public final LinearLayout littleAssistantLayout;
    @NonNull
    public final LinearLayout myDateLayout;
    @NonNull
    public final LinearLayout myLikeLayout;
    @NonNull
    public final LinearLayout myVisitorsLayout;
    @NonNull
    public final LinearLayout phoneCerLayout;
    @NonNull
    public final LinearLayout realCerLayout;
    @NonNull
    public final LinearLayout releaseDynamicLayout;
    @NonNull
    public final LinearLayout serviceLayout;
    @NonNull
    public final LinearLayout validityTitleLayout;
    @NonNull
    public final LinearLayout vipLayout;
    /**
     * Read from slot 0, which has no entry in the id table; the constructor clears its tag after
     * storing it.
     */
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * Read from slot 1, which also has no id table entry; its tag is cleared the same way.
     */
    @NonNull
    private final LinearLayout footerLayout;
    @NonNull
    public final RelativeLayout addLayout;
    @NonNull
    public final RelativeLayout mineProfileLayout;
    @NonNull
    public final RelativeLayout phoneAuthorLayout;
    @NonNull
    public final RecyclerView myPhotoList;
    @NonNull
    public final TextView validityPeriodText;
    @NonNull
    public final TextView validityTitleText;
    @NonNull
    public final TextView vipExcluText;

    static {
        // Slots 2 to 49 are keyed by resource id here, while slots 0 and 1 have no entry. Each
        // number must match the index cast in the constructor, for example R.id.iv_head gives 6,
        // which becomes headImage.
        sViewsWithIds.put(R.id.rl_phone_author, 2);
        sViewsWithIds.put(R.id.iv_tips, 3);
        sViewsWithIds.put(R.id.tv_binding_phone, 4);
        sViewsWithIds.put(R.id.rl_mine_profile, 5);
        sViewsWithIds.put(R.id.iv_head, 6);
        sViewsWithIds.put(R.id.tv_nickname, 7);
        sViewsWithIds.put(R.id.tv_id, 8);
        sViewsWithIds.put(R.id.ll_diamod, 9);
        sViewsWithIds.put(R.id.tv_my_diamod_numbers, 10);
        sViewsWithIds.put(R.id.iv_vip, 11);
        sViewsWithIds.put(R.id.ll_validty_title, 12);
        sViewsWithIds.put(R.id.tv_validty_title, 13);
        sViewsWithIds.put(R.id.tv_my_validity_period, 14);
        sViewsWithIds.put(R.id.ll_my_visitors, 15);
        sViewsWithIds.put(R.id.tv_my_visitors, 16);
        sViewsWithIds.put(R.id.ll_my_like, 17);
        sViewsWithIds.put(R.id.tv_my_like, 18);
        sViewsWithIds.put(R.id.ll_like_me, 19);
        sViewsWithIds.put(R.id.tv_like_me, 20);
        sViewsWithIds.put(R.id.banner_home, 21);
        sViewsWithIds.put(R.id.rl_add, 22);
        sViewsWithIds.put(R.id.iv_add, 23);
        sViewsWithIds.put(R.id.rv_my_photo, 24);
        sViewsWithIds.put(R.id.ll_service, 25);
        sViewsWithIds.put(R.id.ll_buy_diamod, 26);
        sViewsWithIds.put(R.id.iv_dia, 27);
        sViewsWithIds.put(R.id.ll_vip, 28);
        sViewsWithIds.put(R.id.iv_vip_first, 29);
        sViewsWithIds.put(R.id.ll_lead_fee, 30);
        sViewsWithIds.put(R.id.iv_make_fee, 31);
        sViewsWithIds.put(R.id.ll_book_city, 32);
        sViewsWithIds.put(R.id.iv_book_first, 33);
        sViewsWithIds.put(R.id.tv_book_city, 34);
        sViewsWithIds.put(R.id.tv_vip_exclu, 35);
        sViewsWithIds.put(R.id.ll_feedback, 36);
        sViewsWithIds.put(R.id.iv_feedback, 37);
        sViewsWithIds.put(R.id.ll_release_dynamic, 38);
        sViewsWithIds.put(R.id.iv_release_dynamic, 39);
        sViewsWithIds.put(R.id.ll_my_date, 40);
        sViewsWithIds.put(R.id.iv_my_date, 41);
        sViewsWithIds.put(R.id.ll_little_assistant, 42);
        sViewsWithIds.put(R.id.iv_little, 43);
        sViewsWithIds.put(R.id.ll_real_cerfica, 44);
        sViewsWithIds.put(R.id.iv_real_person_cer, 45);
        sViewsWithIds.put(R.id.tv_real_person_cer, 46);
        sViewsWithIds.put(R.id.ll_phone_cerfica, 47);
        sViewsWithIds.put(R.id.iv_phone_cer, 48);
        sViewsWithIds.put(R.id.tv_phone_cer, 49);
    }

    /**
     * Passes 0 as the third superclass argument. It then asks mapBindings for 50 slots, one more
     * than the highest index (49) in the id table, so every index read below lies in range.
     */
    public FragmentMineFirstBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds);
        this.bannerHome = (Banner) bindings[21];
        this.addImage = (ImageView) bindings[23];
        this.bookFirstImage = (ImageView) bindings[33];
        this.diamondImage = (ImageView) bindings[27];
        this.feedbackImage = (ImageView) bindings[37];
        this.headImage = (CircleImageView) bindings[6];
        this.littleAssistantImage = (ImageView) bindings[43];
        this.makeFeeImage = (ImageView) bindings[31];
        this.myDateImage = (ImageView) bindings[41];
        this.phoneCerImage = (ImageView) bindings[48];
        this.realPersonCerImage = (ImageView) bindings[45];
        this.releaseDynamicImage = (ImageView) bindings[39];
        this.tipsImage = (ImageView) bindings[3];
        this.vipImage = (ImageView) bindings[11];
        this.vipFirstImage = (ImageView) bindings[29];
        this.bookCityLayout = (LinearLayout) bindings[32];
        this.buyDiamondLayout = (LinearLayout) bindings[26];
        this.diamondLayout = (LinearLayout) bindings[9];
        this.feedbackLayout = (LinearLayout) bindings[36];
        this.leadFeeLayout = (LinearLayout) bindings[30];
        this.likeMeLayout = (LinearLayout) bindings[19];
        this.littleAssistantLayout = (LinearLayout) bindings[42];
        this.myDateLayout = (LinearLayout) bindings[40];
        this.myLikeLayout = (LinearLayout) bindings[17];
        this.myVisitorsLayout = (LinearLayout) bindings[15];
        this.phoneCerLayout = (LinearLayout) bindings[47];
        this.realCerLayout = (LinearLayout) bindings[44];
        this.releaseDynamicLayout = (LinearLayout) bindings[38];
        this.serviceLayout = (LinearLayout) bindings[25];
        this.validityTitleLayout = (LinearLayout) bindings[12];
        this.vipLayout = (LinearLayout) bindings[28];
        // The two untabled slots are stored first and only then have their tags cleared, so the
        // field already holds the reference when setTag(null) runs on it.
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.addLayout = (RelativeLayout) bindings[22];
        this.mineProfileLayout = (RelativeLayout) bindings[5];
        this.phoneAuthorLayout = (RelativeLayout) bindings[2];
        this.myPhotoList = (RecyclerView) bindings[24];
        this.bindingPhoneText = (TextView) bindings[4];
        this.bookCityText = (TextView) bindings[34];
        this.idText = (TextView) bindings[8];
        this.likeMeText = (TextView) bindings[20];
        this.myDiamondNumbersText = (TextView) bindings[10];
        this.myLikeText = (TextView) bindings[18];
        this.validityPeriodText = (TextView) bindings[14];
        this.myVisitorsText = (TextView) bindings[16];
        this.nicknameText = (TextView) bindings[7];
        this.phoneCerText = (TextView) bindings[49];
        this.realPersonCerText = (TextView) bindings[46];
        this.validityTitleText = (TextView) bindings[13];
        this.vipExcluText = (TextView) bindings[35];
        // Runs only after every final field is assigned, so the rebind requested by invalidateAll
        // can use any of them.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the bindings stale by writing 1 under the lock, then calls requestRebind after
     * releasing it, so the lock is held only for the flag write.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true for any nonzero flag: both the initial -1 and the 1 written by invalidateAll
     * count as pending. Only executeBindings makes it return false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the current flags and resets them to 0 in one locked step. A concurrent invalidateAll
     * therefore lands either before the swap and is consumed, or after it and stays pending. The
     * method does nothing beyond this swap.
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
     * Accepts only a view whose tag equals the layout key string. Any other tag, including null,
     * throws a RuntimeException whose message shows the tag found. A null bindingComponent is
     * forwarded to the constructor unchanged.
     */
    @NonNull
    public static FragmentMineFirstBinding inflate(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_mine_first_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMineFirstBinding(bindingComponent, view);
    }
}
