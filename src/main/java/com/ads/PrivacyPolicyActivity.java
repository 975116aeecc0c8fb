/*
 * Shows a privacy-consent gate before the game starts. onCreate sets up a full-screen, title-less
 * window and calls check, which either goes straight to the activity named in this activity's
 * meta-data or shows a consent dialog that cannot be cancelled. The agree button stores consent
 * through SPUtil and moves on, or only closes when the activity was launched with show_in_game;
 * the decline button stores refusal and ends the process. Links inside the text open the service
 * terms or privacy policy in WebView dialogs, with the URLs taken from string resources looked up
 * by name. The fields isShowInGame and isCheckPrivacy are shared across these steps and decide
 * both the text and the way out.
 */
package com.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {
    /**
     * Preference keys passed to SPUtil: SP_PRIVACY holds whether the user accepted, and
     * SP_VERSION_CODE is written together with it on every answer.
     */
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    /**
     * Consent flag, loaded from SP_PRIVACY in check() and later set by the checkbox in initView;
     * toNextActivity reads it to decide whether ADApplication.initSDK2 is called.
     */
    private boolean isCheckPrivacy = false;
    /**
     * True when the launching intent carries show_in_game=true; then the dialog is shown even if
     * consent was already stored, the decline button is hidden, and agreeing only closes this
     * activity.
     */
    private boolean isShowInGame = false;

    private long versionCode;
    private long currentVersionCode;
    /**
     * showPrivacy finds the two bracketed titles in this text by exact match, so any rewrite must
     * keep 《服务协议》 and 《隐私政策》 unchanged.
     */
    private String content = "游戏基本功能将使用如下权限:\n 存储: 游戏存档功能;\n 电话: 获取设备唯一标识; \n 定位: 获取设备位置; \n 日历: 获取时间日期 \n 拒绝权限将导致游戏无法正常进行.\n 请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before any content is added to the window, or the platform
        // throws; onCreate sets no layout itself, because the dialog supplies the visible UI.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // From Android P on, the layout may extend into the display cutout along the short edges
        // and the status bar is hidden, so the window covers the whole screen on notched devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // A missing extra defaults to false, which selects the first-launch flow.
        isShowInGame = getIntent().getBooleanExtra("show_in_game",false);
        if(isShowInGame){
            // The in-game text drops the final sentence that ties tapping OK to agreement; both
            // titles remain, so the span lookups in showPrivacy still find them.
            content="游戏基本功能将使用如下权限:\n 存储: 游戏存档功能;\n 电话: 获取设备唯一标识; \n 定位: 获取设备位置; \n 日历: 获取时间日期 \n 拒绝权限将导致游戏无法正常进行.\n 请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。";
        }
        // Must run after isShowInGame is read, because check() uses that flag to decide between
        // skipping the dialog and showing it.
        check();
    }


    /**
     * Builds the consent dialog from content, turning each bracketed title into a link, and wires
     * the agree and decline buttons; since the dialog cannot be dismissed any other way, both
     * buttons end this activity's visible flow.
     */
    public void showPrivacy() {

        final AlertDialog alertPrivate = new AlertDialog.Builder(this).create();

        SpannableStringBuilder message = new SpannableStringBuilder(content);


        // The span includes the brackets: 《服务协议》 is 6 chars, so a title starting at index 120
        // gives the link range [120,126). The title must be present, or indexOf returns -1 and
        // setSpan gets a negative start.
        int start = content.indexOf("《服务协议》");
        int end = start + 6;
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The resource is looked up by name at tap time, so a missing user_terms entry
                // surfaces as Resources.NotFoundException; its value is treated as a URL.
                final String fileName = "user_terms";
                String content = getResources().getString(getResources().getIdentifier(fileName
                        , "string", getPackageName()));
                showPrivWebContent(content);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set; super.updateDrawState is not called, so the default link
                // underline is not drawn.
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = content.indexOf("《隐私政策》");
        int end2 = start2 + 6;
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same lookup by name as the first link, here for privacy_tips.
                final String fileName_pri = "privacy_tips";
                String content_pri = getResources().getString(getResources().getIdentifier(fileName_pri
                        , "string", getPackageName()));
                showPrivWebContent(content_pri);
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View alertPrivateDialog = LayoutInflater.from(this).inflate(R.layout.priv_alert, null);
        // INVISIBLE rather than GONE keeps the decline button's space in the layout while it can
        // no longer be tapped.
        if(isShowInGame){
            alertPrivateDialog.findViewById(R.id.pri_alert_dialog_pri).setVisibility(View.INVISIBLE);
        }
        TextView txtMessage = alertPrivateDialog.findViewById(R.id.pri_alert_dialog_message);


        txtMessage.setText(message);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the titles would be
        // colored but would not respond.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtOK = alertPrivateDialog.findViewById(R.id.pri_alert_dialog_yes);
        txtOK.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // Both values are written before leaving, so on the next launch check() sees
                // consent and skips the dialog, unless the activity runs in-game.
                SPUtil.put(PrivacyPolicyActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(PrivacyPolicyActivity.this, SP_PRIVACY, true);
                alertPrivate.dismiss();
                // In-game, closing this activity is all that is needed; otherwise toNextActivity
                // starts the configured activity and also finishes this one.
                if(isShowInGame){
                    finish();
                }else{
                    toNextActivity();
                }
            }

        });



        TextView txtNO = alertPrivateDialog.findViewById(R.id.pri_alert_dialog_pri);

        txtNO.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // Refusal is stored as false, so check() shows the dialog again on the next
                // launch; System.exit then ends the whole process, not just this activity.
                SPUtil.put(PrivacyPolicyActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(PrivacyPolicyActivity.this, SP_PRIVACY, false);
                finish();
                System.exit(0);
            }

        });

        // The back key and taps outside the dialog cannot close it, which leaves the two buttons
        // as the only exits.
        alertPrivate.setCancelable(false);
        alertPrivate.show();
        // Called after show() because AlertDialog builds its own layout when first shown, which
        // would replace a view set earlier.
        alertPrivate.setContentView(alertPrivateDialog);
    }

    /**
     * Loads the given URL into a WebView inside a plain dialog; the positive button has no
     * listener, so it only dismisses the dialog.
     */
    public void showPrivWebContent(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View window = layoutInflater.inflate(R.layout.priv_alert_web, null);
        WebView webView = window.findViewById(R.id.priv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(window);
        builder.show();
    }

    /**
     * Wires a start screen whose views are looked up by resource name: the start button continues
     * only after the checkbox is ticked, and the tips text holds two links that open the terms
     * dialogs.
     */
    private void initView() {
        ((TextView) findViewById(getViewId("tv_content"))).setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvTips = findViewById(getViewId("tv_tips"));
        CheckBox checkBox = findViewById(getViewId("checkBox"));
        Button btnStart = findViewById(getViewId("btn_start"));
        // Mirrors the checkbox into isCheckPrivacy, so toNextActivity later sees true and skips
        // ADApplication.initSDK2.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckPrivacy = isChecked;
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckPrivacy) {
                    SPUtil.put(PrivacyPolicyActivity.this, SP_VERSION_CODE, currentVersionCode);
                    SPUtil.put(PrivacyPolicyActivity.this, SP_PRIVACY, true);
                    toNextActivity();
                } else {
                    Toast.makeText(PrivacyPolicyActivity.this, "请先勾选\"我已详细阅读并理解以下内容\"", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The offsets below are fixed to this string: 《使用许可及服务协议》 spans [0,11), the newline sits
        // at index 11, and 《游戏隐私政策》 spans [12,20). Changing the text means recomputing every pair.
        SpannableString spannableStringLinks = new SpannableString("《使用许可及服务协议》\n《游戏隐私政策》");
        spannableStringLinks.setSpan(new ForegroundColorSpan(Color.parseColor("#FF036EB8")), 0, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringLinks.setSpan(new ForegroundColorSpan(Color.parseColor("#FF036EB8")), 12, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //字体大小
        spannableStringLinks.setSpan(new AbsoluteSizeSpan(18, true), 0, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringLinks.setSpan(new AbsoluteSizeSpan(18, true), 12, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The first title opens type 2, the service terms; the underline is turned off because the
        // ForegroundColorSpan already supplies the link color.
        spannableStringLinks.setSpan(new ClickableSpan() {

            public void onClick(View widget) {
                showPrivacyOrUserTerms(2);
            }

            @Override

            public void updateDrawState(TextPaint ds) {

                ds.setUnderlineText(false);

            }
        }, 0, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second title opens type 1, the privacy policy.
        spannableStringLinks.setSpan(new ClickableSpan() {
            public void onClick(View widget) {

                showPrivacyOrUserTerms(1);
            }

            @Override

            public void updateDrawState(TextPaint ds) {

                ds.setUnderlineText(false);

            }
        }, 12, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the colored block that LinkMovementMethod draws over a
        // pressed link.
        tvTips.setHighlightColor(Color.TRANSPARENT);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(spannableStringLinks);
    }

    /**
     * Stored consent defaults to false when it was never saved; with consent and not in-game the
     * activity moves on at once, and in every other case the dialog is shown.
     */
    private void check() {
        isCheckPrivacy = (Boolean) SPUtil.get(PrivacyPolicyActivity.this, SP_PRIVACY, false);
        if (isCheckPrivacy && !isShowInGame) {
            toNextActivity();
        } else {
            showPrivacy();
        }
    }

    /**
     * Resolves a view id by name at runtime and returns 0 when the package has no id with that
     * name.
     */
    private int getViewId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    /**
     * Overloads Context.getString(int) with a lookup by resource name; an unknown name ends in
     * Resources.NotFoundException.
     */
    private String getString(String id) {
        return getResources().getString(getResources().getIdentifier(id, "string", getPackageName()));
    }

    /**
     * Type 1 loads the privacy_tips URL and type 2 the user_terms URL; any other value leaves the
     * title unset and loads an empty URL.
     */
    private void showPrivacyOrUserTerms(int type) {
        final PrivacyDialog dialog = new PrivacyDialog(PrivacyPolicyActivity.this);
        TextView tvPrivacyTips = dialog.findViewById(getViewId("tv_privacy_tips"));
        TextView tvNote = dialog.findViewById(getViewId("tv_note"));
        TextView btnEnter = dialog.findViewById(getViewId("btn_enter"));
        WebView wvPrivacyContent = dialog.findViewById(getViewId("wv_privacy_content"));

        dialog.show();

        String url = "";
        if (type == 1) {
            tvNote.setText("游戏隐私政策");
            url = getResources().getString(getResources()
                            .getIdentifier("privacy_tips", "string", getPackageName()));

        } else if (type == 2) {
            tvNote.setText("使用许可及服务协议");
            url = getResources().getString(getResources().getIdentifier("user_terms", "string", getPackageName()));
        }
        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        // The URL itself is also shown as text above the page.
        tvPrivacyTips.setText(url);
        // Every navigation is loaded into the same WebView and reported as handled, so followed
        // links stay inside the dialog and do not open another app.
        wvPrivacyContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url); // 使用当前WebView处理跳转
                return true; // true表示此事件在此处被处理，不需要再广播

            }
        });
        wvPrivacyContent.loadUrl(url);

        //获取屏幕的宽度
        Display display = getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is made 80% of the display width, truncated to an int: a 1080 px wide display
        // gives 864.
        p.width = (int) (display.getWidth() * 0.80);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);

        //关闭对话框
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the class named by this activity's next.activity meta-data, then always finishes this
     * activity, even when that class cannot be found.
     */
    private void toNextActivity() {
        try {
            // With no next.activity entry the name is empty, so Class.forName throws
            // ClassNotFoundException, which is only printed.
            startActivity(new Intent(PrivacyPolicyActivity.this,
                    Class.forName(getMetaDataStringFromActivity("next.activity", ""))));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // False here means no consent was stored when check() ran and the user has just agreed
            // in the dialog, so ADApplication.initSDK2 is called now; after stored consent or a
            // ticked checkbox the call is skipped.
            if (!isCheckPrivacy) {
                ADApplication.initSDK2(PrivacyPolicyActivity.this.getApplication());
            }
            finish();
        }
    }

    /*
     * 得到从Activity中设置的MetaData中String数据
     */
    private String getMetaDataStringFromActivity(String key, String defaultValue) {
        // The meta-data is read from this activity's own component, so next.activity must be
        // declared on this activity.
        Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return defaultValue;
    }

    /*
     * 从PackageManager得到ActivityInfo中的Bundle数据 ，该数据中有MetaData
     */
    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
        ActivityInfo activityInfo = null;
        Bundle bundle = null;
        try {
            // GET_META_DATA is needed for metaData to be filled; the result is null both when the
            // component is unknown and when it declares no meta-data.
            activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            bundle = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return bundle;
    }

}
