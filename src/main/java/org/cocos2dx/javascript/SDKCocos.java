/*
 * Routes game requests to analytics, store, share, mail and web-view services through one lazily
 * created instance. Init must run first: it copies the handler and activity from Manager, starts
 * TimerCount, sets up Firebase Analytics, Mobile Ads, a Facebook app-event logger and a Google
 * Analytics tracker, then initialises BillInApp, and every later method relies on those fields.
 * Most event methods send the same name and Bundle to both Firebase and Facebook. Labels starting
 * with "id_" are rebuilt around the device's Android ID. Replies to script go through MyBridge on
 * the GL thread or through the web view on the handler's thread.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.Quickload.TrailerBattle2.R;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SDKCocos {
    private static SDKCocos instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFacebookLogger;
    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;
    /**
     * Handler taken from Manager in Init; CommonMethStringParam posts its web-view work to it.
     */
    Handler handler;

    public AppActivity mActivity;

   private SDKCocos(){
    }

    public static SDKCocos getInstance(){
        if(instance == null){
            instance = new SDKCocos();
        }
        return instance;
    }

    /**
     * Order matters: mActivity must be set before the SDK calls that take it as their context.
     */
    public void Init(){
        handler = Manager.Ins().mHandler;
        TimerCount.getInstance().Init();

        mActivity = Manager.Ins().mActivity;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        MobileAds.initialize(mActivity, mActivity.getResources().getString(R.string.ad_app_id));
        mFacebookLogger = AppEventsLogger.newLogger(mActivity);

        mAnalytics = GoogleAnalytics.getInstance(mActivity);
        mTracker = mAnalytics.newTracker(R.xml.global_tracker);

        BillInApp.getInstance().Init();
    }

    /**
     * Logs the event named logs with parameters parsed from type, a '+'-separated list of
     * alternating keys and values, so "level+3+mode+hard" gives level=3 and mode=hard.
     */
    public void firebaseLog(String logs, String type)
    {
        Bundle params = new Bundle();

		String[] splits = type.split("\\+");
		if(splits.length > 1){
		    // Pairs start only at even indices, so "a+1+b" yields only a=1, and a type without '+'
		    // adds no parameters.
		    for (int i = 0; i + 1 < splits.length; i++) {
				if(1 == i % 2){
					continue;
				}
				
                String ps = splits[i];
                String v = splits[i + 1];
                Log("ff "+ps+" "+v);
                params.putString(ps, v);
            }
		}
		
        // Put last, so it replaces any UserID key parsed from type.
        params.putString("UserID", Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        mFirebaseAnalytics.logEvent(logs, params);
        mFacebookLogger.logEvent(logs, params);
        
        Log("firebaseLog " + logs + " " + type);
    }

    /**
     * values is "action,label,value". Fewer than three comma parts sends nothing, and a
     * non-integer third part makes Integer.parseInt throw NumberFormatException before anything is
     * logged.
     */
    public void firebaseValueLog(String logs, String values)
    {
        String[] splits = values.split(",");
        if(splits.length < 3)
        {
            return;
        }
        SendGARequestLong(logs, splits[0], splits[1], Integer.parseInt(splits[2]));

        String _id = splits[1];
        // Drops the first two characters, so "id_7" becomes the Android ID followed by "_7";
        // SendGARequestLong applies the same rewrite to its own copy.
        if (_id.startsWith("id_")) {
            String id = _id.substring(2);
            _id = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + id;
        }
        Bundle params = new Bundle();
        params.putString("event_name", logs);
        params.putString("event_action", splits[0]);
        params.putString("event_label", _id);
        params.putInt("event_value", Integer.parseInt(splits[2]));
        mFirebaseAnalytics.logEvent(logs, params);
        mFacebookLogger.logEvent(logs, params);
    }

    /**
     * Only writes the call to the debug log; nothing is sent to script from here.
     */
    public void CallbackJs(String tag, String str1, String str2){
        Log("CallbackJs "+tag+" "+ str1+" "+str2);
    }

    /**
     * Forwards the reply to MyBridge.AdmobCallback on the GL thread; the two log lines bracket the
     * posting, not the delivery.
     */
    public void CallbackJsNew(String tag, String str1, String str2){
        // An empty payload is sent as the text "null"; a null str2 throws NullPointerException
        // here.
        if(str2.isEmpty()){
            str2 = "null";
        }
        Log("CallbackJsNewX "+tag+" "+ str1+" "+str2);
        // str2 is reassigned above, so a final copy is needed for the anonymous Runnable to
        // capture it.
        final String data = str2;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MyBridge.AdmobCallback(tag, str1, data);
            }
        });
        Log("CallbackJsNew "+tag+" "+ str1+" "+str2);
    }

    /**
     * Writes to the "cyj" debug tag; a null message logs a fixed note instead.
     */
    public static void Log(String logs){
        if(logs == null){
            Log.d("cyj","logs is null");
            return;
        }
        Log.d("cyj",logs);
    }

    public void logAppStart(){
        mFacebookLogger.logEvent("logAppStart");

        CallbackJs("Facebook", "logAppStart", "");
    }

    //判断是否全部数字
    public boolean isNumeric(String str) {
        // The pattern must match the whole string and allows zero digits, so "" counts as numeric
        // and "12a" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (false == isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Sends a GA event without a value and mirrors it to Firebase and Facebook under the category
     * name.
     */
    public void SendGARequestStr(String category, String action, String label) {
        if (label.startsWith("id_")) {
            String id = label.substring(2);
            label = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + id;
        }
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        Bundle params = new Bundle();
        params.putString("event_name", category);
        params.putString("event_action", action);
        params.putString("event_label", label);
        mFirebaseAnalytics.logEvent(category, params);
        mFacebookLogger.logEvent(category, params);
    }

    /**
     * Sends to Google Analytics alone; the heartbeat and game-end methods use it for scores and
     * times.
     */
    public void SendGARequestLong(String category, String action, String label, long value) {
        if (label.startsWith("id_")) {
            String id = label.substring(2);
            label = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + id;
        }
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    public void launchAppDetail() {
        String packName = mActivity.getResources().getString(R.string.store_jump_packname);
        try {
            // An empty package resource skips the jump silently; a failed startActivity, for
            // example with no Play Store app installed, reports Error through CallbackJs, which
            // only logs.
            if (TextUtils.isEmpty(packName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinned to the Play Store app so no other handler takes the market URI.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            CallbackJs("JumpToGoogleStore", "Error", "");
        }
    }

    /**
     * Opens the Facebook share dialog for the store page of the package named by
     * store_jump_packname.
     */
    public void showShare() {
        String packName = mActivity.getResources().getString(R.string.store_jump_packname);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+packName))
                .build();
        ShareDialog.show(mActivity, content);

        CallbackJs("showShare", "21", "");
    }

    /**
     * Records score and battle count as two GA events whose action carries the elapsed seconds, so
     * second 30 gives action Time_30, both labelled with the Android ID.
     */
    public void SendHeartBeat(int second, int score, int battle){

        String label = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        SendGARequestLong("GameScore", "Time_"+second, label, score);
        SendGARequestLong("GameRound", "Time_"+second, label, battle);
    }

    public void SendGameEndScore(int use_time, int total_score){
        String label = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        SendGARequestLong("GameTime", "GameEnd", label, use_time);
        SendGARequestLong("GameScore", "GameEnd", label, total_score);
    }

    /**
     * Returns null when the package lookup fails, so callers must handle a null name.
     */
    public String VersionName(){
        String versionName = null;
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Not wrapped in a try, so a URI no installed app can open throws to the caller.
     */
    public void OpenUrl(String src){
        Log.d("cyj", "OpenUrl "+src);

        Uri uri = Uri.parse(src);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(it);
    }

    /**
     * Builds a SENDTO mail intent with subject "Feedback--" plus the app name and an empty body.
     */
    public void SendEMail(){
        String app_name = mActivity.getResources().getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"+"support@studio.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback--"+app_name);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        mActivity.startActivity(intent);
    }

    /**
     * Runs jsCode, prefixed with "javascript:", in the activity's web view on the handler's
     * thread; other message ids are logged and dropped, and the result is only logged.
     */
    public void CommonMethStringParam(int msgId, String jsCode) {
        Log.d("cyj", "CommonMethStringParam: " + msgId + " - " + jsCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mActivity.webview is assigned by WebViewManager.SetWebviewPower, so this expects
                // that call to have run.
                if( msgId == MsgReveiveDefine.MsgID.ANDROID_REC_CALLJS.value()){
                    mActivity.webview.evaluateJavascript("javascript:"+jsCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d("cyj", "evaluateJavascript: " + value);
                        }
                    });
                }
            }
        });
    }
}
