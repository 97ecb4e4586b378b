/*
 * Plain mutable holder with public fields and no logic; fields start null or zero.
 */
package identity;

/**
 * The identity entry IdentityCache builds: the stored content, the two device ids, the creation time
 * in milliseconds and a suffix.
 */
public class CacheOptions {
    public String content;
    public String primaryId;
    public String secondaryId;
    public long timestamp;
    public String suffix;
}
