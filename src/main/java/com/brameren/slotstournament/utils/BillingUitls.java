/*
 * Connects Unity to Google Play in-app billing through IabHelper. The constructor starts setup
 * asynchronously and reports the outcome to Unity as JSON with code "1". On success it queries the
 * inventory and registers a MainActivity result hook, so purchase-flow results reach the helper.
 * purchase launches a buy flow whose outcome is sent as JSON with code "2". After a successful
 * purchase the item is consumed, as is the first unconsumed product found by the query. consume
 * rebuilds a purchase sent by Unity and consumes it on the UI thread. Every Unity message goes to
 * the same GameObject and method.
 */
package com.brameren.slotstournament.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brameren.slotstournament.MainActivity;
import com.mangolee.slots.billing.util.IabHelper;
import com.mangolee.slots.billing.util.IabResult;
import com.mangolee.slots.billing.util.Inventory;
import com.mangolee.slots.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingUitls {
    // 记录日志的预设
    static final String TAG = "--Billing--";
    
    /**
     * Default only; the constructor overwrites it with the caller's handler.
     */
    private String mEventHandler = "DataMgr";// 接收函数的游戏物体
    private String mUnityReceiverMethod = "BuyItemInfo_CallBack";// 接收SendMessage的函数
    /**
     * Stored by purchase for log output only.
     */
    private String mStrSKU = "";

    private Activity mActivity;
    private IabHelper mHelper;
    /**
     * Comma-separated product IDs; "a, b" splits into "a" and " b", since nothing is trimmed.
     */
    private String productIds = "";

    public BillingUitls(String base64EncodedPublicKey, String strEventHandler, String productIds) {

        // The activity is captured once here and later used for purchase flows and runOnUiThread.
        mActivity = UnityPlayer.currentActivity;
        mEventHandler = strEventHandler;
        this.productIds = productIds; 

        if (mHelper != null)
            dispose();

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.e(TAG, "IabHelper Starting setup.");
        // The listener runs later, once setup completes; calls to purchase before then reach a
        // helper that is not set up yet.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Setup failure sends code "1", ret "false" with the result text in sign, then
                // disposes the helper, so later purchase calls only log that it is null.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", "1");
                        obj.put("ret", "false");
                        obj.put("desc", "");
                        obj.put("sign", result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(mEventHandler, mUnityReceiverMethod, obj.toString());
                    dispose();
                    return;
                } else {
                    Log.e(TAG, "IabHelper Setup finished.--strSKU: " + mStrSKU);
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                JSONObject obj = new JSONObject();
                // The success message goes to Unity before the inventory query starts.
                try {
                    obj.put("code", "1");
                    obj.put("ret", "true");
                    obj.put("desc", "");
                    obj.put("sign", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(mEventHandler, mUnityReceiverMethod, obj.toString());
                
                Log.e(TAG, "Setup successful. Querying inventory.");
                // The result hook is registered only after a successful setup, so purchase results
                // do not reach the helper before then.
                mHelper.queryInventoryAsync(mGotInventoryListener);

                // 注册回调函数
                MainActivity.registerOnActivityResultCBFunc(new MainActivity.ActivityResultEvent() {
                    // The helper's return value tells MainActivity whether the result was handled;
                    // false sends it on to the superclass.
                    @Override
                    public boolean ActivityResultEvent(int requestCode, int resultCode, Intent data) {
                        Log.e(TAG, "ActivityResultEvent(" + requestCode + "," + resultCode + "," + data);
                        return mHelper.handleActivityResult(requestCode, resultCode, data);
                    }
                });
            }
        });
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Consumes at most one owned product per query. It takes the first listed ID with an
        // unconsumed purchase and returns; for example, if both "a" and "b" are owned, only "a" is
        // consumed.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.e(TAG, "Query inventory was successful." + mStrSKU);
            Log.e(TAG, "Query "+productIds);
            
            String[] productId = productIds.split(",");
            for ( int i = 0; i < productId.length; i++) {
                if (inventory.hasPurchase(productId[i])) {
                    // 如果某一状态下的商品已经付款但未消耗
                    mHelper.consumeAsync(inventory.getPurchase(productId[i]), mConsumeFinishedListener);
                    return;
                }
            }

            Log.e(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    public void purchase(String strSKU, String reqCode, String payloadString) {
        
        // Tracked before any checks, so it counts every purchase attempt, including ones that
        // never launch.
        GoogleAnalyticsUtils.getEventTrack("purchase", "GoogleBUY", "GoogleBUY", 1L);
        
        Log.e(TAG, "purchase()  strSKU:" + strSKU + " reqCode:" + reqCode + " payloadString:" + payloadString);
        mStrSKU = strSKU;
        // flagEndAsync clears the helper's in-progress flag, so a new flow can start even if an
        // earlier async call never reported back.
        if (mHelper != null)
            mHelper.flagEndAsync();
        // Parsed before the helper is checked, so a non-numeric reqCode throws
        // NumberFormatException even when the helper is null.
        int requestCode = Integer.parseInt(reqCode);
        if (mHelper != null) {
            Log.e(TAG, "purchase() -- launchPurchaseFlow ");
            // The outcome comes back through MainActivity.onActivityResult and the registered
            // hook, then to mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(mActivity, strSKU, requestCode, mPurchaseFinishedListener);
        } else {
            Log.e(TAG, "purchase() -- mHelper is null ");
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Both outcomes send code "2" with the purchase JSON in desc and its signature in sign;
        // these stay empty when purchase is null. Failures add the helper's message under msg.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            
            try {
                
                GoogleAnalyticsUtils.getEventTrack("purchase_callback", "GoogleBUY", "GoogleBUY", 1L);
                
                if(result.isFailure()) {
                    GoogleAnalyticsUtils.getEventTrack("purchase_failure", "GoogleBUY", "GoogleBUY", 1L);
                } else {
                    GoogleAnalyticsUtils.getEventTrack("purchase_success", "GoogleBUY", "GoogleBUY", 1L);
                }
                
                Log.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                String result_json = "";
                String result_sign = "";
                if (purchase != null) {
                    result_json = purchase.getOriginalJson();
                    result_sign = purchase.getSignature();
                }

                if (result.isFailure()) {
                    Log.e(TAG, "Error purchasing: " + result);
                    JSONObject obj = new JSONObject();
                    obj.put("code", "2");
                    obj.put("ret", "false");
                    obj.put("desc", result_json);
                    obj.put("sign", result_sign);
                    obj.put("msg", result.getMessage());
                    UnityPlayer.UnitySendMessage(mEventHandler, mUnityReceiverMethod, obj.toString());

                    return;
                }

                Log.e(TAG, "Purchase successful.");
                JSONObject obj = new JSONObject();
                obj.put("code", "2");
                obj.put("ret", "true");
                obj.put("desc", result_json);
                obj.put("sign", result_sign);
                UnityPlayer.UnitySendMessage(mEventHandler, mUnityReceiverMethod, obj.toString());

                // Consumed right after reporting success, so the same product can be bought again.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                
            } catch (Exception e) {
                // Any exception here stops processing; if it comes before the send, Unity gets no
                // message.
                GoogleAnalyticsUtils.getExceptionTrack("purchase_callback_exception", false);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

                                                                     public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                         Log.e(TAG, "Consumption finished. Purchase: " + purchase
                                                                                 + ", result: " + result);

                                                                         // A failed consumption is retried at once with the
                                                                         // same purchase and listener, repeating until one
                                                                         // succeeds.
                                                                         if (!result.isSuccess()) {
                                                                             mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                                                         }
                                                                     }
                                                                 };

    /**
     * Does nothing when the helper is null or the JSON and signature cannot be turned into a
     * Purchase; the parse error is swallowed.
     */
    public void consume(String itemType, String jsonPurchaseInfo, String signature) {

        Log.e(TAG, "consume()  itemType:" + itemType + " jsonPurchaseInfo:" + jsonPurchaseInfo + " signature:" + signature);

        if (mHelper != null) {
            Purchase purchase = null;
            try {
                purchase = new Purchase(itemType, jsonPurchaseInfo, signature);
            } catch (Exception e) {
            }
            if (purchase != null) {
                final Purchase curPurchase = purchase; // 线程中访问局部变量时 变量应为final类型
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mHelper.consumeAsync(curPurchase, mConsumeFinishedListener);
                    }
                });
            }
        }
    }
    
    /**
     * After this the inventory listener returns early because it sees a null helper.
     */
    public void dispose() {
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }
}
