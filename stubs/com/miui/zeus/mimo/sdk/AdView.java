package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the ad SDK stand-in: the placeholder every stand-in ad shows, one solid colour with the
 * word 广告. A tap on it ends the ad as a user would.
 */
final class AdView {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static View show(ViewGroup container, int color, View.OnClickListener onTap) {
        View view = make(container.getContext(), color, onTap);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    static View show(Activity activity, int color, View.OnClickListener onTap) {
        View view = make(activity, color, onTap);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static View make(android.content.Context context, int color, View.OnClickListener onTap) {
        TextView view = new TextView(context);
        // Every ad here is fixed text on a solid colour; nothing is fetched from the ad service,
        // as real ads are.
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(onTap);
        return view;
    }
}
