/*
 * Rewrites a tier partition state file in place so that segments in a delete state, whose max
 * timestamp is at or after a given time, are marked uploaded again. The constructor opens the file
 * for reading and writing, reads its header and walks every entry with SegmentStateIterator,
 * keeping in file order those at or after fromTimestamp. restore() flips each kept segment in a
 * delete state to SEGMENT_UPLOAD_COMPLETE and records its object-store path. It then moves the
 * header start offset to the first kept segment's base offset, and finally flushes and closes the
 * file.
 */
package kafka.tier.tools.restore;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.state.FileTierPartitionState;
import kafka.tier.state.FileTierPartitionStateUtils;
import kafka.tier.state.Header;
import kafka.tier.state.SegmentState;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import io.confluent.kafka.storage.checksum.CheckedFileIO;

import org.apache.kafka.common.TopicPartition;

public class RestorePartitionOperator {
    private long fromTimestamp;
    // Size of the length prefix of every state entry on disk
    private static final int ENTRY_LENGTH_SIZE = 2;
    private final TopicIdPartition topicIdPartition;
    private CheckedFileIO stateFileChannel;
    private Header header;
    /**
     * Kept segments by object id, for lookups and updates; segmentStateList holds the same entries
     * in file order.
     */
    private Map<UUID, SegmentState> segmentStateMap = new HashMap<>();
    private List<SegmentState> segmentStateList = new ArrayList<>();
    /**
     * Object path of each flipped segment, filled by restore().
     */
    private Map<UUID, String> segmentPathMap = new HashMap<>();
    /**
     * Byte offset just past the header, where entries begin.
     */
    private long headerSize = 0;
    /**
     * Counts every entry read, including those skipped by the timestamp filter.
     */
    private int totalSegmentsInFile = 0;
    private String prefix;

    public RestorePartitionOperator(TopicPartition topicPartition, File stateFile, long fromTimestamp, String prefix) throws Exception {
        this.fromTimestamp = fromTimestamp;
        // A null prefix is replaced with the empty string before it is used to build object paths.
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
        stateFileChannel = CheckedFileIO.open(stateFile.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE);
        Optional<Header> headerOpt =  FileTierPartitionState.readHeader(stateFileChannel);
        // A file without a readable header is rejected, and the channel is closed first so the
        // failed constructor leaves no open handle.
        if (!headerOpt.isPresent()) {
            stateFileChannel.close();
            throw new IllegalStateException("Input state file is not valid, file path: " + stateFile.getAbsolutePath());
        }
        this.header = headerOpt.get();
        headerSize = this.header.size();
        // The topic id comes from the file header, not from the arguments.
        topicIdPartition = new TopicIdPartition(topicPartition.topic(), headerOpt.get().topicId(), topicPartition.partition());
        loadLogSegments();
    }

    private void loadLogSegments() throws IOException {
        SegmentStateIterator it = new SegmentStateIterator(topicIdPartition, stateFileChannel, headerSize);
        while (it.hasNext()) {
            SegmentState segmentState = it.next();
            totalSegmentsInFile++;
            // Example: with fromTimestamp 1000, a segment whose max timestamp is 999 is counted
            // but skipped, and one at 1000 is kept.
            if (segmentState.maxTimestamp() < fromTimestamp) {
                continue;
            }
            segmentStateMap.put(segmentState.objectId(), segmentState);
            segmentStateList.add(segmentState);
        }
        maybeRemoveFenceSegments();
    }

