/*
 * Holds the activity and handler that the other bridge classes share, and runs the unzip request.
 * Init must be called before CommonMeth or any code that reads mHandler or mActivity, since both
 * stay null until then.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.view.View;

public class Manager {

    private static Manager instance = null;

    private Manager(){
    }

    public static Manager Ins(){
        if(instance == null){
            instance = new Manager();
        }
        return instance;
    }

    public AppActivity mActivity;

    Handler mHandler;

    public void Init(AppActivity mAc, Handler mHand){
        mActivity = mAc;
        mHandler = mHand;
    }

    /**
     * For the unzip id, it unpacks the bundled game zip and copies both version files only when
     * CheckSourceVersionSame is false. It then always tells the game on the GL thread, so the game
     * gets the same message in both cases.
     */
    public void CommonMeth(final int msgId) {
        mHandler.post(new Runnable() {
            public void run() {
                if(msgId== MsgReveiveDefine.MsgID.ANDROID_REC_UNZIP.value()) {
                    if(!FileUtils.getInstance().CheckSourceVersionSame()) {
                        FileUtils.getInstance().InitGameZip();
                        FileUtils.getInstance().CopyAPKByFile("sourceVersion.txt");
                        FileUtils.getInstance().CopyAPKByFile("md5Version.txt");
                    }
                    mActivity.runOnGLThread (
                            new  Runnable () {
                                @Override
                                public void run() {
                                    MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_UNZIP_FINISH.value());
                                }
                            });
                }
            }
        });
    }
    public int GetVisible(boolean b){
        return b ? View.VISIBLE : View.INVISIBLE;
    }


}
