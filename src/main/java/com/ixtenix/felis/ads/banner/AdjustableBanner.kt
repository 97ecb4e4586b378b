package com.ixtenix.felis.ads.banner

public interface AdjustableBanner : Banner {
    /**
     * Both callbacks default to no-ops, so a caller may omit either one.
     */
    public fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )
}
