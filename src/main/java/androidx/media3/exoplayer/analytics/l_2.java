/*
 * Immutable pair of untyped values tagged with an int kind. Readers cast b and c back to the types
 * their kind implies.
 */
package androidx.media3.exoplayer.analytics;

/**
 * Small holder under an obfuscated name in this library package (the library itself has no such
 * class): two values and the kind of pairing. 17 is the start request of a news load, built by
 * news.StartTask: b is the NewsManager and c the Payload of the request; NewsPreparer.flushPending
 * and TalbeVioButtonsPreparer.preparePlacement read both back to deliver it.
 */
public final class l_2 {
    public final Object b;
    public final Object c;
    /**
     * Nothing here checks it; readers branch on it to choose their casts.
     */
    public final int kind;

    public l_2(Object b, Object c, int kind) {
        this.b = b;
        this.c = c;
        this.kind = kind;
    }
}
