/*
 * Builds a segment upload whose producer state snapshot is an in-memory ByteBuffer instead of a
 * file. The segment, both indexes, the optional buffers and the layout put mode pass to
 * TierSegmentUpload unchanged.
 */
package kafka.tier.store.objects;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Optional;

import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.server.config.SegmentMetadataLayoutPutMode;

/**
 * The upload of a compacted segment, whose producer state is held in memory.
 */
public class CompactedSegmentUpload extends TierSegmentUpload<ByteBuffer> {
    public CompactedSegmentUpload(SegmentMetadataLayoutPutMode putMode,
                                  ObjectMetadata objectMetadata,
                                  File segment,
                                  File offsetIdx,
                                  File timestampIdx,
                                  Optional<ByteBuffer> producerStateSnapshotOpt,
                                  Optional<ByteBuffer> txnIdxOpt,
                                  Optional<ByteBuffer> epochStateOpt) {
        // No throttler is given, so throttlerOpt() of this upload is always empty.
        super(putMode, objectMetadata, segment, offsetIdx, timestampIdx, producerStateSnapshotOpt, txnIdxOpt,
                epochStateOpt, Optional.empty());
    }
}
