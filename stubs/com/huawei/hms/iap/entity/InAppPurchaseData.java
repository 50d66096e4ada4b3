// Stand-in for HMS in-app purchases (not served by any registry): a purchase, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    /**
     * @return 0 when purchased
     */
    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public boolean isSubValid() {
        return data.optBoolean("subIsvalid", false);
    }
}
