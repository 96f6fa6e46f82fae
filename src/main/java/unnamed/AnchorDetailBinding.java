/*
 * Keeps typed references to the 21 views of one layout so callers can use them without looking
 * them up. A static table gives 20 view ids the slot numbers 1 to 20. The constructor gets a
 * 21-entry array from the base class's mapBindings and casts each slot into its field, with slot 0
 * as the root layout. One dirty flag is set to 1 by markDirty at the end of construction and
 * cleared by executeBindings, which sets no view values; hasPendingBindings reports whether the
 * flag is nonzero. bindView builds an instance only for a view whose tag is the expected layout
 * string.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ql.tcma.R;
import com.youth.banner.Banner;

public class AnchorDetailBinding extends DataBindingBase {
    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    /**
     * Starts at -1 so hasPendingBindings is already true before markDirty runs; every read and
     * write of this flag happens under the instance lock.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final Banner userAlbumBanner;
    @NonNull
    public final TextView ageText;
    @NonNull
    public final TextView ageBelowText;
    @NonNull
    public final ImageView addLikeIcon;
    @NonNull
    public final TextView birthdayText;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final TextView briefText;
    /**
     * This is the only field typed as a plain View and marked nullable; slot 1 is cast to View
     * rather than to a layout class.
     */
    @Nullable
    public final View baseLayout;
    @NonNull
    public final TextView cityText;
    @NonNull
    public final ImageView chatIcon;
    @NonNull
    public final TextView diamondNumText;
    @NonNull
    public final TextView educationText;
    @NonNull
    public final TextView heightText;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final TextView registeredText;
    @NonNull
    public final ImageView sayHiIcon;
    @NonNull
    public final TextView sexText;
    @NonNull
    public final TextView weightText;
    @NonNull
    public final ImageView vipIcon;
    @NonNull
    public final ImageView voiceChatIcon;
    @NonNull
    private final RelativeLayout rootLayout;

    @Override
    protected void executeBindings() {
        // Clears the flag under the instance lock so hasPendingBindings becomes false; no value is
        // pushed into any view here.
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1 and the 1 written by
            // markDirty.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    static {
        // Each number here is the array index the constructor reads for that view, so the two must
        // change together; slot 0 is absent because the constructor takes it as the root.
        VIEWS_WITH_IDS.put(R.id.rl_base, 1);
        VIEWS_WITH_IDS.put(R.id.banner_user_album, 2);
        VIEWS_WITH_IDS.put(R.id.tv_nick_name, 3);
        VIEWS_WITH_IDS.put(R.id.img_is_vip, 4);
        VIEWS_WITH_IDS.put(R.id.img_add_like, 5);
        VIEWS_WITH_IDS.put(R.id.tv_age, 6);
        VIEWS_WITH_IDS.put(R.id.tv_brief, 7);
        VIEWS_WITH_IDS.put(R.id.tv_diamond_num, 8);
        VIEWS_WITH_IDS.put(R.id.tv_city, 9);
        VIEWS_WITH_IDS.put(R.id.tv_registered, 10);
        VIEWS_WITH_IDS.put(R.id.tv_sex, 11);
        VIEWS_WITH_IDS.put(R.id.tv_age_below, 12);
        VIEWS_WITH_IDS.put(R.id.tv_height, 13);
        VIEWS_WITH_IDS.put(R.id.tv_birthday, 14);
        VIEWS_WITH_IDS.put(R.id.tv_weight, 15);
        VIEWS_WITH_IDS.put(R.id.tv_education, 16);
        VIEWS_WITH_IDS.put(R.id.rl_bottom, 17);
        VIEWS_WITH_IDS.put(R.id.iv_say_hi, 18);
        VIEWS_WITH_IDS.put(R.id.img_voice_chat, 19);
        VIEWS_WITH_IDS.put(R.id.iv_chat, 20);
    }

    public AnchorDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 21 is the array length, covering slots 0 to 20; adding a view to the table also means
        // raising this count.
        Object[] bindings = mapBindings(bindingComponent, root, 21, INCLUDES, VIEWS_WITH_IDS);
        this.userAlbumBanner = (Banner) bindings[2];
        this.addLikeIcon = (ImageView) bindings[5];
        this.vipIcon = (ImageView) bindings[4];
        this.voiceChatIcon = (ImageView) bindings[19];
        this.chatIcon = (ImageView) bindings[20];
        this.sayHiIcon = (ImageView) bindings[18];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The tag that bindView matched is cleared on the root layout before setRootTag is called
        // on the same root.
        this.rootLayout.setTag(null);
        this.baseLayout = (View) bindings[1];
        this.bottomLayout = (RelativeLayout) bindings[17];
        this.ageText = (TextView) bindings[6];
        this.ageBelowText = (TextView) bindings[12];
        this.birthdayText = (TextView) bindings[14];
        this.briefText = (TextView) bindings[7];
        this.cityText = (TextView) bindings[9];
        this.diamondNumText = (TextView) bindings[8];
        this.educationText = (TextView) bindings[16];
        this.heightText = (TextView) bindings[13];
        this.nickNameText = (TextView) bindings[3];
        this.registeredText = (TextView) bindings[10];
        this.sexText = (TextView) bindings[11];
        this.weightText = (TextView) bindings[15];
        setRootTag(root);
        // Called last, after every final field is assigned, so a new binding starts with a pending
        // rebind.
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // The flag is written inside the lock, but requestRebind is called after the lock is
            // released.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @NonNull
    public static AnchorDetailBinding bindView(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a view with a null tag falls through to the
        // exception instead of throwing a NullPointerException.
        if ("layout/activity_anchor_detail_0".equals(view.getTag())) {
            return new AnchorDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
