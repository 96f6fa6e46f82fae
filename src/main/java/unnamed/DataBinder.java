/*
 * Sets an activity's layout and returns a binding for it. setContentView takes the newest child of
 * the content frame as the layout's root and passes it to bind, which picks the binding class by
 * layout id. Layouts not listed give null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ql.tcma.R;

/**
 * Sets an activity's layout and returns the binding of that layout.
 */
public class DataBinder {

    @SuppressWarnings("unchecked")
    public static <T extends DataBindingBase> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        // setContentView has just placed the layout in this frame, so its last child is the
        // layout's root view.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The cast is unchecked: asking for the wrong binding type fails with ClassCastException
        // at the caller's assignment, and an unlisted layout returns null.
        return (T) bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    static DataBindingBase bind(View root, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_complete_mat:
                return ActivityCompleteMatBinding.bind(root, null);
            case R.layout.activity_details:
                return ActivityDetailsBinding.bind(root, null);
            case R.layout.activity_eidt_photo:
                return ActivityEditPhotoBinding.bind(root, null);
            case R.layout.activity_first_detail:
                return ActivityFirstDetailBinding.bind(root, null);
            case R.layout.activity_person_infor:
                // These three layouts go through each binding's inflate method with the root view;
                // the ones above go through bind.
                return ActivityPersonInforBinding.inflate(root, null);
            case R.layout.activity_second_detail:
                return ActivitySecondDetailBinding.inflate(root, null);
            case R.layout.activity_third_detail:
                return ActivityThirdDetailBinding.inflate(root, null);
            default:
                return null;
        }
    }
}
