/*
 * Walks a tier partition state file one entry at a time from a start position, normally the header
 * size. Each step reads one length-prefixed entry through FileTierPartitionStateUtils.read and
 * moves forward by 2 plus the entry's payloadSize. A torn entry at the end stops iteration without
 * error. Any other IO error becomes a KafkaStorageException that names the byte offset.
 */
package kafka.tier.state;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.IOException;

import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata;

import org.apache.kafka.common.errors.KafkaStorageException;
import org.apache.kafka.common.utils.AbstractIterator;

/**
 * The entries of a tier partition state file, from a position to its end; a torn last entry ends
 * the iteration.
 */
public class FileTierPartitionIterator extends AbstractIterator<TierObjectMetadata> {
    private static final int ENTRY_LENGTH_SIZE = 2;
    private final TopicIdPartition topicIdPartition;
    private final CheckedFileIO channel;
    private long position;

    FileTierPartitionIterator(TopicIdPartition topicIdPartition, CheckedFileIO channel, long position) {
        this.topicIdPartition = topicIdPartition;
        this.channel = channel;
        this.position = position;
    }

    @Override
    protected TierObjectMetadata makeNext() {
        // Fewer than 2 bytes left cannot hold a length prefix, so iteration stops; e.g. content
        // size 100 with position 99.
        if (position + ENTRY_LENGTH_SIZE > channel.size())
            return allDone();
        try {
            TierObjectMetadata metadata = FileTierPartitionStateUtils.read(topicIdPartition, channel, position);
            // e.g. a 120-byte entry whose prefix is at 76 moves the next read to 76 + 2 + 120 =
            // 198.
            position += ENTRY_LENGTH_SIZE + metadata.payloadSize();
            return metadata;
        } catch (FileTierPartitionStateUtils.TruncatedEntryException e) {
            return allDone();
        } catch (IOException e) {
            throw new KafkaStorageException("Encountered error during iteration at byte offset " + position, e);
        }
    }
}
