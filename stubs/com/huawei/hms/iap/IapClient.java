// Stand-in for HMS in-app purchases (not served by any registry): the purchase client.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

/**
 * Only three calls here; HMS IapClient also offers consumeOwnedPurchase and isEnvReady.
 */
public interface IapClient {
    interface PriceType {
        int IN_APP_CONSUMABLE = 0;

        int IN_APP_NONCONSUMABLE = 1;

        int IN_APP_SUBSCRIPTION = 2;
    }

    Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req);

    Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req);

    PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data);
}
