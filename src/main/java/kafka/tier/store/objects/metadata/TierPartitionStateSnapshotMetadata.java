package kafka.tier.store.objects.metadata;

import kafka.tier.TopicIdPartition;
import kafka.utils.CoreUtils;

/**
 * The tier partition state snapshots of a partition, which live under
 * {@code <prefix>/tier-partition-state-snapshot/<topic id>/<partition>/}.
 */
public class TierPartitionStateSnapshotMetadata {

    public static String pathPrefix(String keyPrefix, TopicIdPartition topicIdPartition) {
        return ObjectStoreMetadata.path(keyPrefix, "tier-partition-state-snapshot",
                CoreUtils.uuidToBase64(topicIdPartition.topicId()), topicIdPartition.partition() + "/");
    }
}
