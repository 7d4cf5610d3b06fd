/*
 * Builds a segment upload in which the producer state snapshot is a file. It hands the throttler
 * to TierSegmentUpload so that the upload's files can be read through it.
 */
package kafka.tier.store.objects;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Optional;

import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.server.config.SegmentMetadataLayoutPutMode;
import org.apache.kafka.storage.internals.utils.Throttler;

/**
 * A segment upload whose files are read through a throttler.
 */
public class ThrottledSegmentUpload extends TierSegmentUpload<File> {
    public ThrottledSegmentUpload(SegmentMetadataLayoutPutMode putMode,
                                  ObjectMetadata objectMetadata,
                                  File segment,
                                  File offsetIdx,
                                  File timestampIdx,
                                  Optional<File> producerStateSnapshotOpt,
                                  Optional<ByteBuffer> txnIdxOpt,
                                  Optional<ByteBuffer> epochStateOpt,
                                  Throttler throttler) {
        // Optional.of throws NullPointerException on a null throttler, so a throttled upload
        // always carries one.
        super(putMode, objectMetadata, segment, offsetIdx, timestampIdx, producerStateSnapshotOpt, txnIdxOpt,
                epochStateOpt, Optional.of(throttler));
    }
}
