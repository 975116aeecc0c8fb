package com.xiaomi.gamecenter.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the game-centre SDK (sign-in and billing, not rebuilt). Login signs in a local
 * account; payment answers unpaid (-18003) unless a test's own call sets another result.
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    public static final int EXIT_CONFIRM = 10001;
    public static final int EXIT_CANCEL = 10000;
    public static final int PAY_UNPAID = -18003;
    private static MiCommplatform instance;
    private static int payResult = PAY_UNPAID;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests only: the result that the next payments answer. */
    public static void setPayResultForTest(int resultCode) {
        payResult = resultCode;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void requestPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).apply();
        }
        final MiAccountInfo account = new MiAccountInfo(uid);
        main.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "miLogin 0 uid=" + account.getUid());
                listener.finishLoginProcess(0, account);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRM);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCEL);
                    }
                })
                .show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + payResult);
        final int result = payResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(result);
            }
        });
    }
}
