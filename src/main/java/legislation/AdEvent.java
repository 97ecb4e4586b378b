/*
 * Value object for one ad event, with all ten fields set in the constructor. Every field is final
 * except data, which can be replaced afterwards. The numeric slots are boxed Longs, so a missing
 * value is null rather than zero.
 */
package legislation;

/**
 * One ad event as the SDK reports it to analytics and the realtime service. The slots are generic:
 * p1 is the ad unit id, p2 a string id (ad provider, block, selector...), p3 the selection id, p4 a
 * numeric id (request number...), p5 the reason or value; data is a JSON string and duration a
 * time in milliseconds. An internal event is one the SDK raises itself rather than an adapter.
 */
public class AdEvent {
    public final String adEventId;
    public final String adEventGroupId;
    public final String p1;
    public final String p2;
    public final Long p3;
    public final Long p4;
    public final String p5;
    public String data;
    public final Long duration;
    public final boolean isInternal;

    public AdEvent(String adEventId, String adEventGroupId, String p1, String p2, Long p3, Long p4,
                   String p5, String data, Long duration, boolean isInternal) {
        this.adEventId = adEventId;
        this.adEventGroupId = adEventGroupId;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.data = data;
        this.duration = duration;
        this.isInternal = isInternal;
    }

    /**
     * An event without data and duration.
     */
    public AdEvent(String adEventId, String adEventGroupId, String p1, String p2, Long p3, Long p4,
                   String p5, boolean isInternal) {
        // Passes null for data and duration; an event built this way with p3 = 7 has duration
        // null, not 0.
        this(adEventId, adEventGroupId, p1, p2, p3, p4, p5, null, null, isInternal);
    }
}
