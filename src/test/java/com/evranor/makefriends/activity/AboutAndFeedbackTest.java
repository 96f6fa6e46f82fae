/*
 * Checks the about and feedback screens under Robolectric without a test backend. The about screen
 * shows contacts from preferences set just before launch, and the feedback screen validates its
 * text field.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ql.tcma.R;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings' about and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    @Before
    public void setUp() {
        // Sets the library's shared application to Robolectric's before any screen is built.
        ApplicationHolder.instance = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aboutShowsTheServiceContacts() {
        // Stored before the activity is built; the screen shows each value after its label, 客服电话：
        // or 客服QQ：.
        SPUtil.put(RuntimeEnvironment.getApplication(), "SERVICE_Phone", "400-000-0000");
        SPUtil.put(RuntimeEnvironment.getApplication(), "QQ", "10001");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("v8.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服电话：400-000-0000", ((TextView) about.findViewById(R.id.tv_service_phone)).getText().toString());
        assertEquals("客服QQ：10001", ((TextView) about.findViewById(R.id.tv_service_qq)).getText().toString());
    }

    @Test
    public void feedbackNeedsText() {
        AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        // Confirming with an empty field shows a toast and leaves the screen open. After text is
        // entered, the same button shows 提交成功 and finishes it.
        advise.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertFalse(advise.isFinishing());
        ((EditText) advise.findViewById(R.id.et_advise)).setText("很好用");
        advise.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(advise.isFinishing());
    }
}
