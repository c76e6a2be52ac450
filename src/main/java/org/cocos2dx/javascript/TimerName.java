/*
 * Each constant's value equals its own field name, so the string works as a stable key.
 */
package org.cocos2dx.javascript;

public class TimerName {

    //广告重新加载的时间
    public static final String OnInsertAdFailedToLoad = "OnInsertAdFailedToLoad";
    public static final String onRewardedVideoAdFailedToLoad = "onRewardedVideoAdFailedToLoad";
    public static final String OnBannerAdFailedToLoad = "OnBannerAdFailedToLoad";
    public static final String OnBannerAdClose = "OnBannerAdClose";
}
