package com.xiaomi.gamecenter.sdk;

/** Stand-in for the game-centre SDK (sign-in and billing, not rebuilt): exit answer. */
public interface OnExitListner {
    void onExit(int errorCode);
}
