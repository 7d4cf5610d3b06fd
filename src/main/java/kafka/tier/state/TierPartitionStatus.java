package kafka.tier.state;

/**
 * The status of a tier partition state, kept in the header of its file.
 */
public enum TierPartitionStatus {
    ONLINE((byte) 0),
    ERROR((byte) 1),
    FROZEN_LOG_START_OFFSET((byte) 2);

    final byte id;

    TierPartitionStatus(byte id) {
        this.id = id;
    }

    static TierPartitionStatus forId(byte id) {
        for (TierPartitionStatus status : values()) {
            if (status.id == id)
                return status;
        }
        throw new IllegalArgumentException("Unknown tier partition status id " + id);
    }
}
