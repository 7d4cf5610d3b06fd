/*
 * Reads one entry of a tier partition state file: a 2-byte little-endian length, then that many
 * flatbuffer bytes, wrapped in TierObjectMetadata. A short read of either part throws
 * TruncatedEntryException. It is an IOException subtype, so FileTierPartitionIterator can catch it
 * apart from other IO errors and treat it as a torn end.
 */
package kafka.tier.state;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.serdes.TierPartitionStateEntry;

public class FileTierPartitionStateUtils {
    private static final int ENTRY_LENGTH_SIZE = 2;

    /**
     * The file ends inside the entry.
     */
    static class TruncatedEntryException extends IOException {
        TruncatedEntryException(long position) {
            super("Truncated entry at position " + position);
        }
    }

    /**
     * Reads the entry whose length prefix is at the given position.
     */
    public static TierObjectMetadata read(TopicIdPartition topicIdPartition, CheckedFileIO channel, long position) throws IOException {
        ByteBuffer lengthBuffer = ByteBuffer.allocate(ENTRY_LENGTH_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        if (channel.read(lengthBuffer, position) < ENTRY_LENGTH_SIZE)
            throw new TruncatedEntryException(position);
        lengthBuffer.flip();
        // The length counts only the flatbuffer bytes, not the 2-byte prefix itself.
        short length = lengthBuffer.getShort();
        ByteBuffer entryBuffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        // CheckedFileIO.read stops at the logical end of content, so an entry cut off there comes
        // back short and is reported as truncated instead of being parsed.
        if (channel.read(entryBuffer, position + ENTRY_LENGTH_SIZE) < length)
            throw new TruncatedEntryException(position);
        entryBuffer.flip();
        return new TierObjectMetadata(topicIdPartition, TierPartitionStateEntry.getRootAsTierPartitionStateEntry(entryBuffer));
    }
}
