/*
 * Walks the entries of a tier partition state file from a start offset, yielding one SegmentState
 * per entry. Each entry is a 2-byte little-endian length followed by a payload of that length,
 * which is parsed as a TierPartitionStateEntry. Iteration stops at the file size read at
 * construction or at the first entry that cannot be read whole, so a truncated tail ends the walk
 * without an error.
 */
package kafka.tier.tools.restore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.serdes.TierPartitionStateEntry;
import kafka.tier.state.SegmentState;
import io.confluent.kafka.storage.checksum.CheckedFileIO;

import org.apache.kafka.common.errors.KafkaStorageException;
import org.apache.kafka.common.utils.AbstractIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SegmentStateIterator extends AbstractIterator<SegmentState> {
    private final static Logger log = LoggerFactory.getLogger(SegmentStateIterator.class);
    private final static int ENTRY_LENGTH_SIZE = 2;
    /**
     * Reused for every length prefix.
     */
    private final ByteBuffer lengthBuffer = ByteBuffer.allocate(ENTRY_LENGTH_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    private final TopicIdPartition topicIdPartition;

    private long position;
    /**
     * Fixed when the iterator is built, so entries appended later are not visited.
     */
    private long endPosition;
    private CheckedFileIO channel;
    /**
     * Grows to the largest entry seen so far and is reused across entries.
     */
    private ByteBuffer entryBuffer = null;

    public SegmentStateIterator(TopicIdPartition topicIdPartition, CheckedFileIO channel, long startPosition) throws IOException {
        this.topicIdPartition = topicIdPartition;
        this.channel = channel;
        this.position = startPosition;
        this.endPosition = channel.size();
    }

    @Override
    protected SegmentState makeNext() {
        if (position >= endPosition)
            return allDone();
        long currentPosition = position;
        try {
            lengthBuffer.clear();
            channel.read(lengthBuffer, currentPosition);
            // A short read means fewer than two bytes remain, and that tail is treated as the end.
            if (lengthBuffer.hasRemaining()) {
                return allDone();
            }
            currentPosition += lengthBuffer.limit();
            lengthBuffer.flip();
            short length = lengthBuffer.getShort();
            // Example: an entry at byte 100 with length 60 has its prefix at 100–101 and its
            // payload at 102–161, so 102 + 60 = 162 must not exceed endPosition, and the next
            // entry starts at 162.
            if (currentPosition + length > endPosition) {
                return allDone();
            }

            if (entryBuffer == null || length > entryBuffer.capacity()) {
                // Grow the entry buffer when the next entry does not fit into it.
                if (entryBuffer != null)
                    log.debug("Resizing tier partition state iterator buffer from " + entryBuffer.capacity() + " to " + length);
                entryBuffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            }

            entryBuffer.clear();
            entryBuffer.limit(length);
            channel.read(entryBuffer, currentPosition);
            if (entryBuffer.hasRemaining()) {
                return allDone();
            }
            currentPosition += entryBuffer.limit();
            entryBuffer.flip();

            // The SegmentState below records position, the start of the length prefix, so a writer
            // finds the payload two bytes later.
            TierObjectMetadata metadata = new TierObjectMetadata(topicIdPartition, TierPartitionStateEntry.getRootAsTierPartitionStateEntry(entryBuffer));

            // only update the iterator position once the whole entry has been read successfully.
            SegmentState segmentState = new SegmentState(metadata, metadata.baseOffset(), position);
            position = currentPosition;
            return segmentState;
        } catch (IOException e) {
            // I/O failures become a KafkaStorageException naming the byte offset reached within
            // the entry.
            throw new KafkaStorageException("Encountered error during iteration at byte offset " + currentPosition,
                    e);
        }
    }

    public long position() {
        return position;
    }
}
