/*
 * Keeps one rewarded, one interstitial and one banner slot, each an AdData holding the unit ID, a
 * Load flag and the created view. Init copies the activity and main-thread Handler from Manager,
 * so it must run before any other call. Every public entry then posts its work to that Handler,
 * which keeps all slot state on one thread. A failed load is retried by a named timer through
 * LoadLater, and a closed ad reports to the game and loads again at once. UpdateBanner recomputes
 * banner visibility and position from mBannerShow, Load and mBannerPos.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.e_2;

/**
 * Rewarded, interstitial and banner ads. The game hears how each full-screen ad ended through
 * SDKCocos.CallbackJsNew; a failed load is tried again by the TimerCount timers named in TimerName.
 */
public class AdManager {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AdManager instance = null;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    // 广告加载失败后重新加载的秒数
    static final int RELOAD_SECONDS = 30;
    // Banner关闭后重新显示的秒数
    static final int BANNER_CLOSE_SECONDS = 60;
    // SetBannerPos: 0 bottom, 1 top
    static final int BANNER_POS_TOP = 1;

    AppActivity mActivity;
    Handler mHandler;
    AdData mRewardAd;
    AdData mInsertAd;
    AdData mBannerAd;
    /**
     * What the game last asked for; the banner is shown only when this and mBannerAd.Load are both
     * true.
     */
    boolean mBannerShow;
    /**
     * 1 puts the banner at the top; 0 or any other value puts it at the bottom.
     */
    int mBannerPos;

    public void Init() {
        mActivity = Manager.Ins().mActivity;
        mHandler = Manager.Ins().mHandler;
        mRewardAd = new AdData();
        mInsertAd = new AdData();
        mBannerAd = new AdData();
        mBannerShow = false;
        mBannerPos = 0;
    }

    /**
     * The banner ID is only stored here; the banner itself is created by RequestBannerAd or a
     * banner timer.
     */
    public void ResetAdID(final String adID, final String bannerID, final String insertID) {
        mHandler.post(new Runnable() {
            public void run() {
                mRewardAd.ID = adID;
                mBannerAd.ID = bannerID;
                mInsertAd.ID = insertID;
                LoadAd(mRewardAd);
                LoadAd(mInsertAd);
            }
        });
    }

    public void RewardADShow() {
        ShowFullScreenAd(mRewardAd);
    }

    public void InsertADShow() {
        ShowFullScreenAd(mInsertAd);
    }

    // A show request with no loaded ad is answered at once, so the game never waits
    private void ShowFullScreenAd(final AdData ad) {
        mHandler.post(new Runnable() {
            public void run() {
                if (ad.Load) {
                    // Cleared before show, so a second request that comes before the reload on
                    // close answers noload instead of showing the same ad again.
                    ad.Load = false;
                    ad.adView.show();
                } else {
                    SDKCocos.getInstance().CallbackJsNew(AdType(ad), "0", "noload");
                }
            }
        });
    }

    private String AdType(AdData ad) {
        // Every slot other than mRewardAd reports as InsertAd.
        return ad == mRewardAd ? "RewardAd" : "InsertAd";
    }

