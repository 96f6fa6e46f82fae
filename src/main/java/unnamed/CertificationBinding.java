/*
 * Keeps typed references to the five views of one layout. A static table gives four view ids the
 * slots 1 to 4; the constructor gets a five-entry array from mapBindings and casts each slot, with
 * slot 0 as the root. The dirty flag starts at -1, is set to 1 by markDirty at the end of
 * construction, and is cleared by executeBindings, which sets no view values; hasPendingBindings
 * is true while the flag is nonzero. bindView builds an instance only for a view tagged with the
 * expected layout string.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ql.tcma.R;

public class CertificationBinding extends DataBindingBase {
    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView phoneRealIcon;
    @NonNull
    public final TextView phoneCertifiText;
    @NonNull
    public final TextView realPersonCertifiText;
    @NonNull
    public final ImageView realPersonIcon;
    @NonNull
    private final LinearLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    static {
        // These slot numbers are the indices the constructor reads; the count of 5 passed to
        // mapBindings covers them plus root slot 0.
        VIEWS_WITH_IDS.put(R.id.iv_real, 1);
        VIEWS_WITH_IDS.put(R.id.tv_real_person_certifi, 2);
        VIEWS_WITH_IDS.put(R.id.phone_real, 3);
        VIEWS_WITH_IDS.put(R.id.tv_phone_certifi, 4);
    }

    public CertificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS);
        this.realPersonIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root layout's tag is cleared before setRootTag is called on the root view.
        this.rootLayout.setTag(null);
        this.phoneRealIcon = (ImageView) bindings[3];
        this.phoneCertifiText = (TextView) bindings[4];
        this.realPersonCertifiText = (TextView) bindings[2];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @NonNull
    public static CertificationBinding bindView(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/activity_certification_0".equals(view.getTag())) {
            return new CertificationBinding(bindingComponent, view);
        }
        // Any other tag, including null, throws, and the message shows the tag that was found.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
