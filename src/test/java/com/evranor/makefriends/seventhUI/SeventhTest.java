/*
 * A single Robolectric test walks the seventh UI's screens in order against a fresh backend logged
 * in as ta1006: the recommended list, the high-quality picks, the nearby list and the discovery
 * feed. Each list fragment is added to its own bare Host activity through show(), which returns
 * the RecyclerView only once it holds the expected number of rows. Every step then clicks a row or
 * button and checks the next started Intent, a backend greet record, a toast or the enabled state
 * of a view. Later steps depend on earlier ones only through the shared account object, which is
 * set to VIP just before publishing.
 */
package com.evranor.makefriends.seventhUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.seventhUI.activity.HighQualitySelectActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.seventhUI.fragment.SevenRecommendedFrgment;
import com.evranor.makefriends.seventhUI.fragment.SeventhDiscoveryFragment;
import com.evranor.makefriends.seventhUI.fragment.SeventhNearbyFragment;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SeventhTest {
    /**
     * An empty BaseActivity subclass that serves only as a container. Fragments are placed
     * directly into android.R.id.content.
     */
    public static class Host extends BaseActivity {
    }

    private BackendServer server;
    private Application app;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        me = StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the fragment in a plain host and waits for its list to hold count rows. */
    public static RecyclerView show(BaseActivity host, Fragment fragment, int listId, int count) throws InterruptedException {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = host.findViewById(listId);
        // The count must match exactly, not just be non-zero, so a partly loaded list keeps the
        // wait going.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Idling the main looper runs work posted while the rows were bound. That way getChildAt
        // and the row views reflect the final data.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Checks the serialized greets array as text for a "from" field equal to the given id, rather
     * than parsing each record.
     */
    public static boolean greeted(BackendServer server, int from) {
        return server.state.array("greets").toString().contains("\"from\":" + from);
    }

    @Test
    public void recommendedGreetHighQualityNearbyAndDiscovery() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = show(host, new SevenRecommendedFrgment(), R.id.rv_friends, 6); // five women and the ad row
        View first = list.getChildAt(0);
        first.findViewById(R.id.iv_hi).performClick();
        TestBackend.await(() -> greeted(server, 1006));
        // A greeted row's hi button is expected to be disabled once the greet record exists.
        assertEquals(false, first.findViewById(R.id.iv_hi).isEnabled());
        first.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SeventhUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        host.findViewById(R.id.iv_high_quality_select).performClick();
        assertEquals(HighQualitySelectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // High-quality picks: a category fills the four slots with its users
        HighQualitySelectActivity picks = Robolectric.buildActivity(HighQualitySelectActivity.class).setup().get();
        // The looper is idled so the tag list's rows exist before the first tag is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tags = picks.findViewById(R.id.rv_tag_select);
        tags.getChildAt(0).performClick();
        // Choosing a category is expected to fill all four slots. A non-empty fourth name is taken
        // as proof that the fill finished.
        TestBackend.await(() -> ((TextView) picks.findViewById(R.id.tv_name4)).length() > 0);

        // Nearby: greet, then message
        Host nearHost = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView near = show(nearHost, new SeventhNearbyFragment(), R.id.rv_friends, 5);
        // The second row, index 1, is the one used for both the greeting and the message.
        View row = near.getChildAt(1);
        row.findViewById(R.id.img_nearby_hi).performClick();
        // The greeting is confirmed only by the latest toast matching the say_hello string
        // resource.
        TestBackend.await(() -> app.getString(R.string.say_hello).equals(ShadowToast.getTextOfLatestToast()));
        row.findViewById(R.id.img_nearby_message).performClick();
        Intent chat = shadowOf(nearHost).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());

        // Discovery: the photos open in the viewer; a VIP may publish
        Host feedHost = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView feed = show(feedHost, new SeventhDiscoveryFragment(), R.id.rv_discovery, 5);
        ViewGroup grid = feed.getChildAt(0).findViewById(R.id.nineGrid);
        // The second cell of the first post's photo grid is tapped, and the photo viewer must be
        // the next activity started.
        grid.getChildAt(1).performClick();
        Intent pager = shadowOf(feedHost).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        // Setting isVip on the shared account object is what lets the release button go through.
        // The start follows an asynchronous step, so the test peeks until the upload activity
        // appears.
        me.addProperty("isVip", 1);
        feedHost.findViewById(R.id.iv_release_dynamic).performClick();
        TestBackend.await(() -> {
            Intent next = shadowOf(feedHost).peekNextStartedActivity();
            return next != null && WhitwUploadShortVideoActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
