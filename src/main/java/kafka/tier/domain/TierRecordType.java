package kafka.tier.domain;

/**
 * The kinds of event on the tier topic, with the id that starts their serialized value.
 */
public enum TierRecordType {
    PartitionForceRestore((byte) 1);

    final byte id;

    TierRecordType(byte id) {
        this.id = id;
    }
}
