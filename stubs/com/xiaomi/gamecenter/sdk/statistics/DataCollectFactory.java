// Stand-in for the Xiaomi game-center SDK's statistics collector (com.xiaomi.gamecenter.sdk.statistics),
// which no registry serves: the SDK is not available here, so nothing is collected or sent.
package com.xiaomi.gamecenter.sdk.statistics;

public final class DataCollectFactory {
    private DataCollectFactory() {
    }

    public static void trackNum(OneTrackNumBean bean) {
    }
}
