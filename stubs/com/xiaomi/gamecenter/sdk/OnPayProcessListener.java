// Stand-in for the Xiaomi game-center SDK's pay listener, which no registry serves.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
