/*
 * Runs one Huawei IAP purchase inside a blank Activity, because the IAP checkout screen can only
 * report its result back to an Activity. onCreate reads the goods id, order id and subscription
 * flag from the launching Intent and calls purchaseGoods, which asks IAP for a purchase intent and
 * starts the checkout for request code 6666. onActivityResult then routes on the IAP return code:
 * success passes the purchase data to the HMSCode singleton, and cancel closes the payment. A
 * failure or an already-owned product runs replenishmentOrder, which redelivers owned purchases,
 * and an account mismatch asks the user to switch accounts. The isReplaceOrderId flag is shared
 * between the delayed task in onStart and the replenishment path, so that replenishment keeps the
 * order id already stored in HMSCode.
 */
package com.pridevio.other.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.pridevio.other.sdk.HMSCode;
import com.pridevio.sdk.utils.LogUtil;
import com.pridevio.sdk.utils.ThreadPoolUtil;

/**
 * 创建支付界面，因华为IAP支付在被动触发时需要通过相关的接口调用后返回支付界面，所以这里需要开启一个空白的Activity接受返回
 * 这里在接收到最后支付结果后会调用关闭支付界面
 */
public class HMSPayActivity extends Activity {
    /**
     * Holds this Activity so the anonymous listeners can use it as the IAP client context and as
     * the host for the checkout and the dialog.
     */
    private Activity activity; // 通用的上下文载体
    /**
     * The "1" defaults never reach IAP, because onCreate always overwrites goodsId and orderId
     * from the Intent extras; a missing extra leaves null.
     */
    private String goodsId = "1"; // 购买物品配置ID
    private String orderId = "1"; // 游戏订单编号
    /**
     * Cleared in onActivityResult before replenishment starts, so the delayed task in onStart no
     * longer writes this Activity's orderId into HMSCode.
     */
    private boolean isReplaceOrderId = true; // 主动补单支付完成后替换原订单的标志
    private boolean isSubscription = false; // 是否是订阅

