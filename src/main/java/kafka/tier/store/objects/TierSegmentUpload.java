/*
 * Bundles one segment with its index files and optional metadata fragments so they can be put as a
 * single combined object. orderedFragmentsForCombinedObject fixes the order of the fragments. The
 * combined-object stream, the checksum and the cleanup all go through it. Each stream is a fresh
 * read of the fragments, so computing the checksum reads every file once more before the upload
 * reads them again.
 */
package kafka.tier.store.objects;

import io.confluent.kafka.storage.checksum.E2EChecksumStore;
import io.confluent.kafka.storage.checksum.E2EChecksumUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.zip.CRC32C;

import kafka.tier.store.CombinedObjectStream;
import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.server.config.SegmentMetadataLayoutPutMode;
import org.apache.kafka.storage.internals.utils.Throttler;

/**
 * A segment and its metadata fragments to be put into the object store. T is the type of the
 * producer state snapshot (a File or a ByteBuffer).
 */
public abstract class TierSegmentUpload<T> {
    private final SegmentMetadataLayoutPutMode putMode;
    private final ObjectMetadata objectMetadata;
    private final File segment;
    private final File offsetIdx;
    private final File timestampIdx;
    /**
     * A File for throttled uploads and a ByteBuffer for compacted ones; the combined stream gets
     * it as a plain Object.
     */
    private final Optional<T> producerStateSnapshotOpt;
    private final Optional<ByteBuffer> txnIdxOpt;
    private final Optional<ByteBuffer> epochStateOpt;
    /**
     * Present only for ThrottledSegmentUpload; empty for CompactedSegmentUpload.
     */
    private final Optional<Throttler> throttlerOpt;

    protected TierSegmentUpload(SegmentMetadataLayoutPutMode putMode,
                                ObjectMetadata objectMetadata,
                                File segment,
                                File offsetIdx,
                                File timestampIdx,
                                Optional<T> producerStateSnapshotOpt,
                                Optional<ByteBuffer> txnIdxOpt,
                                Optional<ByteBuffer> epochStateOpt,
                                Optional<Throttler> throttlerOpt) {
        this.putMode = putMode;
        this.objectMetadata = objectMetadata;
        this.segment = segment;
        this.offsetIdx = offsetIdx;
        this.timestampIdx = timestampIdx;
        this.producerStateSnapshotOpt = producerStateSnapshotOpt;
        this.txnIdxOpt = txnIdxOpt;
        this.epochStateOpt = epochStateOpt;
        this.throttlerOpt = throttlerOpt;
    }

    public SegmentMetadataLayoutPutMode putMode() {
        return putMode;
    }

    public ObjectMetadata objectMetadata() {
        return objectMetadata;
    }

    public File segment() {
        return segment;
    }

    public File offsetIdx() {
        return offsetIdx;
    }

    public File timestampIdx() {
        return timestampIdx;
    }

    public Optional<T> producerStateSnapshotOpt() {
        return producerStateSnapshotOpt;
    }

    public Optional<ByteBuffer> txnIdxOpt() {
        return txnIdxOpt;
    }

    public Optional<ByteBuffer> epochStateOpt() {
        return epochStateOpt;
    }

    public Optional<Throttler> throttlerOpt() {
        return throttlerOpt;
    }

    /**
     * The fragments of the combined object in the order they are laid out in it; each is a File or
     * a ByteBuffer.
     */
    public LinkedHashMap<FragmentType, Object> orderedFragmentsForCombinedObject() {
        // The insertion order of this map is the byte order of the combined object. Reordering the
        // puts moves every later fragment's bytes.
        LinkedHashMap<FragmentType, Object> fragments = new LinkedHashMap<>();
        // The segment, offset index and timestamp index are always present and always come first,
        // in this order. For example, with a 1000-byte segment, an 80-byte offset index and a
        // 120-byte timestamp index, the offset index spans bytes 1000 to 1080.
        fragments.put(FragmentType.SEGMENT, segment);
        fragments.put(FragmentType.OFFSET_INDEX, offsetIdx);
        fragments.put(FragmentType.TIMESTAMP_INDEX, timestampIdx);
        // Absent optional fragments leave no gap; the next present fragment starts right after the
        // previous one.
        txnIdxOpt.ifPresent(txnIdx -> fragments.put(FragmentType.TRANSACTION_INDEX, txnIdx));
        producerStateSnapshotOpt.ifPresent(producerState -> fragments.put(FragmentType.PRODUCER_STATE, producerState));
        epochStateOpt.ifPresent(epochState -> fragments.put(FragmentType.EPOCH_STATE, epochState));
        return fragments;
    }

    /**
     * The CRC32C of the whole combined object, as base64 of its 4 big-endian bytes.
     */
    public String getChecksumForCombinedObject() {
        CRC32C crc = new CRC32C();
        // Try-with-resources closes the stream even when a read fails.
        try (CombinedObjectStream stream = makeCombinedObjectStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KiB at a time into the CRC until read returns no more bytes.
            while ((n = stream.read(buffer)) > 0)
                crc.update(buffer, 0, n);
        } catch (IOException e) {
            // Wrapped unchecked so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
        return E2EChecksumUtils.toBase64(crc);
    }

    /**
     * Drops the checksums of the uploaded local files from the store.
     */
    public void postPutSegmentCleanup(E2EChecksumStore checksumStore) {
        // Only File fragments are keyed in the checksum store, by absolute path. ByteBuffer
        // fragments have nothing to drop and are skipped.
        for (Object fragment : orderedFragmentsForCombinedObject().values()) {
            if (fragment instanceof File)
                checksumStore.store().remove(((File) fragment).getAbsolutePath());
        }
    }

    public CombinedObjectStream makeCombinedObjectStream() throws IOException {
        // Uses an 8 KiB buffer, the same size as the checksum loop.
        return makeCombinedObjectStream(8192);
    }

    public CombinedObjectStream makeCombinedObjectStream(int bufferSize) throws IOException {
        // A new map and stream are built on each call, so each caller gets its own read from the
        // first fragment.
        return new CombinedObjectStream(orderedFragmentsForCombinedObject().values(), bufferSize);
    }
}
