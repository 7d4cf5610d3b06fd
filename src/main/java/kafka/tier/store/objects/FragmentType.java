package kafka.tier.store.objects;

/**
 * A logical piece of tiered data. Most pieces are objects of their own; the segment and its
 * metadata pieces may instead share one combined object ({@link ObjectType#SEGMENT_WITH_METADATA}).
 */
public enum FragmentType {
    SEGMENT,
    OFFSET_INDEX,
    TIMESTAMP_INDEX,
    TRANSACTION_INDEX,
    PRODUCER_STATE,
    EPOCH_STATE,
    TIER_PARTITION_STATE_METADATA_SNAPSHOT,
    TIER_STATE_SNAPSHOT,
    HEALTH_CHECK,
    DA_OFFSET_MAP;

    /**
     * True when {@code getSnapshot} does not support the fragment type.
     */
    public static boolean isGetSnapshotUnsupported(FragmentType fragmentType) {
        return fragmentType != TIER_PARTITION_STATE_METADATA_SNAPSHOT
                && fragmentType != TIER_STATE_SNAPSHOT
                && fragmentType != PRODUCER_STATE;
    }
}
