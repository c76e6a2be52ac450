// Stand-in for the Cocos engine's Java-to-JavaScript bridge (the engine is not rebuilt here): it logs each
// script it is given under its own tag, so a run can read what the game would have been told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        // No script runs here, so the result is always 0, unlike the engine's native evaluation.
        Log.d(TAG, value);
        return 0;
    }
}
