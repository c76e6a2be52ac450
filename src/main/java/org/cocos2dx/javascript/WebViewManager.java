/*
 * Controls the activity's WebView for the game: Init copies the activity from Manager,
 * SetWebviewPower finds the view and stores it on the activity, and MenuMethBool then shows or
 * hides it. View changes are posted to the WebView's own thread, while the game is told through
 * MyBridge on the GL thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

public class WebViewManager {

    private static WebViewManager instance;

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    private WebViewManager(){
    }

    private AppActivity mActivity;

    public void Init(){
        mActivity = Manager.Ins().mActivity;
    }

    /**
     * Acts only for ANDROID_REC_WEBVIEW and once a view has been found; visibility comes from
     * Manager.GetVisible, and hiding also pauses the view and WebView timers, which pauseTimers
     * stops for every WebView in the process.
     */
    public void MenuMethBool(int action, boolean visible) {
        if( action == MsgReveiveDefine.MsgID.ANDROID_REC_WEBVIEW.value() ){
            if(mActivity.webview != null){
                mActivity.webview.post(new Runnable() {
                    @Override
                    public void run() {
                        int nchange = Manager.Ins().GetVisible(visible);
                        Log.d("cyj", "ANDROID_REC_WEBVIEW: " + nchange);
                        Manager.Ins().mActivity.webview.setVisibility(nchange);
                        if(visible){
                            Manager.Ins().mActivity.webview.resumeTimers();
                            Manager.Ins().mActivity.webview.onResume();
                        }else {
                            Manager.Ins().mActivity.webview.pauseTimers();
                            Manager.Ins().mActivity.webview.onPause();
                        }
                    }
                });
            }
        }
    }

    // Finds the activity's WebView, grants file URLs universal access and tells the game it is ready.
    public void SetWebviewPower(){
        Log.d("cyj","SetWebviewPower: ");
        List<View> list = mActivity.getAllChildViews();
        int nsize = list.size();
        // If several WebViews exist, the last one in list order is kept.
        for (int i = 0; i < nsize; i++) {
            View child = list.get(i);
            if(child instanceof WebView){
                mActivity.webview = (WebView)child;
            }
        }
        if(mActivity.webview != null){
            mActivity.webview.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
                    Log.d("cyj","SetWebviewPower2: ");
                }
            });

            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_WEBVIEW_FINISH.value());
                }
            });

            // The FirstOpenGame timer is stopped, as of the next tick, only when a view was found.
            TimerCount.getInstance().RemoveTimer("FirstOpenGame");
        }
    }
}
