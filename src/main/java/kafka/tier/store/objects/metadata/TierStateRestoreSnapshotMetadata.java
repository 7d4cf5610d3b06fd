/*
 * Names the tier state snapshot uploaded for a forced partition restore and sets its user
 * metadata. The key and the topic both come from the restore event passed in.
 */
package kafka.tier.store.objects.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierPartitionForceRestore;
import kafka.tier.store.objects.ObjectType;
import kafka.utils.CoreUtils;

/**
 * The tier state file uploaded for a restore event:
 * {@code <prefix>/tier-state-restore-snapshot/<topic id>/<partition>/<restore id>.tier-state-snapshot}.
 */
public class TierStateRestoreSnapshotMetadata implements ObjectStoreMetadata {
    private final TierPartitionForceRestore restore;

    public TierStateRestoreSnapshotMetadata(TierPartitionForceRestore restore) {
        this.restore = restore;
    }

    @Override
    public String toPath(String keyPrefix, ObjectType objectType) {
        TopicIdPartition tip = restore.topicIdPartition();
        // The key lies under the restore's own topic id and partition and is named by the restore
        // id. Uploads for different restores of one partition therefore never share a key.
        return ObjectStoreMetadata.path(keyPrefix, "tier-state-restore-snapshot", CoreUtils.uuidToBase64(tip.topicId()),
                String.valueOf(tip.partition()), CoreUtils.uuidToBase64(restore.restoreId()) + "." + objectType.suffix());
    }

    @Override
    public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        // Stores only the topic; the cluster and broker ids passed in are ignored.
        Map<String, String> metadata = new HashMap<>();
        metadata.put("topic", restore.topicIdPartition().topic());
        return metadata;
    }

    @Override
    public String toString() {
        return "TierStateRestoreSnapshotMetadata(" + restore + ")";
    }
}
