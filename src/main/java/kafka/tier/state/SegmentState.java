/*
 * Captures one tiered segment's metadata, together with where its entry sits in a state file, as
 * an immutable snapshot. The constructor reads every value it keeps from the given metadata at
 * once. The exceptions are the base offset and the file position, which the caller passes in.
 * Because of this, later reuse of the metadata object does not change the identifier, epoch,
 * offsets, timestamp, state or flags held here.
 */
package kafka.tier.state;

import java.util.Optional;
import java.util.UUID;

import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.store.OpaqueData;
import kafka.tier.store.objects.SegmentAndMetadataLayout;

/**
 * The state of one tiered segment as read from a tier partition state file, with the position of
 * its entry. The values are copied out of the entry, whose buffer the readers reuse.
 */
public class SegmentState {
    private final UUID objectId;
    private final int tierEpoch;
    private final long baseOffset;
    private final long endOffset;
    private final long maxTimestamp;
    private final TierObjectMetadata.State state;
    private final boolean hasAbortedTxns;
    private final boolean hasProducerState;
    private final boolean hasEpochState;
    private final OpaqueData opaqueData;
    private final Optional<SegmentAndMetadataLayout> segmentAndMetadataLayout;
    private final long filePosition;

    /**
     * The base offset comes from the argument, not from the metadata, so the caller decides which
     * base offset this state reports. The filePosition argument must be the position of the
     * entry's length prefix, as filePosition() states.
     */
    public SegmentState(TierObjectMetadata metadata, long baseOffset, long filePosition) {
        this.objectId = metadata.objectId();
        this.tierEpoch = metadata.tierEpoch();
        this.baseOffset = baseOffset;
        this.endOffset = metadata.endOffset();
        this.maxTimestamp = metadata.maxTimestamp();
        this.state = metadata.state();
        this.hasAbortedTxns = metadata.hasAbortedTxns();
        this.hasProducerState = metadata.hasProducerState();
        this.hasEpochState = metadata.hasEpochState();
        this.opaqueData = metadata.opaqueData();
        // The Optional is stored exactly as the metadata returns it, so an absent layout stays
        // empty here.
        this.segmentAndMetadataLayout = metadata.segmentAndMetadataLayout();
        this.filePosition = filePosition;
    }

    public UUID objectId() {
        return objectId;
    }

    public int tierEpoch() {
        return tierEpoch;
    }

    public long baseOffset() {
        return baseOffset;
    }

    public long endOffset() {
        return endOffset;
    }

    public long maxTimestamp() {
        return maxTimestamp;
    }

    public TierObjectMetadata.State state() {
        return state;
    }

    public boolean hasAbortedTxns() {
        return hasAbortedTxns;
    }

    public boolean hasProducerState() {
        return hasProducerState;
    }

    public boolean hasEpochState() {
        return hasEpochState;
    }

    public OpaqueData opaqueData() {
        return opaqueData;
    }

    public Optional<SegmentAndMetadataLayout> segmentAndMetadataLayout() {
        return segmentAndMetadataLayout;
    }

    /**
     * The position of the entry's length prefix in the file.
     */
    public long filePosition() {
        return filePosition;
    }
}
