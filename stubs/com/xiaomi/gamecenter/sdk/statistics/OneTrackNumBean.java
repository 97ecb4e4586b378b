// Stand-in for the Xiaomi game-center SDK's statistics bean (com.xiaomi.gamecenter.sdk.statistics),
// which no registry serves: only the members the app calls (Builder().num(n).build()).
package com.xiaomi.gamecenter.sdk.statistics;

public final class OneTrackNumBean {
    public final int num;

    private OneTrackNumBean(int num) {
        this.num = num;
    }

    public static final class Builder {
        private int num;

        public Builder num(int num) {
            this.num = num;
            return this;
        }

        public OneTrackNumBean build() {
            return new OneTrackNumBean(num);
        }
    }
}
