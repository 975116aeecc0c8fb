/*
 * Wraps MiCommplatform behind static methods. initSDK configures the platform with the app id and
 * key read from application properties. init binds an activity, reloads cached order ids and
 * schedules an automatic login. pay and exit hand the platform's callbacks back to Unity or end
 * the process. All methods share static state, above all mActivity, so init must run before login,
 * pay, exit or the order-id storage methods. Payment outcomes reach the Unity object AMenu by
 * method name, with the caller's code as the argument.
 */
package com.ads;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SDKManager {
    /**
     * Set by initSDK from pay.point.enable; in pay it selects between buying by product code and
     * buying by amount.
     */
    public static boolean enablePayPoint;
    public static String MI_SDK_APP_ID;
    public static String MI_APP_KEY;
    public static String MI_APP_SECRET;
    /**
     * Activity bound by init; login, pay, exit and the order-id storage methods all dereference
     * it.
     */
    public static Activity mActivity;

    //   商户订单号缓存
    private static List<String> requestIdList = new ArrayList<String>();

    public static void initSDK(Application app) {
        MI_SDK_APP_ID = ADApplication.getPropertie("MI_SDK_APP_ID");
        MI_APP_KEY = ADApplication.getPropertie("MI_APP_KEY");
        MI_APP_SECRET = ADApplication.getPropertie("MI_APP_SECRET");
        // parseBoolean yields false for a missing value or any value other than "true", ignoring
        // case.
        enablePayPoint=Boolean.parseBoolean(ADApplication.getPropertie("pay.point.enable"));
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(SDKManager.MI_SDK_APP_ID);        //MI_SDK_APP_ID.
        appInfo.setAppKey(SDKManager.MI_APP_KEY);          //MI_APP_KEY.
        Log.d("init", "MiCommplatform.Init");
        // Both callbacks only log, and init() does not wait for them.
        MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> result, int miLaunchPlayState) {
                Log.d("init", "finishInitProcess:" + miLaunchPlayState);
            }

            //若要开放MiSplash功能，请实现此接口
            @Override
            public void onMiSplashEnd() {
                Log.d("init", "onMiSplashEnd");
            }
        });
    }

    public static void init(Activity activity) {
        // mActivity is set first because getRequestIdList and the delayed login both read it.
        mActivity = activity;
        getRequestIdList();

        MiCommplatform.getInstance().onUserAgreed(mActivity);

        //几秒后自动登录游戏
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                login();
            }
        };
        // The login is posted to the decor view's queue with a 3000 ms delay, so it runs on the UI
        // thread after requestPermission below has been issued.
        mActivity.getWindow().getDecorView().postDelayed(runnable, 3000);

        MiCommplatform.getInstance().requestPermission(mActivity);
    }


    public static void patchOrder() {

    }

    public static void checkUpdate() {

    }

    /**
     * Starts the platform login for mActivity; result codes other than 0 and -102 are ignored.
     */
    public static void login() {
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0://登录成功
                        accountInfo.getUid();
                        break;
                    case -102: //一秒后重新登录
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        };
                        // There is no retry limit: each -102 result schedules another attempt one
                        // second later.
                        mActivity.getWindow().getDecorView().postDelayed(runnable, 1000);
                        break;
                    default: {
                        break;
                    }
                }

            }
        });
    }

    public static void exit() {
        // Only error code 10001 ends the process; any other result leaves the game running.
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            //游戏退出回调, 当确定退出游戏的时候请调用System.exit(...)写入游戏退出的代码逻辑，否则点击确认退出的时候不会退出游戏程序
            public void onExit(int errorCode) {
                Log.e("errorCode===", "" + errorCode);
                if (errorCode == 10001)//用户点击确定退出游戏的时候
                {
                    mActivity.finish();
                    System.exit(0);
                }
            }
        });
    }


    /**
     * code identifies the purchase both to the platform and in the message back to Unity; price is
     * used only when pay points are disabled.
     */
    public static void pay(String code, int price, String code2) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // A new random order id is made on every call, so retrying a purchase creates a new order.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        if(enablePayPoint){
            // code serves as a property key whose value is the platform product code, and each
            // call buys exactly one unit.
            miBuyInfo.setProductCode(ADApplication.getPropertie(code));
            miBuyInfo.setCount(1);
        }else{
            miBuyInfo.setCpUserInfo(code);
            miBuyInfo.setAmount(price);
        }
        MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,
                new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int resultCode) {
                        // 0 and -18005 both report success, -18004 reports cancellation, -18003
                        // and all unlisted codes report failure, and -18006 sends nothing to
                        // Unity.
                        switch (resultCode) {
                            case 0:
                                // The message goes to the Unity object AMenu, with code as its
                                // argument so the game can tell which item the result belongs to.
                                UnityPlayer.UnitySendMessage("AMenu", "onPaySuccess", code);
                                break;
                            case -18006:
                                break;
                            case -18005:
                                UnityPlayer.UnitySendMessage("AMenu", "onPaySuccess", code);
                                break;
                            case -18004:
                                UnityPlayer.UnitySendMessage("AMenu", "onPayCancelled", code);
                                break;
                            case -18003:
                                UnityPlayer.UnitySendMessage("AMenu", "onPayFailed", code);
                                break;
                            default:
                                UnityPlayer.UnitySendMessage("AMenu", "onPayFailed", code);
                                break;
                        }
                    }
                });
    }

    public static void showToast(final String msg) {

        // Does nothing until init has bound an activity; runOnUiThread lets it be called from any
        // thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    public static void onPause() {

    }

    public static void onResume() {

    }

    public static void onDestroy() {

    }

    /**
     * 保存商户订单Id到本地
     */
    public static void saveRequestIdList() {
        // RequestIdNums holds the count and item_0 up to item_{n-1} hold the ids; entries left
        // over from an older, longer list stay stored but are never read, because the reader stops
        // at the count.
        SharedPreferences settings = mActivity.getSharedPreferences("RequestIdList",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("RequestIdNums",requestIdList.size());
        for (int i = 0; i < requestIdList.size(); i++) {
        editor.putString("item_" + i ,requestIdList.get(i));
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /** 从本地读取商户订单Id
     */
    public static void getRequestIdList() {
        // The list is cleared first so repeated loads replace it rather than append; mActivity
        // must already be set or the next line throws.
        requestIdList.clear();
        SharedPreferences settings = mActivity.getSharedPreferences("RequestIdList",Activity.MODE_PRIVATE);
        int listNum = settings.getInt("RequestIdNums", 0);
        for (int i = 0; i < listNum; i++) {
            // A missing item key yields an empty string, which is still added, so the list length
            // always equals the stored count.
            String requestId = settings.getString("item_" + i, "");
            requestIdList.add(requestId);
        }
    }
}
