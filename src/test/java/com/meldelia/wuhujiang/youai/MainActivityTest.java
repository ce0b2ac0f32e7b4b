/*
 * Robolectric tests that drive MainActivity the way the game does. Lua calls go through
 * SDKGameManager.callSDK, lifecycle steps go through an ActivityController, and the channel SDK is
 * the ELManager stub. The tests observe each side through logs: ELManager's for SDK calls and
 * Cocos2dxLuaJavaBridge's for Lua replies. Answers are posted to the main looper, so each step
 * idles the looper before checking.
 */
package com.meldelia.wuhujiang.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.elang.game.ELManager;
import com.elang.game.listener.SDKListener;
import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.platform.ChannelPlatform;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long HOUR = 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    /**
     * SDKUtil keeps its platform in a static field that outlives a test. Without this reset, every
     * later test would reuse the first test's platform, which was initialized with an earlier
     * activity.
     */
    @Before
    public void forgetPlatform() throws Exception {
        Field kept = SDKUtil.class.getDeclaredField("platformSDK");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards delivers answers
     * the platform posted, such as the SDK's init reply.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * callSDK only posts the platform call, so nothing has run until the looper is idled.
     */
    private static void lua(String method, String params, int luaFunction) throws Exception {
        SDKGameManager.callSDK(method, params, luaFunction);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String last(String tag) {
        List<String> messages = logs(tag);
        return messages.get(messages.size() - 1);
    }

    /** What the Lua function got last, or null. */
    private static JSONObject luaReply(int luaFunction) throws Exception {
        JSONObject reply = null;
        for (String message : logs("Cocos2dxLuaJavaBridge")) {
            // Each bridge log line is the function number, a space, then the JSON. The trailing
            // space keeps 7 from matching 70. The loop keeps overwriting reply, so the latest
            // match wins.
            if (message.startsWith(luaFunction + " ")) {
                reply = new JSONObject(message.substring(message.indexOf(' ') + 1));
            }
        }
        return reply;
    }

    @Test
    public void luaLoginIsAnsweredFromTheChannelSdk() throws Exception {
        start();
        assertTrue(logs("ELManager").contains("init"));
        // channelProperty1 is sent as a JSON number and logged as 7, because callSDK stores every
        // value as a string.
        lua("setSDKParams", "{\"channelCode\":\"c1\",\"channelProperty1\":7}", 0);
        assertEquals("setSdkPrams: channelCode:c1 channelProperty1:7", last("ChannelYouaiPlatform"));

        lua("showLoginScene", "{}", 7);
        JSONObject reply = luaReply(7);
        assertEquals("1", reply.getString("sdktype"));
        // Ten digits means seconds since the epoch.
        assertTrue(reply.getString("timestamp").matches("\\d{10}"));
        // Ties the Lua reply to the platform's log of the callback info: openid, token and
        // timestamp must equal the uid, token and time that were logged.
        assertEquals("callbackInfo==>>uid=" + reply.getString("openid") + " token=" + reply.getString("token")
                + " time=" + reply.getString("timestamp"), last("LogUtil"));
    }

    @Test
    public void loginWaitsForInitAndFailedLoginLogsOut() throws Exception {
        MainActivity game = start();
        ChannelPlatform platform = new ChannelPlatform();
        platform.initSDK(game);
        Bundle ask = new Bundle();
        ask.putInt("luaCallbackFunction", 8);
        // Called right after initSDK, before the posted init answer has run. The assertion below
        // shows the platform holds the login back until init completes.
        platform.showLoginScene(ask);
        assertFalse(logs("ELManager").contains("login"));
        // Running the init answer releases the held login, whose posted reply then reaches Lua.
        ShadowLooper.idleMainLooper();
        assertTrue(luaReply(8).has("token"));

        // Reaches the listener the platform registered with ELManager and reports a failed login,
        // with code 1 and no callback info. The platform answers this by logging out.
        Field listener = ELManager.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((SDKListener) listener.get(ELManager.getInstace())).onLogin(null, 1);
        assertEquals("logout", last("ELManager"));
    }

    @Test
    public void payHandsEveryFieldToTheSdkAndIsNotGranted() throws Exception {
        start();
        lua("showPayScene", "{\"amount\":\"6\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleName\":\"将军\",\"roleJinbi\":50,\"roleLevel\":20,\"roleVipLevel\":3,\"roleJuntuan\":\"蜀\","
                + "\"payId\":\"p9\"}", 3);
        String pay = last("ELManager");
        // The expected fields show the mapping: the amount string "6" becomes 6.0, payId fills
        // both goods_id and extra, and JSON numbers arrive in their string form.
        for (String field : new String[]{"server_id=s1", "amount=6.0", "role_id=r1", "role_name=将军",
                "server_name=一区", "role_balance=50", "role_level=20", "vip_level=3", "party_name=蜀",
                "goods_id=p9", "extra=p9"}) {
            assertTrue(pay, pay.contains(field));
        }
        // The stub answers every payment with -1, and the Lua callback gets nothing for it.
        assertNull(luaReply(3));
    }

    @Test
    public void roleDataTypeFollowsTheAction() throws Exception {
        start();
        String role = "\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleLevel\":20,\"roleJuntuan\":\"蜀\",\"roleVipLevel\":3}";
        // createRole becomes type 1 and sends fixed starting values for level, party and VIP in
        // place of the ones passed.
        lua("onRoleCreate", "{\"type\":\"createRole\"," + role, 0);
        assertTrue(last("ELManager").matches(".*type=1, role_id=r1, role_level=1, .*party_name=无, .*vip_level=0, .*"));
        // upLevel becomes type 3 and enterServer becomes type 2, both passing the given values
        // through. The action comes from the type field, not from which method Lua called.
        lua("loginServer", "{\"type\":\"upLevel\"," + role, 0);
        assertTrue(last("ELManager").matches(".*type=3, role_id=r1, role_level=20, .*party_name=蜀, .*vip_level=3, .*"));
        lua("loginServer", "{\"type\":\"enterServer\"," + role, 0);
        assertTrue(last("ELManager").contains("type=2, role_id=r1, role_level=20"));
    }

    @Test
    public void switchAccountIsSilentUntilACallbackIsSet() throws Exception {
        start();
        lua("setSwitchCallback", "{}", 9);
        // A logout started by switchAccount sends nothing to the switch callback. A logout the SDK
        // reports on its own sends it an empty JSON object.
        lua("switchAccount", "{}", 0);
        assertEquals("logout", last("ELManager"));
        assertNull(luaReply(9));

        lua("setSwitchCallback", "{}", 9);
        ELManager.getInstace().logout();
        ShadowLooper.idleMainLooper();
        assertEquals(0, luaReply(9).length());
    }

    @Test
    public void withoutPlatformMetaDataLoginAnswersTheSdkTypeAlone() throws Exception {
        // Removing PlatformSDK from the meta-data sends SDKUtil to its BasePlatform fallback. That
        // platform never initializes the channel SDK and answers login with sdktype alone.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("PlatformSDK");
        start();
        lua("showLoginScene", "{}", 5);
        assertEquals("{\"sdktype\":\"1\"}", luaReply(5).toString());
        assertFalse(logs("ELManager").contains("init"));
    }

    @Test
    public void lifecycleReachesTheSdkAndAKeyExits() throws Exception {
        MainActivity game = start();
        assertSame(game, GameActivity.myGameScene);
        // Each controller step runs an activity callback that GameActivity forwards, so the stub
        // logs the hooks in call order. restart() also brings onStart.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        // RESULT_OK is -1, which is why the log ends with "4 -1".
        shadowOf(game).callOnActivityResult(4, Activity.RESULT_OK, null);
        assertTrue(String.join(",", logs("ELManager")).endsWith("init,onStart,onResume,onPause,onStop,onReStart,onStart,"
                + "onResume,onNewIntent Intent { act=again },onActivityResult 4 -1"));

        // The platform consumes the back key. Once the looper is idled, the SDK is destroyed and
        // the process is killed.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals("sdkDestroy", last("ELManager"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheGameSetsRemindersThatFireAndCancel() throws Exception {
        Calendar server = Calendar.getInstance();
        server.set(Calendar.HOUR_OF_DAY, 18);
        server.set(Calendar.MINUTE, 0);
        server.set(Calendar.SECOND, 0);
        // Each reminder is five <team>-separated fields, and reminders are joined by <group>.
        // Going by the expected times, the second and third fields are minute and hour, the fourth
        // is the season (0 meaning daily) and the last is the text. The server clock reads 18:00
        // with season 3 current, so the times are relative to now whatever the device clock shows.
        MainActivity.setAlamsData("1<team>30<team>20<team>0<team>晚上好<group>2<team>0<team>8<team>1<team>新赛季",
                String.valueOf(server.getTimeInMillis()), 3);
        start();
        long now = System.currentTimeMillis();
        // Closing the activity is what schedules the reminders checked below.
        controller.pause().stop().destroy();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            // 20:30 today, 2.5 hours on; season 1 at 08:00, two days after today's season 3 began: 38 hours on.
            boolean first = shadowOf(alarm.operation).getRequestCode() == 201;
            assertEquals(now + (first ? 5 * HOUR / 2 : 38 * HOUR), alarm.triggerAtTime, 1000);
        }

        // Firing the first alarm reaches NotifyReceiver. The title is fixed text, while the
        // content is whichever reminder's text came first in the schedule.
        set.get(0).operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(12);
        assertEquals("游戏提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).matches("晚上好|新赛季"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling removes both the scheduled alarms and the notification shown under id 12.
        MainActivity.cancleAllAllarmsStatic();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void alarmTimeFollowsTheSeasonCycle() {
        Calendar server = Calendar.getInstance();
        server.set(Calendar.HOUR_OF_DAY, 21);
        server.set(Calendar.MINUTE, 0);
        // Server clock at 21:00 with season 2 current; getAlarmTime takes hour, minute and season.
        // In a four-day cycle, season 3 is tomorrow (24 h minus 30 min) and season 1 is three days
        // on. Season 2's 20:30 has already passed, so it comes four days on, while 21:30 today is
        // still 30 minutes ahead.
        MainActivity.setAlamsData("", String.valueOf(server.getTimeInMillis()), 2);
        MainActivity game = start();
        long now = System.currentTimeMillis();
        // 20:30 has passed: tomorrow for season 0, next cycle for today's season.
        assertEquals(now + 47 * HOUR / 2, game.getAlarmTime(20, 30, 0), 60000);
        assertEquals(now + 4 * 24 * HOUR - HOUR / 2, game.getAlarmTime(20, 30, 2), 60000);
        assertEquals(now + HOUR / 2, game.getAlarmTime(21, 30, 2), 60000);
        assertEquals(now + 24 * HOUR - HOUR / 2, game.getAlarmTime(20, 30, 3), 60000);
        assertEquals(now + 3 * 24 * HOUR - HOUR / 2, game.getAlarmTime(20, 30, 1), 60000);
    }

    @Test
    public void anUncaughtCrashIsLoggedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before start(), so CrashHandler.init records this lambda as the previous
        // handler to hand crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        MainActivity game = start();
        RuntimeException crash = new RuntimeException("boom");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        // An uncaught exception on a fresh thread goes to the default handler. join waits until
        // the crash has been logged and handed on.
        thread.start();
        thread.join();
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("java.lang.RuntimeException: boom"));
        // The trace holds a frame for the lambda in this test class.
        assertTrue(log, log.contains("at " + getClass().getName()));
    }
}
