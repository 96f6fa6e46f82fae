/*
 * Runs once per process at start-up. onCreate first builds a shared OkHttp client that never uses
 * a proxy and hands it to HttpConfigurator. It then sets up analytics, crash reporting with in-app
 * upgrade checks, the NIM messaging SDK with its chat UI and call kits, and the image loader. NIM
 * start-up reads the stored accid and token, so a returning user is logged in automatically. The
 * UI and call kits are set up only in the main process. getResources and onConfigurationChanged
 * reset the font scale to its default, so system font-size changes do not resize the app's text.
 */
package com.evranor.makefriends;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.awen.photo.FrescoImageLoader;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.util.ActivityCollector;
import com.evranor.makefriends.activity.SplashActivity;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.ql.tcma.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.ChatKitInitializer;
import unnamed.HttpConfigurator;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, only after initNetwork has already run.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the HTTP client is installed before any of the SDK set-up below.
        initNetwork();
        instance = this;

        initUmeng();
        // crash handler
        initCrashReport();
        initNim();

        initImageLoader();

        // Assigned only after every init step above has finished.
        ApplicationHolder.instance = this;

    }


    private void initUmeng() {
        // Analytics logging is switched on unconditionally, whatever the build type.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initNetwork() {
        // All three timeouts are 60000 ms, that is 60 s. The selector answers every URI with
        // NO_PROXY, so requests go direct even when the device has a system or Wi-Fi proxy set.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .proxySelector(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }

                    // With NO_PROXY as the only choice there is no other proxy to fall back to, so
                    // a failure needs no bookkeeping here.
                    @Override
                    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                    }
                })
                .build();
        HttpConfigurator.getInstance().init(this).setOkHttpClient(client);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any non-default scale, for example 1.3 from a large system font, calls getResources
        // before the superclass sees the change, which resets the scale first.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A scale such as 1.15 is replaced by a fresh default Configuration written back into the
        // shared Resources, so sp-sized text renders at its normal size.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    private void initCrashReport() {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);

        // When a crash is handled, the callback attaches one fixed key/value pair and closes every
        // activity tracked by ActivityCollector. It also supplies the UTF-8 bytes of a fixed
        // string as extra data, or null if encoding throws.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType,
                                                          String errorType,
                                                          String errorMessage,
                                                          String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");
                Log.v("application", "onCrash");
                ActivityCollector.finishAllActivity();
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType, String errorType,
                    String errorMessage, String errorStack) {
                try {
                    Log.v("application", "onCrashHan");
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    Log.v("application", "onCrashHan exception");
                    return null;
                }
            }
        });

        // Initialises Bugly for this context with the strategy above; the false argument keeps its debug mode off.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // The upgrade module starts and checks automatically. upgradeCheckPeriod is 2*60*1000 =
        // 120000 ms, so checks are at least two minutes apart. Downloads start on their own over
        // Wi-Fi and are stored in the public Downloads directory, and progress shows in a
        // notification.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;

        Beta.autoDownloadOnWifi = true;
        Beta.showInterruptedStrategy = true;
        Beta.enableNotification = true;
        Beta.showInterruptedStrategy = true;
        Beta.upgradeCheckPeriod = 2 * 60 * 1000;
        Beta.autoDownloadOnWifi = true;
        Beta.storageDir= Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        // Upgrade dialogs may appear only while MainActivity is showing.
        Beta.canShowUpgradeActs.add(MainActivity.class);
    }


    /**
     * AVChatKit gets its context before NIMClient.init. The LoginInfo passed to init is null when
     * no account is stored, and then the SDK starts without logging in.
     */
    public void initNim() {
        // 初始化语聊模块
        AVChatKit.setContext(this);

        // 云信sdk相关初始化
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());

        // 仅仅需要在主进程初始化
        if (NIMUtil.isMainProcess(this)) {
            initNimUiKit();
            initAvChat();
        }

    }

    private void initNimUiKit() {
        NimUIKit.init(this);

        ChatKitInitializer.init();

        // The accid comes from local storage. A null or empty value leaves the UI kit without a
        // current account; otherwise loginSuccess tells the kit which account is active, without a
        // network login here.
        String accid = UserInfoManager.shareUserInfoManager(this).getNimAccid();
        if (accid != null) {
            if (!TextUtils.isEmpty(accid)) {
                NimUIKit.loginSuccess(accid);
            }
        }
    }


    private void initAvChat() {

        // 在线配置参数，可选。详见 AVChatOptions
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        // Tapping a call notification opens SplashActivity, and the notification shows the
        // voice-chat drawable as its icon.
        avChatOptions.entranceActivity = SplashActivity.class;
        avChatOptions.notificationIconRes = R.drawable.shape_voice_chat_icon;
        AVChatKit.init(avChatOptions);

        // 设置用户相关资料提供者接口，说明详见IUserInfoProvider
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // 设置群组资料提供者，说明详见ITeamDataProvider
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }

            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }
        });
    }

    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();

        // 状态栏配置
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Notifications are silent, with no ring and no vibration, and each is shown on its own
        // rather than folded into one.
        config.ring=false;
        config.vibrate=false;
        config.notificationFolded=false;

        options.statusBarNotificationConfig = config;

        // 用户资料提供者
        options.userInfoProvider = new NimUserInfoProvider(getApplicationContext());

        // 通知栏提醒文案定制
        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            @Override
            public String makeNotifyContent(String nick, IMMessage message) {
                // Custom-type messages get the fixed voice-call invitation text; for every other
                // type null is returned, leaving the content to the SDK.
                if(message.getMsgType()== MsgTypeEnum.custom){
                    return "对方邀请您语音通话";
                }
                return null;
            }

            @Override
            public String makeTicker(String nick, IMMessage message) {
                return null;
            }

            @Override
            public String makeRevokeMsgTip(String s, IMMessage iMMessage) {
                return null;
            }
        };
        return options;
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo buildLoginInfo() {
        // The token is read as well, but only the accid decides the outcome. A non-empty accid
        // also becomes AVChatKit's current account before the LoginInfo is built.
        String accid = UserInfoManager.shareUserInfoManager(this).getNimAccid();
        String token = UserInfoManager.shareUserInfoManager(this).getNimAccToken();


        if (accid != null && !TextUtils.isEmpty(accid)) {
            AVChatKit.setAccount(accid);
            return new LoginInfo(accid, token);
        } else {
            return null;
        }
    }

    private void initImageLoader() {
        FrescoImageLoader.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded when the SDKs above are initialised.
        MultiDex.install(base);
    }

}
