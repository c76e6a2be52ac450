/*
 * Main activity: onCreate publishes itself in mActivity, makes one Handler on the main looper,
 * starts the app's singletons and logs the app start. Manager gets the activity and Handler first
 * because AdManager.Init reads both back from it. onPause and onResume stop and restart
 * TimerCount, so game timers do not advance while the app is in the background.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    public static AppActivity mActivity;

    // The game's WebView, found by WebViewManager.SetWebviewPower
    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Handler handler = new Handler(Looper.getMainLooper());

        Manager.Ins().Init(this, handler);
        OpenGUI.getInstance().Init(this, handler);
        MyMenu.getInstance().Init();
        SDKCocos.getInstance().Init();
        WebViewManager.getInstance().Init();
        AdManager.getInstance().Init();
        SDKCocos.getInstance().logAppStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerCount.getInstance().Pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerCount.getInstance().Continue();
    }

    // Every view in the window, the decor view first
    public List<View> getAllChildViews() {
        List<View> list = new ArrayList<View>();
        addChildViews(getWindow().getDecorView(), list);
        return list;
    }

    private void addChildViews(View view, List<View> list) {
        // Depth-first, parent before children, so a view nested anywhere in the tree is included.
        list.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addChildViews(group.getChildAt(i), list);
            }
        }
    }
}
