/*
 * Bridges in-app purchase requests from the JavaScript game layer to GoogleBillingUtil and reports
 * results back by evaluating JavaScript. Init must run first: it takes the activity from SDKCocos
 * and registers a BillingListener on the billing helper before build. SetStoreIDs then registers
 * the product IDs and sets the bInit flag. Every purchase and query call checks that flag and
 * returns silently until it is set. Purchase success and the owned-items query both run on the GL
 * thread and pass their results as quoted strings to SC.BillInAppManager functions.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.g;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BillInApp {

    private static BillInApp instance = null;

    public static BillInApp getInstance() {
        if (instance == null) {
            instance = new BillInApp();
        }
        return instance;
    }

    /**
     * Copied from SDKCocos in Init and null until then, so Init must precede every other call that
     * uses it.
     */
    public AppActivity mActivity;

    private GoogleBillingUtil googleBillingUtil = null;

    // No Ad
    private String NoAdPurchaseID="";
    /**
     * Debug and auto-consume settings are applied before the listener is added and build runs, and
     * the field ends up holding the object that build returns.
     */
    public void Init()
    {
        Log.d("cyj","BillInAppInit");
        mActivity= SDKCocos.getInstance().mActivity;
        googleBillingUtil = GoogleBillingUtil.getInstance(); //获取实例对象
        googleBillingUtil.isDebug(true); //Debug调试
        googleBillingUtil.setIsAutoConsumeAsync(true);
        googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(mActivity, new BillingListener())
                .build(mActivity);
    }

    /**
     * Receives billing helper events; only setup success and purchase success lead to further
     * work, the other callbacks just log.
     */
    private final class BillingListener extends OnGoogleBillingListener {

        @Override
        public void onSetupSuccess(boolean subscribeSupport) {
            Log.d("bill", "内购服务初始化完成: ");
            // Once setup succeeds, the subscription count is checked and logged.
            BillInApp.getInstance().checkSubs();
        }

        @Override
        public void onQuerySuccess(String skuType, List skuDetailsList, boolean consumeSupport) {
            // When consumeSupport is false, nothing is logged for the query.
            if (consumeSupport) {

                StringBuffer sb = new StringBuffer();
                sb.append("查询商品信息成功(" + skuType + "):\n");
                Log.d("bill", "onQuerySuccess: ."+skuType	);
            }
        }

        @Override
        public void onPurchaseSuccess(g purchase, boolean isPre) {
            Log.d("bill", "购买商品成功: " + purchase.a());
            // Held in a final local so the GL-thread Runnable can read it; it reaches JavaScript
            // wrapped in double quotes as the argument of BuyPurchaseSuccess.
            final String purchaseId = purchase.a();
            // Script evaluation is posted to the GL thread instead of running inside the billing
            // callback.
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("var SC = window.requireSC();");
                    Cocos2dxJavascriptJavaBridge.evalString("SC.BillInAppManager.BuyPurchaseSuccess(\"" + purchaseId + "\");");
                }
            });
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean onServer) {
            Log.d("bill", "消耗商品成功: " + purchaseToken);
        }

        @Override
        public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean onServer) {
            Log.d("bill", "操作失败:tag= " + tag.name() + ",responseCode=" + responseCode);
        }

        @Override
        public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean onServer) {
            Log.d("bill", "发生错误:tag= " + tag.name());
        }

    }

    //检测是否有订阅
    private final void checkSubs() {
        // Three outcomes, each only logged: -1 is treated as a failed query, 0 as no active
        // subscription, anything else as the number of active ones.
        int size = googleBillingUtil.getPurchasesSizeSubs(mActivity);
        if (size == 0) Log.d("有效订阅数:" + size + "(无有效订阅)", "bill");
        else if (size == -1) Log.d("有效订阅数:" + size + "(查询失败)", "bill");
        else Log.d("有效订阅数:" + size + "(具备有效订阅)", "bill");
    }

    /**
     * Takes IDs joined by '^': "coins^noads" registers two in-app SKUs with an empty subscription
     * list, and a trailing "^" adds no empty ID because split drops trailing empties. It also
     * opens the bInit gate for purchases and queries.
     */
    public void SetStoreIDs(String ids)
    {
        bInit=true;
        String[] idA=ids.split("\\^");
        googleBillingUtil.setSkus(idA, new String[]{});
    }





    /**
     * Same purchase flow as BuyPurchase, without the log line.
     */
    public  void BuyNoAddPower(String purchaseID)
    {
        if(!bInit)return;
        googleBillingUtil.purchaseInApp(mActivity, purchaseID);
    }

    public void BuyPurchase(String purchaseID)
    {
        if(!bInit)return;
        Log.d("cyj","BuyPurchase"+purchaseID);
        googleBillingUtil.purchaseInApp(mActivity, purchaseID);
    }

    /**
     * Set only by SetStoreIDs and never cleared.
     */
    private boolean bInit=false;
    /**
     * Stores the no-ad ID, then on the GL thread lists owned in-app purchases, calls
     * RequestBannerAd(0) unless one matches that ID, and passes the joined list to GetBoughtGoods.
     */
    public void GetBoughtPurchases(String noAdPurchase)
    {
        if(!bInit)return;
        NoAdPurchaseID=noAdPurchase;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                List<g> purchaseHistoryRecordList = googleBillingUtil.queryPurchasesInApp(mActivity);

                String boughtIDs="";
                boolean bBoughtNoAd=false;
                for (int i = 0; i < purchaseHistoryRecordList.size(); i++) {
                    g pu =  purchaseHistoryRecordList.get(i);
                    // Each value gets a trailing '^', so values a and b give "a^b^", and an empty
                    // list gives "".
                    boughtIDs+=pu.a()+"^";
                    // The null check keeps equals from being called on a null value, which would
                    // throw.
                    if(pu.a()!=null && pu.a().equals(NoAdPurchaseID))   bBoughtNoAd=true;
                }
                if(bBoughtNoAd==false)
                {
                    AdManager.getInstance().RequestBannerAd(0);
                }
                Cocos2dxJavascriptJavaBridge.evalString("var SC = require(\"SC\");");
                Cocos2dxJavascriptJavaBridge.evalString("SC.BillInAppManager.GetBoughtGoods(\""+boughtIDs+"\");");
            }
        });
    }
}