    private void LoadAd(final AdData ad) {
        // Each call replaces the slot's view, and Load stays false until onAdLoaded fires for the
        // new one.
        ad.Load = false;
        if (ad == mBannerAd) {
            // Detaching the previous banner keeps repeated loads from stacking views in the
            // content layout.
            if (ad.adView != null) {
                ((ViewGroup) ad.adView.getParent()).removeView(ad.adView);
            }
            ad.adView = new e_2(mActivity, ad.ID, e_2.FORMAT_BANNER);
            // A new banner starts hidden, and only UpdateBanner can show it, once it has loaded.
            ad.adView.setVisibility(View.GONE);
            mActivity.addContentView(ad.adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, BannerGravity()));
        } else {
            ad.adView = new e_2(mActivity, ad.ID, ad == mRewardAd ? e_2.FORMAT_REWARDED : e_2.FORMAT_INTERSTITIAL);
        }
        ad.adView.loadAd(new e_2.AdListener() {
            public void onAdLoaded(e_2 adView) {
                ad.Load = true;
                if (ad == mBannerAd) {
                    UpdateBanner();
                }
            }

            public void onAdFailedToLoad(e_2 adView, int errorCode) {
                // Each slot retries under its own timer name; for example, a rewarded failure
                // schedules onRewardedVideoAdFailedToLoad, and LoadAd runs again 30 seconds later.
                String timerName = ad == mRewardAd ? TimerName.onRewardedVideoAdFailedToLoad
                        : ad == mInsertAd ? TimerName.OnInsertAdFailedToLoad : TimerName.OnBannerAdFailedToLoad;
                SDKCocos.Log("AdManager " + timerName + " " + errorCode);
                LoadLater(ad, timerName, RELOAD_SECONDS);
            }

            public void onAdClosed(e_2 adView, boolean rewarded) {
                // The second argument is 1 only when the close came with a reward; loading again
                // right away readies the slot for the next show.
                SDKCocos.getInstance().CallbackJsNew(AdType(ad), rewarded ? "1" : "0", "close");
                LoadAd(ad);
            }
        });
    }

    // TimerCount calls back on its own thread, so the ad is loaded on the handler
    private void LoadLater(final AdData ad, final String timerName, int seconds) {
        TimerCount.getInstance().CreateDelayTimeOne(timerName, seconds, new ComputeCallBack() {
            public void onComputeEnd(Object result) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Only the timer set by CloseAdBanner turns showing back on, so the
                        // reloaded banner appears after its pause; a failed-load retry keeps the
                        // game's last choice.
                        if (timerName.equals(TimerName.OnBannerAdClose)) {
                            mBannerShow = true;
                        }
                        LoadAd(ad);
                    }
                });
            }
        }, null);
    }

    private int BannerGravity() {
        // Example: mBannerPos 1 gives TOP | CENTER_HORIZONTAL, and 0 gives BOTTOM |
        // CENTER_HORIZONTAL.
        return (mBannerPos == BANNER_POS_TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
    }

    private void UpdateBanner() {
        // There is nothing to update before the first RequestBannerAd.
        if (mBannerAd.adView == null) {
            return;
        }
        // The cast holds because LoadAd adds the banner with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBannerAd.adView.getLayoutParams();
        params.gravity = BannerGravity();
        mBannerAd.adView.setLayoutParams(params);
        mBannerAd.adView.setVisibility(mBannerShow && mBannerAd.Load ? View.VISIBLE : View.GONE);
    }

    public void RequestBannerAd(int aType) {
        mHandler.post(new Runnable() {
            public void run() {
                mBannerShow = true;
                LoadAd(mBannerAd);
            }
        });
    }

    public void ShowBanner(int aType, final boolean showNo) {
        mHandler.post(new Runnable() {
            public void run() {
                // True shows the banner once it has loaded, false hides it; no new load is
                // started.
                mBannerShow = showNo;
                UpdateBanner();
            }
        });
    }

    public void SetBannerPos(final int pos) {
        mHandler.post(new Runnable() {
            public void run() {
                mBannerPos = pos;
                UpdateBanner();
            }
        });
    }

    public void CloseAdBanner() {
        mHandler.post(new Runnable() {
            public void run() {
                // A banner that was never requested has nothing to close and starts no timer.
                if (mBannerAd.adView == null) {
                    return;
                }
                mBannerShow = false;
                UpdateBanner();
                // After 60 seconds the timer turns showing on and loads a fresh banner.
                LoadLater(mBannerAd, TimerName.OnBannerAdClose, BANNER_CLOSE_SECONDS);
            }
        });
    }

    public void CommonMeth(int msgId) {
        // Message IDs other than these two are ignored.
        if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_BANNER_SHOW.value()) {
            ShowBanner(0, true);
        } else if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_LOBBY_LOADED.value()) {
            OpenGUI.getInstance().removeSplashImage();
        }
    }
}
