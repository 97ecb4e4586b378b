/*
 * Builds an identity record from a value held by a lazily created shared NewsItemState, stamped
 * with the device id and the current time. getInfo takes a class-wide lock, then the state's own
 * lock while it reads the cached value or fetches a new one. A blank value yields null.
 * computeChecksum hashes the record's fields with Adler32.
 */
package identity;

import android.content.Context;

import app.alipay.pay.ActivityArgs;
import app.crypto.StringUtil2;

import java.util.zip.Adler32;

public class IdentityCache {

    public static final Object lock = new Object();
    public static CacheOptions cachedInfo;

    public static long computeChecksum(CacheOptions info) {
        // Fields are joined in a fixed order, with the timestamp in decimal. A blank result
        // returns 0 instead of a checksum.
        String combined = String.format("%s%s%s%s%s", new Object[]{info.content, info.secondaryId, Long.valueOf(info.timestamp), info.suffix, info.primaryId});
        if (StringUtil2.isBlank(combined)) {
            return 0;
        }
        Adler32 checksum = new Adler32();
        checksum.reset();
        // getBytes uses the platform default charset, so non-ASCII fields hash according to it.
        checksum.update(combined.getBytes());
        return checksum.getValue();
    }

    public static CacheOptions getInfo(Context ctx) {
        String rawValue;
        synchronized (lock) {
            // An existing instance is reused without taking instanceLock.
            NewsItemState state1 = NewsItemState.instance != null ? NewsItemState.instance : initializeFrom(ctx);
            NewsItemState state = state1;
            synchronized (state) {
                if (state.value == null) {
                    rawValue = state.fetchValue();
                } else {
                    rawValue = state.value;
                }
            }
            if (StringUtil2.isBlank(rawValue)) {
                return null;
            }
            String content = rawValue;
            // Only one trailing newline is removed.
            if (content.endsWith("\n")) {
                content = rawValue.substring(0, content.length() - 1);
            }
            CacheOptions entry = new CacheOptions();
            long timestamp = System.currentTimeMillis();
            String deviceId = ActivityArgs.getDeviceId(ctx);
            // The same device id fills both id fields.
            entry.primaryId = deviceId;
            entry.secondaryId = deviceId;
            entry.timestamp = timestamp;
            entry.suffix = "";
            entry.content = content;
            computeChecksum(entry);
            return entry;
        }
    }

    // Double-checked creation of the shared state instance
    private static NewsItemState initializeFrom(Context ctx) {
        synchronized (NewsItemState.instanceLock) {
            if (NewsItemState.instance == null) {
                NewsItemState state = new NewsItemState(ctx);
                NewsItemState.instance = state;
                state.initialize();
            }
        }
        return NewsItemState.instance;
    }
}
