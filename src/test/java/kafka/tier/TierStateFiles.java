/*
 * Builds tier partition state files for tests. header gives fixed values for every field except
 * topic id, status and start offset. write stores that header through a checksummed file, then
 * each entry as a two-byte little-endian length followed by a FlatBuffers TierPartitionStateEntry.
 * Each entry gets a random object id, tier epoch 3, 32 zero bytes of opaque data and an end offset
 * nine past its base. A non-empty combined layout is added as a vector of fragment type and size
 * pairs.
 */
package kafka.tier;

import com.google.flatbuffers.FlatBufferBuilder;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.serdes.FragmentSize;
import kafka.tier.serdes.TierPartitionStateEntry;
import kafka.tier.state.FileTierPartitionState;
import kafka.tier.state.Header;
import kafka.tier.state.OffsetAndEpoch;
import kafka.tier.state.TierPartitionStatus;
import kafka.tier.store.objects.FragmentType;

/** Writes tier partition state files for tests: a header, then length-prefixed entries. */
public class TierStateFiles {
    /**
     * Flags are mutable and start false, so tests set only the ones they need; each instance draws
     * its own random object id.
     */
    public static class Entry {
        public final UUID objectId = UUID.randomUUID();
        public final long baseOffset;
        public final long maxTimestamp;
        public final TierObjectMetadata.State state;
        public boolean hasAbortedTxns;
        public boolean hasProducerState;
        public boolean hasEpochState;
        /** Fragment sizes of a combined object, in layout order; empty for separate objects. */
        public final LinkedHashMap<FragmentType, Long> combinedLayout = new LinkedHashMap<>();

        public Entry(long baseOffset, long maxTimestamp, TierObjectMetadata.State state) {
            this.baseOffset = baseOffset;
            this.maxTimestamp = maxTimestamp;
            this.state = state;
        }
    }

    public static Header header(UUID topicId, TierPartitionStatus status, long startOffset) {
        OffsetAndEpoch none = new OffsetAndEpoch(-1L, Optional.empty());
        return new Header(topicId, (byte) 1, 3, status, startOffset, 1000L, new OffsetAndEpoch(42L, Optional.of(2)),
                new OffsetAndEpoch(41L, Optional.of(2)), none, none);
    }

    public static void write(Path file, Header header, List<Entry> entries) throws IOException {
        // Opened with CREATE but not TRUNCATE, so writing over an existing longer file leaves its
        // old bytes after the last entry.
        try (CheckedFileIO io = CheckedFileIO.open(file, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)) {
            FileTierPartitionState.writeHeader(io, header);
            // Entries start right after the header, and each write returns its byte count, which
            // advances the position.
            long position = header.size();
            for (Entry entry : entries) {
                ByteBuffer payload = serialize(entry);
                // The prefix holds the payload size in two little-endian bytes; the short cast
                // keeps only the low 16 bits of the size.
                ByteBuffer length = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) payload.remaining());
                // flip switches the filled buffer to reading, so exactly those two bytes are
                // written.
                length.flip();
                position += io.write(length, position);
                position += io.write(payload, position);
            }
            io.flush();
        }
    }

    private static ByteBuffer serialize(Entry entry) {
        // forceDefaults stores fields even when they equal the schema default, such as false flags
        // or zero offsets, instead of leaving them out.
        FlatBufferBuilder builder = new FlatBufferBuilder(128).forceDefaults(true);
        // The vectors are built before the entry table is started, since FlatBuffers cannot build
        // one object inside another.
        int opaque = TierPartitionStateEntry.createOpaqueDataVector(builder, new byte[32]);
        int layout = 0;
        if (!entry.combinedLayout.isEmpty()) {
            TierPartitionStateEntry.startCombinedLayoutVector(builder, entry.combinedLayout.size());
            Object[] fragments = entry.combinedLayout.entrySet().toArray();
            // FlatBuffers fills vectors from the back, so fragments are pushed last first to keep
            // the map's order; for example, SEGMENT then OFFSET_INDEX is pushed as OFFSET_INDEX
            // then SEGMENT.
            for (int i = fragments.length - 1; i >= 0; i--) {
                @SuppressWarnings("unchecked")
                Map.Entry<FragmentType, Long> fragment = (Map.Entry<FragmentType, Long>) fragments[i];
                // The fragment type is stored as its enum ordinal in one byte.
                FragmentSize.createFragmentSize(builder, (byte) fragment.getKey().ordinal(), fragment.getValue());
            }
            layout = builder.endVector();
        }
        TierPartitionStateEntry.startTierPartitionStateEntry(builder);
        // The UUID struct is written inline, right when the field is added, as FlatBuffers
        // requires for structs.
        TierPartitionStateEntry.addObjectId(builder, kafka.tier.serdes.UUID.createUUID(builder,
                entry.objectId.getMostSignificantBits(), entry.objectId.getLeastSignificantBits()));
        TierPartitionStateEntry.addTierEpoch(builder, 3);
        TierPartitionStateEntry.addBaseOffset(builder, entry.baseOffset);
        TierPartitionStateEntry.addEndOffset(builder, entry.baseOffset + 9);
        TierPartitionStateEntry.addMaxTimestamp(builder, entry.maxTimestamp);
        // Stored as ordinal plus one, so the first state constant is written as 1.
        TierPartitionStateEntry.addState(builder, (byte) (entry.state.ordinal() + 1));
        TierPartitionStateEntry.addHasAbortedTxns(builder, entry.hasAbortedTxns);
        TierPartitionStateEntry.addHasProducerState(builder, entry.hasProducerState);
        TierPartitionStateEntry.addHasEpochState(builder, entry.hasEpochState);
        TierPartitionStateEntry.addOpaqueData(builder, opaque);
        // A layout offset of 0 means no vector was built, so entries for separate objects carry no
        // layout field.
        if (layout != 0)
            TierPartitionStateEntry.addCombinedLayout(builder, layout);
        builder.finish(TierPartitionStateEntry.endTierPartitionStateEntry(builder));
        // dataBuffer starts at the finished data, so its remaining bytes are the payload size used
        // for the prefix.
        return builder.dataBuffer();
    }
}
