/*
 * Checks the place picker with a simulated device location. First it reads the nearby list and
 * chooses a row. Then it uses the search box, which refuses an empty query and otherwise lists
 * matches. submit picks a row, saves, and returns the result string the screen finishes with.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ql.tcma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsActivityTest {

    /**
     * The row view is built with getView and clicked to select it; saving must finish with
     * RESULT_OK and a data extra, which is returned.
     */
    private static String submit(GpsActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.gps_lv);
        list.getAdapter().getView(row, null, list).performClick();
        activity.findViewById(R.id.tv_save_person_data).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("data");
    }

    @Test
    public void pickANearbyPlaceOrOneFoundInTheLocatedCity() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the simulated GPS fix are set before the activity is built, because
        // setup runs its creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2603);
        here.setLongitude(120.2105);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The nearby list: the places within 200 m of the device, nearest first, the first checked.
        GpsActivity activity = Robolectric.buildActivity(GpsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gps_lv);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chooseitem_name);
        assertEquals("万象城", first.getText().toString());
        // The string is longitude, latitude, name, province and city joined by commas; row 1 gives
        // the second nearby place.
        assertEquals("120.2112,30.2607,来福士广场,浙江省,杭州市", submit(activity, 1));

        activity = Robolectric.buildActivity(GpsActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.gps_et);
        // Searching with an empty box only shows a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容，进行搜索", ShadowToast.getTextOfLatestToast());
        // Hangzhou's 万象城 only: the search keeps to the located city.
        search.setText("万象城");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The main looper is idled so that any posted search result is applied before the list is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.gps_lv);
        assertEquals(1, list.getAdapter().getCount());
        // These coordinates differ from the nearby row's, so this checks the search result and not
        // the earlier selection.
        assertEquals("120.21,30.26,万象城,浙江省,杭州市", submit(activity, 0));
    }
}
