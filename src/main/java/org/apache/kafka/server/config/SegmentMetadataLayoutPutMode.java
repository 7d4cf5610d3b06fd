package org.apache.kafka.server.config;

/**
 * How a tiered segment and its metadata fragments are put into the object store: as separate
 * objects, or as one combined object.
 */
public enum SegmentMetadataLayoutPutMode {
    LegacyMultiObject,
    CombinedObject
}
