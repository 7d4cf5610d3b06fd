/*
 * Read-side view of one segment's tier partition state entry. Accessors read straight from the
 * flatbuffer entry, turning the object id into a UUID and the state byte into State.
 * forceMutateState writes into the entry's buffer, so every later accessor and payloadBuffer sees
 * the new state. payloadSize and payloadBuffer expose the raw entry bytes that the state file
 * stores after a 2-byte length, and FileTierPartitionIterator steps to the next entry by
 * payloadSize.
 */
package kafka.tier.domain;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.serdes.TierPartitionStateEntry;
import kafka.tier.store.OpaqueData;
import kafka.tier.store.objects.SegmentAndMetadataLayout;

/**
 * The metadata of one tiered segment object, over its tier partition state entry.
 */
public class TierObjectMetadata {
    public enum State {
        SEGMENT_UPLOAD_COMPLETE((byte) 1),
        SEGMENT_DELETE_INITIATE((byte) 2),
        SEGMENT_DELETE_COMPLETE((byte) 3);

        final byte id;

        State(byte id) {
            this.id = id;
        }

        /**
         * Linear search over the states; an id other than 1, 2 or 3 throws, so state() and
         * toString fail on an unknown state byte.
         */
        static State forId(byte id) {
            for (State state : values()) {
                if (state.id == id)
                    return state;
            }
            throw new IllegalArgumentException("Unknown segment state id " + id);
        }
    }

    private final TopicIdPartition topicIdPartition;
    private final TierPartitionStateEntry entry;

    public TierObjectMetadata(TopicIdPartition topicIdPartition, TierPartitionStateEntry entry) {
        this.topicIdPartition = topicIdPartition;
        this.entry = entry;
    }

    public TopicIdPartition topicIdPartition() {
        return topicIdPartition;
    }

    public UUID objectId() {
        // A new UUID is built on each call from the entry's two 64-bit halves.
        return new UUID(entry.objectId().mostSignificantBits(), entry.objectId().leastSignificantBits());
    }

    public int tierEpoch() {
        return entry.tierEpoch();
    }

    public long baseOffset() {
        return entry.baseOffset();
    }

    public long endOffset() {
        return entry.endOffset();
    }

    public long maxTimestamp() {
        return entry.maxTimestamp();
    }

    public State state() {
        return State.forId(entry.state());
    }

    public boolean hasAbortedTxns() {
        return entry.hasAbortedTxns();
    }

    public boolean hasProducerState() {
        return entry.hasProducerState();
    }

    public boolean hasEpochState() {
        return entry.hasEpochState();
    }

    public OpaqueData opaqueData() {
        // A zero-length opaque field maps to the shared ZEROED value; otherwise its bytes are
        // copied into a fresh array.
        if (entry.opaqueDataLength() == 0)
            return OpaqueData.ZEROED;
        byte[] bytes = new byte[entry.opaqueDataLength()];
        entry.opaqueDataAsByteBuffer().get(bytes);
        return OpaqueData.fromByteArray(bytes);
    }

    /**
     * The layout of a combined object; empty when the segment and its metadata are separate
     * objects.
     */
    public Optional<SegmentAndMetadataLayout> segmentAndMetadataLayout() {
        return SegmentAndMetadataLayout.fromEntry(entry);
    }

    public int payloadSize() {
        // The buffer's limit serves as the entry length, which holds because
        // FileTierPartitionStateUtils.read allocates that buffer to exactly the stored length.
        return entry.getByteBuffer().limit();
    }

    /**
     * Changes the state in the entry's buffer; the entry keeps its size.
     */
    public void forceMutateState(State newState) {
        // mutateState returns false when the field cannot be changed in place, and that is turned
        // into an exception rather than ignored.
        if (!entry.mutateState(newState.id))
            throw new IllegalStateException("Entry of " + objectId() + " has no state field to mutate");
    }

    /**
     * The entry's bytes, as they are stored after the length prefix.
     */
    public ByteBuffer payloadBuffer() {
        // A duplicate gives the caller its own position and limit; position 0 exposes the entry
        // from its first byte.
        ByteBuffer buffer = entry.getByteBuffer().duplicate();
        buffer.position(0);
        return buffer;
    }

    @Override
    public String toString() {
        return "TierObjectMetadata(" + topicIdPartition + ", objectId=" + objectId() + ", tierEpoch=" + tierEpoch() +
                ", baseOffset=" + baseOffset() + ", endOffset=" + endOffset() + ", state=" + state() + ")";
    }
}
