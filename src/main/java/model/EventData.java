/*
 * Only getters. The boxed Long getters can return null, unlike the primitive getTimeStamp, and
 * implementers supply every value.
 */
package model;

/**
 * A compliance analytics event as the app's analytics sees it (ComplianceEventAdapter presents the
 * compliance module's events in this shape; ComplianceEvents copies it field by field).
 */
public interface EventData {
    Long getCreatedAt();

    String getData();

    Long getExpiresAt();

    String getGroupId();

    String getSource();

    String getSourceName();

    long getTimeStamp();

    String getType();

    Long getUpdatedAt();

    String getVendorId();

    boolean isActive();

    boolean isRequired();
}
