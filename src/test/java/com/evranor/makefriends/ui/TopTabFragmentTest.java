/*
 * Hosts a TopTabFragment in a plain FragmentActivity and checks how its tab strip and pager work
 * together. The fragment gets three empty pages and three titles and starts on page 1. The test
 * checks the tab count, the last title and the starting page. Clicking the third tab view should
 * move the pager to page 2 and select that tab. After the activity is recreated, the restored
 * fragment should still have three tabs.
 */
package com.evranor.makefriends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ql.tcma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopTabFragmentTest {

    @Test
    public void tappingATabShowsItsPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before create, because TabLayout needs an AppCompat theme when the
        // layout is inflated.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // Started, not resumed: BaseFragment.onResume calls the served Umeng agent, whose classes fail verification
        // once Robolectric has instrumented them.
        FragmentActivity activity = controller.create().start().get();
        // The final argument is the page to start on; the check on the pager's current item
        // confirms it.
        TopTabFragment fragment = TopTabFragment.newInstance(R.layout.fragment_top_tab, R.color.color_white,
                Arrays.asList(new Fragment(), new Fragment(), new Fragment()), Arrays.asList("推荐", "附近", "动态"), 1);
        // commitNow adds the fragment synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.tl_top_tab);
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vp_top_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("动态", tabs.getTabAt(2).getText().toString());
        assertEquals(1, pager.getCurrentItem());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The page switch triggered by the click is posted to the main looper, so the queue is
        // drained before the pager's item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getTabAt(2).isSelected());

        // a rotation makes the activity again; the tab strip keeps its pages
        controller.recreate();
        // After recreation the fragment manager restores the fragment into the same container, so
        // it is found by container id rather than through the old reference.
        TopTabFragment kept = (TopTabFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(3, ((TabLayout) kept.getView().findViewById(R.id.tl_top_tab)).getTabCount());
    }
}