    /**
     * Activity创建时调用
     *
     * @param savedInstanceState 当前Activity的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // 获得相关信息
        goodsId = getIntent().getStringExtra("goodsId");
        // The caller must put "goodsId", "orderId" and "isSubscription" into the Intent; only the
        // subscription flag has a default (false).
        orderId = getIntent().getStringExtra("orderId");
        isSubscription = getIntent().getBooleanExtra("isSubscription", false);
        // <- 获得相关信息 结束->
        purchaseGoods(); // 启动IAP的商品购买界面 当为订阅商品时IAP支付界面将启动订阅商品的付款方式
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isReplaceOrderId is read when the scheduled task runs, not when it is scheduled, so a
        // replenishment that starts first stops the write.
        ThreadPoolUtil.schedule(new Runnable() {
            @Override
            public void run() {
                // 延迟记录当前订单号，进入补单流程后不再替换
                if(isReplaceOrderId){
                    HMSCode.getInstance().setOrderId(orderId);
                }
            }
        }, 3L);
    }

    /**
     * IAP拉起商品购买界面
     */
    private void purchaseGoods() {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(goodsId); // 设置商品的电商系统商品ID（也是华为IAP后台商品的配置ID）
        // 设置需要进行商品购买的商品种类（消耗型、订阅型）
        if (isSubscription) {
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        } else {
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        }
        // The game order id travels with the IAP order as its developer payload.
        req.setDeveloperPayload(orderId); // 订单号
        // The call is asynchronous, and its outcome arrives only through the listeners registered
        // below.
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        // 注册监听器，此操作不会阻塞线程，在监听器回调的onSuccess中执行启动收银台页面
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {

            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // Checkout is launched only when the status carries a resolution; otherwise
                // nothing more happens in this callback.
                if (status.hasResolution()) {
                    try {
                        // 启动IAP对应收银台页面
                        status.startResolutionForResult(activity, 6666);
                        LogUtil.d("启动IAP返回的收银台页面");
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {

            // 接口调用失败时调用，仅打印错误
            @Override
            public void onFailure(Exception e) {
                // Only logs the error; this path does not call finish(), so the blank Activity
                // stays open.
                LogUtil.e("e:%s", e.toString());
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * 主动补单
     * 调IAP核查订单接口返回当前商品的购买状态、主动补单（服务器给发货）
     */
    private void replenishmentOrder() {
        // Queries purchases the account already owns for the same price type as the current
        // purchase, so that they can be delivered again.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 设置需要核对的商品种类（消耗型、订阅型）
        if (isSubscription) {
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        } else {
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        }
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
        // 注册监听器，异步接收返回结果，在调用并成功返回的情况下回到onSuccess中处理，再调用服务器发货
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature list is read at the same index, so the code treats it as
                        // parallel to the purchase data list.
                        String inAppSignature = result.getInAppSignature().get(i);
                        LogUtil.d("purchaseResultInfo.AppPurchaseData:%s", inAppPurchaseData);
                        try {
                            // 购买订单执行发货
                            if (isSubscription) {
                                // Parsing happens inside the per-item try, so a bad entry is
                                // logged and the loop goes on with the next one.
                                InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                                boolean isSubValid = purchaseData.isSubValid();
                                // A subscription is reported as valid only when the purchase state
                                // is 0 and isSubValid() is true; for example, state 0 with an
                                // expired subscription reports false. The report always uses this
                                // Activity's goodsId.
                                if (purchaseData.getPurchaseState() == 0 && isSubValid) {
                                    HMSCode.getInstance().getStatusCallBack().subscriptionStatus(goodsId, isSubValid);
                                } else {
                                    HMSCode.getInstance().getStatusCallBack().subscriptionStatus(goodsId, false);
                                }
                            }
                            // Uses the order id stored in HMSCode, not this Activity's orderId,
                            // because isReplaceOrderId was cleared before replenishment began.
                            HMSCode.getInstance().setData(inAppPurchaseData, HMSCode.getInstance().getOrderId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after every owned purchase has been handled, whether or not the list was
                // present.
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {

            // 接口调用失败时调用，无需关注UI故直接finish()
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
                // Failure is only inspected, never reported, before the Activity closes.
                finish();
            }
        });
    }

    /**
     * 华为IAP支付回调的Activity
     *
     * @param requestCode 标记当前请求，返回时判断是否和请求时相同的标记，不等则不处理
     * @param resultCode  支付结果的错误码
     * @param data        支付返回的相关数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6666) {
            // Without result data there is nothing to parse, so the Activity closes at once.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                finish();
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            LogUtil.d("purchaseResultInfo.returnCode:%s", purchaseResultInfo.getReturnCode());
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 订单支付被取消
                    Log.v("PRIDEVIO_SDK", "用户取消");
                    HMSCode.getInstance().closePay();
                    finish();
                    return;
                case -1:
                // A return code of -1 and 60051 share one path: close the payment UI, then deliver
                // whatever the account already owns.
                case 60051:
                    // 订单支付失败或用户已经购买过该商品时进行补单
                    HMSCode.getInstance().closePay();
                    // Must come before replenishmentOrder so that the delayed task from onStart,
                    // if it has not run yet, does not overwrite the stored order id.
                    isReplaceOrderId = false;
                    // replenishmentOrder calls finish() itself when it completes, so this case
                    // returns without closing the Activity.
                    replenishmentOrder();
                    return;
                case 0: {
                    // 订单支付成功，按支付成功处理
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppSignature = purchaseResultInfo.getInAppDataSignature();
                    // On direct success, the order id from this Activity's own Intent goes with
                    // the purchase data.
                    HMSCode.getInstance().setData(inAppPurchaseData, orderId);
                    finish();
                    return;
                }
                case 30101: {
                    // 当前华为账号与系统华为账号不一致，提示用户切换账号
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("当前华为账号与系统华为账号不对应，导致支付失败，确认使用系统华为账号重新登录吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HMSCode.getInstance().getLoginCallBack().switchAccount();
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                    return;
                }

                default: {

                }
                // Unlisted return codes fall through to the finish() below.
                break;
            }
            finish();
        }
    }
}
