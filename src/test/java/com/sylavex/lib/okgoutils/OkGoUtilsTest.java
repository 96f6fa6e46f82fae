/*
 * Checks how OkGoUtils.doStringPostRequest reports backend answers through a NetResultCallback.
 * The post helper sends to a path, waits until either callback has run, and returns the recorded
 * values. A successful answer's data part must parse into InitInfo. A backend error must arrive as
 * its code and message. With the backend stopped, the failure code is "99999".
 */
package com.sylavex.lib.okgoutils;

import static org.junit.Assert.assertEquals;


import com.evranor.makefriends.bean.InitInfo;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class OkGoUtilsTest {
    private BackendServer server;

    /**
     * Records whatever the callback receives. A non-null data or code marks the request as
     * finished.
     */
    static class Answer extends NetResultCallback {
        String data;
        String code;
        String msg;

        @Override
        public void onSuccess(String data) {
            this.data = data;
        }

        @Override
        public void onFail(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Answer post(String path) throws InterruptedException {
        final Answer answer = new Answer();
        OkGoUtils.doStringPostRequest(RuntimeEnvironment.getApplication(), null, path, 1, answer);
        // Returns once either onSuccess or onFail has run; the caller then inspects whichever one
        // fired.
        TestBackend.await(() -> answer.data != null || answer.code != null);
        return answer;
    }

    @Test
    public void dataPartReachesOnSuccess() throws Exception {
        Answer answer = post("/v1/init/getInitData");
        // onSuccess gets only the data part of the response as a JSON string, which parses
        // directly into InitInfo.
        assertEquals("imei-stand-in", GsonFactory.fromJson(answer.data, InitInfo.class).getIMEI());
    }

    @Test
    public void serverErrorReachesOnFailWithItsCodeAndMessage() throws Exception {
        Answer answer = post("/v1/user/submitLocationInfo");
        assertEquals("401", answer.code);
        assertEquals("请先登录", answer.msg);
    }

    @Test
    public void noServerGivesNetworkErrorCode() throws Exception {
        // With the server stopped first, the request cannot connect and onFail receives "99999".
        // tearDown calls stop a second time.
        server.stop();
        assertEquals("99999", post("/v1/init/getInitData").code);
    }
}
