/*
 * Drives AdManager through MyBridge as the game does and checks the scripts sent back, along with
 * the banner view's parent, gravity and visibility. Working unit names are expected to load and
 * empty IDs to fail, which exercises the retry timers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.e_2;

import org.junit.Test;

public class AdManagerTest extends AppTestBase {

    /**
     * The script the game receives when the rewarded ad closes with a reward.
     */
    private static final String REWARD = "SC.AdManager.AdmobCallback(\"RewardAd\",\"1\",\"close\");";

    private e_2 banner() {
        return AdManager.getInstance().mBannerAd.adView;
    }

    private int bannerGravity() {
        // Masking keeps CENTER_HORIZONTAL out of the comparison, so only top or bottom is checked.
        return ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void adsShowAndAnswerTheGameAndTheBannerMoves() {
        MyBridge.ResetAdID("reward-unit", "banner-unit", "insert-unit");
        // Runs the posted ResetAdID work, so both full-screen ads are loading before the shows.
        idle();
        MyBridge.RewardADShow();
        idle();
        assertJs(REWARD);
        MyBridge.InsertADShow();
        idle();
        assertJs("SC.AdManager.AdmobCallback(\"InsertAd\",\"0\",\"close\");");
        // a closed ad is loaded again
        MyBridge.RewardADShow();
        idle();
        // Two reward closes show that the slot loaded again after the first close.
        assertEquals(2, js().stream().filter(REWARD::equals).count());

        AdManager.getInstance().RequestBannerAd(0);
        idle();
        assertEquals(activity.findViewById(android.R.id.content), banner().getParent());
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(Gravity.BOTTOM, bannerGravity());
        MyBridge.SetBannerPos(1);
        // Both posts run in order on one idle: the banner moves to the top and is then hidden.
        MyBridge.ShowBanner(0, false);
        idle();
        assertEquals(Gravity.TOP, bannerGravity());
        assertEquals(View.GONE, banner().getVisibility());
        MyBridge.CommonMeth(MsgReveiveDefine.MsgID.ANDROID_REC_BANNER_SHOW.value());
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());

        MyBridge.CloseAdBanner();
        idle();
        assertEquals(View.GONE, banner().getVisibility());
        // One tick past the 60-second pause fires the OnBannerAdClose timer, which reloads the
        // banner with showing turned back on.
        tick(AdManager.BANNER_CLOSE_SECONDS + 1);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void failedLoadsRetryByTimerAndShowsWithoutAdStillAnswer() {
        MyBridge.ResetAdID("", "", "");
        AdManager.getInstance().RequestBannerAd(0);
        idle();
        TimerCount timers = TimerCount.getInstance();
        assertTrue(timers.dicAddTeam.containsKey(TimerName.onRewardedVideoAdFailedToLoad));
        assertTrue(timers.dicAddTeam.containsKey(TimerName.OnInsertAdFailedToLoad));
        assertTrue(timers.dicAddTeam.containsKey(TimerName.OnBannerAdFailedToLoad));
        assertEquals(View.GONE, banner().getVisibility());

        MyBridge.RewardADShow();
        MyBridge.InsertADShow();
        idle();
        assertJs("SC.AdManager.AdmobCallback(\"RewardAd\",\"0\",\"noload\");");
        assertJs("SC.AdManager.AdmobCallback(\"InsertAd\",\"0\",\"noload\");");

        // Set directly before the retry, so the timers reload these two with working IDs; the
        // interstitial keeps its empty ID and stays unloaded.
        AdManager.getInstance().mRewardAd.ID = "reward-unit";
        AdManager.getInstance().mBannerAd.ID = "banner-unit";
        tick(AdManager.RELOAD_SECONDS + 1);
        assertFalse(AdManager.getInstance().mInsertAd.Load);
        assertEquals(View.VISIBLE, banner().getVisibility());
        MyBridge.RewardADShow();
        idle();
        assertJs(REWARD);
    }
}