    public int restore() throws Exception {
        int updateCount = 0;
        Long newLogStartOffset = null;
        for (int index = 0; index < segmentStateList.size(); index++) {
            SegmentState segmentState = segmentStateList.get(index);
            // The first kept segment sets the new start offset whatever its state, so the header
            // start becomes the base offset of the earliest kept entry in file order.
            if (newLogStartOffset == null) {
                newLogStartOffset = segmentState.baseOffset();
            }

            // Both delete states are flipped; segments in other states are left unchanged but
            // still count toward the start offset.
            if (segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_COMPLETE || segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_INITIATE) {
                updateSegmentState(segmentState.objectId(), TierObjectMetadata.State.SEGMENT_UPLOAD_COMPLETE);
                ObjectMetadata objectMetadata = new ObjectMetadata(topicIdPartition, segmentState);
                // The path is built from the segment's metadata and the prefix, and only flipped
                // segments get an entry.
                segmentPathMap.put(segmentState.objectId(),objectMetadata.toFragmentLocation(prefix, FragmentType.SEGMENT).get().objectPath());
                updateCount++;
            }
        }

        if (newLogStartOffset != null) {
            updateHeaderStartOffset(newLogStartOffset);
        }
        // Flushed once, after all entry and header writes, then released.
        stateFileChannel.flush();
        stateFileChannel.close();
        return updateCount;
    }

    public void updateSegmentState(UUID objectId, TierObjectMetadata.State newState) throws Exception {
        // Only segments loaded by the constructor can be updated; one skipped by the timestamp
        // filter throws here.
        SegmentState currentState = segmentStateMap.get(objectId);
        if (currentState == null) {
            throw new IllegalStateException("No metadata found for " + objectId);
        }
        if (!objectId.equals(currentState.objectId()))
            throw new IllegalStateException("ObjectId mismatch. Expected: " + objectId + " Got: " + currentState.objectId());

        // The entry is re-read from disk at the position the iterator recorded, so the bytes
        // currently on disk are the ones changed.
        TierObjectMetadata metadata = FileTierPartitionStateUtils.read(topicIdPartition, stateFileChannel, currentState.filePosition());

        if (!objectId.equals(metadata.objectId())) {
            throw new IllegalStateException("ObjectId mismatch. Expected: " + objectId + " Got: " + metadata.objectId());
        }

        // The entry is rewritten in place, so the new payload must keep the old size; a different
        // size would overwrite or leave a gap before the next entry's length prefix.
        int oldSize = metadata.payloadSize();
        metadata.forceMutateState(newState);
        int newSize = metadata.payloadSize();
        if (oldSize != newSize) {
            throw new IllegalStateException(String.format("Size mismatch for objectId %s, expected: %d, got: %d, topicIdPartition: %s.",
                    metadata.objectId(),
                    oldSize,
                    newSize,
                    topicIdPartition));
        }
        // Skips the 2-byte length prefix at the start of the entry; for example, an entry at byte
        // 500 has its payload written from byte 502.
        stateFileChannel.write(metadata.payloadBuffer(), currentState.filePosition() + ENTRY_LENGTH_SIZE);
    }

    public Map<UUID, String> getSegmentPathMap() {
        return segmentPathMap;
    }

    public int totalSegments() {
        return totalSegmentsInFile;
    }

    private void maybeRemoveFenceSegments() {
    }

    private void updateHeaderStartOffset(long startOffset) throws IOException {
        // Copies every header field except the start offset.
        Header newHeader = new Header(header.topicId(),
                header.versionInByte(),
                header.tierEpoch(),
                header.status(),
                startOffset,
                header.endOffset(),
                header.globalMaterializedOffsetAndEpoch(),
                header.localMaterializedOffsetAndEpoch(),
                header.errorOffsetAndEpoch(),
                header.restoreOffsetAndEpoch());
        // From here on, header() returns the updated copy.
        this.header = newHeader;

        FileTierPartitionState.writeHeader(stateFileChannel, newHeader);
    }

    public Header header() {
        return header;
    }

    public SegmentState segmentStateByObjectID(UUID objectId) {
        return segmentStateMap.get(objectId);
    }

    /**
     * Counts using the state held in the loaded SegmentState objects.
     */
    public int segmentNumberWithState(TierObjectMetadata.State state) {
        int count = 0;
        for (SegmentState segmentState : segmentStateList) {
            if (segmentState.state() == state) {
                count ++;
            }
        }

        return count;
    }

}
