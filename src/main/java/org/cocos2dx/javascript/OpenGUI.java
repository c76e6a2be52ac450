/*
 * Shows a splash image over the activity and removes it later. Init stores the activity and
 * handler and adds a full-size RelativeLayout holding splash_background, centered without scaling,
 * and keeps the container's generated id in mTempID. removeSplashImage posts a runnable that finds
 * that view by id and detaches it from its parent, so Init must be called before it.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Quickload.TrailerBattle2.R;

public class OpenGUI {

    private static OpenGUI instance = null;
    private AppActivity mActivity;
    Handler mHandler;

    private OpenGUI() {

    }

    public static OpenGUI getInstance() {
        if (instance == null) {
            instance = new OpenGUI();
        }

        return instance;
    }

    public void Init(AppActivity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        addViewByJava();
    }

    int	mTempID;

    private void addViewByJava(){
        RelativeLayout homeView = new RelativeLayout(mActivity);
        ImageView imageView = new ImageView(mActivity);
        homeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // generateViewId returns an id that does not clash with ids from resources, so
        // findViewById can locate this container later.
        mTempID = View.generateViewId();
        homeView.setId(mTempID);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        homeView.addView(imageView);
        imageView.setImageResource(R.drawable.splash_background);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(homeView, params);
    }

    public void removeSplashImage() {
        Log.d("cyj", "removeSplashImage: ");
        mHandler.post(new Runnable() {
            public void run() {
                View view = mActivity.findViewById(mTempID);
                // A second call finds nothing once the view has been removed, and does nothing.
                if (view != null) {

                    ViewGroup mViewGroup = (ViewGroup) view.getParent();
                    mViewGroup.removeView(view);
                }

            }
        });
    }
}
