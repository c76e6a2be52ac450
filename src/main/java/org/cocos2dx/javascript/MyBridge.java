/*
 * Exposes native features as static methods, each forwarding to a singleton: logging, store and
 * web actions go to SDKCocos, ads to AdManager, purchases to BillInApp, and menu and webview state
 * to MyMenu and WebViewManager. The integer message methods pass one id on to several managers, so
 * one message can act in more than one place. Calls into the game script go the other way, through
 * MakeGameMethod, MakeGameMethodParam and AdmobCallback. Each builds JavaScript source text and
 * evaluates it with Cocos2dxJavascriptJavaBridge, after first binding SC through
 * window.requireSC().
 */
package org.cocos2dx.javascript;

import android.app.Service;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 所有可调用的方法都放在这里
 */
public class MyBridge {

    public static void firebaseLog(String eventName, String params) {
        SDKCocos.getInstance().firebaseLog(eventName, params);
    }
    public static void firebaseValueLog(String eventName, String value) {
        SDKCocos.getInstance().firebaseValueLog(eventName, value);
    }

    public static void RewardADShow() {
        AdManager.getInstance().RewardADShow();
    }

    public static void InsertADShow() {
        AdManager.getInstance().InsertADShow();
    }

    public static void JumpToGoogleStore() {
        SDKCocos.getInstance().launchAppDetail();
    }

    public static void ShareFunction() {
        SDKCocos.getInstance().showShare();
    }
    /**
     * invoke Cocos2dx to get log
     *
     * @param logInfo
     */
    public static void CocosLog(String logInfo) {
        SDKCocos.Log("CocosLog " + logInfo);
    }

    public static void SendHeartbeat(int second, int score, int battle){
        SDKCocos.getInstance().SendHeartBeat(second, score, battle);
    }

    public static void SendGameEndScore(int use_time, int total_score) {
        SDKCocos.getInstance().SendGameEndScore(use_time, total_score);
    }
    public static void CloseAdBanner() {
        AdManager.getInstance().CloseAdBanner();
    }

    public static void SetBannerPos(int pos) {
        AdManager.getInstance().SetBannerPos(pos);
    }


 	/**
 	 * aVal is ignored; the result comes only from SDKCocos.VersionName().
 	 */
 	public static  String GetVersionName(String aVal) {
	 	return SDKCocos.getInstance().VersionName();
 	 }
    public static void FirstOpenGame() {
        // Reuses the callback that TimerCount holds free under the "FirstOpenGame" name, and
        // builds a new one only when none is returned; the new one calls
        // WebViewManager.SetWebviewPower when the timer ends. The timer is then registered under
        // the same name with the arguments -1 and 3.
        ComputeCallBack computeCallBack = TimerCount.getInstance().GetFreeCallback("FirstOpenGame");
        if (computeCallBack == null) {
            computeCallBack = new ComputeCallBack() {
                @Override
                public void onComputeEnd(Object aEndParam) {
                    WebViewManager.getInstance().SetWebviewPower();
                }
            };
        }
        TimerCount.getInstance().CreateRepeateTimeOne("FirstOpenGame", -1, 3, computeCallBack, false, null);
    }
    public static void OpenUrl(String url) {
        SDKCocos.getInstance().OpenUrl(url);
    }
    public static void SendEMail() {
        SDKCocos.getInstance().SendEMail();
    }

    public static void ResetAdID(String adID, String bannerID, String insertID) {
        AdManager.getInstance().ResetAdID(adID, bannerID, insertID);
    }

    /**
     * 下面的方法是普通的方法，不用回调到cocos2dx!
     */

    public static void CommonMeth(int aEdMsg) {
        // The same id is passed unchanged to MyMenu, AdManager and Manager, in that order, so one
        // message can be acted on by all three; MyMenu queues its part on its handler instead of
        // running it here.
        MyMenu.getInstance().CommonMeth(aEdMsg);
        AdManager.getInstance().CommonMeth(aEdMsg);
        Manager.Ins().CommonMeth(aEdMsg);
    }

    public static void MenuMethBool(int aEdMsg, boolean aParam) {
        // Forwarded with the same id and flag to both MyMenu and WebViewManager.
        MyMenu.getInstance().MenuMethBool(aEdMsg, aParam);
        WebViewManager.getInstance().MenuMethBool(aEdMsg, aParam);
    }

    /**
     * aEndMsg reaches MyMenu.RefreshMenu, which does not read it; only the two flags set the
     * icons.
     */
    public static void RefreshMenu(int aEndMsg, boolean favolist, boolean sound) {
        MyMenu.getInstance().RefreshMenu(aEndMsg, favolist, sound);
    }


    /**
     * 显示不同类型Banner
     *
     * @param aType
     * @param showNo
     */
    public static void ShowBanner(int aType, boolean showNo) {
        AdManager.getInstance().ShowBanner(aType, showNo);
    }


