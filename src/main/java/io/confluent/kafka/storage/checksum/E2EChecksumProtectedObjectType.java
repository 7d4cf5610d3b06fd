package io.confluent.kafka.storage.checksum;

/**
 * The kinds of uploaded object that end-to-end CRC32C protection distinguishes.
 */
public enum E2EChecksumProtectedObjectType {
    SEGMENT(false),
    OFFSET_INDEX(false),
    TIMESTAMP_INDEX(false),
    PRODUCER_STATE(false),
    SEGMENT_WITH_METADATA(true),
    OTHER(true);

    private final boolean calculateBeforeUpload;

    E2EChecksumProtectedObjectType(boolean calculateBeforeUpload) {
        this.calculateBeforeUpload = calculateBeforeUpload;
    }

    /**
     * True when the CRC is computed from the object's bytes at upload; false when it is taken from
     * the checksum store, which recorded it when the local file was written.
     */
    public boolean shouldCalculateBeforeUpload() {
        return calculateBeforeUpload;
    }
}
