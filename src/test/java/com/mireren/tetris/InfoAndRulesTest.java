/*
 * Robolectric tests of the plain info calls and of the rules behind stats reports. They cover the
 * app name, channel id, random hex UUIDs, version code, which preference file each value type is
 * read from, md5 hex digests, the device info JSON, and how StatsReporter maps report types and
 * signs its requests.
 */
package com.mireren.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.mireren.tetris.helper.AppVersionUtil;
import com.mireren.tetris.helper.DeviceInfo;
import com.mireren.tetris.helper.PrefsHelper;
import com.mireren.tetris.support.StatsReporter;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The info calls the game makes, and the rules that the stats reports and sign-in rest on. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndRulesTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = TestSupport.startApp();
    }

    @Test
    public void infoCallsReadTheInstalledApp() {
        assertEquals("俄罗斯方块", AppActivity.getAppName(activity));
        assertEquals("maoying_1", activity.getChannelId());
        // getUUID yields 32 lowercase hex characters and gives a different value on each call.
        assertTrue(activity.getUUID().matches("[0-9a-f]{32}"));
        assertNotEquals(activity.getUUID(), activity.getUUID());
        assertEquals(1, AppVersionUtil.getVersionCode(activity));

        // A key absent from preferences returns the given default.
        assertEquals("无", PrefsHelper.getPref(activity, "name", "无"));
        // Integers are read from the share_data file and booleans from kssdk_demo, so each value
        // must be written to its own file.
        activity.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putInt("level", 7).commit();
        assertEquals(7, PrefsHelper.getPref(activity, "level", 0));
        activity.getSharedPreferences("kssdk_demo", Context.MODE_PRIVATE).edit().putBoolean("sound", true).commit();
        assertTrue(PrefsHelper.getBooleanPref(activity, "sound", false));
    }

    @Test
    public void md5GivesKnownDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppActivity.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StatsReporter.md5("abc"));
        // An empty input gives an empty string, not the digest of zero bytes.
        assertEquals("", AppActivity.md5(""));
    }

    @Test
    public void buildInfoJsonHoldsChannelSystemAndVersion() throws Exception {
        JSONObject info = DeviceInfo.buildInfoJson(activity);
        assertEquals("maoying_1", info.getString("channelid"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("phoneSystem"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("1.0", info.getString("version"));
        // Besides the device fields, the JSON carries the fixed values cmd 1001 and usertype 1.
        assertEquals(1001, info.getInt("cmd"));
        assertEquals(1, info.getInt("usertype"));
    }

    @Test
    public void statsReporterMapsTypesSignsAndSendsNothingForUnmapped() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Answers wait until all are sent: PostRequester is one instance whose answers clear its fields.
        CountDownLatch allSent = new CountDownLatch(1);
        // The latch holds every answer until all requests have arrived.
        HttpServer server = TestSupport.serve("{}".getBytes(), requests, allSent);
        // Pairs of incoming type and reported type: 3 becomes 1, 1 becomes 0, 2 becomes 3, and 4,
        // 10, 11, 21 and 31 pass through unchanged.
        int[][] mapping = {{3, 1}, {1, 0}, {2, 3}, {4, 4}, {10, 10}, {11, 11}, {21, 21}, {31, 31}};
        try {
            // Type 5 has no mapping, so this call must send nothing; the exact count checked below
            // relies on that.
            StatsReporter.getInstance().sendUpdateInfo(TestSupport.url(server, "/"), "u0", "ch", 5, "ad", "tk");
            for (int[] pair : mapping) {
                StatsReporter.getInstance().sendUpdateInfo(TestSupport.url(server, "/"), "u" + pair[0], "ch", pair[0], "ad", "tk");
            }
            TestSupport.await(() -> requests.size() >= mapping.length);
            // The extra 200 ms gives a stray ninth request time to arrive before the count is
            // checked.
            Thread.sleep(200);
        } finally {
            allSent.countDown();
            server.stop(0);
        }
        assertEquals(mapping.length, requests.size());
        for (int[] pair : mapping) {
            String user = "u" + pair[0];
            // The sign is md5 of user, mapped type, token and ad id in that order; for example u3
            // with incoming type 3 signs u31tkad. The channel ch names the .php path.
            String sign = StatsReporter.md5(user + pair[1] + "tk" + "ad");
            assertTrue(requests.contains("POST /ch.php?s=/Statistics/updateInfo userId=" + user + "&sign=" + sign + "&type=" + pair[1]));
        }
    }
}