    /**
     * 通知有字符串参数,用分隔符隔开，调用MyMenu相关方法
     *
     * @param aEndMsg
     * @param aParam
     */
    public static void CommonMethStringParam(int aEndMsg, String aParam, String spliteStr) {
        // spliteStr is a regular expression for replaceAll, and every match becomes "@", the
        // separator that MyMenu.CommonMethStringParam splits on. For example, "true,false" with
        // "," becomes "true@false". aParam must not be null.
        String aNewParam = aParam.replaceAll(spliteStr, "@");
        MyMenu.getInstance().CommonMethStringParam(aEndMsg, aNewParam);
        SDKCocos.getInstance().CommonMethStringParam(aEndMsg, aNewParam);
        HotUpdateManager.getInstance().CommonMethStringParam(aEndMsg, aNewParam);

    }

    /**
     * 回调到Cocos，Cocos调用JS的方法
     */

    //发送一个带参数的Msg,参数为string
    public static void MakeGameMethodParam(final int nMsg, String aParam) {
        Log.d("MakeGameMethodParam ", "" + nMsg);
        // SC is bound again on every call so that the next evalString can reference it. aParam is
        // inserted as raw JavaScript, so the caller supplies any quoting: MyMenu passes
        // "'History'", which gives SC.CommunicationManager.CallbackAndroidParam(n,'History');.
        Cocos2dxJavascriptJavaBridge.evalString("var SC = window.requireSC();");
        Cocos2dxJavascriptJavaBridge.evalString("SC.CommunicationManager.CallbackAndroidParam(" + nMsg + "," + aParam + ");");
    }

    public static void MakeGameMethod(final int nMsg) {
        Log.d("MakeGameMethod ", "" + nMsg);
        // Binds SC first, as MakeGameMethodParam does; the id is written into the script as a
        // plain number literal.
        Cocos2dxJavascriptJavaBridge.evalString("var SC = window.requireSC();");
        Cocos2dxJavascriptJavaBridge.evalString("SC.CommunicationManager.CallbackAndroid(" + nMsg + ");");
    }


    public static void AdmobCallback(final String adType, final String prize, final String closeAdType) {
        Log.d("AdmobCallback ", "" + adType);
        Cocos2dxJavascriptJavaBridge.evalString("var SC = window.requireSC();");
        // Unlike MakeGameMethodParam, this wraps each argument in double quotes, so all three
        // reach SC.AdManager.AdmobCallback as JavaScript strings.
        Cocos2dxJavascriptJavaBridge.evalString("SC.AdManager.AdmobCallback(" + "\""
                + adType + "\"" + "," + "\"" + prize + "\"" + "," + "\"" + closeAdType + "\"" + ");");
    }


    public static boolean HasNoGameResource(String gameName) {
        // Returns true when subgame/<gameName>/web-mobile/index.html exists at the path FileUtils
        // resolves, so true means the resource is present.
        String path = FileUtils.getInstance().GetFilePath("subgame/" + gameName + "/web-mobile/index.html");
        File sdFile = new File(path);
        boolean hasHotfixResorce = sdFile.exists();
        // The toast appears only when the file is missing and CHelper.is3rd reports true for the
        // current activity.
        if (!hasHotfixResorce && CHelper.getInstance().is3rd(Manager.Ins().mActivity)) {
            Toast.makeText(Manager.Ins().mActivity, "You are in mobile net!", Toast.LENGTH_LONG).show();
        }
        Log.d("cyj", "HasNoGameResource: ." + gameName + " " + hasHotfixResorce);
        return hasHotfixResorce;
    }

    public static String ReadFile(int aType, String key) {
        String value = "";
        try {
            String path = key;
            // aType 1 resolves key through FileUtils.GetFilePath; any other value uses key
            // directly as the file path.
            if (aType == 1) {
                path = FileUtils.getInstance().GetFilePath(key);
            }
            InputStream inputStream = new FileInputStream(path);
            value = FileUtils.getInstance().getString(inputStream);
            inputStream.close();
        } catch (Exception e) {
            Log.e("Error", "ReadFile: " + e.toString());
        }
        return value;
    }

    public static void vibrate(int aTime) {
        Vibrator v = (Vibrator) AppActivity.mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrator.vibrate takes the duration in milliseconds, so an aTime of 200 vibrates for 0.2
        // s.
        v.vibrate(aTime);
    }

    public static void BuyNoAddPower(String gameName) {
        BillInApp.getInstance().BuyNoAddPower(gameName);
    }

    public static void BuyPurchase(String gameName) {
        BillInApp.getInstance().BuyPurchase(gameName);
    }

    public static void SetStores(String str) {
        BillInApp.getInstance().SetStoreIDs(str);
    }

    public static void GetBoughtPurchases(String str) {
        BillInApp.getInstance().GetBoughtPurchases(str);
    }
}
