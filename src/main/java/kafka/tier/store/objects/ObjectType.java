/*
 * Names each kind of physical object in the store. Each constant pairs the suffix that ends the
 * object's key with the end-to-end checksum category used for it. Fragments that are objects of
 * their own map to the constant of the same name.
 */
package kafka.tier.store.objects;

import io.confluent.kafka.storage.checksum.E2EChecksumProtectedObjectType;

import java.util.Optional;

/**
 * A physical object in the object store; its suffix ends the object's key.
 */
public enum ObjectType {
    SEGMENT("segment", E2EChecksumProtectedObjectType.SEGMENT),
    OFFSET_INDEX("offset-index", E2EChecksumProtectedObjectType.OFFSET_INDEX),
    TIMESTAMP_INDEX("timestamp-index", E2EChecksumProtectedObjectType.TIMESTAMP_INDEX),
    /**
     * Types without a checksum category of their own, such as the transaction index here, all
     * share OTHER.
     */
    TRANSACTION_INDEX("transaction-index", E2EChecksumProtectedObjectType.OTHER),
    PRODUCER_STATE("producer-state", E2EChecksumProtectedObjectType.PRODUCER_STATE),
    EPOCH_STATE("epoch-state", E2EChecksumProtectedObjectType.OTHER),
    /**
     * The one constant with no same-named FragmentType, so getDefaultObjectTypeForFragmentType
     * never returns it; combined objects are chosen by ObjectMetadata instead.
     */
    SEGMENT_WITH_METADATA("segment-with-metadata", E2EChecksumProtectedObjectType.SEGMENT_WITH_METADATA),
    TIER_PARTITION_STATE_METADATA_SNAPSHOT("tier-partition-state-metadata-snapshot", E2EChecksumProtectedObjectType.OTHER),
    TIER_STATE_SNAPSHOT("tier-state-snapshot", E2EChecksumProtectedObjectType.OTHER),
    HEALTH_CHECK("health-check", E2EChecksumProtectedObjectType.OTHER),
    DA_OFFSET_MAP("da-offset-map", E2EChecksumProtectedObjectType.OTHER);

    private final String suffix;
    private final E2EChecksumProtectedObjectType e2eChecksumProtectedObjectType;

    ObjectType(String suffix, E2EChecksumProtectedObjectType e2eChecksumProtectedObjectType) {
        this.suffix = suffix;
        this.e2eChecksumProtectedObjectType = e2eChecksumProtectedObjectType;
    }

    public String suffix() {
        return suffix;
    }

    public E2EChecksumProtectedObjectType toE2EChecksumProtectedObjectType() {
        return e2eChecksumProtectedObjectType;
    }

    /**
     * The object type a fragment is stored as when it is an object of its own.
     */
    public static Optional<ObjectType> getDefaultObjectTypeForFragmentType(FragmentType fragmentType) {
        // Matches by constant name, and every FragmentType has a same-named ObjectType, so the
        // result is never empty. A new FragmentType without a matching ObjectType would make
        // valueOf throw IllegalArgumentException.
        return Optional.of(valueOf(fragmentType.name()));
    }
}
