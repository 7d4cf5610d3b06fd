/*
 * Tier topic event that asks a partition to restore its tier state from an uploaded snapshot.
 * AbstractTierMetadata.serializeValue sizes a buffer from fieldsSize, writes the type id, then
 * calls writeFields. The two methods must therefore agree byte for byte, and a field added to one
 * needs the same bytes in the other. The topic id and partition travel in the key, not in these
 * fields.
 */
package kafka.tier.domain;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.state.OffsetAndEpoch;

/**
 * Tells the partition's tier state to restore itself from the snapshot uploaded under restoreId,
 * whose content has the given MD5 and checksum algorithm.
 */
public class TierPartitionForceRestore extends AbstractTierMetadata {
    private final TopicIdPartition topicIdPartition;
    private final UUID restoreId;
    private final long startOffset;
    private final long endOffset;
    private final OffsetAndEpoch localMaterialized;
    private final String contentHash;
    private final boolean freezeLogStartOffset;
    private final byte checksumAlgorithmId;

    public TierPartitionForceRestore(TopicIdPartition topicIdPartition,
                                     UUID restoreId,
                                     long startOffset,
                                     long endOffset,
                                     OffsetAndEpoch localMaterialized,
                                     String contentHash,
                                     boolean freezeLogStartOffset,
                                     byte checksumAlgorithmId) {
        this.topicIdPartition = topicIdPartition;
        this.restoreId = restoreId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.localMaterialized = localMaterialized;
        this.contentHash = contentHash;
        this.freezeLogStartOffset = freezeLogStartOffset;
        this.checksumAlgorithmId = checksumAlgorithmId;
    }

    @Override
    public TopicIdPartition topicIdPartition() {
        return topicIdPartition;
    }

    @Override
    public TierRecordType type() {
        return TierRecordType.PartitionForceRestore;
    }

    public UUID restoreId() {
        return restoreId;
    }

    @Override
    protected int fieldsSize() {
        // Byte counts in write order: 16 for restoreId, 8 each for the start, end and materialized
        // offsets, 4 for the epoch, 2 for the hash length, the UTF-8 hash, then one byte each for
        // the freeze flag and the algorithm id. A 32-character ASCII hash gives 16+24+4+2+32+1+1 =
        // 80.
        return 16 + 8 + 8 + 8 + 4 + 2 + contentHash.getBytes(StandardCharsets.UTF_8).length + 1 + 1;
    }

    @Override
    protected void writeFields(ByteBuffer buffer) {
        byte[] hash = contentHash.getBytes(StandardCharsets.UTF_8);
        // An absent materialized epoch is written as -1, and the hash is prefixed by its byte
        // length as a 2-byte short.
        buffer.putLong(restoreId.getMostSignificantBits())
                .putLong(restoreId.getLeastSignificantBits())
                .putLong(startOffset)
                .putLong(endOffset)
                .putLong(localMaterialized.offset())
                .putInt(localMaterialized.epoch().orElse(-1))
                .putShort((short) hash.length)
                .put(hash)
                .put((byte) (freezeLogStartOffset ? 1 : 0))
                .put(checksumAlgorithmId);
    }

    @Override
    public String toString() {
        return "TierPartitionForceRestore(" +
                "topicIdPartition=" + topicIdPartition +
                ", restoreId=" + restoreId +
                ", startOffset=" + startOffset +
                ", endOffset=" + endOffset +
                ", localMaterialized=" + localMaterialized +
                ", contentHash=" + contentHash +
                ", freezeLogStartOffset=" + freezeLogStartOffset +
                ", checksumAlgorithmId=" + checksumAlgorithmId +
                ")";
    }
}
