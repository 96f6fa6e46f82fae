package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.ql.tcma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GpsActivityTest {

    @Test
    public void pickAPlaceFromTheSearchResults() {
        GpsActivity activity = Robolectric.buildActivity(GpsActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.gps_et);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容，进行搜索", ShadowToast.getTextOfLatestToast());

        search.setText("万象城");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // AMap's search answers from its servers; here the answer is handed to the screen as AMap would.
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("a", new LatLonPoint(30.25, 120.16), "西湖银泰", ""));
        pois.add(new PoiItem("b", new LatLonPoint(30.26, 120.21), "万象城", ""));
        activity.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 1, 1, pois), 1000);
        ListView list = (ListView) activity.findViewById(R.id.gps_lv);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.tv_save_person_data).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("data").startsWith("120.21,30.26,万象城,"));
    }
}
