// Stand-in for the Xiaomi game-center SDK's order query callback, which no registry serves.
package com.xiaomi.gamecenter.sdk.pay;

public interface QueryOrderCallback {
    void onError(int code);

    void queryResult(String result);
}
