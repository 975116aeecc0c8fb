package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Stand-in for the game-centre SDK (sign-in and billing, not rebuilt): init result. */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> result, int miLaunchPlayState);

    void onMiSplashEnd();
}
