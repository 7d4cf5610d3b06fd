/*
 * Writes a segment, an offset index and a timestamp index for one name into a directory, and keeps
 * a transaction index in memory, all with short text contents. metadata builds object metadata
 * that carries the fragment layout only for combined objects. upload turns that metadata into an
 * upload whose put mode follows it, so the same files serve both modes.
 */
package kafka.tier.store;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.SegmentAndMetadataLayout;
import kafka.tier.store.objects.ThrottledSegmentUpload;
import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.common.utils.Time;
import org.apache.kafka.server.config.SegmentMetadataLayoutPutMode;
import org.apache.kafka.storage.internals.utils.Throttler;

/** Local segment files and their uploads, for object store tests. */
public class Segments {
    public final File segment;
    public final File offsetIdx;
    public final File timestampIdx;
    /**
     * Kept as a buffer, not a file; readers must use duplicates so its position stays at the
     * start.
     */
    public final ByteBuffer txnIdx;

    public Segments(Path dir, String name) throws IOException {
        segment = write(dir.resolve(name + ".log"), "segment bytes of " + name);
        offsetIdx = write(dir.resolve(name + ".index"), "offsets " + name);
        timestampIdx = write(dir.resolve(name + ".timeindex"), "times " + name);
        txnIdx = ByteBuffer.wrap(("aborted txns " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static File write(Path path, String content) throws IOException {
        return Files.write(path, content.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    /** The layout of the combined object of these files and the transaction index. */
    public SegmentAndMetadataLayout layout() {
        // Insertion order fixes the fragment order; for the name "seg" the sizes are 20, 11, 9 and
        // 16 bytes.
        LinkedHashMap<FragmentType, Long> sizes = new LinkedHashMap<>();
        sizes.put(FragmentType.SEGMENT, segment.length());
        sizes.put(FragmentType.OFFSET_INDEX, offsetIdx.length());
        sizes.put(FragmentType.TIMESTAMP_INDEX, timestampIdx.length());
        // remaining() gives the full length only while the position is untouched.
        sizes.put(FragmentType.TRANSACTION_INDEX, (long) txnIdx.remaining());
        return new SegmentAndMetadataLayout(sizes);
    }

    public ObjectMetadata metadata(TopicIdPartition tip, UUID objectId, long baseOffset, boolean combined, OpaqueData opaqueData) {
        return new ObjectMetadata(tip, objectId, 3, baseOffset, true, false, false, opaqueData,
                combined ? Optional.of(layout()) : Optional.empty());
    }

    public ThrottledSegmentUpload upload(ObjectMetadata metadata) {
        // The put mode comes from the metadata, so combined metadata always gets the combined
        // mode.
        return new ThrottledSegmentUpload(metadata.isCombinedObject("") ? SegmentMetadataLayoutPutMode.CombinedObject
                : SegmentMetadataLayoutPutMode.LegacyMultiObject, metadata, segment, offsetIdx, timestampIdx,
                Optional.empty(), Optional.of(txnIdx.duplicate()), Optional.empty(),
                new Throttler(1e9, 100, "tier", "bytes", Time.SYSTEM));
    }
}
