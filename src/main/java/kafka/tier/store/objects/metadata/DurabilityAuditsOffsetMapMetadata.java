/*
 * Names the durability-audit offset map object of one segment object and gives it no user
 * metadata. Its key shares the topic-id and partition directories of the segment's objects. It
 * carries only the object id, with no tier epoch or base offset.
 */
package kafka.tier.store.objects.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.store.objects.ObjectType;
import kafka.utils.CoreUtils;

/**
 * The offset map that a durability audit keeps for one segment object, beside the segment's
 * objects: {@code <prefix>/<topic id>/<partition>/<object id>.da-offset-map}.
 */
public class DurabilityAuditsOffsetMapMetadata implements ObjectStoreMetadata {
    private final TopicIdPartition topicIdPartition;
    private final UUID objectId;

    public DurabilityAuditsOffsetMapMetadata(TopicIdPartition topicIdPartition, UUID objectId) {
        this.topicIdPartition = topicIdPartition;
        this.objectId = objectId;
    }

    @Override
    public String toPath(String keyPrefix, ObjectType objectType) {
        // Both UUIDs go through CoreUtils.uuidToBase64, and the type's suffix follows a dot after
        // the object id.
        return ObjectStoreMetadata.path(keyPrefix, CoreUtils.uuidToBase64(topicIdPartition.topicId()),
                String.valueOf(topicIdPartition.partition()), CoreUtils.uuidToBase64(objectId) + "." + objectType.suffix());
    }

    @Override
    public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        // Returns a new empty map; the cluster and broker ids passed in are ignored.
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "DurabilityAuditsOffsetMapMetadata(" + topicIdPartition + ", objectId=" + objectId + ")";
    }
}
