/*
 * Runs YJAPI payment flows against FacadeTestSupport's server and the Iap library under
 * Robolectric. Each test starts, inits and logs in, then calls pay; payAt plays the launched
 * HMSPayActivity, waits for the cashier it opens for a result, and returns a result whose outcome
 * Iap.setNextPurchaseResult chose. Outcomes are read as "pay:<code>" events from the support
 * object and, for payments that went through, from the order record the server holds. Owned
 * purchases added to Iap drive the redelivery paths, through a failed payment or through
 * submitting role data.
 */
package com.pridevio.other.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brirafen.huawei.R;
import com.fenmevel.core.FacadeTestSupport;
import com.fenmevel.core.SdkPresenter;
import com.fenmevel.core.YLPayParams;
import com.fenmevel.core.YLUserExtraData;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.pridevio.other.sdk.activity.HMSPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments through YJAPI: the SDK server's order, the channel's HMSPayActivity, the in-app
 * purchase stand-in's cashier, and the verification at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * One per test instance; it holds the server, the api, the host activity and the heard events,
     * and must be started, inited and logged in before any pay.
     */
    private final FacadeTestSupport support = new FacadeTestSupport();

    /**
     * The last pay screen that payAt answered.
     */
    private HMSPayActivity payScreen;

    @Before
    public void setUp() throws Exception {
        // The order matters: init needs the running server, and login needs init; payNeedsALogin
        // shows that a pay without the login fails.
        support.start();
        support.init();
        support.login();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Every product costs 600 with order id "cp-1"; only the id and the subscription flag vary,
     * and the server decides by id, refusing "unknown" and serving an agreement for "vip_month".
     */
    private static YLPayParams product(String id, boolean subscription) {
        YLPayParams params = new YLPayParams();
        params.setProductid(id);
        params.setPrice(600);
        params.setCpOrderId("cp-1");
        params.setSubscription(subscription);
        return params;
    }

    /**
     * Starts the pay activity the channel launched, and answers its cashier with the code.
     *
     * @return the order number
     */
    private String payAt(int returnCode) throws Exception {
        // The channel may start other activities; only the one aimed at HMSPayActivity is taken,
        // and its extras reach the activity built below.
        Intent launch = support.nextStarted(started -> started.getComponent() != null
                && started.getComponent().getClassName().equals(HMSPayActivity.class.getName()));
        HMSPayActivity pay = Robolectric.buildActivity(HMSPayActivity.class, launch).setup().get();
        payScreen = pay;
        // The pay screen opens its cashier after it starts, so the test waits for that request.
        FacadeTestSupport.await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent cashier = shadowOf(pay).getNextStartedActivityForResult().intent;
        // For a cancel no result is set, so the cashier answers as unpaid; any other code becomes
        // the next purchase result before the answer arrives.
        if (returnCode != Iap.ORDER_STATE_CANCEL) {
            Iap.setNextPurchaseResult(returnCode);
        }
        // RESULT_OK is always sent with the cashier's own intent as data; the code chosen above is
        // what varies between cases.
        shadowOf(pay).receiveResult(cashier, Activity.RESULT_OK, cashier);
        // The order number the channel put in the launch intent, used to look the order up at the
        // server.
        return launch.getStringExtra("orderId");
    }

    private static boolean agreementShown() {
        // Null before any dialog has been shown, hence the check before isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void payCreatesAnOrderAndVerifiesThePurchase() throws Exception {
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        String order = payAt(0);

        support.awaitEvent("pay:" + SdkPresenter.SUCCESS);
        // A paid order at the server shows that verification reached it, not just that the client
        // reported success.
        assertTrue(support.server.getOrder(order).get("paid").getAsBoolean());
    }

    @Test
    public void cashierResultCodes() throws Exception {
        // the stand-in answers unpaid: the player closed the cashier
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        payAt(Iap.ORDER_STATE_CANCEL);
        support.awaitEvent("pay:" + SdkPresenter.CANCEL);

        // -1 closes the payment and the pay screen, also with nothing owned
        support.events.clear();
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        payAt(-1);
        support.awaitEvent("pay:" + SdkPresenter.CANCEL);
        // payScreen holds the activity from the payAt just above, so this waits on the second pay
        // screen closing.
        FacadeTestSupport.await(payScreen::isFinishing);

        // and redelivers what is owned
        support.events.clear();
        // An owned consumable with purchaseState 0 for the same product; with the -1 answer the
        // payment still reports CANCEL.
        Iap.addOwnedPurchase(IapClient.PriceType.IN_APP_CONSUMABLE, "{\"productId\":\"gems_60\",\"purchaseState\":0}");
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        payAt(-1);
        support.awaitEvent("pay:" + SdkPresenter.CANCEL);

        // 30101 offers the account switch, which logs out
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        payAt(30101);
        // The account-switch offer is posted to the main looper and shows only after it runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer logs out, seen both as a logout event and through isLogged.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        support.awaitEvent("logout:" + SdkPresenter.SUCCESS);
        assertFalse(support.api.isLogged());
    }

    @Test
    public void payNeedsALogin() throws Exception {
        support.api.logout(support.activity);
        FacadeTestSupport.nextTap();
        // Without a login, pay reports FAILED and no pay screen is awaited.
        support.api.pay(support.activity, product("gems_60", false));
        support.awaitEvent("pay:" + SdkPresenter.FAILED);
    }

    @Test
    public void theServerRefusesAnUnknownProduct() throws Exception {
        FacadeTestSupport.nextTap();
        // The server refuses to create an order for this id, so FAILED arrives without a pay
        // screen.
        support.api.pay(support.activity, product("unknown", false));
        support.awaitEvent("pay:" + SdkPresenter.FAILED);
    }

    @Test
    public void aSubscriptionAsksForTheAgreementFirst() throws Exception {
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("vip_month", true));
        // For a subscription the agreement dialog comes before any pay screen is launched.
        FacadeTestSupport.await(PayTest::agreementShown);
        Dialog agreement = ShadowDialog.getLatestDialog();
        WebView web = agreement.findViewById(R.id.wb_xj_subscription_agreement);
        // The agreement page is the server URL plus "/agreement/" plus the product id, here
        // ".../agreement/vip_month".
        assertEquals(support.server.getUrl() + "/agreement/vip_month", shadowOf(web).getLastLoadedUrl());
        // Refusing ends the payment as CANCEL; the second attempt below agrees and goes on to the
        // cashier.
        agreement.findViewById(R.id.tv_xj_subscription_agreement_refuse).performClick();
        support.awaitEvent("pay:" + SdkPresenter.CANCEL);

        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("vip_month", true));
        FacadeTestSupport.await(PayTest::agreementShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xj_subscription_agreement_agree).performClick();
        String order = payAt(0);
        support.awaitEvent("pay:" + SdkPresenter.SUCCESS);
        assertTrue(support.server.getOrder(order).get("paid").getAsBoolean());
    }

    @Test
    public void subscriptionStatusComesFromTheOwnedSubscriptions() throws Exception {
        // Two owned subscriptions for one product, one valid and one not; the callback is expected
        // once for each, in the order they were added.
        Iap.addOwnedPurchase(IapClient.PriceType.IN_APP_SUBSCRIPTION,
                "{\"productId\":\"vip_month\",\"purchaseState\":0,\"subIsvalid\":true}");
        Iap.addOwnedPurchase(IapClient.PriceType.IN_APP_SUBSCRIPTION,
                "{\"productId\":\"vip_month\",\"purchaseState\":0,\"subIsvalid\":false}");
        List<String> statuses = new ArrayList<>();
        support.api.subscriptionProductStatus(support.activity, product("vip_month", true),
                (productId, valid) -> statuses.add(productId + ":" + valid));
        FacadeTestSupport.await(() -> statuses.size() == 2);
        assertEquals(List.of("vip_month:true", "vip_month:false"), statuses);

        // the same callback hears the subscriptions a failed subscription payment redelivers
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("vip_month", true));
        FacadeTestSupport.await(PayTest::agreementShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xj_subscription_agreement_agree).performClick();
        // A 60051 answer to a subscription payment redelivers both owned subscriptions, bringing
        // the list from two entries to four.
        payAt(60051);
        FacadeTestSupport.await(() -> statuses.size() == 4);
    }

    @Test
    public void roleDataRedeliversOwnedConsumablesWithTheStoredOrder() throws Exception {
        FacadeTestSupport.nextTap();
        support.api.pay(support.activity, product("gems_60", false));
        // A cancelled payment leaves the order unpaid, so the redelivery below is what pays it.
        String order = payAt(Iap.ORDER_STATE_CANCEL);
        // HMSPayActivity stores the order number three seconds after it starts
        FacadeTestSupport.await(() -> order.equals(HMSCode.getInstance().getOrderId()));
        // Added only once the order number is stored, so the redelivery can pair this purchase
        // with that order.
        Iap.addOwnedPurchase(IapClient.PriceType.IN_APP_CONSUMABLE,
                new JSONObject().put("productId", "gems_60").put("purchaseState", 0).toString());
        // Cleared so the SUCCESS awaited next can only come from the role data submission.
        support.events.clear();

        // Submitting role data redelivers the owned consumable against the stored order, which the
        // server then marks paid.
        support.api.submitExtendData(support.activity, new YLUserExtraData());
        support.awaitEvent("pay:" + SdkPresenter.SUCCESS);
        assertTrue(support.server.getOrder(order).get("paid").getAsBoolean());
    }
}
