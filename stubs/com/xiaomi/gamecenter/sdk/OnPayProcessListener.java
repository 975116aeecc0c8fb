package com.xiaomi.gamecenter.sdk;

/** Stand-in for the game-centre SDK (sign-in and billing, not rebuilt): payment result. */
public interface OnPayProcessListener {
    void finishPayProcess(int resultCode);
}
