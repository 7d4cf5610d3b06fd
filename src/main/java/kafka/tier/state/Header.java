/*
 * Fixed-size header of a tier partition state file. toByteBuffer writes a 2-byte little-endian
 * payload length, then the fields, and fromPayload parses the fields once
 * FileTierPartitionState.readHeader has checked that length. The length is always PAYLOAD_SIZE, so
 * size() is a constant and the first entry always starts right after the header. Field order in
 * toByteBuffer and fromPayload must match exactly. An absent epoch is stored as -1, and any
 * negative epoch read back becomes empty.
 */
package kafka.tier.state;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.UUID;

/**
 * The header at the start of a tier partition state file: a 2-byte little-endian length followed by
 * that many bytes of fields. {@link #size()} is the whole header's byte length, which is also the
 * position of the first entry.
 */
public class Header {
    static final int LENGTH_SIZE = 2;
    // version, topic id, tier epoch, status, start and end offsets, four offset-and-epochs
    static final int PAYLOAD_SIZE = 1 + 16 + 4 + 1 + 8 + 8 + 4 * (8 + 4);

    private final UUID topicId;
    private final byte versionInByte;
    private final int tierEpoch;
    private final TierPartitionStatus status;
    private final long startOffset;
    private final long endOffset;
    private final OffsetAndEpoch globalMaterializedOffsetAndEpoch;
    private final OffsetAndEpoch localMaterializedOffsetAndEpoch;
    private final OffsetAndEpoch errorOffsetAndEpoch;
    private final OffsetAndEpoch restoreOffsetAndEpoch;

    public Header(UUID topicId,
                  byte versionInByte,
                  int tierEpoch,
                  TierPartitionStatus status,
                  long startOffset,
                  long endOffset,
                  OffsetAndEpoch globalMaterializedOffsetAndEpoch,
                  OffsetAndEpoch localMaterializedOffsetAndEpoch,
                  OffsetAndEpoch errorOffsetAndEpoch,
                  OffsetAndEpoch restoreOffsetAndEpoch) {
        this.topicId = topicId;
        this.versionInByte = versionInByte;
        this.tierEpoch = tierEpoch;
        this.status = status;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.globalMaterializedOffsetAndEpoch = globalMaterializedOffsetAndEpoch;
        this.localMaterializedOffsetAndEpoch = localMaterializedOffsetAndEpoch;
        this.errorOffsetAndEpoch = errorOffsetAndEpoch;
        this.restoreOffsetAndEpoch = restoreOffsetAndEpoch;
    }

    public UUID topicId() {
        return topicId;
    }

    public byte versionInByte() {
        return versionInByte;
    }

    public int tierEpoch() {
        return tierEpoch;
    }

    public TierPartitionStatus status() {
        return status;
    }

    public long startOffset() {
        return startOffset;
    }

    public long endOffset() {
        return endOffset;
    }

    public OffsetAndEpoch globalMaterializedOffsetAndEpoch() {
        return globalMaterializedOffsetAndEpoch;
    }

    public OffsetAndEpoch localMaterializedOffsetAndEpoch() {
        return localMaterializedOffsetAndEpoch;
    }

    public OffsetAndEpoch errorOffsetAndEpoch() {
        return errorOffsetAndEpoch;
    }

    public OffsetAndEpoch restoreOffsetAndEpoch() {
        return restoreOffsetAndEpoch;
    }

    /**
     * Always 2 + 86 = 88 whatever the field values, since the payload size is fixed.
     */
    public int size() {
        return LENGTH_SIZE + PAYLOAD_SIZE;
    }

    ByteBuffer toByteBuffer() {
        // Little-endian to match readHeader, which reads both the length and the payload in that
        // order.
        ByteBuffer buf = ByteBuffer.allocate(size()).order(ByteOrder.LITTLE_ENDIAN);
        // The length written is the constant, not a measured size; fields go in the order version,
        // topic id halves, tier epoch, status id, start and end offsets, the same order
        // fromPayload reads.
        buf.putShort((short) PAYLOAD_SIZE)
                .put(versionInByte)
                .putLong(topicId.getMostSignificantBits())
                .putLong(topicId.getLeastSignificantBits())
                .putInt(tierEpoch)
                .put(status.id)
                .putLong(startOffset)
                .putLong(endOffset);
        // The four pairs go in a fixed order, global, local, error, restore, which fromPayload
        // maps back by index 0 to 3; each is 12 bytes, an 8-byte offset and a 4-byte epoch.
        for (OffsetAndEpoch offsetAndEpoch : new OffsetAndEpoch[]{globalMaterializedOffsetAndEpoch,
                localMaterializedOffsetAndEpoch, errorOffsetAndEpoch, restoreOffsetAndEpoch}) {
            buf.putLong(offsetAndEpoch.offset()).putInt(offsetAndEpoch.epoch().orElse(-1));
        }
        // Flipped so the buffer reads from position 0 to limit 88, ready for writeHeader to hand
        // straight to the channel.
        buf.flip();
        return buf;
    }

    /**
     * Parses the fields that follow the length; buf holds exactly {@link #PAYLOAD_SIZE} bytes.
     */
    static Header fromPayload(ByteBuffer buf) {
        byte version = buf.get();
        // Java evaluates constructor arguments left to right, so the most significant half is read
        // first, as it was written.
        UUID topicId = new UUID(buf.getLong(), buf.getLong());
        int tierEpoch = buf.getInt();
        // An IllegalArgumentException raised while parsing is caught by
        // FileTierPartitionState.readHeader and treated as no header.
        TierPartitionStatus status = TierPartitionStatus.forId(buf.get());
        long startOffset = buf.getLong();
        long endOffset = buf.getLong();
        OffsetAndEpoch[] offsetAndEpochs = new OffsetAndEpoch[4];
        for (int i = 0; i < offsetAndEpochs.length; i++) {
            long offset = buf.getLong();
            int epoch = buf.getInt();
            // Any negative epoch becomes empty, not only -1; e.g. -5 also reads back as empty.
            offsetAndEpochs[i] = new OffsetAndEpoch(offset, epoch < 0 ? Optional.empty() : Optional.of(epoch));
        }
        // Index 0 is global, 1 local, 2 error and 3 restore, matching the write order in
        // toByteBuffer.
        return new Header(topicId, version, tierEpoch, status, startOffset, endOffset,
                offsetAndEpochs[0], offsetAndEpochs[1], offsetAndEpochs[2], offsetAndEpochs[3]);
    }

    @Override
    public String toString() {
        return "Header(" +
                "topicId=" + topicId +
                ", version=" + versionInByte +
                ", tierEpoch=" + tierEpoch +
                ", status=" + status +
                ", startOffset=" + startOffset +
                ", endOffset=" + endOffset +
                ", globalMaterialized=" + globalMaterializedOffsetAndEpoch +
                ", localMaterialized=" + localMaterializedOffsetAndEpoch +
                ", error=" + errorOffsetAndEpoch +
                ", restore=" + restoreOffsetAndEpoch +
                ")";
    }
}
