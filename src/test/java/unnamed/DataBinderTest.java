/*
 * Checks that DataBinder.setContentView gives a binding for activity_complete_mat whose fields are
 * the views in the activity's hierarchy and whose root is tagged with the binding, and that bind
 * rejects a plain view.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ql.tcma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderTest {

    @Test
    public void bindingMapsTheViewsOfItsLayout() {
        // A bare Activity is enough, because DataBinder.setContentView puts the layout into it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCompleteMatBinding binding = DataBinder.setContentView(activity, R.layout.activity_complete_mat);

        // assertSame checks identity, so each binding field must be the view the activity holds,
        // not a second inflation of the layout.
        assertSame(activity.findViewById(R.id.iv_character_img), binding.ivCharacterImg);
        assertSame(activity.findViewById(R.id.et_short_desc), binding.etShortDesc);
        assertSame(activity.findViewById(R.id.tv_complete), binding.tvComplete);
        assertSame(binding, binding.getRoot().getTag(R.id.dataBinding));

        // A view that is not the layout's tagged root is refused.
        try {
            ActivityCompleteMatBinding.bind(new LinearLayout(activity), null);
            // fail() throws an AssertionError, which is an Error rather than a RuntimeException,
            // so the catch below does not swallow it when bind returns normally.
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
