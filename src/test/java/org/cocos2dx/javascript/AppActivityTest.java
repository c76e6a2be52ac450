/*
 * Robolectric tests that start the real activity and call MyBridge the way the game does. They
 * check views, files under the external files directory, toasts, started intents, logged scripts,
 * analytics lines and TimerCount. Game zips for the download tests are built in memory and served
 * from a local HttpServer, which stopServer shuts down after each test. Background downloads are
 * awaited with waitFor, while posted main-thread work and game time are advanced with idle and
 * tick.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.Quickload.TrailerBattle2.R;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends AppTestBase {

    private HttpServer server;
    /**
     * Read on every request, so a test can swap the served bytes after the server is up.
     */
    private byte[] serveBody;

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    private int image(int id) {
        // Compares drawables by the resource ID they were created from, so assertions can name
        // R.drawable values.
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    private File files(String path) {
        // Games, saves and version files are all expected under the app's external files
        // directory.
        return new File(activity.getExternalFilesDir(null), path);
    }

    // Serves one game zip holding web-mobile/index.html, laid out as zip -r makes it, on 127.0.0.1; returns its URL
    private String serveGameZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The directory entry comes first, so the unpacker has to cope with an entry whose
            // name ends in a slash.
            zip.putNextEntry(new ZipEntry("web-mobile/"));
            zip.putNextEntry(new ZipEntry("web-mobile/index.html"));
            zip.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        serveBody = bytes.toByteArray();
        // Port 0 lets the system pick a free port; the returned URL reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = serveBody;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The last path segment is the zip name, for example racer.zip, and the tests expect the
        // game folder to carry that name without .zip.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/games/" + name;
    }

    @Test
    public void startSetsUpEveryPartWithSplashAndHiddenMenu() {
        // Each singleton must hold this very activity, the splash view must be present and the
        // menu root All must start invisible.
        assertSame(activity, AppActivity.mActivity);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, Manager.Ins().mActivity);
        assertSame(activity, MyMenu.getInstance().mActivity);
        assertSame(activity, BillInApp.getInstance().mActivity);
        assertSame(activity, AdManager.getInstance().mActivity);
        assertNotNull(view(OpenGUI.getInstance().mTempID));
        assertEquals(View.INVISIBLE, visibility(R.id.All));
        assertNotNull(TimerCount.getInstance().dicRunTeam);
        assertTrue(logs(AppEventsLogger.TAG).contains("logAppStart"));
        assertTrue(logs(GoogleBillingUtil.TAG).contains("connected"));
    }

    @Test
    public void lobbyLoadedRemovesSplash() {
        MyBridge.CommonMeth(MsgReveiveDefine.MsgID.ANDROID_REC_LOBBY_LOADED.value());
        idle();
        // Once the splash is removed, no view with its ID is left.
        assertNull(view(OpenGUI.getInstance().mTempID));
    }

    @Test
    public void menuButtonsSendTheirMessagesToJs() {
        int[] buttons = {R.id.imageButtonPlay, R.id.imageButtonHome, R.id.imageButtonHome2, R.id.imageButtonFavorite,
                R.id.imageButtonRestart, R.id.imageButtonSound, R.id.imageButtonHistory};
        for (int id : buttons) {
            view(id).performClick();
        }
        idle();
        // Every click is expected to send the requireSC line first and then one callback; for
        // example, Favorite sends CallbackAndroid(3), while Home2 sends
        // CallbackAndroidParam(6,'Favorite').
        assertEquals(List.of("var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroid(1);",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroidParam(6,'History');",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroidParam(6,'Favorite');",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroid(3);",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroid(4);",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroid(5);",
                "var SC = window.requireSC();", "SC.CommunicationManager.CallbackAndroidParam(6,'History');"), js());
    }

    @Test
    public void homeMessageGivesLobbyPopAndGameStates() {
        // Message 2 splits its text on #. A first part of true gives the lobby bar and the
        // randomgame icon; false gives the in-game bar and randomgameblack. In the lobby, a second
        // part of false hides Home2 and History.
        MyBridge.CommonMethStringParam(2, "true#true", "#");
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.All));
        assertEquals(View.INVISIBLE, visibility(R.id.ll_bottom));
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottomLobby));
        assertEquals(View.VISIBLE, visibility(R.id.imageButtonHistory));
        assertEquals(R.drawable.randomgame, image(R.id.imageButtonPlay));

        MyBridge.CommonMethStringParam(2, "true#false", "#");
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottomLobby));
        assertEquals(View.INVISIBLE, visibility(R.id.imageButtonHome2));
        assertEquals(View.INVISIBLE, visibility(R.id.imageButtonHistory));

        MyBridge.CommonMethStringParam(2, "false", "#");
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottom));
        assertEquals(View.INVISIBLE, visibility(R.id.ll_bottomLobby));
        assertEquals(R.drawable.randomgameblack, image(R.id.imageButtonPlay));
    }

    @Test
    public void menuGuideShowsOneButtonUntilHomeIsPressed() {
        // Guide index n selects button n of this array; for example, Game#3 leaves only the sound
        // button visible.
        int[] byIndex = {R.id.imageButtonHome, R.id.imageButtonRestart, R.id.imageButtonFavorite,
                R.id.imageButtonSound, R.id.imageButtonPlay};
        for (int n = 0; n < byIndex.length; n++) {
            MyBridge.CommonMethStringParam(10, "Game#" + n, "#");
            idle();
            for (int i = 0; i < byIndex.length; i++) {
                assertEquals("Game@" + n + " button " + i, i == n ? View.VISIBLE : View.INVISIBLE, visibility(byIndex[i]));
            }
        }
        // Pressing Home ends the guide, and all five buttons come back.
        view(R.id.imageButtonHome).performClick();
        idle();
        for (int id : byIndex) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        // a guide naming several buttons is ignored
        MyBridge.CommonMethStringParam(10, "Game#1,2", "#");
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.imageButtonHome));
    }

    @Test
    public void menuHideToggleAndIconsFromJs() {
        // From start-up, the first hide message leaves the menu INVISIBLE and the second makes it
        // VISIBLE.
        MyBridge.CommonMeth(MsgReveiveDefine.MsgID.ANDROID_REC_MENU_HIDE.value());
        idle();
        assertEquals(View.INVISIBLE, visibility(R.id.All));
        MyBridge.CommonMeth(MsgReveiveDefine.MsgID.ANDROID_REC_MENU_HIDE.value());
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.All));

        // Code 1 picks the play icon: true gives randomgameblack2, and false, further down, gives
        // randomgameblack.
        MyBridge.MenuMethBool(1, true);
        MyBridge.MenuMethBool(3, true);
        MyBridge.MenuMethBool(5, false);
        MyBridge.MenuMethBool(11, false);
        idle();
        assertEquals(R.drawable.randomgameblack2, image(R.id.imageButtonPlay));
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottom));
        assertEquals(R.drawable.favorites, image(R.id.imageButtonFavorite));
        assertEquals(R.drawable.soundoff, image(R.id.imageButtonSound));
        assertEquals(R.drawable.homewhite, image(R.id.imageButtonHome));

        MyBridge.MenuMethBool(1, false);
        // RefreshMenu(0, false, true) is expected to switch the favorite icon to favorites2 and
        // the sound icon to soundon.
        MyBridge.RefreshMenu(0, false, true);
        idle();
        assertEquals(R.drawable.randomgameblack, image(R.id.imageButtonPlay));
        assertEquals(R.drawable.favorites2, image(R.id.imageButtonFavorite));
        assertEquals(R.drawable.soundon, image(R.id.imageButtonSound));
    }

    @Test
    public void firstRunUnpacksBundledGamesOnlyWhenTheVersionDiffers() throws Exception {
        // Unpacking is expected to need mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File index = files("subgame/trailer/web-mobile/index.html");
        // The first unpack writes the bundled trailer game, sourceVersion.txt holding 1.0.0 and
        // md5Version.txt, then tells JS CallbackAndroid(8).
        MyBridge.CommonMeth(MsgReveiveDefine.MsgID.ANDROID_REC_UNZIP.value());
        idle();
        assertTrue(index.exists());
        // HasNoGameResource returns true here, once the game's folder exists.
        assertTrue(MyBridge.HasNoGameResource("trailer"));
        assertEquals("1.0.0\n", MyBridge.ReadFile(1, "sourceVersion.txt"));
        assertTrue(files("md5Version.txt").exists());
        assertJs("SC.CommunicationManager.CallbackAndroid(8);");

        // same version: nothing is unpacked again, and the game still hears it is done
        assertTrue(index.delete());
        // With the logs cleared, the next assertJs can only match a fresh callback, and the
        // deleted page shows whether the games were unpacked again.
        ShadowLog.clear();
        MyBridge.CommonMeth(14);
        idle();
        assertFalse(index.exists());
        assertJs("SC.CommunicationManager.CallbackAndroid(8);");

        // A stored version of 0.9.0 differs from the bundled 1.0.0, so the next message unpacks
        // the games again.
        Files.write(files("sourceVersion.txt").toPath(), "0.9.0\n".getBytes(StandardCharsets.UTF_8));
        MyBridge.CommonMeth(14);
        idle();
        assertTrue(index.exists());
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
        File zipFile = new File(activity.getExternalCacheDir(), "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // The entry name climbs one level out of the target directory.
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
        }
        File target = files("subgame/evil");
        try {
            FileUtils.getInstance().UnZipFolder(zipFile.getPath(), target.getPath());
            // Reached only when UnZipFolder returns without throwing.
            throw new AssertionError("entry outside the target was written");
        } catch (IOException expected) {
            assertFalse(files("subgame/evil.txt").exists());
        }
    }

    @Test
    public void hotUpdateNeedsWifiDownloadsAndUnzipsIntoSubgame() throws Exception {
        String url = serveGameZip("racer.zip");
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, message 15 is expected to answer with a toast and start no download.
        wifi.setWifiEnabled(false);
        MyBridge.CommonMethStringParam(15, url, "#");
        idle();
        assertEquals("Wifi is not open!", ShadowToast.getTextOfLatestToast());

        wifi.setWifiEnabled(true);
        MyBridge.CommonMethStringParam(15, url, "#");
        // The download runs off the main thread, so waitFor polls until JS hears
        // CallbackAndroid(9).
        waitFor(() -> js().contains("SC.CommunicationManager.CallbackAndroid(9);"));
        idle();
        // Message 15 unpacks racer.zip into subgame/racer.
        assertTrue(files("subgame/racer/web-mobile/index.html").exists());
        assertEquals("racer download successful!", ShadowToast.getTextOfLatestToast());

        // A URL whose last segment is .. is refused by name, and the refusal is logged under the
        // cyj tag.
        MyBridge.CommonMethStringParam(15, url.replace("racer.zip", ".."), "#");
        idle();
        assertTrue(logs("cyj").contains("invalid file name: .."));

        // a download cut short is reported, not taken for a finished update
        serveBody = Arrays.copyOf(serveBody, 100);
        // Keeping only the first 100 bytes cuts the zip short, so the unzip must fail and log
        // instead of reporting success.
        MyBridge.CommonMethStringParam(15, url, "#");
        waitFor(() -> logs("cyj").contains("unzip failed: racer.zip"));
    }

    @Test
    public void downloadGameUnzipsIntoItsName() throws Exception {
        // Message 17 unpacks straight into the files directory under the zip's name, not under
        // subgame.
        MyBridge.CommonMethStringParam(17, serveGameZip("bike.zip"), "#");
        File index = files("bike/web-mobile/index.html");
        waitFor(index::exists);
        waitFor(() -> "bike download successful!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writeFileThenReadItBackAndRefuseParentPaths() {
        // The text of message 16 is content#relative path; the second call names a path outside
        // the files directory and must be refused.
        MyBridge.CommonMethStringParam(16, "token-1#save/data.txt", "#");
        MyBridge.CommonMethStringParam(16, "evil#../evil.txt", "#");
        idle();
        assertEquals("token-1\n", MyBridge.ReadFile(1, "save/data.txt"));
        // ReadFile mode 1 takes a path relative to the files directory and mode 0 takes an
        // absolute path. Both return the text with a trailing newline, and a missing file gives an
        // empty string.
        assertEquals("token-1\n", MyBridge.ReadFile(0, files("save/data.txt").getPath()));
        assertFalse(new File(activity.getExternalFilesDir(null).getParentFile(), "evil.txt").exists());
        assertEquals("", MyBridge.ReadFile(1, "save/missing.txt"));
    }

    @Test
    public void missingGameOnMobileDataWarns() {
        // A game with no folder gives false and a toast warning about mobile data.
        assertFalse(MyBridge.HasNoGameResource("nothing"));
        assertEquals("You are in mobile net!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstOpenGameFindsTheWebViewGrantsFileAccessAndStops() {
        WebView webView = new WebView(activity);
        // Adding the WebView to the content view puts it in the activity's view tree, where the
        // search is expected to find it.
        activity.addContentView(webView, new android.view.ViewGroup.LayoutParams(100, 100));
        MyBridge.FirstOpenGame();
        // The search runs on a timer. After 3 seconds nothing has been found; on the fourth second
        // the WebView is stored, granted universal file access, and JS hears CallbackAndroid(7).
        // One more second removes the FirstOpenGame timer.
        tick(3);
        assertNull(activity.webview);
        tick(1);
        assertSame(webView, activity.webview);
        assertTrue(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertJs("SC.CommunicationManager.CallbackAndroid(7);");
        tick(1);
        assertFalse(TimerCount.getInstance().dicRunTeam.containsKey("FirstOpenGame"));

        // MenuMethBool 13 hides or shows the WebView, and message 12 runs its text as a
        // javascript: URL.
        MyBridge.MenuMethBool(13, false);
        idle();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        MyBridge.MenuMethBool(13, true);
        MyBridge.CommonMethStringParam(12, "start()", "#");
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("javascript:start()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void analyticsLogsEventsAndHits() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The parameter string alternates key and value on +, so level+3+mode+hard becomes level=3
        // and mode=hard. The same event is the second app-events line, after logAppStart.
        MyBridge.firebaseLog("level_start", "level+3+mode+hard");
        String event = logs(FirebaseAnalytics.TAG).get(0);
        assertTrue(event, event.startsWith("level_start ") && event.contains("level=3") && event.contains("mode=hard"));
        assertTrue(logs(AppEventsLogger.TAG).get(1).startsWith("level_start "));

        // With only two comma parts nothing is logged. win,stage,42 gives event_value=42 and a hit
        // with category score, action win, label stage and value 42.
        MyBridge.firebaseValueLog("score", "win,stage");
        assertEquals(1, logs(FirebaseAnalytics.TAG).size());
        MyBridge.firebaseValueLog("score", "win,stage,42");
        assertTrue(logs(FirebaseAnalytics.TAG).get(1).contains("event_value=42"));

        // A heartbeat sends two hits with action Time_60: GameScore with 100 and GameRound with 3.
        // A game end sends GameTime 90 and GameScore 250 with action GameEnd.
        MyBridge.SendHeartbeat(60, 100, 3);
        MyBridge.SendGameEndScore(90, 250);
        SDKCocos.getInstance().SendGARequestStr("Shop", "open", "menu");
        List<String> hits = logs(Tracker.TAG);
        assertEquals("UA-00000000-1 {t=event, ec=score, ea=win, el=stage, ev=42}", hits.get(0));
        assertTrue(hits.get(1).contains("ec=GameScore, ea=Time_60") && hits.get(1).endsWith("ev=100}"));
        assertTrue(hits.get(2).contains("ec=GameRound, ea=Time_60") && hits.get(2).endsWith("ev=3}"));
        assertTrue(hits.get(3).contains("ec=GameTime, ea=GameEnd") && hits.get(3).endsWith("ev=90}"));
        assertTrue(hits.get(4).contains("ec=GameScore, ea=GameEnd") && hits.get(4).endsWith("ev=250}"));
        assertEquals("UA-00000000-1 {t=event, ec=Shop, ea=open, el=menu}", hits.get(5));

        MyBridge.CocosLog("hello");
        // CocosLog writes to the cyj tag with a CocosLog prefix.
        assertTrue(logs("cyj").contains("CocosLog hello"));
    }

    @Test
    public void storeShareUrlMailVersionAndVibrate() {
        MyBridge.JumpToGoogleStore();
        // The store intent is expected to go straight to the store app, with a market details URI
        // for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.Quickload.TrailerBattle2", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        MyBridge.ShareFunction();
        assertEquals(List.of("share https://play.google.com/store/apps/details?id=com.Quickload.TrailerBattle2"),
                logs(ShareDialog.TAG));

        MyBridge.OpenUrl("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        MyBridge.SendEMail();
        // Mail goes out as an ACTION_SENDTO intent with a fixed feedback subject.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Feedback--Game", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("1.0", MyBridge.GetVersionName(""));

        MyBridge.vibrate(200);
        // The vibration length is passed through in milliseconds.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void timersRepeatDelayPoolAndPause() {
        TimerCount timers = TimerCount.getInstance();

        // a timer removed and made again under its name keeps running apart from later timers
        final int[] again = new int[2];
        // A count of -1 repeats without end, here at a 1-second interval.
        timers.CreateRepeateTimeOne("again", -1, 1, result -> again[0]++, false, null);
        tick(2);
        timers.RemoveTimer("again");
        timers.CreateRepeateTimeOne("again", -1, 1, result -> again[0]++, false, null);
        tick(1);
        timers.CreateRepeateTimeOne("other", -1, 1, result -> again[1]++, false, null);
        // Counting restarts once both names exist. In 4 ticks, again fires 4 times and other, made
        // after the last tick, only 3, because a new timer's first fire comes one tick later.
        again[0] = 0;
        tick(4);
        assertEquals(4, again[0]);
        assertEquals(3, again[1]);

        final int[] fired = new int[2];
        ComputeCallBack repeat = result -> fired[0]++;
        // Count 2 at 1 second fires on the second and third ticks, and the 3-second delay fires on
        // the fourth; neither fires again after that.
        timers.CreateRepeateTimeOne("repeat", 2, 1, repeat, false, null);
        timers.CreateDelayTimeOne("delay", 3, result -> fired[1]++, null);
        tick(2);
        assertEquals(1, fired[0]);
        tick(1);
        assertEquals(2, fired[0]);
        assertEquals(0, fired[1]);
        tick(1);
        assertEquals(1, fired[1]);
        tick(10);
        assertEquals(2, fired[0]);
        assertEquals(1, fired[1]);

        // finished timers go back to the pool, and their callbacks are kept for reuse by name
        assertSame(repeat, timers.GetFreeCallback("repeat"));
        // The first pooled Timerc object is expected to be reused for the next timer made.
        Timerc pooled = timers.dicTimerPool.get(0);
        timers.CreateRepeateTimeOne("endless", -1, 1, result -> fired[0]++, false, null);
        assertSame(pooled, timers.dicAddTeam.get("endless"));
        tick(20);
        // fired[0] goes from 2 to 21: 19 fires in 20 ticks, with the first tick passing without
        // one.
        assertEquals(21, fired[0]);
        timers.RemoveTimer("endless");
        tick(5);
        assertEquals(21, fired[0]);

        // the clock stands still while the app is in the background
        controller.pause();
        // Pausing the activity runs onPause, which pauses TimerCount, so AddTime leaves timeNow
        // unchanged until resume.
        int now = timers.timeNow;
        timers.AddTime();
        assertEquals(now, timers.timeNow);
        controller.resume();
        timers.AddTime();
        // Stopped again, so game time is back under the control of tick.
        timers.Pause();
        assertTrue(timers.timeNow > now);
    }
}
