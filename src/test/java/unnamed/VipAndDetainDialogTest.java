/*
 * Checks two dialogs on a bare Activity: confirming a TipDialog, held as a VipDialog, starts an
 * intent with the VIP centre action, and tapping leave on a DetainDialogFragment finishes the host
 * activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ql.tcma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipAndDetainDialogTest {

    @Test
    public void vipOfferOpensTheVipPurchaseScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The assignment compiles only because TipDialog is a VipDialog; tv_sure is the button
        // whose click is expected to open the VIP screen.
        VipDialog dialog = new TipDialog(activity, R.style.customDialogStyle, "解锁动态发布需要VIP权限");
        dialog.show();
        dialog.findViewById(R.id.tv_sure).performClick();
        // The VIP screen is reached by an action string rather than a class, so the intent's
        // action is compared.
        assertEquals("com.ql.tcma.VIPCenterActivity", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheDetainDialogClosesTheBuyingScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetainDialogFragment dialog = new DetainDialogFragment();
        dialog.show(activity.getFragmentManager(), "");
        // Runs the show transaction so that getDialog() is not null when the leave button is
        // looked up.
        activity.getFragmentManager().executePendingTransactions();
        dialog.getDialog().findViewById(R.id.tv_leave).performClick();
        // isFinishing() is true once finish() has been called on the activity, which is how
        // closing the buying screen is seen.
        assertTrue(activity.isFinishing());
    }
}
