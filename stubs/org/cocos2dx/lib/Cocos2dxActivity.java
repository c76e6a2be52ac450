// Stand-in for the Cocos engine's activity (the engine is not rebuilt here): it keeps the context the
// engine hands out and runs "GL thread" work in order on the UI thread, where the engine's GL thread would run it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;
    private Handler mGLHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLHandler = new Handler(Looper.getMainLooper());
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
