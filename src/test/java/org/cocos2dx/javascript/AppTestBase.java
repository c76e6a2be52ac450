/*
 * Base for the Robolectric tests: each test gets a freshly set-up AppActivity with TimerCount
 * paused, so game time moves only through tick. Helpers run posted main-thread work, read logged
 * lines by tag, and poll for background results. The JS bridge's logged lines record the scripts
 * sent to the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android would; the tests then call MyBridge as the game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startApp() {
        // setup() takes the activity through onCreate and onResume, so onResume has already
        // restarted TimerCount by the next line.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The tests move the game clock themselves with tick().
        TimerCount.getInstance().Pause();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What TimerCount does each second while the app runs. */
    static void tick(int seconds) {
        TimerCount timers = TimerCount.getInstance();
        for (int i = 0; i < seconds; i++) {
            // Per second: advance the clock, merge timers added or removed since the last second,
            // then fire the ones that are due.
            timers.timeNow++;
            timers.AddDeleteTimer();
            timers.CheckTimer();
        }
        // Runs the main-thread posts made by the callbacks, such as the reloads that
        // AdManager.LoadLater posts.
        idle();
    }

    static List<String> logs(String tag) {
        List<String> list = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only DEBUG and ERROR lines count; other levels are left out.
            if (item.type == Log.DEBUG || item.type == Log.ERROR) {
                list.add(item.msg);
            }
        }
        return list;
    }

    /** The scripts the game was given. */
    static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static void assertJs(String script) {
        assertTrue("JS was not told " + script + ": " + js(), js().contains(script));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; each round sleeps 20 ms and then idles, so the main-thread posts
        // made by background work can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
