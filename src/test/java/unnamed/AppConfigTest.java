package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.util.ViewClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void valuesWrittenUnderOneNameAreReadUnderTheOthers() {
        ApplicationHolder.instance = RuntimeEnvironment.getApplication();

        // SplashActivity stores the server flag with put; the register screens read getBoolean / getFlag.
        AppConfig.put("IS_SHOW_GOODS_PORTAL", true);
        assertTrue(AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL"));
        assertTrue(AppConfig.getFlag("IS_SHOW_GOODS_PORTAL"));

        // ChooseSexDialog writes with put, LoginDialog reads with getConfig.
        AppConfig.put("EIGHTH_SEX", 2);
        assertEquals("2", AppConfig.getConfig("EIGHTH_SEX"));
        assertEquals("2", AppConfig.<String>get("EIGHTH_SEX"));

        // A greeting stored under one name is found under the others; nobody greeted gives -1.
        AppConfig.put("41", 1);
        assertEquals(1, AppConfig.indexOfGreeted("41"));
        AppConfig.saveGreetState("42", 1);
        assertEquals(1, AppConfig.indexOfId("42"));
        assertEquals(-1, AppConfig.indexOfGreeted("43"));

        UserInfoManager.setUserId(7);
        assertEquals(7, UserInfoManager.getUserId());
        assertEquals("7", AppConfig.getString("userId"));
        UserInfoManager.removeAllData();
        assertEquals(-1, UserInfoManager.getUserId());

        // The click debounce keeps its time with putLong / getLong: a second tap at once is refused.
        assertTrue(ViewClickUtil.singleClick());
        assertFalse(ViewClickUtil.singleClick());
    }
}
