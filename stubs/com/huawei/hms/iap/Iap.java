// Stand-in for HMS in-app purchases (a billing stand-in) (not served by any registry): it answers unpaid: the cashier screen gives 60000 (cancelled) and nothing is owned, unless a test's own call (setNextPurchaseResult, addOwnedPurchase) sets another answer. A paid purchase is owned from then on.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Iap {
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";

    /**
     * The player cancelled: what the stand-in answers unless a test set another code.
     */
    public static final int ORDER_STATE_CANCEL = 60000;

    private static volatile int nextPurchaseResult = ORDER_STATE_CANCEL;

    private static final Map<Integer, List<String>> OWNED = new ConcurrentHashMap<>();

    /**
     * For a test's own call: what the next cashier screen answers (0 is paid).
     */
    public static void setNextPurchaseResult(int returnCode) {
        nextPurchaseResult = returnCode;
    }

    /**
     * For a test's own call: a purchase the player owns.
     */
    public static void addOwnedPurchase(int priceType, String inAppPurchaseData) {
        OWNED.computeIfAbsent(priceType, type -> new ArrayList<>()).add(inAppPurchaseData);
    }

    public static void clear() {
        nextPurchaseResult = ORDER_STATE_CANCEL;
        OWNED.clear();
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient() {
            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                Intent cashier = new Intent(ACTION_CASHIER).putExtra("productId", req.getProductId())
                        .putExtra("priceType", req.getPriceType()).putExtra("developerPayload", req.getDeveloperPayload());
                // Resolves at once to a locally built cashier intent with status 0 for any
                // product, unlike HMS, whose server checks the product first.
                return Tasks.fromResult(new PurchaseIntentResult(new Status(0, cashier)));
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                List<String> owned = new ArrayList<>(OWNED.getOrDefault(req.getPriceType(), new ArrayList<>()));
                List<String> signatures = new ArrayList<>();
                // Every signature is the fixed text "signature", where HMS returns a server
                // signature for each purchase.
                owned.forEach(data -> signatures.add("signature"));
                return Tasks.fromResult(new OwnedPurchasesResult(owned, signatures));
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                // The answer comes from the preset code, not from the intent, which HMS reads.
                // Reading it resets the code to 60000, so each preset answers one purchase.
                int returnCode = nextPurchaseResult;
                nextPurchaseResult = ORDER_STATE_CANCEL;
                if (returnCode != 0) {
                    return new PurchaseResultInfo(returnCode, null, null);
                }
                int priceType = data.getIntExtra("priceType", IapClient.PriceType.IN_APP_CONSUMABLE);
                try {
                    String purchase = new JSONObject().put("productId", data.getStringExtra("productId"))
                            .put("developerPayload", data.getStringExtra("developerPayload"))
                            .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0)
                            .put("subIsvalid", priceType == IapClient.PriceType.IN_APP_SUBSCRIPTION).toString();
                    addOwnedPurchase(priceType, purchase);
                    return new PurchaseResultInfo(0, purchase, "signature");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
