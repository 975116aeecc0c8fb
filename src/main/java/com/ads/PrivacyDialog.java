/*
 * A dialog with no title whose content is the privacy_dialog layout; Android requires the feature
 * request before setContentView, or it throws.
 */
package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog showing the terms or the privacy policy: tv_note, tv_privacy_tips, wv_privacy_content
 * and btn_enter.
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_dialog);
    }
}
