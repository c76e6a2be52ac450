package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BillInAppTest extends AppTestBase {

    @Test
    public void purchasesAreUnpaidUnlessTheTestPaysAndTheNoAdsProductKeepsTheBannerAway() {
        MyBridge.BuyPurchase("coins");
        MyBridge.GetBoughtPurchases("noads");
        idle();
        // before SetStores nothing reaches the store or the game
        assertEquals(List.of("connected"), logs(GoogleBillingUtil.TAG));
        assertTrue(js().isEmpty());

        MyBridge.SetStores("noads^coins");
        MyBridge.BuyPurchase("coins");
        MyBridge.GetBoughtPurchases("noads");
        idle();
        assertTrue(logs(GoogleBillingUtil.TAG).contains("purchase not paid coins"));
        assertEquals(List.of("var SC = require(\"SC\");", "SC.BillInAppManager.GetBoughtGoods(\"\");"), js());
        assertNotNull(AdManager.getInstance().mBannerAd.adView);

        // The paid mark and the owned purchase live in the static singleton, so they survive the
        // startApp below.
        GoogleBillingUtil.getInstance().setPaidForTest("noads");
        MyBridge.BuyNoAddPower("noads");
        idle();
        assertJs("SC.BillInAppManager.BuyPurchaseSuccess(\"noads\");");

        // a new start: the no-ads product is owned, so no banner is requested
        startApp();
        ShadowLog.clear();
        MyBridge.GetBoughtPurchases("noads");
        idle();
        assertJs("SC.BillInAppManager.GetBoughtGoods(\"noads^\");");
        assertNull(AdManager.getInstance().mBannerAd.adView);
        assertEquals(1, js().stream().filter(s -> s.startsWith("SC.BillInAppManager")).count());
    }
}
